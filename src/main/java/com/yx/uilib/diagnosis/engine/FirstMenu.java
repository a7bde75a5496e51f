/*
 * Opens the first diagnosis menu in the screen that matches its style. handleFirstMenu loads
 * StrTable.txt and parses a temp copy of Menu.xml from the menu resource directory with it. It
 * then asks YxApplication to start a grid or list menu activity, passing the parsed menu, resource
 * path and a caption in the Intent. handleMenuStyle instead restarts the main activity.
 */
package com.yx.uilib.diagnosis.engine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xmlio.MenuXmlParser;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.StrTable;
import com.yx.uilib.R;
import com.yx.uilib.app.YxApplication;

import java.util.Map;

//处理第一级菜单
public class FirstMenu{
	
	/**
	 * Used to read string resources and to start activities; FLAG_ACTIVITY_NEW_TASK is added to
	 * each Intent, so the context need not be an Activity.
	 */
	private Context mContext;
	
	public FirstMenu(Context mContext){
		this.mContext = mContext;
	}
	
	/**
	 * 处理第一级菜单
	 */
	public void handleFirstMenu(){
		Map<String, StrTable> mp_StrTable = StrTableLoader.loadStrTable(DiagnosticStorage.getMenuResDir() + "StrTable.txt");
		
	    MenuXmlParser MenuParser = new MenuXmlParser(mp_StrTable);
	    //将xml文件复制到temp目录
	    String menu=FileUtil.copyToTempXml(DiagnosticStorage.getMenuResDir()+"Menu.xml");
		Menu menu_xml = MenuParser.parseMenu(menu);
		//删除temp目录xml文件
		FileUtil.deleteIfNameChanged(menu, DiagnosticStorage.getMenuResDir()+"Menu.xml");
		
		// A null menu or blank style falls back to menu_list_type, so any style other than
		// grid_type or letter_index_type opens the list menu; menu_xml is put in the Intent even
		// when null.
		String menuStyle="";
		if(null!= menu_xml){
			menuStyle=menu_xml.getStyle();
		}
		if (TextUtils.isEmpty(menuStyle))
			menuStyle = "menu_list_type";

		// Style names match ignoring case, for example "GRID_TYPE" also selects the grid menu.
		if (menuStyle.equalsIgnoreCase("grid_type")) {
			String titleStr=mContext.getResources().getString(
					R.string.log_save);
            // 九宫格菜单
			Intent intent = new Intent();
            intent.putExtra("menu", menu_xml);
            intent.putExtra(DiagnosticStorage.diagnosisPathKey, DiagnosticStorage.getMenuResDir());
            intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, titleStr);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			YxApplication.getACInstance().startGridMenuActivity(mContext, intent);
		} else if (menuStyle.equalsIgnoreCase("letter_index_type")) {
			// 字母索引菜单
		} else {

            // 列表菜单
            Intent intent = new Intent();
            intent.putExtra("menu", menu_xml);
            intent.putExtra(DiagnosticStorage.diagnosisPathKey, DiagnosticStorage.getMenuResDir());
			// Only this one vehicle type gets the log_save caption in list mode, and all others
			// get an empty caption; currentVehicleType must be non-null because equals is called
			// on it.
			if (DiagnosticStorage.currentVehicleType
					.equals("YDS-D60-KAIMAOIL-ANDROID")) {
					String titleStr=mContext.getResources().getString(
						R.string.log_save);
				intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, titleStr);
				LogUtil.info("cdz", "titleStr111="+titleStr);
			} else {
				intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, "");
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			YxApplication.getACInstance().startListMenuActivity(mContext, intent);
		}
		
	};
	
	/**
	 *处理菜单样式
	 */
	public void handleMenuStyle(){
		
		Intent intent = new Intent();
    	// CLEAR_TOP with NEW_TASK brings back an existing main activity and finishes the
    	// activities above it in that task.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    	YxApplication.getACInstance().startATSMainActivity(mContext, intent);
	}
}
