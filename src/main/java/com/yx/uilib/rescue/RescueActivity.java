/*
 * Screen for submitting a rescue request for one of the user's bound devices: it loads the devices
 * through RescueEngine, lets the user choose a device and a rescue area, shows that device's
 * rescue count, and submits the request. Loading goes from getVdiList to fillData, which selects a
 * lone device itself or fills a pick list, and then to getRescueCount for the chosen device. The
 * area comes back from RescueAreaPickActivity through onActivityResult. Submit checks the area,
 * the device and the count before calling submitRescue, and the device list opens and closes by
 * animating its height, with isAnimationFinish blocking overlapping runs.
 */
package com.yx.uilib.rescue;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.rescue.adapter.VciPickAdapter;
import com.yx.uilib.rescue.bean.BaseCallback;
import com.yx.uilib.rescue.bean.GetRescueCountResult;
import com.yx.uilib.rescue.engine.RescueEngine;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.util.List;

public class RescueActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TextView tv_area;
    private TextView tv_vci;
    private TextView tv_rescue_times;
    private TextView tv_tip;
    private TextView tv_submit;
    private LinearLayout ll_rescue_area;
    private LinearLayout ll_rescue_vci_code;

    /**
     * Devices from the last successful list reply; null until that reply arrives.
     */
    private List<BindVDIInfo> list;
    private RescueEngine rescueEngine;
    /**
     * The currently selected device; stays null until fillData or onItemClick sets it, and both
     * submitting and opening the record list require it.
     */
    private BindVDIInfo bindVDIInfo;
    private RecyclerView recyclerView;

    /**
     * Request code matched in onActivityResult to recognise the area picker's reply.
     */
    private static final int REQUEST_AREA = 0x300;
    /**
     * Picked rescue area; null until a picker reply carries one, which blocks submitting.
     */
    private String area;
    /**
     * Last count fetched for the selected device; it starts at 0, so before the first reply the
     * limit check on submit passes.
     */
    private int rescuecount;

    /**
     * Full expanded height of the device list, measured once on first open; 0 means it has not
     * been measured yet.
     */
    private int height;
    /**
     * False while an open or close started from the device row is running; it is reset only when
     * the animator reaches its end value.
     */
    private boolean isAnimationFinish = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_areal_rescue);
        initView();
        initTitleBarLeftButton();
        initTitleView();


        getVdiList();

        initTitle(getResources().getString(R.string.rescue_record_apply));

        //上传日志
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            // Sent only when the data service has a log handler; the message is built from a fixed
            // code and this screen's title string.
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1064", getResources().getString(R.string.illegal_area_rescue))));
        }
    }

    private void getVdiList() {
        if (rescueEngine == null) {
            rescueEngine = new RescueEngine();
        }
        // Errors show the message in a dialog; a null result is ignored, leaving the list and the
        // UI unchanged.
        rescueEngine.getVciList(new BaseCallback<GetRescueCountResult>() {
            @Override
            public void onError(String errorMessage) {
                DlgUtils.showInformationDlg(RescueActivity.this, errorMessage);
            }

            @Override
            public void onSuccess(GetRescueCountResult getRescueCountResult) {
                if (getRescueCountResult == null) {
                    return;
                }
                list = getRescueCountResult.getDEVICELIST();
                RescueActivity.this.fillData();
            }
        });
    }

    /**
     * With no devices nothing is shown and no adapter is set; with exactly one the device is
     * selected and its count fetched without any list; with two or more the user picks from the
     * list, and onItemClick takes over.
     */
    private void fillData() {
        if (list == null || list.size() == 0) {
            return;
        } else if (list.size() == 1) {
            bindVDIInfo = list.get(0);
            tv_vci.setText(bindVDIInfo.getVDISN());
            getRescueCount();
            return;
        }
        VciPickAdapter vciPickAdapter = new VciPickAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(vciPickAdapter);

        vciPickAdapter.setOnItemClickListener(this);
    }

    private void getRescueCount() {
        if (rescueEngine == null) {
            rescueEngine = new RescueEngine();
        }
        // Nothing is requested until a device is selected.
        if (bindVDIInfo == null) {
            return;
        }

        rescueEngine.getCount(bindVDIInfo, new BaseCallback<GetRescueCountResult>() {
            @Override
            public void onError(String errorMessage) {
                DlgUtils.showInformationDlg(RescueActivity.this, errorMessage);
            }

            @Override
            public void onSuccess(GetRescueCountResult getRescueCountResult) {
                rescuecount = getRescueCountResult.getRESCUECOUNT();
                // Shown as text, so a count of 3 displays "3".
                tv_rescue_times.setText(rescuecount + "");

            }
        });
    }

    private void initTitleView() {
        initTitleBarLeftButton();
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.illegal_area_rescue));
        LinearLayout layout_title = findViewById(R.id.layout_title);
        // Hides the standard title layout and shows the recent bar instead, whose button_clean
        // acts as the record-list button in onClick.
        layout_title.setVisibility(View.GONE);
        LinearLayout titlebarRecent = findViewById(R.id.titlebar_recent);
        titlebarRecent.setVisibility(View.VISIBLE);
        TextView text_recent = findViewById(R.id.button_clean);
        text_recent.setText(AppUtils.getStringById(R.string.rescue_record));
        text_recent.setOnClickListener(this);

        tipScreenRecorder();
    }

    private void initView() {
        tv_area = findViewById(R.id.tv_area);
        tv_vci = findViewById(R.id.tv_vci);
        tv_rescue_times = findViewById(R.id.tv_rescue_times);
        // Displays 0 until the first count reply, matching rescuecount's starting value.
        tv_rescue_times.setText("0");
        tv_tip = findViewById(R.id.tv_tip);
        // Colours the warning label inside the tip text red, leaving the rest of the tip
        // unchanged.
        SpannableString tip = UiUtils.highlightSubstring(getString(R.string.rescue_tip), "注意：", UiUtils.getColor2(R.color.red_color));
        tv_tip.setText(tip);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        ll_rescue_area = findViewById(R.id.ll_rescue_area);
        ll_rescue_vci_code = findViewById(R.id.ll_rescue_vci_code);
        ll_rescue_area.setOnClickListener(this);
        ll_rescue_vci_code.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
    }

    /**
     * Animates the list's layout height linearly from start to end over 200 ms and requests a new
     * layout on each frame; reaching end sets isAnimationFinish back to true.
     */
    private void startAnimator(int start, int end) {
        final int a = start;
        final int b = end;
//1、创建一个动画对象,2、指定起始值,终止值
        ValueAnimator valueAnimator = ValueAnimator.ofInt(a, b);
//3、指定执行时间
        valueAnimator.setDuration(200);
//4、指定插值器，匀速
        valueAnimator.setInterpolator(new LinearInterpolator());
//5、监听值得改变事件

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
//得到当前动画值
                Integer number = (Integer) valueAnimator.getAnimatedValue();

//修改高度:得到布局参数，然后修改高度
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams.height = number;
//重新设置布局参数
                recyclerView.requestLayout();
                // The animated Integer is unboxed for the comparison; a linear animator ends on
                // exactly b, so the flag is reset on the last frame.
                if (number == b) {
                    isAnimationFinish=true;
                }
            }
        });

        valueAnimator.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a successful reply to the area request that carries data; if the "area"
        // extra is missing, area becomes null again and submit asks for an area.
        if (data != null && resultCode == RESULT_OK && requestCode == REQUEST_AREA) {
            area = data.getStringExtra("area");
            tv_area.setText(area);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_clean) {
            jumptoListAct();

        } else if (v.getId() == R.id.ll_rescue_area) {
            startActivityForResult(new Intent(RescueActivity.this, RescueAreaPickActivity.class), REQUEST_AREA);


        } else if (v.getId() == R.id.ll_rescue_vci_code) {
            // With zero or one device fillData sets no adapter, so there is no list to open.
            if (recyclerView.getAdapter() == null) {
                return;
            }

            if (!isAnimationFinish) {
                return;
            }
            // Set before the post so that a second tap during the animation returns early above.
            isAnimationFinish = false;
            recyclerView.setVisibility(View.VISIBLE);
            // Posted so the height is read after the now visible list has been laid out.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // On the first open the measured height is stored as the full height and the
                    // list grows from 0 to it.
                    if (height == 0) {
                        height = recyclerView.getHeight();
                        startAnimator(0, height);
                    } else {
                        // Later taps toggle on the current height: with a stored 300, a height of
                        // 0 animates 0 to 300, and any other height animates 300 to 0.
                        if (recyclerView.getHeight() == 0) {
                            startAnimator(0, height);
                        } else {
                            startAnimator(height, 0);
                        }
                    }
                }
            });


        } else if (v.getId() == R.id.tv_submit) {
            if (rescueEngine == null) {
                rescueEngine = new RescueEngine();
            }
            // Checks run in order (area, device, count limit) and stop at the first failure with a
            // toast.
            if (area == null) {
                ToastUtils.showToast(AppUtils.getContext(), getString(R.string.rescue_area) + getString(R.string.not_null));
                return;
            }
            if (bindVDIInfo == null || bindVDIInfo.getVDISN() == null) {
                ToastUtils.showToast(AppUtils.getContext(), getString(R.string.rescue_vci) + getString(R.string.not_null));
                return;
            }
            // Submitting is refused once the fetched count reaches 10; that count is only as fresh
            // as the last getRescueCount reply.
            if (rescuecount >= 10) {
                ToastUtils.showToast(AppUtils.getContext(), getString(R.string.rescue_area_limit));
                return;
            }
            String vdisn = bindVDIInfo.getVDISN();
            rescueEngine.submitRescue(area, vdisn, new BaseCallback<String>() {
                @Override
                public void onError(String errorMessage) {
                    if (errorMessage != null) {
                        DlgUtils.showInformationDlg(RescueActivity.this, errorMessage);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    //提交成功后跳转到救援记录页面
                    ToastUtils.showToast(AppUtils.getContext(), getString(R.string.rescue_submit_success));
                    jumptoListAct();
                    // Refetched after a successful submit so that the displayed count and the
                    // limit check include the new request.
                    getRescueCount();
                }
            });

        }
    }

    /**
     * 跳转救援记录页面
     */
    private void jumptoListAct() {
        // Opening the record list needs a selected device with a serial; otherwise the same "not
        // null" toast as on submit is shown.
        if (bindVDIInfo != null && bindVDIInfo.getVDISN() != null) {
            Intent intent = new Intent(RescueActivity.this, RescueRecordListActivity.class);
            Bundle bundle = new Bundle();
            // The whole selected device goes to the record list as a Serializable under the key
            // "data".
            bundle.putSerializable("data", bindVDIInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtils.showToast(AppUtils.getContext(), getString(R.string.rescue_vci) + getString(R.string.not_null));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter holds the list passed in fillData, so each item is a BindVDIInfo.
        bindVDIInfo = (BindVDIInfo) adapter.getData().get(position);
        tv_vci.setText(bindVDIInfo.getVDISN());
        // Collapses the list from its current height and then fetches the count for the new
        // device.
        startAnimator(recyclerView.getHeight(), 0);
        getRescueCount();

    }

}
