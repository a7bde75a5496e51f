/*
 * Maps an integer type code to a label: 0 and 1 both give the equals label, 2 the plus label, 3
 * the multiply label, and any other code an empty string; getList offers only codes 1, 2 and 3.
 */
package com.yx.corelib.jsonbean.DongLiyh;

import java.util.ArrayList;
import java.util.List;

public class SignBean {
	private int type;

	/**
	 * Leaves type at 0, which getText reports as the equals label.
	 */
	public SignBean() {
	}
	public SignBean(int type) {
		this.type = type;
	}

	public String getText() {
		switch (type) {
			case 0:
			case 1:
				return "等于(=)";
			case 2:
				return "加(+)";
			case 3:
				return "乘以(X)";
		}
		return "";
	}

	public int getType() {
		return type;
	}

	public static List<SignBean> getList() {
		List<SignBean> list = new ArrayList<>();
		list.add(new SignBean(1));
		list.add(new SignBean(2));
		list.add(new SignBean(3));
		return list;
	}

	/**
	 * Parses type first; null or non-numeric input is caught, printed and treated as 0, so "abc"
	 * yields the equals label.
	 */
	public static String getText(String type) {
		int num = 0;
		try {
			num = Integer.valueOf(type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (num) {
			case 0:
			case 1:
				return "等于(=)";
			case 2:
				return "加(+)";
			case 3:
				return "乘以(X)";
		}
		return "";
	}

	public void setType(int type) {
		this.type = type;
	}
}
