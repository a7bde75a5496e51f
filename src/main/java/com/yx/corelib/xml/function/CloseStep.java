/*
 * Asks the UI to close the function screen. process posts message 2 with a code in arg1 that
 * depends on the use label, never reads the queue, and always returns 0.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;

/**
 * 退出功能界面
 */
public class CloseStep extends StepInfo implements FunctionStep {
    private String strUseLabel;

    public String getUseLabel() {
        return strUseLabel;
    }

    /*
     * 发送关闭消息，始终返回0
     */
    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        // A null or empty label gives code 1, and any other label gives 0. Because the setter
        // trims, a whitespace-only label also counts as empty.
        int ncode;
        if ("".equals(strUseLabel))
            ncode = 1;
        else if (strUseLabel == null)
            ncode = 1;
        else if (strUseLabel == "")
            ncode = 2;
        else
            ncode = 0;

        Message msg = Message.obtain();
        msg.what = 2;

        msg.arg1 = ncode;
        handler.sendMessage(msg);
        return 0;
    }

    public void setUseLabel(String strUseLabel) {
        this.strUseLabel = strUseLabel;
        if (this.strUseLabel != null) {
            this.strUseLabel = this.strUseLabel.trim();
        }

    }
}
