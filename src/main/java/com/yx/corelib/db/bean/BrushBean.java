/*
 * Records a user's resource file with its resource number, file name, a count and the file's MD5
 * text, in public fields with matching accessors.
 */
package com.yx.corelib.db.bean;

public class BrushBean {
	public String User,ResNumber,FileName,MD5;
	public int Count;
	
	/**
	 * Count is the fourth argument, between FileName and MD5, which differs from the field
	 * declaration order, so positional calls must follow this order.
	 */
	public BrushBean(String User,String ResNumber,String FileName,int Count,String MD5){
		this.User=User;
		this.ResNumber=ResNumber;
		this.Count=Count;
		this.FileName=FileName;
		this.MD5=MD5;
	}

	public int getCount() {
		return Count;
	}

	public String getFileName() {
		return FileName;
	}

	public String getMD5() {
		return MD5;
	}

	public String getResNumber() {
		return ResNumber;
	}

	public String getUser() {
		return User;
	}

	public void setCount(int count) {
		Count = count;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public void setMD5(String mD5) {
		MD5 = mD5;
	}

	public void setResNumber(String resNumber) {
		ResNumber = resNumber;
	}

	public void setUser(String user) {
		User = user;
	}
	
	/**
	 * Leaves every string null and Count at 0.
	 */
	public BrushBean() {
	}
}
