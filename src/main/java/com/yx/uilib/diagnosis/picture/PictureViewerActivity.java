/*
 * Shows a swipeable full-screen list of PictureBeans, with a page counter at the bottom and an
 * optional OK button. onCreate runs initParms and then initView. initParms fills dataSource, the
 * start index and the button flag from the Intent. initView builds the layout in code, attaches an
 * ImagePagerAdapter over the same dataSource list, and updates the counter on each page change.
 * When the button is shown, OK and Back each send a package-scoped broadcast before finishing.
 */
package com.yx.uilib.diagnosis.picture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yx.corelib.util.LogUtil;
import com.yx.uilib.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览(电路图、引导图、功能步骤中的帮助图片)：左右滑动切换，底部显示页码。
 * 由功能步骤打开时(SHOWBUTTON为"true")显示确定按钮：确定广播INTENT_CLOSE_IMAGE(继续下一步)，
 * 返回广播INTENT_BACK_IMAGE。
 */
public class PictureViewerActivity extends BaseActivity {

    /**
     * Filled once in initParms and shared by reference with the pager adapter. It stays empty when
     * the extra is missing.
     */
    private ArrayList<PictureBean> dataSource = new ArrayList<>();
    /**
     * Start page from the Intent. initView resets it to 0 when it is out of range.
     */
    private int mDefaultIndex = 0;
    private boolean isShowButton;
    private TextView tv_index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView reads dataSource, isShowButton and mDefaultIndex, which
        // initParms sets.
        initParms();
        initView();
    }

    @SuppressWarnings("unchecked")
    private void initParms() {
        Intent intent = getIntent();
        // If any extra throws, for example the list extra is not an ArrayList, the rest is
        // skipped. The activity then opens with whatever was set before the failure: index 0, an
        // empty list and no button.
        try {
            mDefaultIndex = intent.getIntExtra("picture_viewer_default_index", 0);
            List<PictureBean> datas = (ArrayList<PictureBean>) intent.getSerializableExtra("picture_viewer_data_source");
            if (datas != null) {
                dataSource.addAll(datas);
            }
            // Only the exact string "true" shows the button. A missing extra or any other value
            // hides it.
            isShowButton = "true".equals(intent.getStringExtra("SHOWBUTTON"));
        } catch (Exception e) {
            LogUtil.error("PictureViewer", "获取参数发生异常，原因：" + e.getMessage());
        }
    }

    private void initView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        HackyViewPager pager = new HackyViewPager(this);
        // The pager needs its own view id, because the fragment adapter adds each page fragment
        // into the container with that id.
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        tv_index = new TextView(this);
        tv_index.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // This margin is in raw pixels, not dp.
        indexParams.bottomMargin = 20;
        root.addView(tv_index, indexParams);

        if (isShowButton) {
            Button btn_ok = new Button(this);
            btn_ok.setText("确定");
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The broadcast is sent before finish so that the receiver can go on to the
                    // next step.
                    sendStepBroadcast("INTENT_CLOSE_IMAGE");
                    finish();
                }
            });
            root.addView(btn_ok, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        }
        setContentView(root);

        // The adapter gets the same list object, so its count always matches the counter text.
        pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), dataSource));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Clamps bad indexes. With 3 pictures, an index of 5 or -1 becomes 0, and with an empty
        // list the index is 0 as well.
        if (mDefaultIndex < 0 || mDefaultIndex >= dataSource.size()) {
            mDefaultIndex = 0;
        }
        pager.setCurrentItem(mDefaultIndex);
        // The counter is set directly because moving a new pager to page 0 is not a page change
        // and may not call onPageSelected.
        showIndex(mDefaultIndex);
    }

    private void showIndex(int position) {
        // With 3 pictures, position 1 shows "2/3". A single picture, or none, shows no counter.
        if (dataSource.size() > 1) {
            tv_index.setText((position + 1) + "/" + dataSource.size());
        } else {
            tv_index.setText("");
        }
    }

    private void sendStepBroadcast(String action) {
        Intent intent = new Intent(action);
        // Setting the package limits the broadcast to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // INTENT_BACK_IMAGE is only sent in step mode, where the OK button is shown. Otherwise
        // Back just closes the viewer.
        if (isShowButton) {
            sendStepBroadcast("INTENT_BACK_IMAGE");
        }
        finish();
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments alive and saves the state of the
     * rest. Every page is built with fitScreen true.
     */
    class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private List<PictureBean> fileList;

        ImagePagerAdapter(FragmentManager fm, List<PictureBean> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PictureItemFragment.newInstance(fileList.get(position), true);
        }
    }
}
