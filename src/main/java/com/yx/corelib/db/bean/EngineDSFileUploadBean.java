/*
 * Describes a flash file for upload by its resource number, file name, path, MD5, time and an
 * upload flag.
 */
package com.yx.corelib.db.bean;

public class EngineDSFileUploadBean {
	/**资料编号*/
	private String ResNumber ;
	/**刷写文件名*/
	private String FileName;
	/**刷写文件路径*/
	private String FilePath;
	/**刷写文件Md5*/
	private String MD5;
	/**时间*/
	private String DateTime;
	/**是否已上传**/
	private Integer Upload;
	
	public String getDateTime() {
		return DateTime;
	}
	public String getFileName() {
		return FileName;
	}
	public String getFilePath() {
		return FilePath;
	}
	public String getMD5() {
		return MD5;
	}
	public String getResNumber() {
		return ResNumber;
	}
	/**
	 * Upload is an Integer, so it stays null until setUpload runs, even after the five-argument
	 * constructor; unboxing it into an int before then throws.
	 */
	public Integer getUpload() {
		return Upload;
	}
	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public void setMD5(String mD5) {
		MD5 = mD5;
	}
	public void setResNumber(String resNumber) {
		ResNumber = resNumber;
	}
	public void setUpload(Integer upload) {
		Upload = upload;
	}
	/**
	 * Leaves every field null.
	 */
	public EngineDSFileUploadBean(){
		
	}
	/**
	 * Sets every field except Upload, which remains null.
	 */
	public EngineDSFileUploadBean(String ResNumber,String FileName,String FilePath,
			String MD5
			,String DateTime){
		this.ResNumber = ResNumber;
		this.FileName = FileName;
		this.FilePath = FilePath;
		this.MD5 = MD5;
		this.DateTime = DateTime;
	}
}
