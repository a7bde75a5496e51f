/*
 * Extends BaseResult with binding data: a list of BindVDIInfo entries, a list of electronic id
 * strings, a list of MENUBIND entries, a VIN string, a VINTYPE and a device type. The accessors
 * only store and return values.
 */
package com.yx.corelib.jsonbean.bindSystem;

import com.yx.corelib.jsonbean.BaseResult;
import com.yx.corelib.jsonbean.BindVDIInfo;

import java.util.List;

/***
 * 绑定结果
 */
public class BindResult extends BaseResult {
	/**
	 * Because this is a primitive int, it reads 0 when never set, unlike VINTYPE.
	 */
	private int deviceType;
	/**
	 * The lists are held and returned by reference, so a caller that edits a returned list also
	 * changes this result.
	 */
	private List<BindVDIInfo> BINDVDIINFOS;
	private List<String> ELECTRONICIDS;
	private List<MENUBIND> MENULIST;
	private String VIN;
	/**
	 * Because this is a boxed Integer, it stays null when never set, and unboxing it to int then
	 * throws NullPointerException.
	 */
	private Integer VINTYPE;
	public List<BindVDIInfo> getBINDVDIINFOS() {
		return BINDVDIINFOS;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public List<String> getELECTRONICIDS() {
		return ELECTRONICIDS;
	}


	public List<MENUBIND> getMENULIST() {
		return MENULIST;
	}

	public String getVIN() {
		return VIN;
	}

	public Integer getVINTYPE() {
		return VINTYPE;
	}

	public void setBINDVDIINFOS(List<BindVDIInfo> bINDVDIINFOS) {
		BINDVDIINFOS = bINDVDIINFOS;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setELECTRONICIDS(List<String> eLECTRONICIDS) {
		ELECTRONICIDS = eLECTRONICIDS;
	}

	public void setMENULIST(List<MENUBIND> mENULIST) {
		MENULIST = mENULIST;
	}

	public void setVIN(String vIN) {
		VIN = vIN;
	}

	public void setVINTYPE(Integer vINTYPE) {
		VINTYPE = vINTYPE;
	}
	
}
