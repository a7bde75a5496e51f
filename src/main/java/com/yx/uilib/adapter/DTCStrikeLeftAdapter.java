/*
 * Lists DTC entries with a checkbox, caption and description, letting the user toggle each entry's
 * selected flag with no upper limit. Each toggle updates the checkbox and the DTC together and
 * changes a running count by one. It then posts message 1001 carrying that count and the DTC to
 * the Handler. Rows come from list_item_dtcsel, with child views cached in a ViewHolder.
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

import com.yx.corelib.xml.model.DTC;
import com.yx.uilib.R;

import java.util.List;

/**
 * 界面DTC数据流选择左边适配器
 */
public class DTCStrikeLeftAdapter extends BaseAdapter{
	private Context context;
	private List<DTC> lists;
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * Net count of selections made through this adapter. It starts at 0 regardless of which DTCs
	 * were already selected.
	 */
	private int account = 0;
	public DTCStrikeLeftAdapter(Context context, Handler handler, List<DTC> lists) {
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
	     * Reuses convertView and its tagged holder when given; otherwise inflates a new row
	     * without attaching it to the parent.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder viewHolder = null;
	        if (convertView == null) {
	            viewHolder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.list_item_dtcsel, null, false);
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
	                
	                // The new state comes from the DTC's flag rather than the checkbox. The
	                // listener is reset on every bind, so it targets the DTC now shown in this
	                // row.
	                if (dtc.isSelected()) {
	                	holder.dtc_checkbox.setChecked(false);
	                    dtc.setSelected(false);
	                    account--; 
	                   
	                } else {
	                	holder.dtc_checkbox.setChecked(true);
	                    dtc.setSelected(true);
	                    account++;
	                }
	                // Sent for both selecting and deselecting. obj holds a DTC here, while the
	                // data-stream adapter that also uses 1001 sends a DataStreamInfo.
	                Message message = new Message();
					message.what = 1001;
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
