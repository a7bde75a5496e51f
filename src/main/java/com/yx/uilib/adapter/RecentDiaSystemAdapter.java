/*
 * Shows RecentSystemBean entries (name, time, caption path) in gridview_item_diasystem cells,
 * using a tag-cached ViewHolder that bindView fills. deleAllSystemInfo removes every shown entry
 * through DiaSystemDao, then empties the list and refreshes the view.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.uilib.R;
import com.yx.uilib.db.bean.RecentSystemBean;
import com.yx.uilib.db.dao.DiaSystemDao;

import java.util.List;

public class RecentDiaSystemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list reference is stored as given, so clearing it in deleAllSystemInfo also
	 * empties the caller's list.
	 */
	private List<RecentSystemBean> lists;
	public RecentDiaSystemAdapter(Context context,
			List<RecentSystemBean> lists) {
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
		ViewHolder holder ;
		if(convertView == null) {
			holder = new ViewHolder() ;
			convertView = inflater.inflate(R.layout.gridview_item_diasystem, null,false) ;
			holder.system_name = (TextView) convertView.findViewById(R.id.system_name);
			holder.system_time = (TextView) convertView.findViewById(R.id.system_time);
			holder.system_path = (TextView) convertView.findViewById(R.id.system_path);
			convertView.setTag(holder) ;
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position,holder);
		return convertView;
	}
	private void bindView(int position, ViewHolder holder) {
		RecentSystemBean recentSystemBean = lists.get(position);
		holder.system_name.setText(recentSystemBean.getSysName());
		holder.system_time.setText(recentSystemBean.getSysTime());
		holder.system_path.setText(recentSystemBean.getCaptionPath());
	}
	
	/**
	 * 删除所有最近一键故障诊断信息
	 */
	public void deleAllSystemInfo(){
		// The entries are handed to the DAO before clear() runs. Clearing first would pass it an
		// empty list.
		new DiaSystemDao(context).deleteAllSystemInfo(lists);
		lists.clear();
		// Without this notification the view would keep showing rows for entries that no longer
		// exist in the list.
		notifyDataSetChanged();
	}
	
	private class ViewHolder{
		private TextView system_name;
		private TextView system_time;
		private TextView system_path;
	}
}
