/*
 * A step that runs with a UI handler and a reply queue and returns an int code.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;

import com.yx.corelib.core.ReturnDataQueue;

public interface FunctionStep {

	int process(Handler handler, ReturnDataQueue returnDataQueue);
	
}
