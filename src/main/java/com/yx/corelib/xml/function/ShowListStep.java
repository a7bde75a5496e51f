/*
 * Shows a list of rows on the UI and waits for one reply. process packs the step type, label, rows
 * and the owning function unit's ID into a UIShowData and posts it to the UI Handler as message 4.
 * It then reads one reply from the ReturnDataQueue and turns it into a result code. The rows come
 * from setRowList.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.xml.control.RowInfo;

import java.util.List;

// 显示列表
public class ShowListStep extends StepInfo implements FunctionStep {
	private List<RowInfo> listRow;

	/**
	 * Returns null for any index outside 0..size-1; with three rows, index 3 or -1 gives null.
	 */
	public RowInfo getRowInfoByIndex(int index) {
		int nSize = listRow.size();
		if (index < 0 || index > (nSize - 1)) {
			return null;
		}
		return listRow.get(index);
	}

	public List<RowInfo> getRowList() {
		return listRow;
	}

	@Override
	public int process(Handler uiInterface, ReturnDataQueue queue) {
		
		UIShowData showData = new UIShowData();
		showData.setType(nStepType);
		showData.setLabel(strLabel);
		showData.setRowInfo(this.listRow);
		showData.setFunctionUnitId(this.getFunctionUnit().getStrId());
		
		
		Message msg = Message.obtain();
		msg.what = 4;
		msg.obj = showData;
		uiInterface.sendMessage(msg);
		// 主线程等待返回
		UIReturnData uiReturnData = queue.getReturnData();
		// The result is 1 only when the reply's first value is exactly "onResume". A null reply,
		// an empty value list or any other first value falls through to 0.
		if (uiReturnData != null) {
		if (uiReturnData.getVectorValue().size() > 0) {
				String strValue = uiReturnData.getVectorValue().get(0);
				if (strValue.equals("onResume")) {
					return 1;
				}
			}
		}
		
		
		return 0;
	}

	public void setRowList(List<RowInfo> value) {
		this.listRow = value;
	}
}
