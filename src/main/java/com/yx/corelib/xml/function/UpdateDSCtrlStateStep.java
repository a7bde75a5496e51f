/*
 * Tells the UI to change which data-stream controls are enabled. process posts message 24 with
 * type UPDATE_DS_CTRL_STATE, the step label and a two-item vector, then returns 0 without waiting
 * for a reply.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.model.UIShowData;

import java.util.Vector;

public class UpdateDSCtrlStateStep extends StepInfo implements FunctionStep{
	public String enable_ds_id;
	public String disable_ds_id;	
	
	public String getDisable_ds_id() {
		return disable_ds_id;
	}
	public String getEnable_ds_id() {
		return enable_ds_id;
	}	
	@Override
	public int process(Handler uiInterface, ReturnDataQueue queue) {
		UIShowData showData = new UIShowData();
		showData.setType(UIShowDataType.UPDATE_DS_CTRL_STATE);
		showData.setLabel(this.strLabel);

		// Order matters to the receiver: index 0 holds enable_ds_id and index 1 holds
		// disable_ds_id. An unset ID is added as a null element.
		Vector<String> vParam = new Vector<String>();
		vParam.add(this.enable_ds_id);
		vParam.add(this.disable_ds_id);	
		showData.setVectorValue(vParam);

		Message msg = Message.obtain();
		msg.what = 24;
		msg.obj = showData;
		uiInterface.sendMessage(msg);
  
		return 0;
	}
	
	/**
	 * Both setters trim whitespace; null passes through unchanged.
	 */
	public void setDisable_ds_id(String value) {
		this.disable_ds_id = value != null ? value.trim() : value;
	}
	public void setEnable_ds_id(String value) {
		this.enable_ds_id = value != null ? value.trim() : value;
	}	
}
