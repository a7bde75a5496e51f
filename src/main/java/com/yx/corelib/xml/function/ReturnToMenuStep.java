/*
 * Sends a menu id to the handler and records the page mapped to it. When menu_id is set and the
 * activity manager maps it to a name, that name becomes DiagnosticStorage.currentPageName. The
 * step then sends code 25 with the menu id as the only vector value, even when menu_id is empty or
 * unmapped.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.DiagnosticStorage;

import java.util.Vector;

public class ReturnToMenuStep extends StepInfo implements FunctionStep {

    public String menu_id;

    public String getMenu_id() {
        return menu_id;
    }

    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        int result = 0;
        if(!TextUtils.isEmpty(menu_id)){
            BaseApplication myApplication=(BaseApplication) BaseApplication.getContext();
            String controlName=myApplication.getActivityManager().getActivityNameByMenu(menu_id);
            // An unmapped menu leaves currentPageName unchanged instead of clearing it.
            if(!TextUtils.isEmpty(controlName)){
            DiagnosticStorage.currentPageName=controlName;
            }
        }

        UIShowData uiShowData = new UIShowData();
        uiShowData.setLabel(strLabel);
        Vector<String> vUiShowValue = new Vector<String>();
        vUiShowValue.add(getMenu_id());
        uiShowData.setVectorValue(vUiShowValue);

        Message msg = Message.obtain();
        msg.what = 25;
        msg.obj = uiShowData;
        handler.sendMessage(msg);

        return result;
    }

    public void setMenu_id(String strITEMID) {
        this.menu_id = strITEMID != null ? strITEMID.trim() : strITEMID;
    }
}
