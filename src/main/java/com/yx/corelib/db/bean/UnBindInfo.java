package com.yx.corelib.db.bean;

/**
 * 解除绑定
 */
public class UnBindInfo {
	private String HARDID;// 盒子的唯一标识
	private String LEGALAREA;// vdi合法用户的时间段
	private String OUTAREA;// vdi非法用户的使用时间段
	private String SN;// VDI的器件序列号
	private String TIME;// 时间戳
	/**
	 * All five fields are plain strings, so this class never checks the format of the periods or
	 * the timestamp.
	 */
	public String getHARDID() {
		return HARDID;
	}
	public String getLEGALAREA() {
		return LEGALAREA;
	}
	public String getOUTAREA() {
		return OUTAREA;
	}
	public String getSN() {
		return SN;
	}
	public String getTIME() {
		return TIME;
	}
	public void setHARDID(String hARDID) {
		HARDID = hARDID;
	}
	public void setLEGALAREA(String lEGALAREA) {
		LEGALAREA = lEGALAREA;
	}
	public void setOUTAREA(String oUTAREA) {
		OUTAREA = oUTAREA;
	}
	public void setSN(String sN) {
		SN = sN;
	}
	public void setTIME(String tIME) {
		TIME = tIME;
	}
	

}
