/*
 * Collects data stream IDs from a ListView's adapter into a Vector and hands it to a UIReturnData.
 * readAll takes every adapter item. isReadDataStream takes a window of at most STREAM_NUM visible
 * rows, and successive calls move that window down the visible rows, wrapping back to the first
 * visible one. Both methods first install a scroll listener and return false while the list is
 * flinging or when no ID was collected. Adapter items must be DataStreamInfo instances.
 */
package com.yx.uilib.datastream.engine;

import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.yx.corelib.util.LogUtil;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;

import java.util.Vector;

/**
 * 读取数据流项函数
 * 
 */
public class ReadDateStreamItems {
	private final static int STREAM_NUM = 6; // 一个发送命令包可读取的数据项数目的最大值

	private Vector<String> dvecValue;   // 读取项的所有值

	/**
	 * Starts one window above 0, so the first window begins at index 0 when row 0 is visible.
	 */
	private int nTopIndex = -STREAM_NUM; // 数据流数据表格显示的最顶层数据项的下标
	private int nBottomIndex = 0; // 数据流数据表格显示的最底层数据项的下标
	private int nAdpterItemCount = 0; // 适配器中所有数据流数据值的个数
	private boolean mScrolling = false;	// 记录数据流数据表格是否正在滚动
	
	public ReadDateStreamItems() {
		
	}
	
	/**
	 * 私有函数，计算数据流数据表格显示的最顶层和最底层数据项的下标
	 * 
	 * @param listView
	 *            数据流列表
	 */
	private void calculateTopBottomIndex(ListView listView) {
		// With rows 0 to 9 visible, successive calls give windows 0–5, 6–9, then 0–5 again,
		// because a next top outside the visible rows falls back to the first visible row.
		int nTempTopValue = nTopIndex + STREAM_NUM;
		int nFirstPos = listView.getFirstVisiblePosition();
		int nLastPos = listView.getLastVisiblePosition();
		nTopIndex = (nTempTopValue <= nLastPos) ? nTempTopValue : nFirstPos;

		if ((nTempTopValue >= nFirstPos) && (nTempTopValue <= nLastPos)) {
			nTopIndex = nTempTopValue;
		} else {
			nTopIndex = nFirstPos;
		}

		int nTempBottom = nTopIndex + STREAM_NUM - 1;
		nBottomIndex = (nTempBottom <= nLastPos) ? nTempBottom : nLastPos;
		
		LogUtil.debug("streamIdx", "top="+nTopIndex+" bottom="+nBottomIndex);

	}

	/**
	 * 数据流数据表格是否滚动
	 * 
	 * @param listView
	 *            所有数据流对象列表
	 */
	private void isScrolling(ListView listView) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			/** 滑动状态改变时触发 */
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a fling counts as scrolling. Any other state clears the flag and, under
				// remote control, sends the first visible position as a CONTROL_STREAM_SLIDING
				// message.
				if (scrollState == SCROLL_STATE_FLING) {
					mScrolling = true;
				} else {
					mScrolling = false;
					
					if(RemoteMessage.isControl()){
						// 通知远端列表滑动位置
						RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_STREAM_SLIDING);
						msg.setArg0(view.getFirstVisiblePosition());
						msg.sendMsg();
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
	}

	/**
	 * 读取数据流所有项
	 * 
	 * @param listView
	 *            数据流列表
	 * @param adapter
	 *            数据流适配器
	 * @return 是否准备好
	 */
	public boolean readAll(ListView listView, Adapter adapter, UIReturnData uiReturnData) {
		isScrolling(listView);

		if (mScrolling) {
			return false;
		}
		nAdpterItemCount = adapter.getCount();
		dvecValue = new Vector<String>();
		for (int i = 0; i < nAdpterItemCount; ++i) {
			DataStreamInfo info = (DataStreamInfo) adapter.getItem(i);
			dvecValue.add(info.getStrID());
		}
		
		if( dvecValue.size() > 0 ) {
			uiReturnData.setVectorValue(dvecValue);
			return true;
		}
		return false;
	}
	
	/**
	 * 读取数据流项
	 * 
	 * @param listView
	 *            数据流列表
	 * @param adapter
	 *            数据流适配器
	 * @return 是否准备好
	 */
	public boolean isReadDataStream(ListView listView, Adapter adapter, UIReturnData uiReturnData) {
		isScrolling(listView);

		if (mScrolling) {
			return false;
		}
		nAdpterItemCount = adapter.getCount();
		calculateTopBottomIndex(listView);
		int min = nTopIndex;
		int max = nBottomIndex;
		int nItemCount = max - min + 1;

		// STREAM_NUM * 10 / 3 is 20 in integer arithmetic. An empty or inverted window returns
		// false without touching uiReturnData.
		if (STREAM_NUM * 10 / 3 < nItemCount || 0 >= nItemCount) {
			return false;
		}

		// Clamps the window to the adapter's range, so a list shorter than the window reads only
		// existing items.
		min = (0 > min) ? 0 : min;
		max = (nAdpterItemCount <= max) ? nAdpterItemCount - 1 : max;
		dvecValue = new Vector<String>();

		for (; min <= max; ++min) {
			DataStreamInfo temp = (DataStreamInfo) adapter.getItem(min);
			dvecValue.add(temp.getStrID());
		}
		
		if( dvecValue.size() > 0 ) {
			uiReturnData.setVectorValue(dvecValue);
			return true;
		}
		return false;
	}
	
}
