/*
 * A serializable holder for one push message, with plain getters and setters and no logic. Text
 * fields start as empty strings and state starts as "0", so an object built with the no-arg
 * constructor returns those values rather than null. systemNum, path, contentID and msgTitle have
 * no default and stay null until set, because neither constructor assigns them.
 */
package com.yx.uilib.db.bean;

import java.io.Serializable;

public class PushBean implements Serializable{
	private String msgid;
	
	private String systemNum;
	
	private String path;
	
	private String contentID;
	
	private String title="";
	
	private String caption="";
	
	private String state="0";
	
	private String extreUrl="" ;
	
	private String datetime="";
	
	private String pushType="" ;
	
	private String msgTitle;
	
	/**
	 * Stays 0 when the no-arg constructor is used.
	 */
	private int type;

	public PushBean(){
		
	}
	
	
	/**
	 * The argument order puts state before extreUrl and datetime, so positional callers must
	 * follow it. Passing null here replaces the empty-string defaults with null.
	 */
	public PushBean(String msgid, String title, String caption,
			String state,  String extreUrl, String datetime,
			String pushType,int type) {
		super();
		this.msgid = msgid;
		this.title = title;
		this.caption = caption;
		this.state = state;
		this.extreUrl = extreUrl;
		this.datetime = datetime;
		this.pushType = pushType;
		this.type = type;
	}


	public String getCaption() {
		return caption;
	}

	public String getContentID() {
		return contentID;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getExtreUrl() {
		return extreUrl;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public String getMsgid() {
		return msgid;
	}

	public String getPath() {
		return path;
	}
	
	public String getPushType() {
		return pushType;
	}

	public String getState() {
		return state;
	}

	public String getSystemNum() {
		return systemNum;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setExtreUrl(String extreUrl) {
		this.extreUrl = extreUrl;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setPath(String path) {
		this.path = path;
	}
	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setSystemNum(String systemNum) {
		this.systemNum = systemNum;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	

	public void setType(int type) {
		this.type = type;
	}
}
