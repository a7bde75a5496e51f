/*
 * Lets the user pick data streams for drive recording from DataStreamInfo rows, each showing a
 * caption and a checkbox bound to its drive-record flag. Ids in condsIDS are locked: tapping one
 * only shows a toast, and getSeldsIDS merges them into the returned selection. Free picks are
 * counted in account, and a tap cannot push picks plus locked ids past 20. Each change sends the
 * count to the handler as message 0x03EA in arg1, and setCondsIDS must come before taps for the
 * lock to apply.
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
import com.yx.uilib.R;
import com.yx.uilib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DriverecordDsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<DataStreamInfo> lists ;
	private int account = 0;
    /**
     * Ids that a tap may not deselect; null or empty means none are locked.
     */
    private ArrayList<String> condsIDS;
    /**
     * Selected ids in the order they were added, without duplicates; getSeldsIDS also appends the
     * locked ids to this same list.
     */
    private ArrayList<String> selDsIDS;
	private Handler handler;
    public DriverecordDsAdapter(Context context, Handler handler,List<DataStreamInfo> lists) {
        this.context = context;
        this.handler = handler;
        this.lists = lists;
        this.inflater = LayoutInflater.from(context);
        selDsIDS = new ArrayList<>();
    }
    
    
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

    /**
     * Returns the live list, not a copy, after appending any locked id not already present, so
     * repeated calls add no duplicates.
     */
    public ArrayList<String> getSeldsIDS() {
        if(condsIDS != null &&condsIDS.size() > 0) {
            for (String id : condsIDS) {
                if(!selDsIDS.contains(id)){
                    selDsIDS.add(id);
                }
            }
        }
        return selDsIDS;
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
			convertView = inflater.inflate(R.layout.item_driverecord_ds,null,false);
			holder.text = (TextView) convertView.findViewById(R.id.text_ds);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.ds_checkbox);
			holder.ds_list_id = (LinearLayout) convertView.findViewById(R.id.ds_list_id);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		bindView(position,holder);
		return convertView;
	}
	
	static class ViewHolder{
		private TextView text;
		private LinearLayout ds_list_id;
		private CheckBox checkbox;
	}
	
	private void bindView(final int position,final ViewHolder holder) {
		final DataStreamInfo info = lists.get(position);
		holder.text.setText(info.getStrCaption());
		holder.checkbox.setChecked(info.isDriveRecordSel());
		holder.ds_list_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // A locked row returns before any flag or count changes, so it can neither be
			    // checked nor unchecked by tapping.
			    if(condsIDS != null &&condsIDS.size() > 0 && condsIDS.contains(info.getStrID())){

                    ToastUtils.showToast(context,R.string.no_cancle_sel);
			        return;
                }

			    if(info.isDriveRecordSel()){
			        holder.checkbox.setChecked(false);
			        info.setDriveRecordSel(false);
			        account--;
			        selDsIDS.remove(info.getStrID());

                }else {
			        int condsIDSize = 0;
			        if(condsIDS != null){
			            condsIDSize = condsIDS.size();
                    }
			        // With 5 locked ids and 15 picks, the sum is already 20, so the next pick is
			        // refused with a toast.
			        if(account+condsIDSize >= 20){
			            ToastUtils.showToast(context,R.string.most_twenty);
			            return;
                    }
                    holder.checkbox.setChecked(true);
                    info.setDriveRecordSel(true);
                    account++;
                    if(!selDsIDS.contains(info.getStrID())) {
                        selDsIDS.add(info.getStrID());
                    }
                }

				Message msg = new Message();
				msg.what = 0x03EA;
				msg.arg1 = account ;
				handler.sendMessage(msg);
			}
		});
		 
	}
    public void cancleAllChecked() {
        for(DataStreamInfo info : lists){
            // Locked ids stay selected and remain in selDsIDS, while every other row is cleared
            // and removed from it; the pick count becomes 0.
            if(condsIDS != null&&condsIDS.size() > 0 && condsIDS.contains(info.getStrID())){
                info.setDriveRecordSel(true);
            }else {
                info.setDriveRecordSel(false);
                selDsIDS.remove(info.getStrID());
            }
            account = 0;
        }
        notifyDataSetChanged();
    }
    /**
     * accountByConds is subtracted so locked rows are not counted as picks: 30 rows with 4 locked
     * leaves account at 26, and every row ends up selected.
     */
    public void setAllChecked(int accountByConds) {
        for(DataStreamInfo info : lists){
            info.setDriveRecordSel(true);
            if(!selDsIDS.contains(info.getStrID())){
                selDsIDS.add(info.getStrID());
            }
            account = lists.size()-accountByConds;
        }
        notifyDataSetChanged();
    }

    public void setCondsIDS(ArrayList<String> condsIDS) {
        this.condsIDS = condsIDS;
    }

    public ArrayList<String> getCondsIDS() {
        return condsIDS;
    }
}
