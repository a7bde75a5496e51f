/*
 * Builds a grid of local image files with a tick badge in each cell's top-right corner, and tracks
 * the chosen ones in mMap. Tapping the image sends message 1 to the Handler with the position in
 * arg1. Tapping the badge toggles the pick, or sends message 0 when the cap is reached. Picks plus
 * the entries in Bimp.mDrrs may not exceed MAX_PIC, and each change in the pick count is reported
 * to the TextCallback.
 */
package com.yx.uilib.feedback.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yx.corelib.model.FileBean;
import com.yx.uilib.feedback.engine.Bimp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 相册选图格子：点图片发消息1(arg1为位置)查看大图；点右上角勾选/取消，选中的图片路径记在mMap中。
 * 反馈图片最多10张，超出时发消息0提示还能选几张；选中数量变化时回调TextCallback
 */
public class ImageGridAdapter extends BaseAdapter {

    /**
     * Cap on the combined count of Bimp.mDrrs entries and picks in mMap.
     */
    private static final int MAX_PIC = 10;

    /**
     * 选中的图片：位置 -> 图片路径
     */
    public Map<Integer, String> mMap = new LinkedHashMap<Integer, String>();

    private Context context;
    private Handler mHandler;
    private ArrayList<FileBean> datas;
    private TextCallback textCallback;
    private int itemSize;

    public ImageGridAdapter(Context context, Handler handler, ArrayList<FileBean> datas) {
        this.context = context;
        this.mHandler = handler;
        this.datas = datas;
        // Cell height of 100 dp in pixels; at density 2.0 this is 200 px, and the badge, a quarter
        // of it, is 50 px square.
        itemSize = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    public void setTextCallback(TextCallback textCallback) {
        this.textCallback = textCallback;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrameLayout item;
        ImageView iv;
        TextView check;
        // A new cell holds the image at child 0 and the badge at child 1; the recycle branch below
        // reads them back by that order.
        if (convertView == null) {
            item = new FrameLayout(context);
            // The cell sits directly in an AbsListView, so it needs that class's layout params;
            // the width fills the column and the height is fixed.
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
            iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            check = new TextView(context);
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            int size = itemSize / 4;
            item.addView(check, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        } else {
            item = (FrameLayout) convertView;
            iv = (ImageView) item.getChildAt(0);
            check = (TextView) item.getChildAt(1);
        }
        final FileBean bean = datas.get(position);
        ImageLoader.getInstance().displayImage("file://" + bean.getFilePath(), iv);
        // Badge state is re-read from mMap on every bind, so a recycled cell shows this position's
        // pick and not the previous one's.
        showChecked(check, mMap.containsKey(position));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 1 carries the tapped position in arg1 for the handler to open the large
                // view.
                Message msg = mHandler.obtainMessage(1);
                msg.arg1 = position;
                mHandler.sendMessage(msg);
            }
        });
        final TextView checkView = check;
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing pick is always removed, even at the cap; a new pick is accepted only
                // while the total stays under MAX_PIC. With 4 in Bimp.mDrrs and 5 picked, 9 < 10
                // so a sixth is accepted; the next tap finds 10 and sends message 0 instead.
                if (mMap.containsKey(position)) {
                    mMap.remove(position);
                } else if (Bimp.mDrrs.size() + mMap.size() < MAX_PIC) {
                    mMap.put(position, bean.getFilePath());
                } else {
                    mHandler.sendEmptyMessage(0);
                    // Nothing changed, so the badge redraw and the callback are skipped.
                    return;
                }
                showChecked(checkView, mMap.containsKey(position));
                if (textCallback != null) {
                    // The count passed on is mMap alone and does not include Bimp.mDrrs.
                    textCallback.onListen(mMap.size());
                }
            }
        });
        return item;
    }

    private void showChecked(TextView check, boolean checked) {
        // Picked shows a check mark on solid blue; not picked shows no text on translucent white.
        check.setText(checked ? "✓" : "");
        check.setBackgroundColor(checked ? Color.parseColor("#2196F3") : Color.parseColor("#80FFFFFF"));
    }

    public interface TextCallback {
        void onListen(int count);
    }
}
