/*
 * A step whose process sends no message, reads nothing and always returns 0.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;

import com.yx.corelib.core.ReturnDataQueue;

public class ReturnStep extends StepInfo implements FunctionStep{

    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        return 0;
    }
}
