/*
 * Menu screen with two entries, one for nearby repair points and one for the declaration form.
 * Each entry opens its target activity through YxApplication's launcher instance. onCreate binds
 * the two layouts, sets the title bar, and then starts an asynchronous GET for the user's app
 * permissions. The response callback can only reveal the declaration entry. It works only because
 * initView has already assigned declaration_form_layout before the request is queued. Each failure
 * path, whether a network error, a non-"200" code or an exception while reading the response,
 * shows the same error toast.
 */
package com.yx.uilib.onlinesearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.frame.net.JsonCallback;
import com.soltelor.ljy.frame.net.JsonRequester;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.bean.HttpAppLimitRspBean;
import com.yx.uilib.request.HttpUrl;
import com.yx.uilib.utils.ToastUtils;

public class ServiceOnlineActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout nearby_layout; // 附近维修点
    /**
     * This is the only view the permission response touches. This class sets it to VISIBLE and
     * never hides it.
     */
    private RelativeLayout declaration_form_layout; // 申报表格

    private String TAG = "ServiceOnlineActivity";


    /**
     * app权限限制
     * */
    private void getAppLimit() {
        // The request URL is built from the current user's id, so a user must be logged in before
        // this screen is created.
        String url = HttpUrl.getAppLimit(DiagnosticStorage.currentUser.getUSERID());
        JsonRequester.Builder builder = new JsonRequester.Builder(this, url, HttpAppLimitRspBean.class);
        builder.setMethod(Request.Method.GET);
        // The request is a GET with no body parameters. Everything needed is in the URL.
        builder.setParams(null);
        JsonRequester jsonRequester = builder.build();
        jsonRequester.enqueue(new JsonCallback<HttpAppLimitRspBean>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors do not always carry a cause, so the throwable passed to the logger
                // may be null.
                Throwable throwable = error.getCause();
                LogUtil.errorWithThrowable(TAG, "onErrorResponse: ", throwable);
                ToastUtils.showToast(ServiceOnlineActivity.this, "服务异常");
            }

            @Override
            public void onResponse(HttpAppLimitRspBean data) {
                try {
                    String code = data.getReturnCode();
                    // The return code is compared as a string. For example, code "200" with
                    // isvisiable "0" changes nothing and shows no toast, while code "500" shows
                    // the error toast.
                    if ("200".equals(code)) {
                        String isvisiable = data.getIsvisiable();
                        if ("1".equals(isvisiable)) {
                            declaration_form_layout.setVisibility( View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showToast(ServiceOnlineActivity.this, "服务异常");
                    }
                } catch (Exception e) {
                    LogUtil.error("login parser data error", e.toString());
                    ToastUtils.showToast(ServiceOnlineActivity.this, "服务异常");
                }
            }
        });
    }

    private void initTitleView() {

        TextView titleTextView =(TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources()
                .getString(R.string.ats_online));
        // INVISIBLE, unlike GONE, keeps the space that layout_title takes in the title bar.
        findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
        initTitleBarLeftButton();
    }

    /**
     * 初始化控件
     * */
    private void initView() {
        nearby_layout = (RelativeLayout) findViewById(R.id.nearby_layout);
        nearby_layout.setOnClickListener(this);
        declaration_form_layout = (RelativeLayout) findViewById(R.id.declaration_form_layout);
        declaration_form_layout.setOnClickListener(this);
    }

    /**
     * 初始化数据
     * */
    protected void initData() {
        getAppLimit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both entries pass an empty Intent. The launcher instance decides which activity opens.
        if (id == R.id.nearby_layout) {
            YxApplication.getACInstance().startNearbyActivity(this, new Intent());
        } else if (id == R.id.declaration_form_layout) {
            YxApplication.getACInstance().startDeclarationFormActivity(this, new Intent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_online);
        // initView must come before initData, or the response callback could reach a null
        // declaration_form_layout.
        initView();
        initTitleView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
