/*
 * Runs a CAN-frame receive screen: it builds start and stop commands for the diagnostic data
 * service, shows incoming frames in a list, logs them, and uploads the log. Pin and baud-rate
 * indexes come from a CanRecvSetPinEvent or from ReadPinAndBaudRateUtil, whose onSuccess steps
 * through each detected CAN pair in turn. EventBus delivers frames to onEvent on the main thread.
 * The handler turns upload and pin-read results into dialogs. The flags is_send_cmd_start, isShow
 * and isRecv together decide whether stop must be sent first, whether frames are displayed, and
 * whether save or upload may proceed.
 */
package com.yx.uilib.canrecv;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.eventBus.CanRecvBean;
import com.yx.corelib.eventBus.CanRecvSetPinEvent;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.AscLogger;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.canrecv.adapter.CanRecvAdapter;
import com.yx.uilib.datastream.bean.UpComFileBean;
import com.yx.uilib.jumper.PinAndBaudRateInfo;
import com.yx.uilib.jumper.ProtocolPin;
import com.yx.uilib.jumper.ProtocolPinHelper;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ReadPinAndBaudRateUtil;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CanRecvActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener, ReadPinAndBaudRateUtil.MyListener {
    private ReadPinAndBaudRateUtil readPinAndBaudRateUtil;
    private TextView tv_log, tv_save, tv_set, tv_start, tv_can_id;
    private RecyclerView recyclerView;
    private boolean is_send_cmd_start;
    /**
     * Shared template that sendStartCmd changes in place: bytes 7–8 take the pin pair, bytes 10–12
     * take the baud-rate triple, and the last byte takes the checksum.
     */
    private static byte[] CMD_START = new byte[]{(byte) 0x80, 0x00, 0x16, (byte) 0x80, (byte) 0x01, 0x00, 0x00, (byte) 0x01, (byte) 0x09, (byte) 0x01, (byte) 0x01, (byte) 0xe8, (byte) 0x48, (byte) 0x01, (byte) 0xc2, 0x00, 0x01, 0x02, 0x03, 0x04, 0x00, 0x00};
    /**
     * 停止采集数据命令
     */
    private static final byte[] CMD_STOP = new byte[]{(byte) 0x8D, 0x00, 0x09, 0x01, 0x7F, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x13,};

    /**
     * 各个引脚的下标
     */
    private static final byte[] PIN_1_9 = new byte[]{1, 9};//1-9
    /**
     * Each pair is copied as-is into bytes 7 and 8 of the start command.
     */
    private static final byte[] PIN_2_10 = new byte[]{2, 10};//2-10
    private static final byte[] PIN_3_11 = new byte[]{3, 11};//3-11
    private static final byte[] PIN_6_14 = new byte[]{6, 14};//6-14
    private static final byte[] PIN_8_12 = new byte[]{8, 12};//8-12
    private static final byte[] PIN_11_12 = new byte[]{11, 12};//11-12

    /**
     * 各个引脚的命令
     */
    private static final byte[][] PIN = new byte[][]{PIN_1_9, PIN_2_10, PIN_3_11, PIN_6_14, PIN_8_12, PIN_11_12};

    /**
     * 各个波特率对应的命令
     */
    private static final byte[] BAUDRATE_125K = new byte[]{(byte) 0x01, (byte) 0xe8, (byte) 0x48};// 125K
    private static final byte[] BAUDRATE_250K = new byte[]{(byte) 0x03, (byte) 0xd0, (byte) 0x90};// 250K
    private static final byte[] BAUDRATE_500K = new byte[]{(byte) 0x07, (byte) 0xa1, (byte) 0x20};// 500K
    private static final byte[] BAUDRATE_1M = new byte[]{(byte) 0x0f, (byte) 0x42, (byte) 0x40};// 1M

    /**
     * 各个波特率的命令
     */
    private static final byte[][] BAUDRATE = new byte[][]{BAUDRATE_125K, BAUDRATE_250K, BAUDRATE_500K, BAUDRATE_1M};
    private CanRecvAdapter canRecvAdapter;
    /**
     * When false, frames are still logged and still set isRecv; only the adapter update is
     * skipped.
     */
    private boolean isShow;
    /**
     * Its callbacks do nothing, since the service is reached through
     * BaseApplication.getDataService(). It is set to null after unbinding so onDestroy unbinds
     * only once.
     */
    private ServiceConnection dataServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * -1 means nothing has been picked yet; start() also treats a baud-rate position of 0 as
     * nothing picked.
     */
    private int PICK_PIN = -1, PICK_BAUDRATE = -1;
    private boolean isFilter;
    /**
     * Sort mode given to each frame: 0 is plain frame ID, 1 is ascending, 2 is descending. It
     * cycles on each tap of tv_can_id.
     */
    private int type;
    private boolean isRecv;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.info("cdz", "msg.what=" + msg.what);
            // Every message first closes whatever dialog is open, so message 10 (sent by
            // onSuccess, or by onFail with code 0) only closes the loading dialog.
            DlgUtils.disMissDlg();
            switch (msg.what) {
                case 0:
                    DlgUtils.showInformationDlg(context, getResources().getString(R.string.upload_success));
                    break;
                case 1:
                    //上传失败
                    DlgUtils.showInformationDlg(context, getResources().getString(R.string.upload_fail));
                    break;
                // onFail sends 10 + errorCode, so error code 1 lands here, 2 lands on case 12 and
                // 3 lands on case 13.
                case 11: {
                    DlgUtils.showDlg(CanRecvActivity.this, AppUtils.getStringById(R.string.no_so), AppUtils.getStringById(R.string.ok),
                            AppUtils.getStringById(R.string.button_cancel), new DlgUtils.MyListener() {
                                public void onConfirm() {
                                    // Deletes the public resource directory before opening the
                                    // upgrade screen.
                                    FileUtil.deleteDirectory(DiagnosticStorage.getPublicResDir());
                                    Intent intent = new Intent();
                                    intent.putExtra("clickupgrade", "fromHintDialog");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    YxApplication.getACInstance().startUpgradeVehicleActivity(
                                            CanRecvActivity.this, intent);
                                }

                                public void onCancel() {

                                }
                            });
                }
                break;
                case 12:
                    DlgUtils.showInformationDlg(context, getResources().getString(R.string.read_pin_fail));
                    break;
                case 13:
                    DlgUtils.showInformationDlg(context, getResources().getString(R.string.read_pin_fail));
                    break;
            }
        }
    };

    private boolean canStart() {
        return PICK_PIN != -1 && PICK_BAUDRATE != 0;
    }

    @SuppressLint("SetTextI18n")
    private void changeUI(boolean isChange) {
        // Turns display on or off while keeping the button label at the pause text. Both event
        // paths call this with true right before starting.
        isShow = isChange;
        tv_start.setText("暂停");
    }


    private void initData() {
        canRecvAdapter = new CanRecvAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(canRecvAdapter);
        canRecvAdapter.setOnItemClickListener(this);
    }

    private void initTitleBar() {
        initTitleBarLeftButton();
        initTitleBarRightButton();
        final TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.can_recv));
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        tv_start = findViewById(R.id.tv_stop);
        tv_start.setOnClickListener(this);
        tv_log = findViewById(R.id.tv_log);
        tv_log.setOnClickListener(this);
        tv_set = findViewById(R.id.tv_set);
        tv_set.setOnClickListener(this);
        tv_can_id = findViewById(R.id.tv_can_id);
        tv_can_id.setOnClickListener(this);
        CheckBox cb3 = findViewById(R.id.cb3);
        // Any change to filtering empties the list, so frames shown under the old mode are not
        // mixed with the new one.
        cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isFilter = b;
                if (canRecvAdapter != null)
                    canRecvAdapter.clear();
            }
        });


    }


    private void onStartClick() {
        // Only the display flag toggles here. Pausing does not send the stop command, so frames
        // keep being logged in the background.
        isShow = !isShow;
        if (isShow) {
            tv_start.setText("暂停");
            // The start command is sent only on the first resume after a stop. Later toggles only
            // show or hide frames.
            if (!is_send_cmd_start) {
                if (!AppUtils.isDeviceConnected()) {
                    // Rolls back the toggle and label so the button stays in the start state when
                    // no device is connected.
                    isShow = false;
                    tv_start.setText("开始");
                    ToastUtils.showToast(CanRecvActivity.this, getString(R.string.connect_vdi_first));
                    return;
                }
                start();
            }
        } else {
            tv_start.setText("开始");
        }
    }

    private void sendStartCmd(byte[] pins, byte[] baudRate) {
        System.arraycopy(pins, 0, CMD_START, 7, 2);
        System.arraycopy(baudRate, 0, CMD_START, 10, 3);

        // Zeroes the checksum byte before summing so the previous run's checksum is not counted.
        // The byte sum wraps: if the other bytes add up to 300, the stored value is 300 − 256 =
        // 44.
        CMD_START[CMD_START.length - 1] = (byte) 0x00;
        byte sum = 0;
        for (int i = 0; i < CMD_START.length; i++) {
            sum += CMD_START[i];
        }
        CMD_START[CMD_START.length - 1] = sum;

        DataService dataService = BaseApplication.getDataService();

        if (dataService != null) {

            // The flags change only when the service exists. If the service is null, the command
            // is dropped and the state still reads as not receiving.
            is_send_cmd_start = true;
            // Clears isRecv and the log for each new run, so save and upload only reflect frames
            // received after this start.
            isRecv = false;
            AscLogger.reset();
            dataService.setISCanRecv(true);//设置正在接收标志
            dataService.send(CMD_START, CMD_START.length);
        }

    }

    private void start() {
        // Skips the start when no baud rate has been chosen. Position 0 is excluded too, because
        // BAUDRATE is read at index PICK_BAUDRATE − 1.
        if (PICK_BAUDRATE == 0 || PICK_BAUDRATE == -1)
            return;
        sendStartCmd(PIN[PICK_PIN], BAUDRATE[PICK_BAUDRATE - 1]);
    }

    private void stopRecv() {
        // Cleared even when the service is null, so the screen always returns to the not-receiving
        // state.
        is_send_cmd_start = false;
        DataService dataService = BaseApplication.getDataService();

        if (dataService != null) {
            dataService.send(CMD_STOP, CMD_STOP.length);
        }
    }


    /**
     * 上传
     */
    private void upload() {
        DlgUtils.showTipWaitDlg(this, getResources().getString(R.string.comvalue_uploading));
        UpComFileBean upComFileBean = new UpComFileBean();
        // Uploads the file AscLogger wrote. The runnable runs on a pool thread and reports back
        // through the handler, whose cases 0 and 1 show the success and failure dialogs.
        File file = new File(AscLogger.getFilePath());
        UploadCanRecvDataRunnable r = new UploadCanRecvDataRunnable(context, file, upComFileBean, handler);
        ThreadPoolManager.getInstance().getPoolC().execute(r);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ignores a repeated tap on the same view when isFastClick reports one within the 2000
        // interval.
        if (ClickUtils.isFastClick(id, 2000)) {
            return;
        }

        // Saving only sends the stop command. The log is already written frame by frame in
        // onEvent, so success here just means at least one frame arrived.
        if (id == R.id.tv_save) {//保存
            if (is_send_cmd_start)
                stopRecv();
            if (isRecv)
                ToastUtils.showToast(this, "数据保存成功");
            else
                ToastUtils.showToast(this, "未收到数据");
        } else if (id == R.id.tv_stop) {//开始暂停
            onStartClick();
        } else if (id == R.id.tv_log) {//上传
            // Upload needs received data and a stopped session, so the file is not read while
            // frames are still being appended.
            if (!isRecv) {
                ToastUtils.showToast(this, "未收到数据");
                return;
            }
            if (is_send_cmd_start) {
                ToastUtils.showToast(this, "请先保存数据");
                return;
            }
            upload();
        } else if (id == R.id.tv_set) {//设置
            Intent intent = new Intent(this, PickActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_can_id) {
            // Cycles 0→1→2→0 and clears the list so rows sorted the old way are dropped.
            type += 1;
            if (type > 2)
                type = 0;
            String can = "帧ID";
            if (type == 1)
                can = "帧ID(升)";
            else if (type == 2)
                can = "帧ID(降)";
            tv_can_id.setText(can);
            canRecvAdapter.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.can_recv);
        initView();
        initData();
        initTitleBarLeftButton();
        initTitleBar();


        Intent intent = new Intent(this, DataService.class);
        bindService(intent, dataServiceConn, Context.BIND_AUTO_CREATE);
        // Records this screen in the diagnosis log under activity code "1064", but only when the
        // service has a log handler.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1064", getResources().getString(R.string.can_recv))));
        }
        // Marks the service as in diagnosis; onDestroy sets this back to false.
        BaseApplication.getDataService().setmInDiagnosis(true);
        AscLogger.reset();
        readPinAndBaudRateUtil = new ReadPinAndBaudRateUtil(this, this);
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
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages and runnables first, so the onSuccess stepping loop and any
        // delayed restart cannot run after teardown.
        handler.removeCallbacksAndMessages(null);
        // Teardown is wrapped so that an exception in any call does not crash the activity. Any
        // steps after the failing call are skipped.
        try {
            if (is_send_cmd_start)
                stopRecv();

            BaseApplication.getDataService().setmInDiagnosis(false);
            // 停止can帧接收
            BaseApplication.getDataService().setISCanRecv(false);
            if (dataServiceConn != null) {
                unbindService(dataServiceConn);
                dataServiceConn = null;
            }
            readPinAndBaudRateUtil.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CanRecvBean canRecvBean) {
        // The frame is logged and marks data as received even while the display is paused.
        if (canRecvBean != null) {
            if (isShow) {
                canRecvBean.setSortType(type);
                // With the filter on, updateByCanId is used instead of update, so the adapter
                // updates frames by CAN ID instead of listing them all.
                if (isFilter)
                    canRecvAdapter.updateByCanId(canRecvBean);
                else
                    canRecvAdapter.update(canRecvBean);
            }
            isRecv = true;
            AscLogger.logCanFrame(canRecvBean);
        }
    }


    @Override
    public void onSuccess(ProtocolPin protocolPin) {
        handler.sendEmptyMessage(10);
        LogUtil.info("cdz", ",,," + protocolPin);
        // 依次用读到的每组引脚和波特率发送开始命令
        handler.post(new Runnable() {
            // Starts at -1 so the first pre-increment picks entry 0.
            int currentIndex = -1;
            byte[] pins = new byte[2];

            @Override
            public void run() {
                List<PinAndBaudRateInfo> can = protocolPin.getCAN();
                if (can == null || can.size() == 0) return;
                if (is_send_cmd_start) {
                    // Waits 1 s after stopping before the next pair is sent, by re-posting this
                    // same runnable.
                    stopRecv();
                    handler.postDelayed(this, 1000);
                    return;
                }
                if (currentIndex < can.size() - 1) {
                    PinAndBaudRateInfo info = can.get(++currentIndex);
                    // The receive pin goes into the first pin byte and the send pin into the
                    // second. Both strings must parse as integers, or parseInt throws.
                    pins[0] = (byte) Integer.parseInt(info.getmRecvPin());
                    pins[1] = (byte) Integer.parseInt(info.getmSendPin());
                    sendStartCmd(pins, ProtocolPinHelper.getBaudRateBytes(info.getmRaudRate()));
                    LogUtil.error("cdz", "开始读取 send=" + info.getmSendPin() + "..." + "recv=" + info.getmRecvPin() + "..." + "bauRate=" + info.getmRaudRate());
                    handler.postDelayed(this, 10000);
                } else {
                    //全部读取完毕
                    DlgUtils.showInformationDlg(CanRecvActivity.this, "数据接收完毕");
                    return;
                }


            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CanRecvSetPinEvent event) {
        if (event != null) {
            if (!AppUtils.isDeviceConnected()) {
                ToastUtils.showToast(CanRecvActivity.this, getString(R.string.connect_vdi_first));
                return;
            }
            // The auto-detect path stops any active session and turns off the service's
            // CAN-receive flag before reading. onSuccess or onFail then takes over.
            if (event.isReadPinAndBaudRate()) {
                if (is_send_cmd_start)
                    stopRecv();
                DlgUtils.showLoadingDlg("正在读取引脚电压和波特率", this);
                changeUI(true);
                BaseApplication.getDataService().setISCanRecv(false);
                readPinAndBaudRateUtil.read();
                return;
            }
            // A manual pick is stored before restarting, so start() uses the new indexes.
            PICK_PIN = event.getPinPosition();
            PICK_BAUDRATE = event.getBaudRatePosition();
            if (is_send_cmd_start) {
                stopRecv();
                // Waits 2 s after stop before clearing the list and sending the new start command.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (canRecvAdapter != null)
                            canRecvAdapter.clear();
                        changeUI(true);
                        start();
                    }
                }, 2000);
            } else {
                changeUI(true);
                start();
            }
        }
    }


    @Override
    public void onFail(int errorCode) {
        // Maps the error code onto handler cases by adding 10. Codes 1–3 show dialogs, and code 0
        // only closes the loading dialog.
        handler.sendEmptyMessage(10 + errorCode);
    }
}
