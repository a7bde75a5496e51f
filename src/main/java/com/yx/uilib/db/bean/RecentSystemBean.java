/*
 * A plain holder for one recently opened system. Its fields line up with the columns of
 * diasystem_info_tb: name, path, pathID, time, isdemo, captionpath and diasystem_type.
 */
package com.yx.uilib.db.bean;

/**
 * 最近打开过的系统
 */
public class RecentSystemBean {
	
	private String sysName;
	
	private String sysTime;
	
	private String sysPath;
	
	private String sysPathID;

	private String captionPath;
	
	/**
	 * Kept as an int rather than a boolean, matching the integer isdemo column.
	 */
	private int isDemo;
	
	private int diasystemType = 1;//默认为1

	/**
	 * Arguments come in the order name, path, pathID, time, captionPath, isDemo, which differs
	 * from the field order. diasystemType is not taken here and keeps its default until
	 * setDiasystemType is called.
	 */
	public RecentSystemBean(String sysName, String sysPath, String sysPathID,
			String sysTime, String captionPath, int isDemo) {
		this.sysName = sysName;
		this.sysTime = sysTime;
		this.sysPath = sysPath;
		this.captionPath=captionPath;
		this.sysPathID=sysPathID;
		this.isDemo= isDemo;
	}

	public String getCaptionPath() {
		return captionPath;
	}

	public int getDiasystemType() {
		return diasystemType;
	}

	public int getIsDemo(){
		return isDemo;
	}
	
	public String getSysName() {
		return sysName;
	}

	public String getSysPath() {
		return sysPath;
	}

	public String getSysPathID() {
		return sysPathID;
	}

	public String getSysTime() {
		return sysTime;
	}
	
	public void setCaptionPath(String captionPath) {
		this.captionPath = captionPath;
	}

	public void setDiasystemType(int diasystemType) {
		this.diasystemType = diasystemType;
	}
	public void setIsDemo(int isDemo) {
		this.isDemo = isDemo;
	}
	public void setSysName(String sysName) {
		this.sysName = sysName;
	}
	
	public void setSysPath(String sysPath) {
		this.sysPath = sysPath;
	}
	public void setSysPathID(String sysPathID) {
		this.sysPathID = sysPathID;
	}
	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}
	
	

}
