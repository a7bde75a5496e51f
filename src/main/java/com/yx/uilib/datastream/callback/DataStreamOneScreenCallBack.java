/*
 * Defines the listener a replay engine calls with each screen of RecoedBean records and its time
 * in seconds, plus an integer error-state callback.
 */
package com.yx.uilib.datastream.callback;

import com.yx.uilib.datastream.bean.RecoedBean;

import java.util.List;

public interface DataStreamOneScreenCallBack {

	// 接受本次屏的数据
	void onOneScreenDataUpdate(double second,List<RecoedBean> oneScreenBean);

	void onFileErrorState(int nState);
}
