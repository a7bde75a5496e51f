/*
 * Lets the user pick a rescue port entry and a baud-rate entry from two collapsible lists, plus a
 * checkbox flag, and publishes the choice on the default EventBus. onCreate looks up the views,
 * then fillData fills both RecyclerViews with fixed labels and restores any earlier selection from
 * the two static index fields. Tapping a header row grows or shrinks its list through
 * startAnimator, which animates the list height, while isAnimationFinish blocks new toggles until
 * the running one ends. Tapping an item stores its index, shows its label and collapses that list;
 * submit posts a CanRecvSetPinEvent and closes the screen.
 */
package com.yx.uilib.canrecv;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.eventBus.CanRecvSetPinEvent;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.canrecv.adapter.Pick1Adapter;
import com.yx.uilib.utils.CreateActLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PickActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private LinearLayout ll_rescue_area;
    private LinearLayout ll_rescue_vci_code;
    private TextView tv_submit;
    private TextView tv_rescue_times;
    private TextView tv_area;//救援端口
    private TextView tv_vci;//救援波特率
    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    /**
     * Expanded height of the port list, measured on its first open and reused afterwards as the
     * animation target; 0 means it has not been measured yet.
     */
    private int height;
    /**
     * Gate for the header toggles: cleared when a toggle starts and set again by startAnimator's
     * listener once the animated height reaches its end value, so taps during a running animation
     * are ignored.
     */
    private boolean isAnimationFinish = true;
    /**
     * Same role as height, for the baud-rate list.
     */
    private int height1;
    private TextView tv_tip;
    private String area;
    private BindVDIInfo bindVDIInfo;//救援端口
    private BindVDIInfo bindVDIInfo1;//救援波特率
    /**
     * Static so the chosen index outlives this activity instance within the process; fillData
     * reads it to restore the label when the screen is opened again. -1 means nothing was picked,
     * and that value is sent as it is on submit.
     */
    private static int PICK_PIN = -1;//端口位置
    /**
     * Index into the baud-rate labels, kept the same way as PICK_PIN; picking the third row stores
     * 2.
     */
    private static int PICK_BAUDRATE = -1;//波特率位置
    /**
     * Mirrors the checkbox state and is only read when the submit event is built.
     */
    private boolean isCheck;
    @Override
    protected void onStop() {
        super.onStop();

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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_rescue_area) {
                if (!isAnimationFinish) return;
                isAnimationFinish = false;
                    recyclerView.setVisibility(View.VISIBLE);
                    // Posting defers the measurement until the list, just made visible, has been
                    // laid out, so getHeight returns its real height rather than 0.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {

                            // First open caches the natural height and grows the list from 0 to
                            // it. Later taps toggle: a list at height 0 grows back to the cached
                            // height, and any other height shrinks to 0.
                            if (height == 0) {
                                height = recyclerView.getHeight();
                                startAnimator(0, height, recyclerView);
                            } else {
                                if (recyclerView.getHeight() == 0) {
                                    startAnimator(0, height, recyclerView);
                                } else {
                                    startAnimator(height, 0, recyclerView);
                                }

                            }
                        }
                    });

        } else if (id == R.id.ll_rescue_vci_code) {
                if (!isAnimationFinish) return;
                // Shrinks the port list first if it is open, so it closes when the baud-rate list
                // is toggled; this runs before the gate flag is cleared.
                if (recyclerView.getHeight()!=0){
                    startAnimator(height, 0, recyclerView);
                }
                isAnimationFinish = false;
                recyclerView1.setVisibility(View.VISIBLE);
                recyclerView1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (height1 == 0) {
                            height1 = recyclerView1.getHeight();
                            startAnimator(0, height1, recyclerView1);
                        } else {
                            if (recyclerView1.getHeight() == 0) {
                                startAnimator(0, height1, recyclerView1);
                            } else {
                                startAnimator(height1, 0, recyclerView1);
                            }

                        }
                    }
                });

        } else if (id == R.id.tv_submit) {
                // Carries the checkbox state and both indexes, each still -1 for a list the user
                // never picked from, and the screen closes right after posting.
                CanRecvSetPinEvent canRecvSetPinEvent = new CanRecvSetPinEvent();
                canRecvSetPinEvent.setReadPinAndBaudRate(isCheck);
                canRecvSetPinEvent.setPinPosition(PICK_PIN);
                canRecvSetPinEvent.setBaudRatePosition(PICK_BAUDRATE);
                EventBus.getDefault().post(canRecvSetPinEvent);
                finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before fillData, which uses the RecyclerViews and label views it
        // looks up.
        setContentView(R.layout.activity_pick);
        initView();
        initTitleBarLeftButton();
        initTitleView();
        fillData();
        // Adding log for interface operation

        DataService dataService = BaseApplication.getDataService();
        // The operation log entry is sent only when the data service has a log handler; otherwise
        // nothing is recorded.
        if(dataService.diagnosisLogHandler != null){
            dataService.diagnosisLogHandler.sendMessage(
                    (DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,CreateActLogUtils.createActLog("1064",getResources().getString(R.string.illegal_area_rescue)))));
        }



    }

    private void fillData() {
        List<BindVDIInfo> data = new ArrayList<>();
        // Port labels, whose array order defines the indexes stored in PICK_PIN; reordering this
        // array changes what a saved index refers to.
        String[] strArray = new String[]{"#1#9", "#2#10", "#3#11", "#6#14", "#8#12", "#11#12"};
        for (int i = 0; i < strArray.length; i++) {
            BindVDIInfo bindVDIInfo1 = new BindVDIInfo();
            bindVDIInfo1.setVDISN(strArray[i]);
            data.add(bindVDIInfo1);
        }
        BaseQuickAdapter<BindVDIInfo, BaseViewHolder> adapter = new Pick1Adapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Both adapters share this activity as listener; onItemClick tells them apart by comparing
        // against recyclerView's adapter.
        adapter.setOnItemClickListener(this);
        List<BindVDIInfo> data1 = new ArrayList<>();
        // Baud-rate labels with a leading none entry at index 0, so a PICK_BAUDRATE of 0 is a real
        // choice and only -1 means unset.
        String[] strArray1 = new String[]{"无", "125K", "250K", "500K", "1M"};
        for (int i = 0; i < strArray1.length; i++) {
            BindVDIInfo bindVDIInfo1 = new BindVDIInfo();
            bindVDIInfo1.setVDISN(strArray1[i]);
            data1.add(bindVDIInfo1);
        }
        BaseQuickAdapter<BindVDIInfo, BaseViewHolder> adapter1 = new Pick1Adapter(data1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        recyclerView1.setAdapter(adapter1);
        adapter1.setOnItemClickListener(this);
        // Restores the label of a selection made on an earlier visit; the saved index came from
        // this same fixed array, so it is in range.
        if (PICK_PIN!=-1){
            bindVDIInfo = adapter.getData().get(PICK_PIN);
            tv_area.setText(bindVDIInfo.getVDISN());
        }

        if (PICK_BAUDRATE!=-1){
            bindVDIInfo1 = adapter1.getData().get(PICK_BAUDRATE);
            tv_vci.setText(bindVDIInfo1.getVDISN());
        }

    }

    private void initTitleView() {
        initTitleBarLeftButton();
        TextView title_text = findViewById(R.id.title_text);
        // The plain title is hidden and the recent-style title bar is shown in its place.
        title_text.setVisibility(View.GONE);
        title_text.setText(getResources().getString(R.string.illegal_area_rescue));

        LinearLayout layout_mask_title = findViewById(R.id.layout_title);
        layout_mask_title.setVisibility(View.GONE);
        //recent title
        LinearLayout titlebar_recent = findViewById(R.id.titlebar_recent);
        titlebar_recent.setVisibility(View.VISIBLE);
        TextView button_clean = findViewById(R.id.button_clean);
        button_clean.setText(AppUtils.getStringById(R.string.rescue_record));
        button_clean.setVisibility(View.GONE);
        button_clean.setOnClickListener(this);
        tipScreenRecorder();
    }


    private void initView() {
        tv_area = findViewById(R.id.tv_area);
        tv_vci = findViewById(R.id.tv_vci);
        tv_rescue_times = findViewById(R.id.tv_rescue_times);
        // The rescue count starts at 0 and nothing in this class changes it.
        tv_rescue_times.setText("0");
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        ll_rescue_area = findViewById(R.id.ll_rescue_area);
        ll_rescue_vci_code = findViewById(R.id.ll_rescue_vci_code);
        ll_rescue_area.setOnClickListener(this);
        ll_rescue_vci_code.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView1 = findViewById(R.id.recyclerView1);
        CheckBox checkBox = findViewById(R.id.cb);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isCheck = b;
            }
        });
    }


    /**
     * Animates the list's height from first to end over 200 ms, linearly, by rewriting its layout
     * height on each frame and requesting layout; the cast needs the RecyclerView's parent to be a
     * LinearLayout. For example, startAnimator(0, 600, list) grows the list from 0 to 600 px and,
     * on the frame that reaches 600, sets isAnimationFinish back to true.
     */
    private void startAnimator(final int first, final int end, final RecyclerView myRecyclerView) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(first, end);
        valueAnimator.setDuration(200L);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) myRecyclerView.getLayoutParams();
                layoutParams.height = value;
                myRecyclerView.requestLayout();
                // The gate reopens only on the frame that carries the end value, which is the last
                // one of the animation.
                if (value == end) {
                    isAnimationFinish = true;
                }
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Identity check against the port list's adapter; any other adapter is treated as the
        // baud-rate list.
        if (adapter==recyclerView.getAdapter()){
            PICK_PIN = position;
            bindVDIInfo = (BindVDIInfo) adapter.getData().get(position);
            tv_area.setText(bindVDIInfo.getVDISN());
            // Collapses from the current height rather than the cached one, and the gate flag is
            // untouched until the last frame sets it true.
            startAnimator(recyclerView.getHeight(),0,recyclerView);

        }else {
            PICK_BAUDRATE = position;
            bindVDIInfo1 = (BindVDIInfo) adapter.getData().get(position);
            tv_vci.setText(bindVDIInfo1.getVDISN());
            startAnimator(recyclerView1.getHeight(),0,recyclerView1);
        }
    }
}
