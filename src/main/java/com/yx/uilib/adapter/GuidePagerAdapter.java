/*
 * Pages a fixed list of ImageViews in a ViewPager. Each page's key object is the ImageView itself,
 * so isViewFromObject is an identity check. instantiateItem attaches the view to the container and
 * destroyItem detaches it.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<ImageView> mdatas;

    public GuidePagerAdapter(Context mContext, List<ImageView> mdatas) {
        this.mContext = mContext;
        this.mdatas = mdatas;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        return mdatas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = mdatas.get(position);
        // The same ImageView instance is attached every time its page is created, so it must have
        // been removed by destroyItem before; adding a view that still has a parent throws
        // IllegalStateException.
        container.addView(iv);
        return mdatas.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
