/*
 * Button model that extends CustomCtrl with caption, font, function ID, image and note. The
 * caption, font and function ID setters trim their input and keep null as null.
 */
package com.yx.corelib.xml.control;

/**
 * Button控件，代表一个按钮
 */
public class ButtonCtrl extends CustomCtrl {
	// 文字内容，指的是按钮要显示的文字
	private String strCaption;
	// 文字字体，指的是按钮的文字部分的字体类型
	private String strFont;
	private String strFunctionID;
	private String image;
	private String note;

	public String getCaption() {
		return strCaption;
	}

	public String getFont() {
		return strFont;
	}

	public String getFunctionID() {
		return strFunctionID;
	}

	public String getImage() {
		return image;
	}

	public String getNote() {
		return note;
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

	/**
	 * Stored as given, without the trimming the caption, font and function ID setters apply.
	 */
	public void setImage(String image) {
		this.image = image;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
