/*
 * Pairs a menu name with a number, both kept as strings, and this class does no parsing of the
 * number.
 */
package com.yx.corelib.jsonbean.bindSystem;

public class MENUBIND {
	private String menuName;
	private String number;
	public String getMenuName() {
		return menuName;
	}
	public String getNumber() {
		return number;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	
}
