/*
 * Sends message 15 through the handler to ask the main screen to load configuration, and returns 0
 * without waiting for any reply.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;

/**
 * 加载配置项
 */
public class LoadConfigStep extends StepInfo implements FunctionStep {
    @Override
    public int process(Handler handler, ReturnDataQueue queue) {
        // 通知主界面加载配置
        Message msg = Message.obtain();
        msg.what = 15;
        handler.sendMessage(msg);
        return 0;
    }
}
