/*
 * A carousel that looks endless. With n > 1 models the pager holds n+2 image views: a copy of the
 * last model, all models in order, then a copy of the first, and it rests on page 1. Landing on
 * any other page rotates the model list one step, rebinds every image and jumps back to page 1
 * without animation. Images load through Picasso from a URL, or fall back to a resource background
 * when the URL is empty. setCarouselModels builds the views and the adapter.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soltelor.ljy.frame.event.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 图片滚动播放
 *
 */
public class ViewPageCarousel extends ViewPager{
    /**
     * Built by populateViews(true): n+2 views when there is more than one model, otherwise n.
     */
    private ArrayList<ImageView> imageViews;
    private ArrayList<CarouselModel> carouselModels;
    private ClickPageListener clickPageListener;

    public interface ClickPageListener {

        public void onPageClick(CarouselModel pageModel, Object... params);
    }

    public static class CarouselModel {
        private String title;
        private int imageRes;
        private String imageUrl;

        public int getImageRes() {

            return imageRes;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public ViewPageCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Zero or one model needs no wrapping, and null imageViews means setCarouselModels
                // has not run yet.
                if (null == imageViews || ViewPageCarousel.this.carouselModels.size() <= 1) {
                    return;
                }
                if (position != 1) {
                    // With models A,B,C the pages are C,A,B,C,A, resting on page 1 (A). Swiping to
                    // page 2 (B) rotates the models to B,C,A, so the pages become A,B,C,A,B and
                    // page 1 shows B.
                    rotateModels(position > 1);
                    populateViews(false);
                    // The jump back calls onPageSelected with position 1, which does nothing, so
                    // it does not loop.
                    setCurrentItem(1, false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
    }

    /**
     * 填充图片
     */
    private void populateViews(boolean rebuild) {
        if (null == carouselModels) {
            return;
        }
        if (rebuild) {
            imageViews = new ArrayList<ImageView>();
            // For example, 3 models give 5 pages and 1 model gives 1 page.
            int len = carouselModels.size() > 1 ? carouselModels.size() + 2 : carouselModels.size();
            for (int i = 0; i < len; i++) {
                int index = i;
                if (carouselModels.size() > 1) {
                    if (i == 0) {
                        index = carouselModels.size() - 1;
                    } else if (i == carouselModels.size() + 1) {
                        index = 0;
                    } else {
                        index = i - 1;
                    }
                }
                // Each view keeps a fixed slot index. rotateModels changes the model objects in
                // place, so a click reports the model that is shown in that slot right now.
                final int modelIndex = index;

                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.FILL_PARENT));
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (clickPageListener != null) {
                            clickPageListener.onPageClick(carouselModels.get(modelIndex));
                        }

                    }
                });
                imageViews.add(imageView);
            }
        }

        // Every view is rebound on each call, using the same slot mapping as above, so a rotation
        // shows up without rebuilding the views.
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(i);
            CarouselModel model;
            if (carouselModels.size() > 1) {
                if (i == 0) {
                    model = carouselModels.get(carouselModels.size() - 1);
                } else if (i == imageViews.size() - 1) {
                    model = carouselModels.get(0);
                } else {
                    model = carouselModels.get(i - 1);
                }
            } else {
                model = carouselModels.get(i);
            }

            if (TextUtils.isEmpty(model.getImageUrl())) {
                // Cancelling any pending Picasso request for this view stops a late download from
                // covering the resource image.
                Picasso.with(getContext()).cancelRequest(imageView);
                imageView.setImageDrawable(null);
                imageView.setBackgroundResource(model.getImageRes());
            } else {
                Picasso.with(getContext()).load(model.getImageUrl()).into(imageView);
            }
        }
    }

    /**
     * 实现轮换显示
     *
     * @param up 是否从左向右
     */
    private void rotateModels(boolean up) {
        // The snapshot is needed because the writes below go into the same objects the loop reads
        // from; without it, copied values would cascade through the list.
        ArrayList<CarouselModel> list = new ArrayList<CarouselModel>();
        for (int i = 0; i < carouselModels.size(); i++) {
            CarouselModel copy = new CarouselModel();
            copy.setTitle(carouselModels.get(i).getTitle());
            copy.setImageRes(carouselModels.get(i).getImageRes());
            copy.setImageUrl(carouselModels.get(i).getImageUrl());
            list.add(copy);
        }

        for (int i = 0; i < carouselModels.size(); i++) {
            CarouselModel target;
            // With up true each model moves to the previous slot and the first wraps to the end,
            // so A,B,C becomes B,C,A; with up false, A,B,C becomes C,A,B.
            if (up) {
                int index = i - 1;
                if (index < 0) {
                    index = carouselModels.size() - 1;
                }
                target = carouselModels.get(index);
            } else {
                int index = i + 1;
                if (index > carouselModels.size() - 1) {
                    index = 0;
                }
                target = carouselModels.get(index);
            }
            CarouselModel source = list.get(i);
            target.setTitle(source.getTitle());
            target.setImageRes(source.getImageRes());
            target.setImageUrl(source.getImageUrl());
        }
    }

    public ArrayList<CarouselModel> getCarouselModels() {
        return carouselModels;
    }

    public ClickPageListener getClickPageListener() {
        return clickPageListener;
    }

    /**
     * 设置图片页面
     */
    public void setCarouselModels(ArrayList<CarouselModel> carouselModels) {
        this.carouselModels = carouselModels;
        populateViews(true);

        // Clears the image views of any earlier list before the new adapter is set.
        removeAllViews();
        setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position >= 0 && position < imageViews.size()) {
                    container.removeView(imageViews.get(position));
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }
        });

        if (carouselModels.size() > 1) {
            // Starting on page 1 shows the first real model with a wrap page on each side.
            setCurrentItem(1, false);
        } else {
            setCurrentItem(0, false);
        }
    }

    public void setClickPageListener(ClickPageListener listener) {
        this.clickPageListener = listener;
    }

}
