/*
 * A list adapter that shows one UreaPumpDSGroupInfo per row, with caption and value text, in the
 * nox_dsgroup_item_new layout. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.yx.uilib.ureapump.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;

import java.util.ArrayList;

public class NOXDSGroupAdapter extends BaseAdapter {

    /**
     * The list is held by reference, so outside changes to it show up at the next refresh.
     */
    public ArrayList<UreaPumpDSGroupInfo> datas;

    public NOXDSGroupAdapter(ArrayList<UreaPumpDSGroupInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the row's UreaPumpDSGroupInfo. Callers read datas for
        // the row data.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        View view = null;
        ViewHolder holder = null;
        // The layout is inflated only for a fresh row. Recycled rows reuse the holder's TextViews
        // and are only rebound below.
        if (convertView == null) {
            holder = new ViewHolder();
            view = AppUtils.inflateLayout(R.layout.nox_dsgroup_item_new);
            holder.caption = (TextView) view.findViewById(R.id.tv_caption);
            holder.value = (TextView) view.findViewById(R.id.tv_value);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        UreaPumpDSGroupInfo info = datas.get(arg0);
        holder.caption.setText(info.getCaption());

        holder.value.setText(info.getValue());

        return view;
    }

    public class ViewHolder {

        public TextView caption;
        public TextView value;
    }
}
