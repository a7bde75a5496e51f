/*
 * Describes one file to download by its version, resource type, data id, size, download path and
 * MD5, kept in public fields with accessors and an all-field constructor.
 */
package com.yx.corelib.db.bean;

/**
 * 文件下载类
 */
public class DownLoadingBean {
	/** 版本号 */
	public String Version;
	/** 资源类型 */
	public int ResType;
	/** 资料号 */
	public String DiagnosisID;
	/** 文件大小 */
	public String FileSize;
	/** 下载路径 */
	public String DownLoadpath;
	/** 文件MD5 */
	public String Md5;

	public String getDiagnosisID() {
		return DiagnosisID;
	}

	public String getDownLoadpath() {
		return DownLoadpath;
	}

	/**
	 * Returns the size as the text that was set; nothing here parses or checks it.
	 */
	public String getFileSize() {
		return FileSize;
	}

	/**
	 * The MD5 is stored exactly as given; no hashing or comparison happens in this class.
	 */
	public String getMd5() {
		return Md5;
	}

	public int getResType() {
		return ResType;
	}

	public String getVersion() {
		return Version;
	}

	public void setDiagnosisID(String diagnosisID) {
		DiagnosisID = diagnosisID;
	}

	public void setDownLoadpath(String downLoadpath) {
		DownLoadpath = downLoadpath;
	}

	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}

	public void setMd5(String md5) {
		Md5 = md5;
	}

	public void setResType(int resType) {
		ResType = resType;
	}

	public void setVersion(String version) {
		Version = version;
	}

	/**
	 * Arguments map one to one onto the public fields, in the order they are declared.
	 */
	public DownLoadingBean(String Version,int ResType,String DiagnosisID,String FileSize,
			String DownLoadpath,String Md5){
		this.Version = Version;
		this.ResType = ResType;
		this.DiagnosisID = DiagnosisID;
		this.FileSize = FileSize;
		this.DownLoadpath = DownLoadpath;
		this.Md5 = Md5;
	}
	/**
	 * All strings start null and ResType starts at 0.
	 */
	public DownLoadingBean() {
	}

}
