/*
 * Header used by the DS, DTC, ECU and FFDS diagnosis-report beans in this package, holding
 * FREEZE_DTC, MENU_PATH, USERID and VEHICLE_SYSTEM as strings. It is a different class from the
 * candisturb REPORTINFO, so one cannot be passed where the other is expected.
 */
package com.yx.corelib.jsonbean.diagnosisreport;

public class REPORTINFO {

	private String FREEZE_DTC;
	private String MENU_PATH;
	private String USERID;
	private String VEHICLE_SYSTEM;
	public String getFREEZE_DTC() {
		return FREEZE_DTC;
	}
	public String getMENU_PATH() {
		return MENU_PATH;
	}
	public String getUSERID() {
		return USERID;
	}
	public String getVEHICLE_SYSTEM() {
		return VEHICLE_SYSTEM;
	}
	public void setFREEZE_DTC(String fREEZE_DTC) {
		FREEZE_DTC = fREEZE_DTC;
	}
	public void setMENU_PATH(String mENU_PATH) {
		MENU_PATH = mENU_PATH;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	public void setVEHICLE_SYSTEM(String vEHICLE_SYSTEM) {
		VEHICLE_SYSTEM = vEHICLE_SYSTEM;
	}
	
	
}
