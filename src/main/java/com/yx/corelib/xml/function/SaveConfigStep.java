/*
 * Sends a bare code-14 message, with no payload or label, to the handler and always returns 0.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;

public class SaveConfigStep extends StepInfo implements FunctionStep {

    @Override
    public int process(Handler handler, ReturnDataQueue datacore) {
        Message msg = Message.obtain();
        msg.what = 14;
        handler.sendMessage(msg);

        return 0;
    }
}
