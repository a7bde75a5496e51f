/*
 * Shows RepairGuideBean entries in list_item_stream rows, each with a caption, a checkbox
 * mirroring isIscheck() and a caption colour chosen by isTextColorChange(). Tapping the row
 * toggles the bean's check flag locally, unless RemoteMessage.isControl() is true. In that case
 * the tap instead shows a wait dialog and sends the position as a remote select request.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.uilib.R;
import com.yx.uilib.repairguide.RepairGuideBean;
import com.yx.uilib.repairguide.RepairGuideStreamActivity;
import com.yx.uilib.utils.DlgUtils;

import java.util.List;

public class RepairGuideStreamAdapter extends BaseAdapter {
	/****************************** 变量声明 ***********************************/
	/*上下文-对象*/
	private Context context;
	/*数据列表*/
	private List<RepairGuideBean> lists;
	/*填充器*/
	private LayoutInflater inflater;

	/****************************** 构造函数 ***********************************/
	public RepairGuideStreamAdapter(RepairGuideStreamActivity context, List<RepairGuideBean> lists) {
	
		this.context = context;
		this.lists = lists;
		this.inflater = LayoutInflater.from(context);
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
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.list_item_stream, null,false);
			holder.text = (TextView) convertView.findViewById(R.id.text_stream);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.stream_checkbox);
			holder.stream_list_id = (RelativeLayout) convertView.findViewById(R.id.stream_list_id);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		bindView(position,holder);
		
		return convertView;
	}
	
	
	private void bindView(final int position,final ViewHolder holder) {

		final RepairGuideBean bean = lists.get(position);
		holder.text.setText(bean.getCaption());
		// The checkbox is reset from the bean on each bind, so a recycled row reflects this bean
		// and not the previous one.
		holder.checkbox.setChecked(bean.isIscheck());
		
		// A new listener is set on each bind, capturing this position, holder and bean.
		holder.stream_list_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In remote-control mode the local flag and checkbox are left untouched. The
				// request carries only the position index (arg0), so the receiving side must hold
				// the same list order.
				if (RemoteMessage.isControl()){
					DlgUtils.showWritDlg(context);
					RemoteMessage msg = new RemoteMessage(RemoteConstant.REQUEST_SELECT_DATASTREAN_ITEM);
					msg.setArg0(position);
					msg.sendMsg();
					return;
				}
				// The bean and the checkbox are updated together, keeping the checked state
				// correct when the row is later rebound from the bean.
				if(bean.isIscheck()){
					holder.checkbox.setChecked(false);
					bean.setIscheck(false);
				}else{
					holder.checkbox.setChecked(true);
					bean.setIscheck(true);
				}
				
			}
		});
		// Both colours are set explicitly so that recycled rows drop a red caption from an earlier
		// item.
		if(bean.isTextColorChange()){
			holder.text.setTextColor(context.getResources().getColor(R.color.red_color));
		}else{
			holder.text.setTextColor(context.getResources().getColor(R.color.gray_normal));
		}
		
	}
	
	
	static class ViewHolder{
		private TextView text;
		private CheckBox checkbox;
		private RelativeLayout stream_list_id;
	}
}
