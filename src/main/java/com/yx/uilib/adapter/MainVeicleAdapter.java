/*
 * Lists VehicleMaintenance names in rows of a single TextView. The list is supplied after
 * construction through setLists. Until then, or while the list is null or empty, the adapter
 * reports no rows.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.corelib.xml.model.VehicleMaintenance;
import com.yx.uilib.R;

import java.util.List;

public class MainVeicleAdapter extends BaseAdapter {
	
	private Context context ;
	private List<VehicleMaintenance> lists ;
	
	public MainVeicleAdapter(Context context) {
		super();
		this.context=context ;
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives a count of 0, so getView is not called before setLists
		// provides entries.
		return lists!=null && lists.size()>0 ? lists.size():0 ;
	}

	@Override
	public Object getItem(int position) {
		// With no entries, this returns the Integer 0 instead of a VehicleMaintenance.
		return lists!=null && lists.size()>0 ? lists.get(position):0 ;
	}

	@Override
	public long getItemId(int position) {
		return lists!=null && lists.size()>0 ? position:0 ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh view is inflated on every call and convertView is not reused, so no holder or
		// tag is needed.
		View view = View.inflate(context, R.layout.mainveicle_items, null);
		TextView name = (TextView)view.findViewById(R.id.tv_mainvehicle_item);
		String dpName = lists.get(position).getName() ;
		name.setText(dpName);
		return view;
	}

	public List<VehicleMaintenance> getLists() {
		return lists;
	}

	public void setLists(List<VehicleMaintenance> lists) {
		this.lists = lists;
	}

}
