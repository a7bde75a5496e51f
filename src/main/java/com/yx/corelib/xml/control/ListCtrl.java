/*
 * List control model with a caption and a list of header strings; both setters store values
 * exactly as passed, the list by reference.
 */
package com.yx.corelib.xml.control;

import java.util.List;

/**
 * List(列表)控件
 */
public class ListCtrl extends CustomCtrl {
	// 文字内容，指的是列表要显示的文字
	private String strCaption;
	private List<String> head;

	public String getCaption() {
		return strCaption;
	}

	public List<String> getHead() {
		return head;
	}

	public void setCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	public void setHead(List<String> head) {
		this.head = head;
	}

}
