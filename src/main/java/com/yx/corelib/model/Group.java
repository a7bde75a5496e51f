/*
 * Holds a group name, two counters and a list of user names.
 */
package com.yx.corelib.model;

import java.util.ArrayList;
import java.util.List;

public class Group {

	private String gorupName;
	
	private int count;
	
	private int onLineCount;
	
	/**
	 * Starts as an empty ArrayList, so getUserName returns a list rather than null unless
	 * setUserName replaces it. The getter hands out the live list, so changes made by callers
	 * alter this group.
	 */
	private List<String> userName=new ArrayList<String>();

	/**
	 * Set independently and not derived from the size of userName.
	 */
	public int getCount() {
		return count;
	}

	public String getGorupName() {
		return gorupName;
	}

	public int getOnLineCount() {
		return onLineCount;
	}
	
	public List<String> getUserName() {
		return userName;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGorupName(String gorupName) {
		this.gorupName = gorupName;
	}

	public void setOnLineCount(int onLineCount) {
		this.onLineCount = onLineCount;
	}
	
	public void setUserName(List<String> userName) {
		this.userName = userName;
	}
	
	
}
