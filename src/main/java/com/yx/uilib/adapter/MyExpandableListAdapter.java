/*
 * Shows a two-level list of GroupInfo entries and their ChildInfo entries, each row with a caption
 * and a check box that mirrors the stored bChecked flag. Group and child positions index straight
 * into the lists, and ids are simply those positions. Tapping a group check box first sends a
 * select-group message with the position and new state while remote control is active, then sets
 * that group and all its children to the state and redraws. setAllChecked, setChildChecked,
 * setGroupChecked and setReverChecked change the flags only, so the caller must call
 * notifyDataSetChanged to show them.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.corelib.model.ChildInfo;
import com.yx.corelib.model.GroupInfo;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.uilib.R;

import java.util.List;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context = null;
	private List<GroupInfo> listGroups = null;

	private LayoutInflater inflater = null;
	/**
	 * Scratch reference that only setReverChecked writes while it walks the groups.
	 */
	private GroupInfo groupInfo;

	public MyExpandableListAdapter(Context contexts, List<GroupInfo> groups) {
		this.context = contexts;
		listGroups = groups;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Builds a full-width row 35 pixels tall, with 14sp left-aligned text and pixel padding of 40
	 * left, 8 top, 3 right and 3 bottom.
	 */
	public TextView buildTextView() {
		// 布局参数
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 35);
		TextView textView = new TextView(context);
		textView.setLayoutParams(params);
		textView.setTextSize(14);
		// 文本对其方式
		textView.setGravity(Gravity.LEFT);
		// 文本-----左上右下，像素
		textView.setPadding(40, 8, 3, 3);
		return textView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<ChildInfo> children = listGroups.get(groupPosition)
				.getListChildren();
		return children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.child_item, null);
		}
		TextView textChild = (TextView) view.findViewById(R.id.childText);
		textChild.setText(((ChildInfo) getChild(groupPosition, childPosition))
				.getStrCaption());

		CheckBox childbox = (CheckBox) view.findViewById(R.id.childCheckBox);
		// The check state is read from the model on every bind, so a recycled row never keeps the
		// previous child's state; child boxes get no listener here.
		childbox.setChecked(listGroups.get(groupPosition).getListChildren()
				.get(childPosition).isbChecked());
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listGroups.get(groupPosition).getListChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.group_item, null);
		}

		TextView textGroup = (TextView) view.findViewById(R.id.groupText);
		textGroup.setText(((GroupInfo) getGroup(groupPosition)).getStrCaption());

		// 设置箭头属性
		ImageView arrow = (ImageView) view.findViewById(R.id.foldarrow);
		// An expanded group shows the foldarrow_close image and a collapsed one shows
		// foldarrow_open.
		if (isExpanded)
			arrow.setImageDrawable(context.getResources().getDrawable(
					R.drawable.foldarrow_close));
		else
			arrow.setImageDrawable(context.getResources().getDrawable(
					R.drawable.foldarrow_open));

		final CheckBox groupbox = (CheckBox) view
				.findViewById(R.id.groupCheckBox);
		groupbox.setChecked(listGroups.get(groupPosition).isbChecked());
		// A new listener is set on each bind and captures the current groupPosition, so a recycled
		// row acts on the group it now shows.
		groupbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so this is the new state.
				Boolean selected = groupbox.isChecked();
				if (RemoteMessage.isControl()) {
					RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_STREAM_SELECT_GROUP);
					msg.setArg0(groupPosition);
					msg.setArg2(selected);
					msg.sendMsg();
				}
				setGroupChecked(groupPosition, selected);
				// 更新到界面
				notifyDataSetChanged();
			}
		});
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setAllChecked(boolean val) {
		int count = getGroupCount();
		for (int i = 0; i < count; i++)
			setGroupChecked(i, val);
	}

	public void setChildChecked(int groupPosition, int childPosition,
			boolean val) {
		int count = getGroupCount();
		// The pre-decrement makes this the same as groupPosition < count: with 3 groups, indexes 0
		// to 2 pass, and -1 or 3 are ignored without error.
		if ((groupPosition >= 0) && (groupPosition <= --count)) {
			count = getChildrenCount(groupPosition);
			if ((childPosition >= 0) && (childPosition <= --count)) {
				listGroups.get(groupPosition).getListChildren()
						.get(childPosition).setbChecked(val);
			}
		}
	}

	/**
	 * Sets the group and each of its children to val; an out-of-range position changes nothing.
	 */
	public void setGroupChecked(int groupPosition, boolean val) {
		int count = getGroupCount();
		if ((groupPosition >= 0) && (groupPosition <= --count)) {
			listGroups.get(groupPosition).setbChecked(val);
			List<ChildInfo> listChildren = listGroups.get(groupPosition)
					.getListChildren();
			for (int i = 0; i < listChildren.size(); i++)
				listChildren.get(i).setbChecked(val);
		}
	}

	/**
	 * Flips every group and every child on its own, so mixed states stay mixed: a checked group
	 * with one unchecked child becomes an unchecked group with that one child checked.
	 */
	public void setReverChecked() {
		int count = getGroupCount();
		for (int i = 0; i < count; i++) {
			groupInfo = (GroupInfo) getGroup(i);
			Boolean isCheck = groupInfo.isbChecked();
			groupInfo.setbChecked(!isCheck);
			List<ChildInfo> listChildren = groupInfo.getListChildren();
			for (int j = 0; j < listChildren.size(); j++) {
				isCheck = listChildren.get(j).isbChecked();
				listChildren.get(j).setbChecked(!isCheck);
			}
		}
	}
}
