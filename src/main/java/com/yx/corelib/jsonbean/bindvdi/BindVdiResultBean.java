/*
 * Holds a VDI bind result made of a RESULT string, a FIRSTBIND string, a list of BindVDIInfo
 * entries and area data, all stored and returned by reference.
 */
package com.yx.corelib.jsonbean.bindvdi;

import com.yx.corelib.jsonbean.BindVDIInfo;

import java.io.Serializable;
import java.util.List;

/***
 * 绑定VDI结果
 */
@SuppressWarnings("serial")
public class BindVdiResultBean implements Serializable {
	/**
	 * The field has the same name as its type, so in expressions inside this class the name
	 * AREAINFO means the field, not the type.
	 */
	private AREAINFO AREAINFO;
	private List<BindVDIInfo> BINDVDIINFOS;
	private String FIRSTBIND;
	/**
	 * This is kept apart from the LEGALAREA inside AREAINFO, and no code here keeps the two equal.
	 */
	private String LEGALAREA;
	private String RESULT;

	public AREAINFO getAREAINFO() {
		return AREAINFO;
	}

	public List<BindVDIInfo> getBINDVDIINFOS() {
		return BINDVDIINFOS;
	}

	public String getFIRSTBIND() {
		return FIRSTBIND;
	}

	public String getLEGALAREA() {
		return LEGALAREA;
	}

	public String getRESULT() {
		return RESULT;
	}

	public void setAREAINFO(AREAINFO aREAINFO) {
		AREAINFO = aREAINFO;
	}

	public void setBINDVDIINFOS(List<BindVDIInfo> bINDVDIINFOS) {
		BINDVDIINFOS = bINDVDIINFOS;
	}

	public void setFIRSTBIND(String fIRSTBIND) {
		FIRSTBIND = fIRSTBIND;
	}

	public void setLEGALAREA(String lEGALAREA) {
		LEGALAREA = lEGALAREA;
	}

	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}

}
