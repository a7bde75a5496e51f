/*
 * Text-input control model with a maximum length, a default value and an input type, all stored as
 * given without trimming. The maximum length is a boxed Integer, so it is null when unset.
 */
package com.yx.corelib.xml.control;

public class TextCtrl extends CustomCtrl {
	//最大长度
	private Integer nMaxLength;
	// 默认值
	private String strDefaultValue;
	//输入类型
	private String inputType;

	public String getDefaultValue() {
		return strDefaultValue;
	}

	public String getInputType() {
		return inputType;
	}

	public Integer getMaxLength() {
		return nMaxLength;
	}

	public void setDefaultValue(String strDefaultValue) {
		this.strDefaultValue = strDefaultValue;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public void setMaxLength(Integer nMaxLength) {
		this.nMaxLength = nMaxLength;
	}

}
