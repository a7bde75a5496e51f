/*
 * Carries one activation record, made of an activation value, a success count, an activation
 * system code and an activation time string; the constructor sets all four, and setters can change
 * each one.
 */
package com.yx.corelib.db.bean;

public class ActiveMethodBean {
	/**
	 * There is no no-argument constructor, so every instance needs all four values up front.
	 */
	public ActiveMethodBean(int activeValue, int successNum, int activeSystem,
			String activeTime) {
		super();
		this.activeValue = activeValue;
		this.successNum = successNum;
		this.activeSystem = activeSystem;
		this.activeTime = activeTime;
	}
	private int activeValue;
	private int successNum;
	private int activeSystem;
	public int getActiveSystem() {
		return activeSystem;
	}
	public String getActiveTime() {
		return activeTime;
	}
	public int getActiveValue() {
		return activeValue;
	}
	public int getSuccessNum() {
		return successNum;
	}
	public void setActiveSystem(int activeSystem) {
		this.activeSystem = activeSystem;
	}
	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}
	public void setActiveValue(int activeValue) {
		this.activeValue = activeValue;
	}
	public void setSuccessNum(int successNum) {
		this.successNum = successNum;
	}
	/**
	 * activeTime is declared after the accessors but is an ordinary field; it is held as text and
	 * never parsed.
	 */
	private String activeTime;
	
}
