/*
 * Layout cell description with width, height and alignment as boxed Integers, which stay null
 * until set, plus the controls placed in it. getVectorCtrl returns the same list reference passed
 * to setCustomCtrl.
 */
package com.yx.corelib.xml.control;

import java.io.Serializable;
import java.util.List;

public class ColumnInfo implements Serializable {
	private static final long serialVersionUID = 951671218194324277L;
	// 宽度，列宽度
	private Integer nWidth;
	// 自定义控件列表，
	private List<CustomCtrl> listCtrls;
	// 高度，单元格的高度
	private Integer nHeight;
	private Integer nAlign;

	public Integer getAlign() {
		return nAlign;
	}

	public Integer getHeight() {
		return nHeight;
	}

	public List<CustomCtrl> getVectorCtrl() {
		return listCtrls;
	}

	public Integer getWidth() {
		return nWidth;
	}

	public void setAlign(Integer nAlign) {
		this.nAlign = nAlign;
	}

	public void setCustomCtrl(List<CustomCtrl> listCtrls) {
		this.listCtrls = listCtrls;
	}

	public void setHeight(Integer nHeight) {
		this.nHeight = nHeight;
	}

	public void setWidth(Integer nWidth) {
		this.nWidth = nWidth;
	}

}
