/*
 * Lists data-stream ids as strings and resolves each, parsed as an integer, to a DataStreamInfo in
 * the map from XmlModelRegistry.getStreamInfos, showing its caption and a checkbox tied to its
 * record flag. Tapping a row toggles that flag on the shared DataStreamInfo and keeps a running
 * count in account. New selections stop at 20 with a toast, and each change sends the count to the
 * handler as message 100. cancleAllChecked and setAllChecked set every listed flag and the count
 * together.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.datastream.DSSelectForRecordDlg;
import com.yx.uilib.utils.ToastUtils;

import java.util.List;
import java.util.Map;

public class DataStreamTooMuchAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> lists ;
	/**
	 * Counts rows checked through this adapter; it starts at 0 whatever flags are already set in
	 * the registry map.
	 */
	private int account = 0;
	/**
	 * Fetched once in the constructor; each id in lists must parse as an integer and be a key
	 * here, or bindView throws.
	 */
	private Map<Integer,DataStreamInfo> dataStreams;
	private Handler handler;
    public DataStreamTooMuchAdapter(DSSelectForRecordDlg context,Handler handler,List<String> lists) {
        this.context = context;
        this.handler = handler;
        this.lists = lists;
        dataStreams = XmlModelRegistry.getStreamInfos();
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
		
		if(convertView ==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_stream,null,false);
			holder.text = (TextView) convertView.findViewById(R.id.text_stream);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.stream_checkbox);
			holder.stream_list_id = (RelativeLayout) convertView.findViewById(R.id.stream_list_id);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		bindView(position,holder);
		return convertView;
	}
	
	static class ViewHolder{
		private TextView text;
		private RelativeLayout stream_list_id;
		private CheckBox checkbox;
	}
	
	/**
	 * The click listener is replaced on every bind, so a recycled row always toggles the info for
	 * its current position.
	 */
	private void bindView(final int position,final ViewHolder holder) {
		String id = lists.get(position);
		final DataStreamInfo info = dataStreams.get(Integer.parseInt(id));
		holder.text.setText(info.getStrCaption());
		// The checkbox is taken from the model on each bind, so a recycled row does not carry over
		// an earlier check.
		holder.checkbox.setChecked(info.isForRecodIsCheck());
		holder.stream_list_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if(info.isForRecodIsCheck()){
			        holder.checkbox.setChecked(false);
			        info.setForRecodIsCheck(false);
			        account--;
                }else {
			        
			        // Only adding is capped: with 20 already counted, the next tap shows a toast
			        // and leaves flag, checkbox and count unchanged.
			        if(account >= 20){
			            ToastUtils.showToast(context,R.string.most_twenty);
			            return;
                    }
                    holder.checkbox.setChecked(true);
                    info.setForRecodIsCheck(true);
                    account++;
                }

				// Sent for both check and uncheck; obj carries the new count boxed as an Integer.
				Message msg = new Message();
				msg.what = 100;
				msg.obj = account ;
				handler.sendMessage(msg);
			}
		});
		 
	}
    public void cancleAllChecked() {
        for(String id : lists){
            dataStreams.get(Integer.parseInt(id)).setForRecodIsCheck(false);
            account = 0;
        }
        notifyDataSetChanged();
    }
    public void setAllChecked() {
        for(String id : lists){
            dataStreams.get(Integer.parseInt(id)).setForRecodIsCheck(true);
            // The count becomes the full list size, for example 35 for 35 ids, even though taps
            // alone stop at 20.
            account = lists.size();
        }
        notifyDataSetChanged();
    }
	
}
