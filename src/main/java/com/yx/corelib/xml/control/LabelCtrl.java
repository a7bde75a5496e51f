/*
 * Label model that extends CustomCtrl with alignment, caption, font, scrollbar settings and a
 * value. Unlike the button, checkbox and radio setters, none of these setters trim, so text keeps
 * any surrounding whitespace.
 */
package com.yx.corelib.xml.control;

/**
 * Label(标签)控件，除了不能进行交互操作之外，其它与按钮控件一样，也是显示一段内容
 */
public class LabelCtrl extends CustomCtrl {
	// 对齐属性,对齐方式
	private Integer nAlign;
	// 文字内容，指的是标签要显示的文字，例如诊断模块，要显示当前ECU的型号
	private String strCaption;
	// 文字字体，指的是标签的文字部分的字体类型
	private String strFont;
	// 水平滚动条
	private String strHscrollbar;
	// 标签的值
	private String strValue;
	// 垂直滚动条
	private String strVscrollbar;

	/**
	 * Boxed Integer, so null means no alignment was set.
	 */
	public Integer getAlign() {
		return nAlign;
	}

	public String getCaption() {
		return strCaption;
	}

	public String getFont() {
		return strFont;
	}

	public String getHscrollbar() {
		return strHscrollbar;
	}

	public String getValue() {
		return strValue;
	}

	public String getVscrollbar() {
		return strVscrollbar;
	}

	public void setAlign(Integer nAlign) {
		this.nAlign = nAlign;
	}

	public void setCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	public void setFont(String strFont) {
		this.strFont = strFont;
	}

	public void setHscrollbar(String strHscrollbar) {
		this.strHscrollbar = strHscrollbar;
	}

	public void setValue(String strValue) {
		this.strValue = strValue;
	}

	public void setVscrollbar(String strVscrollbar) {
		this.strVscrollbar = strVscrollbar;
	}

}
