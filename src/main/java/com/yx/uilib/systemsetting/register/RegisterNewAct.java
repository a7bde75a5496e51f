/*
 * Hosts the three registration steps in a pager whose page changes go through showFragment and
 * handlerBack. The title text, back arrow, skip text and step-indicator lines and circles are
 * updated to match the page shown. The screen closes either by finishing on the first page or
 * through gotoMainAct, which sets result 300. gotoMainAct is reached from the skip dialog or from
 * UzipFinishEvent. The data service flag for this screen is set in onStart and cleared in onStop.
 */
package com.yx.uilib.systemsetting.register;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.eventBus.UzipFinishEvent;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.UiUtils;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.systemsetting.register.adapter.BindPageAdapter;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.widget.LazyNoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterNewAct extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tvTitle;
    /**
     * Page order is fixed by initView. Index 1 must be a RegisterFragment2, because handlerBack
     * and updateTitleVdiImage cast that slot.
     */
    List<Fragment> list = new ArrayList<>();
    private LazyNoScrollViewPager viewPager;
    private BindPageAdapter bindPageAdapter;
    private View line1;
    private View line2;
    private View line3;
    private FrameLayout fl2;
    private FrameLayout fl3;
    private TextView tv2;
    private TextView tv3;
    private TextView tv_jump;

    public void showBack(boolean ifShow) {
        iv_back.setVisibility(ifShow ? View.VISIBLE : View.GONE);
    }

    /**
     * For index 1, the first two lines and the second circle turn blue and the third turns gray;
     * the back arrow is hidden and skip is shown. Any other index turns the third step blue and
     * shows back, leaving the earlier markers as they were. The pager moves last, with animation.
     */
    public void showFragment(int index) {
        int blueColor = UiUtils.getColor2(R.color.bluecolor);
        int grayColor = UiUtils.getColor2(R.color.line_gray_color);
        if (index == 1) {
            showBack(false);
            line1.setBackgroundColor(blueColor);
            line2.setBackgroundColor(blueColor);
            fl2.setBackgroundResource(R.drawable.blue_oval_shape);
            line3.setBackgroundColor(grayColor);
            fl3.setBackgroundResource(R.drawable.gray_oval_shape);
            tvTitle.setText(getResources().getString(R.string.register_step2));
            tv_jump.setVisibility(View.VISIBLE);
        } else {
            showBack(true);
            line3.setBackgroundColor(blueColor);
            fl3.setBackgroundResource(R.drawable.blue_oval_shape);
            tvTitle.setText(getResources().getString(R.string.register_step3));
        }
        viewPager.setCurrentItem(index, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on start and cleared on stop, so the flag is true only while this screen is started.
        BaseApplication.getDataService().setmIsInMainSetBtActivity(true);
        LogUtil.info("cdz", "222");
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseApplication.getDataService().setmIsInMainSetBtActivity(false);
        LogUtil.info("cdz", "333");
    }

    @Override
    public void onBackPressed() {
        handlerBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.info("cdz", "444");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UzipFinishEvent event) {
        LogUtil.warn("cdz", "收到消息了............");
        gotoMainAct();
    }

    private void gotoMainAct() {
        // Both the skip-to-end confirmation and UzipFinishEvent leave through here, so callers see
        // the same result code 300 for either path.
        setResult(300);
        finish();
    }

    private void initView() {
        initTitleView();
        line1 = findViewById(R.id.iv2);
        line2 = findViewById(R.id.iv3);
        line3 = findViewById(R.id.iv4);
        fl2 = findViewById(R.id.fl2);
        fl3 = findViewById(R.id.fl3);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        viewPager = findViewById(R.id.vPager);

        // Step order here sets the page indices that showFragment, handlerBack and onClick rely
        // on.
        list.add(new RegisterFragment1());
        list.add(new RegisterFragment2());
        list.add(new RegisterFragment3());
        bindPageAdapter = new BindPageAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(bindPageAdapter);
    }

    private void initTitleView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText(getResources().getString(R.string.register_step1));
        LinearLayout llRefreshBtn = (LinearLayout) findViewById(R.id.layout_title);
        llRefreshBtn.setVisibility(View.GONE);
        tv_jump = (TextView) findViewById(R.id.button_clean);
        tv_jump.setText(AppUtils.getStringById(R.string.login_jump));
        tv_jump.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.titlebar_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titlebar_back) {//返回
            handlerBack();
        } else if (id == R.id.button_clean) {//跳过
            // On step 2, confirming skip moves to step 3. On any other page, confirming leaves the
            // flow. Cancel does nothing.
            if (viewPager.getCurrentItem() == 1) {
                DlgUtils.showRegisterTipDlg(this, getString(R.string.register_jump_tip1), new DlgUtils.MyListener() {
                    @Override
                    public void onConfirm() {
                        showFragment(2);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                DlgUtils.showRegisterTipDlg(this, getString(R.string.register_jump_tip2), new DlgUtils.MyListener() {
                    @Override
                    public void onConfirm() {
                        gotoMainAct();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_new_act_layout);
        initView();
        LogUtil.info("cdz", "111");
    }

    private void handlerBack() {
        int currentItem = viewPager.getCurrentItem();
        // Page 0 closes the screen, page 1 hands the decision to RegisterFragment2, and page 2
        // returns to step 2 through showFragment so the indicator and buttons are reset too.
        switch (currentItem) {
            case 0:
                finish();
                break;
            case 1:
                ((RegisterFragment2) bindPageAdapter.getItem(1)).handleBack();
                break;
            case 2:
                showFragment(1);
                break;
        }
    }

    @Override
    protected void updateTitleVdiImage() {
        // Forwards the update to step 2 so it can refresh through updateUsbDevice.
        super.updateTitleVdiImage();
        ((RegisterFragment2) list.get(1)).updateUsbDevice();
    }
}
