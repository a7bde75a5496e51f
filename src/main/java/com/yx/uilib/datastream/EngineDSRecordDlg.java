/*
 * Runs an engine-test screen that polls a set of live data-stream values from AnalyseService,
 * shows them in a list, and records them to a file while two conditions hold. The 291 handler
 * message, sent one second after onStart, starts a Timer that posts read requests. The bSend flag
 * allows only one request at a time. onUpdateUI parses each reply and passes the id/value pairs to
 * showDataStreamState. That method refreshes the list and sets two flags: degreenJudge when the
 * degree value exceeds 99.99, and speedJudge from the speed value's condition bounds. While both
 * flags are true, each reply is appended to the recording file. Once degree holds but speed does
 * not, the timer stops, SaveRecordTask closes the file, and onActivityResult renames it and stores
 * a database row.
 */
package com.yx.uilib.datastream;

import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.IdValueParser;
import com.yx.corelib.uidata.unit.UnitConverter;
import com.yx.corelib.uidata.unit.UnitValue;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.db.EngineDSRecordFileDao;
import com.yx.corelib.db.bean.EngineDSFileUploadBean;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.FileHashUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.model.datastream.EnginePerformanceEntity;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.FormatProvider;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.NewDataStreamAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.datastream.bean.DataStreamModeBean;
import com.yx.uilib.datastream.bean.DsModeBean;
import com.yx.uilib.datastream.bean.DsModePathBean;
import com.yx.uilib.datastream.bean.RecoedBean;
import com.yx.uilib.datastream.engine.RecordDataStreamUtils;
import com.yx.uilib.diagnosis.activity.EngineDSFileNameDlg;
import com.yx.uilib.exception.RecordDsFileException;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Every callback here runs against the state fields below, so the request timer, the service
 * listener and the dialogs all read and write the same recordPath, flags and list.
 */
public class EngineDSRecordDlg extends BaseActivity {
    /**
     * Unit enqueued after each read request; when it is null, SendReadDSData sends nothing.
     */
    private FunctionUnit functionUnit;
    private EnginePerformanceEntity enginePerformanceEntity;
    /**
     * Data-stream IDs passed in by the caller; initDatas turns each one into a DataStreamInfo row.
     */
    private ArrayList<String> dsIDs;
    private ListView engine_ds;
    private NewDataStreamAdapter dsadapter;
    /**
     * Rows shown by the adapter and matched by ID in showDataStreamState; rows that have a
     * condition sit at the front.
     */
    private List<DataStreamInfo> dsdatas = new ArrayList<>();
    private String strSetLabel;
    private String strFunctionID;
    private UnitConverter mUnitConvert;
    /**
     * Scratch value reused for every unit conversion, in both showDataStreamState and createMode,
     * so its unit and value are overwritten on each use.
     */
    private UnitValue mUnitData = new UnitValue();
    private AnalyseService msgServicer;
    /**
     * Created by the 291 handler message and cancelled, then set to null, by cleanSendTimerTask.
     */
    private Timer mSendTimer = null;
    private TimerTask mSenddsTimerTask = null;
    /**
     * This is the handshake between the timer and the listener. The timer sends a request only
     * while this is true, clears it before sending and restores it when the send fails.
     * onUpdateUI sets it back, so at most one request is outstanding at a time.
     */
    private volatile boolean bSend = true;

    /**
     * Reused buffer holding one reply's id/value pairs; it is cleared before each row is written.
     */
    private ArrayList<RecoedBean> recodeList = new ArrayList<RecoedBean>();//录制数据包
    private RecordDataStreamUtils recordDataStreamUtils;//录制数据流类
    /**
     * An empty string means no recording file is open; showDataStreamState then creates a new path
     * and header on the next qualifying reply.
     */
    private String recordPath = "";//录制文件路径
    /**
     * Timestamp taken when the recording path is built; it becomes the prefix of the saved file
     * name and the database date field.
     */
    private String fileDate = "";
    //条件
    private boolean degreenJudge = false;
    /**
     * degreenJudge is only ever set to true in this code, whereas speedJudge follows each speed
     * reading; together they start and stop recording.
     */
    private boolean speedJudge = false;
    private EngineDSRecordFileDao engineDSRecordFileDao;
    //录制状态text
    private TextView engine_recording;
    //动态图片
    private ImageView engine_rec_point;
    //录制标志位
    private boolean recording_tip = false;
    //返回dlg
    private Dialog backDlg;

    /**
     * Hands the bound service this screen as its active context and listener, so replies reach
     * onUpdateUIListener.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only because AnalyseService is bound in the same process and returns
            // its LocalBinder.
            msgServicer = ((AnalyseService.LocalBinder) service).getService();
            msgServicer.setActiveContext(context);
            msgServicer.setUnitListener(onUpdateUIListener);
        }
    };
    /**
     * 发送读取数据流的消息
     */
    private boolean SendReadDSData() {
        // The ID list is built before the diagnosis check, and each false return lets the timer
        // task set bSend back to true and retry on its next tick.
        Vector<String> senddata = handleSendDSData();
        if (!BaseApplication.getDataService().getmInDiagnosis()) {
            return false;
        }
        if (senddata != null && senddata.size() > 0) {
            UIReturnData returnData = new UIReturnData();
            // Type 2 marks the request as a data-stream read; the label and the ID vector travel
            // with it.
            returnData.setType(2);  //设置为数据流消息
            returnData.setLabel(strSetLabel);
            returnData.setVectorValue(senddata);
            if (functionUnit == null) {
                return false;
            }
            if (msgServicer == null) {
                return false;
            }
            // The UI data is posted before the unit is enqueued, so the service has the ID list
            // when it processes the unit.
            msgServicer.postUiData(returnData);//向Servicer添加UI请求数据单元
            msgServicer.enqueueUnit(functionUnit);//添加消息队列
            return true;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked for a save. Code 200 renames the recording to
        // "<fileDate>_<name>.dat" in the same directory, so a name of "test" gives
        // "<fileDate>_test.dat". It then stores a database row and closes the screen.
        if (resultCode == 200) {
            // The name comes from EngineDSFileNameDlg; the file stays in the same directory and is
            // prefixed with the recording timestamp.
            String engineFileName = data.getStringExtra("ENGINEDSFILENAME");
            String fileName = fileDate + "_" + engineFileName + ".dat";
            String filePath = DiagnosticStorage.getEptdsDir() + fileName;
            File oldFile = new File(recordPath);
            File newFile = new File(filePath);
            // If the rename fails, the recording keeps its original name, and clearing recordPath
            // makes the next qualifying reply start a new file.
            if (!oldFile.renameTo(newFile)) {
                Toast.makeText(EngineDSRecordDlg.this, getResources().getString(R.string.record_faild),
                        Toast.LENGTH_SHORT).show();
                recordPath = "";
                return;
            }
            //插入数据库文件
            insertEngineDSFileDB(newFile);
            ToastUtils.showToast(context, R.string.save_success);
            finish();
        } else if (requestCode == 1000) {
            // Any other result from the name dialog forgets the path without deleting the file, so
            // the next recording starts fresh.
            recordPath = "";
        }

    }

    /**
     * Closes the recording file off the main thread, then asks for a file name; onPostExecute runs
     * on the main thread, so starting an activity and showing toasts there is allowed.
     */
    private class SaveRecordTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            DlgUtils.showWritDlg(EngineDSRecordDlg.this);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception from closeWrite counts as a failed save; no partial result is kept.
            boolean tip;
            try {
                recordDataStreamUtils.closeWrite();
                tip = true;
            } catch (Exception e) {
                tip = false;
            }
            return tip;
        }

        @Override
        protected void onPostExecute(Boolean tip) {
            DlgUtils.disMissDlg();
            if (tip) {
                Intent mIntent = new Intent();
                mIntent.setClass(context, EngineDSFileNameDlg.class);
                // Request code 1000 lets onActivityResult tell a cancelled name dialog apart from
                // other results.
                startActivityForResult(mIntent, 1000);
            } else {
                //如果保存失败，删除存储的部分文件
                FileUtil.deleteFile(recordPath);
                // Runs after the partial file has been deleted; recordPath still holds the deleted
                // path.
                Toast.makeText(EngineDSRecordDlg.this, getResources().getString(R.string.record_faild), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(tip);
        }
    }

    /**
     * 检查MD5
     */
    private String checkMD5(String fileName) {
        // Returns an empty string when hashing throws, so the database row is still inserted with
        // a blank MD5.
        String strMd5 = "";
        try {
            strMd5 = FileHashUtil.getFileHash(fileName, "md5");
        } catch (Exception fe) {
            fe.printStackTrace();
        }
        return strMd5;
    }


    /**
     * Called by AnalyseService with a reply to the last request; it must end by setting bSend, or
     * the timer never sends again.
     */
    public UIUpdateListener onUpdateUIListener = new UIUpdateListener() {
        @Override
        public void onUpdateUI(UIShowData _UIShowData) {
            LogUtil.debug("EngineRec","onUpdateUI");
            if (_UIShowData == null)
                return;
            if (_UIShowData != null)
                for (int i = 0; i < _UIShowData.getVectorValue().size(); i++) {
                    // Each vector entry is a CSV item; only entries with position 0 refer to a
                    // cached protocol packet whose body holds the id/value pairs.
                    ConfigEntry config = (ConfigEntry) ParseUtils.parseCsvItem(_UIShowData.getVectorValue().get(i));
                    if (config.getPosition() == 0) {
                        ProtocolData lpdata = DataCache.getProtocolData(config.getType());
                        if (lpdata != null) {
                            ProtocolDataIDAndValue idandvalue = new ProtocolDataIDAndValue();
                            IdValueParser.parseIdValues(lpdata.getBody(), idandvalue);
                            List<IDAndValue> mDSDatas = idandvalue.GetDatas();
                            showDataStreamState(mDSDatas);
                        }
                    }
                }
            // Releases the one-request gate even when the reply held no usable entry.
            bSend = true;
        }
    };

    /**
     * Applies one reply to the list rows, then evaluates the recording conditions. A reply is
     * written to the file only while both flags are true. Once degree is set but speed is outside
     * its window, the recording is stopped and saved, and this happens at most once per recording
     * because recording_tip is cleared afterwards.
     */
    private void showDataStreamState(List<IDAndValue> mDSDatas) {
        String strValue = "";
        int strID = 0;
        for (int i = 0; i < mDSDatas.size(); i++) {
            try {
                // If an ID does not parse, strID and strValue keep the previous pair's values, so
                // that pair updates the same row again.
                strID = Integer.parseInt((mDSDatas.get(i)).getStrID());
                strValue = ParseUtils.resolveStrings(mDSDatas.get(i).getStrValue(), XmlModelRegistry.getStrTables());
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        /*
		 * 根据ID更新自己的View
		 */
            for (DataStreamInfo list : dsdatas) {
                // Skips rows whose own ID and reference ID both differ from strID; the first
                // matching row is updated and the loop then breaks, so each pair updates at most
                // one row.
                if ((list == null || Integer.parseInt(list.getStrID()) != strID)
                        && list.getStrReferenceID() != strID)
                    continue;
                // The literal text "null" is shown as blank.
                if ("null".equals(strValue) || strValue == null) {
                    strValue = "";
                }
                String strUint = list.getStrUnit();
                if (!TextUtils.isEmpty(strUint)) {
                    if (list.isBNumericTypes()) {
                        // Numeric values with a unit go through the converter, which can change
                        // both the shown value and the shown unit.
                        mUnitData.setUnit(list.getStrUnit());
                        mUnitData.setValue(strValue);
                        mUnitConvert.convert(mUnitData);
                        list.setStrValue(mUnitData.getValue());
                        list.setShowUnit(mUnitData.getUnit());
                    } else {
                        list.setStrValue(strValue);
                        list.setShowUnit(strUint);
                    }
                } else {
                    list.setStrValue(strValue);
                }
                // The condition is tested on the raw strValue, not the converted one; the first
                // value that meets it is kept as the strike value and is never replaced.
                if (list.isBNumericTypes() && list.getDsConditition() != null) {
                    if (list.getDsConditition().reachConditition(strValue)) {
                        list.setShowRedTrue();
                        if (list.getStrikeValue() == null) {
                            list.setStrikeValue(strValue);
                        }
                    }
                }
                if (list.getStrID().equals(enginePerformanceEntity.getDegreeID())) {
                    try {
                        // For example, a degree reading of 100 sets the flag, while 99.99 exactly
                        // does not.
                        if (Float.parseFloat(list.getStrValue()) > 99.99) {
                            degreenJudge = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With bounds min 10 and max 60, a speed of 30 sets speedJudge true, 60 or more
                // sets it false, and anything below 10 leaves it unchanged; a null condition or an
                // unparsable value is caught and also leaves it unchanged.
                if (list.getStrID().equals(enginePerformanceEntity.getSpeedID())) {
                    try {
                        if (Float.parseFloat(list.getStrValue()) >= list.getDsConditition().m_fMin) {
                            if (Float.parseFloat(list.getStrValue()) >= list.getDsConditition().m_fMax) {
                                speedJudge = false;
                            } else {
                                speedJudge = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only the first matching row is handled for each id/value pair.
                break;
            }
        }
        // Refreshes the list once per reply, not once per row.
        dsadapter.notifyDataSetChanged();
        // Recording needs both flags; while degree is true and speed is unset, the screen keeps
        // polling without recording.
        if (degreenJudge && speedJudge) {
            if (!recording_tip) {
                dsRecordingTip();
                recording_tip = true;
            }
            //当路径不存在时
            if (recordPath == null || "".equals(recordPath)) {
                // The path and the JSON header are created only once per recording; later
                // qualifying replies go straight to writing.
                recordPath = getRecordPath();
                try {
                    recordDataStreamUtils.init(recordPath, createMode());
                } catch (RecordDsFileException e) {
                    e.printStackTrace();
                    // Clearing the path on a failed init makes the next qualifying reply try
                    // again, and this reply is not written.
                    recordPath = "";
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    recordPath = "";
                    return;
                }
            }
            //开始录制
            LogUtil.debug("EngineRec","录制数据流");
            // Writes every pair in the reply, including IDs that match no row in the list.
            recodeScreenDataStream(mDSDatas);
        } else if (degreenJudge && !speedJudge) {
            // Reached on each reply while degree is true and speed is not; only the first such
            // reply after recording started stops and saves.
            LogUtil.debug("EngineRec","停止录制");
            if (recording_tip) {
                dsStopRecordingTip();
                // dsStopRecordingTip has already cancelled the timer, so no new replies arrive
                // while the file is closed and named.
                new SaveRecordTask().execute();
                recording_tip = false;
            }
        }


    }

    /**
     * 录制界面
     */
    private void recodeScreenDataStream(List<IDAndValue> mDSDatas) {
        // Turns one reply into a JSON list of {id, resolved value} beans and appends it as one
        // record; an empty reply writes nothing.
        recodeList.clear();
        if (mDSDatas != null && mDSDatas.size() > 0) {
            for (IDAndValue iDAndValue : mDSDatas) {
                int dsid = Integer.parseInt(iDAndValue.getStrID());
                String strValue = iDAndValue.getStrValue();
                // The value is resolved against the string tables, as it is for display, so the
                // file holds the shown text rather than the raw value.
                String dsva = ParseUtils.resolveStrings(strValue, XmlModelRegistry.getStrTables());
                RecoedBean bean = new RecoedBean();
                bean.setDsid(dsid);
                bean.setDsva(dsva);
                recodeList.add(bean);
            }
        }
        if (recodeList.size() > 0) {
            // A failed append is only logged; recording carries on with the next reply.
            String dsJson = JsonUtil.toJsonList(recodeList);
            try {
                recordDataStreamUtils.addRecoedDs(dsJson);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //录制状态提示
    private void dsRecordingTip() {
        // Switches the status label and starts the looping record-point animation; the drawable
        // must be an AnimationDrawable for the cast to work.
        engine_recording.setText(getResources().getString(R.string.ds_recording));
        engine_rec_point.setImageResource(R.drawable.anim_rec_point);
        AnimationDrawable animationDrawable = (AnimationDrawable) engine_rec_point.getDrawable();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
    }
    //停止状态
    private void dsStopRecordingTip() {
        engine_recording.setText(getResources().getString(R.string.datastream_stop));
        engine_rec_point.setImageResource(R.drawable.anim_rec_point);
        // Stopping the timer here ends polling for the rest of this screen's visible life; it
        // restarts only through onStart.
        cleanSendTimerTask();
    }

    /**
     * Message 291 starts the session: it enqueues the format's enter unit, if one is defined, and
     * then starts polling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 291) {
                FormatProvider enterSystemFormat = XmlModelRegistry.getFormatProvider();
                if (enterSystemFormat != null) {
                    String unitID = enterSystemFormat.getEnterUnitId();
                    if (unitID != null && !unitID.isEmpty()) {
                        FunctionUnit tempUnit = XmlModelRegistry.findFunctionUnit(unitID);
                        if (tempUnit != null)
                            msgServicer.enqueueUnit(tempUnit);
                    }
                }
                // The timer is reused if it already exists, so a second 291 adds another task to
                // the same timer.
                if (mSendTimer == null)
                    mSendTimer = new Timer();
                // Each call adds a new task; cleanSendTimerTask cancels only the latest task, and
                // it cancels the whole timer too.
                startDSTimerTask();
            }
        }
    };

    private String getRecordPath() {
        // Records the timestamp in fileDate so the later rename and database row match this file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        fileDate = sdf.format(new Date());
        String path = DiagnosticStorage.getEptdsDir();
        File mFile = new File(path);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        // The result is treated as a full file path inside the export directory; SavePath builds
        // it from the timestamped base, the current page name and the .dat extension.
        return SavePath(path + fileDate, DiagnosticStorage.currentPageName, ".dat");
    }

    private void startDSTimerTask() {
        // Ticks often but sends only when bSend is true: it clears the flag first, and restores it
        // if SendReadDSData could not send.
        mSenddsTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (bSend) {
                    bSend = false;
                    if (!SendReadDSData())
                        bSend = true;
                }
            }
        };
        // No initial delay and a 10 ms period; the real request rate is set by how fast replies
        // arrive.
        mSendTimer.schedule(mSenddsTimerTask, 0, 10);
    }

    /**
     * 定时任务
     */
    private void cleanSendTimerTask() {
        // The task is cancelled first, and then the timer is cancelled and purged, so no scheduled
        // run survives; it is safe to call when both are already null.
        if (mSenddsTimerTask != null) {
            mSenddsTimerTask.cancel();
            mSenddsTimerTask = null;
        }
        if (mSendTimer != null) {
            // A cancelled Timer cannot be reused, which is why it is set to null and recreated by
            // the 291 handler.
            mSendTimer.cancel();
            mSendTimer.purge();
            mSendTimer = null;
        }
    }

    /**
     * 插入数据流文件名到数据库
     */
    private void insertEngineDSFileDB(File writeFile) {
        // Upload flag 0 marks a new file that has not been uploaded; the stored date is the
        // recording timestamp, not the save time.
        EngineDSFileUploadBean bean = new EngineDSFileUploadBean();
        bean.setResNumber(DiagnosticStorage.currentSysResFolder);
        bean.setFileName(writeFile.getName());
        bean.setFilePath(writeFile.getPath());
        bean.setMD5(checkMD5(writeFile.getAbsolutePath()));
        bean.setDateTime(fileDate);
        bean.setUpload(0);
        // The DAO is created lazily on the first save and kept for later saves.
        if (engineDSRecordFileDao == null) {
            engineDSRecordFileDao = new EngineDSRecordFileDao(this);
        }
        engineDSRecordFileDao.insertEngineDSFileUpload(bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.engine_ds_record);
        initView();
        initDatas();
        // Binding comes after initDatas, so the list and function unit exist before the service
        // can deliver replies.
        Intent intent = new Intent(this, AnalyseService.class);
        bindService(intent, conn, Service.BIND_AUTO_CREATE);
    }

    private void initDatas() {
        Intent innerIntent = getIntent();
        // The entity supplies the degree and speed stream IDs checked in showDataStreamState.
        enginePerformanceEntity = (EnginePerformanceEntity) innerIntent.getSerializableExtra("ENTITY");
        dsIDs = innerIntent.getStringArrayListExtra("DSIDS");
        strSetLabel = innerIntent.getStringExtra("UseLabel");
        strFunctionID = innerIntent.getStringExtra("FunctionID");
        if (strFunctionID != null) {
            functionUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);
        }
        // A new recorder is created per screen; it stays idle until init is called with a path.
        recordDataStreamUtils = new RecordDataStreamUtils();
        mUnitConvert = new UnitConverter(this);//实例化单位
        if (dsIDs != null && dsIDs.size() > 0) {
            dsdatas.clear();
            // Each ID indexes the registry's stream info map; a non-numeric ID throws and stops
            // onCreate.
            for (String id : dsIDs) {
                DataStreamInfo streamInfo = (XmlModelRegistry.getStreamInfos())
                        .get(Integer.parseInt(id));
                if (streamInfo != null) {
                    // Rows with a condition are inserted at index 0, so IDs A (none), B (cond), C
                    // (cond) give the order C, B, A.
                    if (streamInfo.getDsConditition() != null) {
                        dsdatas.add(0, streamInfo);
                    } else
                        dsdatas.add(streamInfo);
                }
            }
            // The adapter is only created when IDs were passed; with none, dsadapter stays null
            // and nothing is polled.
            dsadapter = new NewDataStreamAdapter(this, dsdatas, "ShowDSWithFilterDlg");
            dsadapter.updateIshowCompare(true);
            dsadapter.setDataStreamCtrl(true);
            engine_ds.setAdapter(dsadapter);
        }
    }

    private void initView() {
        initTitles();
        // Views must be looked up before initDatas attaches the adapter to engine_ds.
        engine_ds = (ListView) findViewById(R.id.engine_ds);
        engine_recording = (TextView) findViewById(R.id.engine_recording);
        engine_rec_point = (ImageView) findViewById(R.id.engine_rec_point);
    }

    private void initTitles() {
        initTitleBarLeftButton();
        initTitleBarRightButton();
        initSystemPath();
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(getResources().getString(R.string.engine_ds_record));
    }

    private void initSystemPath() {
        // The breadcrumb title is only shown when a page name is set.
        if (DiagnosticStorage.currentPageName != null) {
            initTitle(DiagnosticStorage.currentPageName + ">" + getResources().getString(R.string.Ds_choose_list)
                    + ">" + getResources().getString(R.string.engine_test) + ">" + getResources().getString(R.string.engine_ds_record));
            titleLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the format's exit unit, if one is defined, before unbinding from the service.
        FormatProvider ef = XmlModelRegistry.getFormatProvider();
        if (ef != null) {
            String unitID = ef.getExitUnitId();
            if (unitID != null && !unitID.isEmpty()) {
                FunctionUnit tempUnit = XmlModelRegistry.findFunctionUnit(unitID);
                if (tempUnit != null)
                    msgServicer.enqueueUnit(tempUnit);
            }
        }
        // Unbinding comes after the exit unit is enqueued, so the service still receives it.
        unbindService(conn);
    }

    /**
     * 构造协议文件头
     *
     * @return json数据
     */
    private String createMode() {
        // Builds the JSON file header: system info plus one entry per displayed row, in the same
        // order as the list.
        try {
            List<DataStreamModeBean> modeList = new ArrayList<>();
            DsModeBean modeBean = new DsModeBean();
            DsModePathBean modePathBean = new DsModePathBean();
            if (DiagnosticStorage.currentCarModel == null) {
                modePathBean.setEcuname("");
            } else
                modePathBean.setEcuname(DiagnosticStorage.currentCarModel);
            if (DiagnosticStorage.currentPageName != null) {
                modePathBean.setMenupath(DiagnosticStorage.currentPageName);
            } else
                modePathBean.setMenupath("");
            if (DiagnosticStorage.currentSysResFolder != null) {
                modePathBean.setEcunum(DiagnosticStorage.currentSysResFolder);
            }
            if (enginePerformanceEntity != null) {
                // A non-numeric speed ID throws NumberFormatException, which makes the method
                // return null.
                modePathBean.setVehicle_speed_id(Integer.parseInt(enginePerformanceEntity.getSpeedID()));
            }
            modeBean.setSysinfo(modePathBean);
            for (DataStreamInfo dataStreamInfo : dsdatas) {
                DataStreamModeBean mode = new DataStreamModeBean();
                mode.setStrDsid(Integer.parseInt(dataStreamInfo.getStrID()));
                mode.setStrCaption(dataStreamInfo.getStrCaption());
                String strUint = dataStreamInfo.getStrUnit();
                // Converting a dummy "0" only finds the display unit, so the header unit matches
                // what the list shows.
                if (dataStreamInfo.isBNumericTypes()) {
                    mUnitData.setUnit(dataStreamInfo.getStrUnit());
                    mUnitData.setValue("0");
                    mUnitConvert.convert(mUnitData);
                    mode.setStrUnit(mUnitData.getUnit());
                } else {
                    mode.setStrUnit(strUint);
                }
                mode.setStrMaxValue(dataStreamInfo.getStrMaxValue());
                mode.setStrMinValue(dataStreamInfo.getStrMinValue());
                mode.setIsBNumericTypes(dataStreamInfo.isBNumericTypes() ? "true" : "false");
                modeList.add(mode);
            }
            modeBean.setDsinfo(modeList);
            String strmode = JsonUtil.toJson(modeBean);
            return strmode;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Reached only when an ID failed to parse; the null header is then passed on to the
        // recorder init.
        return null;
    }

    /**
     * 构造要读取的数据流ID列表
     */
    private Vector<String> handleSendDSData() {
        Vector<String> datastreamData = new Vector<>();
        if (dsdatas.size() > 0) {
            // Request IDs follow the adapter order, so rows with conditions are requested first.
            for (int i = 0; i < dsadapter.getCount(); i++) {
                DataStreamInfo tempInfo = (DataStreamInfo) dsadapter.getItem(i);
                String tempStr = tempInfo.getStrID();
                datastreamData.add(tempStr);
            }
        }
        return datastreamData;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key always opens the confirmation dialog instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showBackDlg();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showBackDlg() {
        QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.str_information));
        builder.setMessage(getResources().getString(R.string.engine_record_back)).setYesButton(getResources().getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                // Confirming discards any recording in progress by deleting its file before
                // closing.
                FileUtil.deleteFile(recordPath);
                backDlg.dismiss();
                backDlg = null;
                finish();
            }
        }).setNoButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                backDlg.dismiss();
                backDlg = null;
            }
        });

        backDlg = builder.create();
        backDlg.setOwnerActivity(this);
        // Not cancelable, so only the two buttons can close it, and each clears backDlg.
        backDlg.setCancelable(false);
        backDlg.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Takes back the service's context and listener when returning from the name dialog or
        // another screen.
        msgServicer.setActiveContext(context);
        msgServicer.setUnitListener(onUpdateUIListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a pending start message and stops polling while the screen is hidden.
        handler.removeMessages(291);
        cleanSendTimerTask();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The one-second delay gives the service binding time to finish before the handler
        // enqueues units and starts polling.
        handler.sendEmptyMessageDelayed(291, 1000);
    }
}
