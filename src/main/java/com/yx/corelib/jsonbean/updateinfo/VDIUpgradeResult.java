/*
 * Extends BaseResult with a URL string and a file size.
 */
package com.yx.corelib.jsonbean.updateinfo;

import com.yx.corelib.jsonbean.BaseResult;

public class VDIUpgradeResult extends BaseResult{
	private String URL;
	/**
	 * Stored as a long, so sizes beyond the int range fit; it reads 0 until set.
	 */
	private long FILESIZE;
	public String getURL() {
		return URL;
	}
	public long getFILESIZE() {
		return FILESIZE;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public void setFILESIZE(long fILESIZE) {
		FILESIZE = fILESIZE;
	}
}
