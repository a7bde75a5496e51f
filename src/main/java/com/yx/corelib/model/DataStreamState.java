/*
 * Pairs a data stream ID with a float state; the ID getter returns "" rather than null.
 */
package com.yx.corelib.model;

public class DataStreamState {
	private String dataStreamId;
	private float state;
	public String getDataStreamId() {
		return dataStreamId==null?"":dataStreamId;
	}
	public void setDataStreamId(String dataStreamId) {
		this.dataStreamId = dataStreamId;
	}
	public float getState() {
		return state;
	}
	public void setState(float state) {
		this.state = state;
	}
}
