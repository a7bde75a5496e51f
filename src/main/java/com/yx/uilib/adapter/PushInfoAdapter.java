/*
 * Shows PushBean entries in push_info_item rows with title, caption and date time. A ViewHolder
 * stored as the row tag caches the views across recycling. getState() chooses the styling: "0"
 * gives black text with the view_push marker visible, and any other value gives gray text with the
 * marker invisible.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.uilib.R;
import com.yx.uilib.db.bean.PushBean;

import java.util.List;

public class PushInfoAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<PushBean> datas;
	
	public PushInfoAdapter(Context context,List<PushBean> list){
		this.context=context;
		this.datas=list;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.push_info_item, null);
			holder.push_title = (TextView) convertView.findViewById(R.id.push_title);
			holder.push_caption = (TextView) convertView.findViewById(R.id.push_caption);
			holder.push_datetime= (TextView) convertView.findViewById(R.id.push_datetime);
			holder.view_push = convertView.findViewById(R.id.view_push);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		PushBean pushBean = datas.get(position);
		// Both branches set every colour and the marker visibility, so a recycled row never keeps
		// styling from its previous item. A null state falls into the gray branch because the
		// comparison is made on the literal.
		if("0".equals(pushBean.getState())){
			holder.push_title.setTextColor(Color.BLACK);
			holder.push_caption.setTextColor(Color.BLACK);
			holder.push_datetime.setTextColor(Color.BLACK);
			holder.view_push.setVisibility(View.VISIBLE);
		}else{
			holder.push_title.setTextColor(Color.GRAY);
			holder.push_caption.setTextColor(Color.GRAY);
			holder.push_datetime.setTextColor(Color.GRAY);
			holder.view_push.setVisibility(View.INVISIBLE);
		}
		holder.push_title.setText(pushBean.getTitle());
		holder.push_caption.setText(pushBean.getCaption());
		holder.push_datetime.setText(pushBean.getDatetime());
		return convertView;
	}
	public class ViewHolder{
		private TextView push_title;
		private TextView push_caption;
		private TextView push_datetime;
		private View view_push;
	}
}
