/*
 * Holds a resource-version response: one client version entry, lists of diagnostic, menu, platform
 * and system resource versions as FuctionItem, a list of VDI versions, and a result string,
 * reached only through plain getters and setters.
 */
package com.yx.corelib.db.bean;

import com.yx.corelib.model.FuctionItem;
import com.yx.corelib.model.VdiVersionBean;

import java.util.List;

public class ALLResBean {

	private FuctionItem CLIENTVERSIONINFO;
	/**
	 * Each list is kept by reference exactly as passed, and is null until its setter runs;
	 * changing a list returned by a getter changes this bean's content.
	 */
	private List<FuctionItem> DIAGRESVERSION;
	private List<FuctionItem> MENURESVERSION;
	private List<FuctionItem> PLATFORMRESVERSION;
	private String RESULT;
	private List<FuctionItem> SYSTEMRESVERSION;
	private List<VdiVersionBean> VDIVERSION;

	public FuctionItem getCLIENTVERSIONINFO() {
		return CLIENTVERSIONINFO;
	}

	public List<FuctionItem> getDIAGRESVERSION() {
		return DIAGRESVERSION;
	}

	public List<FuctionItem> getMENURESVERSION() {
		return MENURESVERSION;
	}

	public List<FuctionItem> getPLATFORMRESVERSION() {
		return PLATFORMRESVERSION;
	}

	/**
	 * The result is raw text; nothing here parses or checks it.
	 */
	public String getRESULT() {
		return RESULT;
	}

	public List<FuctionItem> getSYSTEMRESVERSION() {
		return SYSTEMRESVERSION;
	}
	public List<VdiVersionBean> getVDIVERSION() {
		return VDIVERSION;
	}

	public void setCLIENTVERSIONINFO(FuctionItem cLIENTVERSIONINFO) {
		CLIENTVERSIONINFO = cLIENTVERSIONINFO;
	}

	public void setDIAGRESVERSION(List<FuctionItem> dIAGRESVERSION) {
		DIAGRESVERSION = dIAGRESVERSION;
	}

	public void setMENURESVERSION(List<FuctionItem> mENURESVERSION) {
		MENURESVERSION = mENURESVERSION;
	}

	public void setPLATFORMRESVERSION(List<FuctionItem> pLATFORMRESVERSION) {
		PLATFORMRESVERSION = pLATFORMRESVERSION;
	}

	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}

	public void setSYSTEMRESVERSION(List<FuctionItem> sYSTEMRESVERSION) {
		SYSTEMRESVERSION = sYSTEMRESVERSION;
	}
	public void setVDIVERSION(List<VdiVersionBean> VDIVERSION) {
		this.VDIVERSION = VDIVERSION;
	}
	
	
	
}
