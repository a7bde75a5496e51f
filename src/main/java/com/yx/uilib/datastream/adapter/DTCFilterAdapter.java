/*
 * Backs a ListView of trouble codes. Each list element is cast to Dtc and shown with a 1-based
 * order number, its trimmed fault code, description and status, and any null field is shown as
 * empty.
 */
package com.yx.uilib.datastream.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.corelib.model.Dtc;
import com.yx.uilib.R;

import java.util.List;

public class DTCFilterAdapter extends BaseAdapter {

	public Context context;

	/**
	 * Typed as Object, but every element must be a Dtc, or getView throws ClassCastException.
	 */
	public List<Object> dtcs;

	public DTCFilterAdapter(Context context,List<Object> dtcs) {
		super();
		this.context = context;
		this.dtcs = dtcs;
	}

	@Override
	public int getCount() {
		return 	dtcs.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Dtc, so callers that need the code must read dtcs
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and reused through the tag when convertView is
		// recycled.
		ViewHolder holder = null;
		Dtc dtc;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_dtc_filter, null);
			holder.text_order = (TextView) convertView.findViewById(R.id.text_order);
			holder.textdtccord = (TextView) convertView.findViewById(R.id.text2);
			holder.text3 = (TextView) convertView.findViewById(R.id.text3);
			holder.text4 = (TextView) convertView.findViewById(R.id.text4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		dtc = (Dtc) dtcs.get(position);
		holder.text_order.setText(""+(position+1));
		// A null field becomes an empty string, and surrounding whitespace is trimmed before
		// display.
		holder.textdtccord.setText(dtc.getFaultCode() == null?"":dtc.getFaultCode().trim());
		holder.text3.setText(dtc.getDescription() == null?"":dtc.getDescription().trim());
		holder.text4.setText(dtc.getStatus() == null?"":dtc.getStatus().trim());
		return convertView;
	}

	public class ViewHolder{

		TextView text_order;
		TextView textdtccord;
		TextView text3;
		TextView text4;
	}

}
