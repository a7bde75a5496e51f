/*
 * Shows a remind-and-warn web page, a pager of guide pictures, or both one after the other, and
 * reports the user's choice to the caller as RESULT_OK or RESULT_CANCELED. onCreate reads the
 * intent through initParms before initView, because initView branches on showType and uses the url
 * and picture list read there. showType and the isShowRemindAndWarn flag together decide which of
 * the two panels refreshUi shows. In mode 2 the confirm button and the back key move between the
 * panels before the activity finishes. When a diagnosis log handler is set, it also sends a record
 * of this screen to it.
 */
package com.yx.uilib.diagnosis.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导图片界面
 */

public class GuidePicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back; // 返回按钮
    private TextView tv_title; // 显示标题
    private Button btn_active; // 激活按钮
    private WebView mWebView;
    private ViewPager mImageViewPager;
    private ImagePagerAdapter mImageVpAdapter;
    /**
     * Page the pager opens on; stays 0 unless the caller passes an index.
     */
    private int mDefaultIndex = 0;
    /**
     * Filled once in initParms and handed by reference to the pager adapter, so the adapter reads
     * this same list.
     */
    private ArrayList<PictureBean> dataSource = new ArrayList<>();

    /**
     * 0 shows only the remind/warn page, 1 only the pictures, 2 both with the remind/warn page
     * first.
     */
    private int showType; // 显示模式
    private String url; // 显示的 URL
    private LinearLayout ll_pic, ll_remind_warn;
    /**
     * True while the remind/warn panel is the visible one; refreshUi, onClick and onBackPressed
     * all read it.
     */
    private boolean isShowRemindAndWarn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_pic);
        // Must come before initView, which reads showType, url and dataSource.
        initParms();
        initView();
        // 记录操作记录
        BaseApplication.getDataService();
        // A record is sent only when the shared handler exists; otherwise nothing is logged.
        if (DataService.diagnosisLogHandler != null) {
            BaseApplication.getDataService();
            DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                    CreateActLogUtils.createActLog("1076", getResources().getString(R.string.remind_and_warn_title))));
        }
    }

    public void initParms() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            showType = intent.getIntExtra("flag", 0);
            String filePath = intent.getStringExtra("url");
            // The prefix turns the passed path into a local file URL for the WebView.
            url = "file://" + filePath;
            // If the intent has no extras, the next line throws, the catch below logs it, and the
            // default index and empty list remain.
            Bundle args = intent.getExtras();
            mDefaultIndex = args.getInt("picture_viewer_default_index", mDefaultIndex);
            List<PictureBean> datas = (ArrayList<PictureBean>) args.getSerializable("picture_viewer_data_source");
            // A missing or empty list leaves dataSource empty, so the pager shows zero pages.
            if (null != datas && datas.size() > 0) {
                dataSource.addAll(datas);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("BaseActivity", "获取参数发生异常，原因：" + e.getMessage());
        }
    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.guide_pic_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        ll_remind_warn = (LinearLayout) findViewById(R.id.ll_remind);
        // Any other value runs neither setup; the flag stays false, so refreshUi shows the picture
        // panel with no adapter attached.
        switch (showType) {
            case 0:
                isShowRemindAndWarn = true;
                initRemindAndWarnView();
                break;
            case 1:
                isShowRemindAndWarn = false;
                initPic();
                break;
            case 2:
                isShowRemindAndWarn = true;
                initRemindAndWarnView();
                initPic();
                break;
        }
        // Applies the starting panel; in modes 0 and 2 this is the remind/warn panel.
        refreshUi();

    }

    private void initPic() {
        btn_active = (Button) findViewById(R.id.btn_active);
        btn_active.setVisibility(View.VISIBLE);//显示激活按钮
        btn_active.setOnClickListener(this);
        mImageVpAdapter = new ImagePagerAdapter(getSupportFragmentManager(), dataSource);
        mImageViewPager = (ViewPager) findViewById(R.id.pager);
        mImageViewPager.setAdapter(mImageVpAdapter);
        // Set after the adapter so the index refers to loaded pages; ViewPager clamps an index
        // past the last page to the last one.
        mImageViewPager.setCurrentItem(mDefaultIndex);
    }

    private void initRemindAndWarnView() {
        ((Button) findViewById(R.id.btn_confirm)).setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.wv);
        // Keeps every navigation inside this WebView and closes the shared loading dialog once a
        // page finishes or fails.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = GuidePicActivity.this.mWebView.getTitle();
                TextUtils.isEmpty(title);
                DlgUtils.disMissDlg();
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Re-sends form data without asking the user.
                resend.sendToTarget();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.info("cdz", "重定向url=" + url);
                // Loading here and returning true keeps redirects in this view instead of handing
                // them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.info("cdz", "网页开始加载啦.....url=" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                DlgUtils.disMissDlg();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        // Uses a cached copy when one exists and the network otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_active) { // 只需要显示引导图片的情况
            this.setResultOk();
        } else if (id == R.id.iv_back) { // 返回按钮
            // In mode 2 back steps from the pictures to the remind/warn panel; pressed again on
            // that panel, it cancels. Other modes cancel at once.
            if (showType == 2) {
                if (isShowRemindAndWarn) {
                    this.setResultCanceled();
                } else {
                    isShowRemindAndWarn = true;
                    refreshUi();
                }
            } else {

                this.setResultCanceled();
            }
        } else if (id == R.id.btn_confirm) { // 需要显示提示和警告的情况
            // In mode 2 confirm moves on to the picture panel instead of finishing; in mode 0 it
            // ends with RESULT_OK.
            if (showType == 2) {
                isShowRemindAndWarn = false;
                refreshUi();
            } else {
                this.setResultOk();
            }
        }
    }

    private void refreshUi() {
        if (isShowRemindAndWarn) {
            ll_remind_warn.setVisibility(View.VISIBLE);
            ll_pic.setVisibility(View.GONE);
            tv_title.setText(getString(R.string.remind_and_warn_title));
            // The title text is set but kept hidden while the remind/warn panel shows.
            tv_title.setVisibility(View.GONE);
        } else {
            ll_remind_warn.setVisibility(View.GONE);
            ll_pic.setVisibility(View.VISIBLE);
            tv_title.setText(R.string.active_system);
            tv_title.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置activity取消状态
     */
    private void setResultCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 设置activity正常返回状态
     */
    private void setResultOk() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        LogUtil.info("cdz", "isShowWarn=" + isShowRemindAndWarn);
        // Same two-step back behaviour as the back icon in onClick, so the key and the icon agree.
        if (showType == 2) {
            if (isShowRemindAndWarn) {
                this.setResultCanceled();
            } else {
                isShowRemindAndWarn = true;
                refreshUi();
            }
        } else {
            this.setResultCanceled();
        }
    }


    /**
     * Builds one PictureItemFragment per picture on demand; the state adapter may destroy
     * fragments off screen and recreate them from the list.
     */
    class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<PictureBean> fileList;

        public ImagePagerAdapter(FragmentManager fm, List<PictureBean> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PictureItemFragment.newInstance(fileList.get(position), true);
        }

    }
}
