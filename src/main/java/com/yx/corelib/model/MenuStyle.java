/*
 * String constants naming three menu layout styles; the class holds no state.
 */
package com.yx.corelib.model;

public class MenuStyle {
	public static final String GRID = "grid_type";//grid表格形式
	public static final String LIST = "menu_list_type";//list线性布局形式
	public static final String LETTER_INDEX = "letter_index_type";//可以字母定位的形式
}
