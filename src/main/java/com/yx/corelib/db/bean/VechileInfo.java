/*
 * Carries a vehicle's VIN together with two string arrays, one for diagnosis entries and one for
 * electronic info.
 */
package com.yx.corelib.db.bean;

public class VechileInfo {
   /**
    * The arrays are stored and returned by reference, so changing an element of a getter's result
    * changes this bean.
    */
   private String[] DIAGNOSIS;
   private String[] ELECTRONICINFO;
   private String VIN;
	public String[] getDIAGNOSIS() {
	return DIAGNOSIS;
}
public String[] getELECTRONICINFO() {
	return ELECTRONICINFO;
}
public String getVIN() {
	return VIN;
}
public void setDIAGNOSIS(String[] dIAGNOSIS) {
	DIAGNOSIS = dIAGNOSIS;
}
public void setELECTRONICINFO(String[] eLECTRONICINFO) {
	ELECTRONICINFO = eLECTRONICINFO;
}
public void setVIN(String vIN) {
	VIN = vIN;
}
}
