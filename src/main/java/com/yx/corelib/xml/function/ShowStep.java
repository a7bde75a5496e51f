/*
 * Builds a display request from a list of ConfigEntry parameters and posts it to the UI Handler,
 * with behaviour chosen by show type. Types 15 and 18 only capture the first entry's type as
 * protocolLable and post nothing. Type 19 with more than one entry posts the entries, filling
 * position-20 entries with live control values fetched through getControlValue. All other types
 * post the entries as they are. Types 19 and 14 then take one reply from the ReturnDataQueue,
 * which getControlValue also reads and refills.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.xml.model.ConfigEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

// 显示动作
public class ShowStep extends StepInfo implements FunctionStep {
    /**
     * Set by process for show types 15 and 18 when the first parameter sits at position 0;
     * otherwise it keeps its previous value, starting empty.
     */
    public String protocolLable = "";
    private List<ConfigEntry> listParam;

    // 显示类型
    private int nShowType;

    public ShowStep() {
    }

    // 请求界面控件的值, 等待类型为4的返回数据
    private String getControlValue(Handler uiInterface, ReturnDataQueue queue, String caption, String id) {
        // Posts message 5 with type 4, the caption as label and the control ID as the only value,
        // then reads the queue up to 100 times looking for a type-4 reply. Null reads count
        // against the 100 attempts. Replies of other types are held in listTmpUI and put back
        // afterwards, so other readers still get them. The result is null if no type-4 reply
        // arrives or its value list is empty.
        UIShowData showData = new UIShowData();
        String value = null;
        List<String> listValue = new ArrayList<String>();
        List<UIReturnData> listTmpUI = new ArrayList<UIReturnData>();
        showData.setType(4);
        showData.setLabel(caption);
        listValue.add(id);
        showData.setVectorValue(listValue);
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = showData;
        // Send the message to a handler for the main thread
        uiInterface.sendMessage(msg);
        UIReturnData uiReturnData = null;
        for (int n = 0; n < 100; n++) {
            uiReturnData = queue.getReturnData();
            if (uiReturnData != null) {
                if (uiReturnData.getType() == 4) {
                    int nSize = uiReturnData.getVectorValue().size();
                    for (int index = 0; index < nSize; index++) {
                        // Each pass overwrites value, so a reply with values ["a","b"] makes the
                        // method return "b".
                        value = uiReturnData.getVectorValue().get(index).toString();
                    }
                    break;
                } else {
                    listTmpUI.add(uiReturnData);
                }
            }
        }
        // 将不足的添加回去
        if (listTmpUI.size() > 0) {
            for (int i = 0; i < listTmpUI.size(); i++) {
                queue.putReturnData(listTmpUI.get(i));
            }
        }
        return value;
    }

    public List<ConfigEntry> getParamList() {
        return listParam;
    }

    public String getProtocolLable() {
        return protocolLable;
    }

    public int getShowType() {
        return nShowType;
    }

    @Override
    public int process(Handler uiInterface, ReturnDataQueue queue) {
        // nSize is read up front, so listParam must be set before process runs.
        int nSize = listParam.size();
        UIShowData showData = new UIShowData();
        Vector<String> vector = new Vector<String>();
        showData.setType(nShowType);
        showData.setLabel(strLabel);
        // For types 15 and 18 no message goes to the UI; only protocolLable may change.
        if (nShowType == 15 && listParam.get(0) != null)
        {
            if (listParam.get(0).getPosition() == 0) {
                protocolLable = listParam.get(0).getType();
            }
        } else if (nShowType == 18 && listParam.get(0) != null)
        {
            if (listParam.get(0).getPosition() == 0) {
                protocolLable = listParam.get(0).getType();
                LogUtil.error("protoLog", "nShowType***返回数据");
            }
        } else if (nShowType == 19 && nSize > 1) {
            for (int index = 0; index < nSize; index++) {
                ConfigEntry molItem = listParam.get(index);
                // Position 20 marks an entry whose type field holds a control ID, and its third
                // field becomes that control's current value. For example, name "P", ID "c1" and a
                // reply "12" give "P,20,12".
                if (molItem.getPosition() == 20) {
                    String v = getControlValue(uiInterface, queue, "", molItem.getType());
                    vector.add(molItem.getName() + "," + String.valueOf(molItem.getPosition()) + "," + v);
                } else {
                    vector.add(molItem.getName() + "," + String.valueOf(molItem.getPosition()) + "," + molItem.getType());
                }
            }
            showData.setVectorValue(vector);
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = showData;
            uiInterface.sendMessage(msg);
        } else {
            // Each entry becomes "name,position,type", so name "RPM", position 3 and type "int"
            // give "RPM,3,int"; the vector keeps list order.
            for (int index = 0; index < nSize; index++) {
                String strValue = listParam.get(index).getName() + "," + String.valueOf(listParam.get(index).getPosition()) + ","
                        + listParam.get(index).getType();
                LogUtil.error("pid", "strValue=" + strValue);
                vector.add(strValue);
            }

            showData.setVectorValue(vector);

            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = showData;
            // Send the message to a handler for the main thread
            uiInterface.sendMessage(msg);
        }
        LogUtil.error("stepLog", "显示动力调校专家模式界面 nShowType=" + nShowType);
        // Types 19 and 14 take one reply off the queue after posting, so that reply is consumed
        // here and not left for a later step. The result is 0 whatever the reply holds.
        if (19 == nShowType)
        {
            UIReturnData uiReturnData = queue.getReturnData();
            if (uiReturnData != null) {
                if (uiReturnData.getType() == 2) {
                    String strValue = uiReturnData.getVectorValue().get(0);
                    if (strValue.equals("OK")) {
                    }
                }
            }
        }
        if (14 == nShowType)
        {
            UIReturnData uiReturnData = queue.getReturnData();
            if (uiReturnData != null) {
                if (uiReturnData.getType() == 2) {
                    String strValue = uiReturnData.getVectorValue().get(0);
                    if (strValue.equals("OK")) {
                    }
                }
            }
        }
        return 0;
    }

    public void setParamList(List<ConfigEntry> list) {
        this.listParam = list;
    }

    public void setProtocolLable(String protocolLable) {
        this.protocolLable = protocolLable;
    }

    public void setShowType(int value) {
        this.nShowType = value;
    }

}
