/*
 * Pushes a caption with a colour and a bold flag to the UI. process posts message 22 of type
 * UPDATE_REAL_STATE_VALUE and returns 0 without reading the queue.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.model.UIShowData;

import java.util.Vector;

public class UpdateRealStateValueStep extends StepInfo implements FunctionStep{
	public String caption;
	/**
	 * Defaults to "0" and keeps its last value when setColor receives null, so the vector never
	 * carries a null colour.
	 */
	public String color = "0";
	public boolean isbold;
	
	public String getCaption() {
		return caption;
	}
	public String getColor() {
		return color;
	}
	public boolean isbold() {
		return isbold;
	}
	
	@Override
	public int process(Handler uiInterface, ReturnDataQueue queue) {
		UIShowData showData = new UIShowData();
		showData.setType(UIShowDataType.UPDATE_REAL_STATE_VALUE);
		showData.setLabel(this.strLabel);

		// The vector has a fixed three-item order: caption, colour, then the bold flag as the
		// literal "TRUE" or "FALSE".
		Vector<String> vParam = new Vector<String>();
		vParam.add(this.caption);
		vParam.add(this.color);
		vParam.add(this.isbold ? "TRUE" : "FALSE");
		
		showData.setVectorValue(vParam);

		Message msg = Message.obtain();
		msg.what = 22;
		msg.obj = showData;
		uiInterface.sendMessage(msg);
  
		return 0;
	}
	
	
	public void setCaption(String value) {
		this.caption = value != null ? value.trim() : value;
	}

	public void setColor(String color) {
		if(null!=color){
		this.color = color.trim();
		}
	}
	public void setIsbold(boolean bold) {
		this.isbold = bold;
	}
}
