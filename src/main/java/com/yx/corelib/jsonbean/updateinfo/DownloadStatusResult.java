/*
 * Adds one integer download status to the fields inherited from BaseResult; it reads 0 until set.
 */
package com.yx.corelib.jsonbean.updateinfo;

import com.yx.corelib.jsonbean.BaseResult;

/**
 * Description: 上报下载状态
 */
public class DownloadStatusResult  extends BaseResult{
	private int DOWNLOADSTATUS;

	public int getDOWNLOADSTATUS() {
		return DOWNLOADSTATUS;
	}

	public void setDOWNLOADSTATUS(int dOWNLOADSTATUS) {
		DOWNLOADSTATUS = dOWNLOADSTATUS;
	}
}
