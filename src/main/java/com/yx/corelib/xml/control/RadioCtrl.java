/*
 * Radio-button model that extends CustomCtrl with alignment, caption, font, function ID, group
 * name and a selected flag. The string setters trim and keep null, and the enabled state is kept
 * in a field of this class rather than in the inherited one.
 */
package com.yx.corelib.xml.control;

/**
 * 单选框控件，这种控件可以进行单选，比如ATE中的情景模式选择
 */
public class RadioCtrl extends CustomCtrl {
	// 对齐属性,对齐方式
	private Integer nAlign;
	// 文字内容，指的是单选框要显示的文字内容
	private String strCaption;
	// 文字字体，指的是这个单选框的文字部分的字体格式
	private String strFont;
	// GetCommonData所用的功能ID号
	private String strFunctionID;
	// 单选框分组，一个组内是互斥的
	private String strGroup;
	// 是否选中
	private boolean strSelected;
	/**
	 * Hides CustomCtrl's bEnable, and the overridden getEnable and setEnable below use only this
	 * field. On a RadioCtrl the inherited field therefore stays false, and code reading that field
	 * directly will not see the flag.
	 */
	protected boolean bEnable;

	public Integer getAlign() {
		return nAlign;
	}

	public String getCaption() {
		return strCaption;
	}

	@Override
	public boolean getEnable() {
		return this.bEnable;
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

	/**
	 * Despite the str prefix the backing field is a boolean, false until setSelected is called.
	 */
	public boolean getSelected() {
		return this.strSelected;
	}

	public void setAlign(Integer nAlign) {
		this.nAlign = nAlign;
	}

	public void setCaption(String strCaption) {
		this.strCaption = null == strCaption ? null : strCaption.trim();
	}

	@Override
	public void setEnable(boolean bEnable) {
		this.bEnable = bEnable;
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
