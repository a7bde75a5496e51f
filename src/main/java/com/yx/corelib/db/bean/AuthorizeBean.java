/*
 * Groups one authorization entry for a VIN: a count, an authorization code, an ESK code and a tick
 * time, held in public fields that the accessors also reach.
 */
package com.yx.corelib.db.bean;

public class AuthorizeBean {
	public int Count;
	public String VIN,Authorizationcode,ESKCode,TickTime;
	
	/**
	 * Parameter order is count, VIN, authorization code, ESK code, tick time.
	 */
	public AuthorizeBean(int Count,String VIN,String Authorizationcode,String ESKCode,String TickTime){
		this.Count=Count;
		this.TickTime=TickTime;
		this.ESKCode=ESKCode;
		this.Authorizationcode=Authorizationcode;
		this.VIN=VIN;
	}

	public String getAuthorizationcode() {
		return Authorizationcode;
	}

	public int getCount() {
		return Count;
	}

	public String getESKCode() {
		return ESKCode;
	}

	public String getTickTime() {
		return TickTime;
	}

	public String getVIN() {
		return VIN;
	}

	public void setAuthorizationcode(String authorizationcode) {
		Authorizationcode = authorizationcode;
	}

	public void setCount(int count) {
		Count = count;
	}

	public void setESKCode(String eSKCode) {
		ESKCode = eSKCode;
	}

	public void setTickTime(String tickTime) {
		TickTime = tickTime;
	}

	public void setVIN(String vIN) {
		VIN = vIN;
	}
	/**
	 * Leaves Count at 0 and every string null.
	 */
	public AuthorizeBean() {
	}

}
