/*
 * Serializable holder for device details such as Android, Bluetooth and kernel versions, model,
 * MAC, UUID, DPI and resolution, all kept as strings. Only the default constructor exists, so
 * every field is null until its setter runs.
 */
package com.yx.corelib.jsonbean;

import java.io.Serializable;

public class PadInfo implements Serializable {
	private String ANDROIDVERSION;
	private String BLUETOOTHVERSION;
	/**
	 * DPI and resolution are text rather than numbers, so any numeric value must already be
	 * formatted by whoever sets it.
	 */
	private String DPI;
	private String KERNELVERSION;
	private String MODEL;
	private String PADMAC;
	private String PADUUID;
	private String PADVERSION;
	private String RESOLUTION;

	public String getANDROIDVERSION() {
		return ANDROIDVERSION;
	}

	public String getBLUETOOTHVERSION() {
		return BLUETOOTHVERSION;
	}

	public String getDPI() {
		return DPI;
	}

	public String getKERNELVERSION() {
		return KERNELVERSION;
	}

	public String getMODEL() {
		return MODEL;
	}

	public String getPADMAC() {
		return PADMAC;
	}

	public String getPADUUID() {
		return PADUUID;
	}

	public String getPADVERSION() {
		return PADVERSION;
	}

	public String getRESOLUTION() {
		return RESOLUTION;
	}

	/**
	 * Each setter stores the given reference as is, with no check, so null or empty strings are
	 * accepted.
	 */
	public void setANDROIDVERSION(String aNDROIDVERSION) {
		ANDROIDVERSION = aNDROIDVERSION;
	}

	public void setBLUETOOTHVERSION(String bLUETOOTHVERSION) {
		BLUETOOTHVERSION = bLUETOOTHVERSION;
	}

	public void setDPI(String dPI) {
		DPI = dPI;
	}

	public void setKERNELVERSION(String kERNELVERSION) {
		KERNELVERSION = kERNELVERSION;
	}

	public void setMODEL(String mODEL) {
		MODEL = mODEL;
	}

	public void setPADMAC(String pADMAC) {
		PADMAC = pADMAC;
	}

	public void setPADUUID(String pADUUID) {
		PADUUID = pADUUID;
	}

	public void setPADVERSION(String pADVERSION) {
		PADVERSION = pADVERSION;
	}

	public void setRESOLUTION(String rESOLUTION) {
		RESOLUTION = rESOLUTION;
	}
}
