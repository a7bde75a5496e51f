/*
 * Names a file to download by its id, path and resource number, all plain strings.
 */
package com.yx.corelib.db.bean;

public class EngineDSFileDownLoadBean {
	
	/**
	 * Only the setters fill these fields, because no constructor takes values.
	 */
	private String FileID;

	private String FilePath;
	private String ResNumber;

	public String getFileID() {
		return FileID;
	}

	public String getFilePath() {
		return FilePath;
	}

	public String getResNumber() {
		return ResNumber;
	}

	public void setFileID(String fileID) {
		FileID = fileID;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public void setResNumber(String resNumber) {
		ResNumber = resNumber;
	}
}
