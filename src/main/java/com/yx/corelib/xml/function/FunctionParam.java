/*
 * Holds one function parameter: a name, a value and an integer type code. The name and value
 * setters trim surrounding whitespace and pass null through unchanged.
 */
package com.yx.corelib.xml.function;

public class FunctionParam {
	/**
	 * 参数名称
	 */
	protected String strName;
	/**
	 * 参数值
	 */
	protected String strValue;
	/**
	 * 参数数据类型
	 */
	protected int nType;

	public String getStrName() {
		return strName;
	}

	public String getStrValue() {
		return strValue;
	}

	public int getnType() {
		return nType;
	}

	public void setStrName(String strName) {
		this.strName = (strName == null ? strName: strName.trim());
	}

	public void setStrValue(String strValue) {
		this.strValue = (strValue == null ? strValue :strValue.trim());
	}

	public void setnType(int nType) {
		this.nType = nType;
	}
}
