/*
 * Keeps an int and a FileBean list in static fields, so every user in the process shares the same
 * values.
 */
package com.yx.uilib.feedback.engine;

import com.yx.corelib.model.FileBean;

import java.util.ArrayList;
import java.util.List;

public class Bimp {
	public static int mMax = 0;
	
	/*选择的结果*/
	public static List<FileBean> mDrrs = new ArrayList<FileBean>();
}
