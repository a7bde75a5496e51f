/*
 * Shows a plain list of strings using the list_item_stream row layout. getView inflates a row once
 * and caches its text view and checkbox in a tag-held ViewHolder. bindView writes the string and
 * hides the checkbox, since this list offers no selection.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yx.uilib.R;

import java.util.List;

public class RepairGuideAdapter extends BaseAdapter {
	/****************************** 变量声明 ***********************************/
	/*上下文-对象*/
	private Context context;
	/*数据列表*/
	private List<String> lists;
	/*布局-填充器*/
	private LayoutInflater inflater;

	/****************************** 构造函数 ***********************************/
	public RepairGuideAdapter(Context context, List<String> lists) {
		super();
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}
	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			/*获取列表Item*/
			convertView = inflater.inflate(R.layout.list_item_stream, null,false);
			holder.text = (TextView) convertView.findViewById(R.id.text_stream);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.stream_checkbox);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		/*绑定View数据*/
		bindView(position, holder);
		
		return convertView;
	}
	
	/****************************** 绑定View ***********************************/
	/**绑定View
	 * @param position  列表索引
	 * @param holder    视图内容持有者                                                */
	private void bindView(int position, ViewHolder holder) {
		String text = (String) getItem(position);
		// The layout includes a checkbox used by the selectable stream list. It is hidden on every
		// bind, so no row ever shows it here.
		holder.checkbox.setVisibility(View.GONE);
		holder.text.setText(text);
	}
	
	private class ViewHolder{
		private TextView text;
		private CheckBox checkbox;
	}
}
