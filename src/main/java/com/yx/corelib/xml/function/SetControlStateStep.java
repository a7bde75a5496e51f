/*
 * Sends one control-state update: code 10 with a CONTROL_STATE payload labelled with strLabel. Its
 * vector holds, in order, the enable ids, the disable ids and isUreaPumpStop.
 * QueryYQJFFileInfoStep builds the same three-slot layout to toggle its download button.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.UIShowDataType;

import java.util.Vector;

public class SetControlStateStep extends StepInfo implements FunctionStep {
    private String strEnableCtrlIds;
    private String strDisableCtrlIds;
    /**
     * Defaults to an empty string, so the third slot is never null; the two id fields stay null
     * until they are set.
     */
    private String isUreaPumpStop = "";

    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        int result = 0;
        UIShowData showData = new UIShowData();
        showData.setType(UIShowDataType.CONTROL_STATE);
        showData.setLabel(strLabel);
        Vector<String> vUiShowValue = new Vector<String>();
        vUiShowValue.add(strEnableCtrlIds);
        vUiShowValue.add(strDisableCtrlIds);
        vUiShowValue.add(isUreaPumpStop);
        showData.setVectorValue(vUiShowValue);
        Message msg = Message.obtain();
        msg.what = 10;
        msg.obj = showData;
        handler.sendMessage(msg);
        return result;
    }

    public String getEnableCtrlIds() {
        return strEnableCtrlIds;
    }

    /**
     * A null argument is ignored and the previous value kept; any other value is trimmed before it
     * is stored.
     */
    public void setEnableCtrlIds(String strEnableCtrlIds) {
        if (strEnableCtrlIds != null) {
            this.strEnableCtrlIds = strEnableCtrlIds.trim();
        }
    }

    public String getDisableCtrlIds() {
        return strDisableCtrlIds;
    }

    public void setDisableCtrlIds(String strDisableCtrlIds) {
        if (strDisableCtrlIds != null) {
            this.strDisableCtrlIds = strDisableCtrlIds.trim();
        }
    }

    public String getIsUreaPumpStop() {
        return isUreaPumpStop;
    }

    public void setIsUreaPumpStop(String isUreaPumpStop) {
        if (isUreaPumpStop != null) {
            this.isUreaPumpStop = isUreaPumpStop.trim();
        }
    }
}
