/*
 * Asks the UI to refresh a configured control. process posts message 6 whose type is nUpdateType
 * and whose single value is strUseLabel, then returns 0 without waiting.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.UIShowData;

import java.util.Vector;

// 更新配置控件
public class UpdateUIStep extends StepInfo implements FunctionStep {

	/**
	 * Sent as the UIShowData type, so it selects the kind of update in place of the step's own
	 * nStepType.
	 */
	private int nUpdateType;

	private String strUseLabel;

	public int getUpdateType() {
		return nUpdateType;
	}

	public String getUseLabel() {
		return strUseLabel;
	}

	@Override
	public int process(Handler uiInterface, ReturnDataQueue queue) {
		UIShowData showData = new UIShowData();
		showData.setType(nUpdateType);
		showData.setLabel(strLabel);

		Vector<String> vector = new Vector<String>();
		vector.add(strUseLabel);
		showData.setVectorValue(vector);

		Message msg = Message.obtain();
		msg.what = 6;
		msg.obj = showData;
		// Send the message to a handler for the main thread
		uiInterface.sendMessage(msg);
		return 0;
	}

	public void setUpdateType(int value) {
		this.nUpdateType = value;
	}

	/**
	 * Trims whitespace; null stays null and is sent as a null element.
	 */
	public void setUseLabel(String value) {
		strUseLabel = value != null ? value.trim() : value;
	}
}
