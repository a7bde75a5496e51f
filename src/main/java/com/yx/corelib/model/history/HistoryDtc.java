/*
 * Fault code history record: the ECU name, the menu path, and the fault codes held as an untyped
 * list.
 */
package com.yx.corelib.model.history;

import java.util.List;

/**
 * 故障码历史记录
 */
public class HistoryDtc {

	/**
	 * Elements are typed Object, so readers must cast each one back to whatever type was stored.
	 */
	private List<Object> dtcs;
	private String ecuname;
	private String menupath;

	public List<Object> getDtcs() {
		return dtcs;
	}

	public String getEcuname() {
		return ecuname;
	}

	public String getMenupath() {
		return menupath;
	}

	public void setDtcs(List<Object> dtcs) {
		this.dtcs = dtcs;
	}

	public void setEcuname(String ecuname) {
		this.ecuname = ecuname;
	}

	public void setMenupath(String menupath) {
		this.menupath = menupath;
	}

}
