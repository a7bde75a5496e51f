/*
 * A grid adapter over the static list Bimp.mDrrs. Each picture in the list is one square image
 * cell, loaded from its file path. While there are fewer than MAX_PIC pictures, a grey "+" cell is
 * added at the end. Two view types keep recycled image and add cells apart. The adapter keeps no
 * copy of its data, so after Bimp.mDrrs changes the caller has to notify it.
 */
package com.yx.uilib.feedback.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yx.corelib.model.FileBean;
import com.yx.uilib.feedback.engine.Bimp;

/**
 * 问题反馈的图片格子：依次显示Bimp.mDrrs中的图片，未满10张时最后一格为添加按钮
 */
public class FeedBackAdapter extends BaseAdapter {

    /**
     * The add cell disappears once this many pictures are in the list.
     */
    private static final int MAX_PIC = 10;
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private Context context;
    /**
     * 72 dp in pixels. At a density of 2, that is 144 px square.
     */
    private int itemSize;

    public FeedBackAdapter(Context context) {
        this.context = context;
        itemSize = (int) (72 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        int size = Bimp.mDrrs.size();
        // With 3 pictures there are 4 cells, the last being "+". With 10 there are exactly 10 and
        // no add cell.
        return size < MAX_PIC ? size + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it returns null.
        return position < Bimp.mDrrs.size() ? Bimp.mDrrs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types mean the ListView passes back only a recycled view of the same kind. The
        // instanceof checks below guard this as well.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < Bimp.mDrrs.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_ADD) {
            TextView add = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            // Layout params are set on every call, so a recycled view always ends up itemSize
            // square.
            add.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            add.setGravity(Gravity.CENTER);
            add.setText("+");
            add.setTextSize(32);
            add.setTextColor(Color.GRAY);
            add.setBackgroundColor(Color.parseColor("#EEEEEE"));
            return add;
        }
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        iv.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FileBean bean = Bimp.mDrrs.get(position);
        ImageLoader.getInstance().displayImage("file://" + bean.getFilePath(), iv);
        return iv;
    }
}
