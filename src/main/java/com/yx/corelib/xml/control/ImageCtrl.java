/*
 * Image control model holding a path string, stored as given without trimming.
 */
package com.yx.corelib.xml.control;

/**
 * Image(图片)控件，显示指定路径的图片
 */
public class ImageCtrl extends CustomCtrl {
	private String strPath;

	public String getPath() {
		return strPath;
	}

	public void setPath(String path) {
		strPath = path;
	}

}
