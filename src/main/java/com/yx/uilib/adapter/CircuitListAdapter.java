/*
 * Adapter that shows Menu entries as list rows, each with the same platform gallery icon and the
 * entry's path as its text, reusing row views through a Holder tag.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.R;

import java.util.List;

public class CircuitListAdapter extends BaseAdapter {

	private Context context;
	private List<Menu> lists;
	private Class clazz;
	private LayoutInflater inflater;

	public CircuitListAdapter(Context context, List<Menu> lists, Class clazz) {
		this.context = context;
		this.lists = lists;
		this.inflater = LayoutInflater.from(context);
		this.clazz = clazz;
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
		Holder holder = null;
		if (convertView == null) {
			// Inflated without a parent and with attachToRoot false, so the adapter's list
			// attaches the row itself.
			convertView = inflater.inflate(R.layout.list_item_circuit, null,
					false);
			// The selector background is set once at inflation and stays with the view when it is
			// recycled.
			convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
			holder = new Holder();
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.imageview);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		bindView(position, holder);
		return convertView;
	}

	private class Holder {
		private ImageView imageview;
		private TextView text;
	}

	private void bindView(int position, Holder holder) {
		// getItem returns the Menu at that index, so the cast matches the list's element type.
		Menu mMenu = (Menu) getItem(position);
		// Every row shows the same platform icon; only the text varies, and it shows getPath
		// rather than a caption.
		holder.imageview.setImageResource(android.R.drawable.ic_menu_gallery);
		holder.text.setText(mMenu.getPath());
	}
}
