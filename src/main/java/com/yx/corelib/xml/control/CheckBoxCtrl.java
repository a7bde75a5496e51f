/*
 * Checkbox model that extends CustomCtrl with alignment, caption, font, function ID, group name
 * and a selected flag. Each string setter trims its input and passes null through unchanged, so
 * getters return either null or trimmed text.
 */
package com.yx.corelib.xml.control;

/**
 * 复选框控件，这种控件可以进行多选，比如空调系统中的某个功能的电磁阀是否启动就可以用一个多选控件来表示
 */
public class CheckBoxCtrl extends CustomCtrl {
	// 对齐属性,对齐方式
	private Integer nAlign;
	// 文字内容，指的是对要显示的文字内容
	private String strCaption;
	// 文字字体，指的是这个多选框的文字部分的字体格式
	private String strFont;
	private String strFunctionID;
	// 复选框分组
	private String strGroup;
	// 是否选中
	private boolean strSelected;

	public Integer getAlign() {
		return nAlign;
	}

	public String getCaption() {
		return strCaption;
	}

	public String getFont() {
		return strFont;
	}

	public String getFunctionID() {
		return strFunctionID;
	}

	public String getGroup() {
		return strGroup;
	}

	public boolean getSelected() {
		return this.strSelected;
	}

	/**
	 * Boxed Integer, so null means no alignment was set.
	 */
	public void setAlign(Integer nAlign) {
		this.nAlign = nAlign;
	}

	public void setCaption(String strCaption) {
		this.strCaption = null == strCaption ? null : strCaption.trim();
	}

	public void setFont(String strFont) {
		this.strFont = null == strFont ? null : strFont.trim();
	}

	public void setFunctionID(String strFunctionID) {
		this.strFunctionID = null == strFunctionID ? null : strFunctionID
				.trim();
	}

	public void setGroup(String strGroup) {
		this.strGroup = null == strGroup ? null : strGroup.trim();
	}

	public void setSelected(boolean strSelected) {
		this.strSelected = strSelected;
	}

}
