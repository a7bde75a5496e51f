/*
 * Tells the UI to clear real-time state values. process posts an EMPTY_REAL_STATE UIShowData with
 * the step label as message 23 and returns 0 without waiting for a reply.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.UIShowDataType;

public class EmptyRealStateValueStep extends StepInfo implements FunctionStep {
    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        // 发送空实时状态值
        UIShowData data = new UIShowData();
        data.setType(UIShowDataType.EMPTY_REAL_STATE);
        // No vector is set, so only the type and the label reach the UI.
        data.setLabel(strLabel); // step label

        Message msg = Message.obtain();
        msg.what = 23;
        msg.obj = data;
        handler.sendMessage(msg);

        return 0;
    }
}
