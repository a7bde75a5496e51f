/*
 * Data-stream control model with a data-stream ID, function ID and UI buffer label, plus a period
 * and a read-all flag. The three string setters trim and keep null, and the period and flag are
 * stored as given.
 */
package com.yx.corelib.xml.control;

/**
 * 数据流控件，用来表示一个ECU上的一个数据流信息
 */
public class DataStreamCtrl extends CustomCtrl {
	// 对应GetCommonData(）函数 DataStreamID参数
	private String strDataStreamID;
	private String strFunctionID;
	// 对应GetCommonData()函数 UIDataBufferLabel参数
	private String strUIDataBufferLabel;

	/**
	 * Starts at 0 and changes only through setPeriod.
	 */
	private long period = 0;
	/**
	 * False until setIs_read_all is called.
	 */
	private boolean is_read_all = false;

	public String getDataStreamID() {
		return strDataStreamID;
	}

	public String getFunctionID() {
		return strFunctionID;
	}

	public long getPeriod() {
		return period;
	}

	public String getUIDataBufferLabel() {
		return strUIDataBufferLabel;
	}

	public boolean isIs_read_all() {
		return is_read_all;
	}

	public void setDataStreamID(String strDataStreamID) {
		this.strDataStreamID = null == strDataStreamID ? null
				: strDataStreamID.trim();
	}

	public void setFunctionID(String strFunctionID) {
		this.strFunctionID = null == strFunctionID ? null : strFunctionID
				.trim();
	}

	public void setIs_read_all(boolean is_read_all) {
		this.is_read_all = is_read_all;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public void setUIDataBufferLabel(String strUIDataBufferLabel) {
		this.strUIDataBufferLabel = null == strUIDataBufferLabel ? null
				: strUIDataBufferLabel.trim();
	}

}
