/*
 * Holds the main UI's binding tables as static, app-wide maps keyed by string: one each for
 * button, input, DS, DTC and CTRL bindings, plus an item-to-function map and an initial function
 * name. clearMainUiConfig empties every map and resets initFucntion, so nothing from an earlier
 * configuration remains.
 */
package com.yx.uilib.ureapump;

import com.yx.uilib.ureapump.bean.ButtonBindInfo;
import com.yx.uilib.ureapump.bean.CtrlBindInfo;
import com.yx.uilib.ureapump.bean.DSBindInfo;
import com.yx.uilib.ureapump.bean.DTCBindInfo;
import com.yx.uilib.ureapump.bean.InputBindInfo;

import java.util.HashMap;
import java.util.Map;

public class MainUiConfig {
	public static Map<String,ButtonBindInfo> buttonBindInfoMAP = new HashMap<String,ButtonBindInfo>();

	public static Map<String, InputBindInfo> inputBindInfoMAP = new HashMap<String,InputBindInfo>();

	public static Map<String,DSBindInfo> DSBindInfoMAP = new HashMap<String,DSBindInfo>();

	public static Map<String,DTCBindInfo> DTCBindInfoMAP = new HashMap<String,DTCBindInfo>();

	public static Map<String,CtrlBindInfo> CTRLBindInfoMAP = new HashMap<String,CtrlBindInfo>();

	public static Map<String,String> ItemFunctionMap = new HashMap<String,String>();

	/**
	 * Null means no initial function is set; clearMainUiConfig puts it back to null.
	 */
	public static String initFucntion =null;
	public static void clearMainUiConfig(){
		buttonBindInfoMAP.clear();
		inputBindInfoMAP.clear();
		DSBindInfoMAP.clear();
		DTCBindInfoMAP.clear();
		CTRLBindInfoMAP.clear();
		ItemFunctionMap.clear();
		initFucntion = null;
	}
}
