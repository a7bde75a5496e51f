/*
 * Holds one data stream row of the repair guide list: caption, numeric stream id, whether it is
 * checked for reading and whether its caption is highlighted as a keyword match.
 */
package com.yx.uilib.repairguide;

public class RepairGuideBean {

	private String caption;
	private int datastreamid;
	private boolean ischeck;
	private boolean isTextColorChange;

	public String getCaption() {
		return caption;
	}

	public int getDatastreamid() {
		return datastreamid;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setDatastreamid(int datastreamid) {
		this.datastreamid = datastreamid;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public boolean isTextColorChange() {
		return isTextColorChange;
	}

	public void setTextColorChange(boolean isTextColorChange) {
		this.isTextColorChange = isTextColorChange;
	}

}
