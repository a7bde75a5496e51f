/*
 * Sends one control-value update: code 19 with a CONTROL_VALUE payload labelled with strLabel and
 * holding strControlIds, then strControlValue. This is the same layout QueryYQJFFileInfoStep uses
 * to fill its text controls.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.UIShowDataType;

import java.util.Vector;

public class SetControlValueStep extends StepInfo implements FunctionStep {
    private String strControlIds;
    private String strControlValue;

    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        int result = 0;
        UIShowData showData = new UIShowData();
        showData.setType(UIShowDataType.CONTROL_VALUE);
        showData.setLabel(strLabel);
        Vector<String> vUiShowValue = new Vector<String>();
        vUiShowValue.add(strControlIds);
        vUiShowValue.add(strControlValue);
        showData.setVectorValue(vUiShowValue);
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = showData;
        handler.sendMessage(msg);
        return result;
    }

    public String getStrControlIds() {
        return strControlIds;
    }

    public void setStrControlIds(String strControlIds) {
        if (strControlIds != null) {
            this.strControlIds = strControlIds.trim();
        }
    }

    public String getStrControlValue() {
        return strControlValue;
    }

    /**
     * A null argument is ignored and the old value kept. Otherwise the value is trimmed, so
     * leading or trailing spaces cannot be set through this setter.
     */
    public void setStrControlValue(String strControlValue) {
        if (strControlValue != null) {
            this.strControlValue = strControlValue.trim();
        }
    }
}
