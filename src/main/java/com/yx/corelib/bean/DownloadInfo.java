package com.yx.corelib.bean;

public class DownloadInfo {
	// 名字
	private String name;
	// 更新地址
	private String url;
	// 签名
    private String sign;
	// 保存在本地路径
	private String localPath;

	/**
	 * 更新信息类
	 * 
	 * @param name
	 *            名字
	 * @param url
	 *            更新地址
	 * @param sign
	 *            签名
	 * @param localPath
	 *            保存在本地路径
	 */
	public DownloadInfo(String name, String url, String sign, String localPath) {
		this.name = name;
		this.url = url;
		this.sign = sign;
		this.localPath = localPath;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the localPath
	 */
	public String getLocalPath() {
		return localPath;
	}

	/**
	 * @return the sign
	 */
	public String getSign() {
		return sign;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param localPath
	 *            the localPath to set
	 */
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}


	/**
	 * @param sign
	 *            the sign to set
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}


	public DownloadInfo( ) {
	}

}
