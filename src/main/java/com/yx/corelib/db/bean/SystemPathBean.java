/*
 * Wraps a single system path string that is set at construction and can be replaced later.
 */
package com.yx.corelib.db.bean;

public class SystemPathBean {
	public SystemPathBean(String sysPath) {
		super();
		this.sysPath = sysPath;
	}
	private String sysPath;

	public String getSysPath() {
		return sysPath;
	}

	public void setSysPath(String sysPath) {
		this.sysPath = sysPath;
	}
	
}
