/*
 * Displays a horizontally swiping banner carousel inside a FrameLayout. Each page shows an EVENT's
 * name, and a tap opens WebViewActivity with that event's URL. setData or setImgUrls stores the
 * URL array and waits for the next layout pass, then initView builds the ViewPager and dot
 * containers and initBanner attaches an adapter. The adapter wraps endlessly by mapping each pager
 * position to position % pointSize. Auto-advance is a MyTask posted on the main handler every
 * intervalTime; onResume and onPause start and stop it, and touches pause it while the user is
 * swiping.
 */
package com.yx.uilib.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soltelor.ljy.frame.util.Logger;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.UiUtils;
import com.yx.uilib.R;
import com.yx.uilib.bean.EVENT;
import com.yx.uilib.systemsetting.WebViewActivity;

import java.util.List;
import java.util.logging.Handler;

public class BannerLayout extends FrameLayout implements View.OnClickListener {

    /**
     * The dot size and the gap between dots, both in dp and converted to pixels wherever they are
     * used.
     */
    private static final int pointWidth = 5;
    private static final int pointPadding = 10;
    private ViewPager vp;
    private int pointGravity = Gravity.CENTER;
    /**
     * Applied as the right padding of the dot strip.
     */
    private int poingMargin =  UiUtils.dpToPx(15);
    private RelativeLayout rlIndicatorPointContainer;
    private TextView tvIndicator;
    private int indicatorHeight = UiUtils.dpToPx(30) ;
    private LinearLayout llBgPointContainer;
    private String[]  urls;
    private PagerAdapter pagerAdapter;
    private int pointSize;
    /**
     * Holds -1 until onPageScrolled first sets it. The touch handler uses it to choose which event
     * a tap opens.
     */
    private int banndrIndex = -1;
    /**
     * The auto-advance delay, in milliseconds (8 seconds).
     */
    private int intervalTime = 8 * 1000;
    private MyTask myTask;
    /**
     * Auto-play runs only when there are at least this many URLs.
     */
    private int autoPlaySize = 3;
    private List<EVENT> list;
    private Handler handler;

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs initView to have run, so that vp and the dot containers exist, and needs urls to be
     * set.
     */
    private void initBanner() {
        initPoint();
        pagerAdapter = new BannerAdapter();
        vp.setAdapter(pagerAdapter);
        if (pointSize == 1) {
            vp.setCurrentItem(0);
        } else {
            // The pager starts well inside its huge virtual range so the user can also swipe
            // backwards. With 4 banners it starts at item 40, and 40 % 4 = 0 shows the first
            // banner. A single banner gets a one-page adapter, so it starts at 0.
            vp.setCurrentItem(pointSize * 10);
        }

    }

    /**
     * Draws one gray dot per URL, each with a 10 dp left gap except the first, plus one blue dot
     * that onPageScrolled slides over them.
     */
    private void initPoint() {
        pointSize = urls.length;
        llBgPointContainer.removeAllViews();
        for (int i = 0; i < pointSize; i++) {
            TextView textView = new TextView(getContext());
            textView.setBackgroundResource(R.drawable.gray_point_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    UiUtils.dpToPx(pointWidth), UiUtils.dpToPx(pointWidth));
            if (i != 0)
                params.setMargins(UiUtils.dpToPx(pointPadding), 0, 0, 0);
            textView.setLayoutParams(params);
            llBgPointContainer.addView(textView);
        }

        tvIndicator = new TextView(getContext());
        tvIndicator.setBackgroundResource(R.drawable.blue_point_dot);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(UiUtils.dpToPx(pointWidth), UiUtils.dpToPx(pointWidth));
        tvIndicator.setLayoutParams(indicatorParams);
        rlIndicatorPointContainer.addView(tvIndicator);

        // Returns false in every case so the ViewPager still receives the events and can swipe.
        vp.setOnTouchListener(new OnTouchListener() {
            boolean flag = true;
            long timedown;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A press cancels any pending auto-advance until the finger lifts.
                    case MotionEvent.ACTION_DOWN:
                        flag = true;
                        timedown = System.currentTimeMillis();
                        BaseApplication.getMainHandler().removeCallbacks(myTask);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger restarts the auto-advance countdown from zero.
                        BaseApplication.getMainHandler().postDelayed(myTask, intervalTime);
                        // Counts as a tap only if there was no MOVE since the press and the press
                        // lasted under 1000 ms.
                        if (flag && System.currentTimeMillis() - timedown < 1000) {
                            // 这里处理事件
                            Logger.info("...点击了..index=" + banndrIndex);
                            if (list == null || list.size() == 0) {
                                return false;
                            }
                            Logger.warn("...url=" + list.get(banndrIndex).getURL());
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            intent.putExtra("url", list.get(banndrIndex).getURL());
                            getContext().startActivity(intent);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Any movement marks the gesture as a drag, so lifting the finger
                        // afterwards opens nothing.
                        flag = false;
                        BaseApplication.getMainHandler().removeCallbacks(myTask);
                        break;
                }
                return false;
            }
        });

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int oldLeft;
            private int newLeft;
            private int originalLeft = -1;

            @Override
            public void onPageScrolled(int index, float offset, int arg2) {
                if (oldLeft == -1) {
                    oldLeft = tvIndicator.getLeft();
                }
                if (originalLeft == -1) {
                    originalLeft = tvIndicator.getLeft();
                }

                // The wrapped index is stored here for the touch handler to use on a tap.
                banndrIndex = index % pointSize;

                // Move the indicator dot along with the page scroll
                if (banndrIndex != (pointSize - 1)) {
                    newLeft = (int) (oldLeft + UiUtils.dpToPx(pointPadding) * offset + UiUtils.dpToPx(pointWidth + pointPadding) * banndrIndex + 0.5f);
                } else {
                    newLeft = (int) (oldLeft + UiUtils.dpToPx(pointWidth + pointPadding) * banndrIndex + 0.5f);
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvIndicator.getLayoutParams();
                params.leftMargin = newLeft;
                tvIndicator.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both dot containers are hidden, so the indicator's movement is not shown on screen.
        llBgPointContainer.setVisibility(View.GONE);
        rlIndicatorPointContainer.setVisibility(View.GONE);
    }

    /**
     * Rebuilds every child view. The previous pager and dot strip are removed first, so calling
     * setData again does not stack a second carousel.
     */
    private void initView() {

        if (vp != null) {
            removeView(vp);
            removeView(rlIndicatorPointContainer);
        }
        vp = new ViewPager(getContext());
        FrameLayout.LayoutParams ViewPageParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        vp.setLayoutParams(ViewPageParams);
        addView(vp);

        llBgPointContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams bgPointContainerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // pointGravity, indicatorHeight and poingMargin are read only here, so their setters
        // affect a banner only when it is next built.
        llBgPointContainer.setGravity(pointGravity);
        llBgPointContainer.setLayoutParams(bgPointContainerParams);

        rlIndicatorPointContainer = new RelativeLayout(getContext());
        // The dot strip is indicatorHeight tall and pinned to the bottom, over the pager.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
        containerParams.gravity = Gravity.BOTTOM;
        rlIndicatorPointContainer.setLayoutParams(containerParams);
        rlIndicatorPointContainer.addView(llBgPointContainer);
        rlIndicatorPointContainer.setBackgroundColor(UiUtils.getColor2(android.R.color.transparent));
        rlIndicatorPointContainer.setGravity(pointGravity);
        rlIndicatorPointContainer.setPadding(0, 0, poingMargin, 0);
        addView(rlIndicatorPointContainer);
    }

    public void setPointGravity(int pointGravity) {
        this.pointGravity = pointGravity;
    }

    private void setDefaultBg(Drawable drawable) {
        if (drawable != null)
            vp.setBackgroundDrawable(drawable);
    }

    public void setPointMargin(int poingMargin) {
        this.poingMargin = poingMargin;
    }

    private void setIndicatorHeight(int indicatorHeight) {
        // Changing the height resizes only strips built by a later initView; the existing strip
        // keeps its old params.
        this.indicatorHeight = indicatorHeight;
        requestLayout();
    }

    private void setIntervalTime(int intervalTime) {
        // The new delay is used from the next time the task is posted.
        this.intervalTime = intervalTime;
    }


    public void setAutoPlaySize(int i) {
        this.autoPlaySize = i;
    }

    @Override
    public void onClick(View v) {
        // The tag is the wrapped index that BannerAdapter stored, so it is always in the range 0
        // to pointSize - 1.
        int index = (int) v.getTag();
        Logger.info("...点击了..." + index);
        if (list == null || list.size() == 0) {
            return;
        }
        Logger.warn("...url=" + list.get(index).getURL());
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", list.get(index).getURL());
        getContext().startActivity(intent);
    }

    /**
     * Null or empty input is ignored and the previous banners stay. Each event's URL is copied
     * into urls, so the dot count equals the event count.
     */
    public void setData(List<EVENT> banads) {
        if (banads == null || banads.size() == 0) {
            return;
        }
        this.list = banads;
        urls = new String[banads.size()];
        for (int i = 0; i < banads.size(); i++) {
            urls[i] = banads.get(i).getURL();
        }

        // Building waits for the next layout pass, and the listener removes itself so it builds
        // only once. Auto-play still needs onResume to start it.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initView();
                initBanner();
            }
        });
    }

    /**
     * Replaces urls but not list, so the pages show event names only if setData has run before.
     */
    public void setImgUrls(final String[] imgUrls) {
        if (imgUrls == null) {
            return;
        }
        urls = imgUrls;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initView();
                initBanner();
            }
        });
    }

    /**
     * Each run moves one page forward and posts itself again, so it keeps running until
     * removeCallbacks is called.
     */
    private class MyTask implements Runnable {
        int index;

        @Override
        public void run() {
            if (vp == null) {
                return;
            }
            index = vp.getCurrentItem() + 1;
            vp.setCurrentItem(index);
            BaseApplication.getMainHandler().postDelayed(this, intervalTime);
        }
    }

    public void onPause() {
        // Uses the same size check as onResume, so it removes only a task that onResume could have
        // started.
        if (urls != null && urls.length >= autoPlaySize && myTask != null) {
            BaseApplication.getMainHandler().removeCallbacks(myTask);
        }
    }

    public void onResume() {
        if (urls != null && urls.length >= autoPlaySize) {
            if (myTask == null) {
                myTask = new MyTask();
            }
            // Removing before posting leaves exactly one pending run, even when onResume is called
            // twice.
            BaseApplication.getMainHandler().removeCallbacks(myTask);
            BaseApplication.getMainHandler().postDelayed(myTask, intervalTime);
        }
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        // vp exists only after initView, and the next initBanner replaces this adapter with a new
        // BannerAdapter.
        this.pagerAdapter = pagerAdapter;
        if (pagerAdapter != null) {
            vp.setAdapter(pagerAdapter);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        private int index;

        @Override
        public int getCount() {
            // With more than one banner the count is Integer.MAX_VALUE, so the pager seems
            // endless. With one banner there is a single page, so it can't be swiped.
            return pointSize == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(getContext(), R.layout.banner_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            // Maps a virtual position to a banner: with 4 banners, position 41 maps to banner 1.
            index = position % pointSize;
            container.addView(view);
            if (list != null) {
                tv.setText(list.get(index).getNAME());
            }
            // onClick reads this tag to find the event to open.
            view.setTag(index);
            view.setOnClickListener(BannerLayout.this);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key object, so identity is the
            // whole check.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
