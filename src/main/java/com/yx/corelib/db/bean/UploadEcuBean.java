/*
 * Records an ECU flash file uploaded by a user: resource number, path, file name, MD5, time and an
 * int upload flag, in public fields with accessors.
 */
package com.yx.corelib.db.bean;

public class UploadEcuBean {
	/**用户名*/
	public String User;
	/**资料编号*/
	public String ResNumber;
	 /**保存路径*/
	public String FilePath;
	/**刷写文件名*/
	public String FileName;
	/**刷写文件Md5*/
	public String MD5;
	/**时间*/
	public String DateTime;
	/**是否已上传**/
	public int Upload;
	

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
	 * Upload is a primitive int, so it reads 0 until set, unlike the Integer flag in
	 * EngineDSFileUploadBean.
	 */
	public int getUpload() {
		return Upload;
	}

	public String getUser() {
		return User;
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

	public void setUpload(int upload) {
		Upload = upload;
	}

	public void setUser(String user) {
		User = user;
	}

	/**
	 * Leaves all strings null and Upload at 0.
	 */
	public UploadEcuBean(){
		
	}
	/**
	 * Argument order is user, time, MD5, path, file name, resource number, which differs from the
	 * field order; Upload is not set and stays 0.
	 */
	public UploadEcuBean(String User,String DateTime,String MD5,String FilePath,
			String FileName,String ResNumber){
		this.User = User;
		this.DateTime = DateTime;
		this.MD5 = MD5;
		this.FilePath = FilePath;
		this.FileName = FileName;
		this.ResNumber = ResNumber;
	}
}
