/*
 * Asks the UI to switch to another function. process packs the step type, the label and the
 * trimmed function ID into a UIShowData, posts it as message 9, and returns 0 at once without
 * reading the return queue.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.UIShowData;

import java.util.Vector;

/**
 * 调用功能类
 */
public class CallFunction extends StepInfo implements FunctionStep {
    private String strFunctionID;

    public String getFunctionID() {
        return strFunctionID;
    }

    /**
     * 发送切换功能的消息
     * return 0  继续执行，执行下一步
     */
    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        UIShowData data = new UIShowData();
        data.setType(nStepType); //step type number
        data.setLabel(strLabel); // step label name

        Vector<String> vector = new Vector<String>();
        // This is the only vector entry. A null ID is added as null.
        vector.add(strFunctionID);  //store function ID number
        data.setVectorValue(vector);

        Message msg =  Message.obtain();
        msg.what = 9; //event :change function
        msg.obj = data;
        handler.sendMessage(msg);

        return 0;
    }

    public void setFunctionID(String strFunctionID) {
        this.strFunctionID = strFunctionID;
        // Trimming removes surrounding whitespace that the source may carry, so the UI receives
        // the bare ID.
        if (this.strFunctionID != null)
            this.strFunctionID = this.strFunctionID.trim();
    }
}
