/*
 * Base class that each control model here extends, holding an ID, a control type code, width,
 * height and an enabled flag. The fields are protected so subclasses can reach them directly.
 * setID trims and keeps null, and the int and boolean fields start at 0 and false.
 */
package com.yx.corelib.xml.control;

import java.io.Serializable;

public class CustomCtrl implements Serializable {

	private static final long serialVersionUID = 3182623748457509444L;
	// ID ctrl的ID号
	protected String strID;
	// 控件类型
	protected int nCtrlType;
	// 宽
	protected int nWidth;
	// 高
	protected int nHeight;
	// 是否可用
	protected boolean bEnable;

	public int getCtrlType() {
		return nCtrlType;
	}

	public boolean getEnable() {
		return bEnable;
	}

	public int getHeight() {
		return nHeight;
	}

	public String getID() {
		return strID;
	}

	public int getWidth() {
		return nWidth;
	}

	public void setCtrlType(int nCtrlType) {
		this.nCtrlType = nCtrlType;
	}

	public void setEnable(boolean bEnable) {
		this.bEnable = bEnable;
	}

	public void setHeight(int nHeight) {
		this.nHeight = nHeight;
	}

	public void setID(String strID) {
		this.strID = null == strID ? null : strID.trim();
	}

	public void setWidth(int nWidth) {
		this.nWidth = nWidth;
	}

}
