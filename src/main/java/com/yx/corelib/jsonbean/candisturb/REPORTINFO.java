/*
 * Report section of the interference-check upload: the SN string and the list of MODULE entries,
 * which stays null until set.
 */
package com.yx.corelib.jsonbean.candisturb;

import java.util.List;

/**
 * 干扰检测上传json数据中的报告信息
 */
public class REPORTINFO {
	private String SN;
	private List<MODULE> MODULE;

	public List<MODULE> getMODULE() {
		return MODULE;
	}
	public String getSN() {
		return SN;
	}
	public void setMODULE(List<MODULE> mODULE) {
		MODULE = mODULE;
	}
	public void setSN(String sN) {
		SN = sN;
	}
}
