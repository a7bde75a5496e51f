/*
 * Sends a timer update to the UI: process posts message 6 of type UPDATE_TIMER_COUNT carrying the
 * two timer strings and returns 0 at once.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.model.UIShowData;

import java.util.Vector;

public class UpdateTimerCountStep extends StepInfo implements FunctionStep{
	/**
	 * Both values are strings passed through untouched, with defaults "20" and "0". Their setters
	 * do not trim, unlike those of the other steps.
	 */
	public String timerconut = "20";
	public String currtimer = "0";

	public String getCurrtimer() {
		return currtimer;
	}

	public String getTimerconut() {
		return timerconut;
	}

	@Override
	public int process(Handler uiInterface, ReturnDataQueue queue) {
		UIShowData showData = new UIShowData();
		showData.setType(UIShowDataType.UPDATE_TIMER_COUNT);
		showData.setLabel(this.strLabel);

		// The receiver gets timerconut at index 0 and currtimer at index 1.
		Vector<String> vParam = new Vector<String>();
		vParam.add(this.timerconut);
		vParam.add(this.currtimer);
		showData.setVectorValue(vParam);

		Message msg = Message.obtain();
		msg.what = 6;
		msg.obj = showData;
		uiInterface.sendMessage(msg);

		return 0;
	}

	public void setCurrtimer(String currtimer) {
		this.currtimer = currtimer;
	}
	
	public void setTimerconut(String timerconut) {
		this.timerconut = timerconut;
	}
}
