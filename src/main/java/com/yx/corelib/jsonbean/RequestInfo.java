/*
 * Serializable request header with a service name and a client value.
 */
package com.yx.corelib.jsonbean;

import com.yx.corelib.util.DiagnosticStorage;

import java.io.Serializable;

public class RequestInfo implements Serializable {
	private String SERVICE;
	/**
	 * Copied from DiagnosticStorage.currentVehicleType when each instance is created and has no
	 * setter, so later changes there do not reach existing objects.
	 */
	private String CLIENT=DiagnosticStorage.currentVehicleType;

	public String getCLIENT() {
		return CLIENT;
	}

	public String getSERVICE() {
		return SERVICE;
	}

	public void setSERVICE(String service) {
		this.SERVICE = service;
	}
}
