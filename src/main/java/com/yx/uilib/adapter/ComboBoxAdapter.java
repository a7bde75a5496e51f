/*
 * Supplies a spinner-style list with one row per string in the given array, showing each string in
 * the row's text1 view. Only the row at position 0 gets a click listener, which shows the "no
 * selected" toast.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.uilib.R;

public class ComboBoxAdapter extends BaseAdapter{
	private Context mcontext;
	private String[] moptions;
	private LayoutInflater inflater;
	
	public ComboBoxAdapter(Context mcontext, String[] moptions) {
		super();
		this.mcontext = mcontext;
		this.moptions = moptions;
	}



	@Override
	public int getCount() {
		// The array must be non-null; an empty array gives zero rows.
		return moptions.length;
	}

	@Override
	public Object getItem(int position) {
		return moptions[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each call costs one
		// layout inflation.
		View textview = View.inflate(mcontext, R.layout.list_spinner_item, null);
        TextView t_spinner = (TextView)textview.findViewById(android.R.id.text1);
        t_spinner.setText(moptions[position]);
        //未选择时，弹出toast提示
        if(position == 0){
        	textview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(mcontext, mcontext.getResources().getString(R.string.no_selected), Toast.LENGTH_SHORT).show();
				}
			});
        }
		return textview;
	}
}
