/*
 * Shows an installment page as a QR code plus an optional list of devices. onCreate reads "flag"
 * (0 when missing) and a serialized DeviceBean list from the intent. initView builds the portal
 * URL from the current user's id and a projectType chosen by vehicle type. It picks titles, texts
 * and visibility by flag, renders the URL as a QR code into iv and then calls fillData to bind the
 * device list. The visit is then sent to the diagnosis log handler when one exists.
 */
package com.yx.uilib.installment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.QrCodeUtil;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.jsonbean.installment.DeviceBean;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.CreateActLogUtils;

import java.util.List;

public class InstallmentActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title,tv_scan,tv_device,tv_tip,tv_days,tv_tip1;
    private RecyclerView recyclerView;
    /**
     * 0 (also the default) shows the installment record page; 1 and 2 set their own title and tip
     * texts; any other value keeps the layout's defaults.
     */
    private int flag;
    /**
     * Devices from the "list" extra; it may be null, in which case fillData binds nothing.
     */
    private List<DeviceBean> deviceBeanList;
    private LinearLayout ll;
    private ImageView iv,iv_state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installment);
        Intent intent = getIntent();
        if (intent!=null){
            flag = intent.getIntExtra("flag",0);
            // Unchecked cast: the sender must put a serializable list of DeviceBean under "list".
            deviceBeanList = (List<DeviceBean>)intent.getSerializableExtra("list");
            LogUtil.info("cdz", "flag="+flag);
        }
        initView();
        // The visit is logged only when the log handler exists.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger
                    .getMessage(50, CreateActLogUtils.createActLog("1064",
                            getResources().getString(R.string.installment_activity))));
        }
    }

    /**
     * A null or empty list returns early, leaving the RecyclerView with no adapter.
     */
    private void fillData(){
        if (deviceBeanList==null || deviceBeanList.size() == 0){
            return;
        }

        InstallmentVciAdapter adapter = new InstallmentVciAdapter(deviceBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initView(){
        tv_title = findViewById(R.id.tv_title);
        tv_scan = findViewById(R.id.tv_scan);
        tv_device = findViewById(R.id.tv_device);
        recyclerView = findViewById(R.id.recyclerView);
        ll = findViewById(R.id.ll);
        tv_tip = findViewById(R.id.tv_tip);
        tv_days = findViewById(R.id.tv_day);
        tv_tip1 = findViewById(R.id.tv_tip1);
        iv = findViewById(R.id.iv);
        iv_state = findViewById(R.id.iv_state);

        findViewById(R.id.tv_back).setOnClickListener(this);
        //首页-分期页面
        String url = "http://wechat.pay-portal.example/weixin/idl/auth/yxPay/installmentIndex?customerId="+ DiagnosticStorage.currentUser.getUSERID();
        // A switch on a String throws NullPointerException on null, so currentVehicleType must be
        // set; B80 appends projectType=1, C90 appends 2, and any other type appends nothing.
        switch (DiagnosticStorage.currentVehicleType) {
            case "YDS-B80-Android": // B80
                url += "&projectType=" + 1;
                break;
            case "YDS-C90-Android": // C90
                url += "&projectType=" + 2;
                break;
        }
        LogUtil.info("cdz", "url="+url);
        // For flag 0 the URL is rebuilt for the record page with the same projectType rule; on a
        // C90, for example, it ends in "&projectType=2".
        switch (flag){
            //首页-我的分期-点击查看，分期记录页
            case 0:
                url = "http://wechat.pay-portal.example/weixin/idl/auth/yxPay/installmentLogIndex?customerId="+ DiagnosticStorage.currentUser.getUSERID();
                switch (DiagnosticStorage.currentVehicleType) {
                    case "YDS-B80-Android": // B80
                        url += "&projectType=" + 1;
                        break;
                    case "YDS-C90-Android": // C90
                        url += "&projectType=" + 2;
                        break;
                }
                tv_title.setText(R.string.installment_record);
                // The margins are converted from 30dp to pixels, and requestLayout makes the
                // changed params take effect.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_scan.getLayoutParams();
                lp.topMargin = UiUtils.dpToPx(30);
                lp.leftMargin = UiUtils.dpToPx(30);
                lp.rightMargin = UiUtils.dpToPx(30);
                tv_scan.requestLayout();
                tv_scan.setText(R.string.installment_record_tip);
                // The record page hides the device text, list and tip block, leaving only the
                // title, the tip text and the QR code.
                tv_device.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);
                break;
            case 1:
                tv_title.setText(R.string.installment_title2);
                tv_tip.setText(R.string.installment_tip2);
                tv_tip1.setText(R.string.installment_tip22);
                break;
            case 2:
                tv_title.setText(R.string.installment_title1);
                tv_tip.setText(R.string.installment_tip1);
                tv_tip1.setText(R.string.installment_tip11);
                // Only flag 2 swaps the state image to the lock drawable.
                iv_state.setImageResource(R.drawable.installment_lock);
                break;
        }
        // The QR code is drawn as a square 120dp wide, converted to pixels.
        int w = AppUtils.dpToPx(AppUtils.getContext(), 120f);
        QrCodeUtil.showQrCodeSized(this, url, iv, w,w,0);
        // This runs for every flag, so with flag 0 the list may be bound while the RecyclerView
        // stays hidden.
        fillData();
    }

    /**
     * Only the back view is handled; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_back) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
