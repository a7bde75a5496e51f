/*
 * Lists DTC entries with a checkbox, caption and description for choosing which codes are
 * selected. Each accepted toggle updates the checkbox and the DTC flag together and changes a
 * running count by one. It then posts message 1000 with that count and the DTC to the Handler. A
 * new selection is refused with a toast once DiagnosticStorage.currentPageIndex has reached 10.
 * Rows come from list_item_dtcstrike and are cached in a ViewHolder.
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

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.model.DTC;
import com.yx.uilib.R;
import com.yx.uilib.utils.ToastUtils;

import java.util.List;

/**
 * DTC选择右边适配器
 */
public class DTCStrikeRightAdapter extends BaseAdapter{
	private Context context;
	private List<DTC> lists;
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * Starts at 0 whatever the DTCs' initial selection is, and moves by one per accepted toggle.
	 */
	private int account = 0;
	public DTCStrikeRightAdapter(Context context, Handler handler, List<DTC> lists) {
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

	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder viewHolder = null;
	        if (convertView == null) {
	            viewHolder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.list_item_dtcstrike, null, false);
	            viewHolder.dtc_checkbox = (CheckBox) convertView.findViewById(R.id.dtc_checkbox);
	            viewHolder.dtc_code = (TextView) convertView.findViewById(R.id.dtc_code);
	            viewHolder.dtc_content = (TextView) convertView.findViewById(R.id.dtc_content);
	            viewHolder.dtc_list_id = (LinearLayout) convertView.findViewById(R.id.dtc_list_id);
	            convertView.setTag(viewHolder);
	        } else {
	        	viewHolder = (ViewHolder) convertView.getTag();
	        }
	        bindView(position, viewHolder);
	        return convertView;
	    }

	    private void bindView(int position, final ViewHolder holder) {
	    	final  DTC dtc = lists.get(position);
	    	holder.dtc_code.setText(dtc.getCaption());
	        holder.dtc_content.setText(dtc.getDescription());
	        // Restored from the model on each bind, since a recycled row keeps the previous item's
	        // check state.
	        holder.dtc_checkbox.setChecked(dtc.isSelected());
	        holder.dtc_list_id.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                
	                // Deselecting is never blocked. Only turning a selection on is subject to the
	                // limit below.
	                if (dtc.isSelected()) {
	                	holder.dtc_checkbox.setChecked(false);
	                    dtc.setSelected(false);
	                    account--; 
	                   
	                } else {
	                	// The cap reads the shared static DiagnosticStorage.currentPageIndex,
	                	// which this adapter never changes. At index 10, tapping an unselected DTC
	                	// shows the "most ten" toast and returns before any state change or
	                	// message.
	                	if(DiagnosticStorage.currentPageIndex>=10){
							 ToastUtils.showToast(context, R.string.most_ten);
							 return;
						}else{
							 holder.dtc_checkbox.setChecked(true);
		                	dtc.setSelected(true);
		                	account++;
						}
	                }
	                // Reached after a deselect or an accepted select. what 1000 tags the event,
	                // arg1 carries the count and obj the DTC.
	                Message message = new Message();
					message.what = 1000;
					message.arg1 = account;
					message.obj = dtc;
					handler.sendMessage(message);
	            }
	        });
	    }

	    /**
	     * Holds the row's child views so recycled rows skip view lookups.
	     */
	    static class ViewHolder {
	        private CheckBox dtc_checkbox;
	        private TextView dtc_code;
	        private TextView dtc_content;
	        private LinearLayout dtc_list_id;
	    }
}
