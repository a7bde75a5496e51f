/*
 * Pages through the images listed in Bimp.mDrrs, one ImageView per page loaded from the entry's
 * file path and fitted inside the page. The page count is read from Bimp.mDrrs each time the pager
 * asks, and every page is rebuilt after a data change.
 */
package com.yx.uilib.feedback.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yx.uilib.feedback.engine.Bimp;

/**
 * 反馈图片的大图翻页：每页显示Bimp.mDrrs中的一张图片；列表变化后全部页面重建
 */
public class MyPagerAdapter extends PagerAdapter {

    private Context context;

    public MyPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Bimp.mDrrs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage("file://" + Bimp.mDrrs.get(position).getFilePath(), iv);
        container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
        // removed image leaves no stale page behind.
        return POSITION_NONE;
    }
}
