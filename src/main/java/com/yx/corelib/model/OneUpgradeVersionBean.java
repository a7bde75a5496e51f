/*
 * Groups a RESULT string, a CLIENTVERSIONINFO object, a VDIPROGRAMVERSION object and a list of
 * FuctionItem entries, all package-visible and null until set.
 */
package com.yx.corelib.model;

import java.util.List;

public class OneUpgradeVersionBean {
	String RESULT;
	/**
	 * These two fields share their names with their types; Java tells them apart by context, and
	 * the setters use lowercase parameter names so that the plain assignments reach the fields.
	 */
	CLIENTVERSIONINFO CLIENTVERSIONINFO;
	VDIPROGRAMVERSION VDIPROGRAMVERSION;
	List<FuctionItem> DIAGNOSISRESVERSION;
	public CLIENTVERSIONINFO getCLIENTVERSIONINFO() {
		return CLIENTVERSIONINFO;
	}
	public List<FuctionItem> getDIAGNOSISRESVERSION() {
		return DIAGNOSISRESVERSION;
	}
	public String getRESULT() {
		return RESULT;
	}
	public VDIPROGRAMVERSION getVDIPROGRAMVERSION() {
		return VDIPROGRAMVERSION;
	}
	public void setCLIENTVERSIONINFO(CLIENTVERSIONINFO clientversioninfo) {
		CLIENTVERSIONINFO = clientversioninfo;
	}
	public void setDIAGNOSISRESVERSION(List<FuctionItem> diagnosisresversion) {
		DIAGNOSISRESVERSION = diagnosisresversion;
	}
	public void setRESULT(String result) {
		RESULT = result;
	}
	public void setVDIPROGRAMVERSION(VDIPROGRAMVERSION vdiprogramversion) {
		VDIPROGRAMVERSION = vdiprogramversion;
	}
}
