/*
 * Ends a function flow: process returns 0 without posting any UI message or reading the queue.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;

import com.yx.corelib.core.ReturnDataQueue;

// 结束动作
public class StopStep extends StepInfo implements FunctionStep {
	@Override
	public int process(Handler uiInterface, ReturnDataQueue queue) {
		return 0;
	}
}
