/*
 * One module in the interference-check report: its name, an ISOK flag and a lazily built FAULTCODE
 * list, plus two fields that keep display state beside the data.
 */
package com.yx.corelib.jsonbean.candisturb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 干扰检测上传json数据中模块信息
 */
public class MODULE implements Serializable {

	private List<FAULTCODE> FAULTCODE;
	private String NAME;
	private int ISOK;
	
	//是否显示全部故障码，暂存标记 
	private boolean isShowAll;
	//暂存的适配器对象
	private Object adapter;

	public List<FAULTCODE> getFAULTCODE() {
		return FAULTCODE;
	}
	public String getNAME() {
		return NAME;
	}
	public int getISOK() {
		return ISOK;
	}
	public void setFAULTCODE(List<FAULTCODE> fAULTCODE) {
		FAULTCODE = fAULTCODE;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public void setISOK(int ISOK) {
		this.ISOK = ISOK;
	}
	/**
	 * Any non-zero ISOK counts as OK, so 1 and 2 both give true and only 0 gives false.
	 */
	public boolean isOK() {
		return ISOK!=0;
	}
	public boolean isShowAll() {
		return isShowAll;
	}
	public void setShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
	}
	public Object getAdapter() {
		return adapter;
	}
	public void setAdapter(Object adapter) {
		this.adapter = adapter;
	}
	/**
	 * The list is created on first add, so getFAULTCODE returns null until a set or an add; after
	 * setFAULTCODE, adds go into the caller's list.
	 */
	public void addFaultCode(FAULTCODE faultcode) {
		if(FAULTCODE == null) {
			FAULTCODE = new ArrayList<FAULTCODE>();
		}
		FAULTCODE.add(faultcode);
	}
	
}
