/*
 * Binds a list to rows of two equal-width text columns. An ECUInfo element shows its caption on
 * the left and its information on the right. Any other element shows its string form on the left
 * and leaves the right blank. getCount and getView both read the list reference passed to the
 * constructor, so rows reflect whatever that list holds when the view asks.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.model.ECUInfo;

import java.util.List;

/**
 * ECU/VDI信息列表：每行左边为信息名称，右边为信息值(列表元素为ECUInfo)
 */
public class ECUInfoAdapter extends BaseAdapter {

    private Context context;
    private List<?> list;

    public ECUInfoAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView captionView;
        TextView valueView;
        if (convertView == null) {
            // Converts 8 density-independent pixels to pixels; at density 2.0 this gives 16 px of
            // padding on each side.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(pad, pad, pad, pad);
            captionView = new TextView(context);
            captionView.setTextColor(Color.BLACK);
            valueView = new TextView(context);
            valueView.setTextColor(Color.DKGRAY);
            // With zero width and weight 1 on both children, the row width is split evenly between
            // caption and value.
            row.addView(captionView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(valueView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else {
            // Recycled rows are expected to be ones built above, so child 0 is the caption and
            // child 1 is the value, and the casts rely on that order.
            row = (LinearLayout) convertView;
            captionView = (TextView) row.getChildAt(0);
            valueView = (TextView) row.getChildAt(1);
        }
        Object item = list.get(position);
        if (item instanceof ECUInfo) {
            ECUInfo info = (ECUInfo) item;
            captionView.setText(info.getStrCaption());
            valueView.setText(info.getStrInformation() == null ? "" : info.getStrInformation());
        } else {
            captionView.setText(String.valueOf(item));
            // Clearing the value means a recycled row never keeps showing an earlier item's
            // information.
            valueView.setText("");
        }
        return row;
    }
}
