/*
 * Shows an introduction as a swipeable pager of three full-size images, with a row of grey dots
 * and a red marker that slides across them while swiping. The start button appears only on the
 * last page. Tapping it records in PrefsHelper that the guide was shown, opens the main activity
 * and finishes. That same flag decides in initTitleView whether a title bar with a back button is
 * shown, so a repeat visit differs from the first one.
 */
package com.yx.uilib.systemsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.adapter.GuidePagerAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = GuideActivity.class.getSimpleName();
    private ViewPager mGuideStep;
    private Button mStartExperience;
    /**
     * 准备加载显示的图片的位置
     */
    private static final int[] mImageIds = new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    /**
     * 所有的点点点容器
     */
    private LinearLayout mPointContainer;
    /**
     * 保存三个imageview的容器
     */
    private List<ImageView> datas;
    /**
     * Red marker whose leftMargin is recomputed on every scroll so that it sits over the dot for
     * the current offset. Its parent must give it RelativeLayout parameters for the cast in
     * onPageScrolled to work.
     */
    private View mRedPoint;
    /**
     * Dot diameter in pixels, read from a dimension resource in initPointView. It is set before
     * the pager gets its adapter, so it is ready for the first scroll event.
     */
    private int pointWidth;
    private TextView titleTextView;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.guide_bt_skip_gudie) {
            // The shown flag is saved first, so the next visit to this screen shows the title bar
            // instead of hiding it.
            PrefsHelper.putConfigBoolean(this, PrefsHelper.userGuideShownKey, true);

            YxApplication.getACInstance().startATSMainActivity(this, new Intent());

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initTitleView();

        mGuideStep = (ViewPager) findViewById(R.id.guide_vp_step);
        mStartExperience = (Button) findViewById(R.id.guide_bt_skip_gudie);
        mPointContainer = (LinearLayout) findViewById(R.id.guide_ll_all_point);
        mRedPoint = findViewById(R.id.view_red_point);
        mStartExperience.setOnClickListener(this);

        // 根据资源长度，创建imageview
        datas = new ArrayList<ImageView>();
        // One ImageView is created per drawable, in order, so the page count equals
        // mImageIds.length.
        for (int i = 0; i < mImageIds.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(mImageIds[i]);
            datas.add(iv);
        }

        // 创建点
        initPointView();

        // 设置viewpager适配
        mGuideStep.setAdapter(new GuidePagerAdapter(this, datas));

        // ViewPager监听
        mGuideStep.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Each dot is pointWidth wide with a pointWidth left margin, so dots are 2 ×
                // pointWidth apart. With pointWidth 10, position 1 and offset 0.5, the margin is
                // (10 + 5) × 2 = 30 pixels.
                float paddingLeft = position * pointWidth + positionOffset * pointWidth;

                int code2 = 2;

                paddingLeft *= code2;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRedPoint.getLayoutParams();

                params.leftMargin = (int) paddingLeft;

                mRedPoint.setLayoutParams(params);

            }

            @Override
            public void onPageSelected(int position) {

                // The last index is length − 1 (2 for three images); every other page hides the
                // button but keeps its space.
                if (position == (mImageIds.length - 1)) {
                    mStartExperience.setVisibility(View.VISIBLE);
                } else {
                    mStartExperience.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (null != BaseApplication.getDataService().diagnosisLogHandler) {
            BaseApplication
                    .getDataService()
                    .diagnosisLogHandler
                    .sendMessage(
                            DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                                    CreateActLogUtils.createActLog("1067",
                                            getResources().getString(R.string.use_direction))));
        }

    }

    /**
     * 根据图片的长度，对应添加点
     */
    private void initPointView() {
        // Adds one dot per image, so the dot row always matches the page count.
        for (int i = 0; i < mImageIds.length; i++) {
            // 准备点
            View point = new View(this);
            point.setBackgroundResource(R.drawable.shape_point_gary);

            // 准备布局参数
            pointWidth = (int) getResources().getDimension(R.dimen.gudie_point_width);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointWidth, pointWidth);

            // 设置边距
            if (i > 0) {
                params.leftMargin = pointWidth;
            }

            // 设置参数
            point.setLayoutParams(params);

            // 添加点到容器
            mPointContainer.addView(point);
        }
    }

    private void initTitleView() {
        // The default of false means a first-time user sees the guide without the top title bar.
        if (PrefsHelper.getConfigBoolean(this, PrefsHelper.userGuideShownKey, false)) {
            initTitleBarLeftButton();
            titleTextView = (TextView) findViewById(R.id.title_guide);
            titleTextView.setText(getResources().getString(R.string.use_direction));
        } else {
            LinearLayout titleview = (LinearLayout) findViewById(R.id.layout_title_top1);
            titleview.setVisibility(View.GONE);
        }
    }
}
