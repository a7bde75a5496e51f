/*
 * Groups integer message codes for data-stream view updates.
 */
package com.yx.uilib.datastream;

public class DataStreamConstant {
	
	public class UpdateView{
		//更新数据流view
		public final static int MSG_DELETE_GROUP = 0;
		public final static int MSG_COLLAPSE_GROUP = 1;
		public final static int MSG_SELECT_GROUP = 2;
	}
	
}
