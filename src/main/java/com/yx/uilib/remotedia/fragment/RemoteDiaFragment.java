/*
 * Screen that starts remote diagnosis from an entered code and shows an explanation page in a
 * WebView. onCreateView inflates the layout, routes the remote button, purchase link and history
 * link to onClick, then calls getUrl, which fetches page URLs through RemoteEngine. Its success
 * callback stores a vertical and a landscape URL and calls initWebView, which configures the
 * WebView and loads one of them according to DiagnosticStorage.isReportSaved. The wait dialog
 * opened by getUrl is closed in every callback path and again when the page finishes or fails. The
 * remote button hands the code to RemoteDiaUtils.startRemote.
 */
package com.yx.uilib.remotedia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lzy.okgo.model.Response;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.jsonbean.BaseCallBack;
import com.yx.corelib.jsonbean.remote.EXPLAINPAGE;
import com.yx.corelib.jsonbean.remote.GetUrlResult;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.engine.RemoteEngine;
import com.yx.uilib.remotedia.RemoteDiaRecordListActivity;
import com.yx.uilib.remotedia.util.RemoteDiaUtils;
import com.yx.uilib.utils.DlgUtils;

import java.util.List;

public class RemoteDiaFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; every child view below is looked up from it.
     */
    private View contentView;
    private EditText et_remote_code;
    private WebView mWebView;

    /**
     * Both URLs stay null until getUrl's success callback fills them.
     */
    private String urlLandscape;
    private String urlVertical;
    private Button bt_remote;

    /**
     * On error or a failed response the dialog is only dismissed, so initWebView never runs and
     * the WebView stays blank.
     */
    private void getUrl() {
        DlgUtils.showTipWaitDlg(getActivity(), "正在请求数据，请稍候...");
        RemoteEngine.getUrl(new BaseCallBack<GetUrlResult>() {

            @Override
            public void onError(Throwable error) {
                DlgUtils.disMissDlg();
            }

            @Override
            public void onResponseFail(String code, String msg) {
                DlgUtils.disMissDlg();
            }

            @Override
            public void onSUCCESS(Response<GetUrlResult> response) {
                DlgUtils.disMissDlg();
                GetUrlResult result = response.body();
                List<EXPLAINPAGE> explainpages = result.getEXPLAINPAGE();
                if (explainpages != null) {
                    for (EXPLAINPAGE explainpage : explainpages) {
                        // Status 0 selects the vertical URL and any other status the landscape
                        // one; if several pages share a status, the last one in the list wins.
                        if (explainpage.getStatus() == 0) {
                            urlVertical = explainpage.getUrl();
                        } else {
                            urlLandscape = explainpage.getUrl();
                        }

                    }
                    // Runs only when the EXPLAINPAGE list is present, so a response without it
                    // leaves the WebView unconfigured and empty.
                    initWebView();
                }
            }
        });
    }

    /**
     * Needs mWebView already assigned; onCreateView looks it up before calling getUrl, whose
     * callback is what reaches this method.
     */
    private void initWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Resends form data without asking, so reloading a page reached by a form post
                // does not stall.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(mWebView.getTitle())) {

                }
                // Closes the wait dialog still showing from getUrl once the page is done.
                DlgUtils.disMissDlg();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.info("cdz", "网页开始加载啦.....url=" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error also closes the dialog, so the user is not left waiting on a
                // spinner.
                DlgUtils.disMissDlg();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.info("cdz", "重定向url=" + url);
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //启用js
        webSettings.setJavaScriptEnabled(true);
        // Cached content is used whenever present, even if expired, and the network only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // isReportSaved true picks the landscape URL and false the vertical one; if the chosen
        // kind never arrived in the response, the URL passed on is null.
        String url = DiagnosticStorage.isReportSaved ? urlLandscape : urlVertical;
        mWebView.loadUrl(url);
    }

    /**
     * 远程诊断服务是否已启动
     *
     * @return
     */
    private boolean isRemoteServiceAlive() {
        // Whether the service is alive is judged only by the application holding a non-null
        // reference to it.
        return BaseApplication.getRemoteDiaService() != null;
    }

    /**
     * 更改UI变化
     *
     * @param change
     */
    public void changeUi(boolean change) {
        // true shows the stop label; false restores the start label.
        if (change) {
            bt_remote.setText(getString(R.string.stop_remote));
        } else {
            bt_remote.setText(getString(R.string.remote_diagnosis));
        }

    }

    /**
     * One-method callback that delivers a text result to its implementer.
     */
    public interface CallBack {
        void getResult(String text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The code is passed exactly as typed, even empty; the allowance and permission checks
        // happen in RemoteDiaUtils.startRemote. The cast requires the hosting activity to be a
        // BaseActivity, otherwise a ClassCastException is thrown.
        if (id == R.id.bt_remote) {
            String getCode = et_remote_code.getText().toString();
            RemoteDiaUtils.startRemote((BaseActivity) getActivity(), getCode);
        } else if (id == R.id.tv_buy) {
            // Shows the purchase QR image; both listener methods are empty, so neither button
            // triggers anything beyond what the dialog does itself.
            DlgUtils.showPic(getContext(), R.drawable.buy_driver_qr_code, new DlgUtils.MyListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {

                }
            });
        } else if (id == R.id.tv_record) {
            LogUtil.info("cdz", "历史记录");
            //跳转历史记录界面
            Intent intent = new Intent(getActivity(), RemoteDiaRecordListActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        contentView = inflater.inflate(R.layout.fragment_remotedia, container, false);
        et_remote_code = (EditText) contentView.findViewById(R.id.et_remote_code);
        contentView.findViewById(R.id.tv_buy).setOnClickListener(this);
        bt_remote = (Button) contentView.findViewById(R.id.bt_remote);
        bt_remote.setOnClickListener(this);
        mWebView = contentView.findViewById(R.id.webview);
        TextView textView = contentView.findViewById(R.id.tv_record);
        textView.setOnClickListener(this);
        // setPaintFlags replaces all existing paint flags with only the underline flag.
        textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
        // Called after mWebView is found because the success callback ends in initWebView; it runs
        // again each time the view is recreated.
        getUrl();

        return contentView;
    }
}
