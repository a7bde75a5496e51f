/*
 * Freeze frame history record: ECU name, menu path, the freeze frame fault code number, and the
 * recorded data stream values as DataStreamInfo items.
 */
package com.yx.corelib.model.history;

import com.yx.corelib.model.DataStreamInfo;

import java.util.List;

/**
 * 冻结帧历史记录
 */
public class HistoryFFDS {

	private String ecuname;
	private List<DataStreamInfo> ffds;
	/**
	 * Held as text, so it is stored and returned exactly as given, with no parsing or range check.
	 */
	private String freeze_frame_dtc_num;
	private String menupath;

	public String getEcuname() {
		return ecuname;
	}

	public List<DataStreamInfo> getFfds() {
		return ffds;
	}

	public String getFreeze_frame_dtc_num() {
		return freeze_frame_dtc_num;
	}

	public String getMenupath() {
		return menupath;
	}

	public void setEcuname(String ecuname) {
		this.ecuname = ecuname;
	}

	public void setFfds(List<DataStreamInfo> ffds) {
		this.ffds = ffds;
	}

	public void setFreeze_frame_dtc_num(String freeze_frame_dtc_num) {
		this.freeze_frame_dtc_num = freeze_frame_dtc_num;
	}

	public void setMenupath(String menupath) {
		this.menupath = menupath;
	}

}
