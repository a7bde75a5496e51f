/*
 * One checkable parent entry with a caption, an ID and a list of ChildInfo children.
 */
package com.yx.corelib.model;

import java.util.List;

public class GroupInfo {
	private String strCaption;
	private String strID;
	/**
	 * Starts false; its accessors are named isbChecked and setbChecked.
	 */
	private boolean bChecked=false;
	
	/**
	 * Null until setListChildren runs, so callers must check it before iterating; the getter
	 * returns the stored list itself.
	 */
	private List<ChildInfo> listChildren;

	public List<ChildInfo> getListChildren() {
		return listChildren;
	}

	public String getStrCaption() {
		return strCaption;
	}

	public String getStrID() {
		return strID;
	}

	public boolean isbChecked() {
		return bChecked;
	}

	public void setListChildren(List<ChildInfo> listChildren) {
		this.listChildren = listChildren;
	}

	public void setStrCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	public void setStrID(String strID) {
		this.strID = strID;
	}

	public void setbChecked(boolean bChecked) {
		this.bChecked = bChecked;
	}
}
