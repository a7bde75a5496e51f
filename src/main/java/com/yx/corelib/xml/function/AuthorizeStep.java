/*
 * Shows an authorization screen and waits for the user's single answer. process packs the ESK
 * flag, the buffer label and one "name,position,type" string per parameter entry into a UIShowData
 * and posts it to the handler as message 16. It then blocks on the return queue and maps the reply
 * to 1 or 0. setShowEsk and setStrUIDataBufferLabel normalize their values before process reads
 * them.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.xml.model.ConfigEntry;

import java.util.List;
import java.util.Vector;

public class AuthorizeStep extends StepInfo implements FunctionStep {
    // 是否显示ESK
    private String isShowEsk;
    /**
     * 缓存标签
     */
    private String strUIDataBufferLabel;

    private List<ConfigEntry> listParam;

    public List<ConfigEntry> getParamList() {
        return listParam;
    }

    public String getStrUIDataBufferLabel() {
        return strUIDataBufferLabel;
    }

    public String isShowEsk() {
        return isShowEsk;
    }

    /*
     * return 返回0 继续执行，执行下一步 return 1 界面返回ok
     */
    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        // setParamList must have run before process, because a null list throws
        // NullPointerException here.
        int ncount = listParam.size();
        UIShowData data = new UIShowData();
        Vector<String> vector = new Vector<String>();
        data.setLabel(strLabel);
        // The vector has a fixed layout: index 0 is the ESK flag, index 1 is the buffer label, and
        // the parameter entries start at index 2.
        vector.add(isShowEsk);
        vector.add(strUIDataBufferLabel);
        for (int i = 0; i < ncount; i++) {
            String name = listParam.get(i).getName();
            int pos = listParam.get(i).getPosition();
            String value = listParam.get(i).getType();

            // The third part is the entry's type, not a value. For example, name "pin", position 3
            // and type "hex" give "pin,3,hex".
            vector.add(name + "," + String.valueOf(pos) + "," + value);
        }

        data.setVectorValue(vector);
        Message msg = Message.obtain();
        msg.what = 16;
        msg.obj = data;
        handler.sendMessage(msg);

        int nBackStep = 0;

        // Waits for the view's one reply. Any label other than "ok" (case ignored) gives 0.
        UIReturnData retData = dataQueue.getReturnData();
        if (retData != null) {
            String strNote = retData.getLabel();
            if (strNote.equalsIgnoreCase("ok")) {
                nBackStep = 1;
            }
        }

        return nBackStep;
    }

    public void setParamList(List<ConfigEntry> args) {
        listParam = args;
    }


    public void setShowEsk(String esk) {
        // A null value, or any text other than "true" in any case, stores "false". For example,
        // "TRUE" gives "true" and "yes" gives "false".
        if (esk != null && esk.equalsIgnoreCase("true")) {
            isShowEsk = "true";
        } else {
            isShowEsk = "false";
        }

    }

    public void setStrUIDataBufferLabel(String strLabel) {
        strUIDataBufferLabel = strLabel;
        // Trims surrounding whitespace from the label. A null label is stored as null.
        if (strUIDataBufferLabel != null) {
            strUIDataBufferLabel = strUIDataBufferLabel.trim();
        }
    }
}
