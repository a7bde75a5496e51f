/*
 * Plain serializable record whose fields are all set and read through accessors without checks;
 * state can hold any int, and the strings are null until set.
 */
package com.yx.corelib.model;

import java.io.Serializable;

/**
 * 创建类说明：保存本地自身诊断的状态
 */
public class SelfDiaBean implements Serializable{
	/**
	 * Numeric ID, separate from the string menuID below; defaults to 0.
	 */
	private int ID;
	private String  caption;
	private String DTCNumber;          //故障码
	private String  path;
	private int state;       //是否确定标志  1为选中
	private String menuID;//树形菜单的id
	
	public String getCaption() {
		return caption;
	}
	public String getDTCNumber() {
		return DTCNumber;
	}
	public int getID() {
		return ID;
	}
	public String getMenuID() {
		return menuID;
	}
	public String getPath() {
		return path;
	}
	public int getState() {
		return state;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	/**
	 * The dTCNumber parameter is assigned directly to the DTCNumber field, since the two names
	 * differ only in case.
	 */
	public void setDTCNumber(String dTCNumber) {
		DTCNumber = dTCNumber;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public void setMenuID(String menuID) {
		this.menuID = menuID;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	
}
