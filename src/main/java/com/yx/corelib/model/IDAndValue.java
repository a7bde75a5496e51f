/*
 * Pairs an ID string with a value string.
 */
package com.yx.corelib.model;

public class IDAndValue{
	/**保存id*/
	private String strID;
	/**保存值*/
	private String strValue;
	/**
	 * Leaves both fields null; the two-argument constructor below fills them in one step.
	 */
	public IDAndValue()
	{
		
	}
	
	public String getStrID() {
		return strID;
	}
	public String getStrValue() {
		return strValue;
	}
	public void setStrID(String strID) {
		this.strID = strID;
	}
	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}
	
	public IDAndValue(String strID,String strValue)
	{
		this.strID=strID;
		this.strValue=strValue;
	}


	
}
