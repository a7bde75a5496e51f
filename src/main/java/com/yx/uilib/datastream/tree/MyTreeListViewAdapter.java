/*
 * Renders the two row kinds of the data stream selection tree: group rows (node type 0) with an
 * expand arrow, a checkbox and a delete icon, and data stream rows (type 1) that show up to two
 * option items side by side. Both row builders reuse inflated views through holder objects stored
 * as view tags. Tapping an option item toggles it on the node and sends a RemoteMessage when
 * RemoteMessage.isControl() is true. It then records the item in the base adapter's key set and
 * refreshes the list, and each rebind reads the selection back from that set.
 */
package com.yx.uilib.datastream.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.model.OptionItem;
import com.yx.uilib.R;

import java.util.List;

/**
 * Binds group rows through ViewHolder and data stream rows through DSViewHolder. The key set and
 * mInflater come from TreeListViewAdapter, whose getView calls these two methods according to row
 * type.
 */
public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

	public MyTreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isHide) {
		super(mTree, context, datas, defaultExpandLevel, isHide);
	}

	/**
	 * 得到普通的缓存视图
	 */
	@Override
	public View getConvertView(final Node node, int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Child views are inflated and looked up only once per recycled row; later calls fetch the
		// same holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_ds_select, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
			viewHolder.select_gp_delete = (ImageView) convertView.findViewById(R.id.select_gp_delete);
			viewHolder.label = (TextView) convertView.findViewById(R.id.id_treenode_name);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.id_treeNode_check);
			viewHolder.rl_select = (RelativeLayout) convertView.findViewById(R.id.rl_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (node.getSelfGroup()) {
//			自建数据流分组
			viewHolder.select_gp_delete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.select_gp_delete.setVisibility(View.INVISIBLE);
		}
		// The text label beside the delete icon always takes the icon's visibility, so both appear
		// only for self-built groups.
		convertView.findViewById(R.id.select_gp_delete_word).setVisibility(viewHolder.select_gp_delete.getVisibility());
		// setNodeIcon stores -1 for nodes without children, so such rows hide the arrow and use a
		// different background color.
		if (node.getIcon() == -1)
		{
			viewHolder.icon.setVisibility(View.INVISIBLE);
			viewHolder.rl_select.setBackgroundResource(R.color.copyright_color);
		}
		else
			{
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.rl_select.setBackgroundResource(R.color.border_color);

			viewHolder.icon.setImageResource(node.getIcon());
		}
		if (node.isHideChecked())
			viewHolder.checkBox.setVisibility(View.GONE);
		else {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			setCheckBoxBg(viewHolder.checkBox, node.isChecked());
		}

		viewHolder.label.setText(node.getName());

		return convertView;
	}

	private void setCheckBoxBg(CheckBox checkBox, boolean isChecked) {
		if(isChecked) {
			checkBox.setBackgroundResource(R.drawable.dx_checkbox_on);
		} else {
			checkBox.setBackgroundResource(R.drawable.dx_checkbox_off);
		}

	}

	/**
	 * 得到系统数据流的缓冲视图
	 */
	@Override
	public View getDSConvertView(final Node node, int position, View convertView, ViewGroup parent) {
		final DSViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_ds_double, parent, false);
			viewHolder = new DSViewHolder();
			viewHolder.ll_select_ds1 = (LinearLayout) convertView.findViewById(R.id.ll_select_ds1);
			viewHolder.ll_select_ds2 = (LinearLayout) convertView.findViewById(R.id.ll_select_ds2);
			viewHolder.checkBox1 = (CheckBox) convertView.findViewById(R.id.cb_select_ds1);
			viewHolder.checkBox2 = (CheckBox) convertView.findViewById(R.id.cb_select_ds2);
			viewHolder.textview1 = (TextView) convertView.findViewById(R.id.tv_select_1);
			viewHolder.textview2 = (TextView) convertView.findViewById(R.id.tv_select_2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DSViewHolder) convertView.getTag();
		}

		// A recycled row may have had its second column hidden by a one-item node, so all four
		// views are made visible again before binding.
		viewHolder.checkBox1.setVisibility(View.VISIBLE);
		viewHolder.checkBox2.setVisibility(View.VISIBLE);
		viewHolder.textview1.setVisibility(View.VISIBLE);
		viewHolder.textview2.setVisibility(View.VISIBLE);

		if (node.getDSdatas() == null) {
			return convertView;
		}
		final int dataSize = node.getDSdatas().size();

		// setChecked first copies each item's selected flag from the base adapter's key set, so
		// the backgrounds below show the stored selection rather than whatever the item held
		// before.
		if (dataSize == 2) {
			OptionItem item1 = node.getDSdatas().get(0);
			OptionItem item2 = node.getDSdatas().get(1);

			setChecked(item1);
			setChecked(item2);
			viewHolder.textview1.setText(item1.getName());
			viewHolder.textview2.setText(item2.getName());

			setCheckBoxBg(viewHolder.checkBox1, item1.isSelected());
			setCheckBoxBg(viewHolder.checkBox2, item2.isSelected());
		} else if (dataSize == 1) {
			OptionItem item = node.getDSdatas().get(0);
			setChecked(item);
			viewHolder.checkBox2.setVisibility(View.INVISIBLE);
			viewHolder.textview2.setVisibility(View.INVISIBLE);
			viewHolder.textview1.setText(item.getName());

			setCheckBoxBg(viewHolder.checkBox1, item.isSelected());
		}

			// Order matters on click: the toggle is written to the item, then addOrRemove stores
			// it in the key set, then the refresh rebinds. Because rebinding calls setChecked,
			// leaving out addOrRemove would undo the toggle on screen. Arg1 is the node id as a
			// string, arg2 the new state and arg3 the column index.
			viewHolder.ll_select_ds1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TreeHelper.setNodeDSChecked(node, 0, !node.getDSdatas().get(0).isSelected());
					if (RemoteMessage.isControl()) {
						RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_DATASTREAM_SELECT_ITEM);
						msg.setArg1(node.getId() + "");
						msg.setArg2(node.getDSdatas().get(0).isSelected());
						msg.setArg3(0);
						msg.sendMsg();
					}
					addOrRemove(node.getDSdatas().get(0));
					MyTreeListViewAdapter.this.notifyDataSetChanged();

				}
			});

			// A recycled view keeps its old listener, so one-item rows clear it; otherwise a tap
			// would call get(1) on a one-item list and throw.
			if (dataSize == 1) {
				viewHolder.ll_select_ds2.setOnClickListener(null);
			} else {
				viewHolder.ll_select_ds2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TreeHelper.setNodeDSChecked(node, 1, !node.getDSdatas().get(1).isSelected());
						if (RemoteMessage.isControl()) {
							RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_DATASTREAM_SELECT_ITEM);
							msg.setArg1(node.getId() + "");
							msg.setArg2(node.getDSdatas().get(1).isSelected());
							msg.setArg3(1);
							msg.sendMsg();
						}
						addOrRemove(node.getDSdatas().get(1));
						MyTreeListViewAdapter.this.notifyDataSetChanged();
					}
				});
			}


		return convertView;
	}




	private final class ViewHolder {
		ImageView icon;
		TextView label;
		CheckBox checkBox;
		ImageView select_gp_delete;
		RelativeLayout rl_select;
	}

	private final class DSViewHolder {
		LinearLayout ll_select_ds1;
		LinearLayout ll_select_ds2;
		CheckBox checkBox1;
		CheckBox checkBox2;
		TextView textview1;
		TextView textview2;
	}

	/**
	 * Rebuilds all nodes from datas and redraws. Selections survive because update() reapplies the
	 * key set, but expansion toggled on the old nodes is lost.
	 */
	public void updateNode(){
		update();
		notifyDataSetChanged();
	}

}
