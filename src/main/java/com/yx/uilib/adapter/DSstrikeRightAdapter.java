/*
 * Lists data-stream entries with a checkbox and caption for choosing which streams are selected.
 * Tapping a row toggles the entry's drive-record flag and checkbox, adjusts a running count, and
 * posts message 1003 to the Handler. A new selection is refused with a toast once
 * DiagnosticStorage.currentPageIndex has reached 5. Child views are cached in a ViewHolder and
 * rebound on every getView call.
 */
package com.yx.uilib.adapter;

import android.content.Context;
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
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.utils.ToastUtils;

import java.util.List;

/**
 * 数据流点击条件选择适配器
 */
public  class  DSstrikeRightAdapter  extends BaseAdapter {
	private Context context;	//上下文
	private List<DataStreamInfo> lists;	//数据流信息列表
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * Starts at 0 whatever the entries' initial selection is, and moves by one per accepted
	 * toggle.
	 */
	private int account =0 ;//用于记录勾选的个数
	
	public DSstrikeRightAdapter(Context context, Handler handler, List<DataStreamInfo> lists) {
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
	   //加载数据
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder viewHolder = null;
	        if (convertView == null) {
	            viewHolder = new ViewHolder();
	            // New rows are inflated without attaching them to the parent; recycled rows keep
	            // their tagged holder.
	            convertView = inflater.inflate(R.layout.list_item_dsstrike, null, false);
	            viewHolder.ds_checkbox = (CheckBox) convertView.findViewById(R.id.ds_checkbox);
	            viewHolder.ds_content = (TextView) convertView.findViewById(R.id.ds_content);
	            viewHolder.ds_list_id = (LinearLayout) convertView.findViewById(R.id.ds_list_id);
	            convertView.setTag(viewHolder);
	        } else {
	        	viewHolder = (ViewHolder) convertView.getTag();
	        }
	        bindView(position, viewHolder);
	        return convertView;
	    }
	    //数据绑定
	    private void bindView(int position, final ViewHolder holder) {
	    	final DataStreamInfo dataStreamInfo = lists.get(position);
	    	holder.ds_content.setText(dataStreamInfo.getStrCaption());
	        // The checkbox is restored from the model on each bind because a recycled row still
	        // shows the previous item's check.
	        holder.ds_checkbox.setChecked(dataStreamInfo.isDriveRecordSel());
	        holder.ds_list_id.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) 
	            {  
	                // Deselecting is always allowed. Only the select branch checks the limit.
	                if (dataStreamInfo.isDriveRecordSel()) 
	                {
	                	holder.ds_checkbox.setChecked(false);
	                    dataStreamInfo.setDriveRecordSel(false);
	                    account --;
	                    
	                } else 
	                {
	                	// The limit reads the shared static DiagnosticStorage.currentPageIndex,
	                	// not account, and this adapter never changes that value. At index 5,
	                	// tapping an unselected row shows the "most five" toast and returns before
	                	// any state change or message.
	                	if(DiagnosticStorage.currentPageIndex>=5){
							ToastUtils.showToast(context, R.string.most_five);
							return;
						}else{
							 
							holder.ds_checkbox.setChecked(true);
		                	dataStreamInfo.setDriveRecordSel(true);
		                	account++;
						}
	                }
	                // Reached after a deselect or an accepted select. what 1003 tags the event,
	                // arg1 carries the count and obj the entry.
	                Message message = new Message();
					message.what = 1003;
					message.arg1 = account;
					message.obj = dataStreamInfo;
					handler.sendMessage(message);
	            }
	        });
	    }
	    //这里按需绑定控件
	    static class ViewHolder {
	        private CheckBox ds_checkbox;
	        private TextView ds_content;
	        private LinearLayout ds_list_id;
	        
	    }

}
