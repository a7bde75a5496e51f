/*
 * Collects what a VDI bind request carries: a single BindVDIInfo, a list of BindVDIInfo entries, a
 * LOCATION string, and PadInfo, RequestInfo and UserInfo objects. The accessors only store and
 * return references, with no copying or checks.
 */
package com.yx.corelib.jsonbean.bindvdi;

import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.PadInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;
import java.util.List;

/***
 * 绑定VDI
 */
@SuppressWarnings("serial")
public class BindVDIJsonBean implements Serializable {
	/**
	 * Because the serial warning is suppressed and no serialVersionUID is declared, the JVM
	 * computes one from the class, and it changes when the fields change.
	 */
	private BindVDIInfo BINDINFO;
	/**
	 * This list is separate from BINDINFO, and nothing here keeps the two consistent.
	 */
	private List<BindVDIInfo> BINDINFOANDGPSINFO;
	private String LOCATION;
	private PadInfo PADINFO;
	private RequestInfo REQUESTINFO;
	private UserInfo USERINFO;

	public BindVDIInfo getBINDINFO() {
		return BINDINFO;
	}

	public List<BindVDIInfo> getBINDINFOANDGPSINFO() {
		return BINDINFOANDGPSINFO;
	}

	public String getLOCATION() {
		return LOCATION;
	}

	public PadInfo getPADINFO() {
		return PADINFO;
	}

	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}

	public UserInfo getUSERINFO() {
		return USERINFO;
	}

	public void setBINDINFO(BindVDIInfo bINDINFO) {
		BINDINFO = bINDINFO;
	}

	public void setBINDINFOANDGPSINFO(List<BindVDIInfo> bINDINFOANDGPSINFO) {
		BINDINFOANDGPSINFO = bINDINFOANDGPSINFO;
	}

	public void setLOCATION(String lOCATION) {
		LOCATION = lOCATION;
	}

	public void setPADINFO(PadInfo pADINFO) {
		PADINFO = pADINFO;
	}

	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}

	public void setUSERINFO(UserInfo uSERINFO) {
		USERINFO = uSERINFO;
	}

}
