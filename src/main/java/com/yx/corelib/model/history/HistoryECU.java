/*
 * ECU history record with the same shape as the fault code record: an ECU name, a menu path and an
 * untyped list.
 */
package com.yx.corelib.model.history;

import java.util.List;

/**
 * ECU历史记录
 */
public class HistoryECU {

	private String ecuname;
	/**
	 * Null until setEcus is called; elements need casting when read.
	 */
	private List<Object> ecus;
	private String menupath;

	public String getEcuname() {
		return ecuname;
	}

	public List<Object> getEcus() {
		return ecus;
	}

	public String getMenupath() {
		return menupath;
	}

	public void setEcuname(String ecuname) {
		this.ecuname = ecuname;
	}

	public void setEcus(List<Object> ecus) {
		this.ecus = ecus;
	}

	public void setMenupath(String menupath) {
		this.menupath = menupath;
	}

}
