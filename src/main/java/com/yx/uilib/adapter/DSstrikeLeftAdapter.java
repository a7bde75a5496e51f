/*
 * Lists data-stream entries with a checkbox, a name and a condition label, and lets the user
 * toggle each entry's drive-record selection. Tapping a row's container flips the checkbox and the
 * DataStreamInfo flag together and adjusts a running count. It then posts message 1001 with that
 * count and the entry to the supplied Handler. Tapping the condition label starts ConditionDialog
 * with the entry's ID. Child views are cached in a ViewHolder and rebound on every getView call.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.model.DataStreamInfo;
import com.yx.uilib.R;
import com.yx.uilib.customview.ConditionDialog;

import java.util.List;

public class DSstrikeLeftAdapter extends BaseAdapter
{
	private Context context;
	private List<DataStreamInfo> lists;
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * Changes by one per toggle and starts at 0 whatever the entries' initial selection is. It
	 * holds the net number of selections made through this adapter, so deselecting two preselected
	 * entries gives -2.
	 */
	private int account = 0;//该值用于记录用于显示个数
	
	public DSstrikeLeftAdapter(Context context, Handler handler, List<DataStreamInfo> lists) {
	        this.context = context;
	        this.handler = handler;
	        this.lists = lists;
	        inflater = LayoutInflater.from(context);
	    }
	 public int getCount() {
	    	return lists.size();
	    }

	    public Object getItem(int position) {
	    	return lists.get(position);
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * Reuses convertView when one is given and reads its ViewHolder from the tag. New rows are
	     * inflated without attaching them to the parent.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder viewHolder = null;
	        if (convertView == null) {
	            viewHolder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.item_ds_condition, null, false);
	            viewHolder.ds_checkbox = (CheckBox) convertView.findViewById(R.id.ds_checkbox);
	            viewHolder.ds_name = (TextView) convertView.findViewById(R.id.ds_name);
	            viewHolder.dtc_condition = (TextView) convertView.findViewById(R.id.dtc_condition);
	            viewHolder.ds_list_condition =(LinearLayout) convertView.findViewById(R.id.ds_list_condition);
	            convertView.setTag(viewHolder);
	        } else {
	        	viewHolder = (ViewHolder) convertView.getTag();
	        }
	        bindView(position, viewHolder);
	        return convertView;
	    }

	    private void bindView(int position, final ViewHolder holder) 
	    {
			final DataStreamInfo dataStreamInfo = lists.get(position);
			holder.ds_name.setText(dataStreamInfo.getStrCaption());//设置数据流的名字
			//设置数据流参数里的条件做判断的值
			if(dataStreamInfo.getDsConditition()!=null&&dataStreamInfo.getDsConditition().strConditition != null)
			{
				holder.dtc_condition.setText(dataStreamInfo.getDsConditition().strConditition);
			}else{
				// The placeholder text is used when either the condition object or its text is
				// null. Setting it on every bind stops a recycled row from showing another entry's
				// condition.
				holder.dtc_condition.setText(context.getResources().getString(R.string.ds_strike_condition));
			}
			holder.ds_checkbox.setChecked(dataStreamInfo.isDriveRecordSel());//设置列表框是否被勾选
			//条件列表点击事件
			holder.ds_list_condition.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// The new state is decided from the model flag, not the checkbox, so view and
					// model stay in step. The listener is replaced on every bind, so it always
					// refers to the entry at the current position.
					if (dataStreamInfo.isDriveRecordSel()) 
					{
						holder.ds_checkbox.setChecked(false);
						dataStreamInfo.setDriveRecordSel(false);
						account--;
	                    
	                } else 
	                {
	                	holder.ds_checkbox.setChecked(true);
	                	dataStreamInfo.setDriveRecordSel(true);
	                	account++;
	                }
					
					// Sent on every toggle, in either direction. what 1001 identifies the event to
					// the handler, arg1 carries the running count and obj the toggled entry.
					Message message = new Message();
					message.what = 1001;
					message.arg1 = account;
					message.obj = dataStreamInfo;
					handler.sendMessage(message);
				}
			});
			//参数点击事件
			holder.dtc_condition.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The entry's ID goes to ConditionDialog under the "optionDsId" extra, and the
					// dialog is started as an activity from the adapter's context.
					String strID = dataStreamInfo.getStrID();
					Intent dialog_intent =new Intent();
					dialog_intent.putExtra("optionDsId", strID);
					dialog_intent.setClass(context, ConditionDialog.class);
					context.startActivity(dialog_intent);
				}
			});
	    }

	    /**
	     * Holds the row's child views so recycled rows skip view lookups.
	     */
	    static class ViewHolder 
	    {
	        private TextView ds_name;
	        private TextView dtc_condition;
	        private CheckBox ds_checkbox;
	        private LinearLayout ds_list_condition;
	    }
	
}
