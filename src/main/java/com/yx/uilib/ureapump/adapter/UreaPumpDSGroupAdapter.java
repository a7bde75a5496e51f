/*
 * A list adapter for UreaPumpDSGroupInfo rows with caption, value and unit, in the
 * ureapump_dsgroup_item_new layout, reusing row views through a ViewHolder in the view tag.
 * Enabled rows get blue caption and unit with black value. Disabled rows are all grey and show
 * "--" instead of their value.
 */
package com.yx.uilib.ureapump.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;

import java.util.ArrayList;

public class UreaPumpDSGroupAdapter extends BaseAdapter {

    public ArrayList<UreaPumpDSGroupInfo> datas;

    public UreaPumpDSGroupAdapter(ArrayList<UreaPumpDSGroupInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the row object.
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
        if (convertView == null) {
            holder = new ViewHolder();
            view = AppUtils.inflateLayout(R.layout.ureapump_dsgroup_item_new);
            holder.caption = (TextView) view.findViewById(R.id.tv_caption);
            holder.value = (TextView) view.findViewById(R.id.tv_value);
            holder.unit = (TextView) view.findViewById(R.id.tv_unit);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        UreaPumpDSGroupInfo info = datas.get(arg0);
        holder.caption.setText(info.getCaption());

        holder.value.setText(info.getValue());
        holder.unit.setText(info.getUnit());
        // Both branches set all three colours, because a recycled row keeps the colours of the
        // entry it showed before.
        if (info.isEnable()) {
            holder.caption.setTextColor(AppUtils.getResources2().getColor(
                    R.color.blue));
            holder.value.setTextColor(Color.BLACK);
            holder.unit.setTextColor(AppUtils.getResources2().getColor(
                    R.color.blue));
        } else {
            holder.caption.setTextColor(Color.GRAY);
            holder.value.setTextColor(Color.GRAY);
            holder.unit.setTextColor(Color.GRAY);
            // This overrides the value set above. For example, a disabled row holding value "12.5"
            // displays "--".
            holder.value.setText("--");
        }

        return view;
    }

    public class ViewHolder {
        public TextView caption;
        public TextView value;
        public TextView unit;
    }
}
