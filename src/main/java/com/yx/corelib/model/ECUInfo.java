/*
 * Holds one ECU information row: a caption, a value and an ID. The caption and ID getters return
 * "" for null while getStrInformation returns the value as stored; the accessor names differ from
 * the fields they read.
 */
package com.yx.corelib.model;

import java.io.Serializable;

/**
 *  ECU详细信息类
 */
public class ECUInfo implements Serializable {
	
	private String caption;//表头描述
	private String value;//信息值
	private String ID;//唯一的标识
	
	public String getStrCaption() {
		return caption==null?"":caption;
	}
	public String getStrId() {
		return ID==null?"":ID;
	}
	public String getStrInformation() {
		return value;
	}
	public void setStrCaption(String strCaption) {
		this.caption = strCaption;
	}
	public void setStrId(String strId) {
		this.ID = strId;
	}
	public void setStrInformation(String strInformation) {
		this.value = strInformation;
	}
}
