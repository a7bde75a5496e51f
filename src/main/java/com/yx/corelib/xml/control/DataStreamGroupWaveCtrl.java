/*
 * Group-waveform control model carrying a data-stream ID, function ID and UI buffer label. Each
 * setter trims its text and keeps null as null, and the fields and setters match those of
 * DataStreamWaveCtrl.
 */
package com.yx.corelib.xml.control;

/**
 * 数据流组波形控件，用图形表示出一段时间内数据流参数值的变化
 */
public class DataStreamGroupWaveCtrl extends CustomCtrl {
	// 对应GetCommonData(）函数 DataStreamID参数
	private String strDataStreamID;
	private String strFunctionID;
	// 对应GetCommonData()函数 UIDataBufferLabel参数
	private String strUIDataBufferLabel;

	public String getDataStreamID() {
		return strDataStreamID;
	}

	public String getFunctionID() {
		return strFunctionID;
	}

	public String getUIDataBufferLabel() {
		return strUIDataBufferLabel;
	}

	public void setDataStreamID(String strDataStreamID) {
		this.strDataStreamID = null == strDataStreamID ? null
				: strDataStreamID.trim();
	}

	public void setFunctionID(String strFunctionID) {
		this.strFunctionID = null == strFunctionID ? null : strFunctionID
				.trim();
	}

	public void setUIDataBufferLabel(String strUIDataBufferLabel) {
		this.strUIDataBufferLabel = null == strUIDataBufferLabel ? null
				: strUIDataBufferLabel.trim();
	}

}
