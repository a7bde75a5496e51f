/*
 * Base activity for driver recording of a data stream. Once bound to AnalyseService, it polls the
 * service for data stream values and, optionally, fault codes. It keeps a rolling buffer of
 * samples and writes them to a file once a trigger has been followed by enough data. onStart posts
 * message 291 a second later; the handler queues the primary function unit, starts a 10 ms read
 * timer, and starts a 2 s fault code timer when filterType is 1. A new read waits on bSend, which
 * the update listener reopens when a reply arrives. About 20 s of samples before filterCondition
 * becomes true and 20 s after are kept, then SaveRecordTask writes them in the background.
 */
package com.yx.uilib.datastream;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.IdValueParser;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.model.ByteArray;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.FormatProvider;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.datastream.bean.FilterData;
import com.yx.uilib.datastream.bean.RecoedBean;
import com.yx.uilib.datastream.engine.RecordDataStreamUtils;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public abstract class BaseDriverRecord extends BaseActivity {

    /**
     * Set in onServiceConnected and null until the bind completes, so each send checks it;
     * onRestart does not.
     */
    public AnalyseService msgServicer;
    /**
     * Gate for the data stream loop: cleared when a read is sent, and set again by onUpdateUI on
     * any non fault code reply, or at once if sending failed.
     */
    public boolean bSend = true;
    public Timer mSendTimer = null;
    /**
     * Read from the "type" extra; only the value 1 starts the fault code timer.
     */
    public int filterType;
    public Timer mSenddtcTimer = null;
    public TimerTask mSenddsTimerTask = null;
    public TimerTask mSendDTCTimerTask = null;
    /**
     * Samples in arrival order, each with its own timestamp. The list is trimmed to a 20 s window
     * until filterCondition is set, and after that it is only appended to until the save.
     */
    List<FilterData> recordData = new ArrayList<>();
    /**
     * Once true, saveDataToMenory stops trimming the buffer and the fault code task cancels itself
     * on its next tick.
     */
    public boolean filterCondition = false;
    /**
     * True while samples are being collected. It is cleared when the post trigger window is full,
     * which ends buffering and keeps the handler from starting a new fault code timer.
     */
    public boolean isfilterRecord = true;
    /**
     * Gate for fault code reads: cleared after a send and set again when a type 17 reply arrives.
     */
    public boolean bDTCSend = true;
    public String sysPath;

    /**
     * Time of the last sample taken before filterCondition was set; the post trigger window is
     * measured from it.
     */
    private long filtertime;
    /**
     * 要显示的所有数据流ID
     */
    public List<String> dsIDS;
    public List<String> dtcIDS;
    /**
     * 功能全路径名称
     */
    public String strFunctionID;
    /**
     * 功能数据流标签
     */
    public String strSetLabel;
    public String DTCFunctionID;
    public FunctionUnit functionUnit, DTCfunctionUnit;

    public ReadDSHandler ReadDSHandler;
    public RecordDataStreamUtils recordDataStreamUtils;

    ServiceConnection conn = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {

        }

        // Hands the service the activity context and the update listener, which is how replies
        // reach onUpdateUI.
        public void onServiceConnected(ComponentName name, IBinder service) {
            msgServicer = ((AnalyseService.LocalBinder) service).getService();
            // 设置上下文
            msgServicer.setActiveContext(context);
            // 设置监听器
            msgServicer.setUnitListener(onUpdateUIListener);
        }
    };


    /**
     * 发送读取数据流数据
     */
    private boolean SendReadDSData() {
        // The subclass ids are gathered before the diagnosis check. When not in diagnosis nothing
        // is sent, and the false result lets the timer reopen bSend and retry 10 ms later.
        Vector<String> sendids = handleSendDSData();
        if (!BaseApplication.getDataService().getmInDiagnosis()) {
            return false;
        }
        if (sendids != null && sendids.size() > 0) {
            final UIReturnData showData = new UIReturnData();
            showData.setType(2);
            showData.setLabel(strSetLabel);
            showData.setVectorValue(sendids);
            // The type 2 UI data with the label and ids is posted first, then the function unit is
            // queued; only this path returns true and keeps bSend cleared.
            if (functionUnit != null && msgServicer != null) {
                // 通知功能返回读取数据流UI
                msgServicer.postUiData(showData);
                msgServicer.enqueueUnit(functionUnit);
                return true;
            }
        }
        return false;
    }

    private void startDSTimerTask() {
        mSenddsTimerTask = new TimerTask() {
            @Override
            public void run() {
                // 发送成功后等待数据返回再继续发送
                if (bSend) {
                    bSend = false;
                    // A failed send reopens the gate at once, so the next tick tries again instead
                    // of waiting for a reply.
                    if (!SendReadDSData()) {
                        bSend = true;
                    }
                }
            }
        };
        // Runs without delay and then every 10 ms; ticks do nothing while bSend is false.
        mSendTimer.schedule(mSenddsTimerTask, 0, 10);
    }

    private void startDTCTimerTask() {
        mSendDTCTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Once filterCondition is set the task cancels its own timer, so no fault code
                // reads happen during the post trigger window.
                if (filterCondition) {
                    stopDTCTimerTask();
                } else if (bDTCSend && SendReadDtcData()) {
                    bDTCSend = false;
                }

            }
        };
        // First read 2 s after start, then every 2 s, but only while bDTCSend allows it.
        mSenddtcTimer.schedule(mSendDTCTimerTask, 2000, 2000);
    }

    public boolean SendReadDtcData() {

        if (!BaseApplication.getDataService().getmInDiagnosis()) {
            return false;
        }
        if (DTCfunctionUnit != null && msgServicer != null) {
            // After queuing the fault code unit, the native "stopCallProtocol" is called with a
            // zeroed 4 byte buffer; resultArray is not read afterwards.
            msgServicer.enqueueUnit(DTCfunctionUnit);
            // 停止协议调用
            byte[] byteArray = new byte[4];
            ByteArray resultArray = new ByteArray();
            ProtocolJNI.callInterface("stopCallProtocol",
                    byteArray, resultArray);
            return true;
        }
        return false;

    }

    /**
     * Cancels both tasks and both timers and nulls them. A cancelled Timer cannot schedule again,
     * so the nulls are what make the 291 handler create fresh timers on the next onStart.
     */
    public void cleanSendTimerTask() {
        if (mSenddsTimerTask != null) {
            mSenddsTimerTask.cancel();
            mSenddsTimerTask = null;
        }
        if (mSendDTCTimerTask != null) {
            mSendDTCTimerTask.cancel();
            mSendDTCTimerTask = null;
        }
        if (mSendTimer != null) {
            mSendTimer.cancel();
            mSendTimer.purge();
            mSendTimer = null;
        }
        if (mSenddtcTimer != null) {
            mSenddtcTimer.cancel();
            mSenddtcTimer.purge();
            mSenddtcTimer = null;
        }
    }

    //检测是否有数据流数据上报,若有，则更新ui界面
    public UIUpdateListener onUpdateUIListener = new UIUpdateListener() {
        @Override
        public void onUpdateUI(UIShowData showData) {
            ProtocolData protocolData;
            if (showData == null) {
                return;
            }
            // Type 17 replies are fault code results and reopen bDTCSend. Every other reply is
            // treated as data stream and reopens bSend at the end, even when nothing in it could
            // be used.
            if (showData.getType() == 17) {
                UpdateDTCUI(showData);
                bDTCSend = true;
            } else {
                if (showData != null) {
                    for (int i = 0; i < showData.getVectorValue().size(); i++) {
                        ConfigEntry parseCsvItem = (ConfigEntry) ParseUtils
                                .parseCsvItem(showData.getVectorValue().get(i));
                        // Only items at position 0 are used; their type is the key into the
                        // protocol data cache, and the cached body is parsed into id and value
                        // pairs.
                        if (parseCsvItem.getPosition() == 0) {
                            protocolData = DataCache.getProtocolData(parseCsvItem
                                    .getType());
                            if (protocolData != null) {
                                final ProtocolDataIDAndValue protocolDataIDAndValue = new ProtocolDataIDAndValue();
                                IdValueParser.parseIdValues(
                                        protocolData.getBody(), protocolDataIDAndValue);
                                final List<IDAndValue> datas = protocolDataIDAndValue
                                        .GetDatas();
                                // Samples are buffered only while recording is active, but the
                                // display is updated either way.
                                if (isfilterRecord) {
                                    saveDataToMenory(datas);
                                }
                                showDataStreamState(datas);
                            }

                        }
                    }
                }
                bSend = true;
            }
        }
    };

    /**
     * Builds one sample from the pairs and appends it with the current time. An id that is not an
     * integer is logged and skipped, so a sample may hold fewer entries than datas, or none.
     */
    public void saveDataToMenory(List<IDAndValue> datas) {
        List<RecoedBean> dsDatas = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            for (IDAndValue data : datas) {
                RecoedBean recoedBean;
                try {
                    int instance = Integer.parseInt(data.getStrID());
                    final String strID = data.getStrValue();
                    // Each value is resolved against the registry string tables before it is
                    // stored.
                    String csvTransData = ParseUtils
                            .resolveStrings(strID, XmlModelRegistry.getStrTables());
                    recoedBean = new RecoedBean();
                    recoedBean.setDsid(instance);
                    recoedBean.setDsva(csvTransData);
                    dsDatas.add(recoedBean);
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                }


            }
        }
        FilterData filterData = new FilterData();
        filterData.setData(dsDatas);
        filterData.setTime(System.currentTimeMillis());
        recordData.add(filterData);
        // Before the trigger, the window is trimmed from the oldest end. For example, with samples
        // at 0, 5000 and 21000 ms, the one at 0 is 21000 ms older than the newest and is removed;
        // the one at 5000 is only 16000 older, so the loop returns there.
        if (!filterCondition) {
            long time = filterData.getTime();
            // Follows each pre trigger sample, so it ends as the time of the last one before
            // filterCondition was set.
            filtertime = time;
            Iterator<FilterData> iterator = recordData.iterator();
            while (iterator.hasNext()) {
                if (recordData.get(recordData.size() - 1).getTime() - iterator.next().getTime() < 20000) {
                    return;
                } else {
                    iterator.remove();
                }
            }
        } else {
            // The body runs once, since the list always holds the sample just added; it only
            // compares the newest time with filtertime.
            Iterator<FilterData> iterator = recordData.iterator();
            while (iterator.hasNext()) {
                // For example, with filtertime 50000 ms, a sample at 69999 keeps recording. One at
                // 70000 ends it: this clears isfilterRecord and isVdiConnected, stops fault code
                // reads, tells the subclass and starts the save. After that, onUpdateUI no longer
                // calls this method.
                if (recordData.get(recordData.size() - 1).getTime() - filtertime >= 20000) {
                    isfilterRecord = false;
                    DiagnosticStorage.isVdiConnected = false;
                    stopDTCTimerTask();
                    changemanualrecordState(isfilterRecord);
                    new SaveRecordTask().execute();
                }
                break;
            }
        }
    }

    /**
     * Writes the buffered samples to a file off the UI thread while a wait dialog is shown. Any
     * exception during the write yields false, which deletes the file and shows a toast.
     */
    public class SaveRecordTask extends AsyncTask<Void, Void, Boolean> {
        String modeJSON = null;
        String recordpath = null;

        @Override
        protected void onPreExecute() {
            DlgUtils.showWritDlg(context);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            modeJSON = createMode();
            recordpath = getRecordPath();
            boolean ret = false;

            try {
                recordDataStreamUtils.init(recordpath, modeJSON);

                int position = 0;
                long first = 0;
                for (int i = 0; i < recordData.size(); i++) {
                    if (i == 0) {
                        first = recordData.get(0).getTime();
                    } else {
                        // Positions are ms offsets from the first sample: times 1000, 1500 and
                        // 2300 give 0, 500 and 1300.
                        position = (int) (recordData.get(i).getTime() - first);
                    }
                    String json = JsonUtil.toJsonList(recordData.get(i).getData());
                    recordDataStreamUtils.addRecoedDsMom(json, position);
                }
                recordDataStreamUtils.closeWrite();
                ret = true;
            } catch (Exception e) {
            }
            return ret;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            DlgUtils.disMissDlg();
            if (result) {
                // On success, the path, the data stream folder and the ".dat" extension are handed
                // to a dialog.
                DlgUtils.showBuilder(context, recordpath, DiagnosticStorage.getDsDir(), ".dat");
            } else {
                FileUtil.deleteFile(recordpath);
                Toast.makeText(context, getResources().getString(R.string.record_faild), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


    protected abstract void changemanualrecordState(boolean isfilter);

    /**
     * Used by the fault code task once filterCondition is set and at the end of recording; a
     * second call does nothing because both fields are null by then.
     */
    public void stopDTCTimerTask() {
        if (mSendDTCTimerTask != null) {
            mSendDTCTimerTask.cancel();
            mSendDTCTimerTask = null;
        }
        if (mSenddtcTimer != null) {
            mSenddtcTimer.cancel();
            mSenddtcTimer.purge();
            mSenddtcTimer = null;
        }
    }


    protected abstract String createMode();//存储的文件

    protected abstract void inittitle();//设置标题

    protected abstract void showDataStreamState(List<IDAndValue> datas);

    protected abstract Vector<String> handleSendDSData();//检索数据流id

    //存储路径
    public String getRecordPath() {
        // The name is the data stream folder, created if missing, plus the current local time to
        // the second. It is passed to SavePath with the current page name and the "_DriverREC.dat"
        // suffix.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String df = dfs.format(new Date());
        String dsDir = DiagnosticStorage.getDsDir();
        File dir = new File(dsDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = dsDir + df;
        return SavePath(name, DiagnosticStorage.currentPageName, "_DriverREC.dat");
    }

    protected abstract void initData();//初始化视图变量

    protected abstract void initview();//初始化视图

    //初始化
    public void init() {
        // Reads the view setup from the intent. Either function unit stays null when its id extra
        // is missing, which makes the matching send return false.
        Intent intent = getIntent();
        //获取ui视图配置
        filterType = intent.getIntExtra("type", 0);
        dsIDS = intent.getStringArrayListExtra("dsIDS");
        dtcIDS = intent.getStringArrayListExtra("dtcIDS");
        strSetLabel = intent.getStringExtra("UseLabel");

        //功能全路径名称
        strFunctionID = intent.getStringExtra("FunctionID");
        if (strFunctionID != null) {
            functionUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);
        }
        //故障码功能全路径名称
        DTCFunctionID = intent.getStringExtra("DtcFunctionID");
        if (DTCFunctionID != null) {
            DTCfunctionUnit = XmlModelRegistry.findFunctionUnit(DTCFunctionID);
        }
        sysPath = intent.getStringExtra("sysPath");
        ReadDSHandler = new ReadDSHandler();
        recordDataStreamUtils = new RecordDataStreamUtils();
        // msgServicer is only set once onServiceConnected runs; until then every send returns
        // false.
        Intent bindIntent = new Intent(this, AnalyseService.class);
        bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);

        // Reports the initial recording state, which is true, to the subclass.
        changemanualrecordState(isfilterRecord);
    }

    /**
     * 初始消息处理
     */
    class ReadDSHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by onStart 1 s later. It queues the primary function unit if one is
                // configured, then starts the data stream loop. The fault code loop starts only
                // when filterType is 1 and recording is still running.
                case 291:
                    FormatProvider formatProvider = XmlModelRegistry.getFormatProvider();
                    if (formatProvider != null) {
                        // 发送 PrimaryFunctionId 功能单元
                        String id = formatProvider.getPrimaryFunctionId();
                        if (id != null && !id.isEmpty()) {
                            FunctionUnit primaryUnit = XmlModelRegistry.findFunctionUnit(id);
                            if (primaryUnit != null && msgServicer != null) {
                                msgServicer.enqueueUnit(primaryUnit);
                            }
                        }

                    }

                    // 启动读取数据流循环
                    if (mSendTimer == null) {
                        mSendTimer = new Timer();
                    }
                    startDSTimerTask();
                    if (filterType == 1 && isfilterRecord) {
                        if (mSenddtcTimer == null) {
                            mSenddtcTimer = new Timer();
                        }
                        startDTCTimerTask();
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the link as connected; the end of recording sets it back to false.
        DiagnosticStorage.isVdiConnected=true;
        // Views are set up before init reads the intent, and the title and view data are set only
        // after init has filled the fields.
        initview();//设置视图
        //获取界面数据出事化
        init();
        inittitle();
        initData();//初始化视图数据
    }

    @Override
    protected void onDestroy() {
        // 发送 SecondaryFunctionId 功能单元
        FormatProvider formatProvider = XmlModelRegistry.getFormatProvider();
        // Before unbinding, the secondary function unit is queued if it is configured and the
        // service is bound.
        if (formatProvider != null) {
            String secondId = formatProvider.getSecondaryFunctionId();
            if (secondId != null && !secondId.isEmpty()) {
                FunctionUnit secondUnit = XmlModelRegistry
                        .findFunctionUnit(secondId);
                if (secondUnit != null && msgServicer != null) {
                    msgServicer.enqueueUnit(secondUnit);
                }
            }
        }
        unbindService(conn);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // msgServicer is used without a null check here, so the service must have been bound
        // before the activity was stopped.
        msgServicer.setActiveContext(context);
        msgServicer.setUnitListener(onUpdateUIListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart posts this again, since onStop removes a pending message and discards the
        // timers.
        ReadDSHandler.sendEmptyMessageDelayed(291, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a pending start message and stops both loops, so no reads are sent while the
        // activity is stopped.
        ReadDSHandler.removeMessages(291);
        cleanSendTimerTask();
    }

    /**
     * Receives each type 17 reply before bDTCSend is reopened.
     */
    protected abstract void UpdateDTCUI(UIShowData showData);
}
