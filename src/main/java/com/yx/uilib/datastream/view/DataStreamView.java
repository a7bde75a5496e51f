/*
 * Builds the selectable data stream tree: each group becomes a DsGroupItem whose content layout
 * receives the group's own streams, mColumn per row, followed by its subgroups, handled
 * recursively. Every created item is stored in mGroupViewMap or mStreamViewMap under its bean id,
 * so later check, collapse and visibility calls can find it. Clicking a stream forwards the
 * selection as a remote message when in control mode, toggles the bean, and refreshes the item
 * from the bean's checked state.
 */
package com.yx.uilib.datastream.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.model.datastream.DataStreamBean;
import com.yx.corelib.model.datastream.DataStreamGroupBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class DataStreamView {
	private Context mContext;
	private Handler mHandler;
	/**
	 * Keyed by each bean's getId(), not by the map key the item is given; a repeated id overwrites
	 * the earlier entry, so only the last view stays reachable.
	 */
	private Map<String, View> mGroupViewMap;
	private Map<String, View> mStreamViewMap;
	private int mColumn = 2;

	public DataStreamView(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		this.mStreamViewMap = new HashMap<String, View>();
		this.mGroupViewMap = new HashMap<String, View>();
	}

	public Map<String, View> getmGroupViewMap() {
		return mGroupViewMap;
	}

	public Map<String, View> getmStreamViewMap() {
		return mStreamViewMap;
	}

	/**
	 * 构造DataStream
	 */
	private void beforeCreateStreamView(Map<Integer, DataStreamBean> streams,
			LinearLayout contentView) {
		Iterator<Entry<Integer, DataStreamBean>> it;

		if (null == streams || streams.size() <= 0)
			return;
		it = streams.entrySet().iterator();

		// 该组数据流需要多少行
		int layoutCount = (int) ((double) (streams.size())
				/ (double) (mColumn) + 0.5);
		for (int i = 0; i < layoutCount; i++) {
			LinearLayout innerLayout = new LinearLayout(mContext);
			innerLayout.setOrientation(LinearLayout.HORIZONTAL);
			innerLayout.setBackgroundColor(Color.WHITE);// 背景
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(1, 1, 1, 1);
			// 一行之中可以拥有多列
			for (int j = 0; j < mColumn; j++) {
				// The iterator is shared across rows, so the last row may hold fewer items; 5
				// streams fill rows of 2, 2 and 1.
				if (it.hasNext()) {
					Entry<Integer, DataStreamBean> e = it.next();
					final DataStreamBean ds = e.getValue();
					createStreamView(e.getKey(), ds, innerLayout);
				}
			}
			contentView.addView(innerLayout, params);
		}
	}

	/**
	 * 构建分组View, 返回其内容布局
	 */
	private LinearLayout createGroupView(String id, DataStreamGroupBean dsg,
			LinearLayout contenView, int type) {
		DsGroupItem groupItem = new DsGroupItem(mContext, mHandler);
		// Groups of type 0 hide the delete control; every other type shows it.
		if (dsg.getType() == 0) {
			groupItem.setDeleteVisible(false);
		} else {
			groupItem.setDeleteVisible(true);
		}
		groupItem.setGroupCaption(dsg.getCaption());
		groupItem.setKey(id);
		groupItem.setGroupCollapse(dsg.isCollap());
		groupItem.setChecked(dsg.isChecked());
		// The map uses the bean id, while setKey above uses the key from the caller's map.
		mGroupViewMap.put(dsg.getId(), groupItem);

		LinearLayout.LayoutParams lparams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Left padding is 30 (converted by AppUtils.pxToDp) times type, so type 0 has no indent;
		// createSubView passes type on unchanged, so all deeper levels share one indent.
		groupItem.getmHead().setPadding(
				AppUtils.pxToDp(mContext, 30.0f) * type,
				AppUtils.pxToDp(mContext, 3.0f),
				0,
				AppUtils.pxToDp(mContext, 3.0f));
		contenView.addView(groupItem, lparams);
		// Callers put the group's children into this content layout, not into the group item
		// itself.
		return groupItem.getmContent();
	}

	/**
	 * 构建单个数据流项
	 */
	private void createStreamView(int id,
			final DataStreamBean dataStreamButton, LinearLayout head) {
		DsStreamItem streamItem = new DsStreamItem(mContext, mHandler);
		streamItem.setGroupCaption(dataStreamButton.getCaption());
		streamItem.setKey(id);
		// The item's initial checked look comes from the bean.
		streamItem.update(dataStreamButton.isChecked());
		streamItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickDataStreamItem(dataStreamButton);
			}
		});
		mStreamViewMap.put(dataStreamButton.getId(), streamItem);
		// A weight of 1.0 makes the columns in a row share its width equally.
		head.addView(streamItem, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
	}

	/** 根据组构造一个View */
	private void createSubView(DataStreamGroupBean dataStream,
			LinearLayout parentView, int type) {
		Map<String, DataStreamGroupBean> subGroup = dataStream.getSubGroup();
		// A group's own streams are added before its subgroups, so they appear above them.
		beforeCreateStreamView(dataStream.getSubDataStrea(), parentView);
		if (null != subGroup && subGroup.size() > 0) {
			Iterator<Entry<String, DataStreamGroupBean>> it = subGroup
					.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, DataStreamGroupBean> entry = it.next();
				DataStreamGroupBean subDsg = entry.getValue();
				LinearLayout content = createGroupView(entry.getKey(), subDsg,
						parentView, type);
				createSubView(subDsg, content, type);
			}
		}
	}

	/**
	 * 构建自定义分组
	 */
	public void addCustomGroup(DataStreamGroupBean dataStream,
			LinearLayout presetGroup) {
		// Type 0 keeps the added custom group and its whole subtree without indent.
		createSubView(dataStream, presetGroup, 0);
	}

	/** 创建dataStream选择View **/
	public void createDataStreamSelectView(
			Map<String, DataStreamGroupBean> customGroup,
			LinearLayout layoutList) {
		// Old views are removed before the empty check, so an empty or null map leaves the list
		// empty.
		layoutList.removeAllViews();
		if (null == customGroup || customGroup.size() <= 0)
			return;
		Iterator<Entry<String, DataStreamGroupBean>> it = customGroup
				.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, DataStreamGroupBean> data = it.next();
			DataStreamGroupBean dsg = data.getValue();
			LinearLayout parentView = createGroupView(data.getKey(), dsg,
					layoutList, 0);
			// Top-level groups get no indent, and everything under them is indented one step.
			createSubView(dsg, parentView, 1);
		}
	}

	public void onClickDataStreamItem(DataStreamBean data) {
		// The selection is forwarded before the local toggle runs.
		if (RemoteMessage.isControl()) {
			RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_DATASTREAM_SELECT_ITEM);
			msg.setArg4(data.getId());
			msg.sendMsg();
		}
		data.onClick();
		// The item is refreshed from the bean after onClick, so it shows whatever state the bean
		// ends up in.
		DsStreamItem value = (DsStreamItem) mStreamViewMap.get(data.getId());
		if (null != value)
			value.update(data.isChecked());
	}

	/** 根据Id设置单项item的勾选 **/
	public void setDataStreamCheck(String dataStreamId, boolean check) {
		DsStreamItem value = (DsStreamItem) getmStreamViewMap().get(
				dataStreamId);
		if (null != value)
			value.update(check);
	}

	/** 根据Id设置组的勾选 **/
	public void setGroupCheck(String groupId, boolean check) {
		// The id must be registered: unlike setDataStreamCheck, there is no null check, so an
		// unknown id throws NullPointerException; the two methods below behave the same way.
		DsGroupItem value = (DsGroupItem) getmGroupViewMap().get(groupId);
		value.setChecked(check);
	}

	/** 根据Id设置组的收缩 **/
	public void setGroupCollapse(String groupId, boolean collap) {
		DsGroupItem value = (DsGroupItem) getmGroupViewMap().get(groupId);
		value.setGroupCollapse(collap);
	}

	/** 根据Id隐藏组 **/
	public void setGroupVisible(String parentId, boolean visi) {
		DsGroupItem value = (DsGroupItem) getmGroupViewMap().get(parentId);
		value.setVisibility(visi ? View.VISIBLE : View.GONE);
	}

	/**
	 * Replaces the lookup map; views created afterwards are stored in the new map, and the old
	 * entries are no longer reachable from here.
	 */
	public void setmGroupViewMap(Map<String, View> mGroupViewMap) {
		this.mGroupViewMap = mGroupViewMap;
	}

	public void setmStreamViewMap(Map<String, View> mStreamViewMap) {
		this.mStreamViewMap = mStreamViewMap;
	}
}
