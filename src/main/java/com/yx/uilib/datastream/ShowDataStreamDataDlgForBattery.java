/*
 * Shows live or recorded values of a list of battery data streams as a grid of cells, with an
 * optional sum, maximum, minimum and spread row. onCreate picks one of three modes from the
 * "ShowDataItem" extra: a live read from the diagnosis service, a replay of a recorded ".dat" file
 * through RecordDataStreamUtils, or a plain live list. In live use, onStart posts message 291 a
 * second later; the handler enqueues the start function unit and starts a 10 ms timer that calls
 * readDataStream. The bound AnalyseService answers through onUpdateUI, and showDataStreamState
 * writes the decoded values into the shared listItems rows before updateDataStream recomputes the
 * summary. The bSend flag keeps one request in flight, and onStop and onDestroy stop the timer and
 * enqueue the end function unit.
 */
package com.yx.uilib.datastream;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.IdValueParser;
import com.yx.corelib.uidata.unit.UnitConverter;
import com.yx.corelib.uidata.unit.UnitValue;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.xmlio.XmlDataUtil;
import com.yx.corelib.jsonbean.diagnosisreport.DSINFO;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.DSCompareValue;
import com.yx.corelib.xml.model.FormatProvider;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.NewDataStreamAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.datastream.adapter.BatteryAdapter;
import com.yx.uilib.datastream.bean.DataStreamModeBean;
import com.yx.uilib.datastream.bean.DsModeBean;
import com.yx.uilib.datastream.bean.DsModePathBean;
import com.yx.uilib.datastream.bean.RecoedBean;
import com.yx.uilib.datastream.bean.UpComFileBean;
import com.yx.uilib.datastream.callback.DataStreamOneScreenCallBack;
import com.yx.uilib.datastream.engine.RecordDataStreamUtils;
import com.yx.uilib.diagnosis.activity.DSwithExcleActivity;
import com.yx.uilib.diagnosis.engine.DSReportEngine;
import com.yx.uilib.utils.CopyFileUtil;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DisplayUtil;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

/**
 * Every toolbar and replay button registers this activity as its listener, so onClick dispatches
 * on the view ID.
 */
public class ShowDataStreamDataDlgForBattery extends BaseActivity implements
        OnClickListener {
    private static final String TAG = "ShowDataStreamDataDlg";
    /**
     * Set in onServiceConnected, so it is null until the bind completes; readDataStream, onResume
     * and onDestroy check for null before using it.
     */
    private AnalyseService msgServicer;
    /**
     * Number of rows requested per read: readDataStream asks for positions 0 to nAdpterItemCount -
     * 1. onCreate sets it first from the adapter and then overwrites it with listItems.size().
     */
    private int nAdpterItemCount = 0;
    /**
     * Rows shared by the list adapter, the grid adapter and the summary code; showDataStreamState
     * and updateDataStream mutate these objects in place. In live modes they are the same objects
     * held in the XmlModelRegistry stream map, so their bounds and check marks change there too.
     */
    private List<DataStreamInfo> listItems;// 列表项内容
    /**
     * Buffer of copied rows that addHistoryDataStreamInfo fills and addRecordDataToFile writes out
     * as one JSON line and then clears.
     */
    private List<Object> listHistoryData;
    private List<Object> listSelfLearn;
    private NewDataStreamAdapter adapter;
    private ListView listDataStream;// 数据流显示列表项
    private Button btnWave;
    private Button btnCompareValue;
    private Button btnCompareValueManage;
    private Button btnRecord;
    private Button btnReport;
    private boolean bStart = false;
    private String strSetLabel;
    private String strFunctionID;
    private FunctionUnit functionUnit;
    private ArrayList<String> dataStreamIDList;
    private Timer mSendTimer = null;
    private TimerTask mSendTimerTask = null;
    private boolean bSend = true;// Timer发送电控命令标志
    /**
     * While true, readDataStream requests every adapter row, showDataStreamState appends each
     * frame to the record file, the toolbar is disabled and the back key is refused.
     */
    private boolean bRecord = false;// 录制标志
    /**
     * While true, showDataStreamState passes each updated row to addSelfLearnDataStream, which
     * widens the learned range in mSelfBean.
     */
    private boolean bSelfLearn = false;// 保存自学习标志

    private String dataStreamPathString;
    private BufferedWriter bw;
    private File file;
    private RecordDataStreamUtils recordDataStreamUtils;
    /**
     * Per-stream header entries written at the start of a recording; handerRecord clears and
     * rebuilds it on each start.
     */
    private List<DataStreamModeBean> modelists = new ArrayList<DataStreamModeBean>();// 数据流信息
    private Button media_rew, media_play, media_ff, ds_slow_play;
    private String diafunction = null;
    /**
     * Replay speed value that the next press of ds_slow_play sends. Presses cycle it 2, 4, 8, 1,
     * and the button label shows the value the following press will send.
     */
    private int slowPlay = 2;

    /**
     * Rows loaded from a recorded file in replay mode; listItems points to the same list in that
     * mode.
     */
    private List<DataStreamInfo> strmodeList;
    /**
     * Scratch list reused by checkedDatastream and checkRecordDataStream; both return this same
     * object, so a later call clears what an earlier caller received.
     */
    private ArrayList<String> checkList = new ArrayList<String>();
    /**
     * Learned reference values (DSCompareValue objects) built by handerSaveSelf and handed to the
     * save task in saveFile.
     */
    private List<Object> mSelfBean;
    private Button btnExcle;
    private ProgressBar pb;
    /**
     * Current replay position in screens; the replay callback increments it and the rewind and
     * fast-forward buttons move it by 5.
     */
    int pbConunts = 0;
    private LinearLayout ll_progressbar, ll_ds_control;
    /**
     * True while replay is paused: pressing play while it is false calls dsPause and sets it true,
     * pressing again calls dsPlay and clears it.
     */
    boolean play = false;
    /**
     * Set when the replay callback reaches the last screen, so the next play press restarts from
     * position 0 instead of toggling pause.
     */
    boolean rePlay = false;
    /**
     * Total number of recorded screens, read once from the file in replay mode.
     */
    private int aScreens;


    private LinearLayout ll_sum;
    private TextView tv1, tv11, tv22, tv33, tv44;

    /**
     * Shows or hides the reference-value column header; callers pair it with
     * notifyAdapterHandleCompare so rows match the header.
     */
    private void SetHeadCompareShow(boolean isShow) {
        if (isShow) {
            tvHeadCompare.setVisibility(View.VISIBLE);
        } else {
            tvHeadCompare.setVisibility(View.GONE);
        }
    }

    /**
     * Whether reference ranges are shown; onCreate forces it true when any selected stream carries
     * a standard range.
     */
    private boolean isShowCompare = false;
    private TextView tvHeadCompare;

    /**
     * 添加自学习数据流状态
     *
     * @param dataStream 数据流状态
     */
    private String addSelfLearnDataStream(DataStreamInfo dataStream,
                                          String strState) {
        // Updates the learned entry in mSelfBean that matches this row's ID, skipping rows that
        // have a standard range. For numeric rows the current value widens the stored bounds,
        // which are written back to both the entry and the row and returned as "min-max".
        // Non-numeric rows just copy the latest value. Matched IDs are appended to stringBuffer
        // for hasResult. Returns "-" when no numeric entry matched.
        double max = 0;
        double min = 0;
        // mSelfBean is declared as a list of Object, so the double cast views it as DSCompareValue
        // entries; every entry put there by handerSaveSelf is of that type.
        for (DSCompareValue item : (List<DSCompareValue>) (List<?>) mSelfBean) {
            if (dataStream.isBNumericTypes() && item.getID().equals(dataStream.getStrID()) && !dataStream.isStandard()) {
                // 判断大小更新值

                try {
                    /*
                    当Double.parseDouble()无法解析此值时，
                    适当的设置默认值。
                     */
                    max = Double.parseDouble(dataStream.getStrValue());
                    min = Double.parseDouble(dataStream.getStrValue());
                    double maxValue;
                    double minValue;

                    // An empty stored bound means nothing was learned yet, so the current value
                    // seeds it. Example: bounds "" and "", value 12 gives max 12 and min 12.
                    if ("".equals(item.getMaxValue())) {
                        maxValue = max;
                    } else {
                        maxValue = Double.parseDouble(item.getMaxValue());
                    }

                    if ("".equals(item.getMinValue())) {
                        minValue = min;
                    } else {
                        minValue = Double.parseDouble(item.getMinValue());
                    }
                    // Continuing the example: value 15 raises max to 15; value 10 is below max and
                    // at or below min 12, so min drops to 10 and the return is "10.0-15.0".
                    if (max >= maxValue) {
                        maxValue = max;
                    }
                    if (max < maxValue && max <= minValue) {
                        minValue = max;
                    }
                    // nf has grouping turned off in onCreate, so large values are stored without
                    // thousands separators and parse back later.
                    item.setMaxValue("" + nf.format(maxValue));
                    item.setMinValue("" + nf.format(minValue));
                    dataStream.setStrMaxValue("" + nf.format(maxValue));
                    dataStream.setStrMinValue("" + nf.format(minValue));
                    // stringBuffer is a plain concatenation of IDs and contains() is a substring
                    // test, so an ID such as "1" counts as present once "12" has been appended.
                    if (!stringBuffer.toString().contains(item.getID())) {
                        stringBuffer.append(item.getID());
                    }
                    return minValue + "-" + maxValue;

                } catch (NumberFormatException e) {
                    // A value that cannot be parsed resets both bounds to "0" for the entry and
                    // the row and returns "0-0".
                    item.setMaxValue("0");/// 当异常时，设置默认值
                    item.setMinValue("0");
                    dataStream.setStrMaxValue("0");/// 当异常时，设置默认值
                    dataStream.setStrMinValue("0");/// 当异常时，设置默认值
                    if (!stringBuffer.toString().contains(item.getID())) {
                        stringBuffer.append(item.getID());
                    }
                    return 0 + "-" + 0;/// 当异常时，设置默认值
                }
            } else if (!dataStream.isBNumericTypes() && item.getID().equals(dataStream.getStrID()) && !dataStream.isStandard()) {// 其它数据流状态直接更新
                // Non-numeric streams have no range; the entry only keeps the most recent text so
                // it can be saved with the learned set.
                item.setValue(dataStream.getStrValue());
                if (!stringBuffer.toString().contains(item.getID())) {
                    stringBuffer.append(item.getID());
                }
            } else {
                continue;
            }

        }
        return "-";
    }

    // 将保存的数据更改到listItems中去
    private void changeSelfMode(List<DSCompareValue> list) {
        // Copies bounds from a loaded reference set into matching rows, comparing IDs as integers
        // so "07" and "7" match. Rows with a standard range keep their own bounds. A non-numeric
        // ID throws NumberFormatException.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < listItems.size(); j++) {
                if (Integer.parseInt(list.get(i).getID()) == Integer.parseInt(listItems
                        .get(j).getStrID()) && !listItems.get(j).isStandard()) {
                    // When the saved set records the unit it was learned in, each non-empty bound
                    // is run through the unit converter so it is shown in the unit the converter
                    // produces; empty bounds are copied as they are.
                    if (list.get(i).getSaveUnit() != null) {
                        if (!"".equals(list.get(i).getMaxValue())) {
                            mUnitData.setUnit(list.get(i).getSaveUnit());
                            Log.i("hexunwu1", "取的单位" + list.get(i).getSaveUnit());
                            mUnitData.setValue(list.get(i).getMaxValue());
                            mUnitConvert.convert(mUnitData);
                            listItems.get(j).setStrMaxValue(
                                    mUnitData.getValue());
                        } else {
                            listItems.get(j).setStrMaxValue(
                                    list.get(i).getMaxValue());
                        }
                        if (!"".equals(list.get(i).getMinValue())) {
                            mUnitData.setUnit(list.get(i).getSaveUnit());
                            mUnitData.setValue(list.get(i).getMinValue());
                            mUnitConvert.convert(mUnitData);
                            listItems.get(j).setStrMinValue(
                                    mUnitData.getValue());
                        } else {
                            listItems.get(j).setStrMinValue(
                                    list.get(i).getMinValue());
                        }
                    } else {
                        listItems.get(j).setStrMaxValue(list.get(i).getMaxValue());
                        listItems.get(j).setStrMinValue(list.get(i).getMinValue());
                    }
                }
            }
        }
    }

    /**
     * Empties the ID record used by hasResult before a new learning session.
     */
    private void cleanIds() {
        if (stringBuffer != null) {
            stringBuffer.delete(0, stringBuffer.length());
        }
    }

    // 判断数据流值是否超出参考范围
    private boolean compareDataStream(DataStreamInfo dataStream) {
        // Reports whether a numeric value lies outside the range stored on its matching row; an
        // empty bound counts as 0. Example: bounds "" and "5" give max 0 and min 5, so every value
        // falls outside. Returns false when no numeric row matches.
        for (DataStreamInfo item : listItems) {
            if (dataStream.isBNumericTypes() && item.getStrID().equals(dataStream.getStrID())) {
                double value = Double.parseDouble(dataStream.getStrValue());
                double maxValue = "".equals(item.getStrMaxValue()) ? 0 : Double.parseDouble(item.getStrMaxValue());
                double minValue = !"".equals(item.getStrMinValue()) ? Double.parseDouble(item.getStrMinValue()) : 0;
                return !(value <= maxValue) || !(value >= minValue);
            }
        }
        return false;
    }

    // 工具栏按钮控制
    private void handerOtherButtonState(boolean state) {
        // Enables or disables the toolbar while recording so the user cannot leave or start other
        // work mid-record.
        btnWave.setEnabled(state);// 波形按钮
        btnCompareValue.setEnabled(state);// 设置参考值按钮
        btnReport.setEnabled(state);// 生成报告按钮
        titleLinearLayout.setEnabled(state);//changeFunction按钮
        title_home_page.setEnabled(state);
        btnCompareValueManage.setEnabled(state);

        // The title area is a container, so its text and icon children are toggled as well;
        // disabling only the parent would leave them looking active.
        for (int i = 0; i < titleLinearLayout.getChildCount(); i++) {
            //changeFunction按钮子控件，文字和图标
            titleLinearLayout.getChildAt(i).setEnabled(state);
        }

        // Rows with standard ranges cannot be learned over, so the reference buttons stay disabled
        // even when the rest is re-enabled.
        if (isStandard) {
            btnCompareValue.setEnabled(false);// 设置参考值按钮
            btnCompareValueManage.setEnabled(false);
        }

    }

    // 记录按钮处理
    @SuppressLint("SimpleDateFormat")
    private void handerRecord() {
        // More than STREAM_NUM (20) rows first opens a selection screen; its result (resultCode 4
        // in onActivityResult) rebuilds the list and clicks the record button again.
        if (listItems.size() > STREAM_NUM) {
            Intent intent = new Intent();
            String datatitle = DiagnosticStorage.currentPageName
                    + ">"
                    + getResources().getString(
                    R.string.Ds_choose_list) + ">"
                    + getResources().getString(
                    R.string.Ds_data_stream_data);
            intent.putExtra("datatitle", datatitle);
            intent.putStringArrayListExtra("dataIdlist", dataStreamIDList);
            intent.putExtra("DSandWave", "DataStream");
            YxApplication.getACInstance().startActivityForResultDSSelectForRecordDlg(this, intent, 0);
        } else {
            // The same button starts and stops recording: bRecord false starts a new file, true
            // closes it in SaveRecordTask.
            if (!bRecord) {
                try {
                    DsModeBean dsModeBean = new DsModeBean();
                    DsModePathBean dsModePathBean = new DsModePathBean();
                    // A null car model or page name is stored as an empty string so the JSON
                    // header always has both fields.
                    String ecuname = DiagnosticStorage.currentCarModel;
                    if (ecuname == null) {
                        dsModePathBean.setEcuname("");
                    } else {
                        dsModePathBean.setEcuname(ecuname);
                    }
                    String menupath = DiagnosticStorage.currentPageName;
                    if (menupath != null) {
                        dsModePathBean.setMenupath(menupath);
                    } else {
                        dsModePathBean.setMenupath("");
                    }

                    dsModeBean.setSysinfo(dsModePathBean);
                    // 每次记录开始先把之前的内容清空
                    modelists.clear();
                    // Builds one header entry per row with its ID, caption, unit, bounds and
                    // numeric flag; a non-numeric ID throws and lands in the catch below, which
                    // restores the idle state.
                    for (DataStreamInfo model : listItems) {
                        DataStreamModeBean dataStreamModeBean = new DataStreamModeBean();

                        dataStreamModeBean.setStrDsid(Integer.parseInt(model
                                .getStrID()));
                        dataStreamModeBean.setStrCaption(model.getStrCaption());
                        String strUnit= model.getStrUnit();
                        // Converting the value "0" is only a way to learn which unit the converter
                        // maps this stream's unit to, so the header records the unit values will
                        // be shown in.
                        if(model.isBNumericTypes()) {
                            mUnitData.setUnit(model.getStrUnit());
                            mUnitData.setValue("0");
                            mUnitConvert.convert(mUnitData);

                            strUnit= mUnitData.getUnit();
                        }
                        dataStreamModeBean.setStrUnit(strUnit);
                        dataStreamModeBean.setStrMaxValue(model.getStrMaxValue());
                        dataStreamModeBean.setStrMinValue(model.getStrMinValue());
                        dataStreamModeBean.setIsBNumericTypes(model
                                .isBNumericTypes() ? "true" : "false");
                        modelists.add(dataStreamModeBean);

                    }

                    dsModeBean.setDsinfo(modelists);
                    String jsonstr = JsonUtil.toJson(dsModeBean);

                    // The button text, file and flags change only once a header was produced, so a
                    // failed serialization leaves the screen in its idle state.
                    if (jsonstr != null) {

                        btnRecord.setText(getResources().getString(
                                R.string.datastream_stop));

                        // The timestamp yyyyMMdd_HHmmss is joined to the data-stream directory to
                        // form the file name together with the current page name and the "_DS.dat"
                        // suffix.
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyyMMdd_HHmmss");
                        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                        String strDate = format.format(curDate);// 时间

                        // 设置保存路径

                        String FilePath = DiagnosticStorage.getDsDir();
                        File file = new File(
                                FilePath);
                        // Creates the data-stream directory on first use so opening the record
                        // file does not fail.
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        recordPath = SavePath(FilePath + strDate,
                                DiagnosticStorage.currentPageName, "_DS.dat");
                        // Opens the record file and writes the JSON header; frames appended later
                        // by recodeScreenDataStream follow it.
                        recordDataStreamUtils.init(recordPath, jsonstr);
                        bRecord = true;
                        handerOtherButtonState(false);
                    }

                } catch (Exception e) {
                    // Any failure while starting returns the flag, toolbar and button text to the
                    // non-recording state.
                    bRecord = false;
                    handerOtherButtonState(true);
                    btnRecord.setText(getResources().getString(
                            R.string.datastream_recording));
                    e.printStackTrace();
                }

            } else {
                // 采用异步任务 关闭
                SaveRecordTask saveRecordTask = new SaveRecordTask();
                // Closing the record file runs off the UI thread inside SaveRecordTask.
                saveRecordTask.execute();
            }
        }

    }

    /**
     * Stops a recording: the UI is reset before the background close, and the result decides
     * between offering the saved file and deleting it.
     */
    public class SaveRecordTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // 开始执行前进行的准备工作，在界面上显示等待框
            DlgUtils.showWritDlg(ShowDataStreamDataDlgForBattery.this);
            // bRecord drops before the background close so readDataStream and showDataStreamState
            // stop requesting and appending frames to a file that is being closed.
            bRecord = false;
            handerOtherButtonState(true);
            btnRecord.setText(getResources().getString(
                    R.string.datastream_recording));
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isSaveSuccess = false;
            try {
                // Any exception from closeWrite is reported as a failed save rather than escaping
                // the background thread.
                recordDataStreamUtils.closeWrite();
                isSaveSuccess = true;
            } catch (Exception e) {
                isSaveSuccess = false;
            }
            return isSaveSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // 结果将会被传递给这个方法
            DlgUtils.disMissDlg();
            // On success the saved file is offered through DlgUtils.showBuilder along with the
            // data-stream directory and ".dat" extension.
            if (result) {
                DlgUtils.showBuilder(ShowDataStreamDataDlgForBattery.this,
                        recordPath, DiagnosticStorage.getDsDir(), ".dat");
            } else {
                // On failure the partial file at recordPath is deleted so a broken recording is
                // not left in the data-stream directory.
                handerOtherButtonState(true);
                // 删除录制文件
                FileUtil.deleteFile(recordPath);
                Toast.makeText(ShowDataStreamDataDlgForBattery.this,
                        getResources().getString(R.string.record_faild), 0)
                        .show();
            }
            super.onPostExecute(result);
        }

    }

    // 保存自学习
    private void handerSaveSelf() {
        // First press starts learning by snapshotting every row into a fresh mSelfBean; numeric
        // rows start with empty bounds so addSelfLearnDataStream seeds them from the first value
        // it sees.
        if (!bSelfLearn) {
            // 获取学习内容
            // 清空之前保存的值
            mSelfBean = new ArrayList<Object>();
            for (DataStreamInfo model : listItems) {

                // 保存内容
                DSCompareValue compareValues = new DSCompareValue();
                compareValues.setID(model.getStrID());
                compareValues.setCaption(model.getStrCaption());

                if (model.isBNumericTypes()) {
                    compareValues.setNumericType(true);
                    compareValues.setMinValue("");
                    compareValues.setMaxValue("");
                    UnitConverter mUnitConverter = new UnitConverter(
                            ShowDataStreamDataDlgForBattery.this);
                    mUnitData.setUnit(model.getStrUnit());

                    // As in handerRecord, converting "0" only reveals the converted unit, which is
                    // saved with the entry so changeSelfMode can convert the bounds back on load.
                    mUnitData.setValue("0");
                    mUnitConverter.convert(mUnitData);
                    compareValues.setSaveUnit(mUnitData.getUnit());
                }
                compareValues.setValue(model.getStrValue());
                mSelfBean.add(compareValues);
            }

            // The other toolbar buttons are disabled for the session and the learn button now
            // reads as the end action.
            bSelfLearn = true;
            handerSaveSelfButtonState(false);
            btnCompareValue.setText(getResources().getString(
                    R.string.learn_end));
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(
                            R.string.learn_start), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Second press ends learning and opens the save screen; its result (resultCode 20)
            // carries the file name used by saveFile.
            bSelfLearn = false;
            handerSaveSelfButtonState(true);
            btnCompareValue.setText(getResources().getString(
                    R.string.datastream_compare_value));
            // 保存 跳转到保存页面

            Intent intent = new Intent(ShowDataStreamDataDlgForBattery.this,
                    ComValuesFileDatasDlg.class);
            startActivityForResult(intent, 200);

        }

    }

    /**
     * Mirrors handerOtherButtonState for the learning session, but keeps the learn button itself
     * enabled so the session can be ended and disables the record button instead.
     */
    private void handerSaveSelfButtonState(boolean state) {
        btnRecord.setEnabled(state);// 录制按钮
        btnWave.setEnabled(state);// 波形按钮
        btnCompareValueManage.setEnabled(state);

        btnReport.setEnabled(state);// 生成报告按钮
        titleLinearLayout.setEnabled(state);//changeFunction按钮

        for (int i = 0; i < titleLinearLayout.getChildCount(); i++) {
            //changeFunction按钮子控件，文字和图标
            titleLinearLayout.getChildAt(i).setEnabled(state);
        }
        title_home_page.setEnabled(state);

        if (isStandard) {
            btnCompareValue.setEnabled(false);
            btnCompareValueManage.setEnabled(false);// 设置参考值按钮
        }
    }

    /**
     * Limit on rows that can be recorded or drawn as waves directly; larger lists go through a
     * selection screen first.
     */
    private static final int STREAM_NUM = 20;

    /**
     * Concatenation of stream IDs that received learned values; hasResult tests membership by
     * substring.
     */
    private StringBuffer stringBuffer;

    /**
     * Set in onCreate when any selected stream has a standard range; it keeps both reference
     * buttons disabled.
     */
    private boolean isStandard;

    /**
     * True when the entry's ID appears in the learned-ID record; false for a null entry, null ID
     * or before onCreate creates the buffer.
     */
    private boolean hasResult(DSCompareValue compareValue) {
        return stringBuffer != null && compareValue != null && compareValue.getID() != null
                && stringBuffer.toString().contains(compareValue.getID());
    }

    // 循环发送电控命令
    private void sendTimerTask() {
        // A Timer is reused while it exists; cleanSendTimerTask nulls it after cancelling, because
        // a cancelled Timer cannot schedule again.
        if (mSendTimer == null) {
            mSendTimer = new Timer();
        }
        mSendTimerTask = new TimerTask() {
            @Override
            public void run() {
                // bSend allows only one request in flight. It drops to false before readDataStream
                // posts a request, and onUpdateUI sets it back to true when the answer arrives.
                // While readDataStream returns false, the timer retries every 10 ms.
                if (bSend) {
                    bSend = false;
                    if (!readDataStream()) {
                        bSend = true;
                    }
                }
            }
        };

        // Runs with no delay and a 10 ms period; the bSend gate inside the task limits actual
        // requests to one per service answer.
        mSendTimer.schedule(mSendTimerTask, 0, 10);
    }

    /**
     * Record, report, learn and choose actions are refused during remote control by
     * notSupportRemoteDiagnostic inside the handlers they call.
     */
    @Override
    public void onClick(View arg0) {
        int btnId = arg0.getId();
        if (btnId == R.id.btn_data_stream_select_report) {// 报告
            handleReport();
        } else if (btnId == R.id.btn_data_stream_record) {// 录制
            if (RemoteMessage.isControl()) {
                notSupportRemoteDiagnostic();
            } else {
                handerRecord();
            }
        } else if (btnId == R.id.btn_data_stream_wave) {// 波形
            //点击事件
            showWavePopupWindow(btnWave);

        } else if (btnId == R.id.btn_ds_compare_value_learn) {// 开始学习
            // While a learning session runs, the learn button ends it directly instead of opening
            // the popup menu.
            if (bSelfLearn) {
                startLearnCompareValue();
            } else {
                showComparePopupWindow(arg0);
            }
        }else if (btnId == R.id.btn_ds_compare_value_manage) {//选择参考值
            startChooseCompareValue();
        } else if (btnId == R.id.ds_media_rew) {// 快退
            // Rewind steps back 5 screens and needs more than 5 behind the cursor: 7 becomes 2,
            // while 5 shows a toast. When paused the progress bar is moved here; when playing the
            // replay callback advances it.
            if (pbConunts > 5) {
                pbConunts = pbConunts - 5;
                if (play) {
                    pb.setProgress(pbConunts);
                    recordDataStreamUtils.setCurrScreenPosition(pbConunts);
                } else {
                    recordDataStreamUtils.setCurrScreenPosition(pbConunts);
                }

            } else {
                Toast.makeText(ShowDataStreamDataDlgForBattery.this,
                        getResources().getString(R.string.media_rew),
                        Toast.LENGTH_SHORT).show();

            }

        } else if (btnId == R.id.ds_media_play) {// 播放
            // After the end of a replay, play restarts from screen 0 and resets the progress bar.
            if (rePlay) {// 重新播放
                media_play.setText(getResources().getString(R.string.play_suspend));
                pbConunts = 0;
                pb.setProgress(pbConunts);
                recordDataStreamUtils.setCurrScreenPosition(pbConunts);
                rePlay = false;
            } else {
                if (play) {
                    media_play.setText(getResources().getString(R.string.play_suspend));
                    play = false;
                    recordDataStreamUtils.dsPlay();
                } else if (!play) {
                    media_play.setText(getResources().getString(R.string.play));
                    play = true;
                    recordDataStreamUtils.dsPause();
                }
            }
        } else if (btnId == R.id.ds_media_ff) {// 快进

            // Fast-forward needs at least 5 screens ahead: with 100 screens, 94 becomes 99, while
            // 95 shows a toast.
            if (pbConunts < (aScreens - 5)) {
                pbConunts = pbConunts + 5;
                if (play) {
                    pb.setProgress(pbConunts);
                    recordDataStreamUtils.setCurrScreenPosition(pbConunts);
                } else {
                    recordDataStreamUtils.setCurrScreenPosition(pbConunts);
                }

            } else {
                Toast.makeText(ShowDataStreamDataDlgForBattery.this,
                        getResources().getString(R.string.media_ff),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (btnId == R.id.ds_slow_play) {// 缓冲播放(循环)
            // Sends the current speed value first, then updates the label to the next one and
            // doubles it, wrapping past 8 back to 1.
            recordDataStreamUtils.setSlowPlay(slowPlay);
            if (slowPlay == 1) {
                ds_slow_play.setText(getResources().getString(
                        R.string.play_slow)
                        + "x" + 2 + "");
            } else if (slowPlay == 8) {
                ds_slow_play.setText(getResources().getString(
                        R.string.play_slow)
                        + "x" + 1 + "");
            } else {
                ds_slow_play.setText(getResources().getString(
                        R.string.play_slow)
                        + "x" + slowPlay * 2 + "");
            }
            slowPlay = slowPlay * 2;
            if (slowPlay > 8) {
                slowPlay = 1;
            }
        } else if (btnId == R.id.btn_data_stream_excle) {// excle表格
            // 首先看 report文件夹下 是否存在此报告模板文件

            String filepath = DiagnosticStorage.getReportTemplateDir() + "DS_Excel.html";
            // The spreadsheet view needs the DS_Excel.html template in the report template
            // directory; without it only a toast is shown.
            if (new File(filepath).exists()) {
                // 跳转到excle界面
                Intent intent = new Intent();
                intent.putExtra("fileName", dataStreamPathString);
                intent.putExtra("diafunction", diafunction);
                intent.setClass(ShowDataStreamDataDlgForBattery.this,
                        DSwithExcleActivity.class);
                startActivity(intent);
            } else {

                ToastUtils.showToast(ShowDataStreamDataDlgForBattery.this,
                        R.string.ds_excel_tip);
            }
        }

    }

    /**
     * Once bound, the service is given this activity as its active context and a listener that
     * applies each answer and reopens the bSend gate.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            msgServicer = ((AnalyseService.LocalBinder) service).getService();
            msgServicer.setActiveContext(ShowDataStreamDataDlgForBattery.this);
            msgServicer.setUnitListener(new UIUpdateListener() {

                @Override
                public void onUpdateUI(UIShowData uiData) {
                    showDataStreamState(uiData);
                    LogUtil.debug("yubl", "onupdateUI");
                    // Reopening the gate here, after the answer is applied, is what lets the timer
                    // in sendTimerTask send the next request.
                    bSend = true;
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Grouping is turned off so numbers formatted by nf, such as learned bounds, contain no
        // separators and can be parsed back with Double.parseDouble.
        nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        setContentView(R.layout.battery_data_stream);
        Intent dataIntent = getIntent();
        // Created before any mode runs so cleanIds and hasResult have a buffer to work with.
        stringBuffer = new StringBuffer();
        strSetLabel = dataIntent.getStringExtra("UseLabel");
        strFunctionID = dataIntent.getStringExtra("FunctionID");
        dataStreamIDList = dataIntent.getStringArrayListExtra("DataStream");
        // Selects the mode: "DataStreamSelectDlg" for the live list, "DataManagerCommList" for
        // replaying a recorded file, anything else for a plain live list.
        WhereData = dataIntent.getStringExtra("ShowDataItem");

        dataStreamPathString = dataIntent.getStringExtra("fileName");
        comValuePath = dataIntent.getStringExtra("ComValuePath");
        isShowCompare =  dataIntent.getBooleanExtra("showDS",false);
        // Chooses the value range updateDataStream uses to flag cells; 0 when the extra is
        // missing, which leaves cells unflagged.
        battery_pack_type= dataIntent.getIntExtra("battery_pack_type",0);
        LogUtil.error("hxwCV","comValuePath ++ " + comValuePath);


        TextView strText = findViewById(R.id.title_text);
        strText.setText(getResources().getString(
                R.string.Ds_data_stream_data));
        // The layout's bottom bar is hidden; the recording, learning and report buttons sit in it.
        findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        listDataStream = (ListView) findViewById(R.id.listview_data_stream);// 列表项
        btnRecord = (Button) findViewById(R.id.btn_data_stream_record); // 记录
        btnWave = (Button) findViewById(R.id.btn_data_stream_wave); // 波形
        btnCompareValue = (Button) findViewById(R.id.btn_ds_compare_value_learn); // 开始学习参考值
        btnCompareValueManage= (Button) findViewById(R.id.btn_ds_compare_value_manage); // 参考表格
        btnReport = (Button) findViewById(R.id.btn_data_stream_select_report); // 报告
        btnExcle = (Button) findViewById(R.id.btn_data_stream_excle); // 表格
        tvHeadCompare = (TextView) findViewById(R.id.tv_datastream_compare_value);

        SetHeadCompareShow(isShowCompare);
        btnRecord.setOnClickListener(this);
        btnWave.setOnClickListener(this);
        btnCompareValue.setOnClickListener(this);
        btnCompareValueManage.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        btnExcle.setOnClickListener(this);

        media_rew = (Button) findViewById(R.id.ds_media_rew);
        media_play = (Button) findViewById(R.id.ds_media_play);
        media_ff = (Button) findViewById(R.id.ds_media_ff);
        ds_slow_play = (Button) findViewById(R.id.ds_slow_play);
        ds_slow_play.setText(getResources().getString(R.string.play_slow)
                + "x" + 2 + "");
        pb = (ProgressBar) findViewById(R.id.ds_pb);
        ll_progressbar = (LinearLayout) findViewById(R.id.ll_progressbar);
        ll_ds_control = (LinearLayout) findViewById(R.id.ll_ds_control);

        media_rew.setOnClickListener(this);
        media_play.setOnClickListener(this);
        media_ff.setOnClickListener(this);
        ds_slow_play.setOnClickListener(this);
        pb.setOnClickListener(this);


        // Created before the branches because the live update and replay paths both use
        // mUnitConvert.
        mUnitConvert = new UnitConverter(this);
        // Live mode: looks up each requested ID in the registry, skips unknown ones, clears
        // non-standard bounds so old ranges do not show, then orders rows by how often they were
        // opened.
        if ("DataStreamSelectDlg".equals(WhereData)) {

            // 初始化系统所在的路径
            initSystemPath();
            ll_progressbar.setVisibility(View.GONE);
            ll_ds_control.setVisibility(View.GONE);
            media_rew.setVisibility(View.GONE);
            media_play.setVisibility(View.GONE);
            media_ff.setVisibility(View.GONE);
            ds_slow_play.setVisibility(View.GONE);
            btnExcle.setVisibility(View.GONE);

            String diafunction = DiagnosticStorage.currentPageName;
            if (diafunction != null) {
                this.diafunction = diafunction;
            }
            functionUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);
            listItems = new ArrayList<DataStreamInfo>();
            listHistoryData = new ArrayList<Object>();
            listSelfLearn = new ArrayList<Object>();
            recordDataStreamUtils = new RecordDataStreamUtils();
            Map<Integer, DataStreamInfo> groupStreams = XmlModelRegistry
                    .getStreamInfos();

            for (int i = 0; i < dataStreamIDList.size(); i++) {
                // IDs are parsed as integers, so a non-numeric entry in the "DataStream" extra
                // throws here.
                DataStreamInfo modle = groupStreams.get(Integer
                        .parseInt(dataStreamIDList.get(i)));
                if (modle != null) {
                    listItems.add(modle);
                    if (!modle.isStandard()) {
                        modle.setStrMinValue("");
                        modle.setStrMaxValue("");
                    } else {
                        isStandard = true;
                    }

                }

            }

            // A standard range forces the reference column on and locks both reference buttons.
            if (isStandard) {
                isShowCompare = true;
                btnCompareValue.setEnabled(false);// 设置参考值按钮
                btnCompareValueManage.setEnabled(false);// 设置参考值按钮
                SetHeadCompareShow(isShowCompare);
            }


            // A failed sort is caught so the screen still opens, with rows in their requested
            // order.
            try {
                dataSort();
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter = new NewDataStreamAdapter(this, listItems,
                    "DataStreamSelectDlg");
            adapter.updateIshowCompare(isShowCompare);

            listDataStream.setAdapter(adapter);

        } else if ("DataManagerCommList".equals(WhereData)) {

            // Replay mode: hides record and learn controls, loads the recorded file, converts each
            // row's display unit and drives rows and progress from the replay callback.
            btnRecord.setVisibility(View.GONE);
            btnCompareValue.setVisibility(View.GONE);
            btnCompareValueManage.setVisibility(View.GONE);
            ll_ds_control.setVisibility(View.VISIBLE);
            media_rew.setVisibility(View.VISIBLE);
            media_play.setVisibility(View.VISIBLE);
            media_ff.setVisibility(View.VISIBLE);
            ds_slow_play.setVisibility(View.VISIBLE);

            recordDataStreamUtils = new RecordDataStreamUtils();
            try {
                // 设置回放
                recordDataStreamUtils.replayInit(dataStreamPathString);
                // 获取数据总个数
                aScreens = recordDataStreamUtils.getAll().size();
                // Positions run from 0 to aScreens - 1, so the bar's maximum is one less than the
                // screen count.
                pb.setMax(aScreens - 1);
                strmodeList = recordDataStreamUtils.getStrmodeList();
                // listItems and strmodeList become the same list, so the summary code and wave
                // functions see replayed values.
                listItems = strmodeList;
                for (int i = 0; i < strmodeList.size(); i++) {
                    // Converting "0" with the recorded display unit gives the unit the converter
                    // maps it to, which replaces the stored display unit.
                    if (!"".equals(strmodeList.get(i).getShowUnit())) {

                        UnitConverter mUnitConverter = new UnitConverter(
                                ShowDataStreamDataDlgForBattery.this);
                        mUnitData.setUnit(strmodeList.get(i).getShowUnit());
                        mUnitData.setValue("0");
                        mUnitConverter.convert(mUnitData);

                        strmodeList.get(i).setShowUnit(mUnitData.getUnit());

                    }

                }

                DsModePathBean modePathBean = recordDataStreamUtils
                        .getStrModeEcuPath();
                // The recorded menu path and car model are restored so reports made during replay
                // carry the recording's origin.
                diafunction = modePathBean.getMenupath();
                DiagnosticStorage.currentCarModel = modePathBean.getEcuname();

                adapter = new NewDataStreamAdapter(this, strmodeList,
                        "DataManagerCommList");
                tvHeadCompare.setVisibility(View.VISIBLE);
                adapter.updateIshowCompare(true);
                listDataStream.setAdapter(adapter);

                // Each replayed screen delivers ID and value pairs; values with a unit are
                // converted before being stored with the screen's x position m, then the cursor
                // advances.
                recordDataStreamUtils.setOneScreenCallBack(new DataStreamOneScreenCallBack() {

                    @Override
                    public void onOneScreenDataUpdate(double m,
                                                      List<RecoedBean> list) {
                        for (RecoedBean bean : list) {
                            for (DataStreamInfo model : strmodeList) {
                                if (bean.getDsid() == Integer
                                        .parseInt(model.getStrID())) {
                                    if (!"".equals(model.getStrUnit())) {

                                        UnitConverter mUnitConverter = new UnitConverter(
                                                ShowDataStreamDataDlgForBattery.this);
                                        mUnitData.setUnit(model
                                                .getStrUnit());
                                        mUnitData.setValue(bean.getDsva());
                                        mUnitConverter.convert(mUnitData);

                                        model.setValueWithX(m,
                                                mUnitData.getValue());
                                    } else {
                                        model.setValueWithX(m, bean.getDsva());
                                    }

                                }
                            }
                        }

                        pbConunts++;
                        adapter.notifyDataSetChanged();
                        // While the cursor is below the screen count the bar follows it; reaching
                        // exactly aScreens marks the end so the next play press restarts.
                        if (pbConunts < aScreens) {
                            pb.setProgress(pbConunts);
                        } else if (pbConunts == aScreens) {
                            media_play.setText(getResources().getString(R.string.play));
                            rePlay = true;
                        }
                    }

                    @Override
                    public void onFileErrorState(int errorState) {

                    }
                });
                // 开始读取
                recordDataStreamUtils.startLoadInfo();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Default mode: same lookup as live mode but without sorting or standard-range
            // handling.
            String diafunction = DiagnosticStorage.currentPageName;
            if (diafunction != null) {
                this.diafunction = diafunction;
            }
            functionUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);
            listItems = new ArrayList<DataStreamInfo>();
            listHistoryData = new ArrayList<Object>();
            listSelfLearn = new ArrayList<Object>();
            recordDataStreamUtils = new RecordDataStreamUtils();
            Map<Integer, DataStreamInfo> groupStreams = XmlModelRegistry
                    .getStreamInfos();

            for (int i = 0; i < dataStreamIDList.size(); i++) {
                DataStreamInfo modle = groupStreams.get(Integer
                        .parseInt(dataStreamIDList.get(i)));
                if (modle != null) {
                    listItems.add(modle);
                    if (!modle.isStandard()) {
                        modle.setStrMinValue("");
                        modle.setStrMaxValue("");
                    }

                }

            }
            adapter = new NewDataStreamAdapter(this, listItems,
                    "DataStreamSelectDlg");

            listDataStream.setAdapter(adapter);
        }

        // Tapping a row toggles its check mark and the row's bCheck flag, which the wave functions
        // read to build their selections.
        listDataStream.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NewDataStreamAdapter adapter = (NewDataStreamAdapter) adapterView.getAdapter();
                DataStreamInfo info = (DataStreamInfo) adapter.getItem(i);
                CheckBox childCheckBox = (CheckBox) view.findViewById(R.id.childCheckBox);
                if (childCheckBox.isChecked()) {
                    childCheckBox.setChecked(false);
                    info.setBCheck(false);
                } else {
                    childCheckBox.setChecked(true);
                    info.setBCheck(true);
                }
            }
        });
        // adapter stays null if the replay branch failed before creating it.
        if (adapter != null) {
            adapter.setListView(listDataStream);
            nAdpterItemCount = adapter.getCount();
        }

        // Binding starts the connection whose callback sets msgServicer; reads cannot be posted
        // until it completes.
        Intent intent = new Intent(ShowDataStreamDataDlgForBattery.this,
                AnalyseService.class);
        bindService(intent, conn, BIND_AUTO_CREATE);
        initTitleView();

        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger
                    .getMessage(DiagnosisLogger.RECORDACTIVITYS,
                            CreateActLogUtils.createActLog("1086", getResources().getString(R.string.Ds_data_stream_data))));
        }
        // The list view and its header are hidden; the grid built below is what is shown.
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.datastream_header).setVisibility(View.GONE);
        listDataStream.setVisibility(View.GONE);
        // Columns are the screen width divided by a 110 dp cell. Example: 1080 px at density 3
        // gives 330 px cells and 3 columns.
        int screenDpiWidth = DisplayUtil.getMetricsWidth(this);
        int cellWidth = UiUtils.dpToPx(110);


        int rs = screenDpiWidth / cellWidth;

        LogUtil.info("cdz", "metricsWidth=" + screenDpiWidth);
        recyclerView.setLayoutManager(new GridLayoutManager(this, rs));
        batteryAdapter = new BatteryAdapter(listItems);
        // Overrides the adapter count with the row count so readDataStream requests every row
        // shown in the grid.
        nAdpterItemCount=listItems.size();
        recyclerView.setAdapter(batteryAdapter);

        // The group selected in NewDataStreamSelectDlg supplies the title and the category;
        // category "sum" turns on the summary row.
        DataStreamGroup group = XmlModelRegistry.getDataGroups().get(NewDataStreamSelectDlg.SHOW_MODE);

        String strCaption = group.getGroupName();
        String displayName = group.getTitle();
        String strGroup = group.getDescription();
        String strCategory = group.getCategory();

        String batteryTitle = getString(R.string.battery_title);

        // The summary unit comes from the first row, so listItems must hold at least one row here;
        // get(0) throws on an empty list.
        unitStr = listItems.get(0).getStrUnit();

        ((TextView) findViewById(R.id.tv_caption)).setText(batteryTitle+"("+nAdpterItemCount+")");

        ll_sum = (LinearLayout) findViewById(R.id.ll_sum);
        tv11= (TextView) findViewById(R.id.tv11);

        // The summary row appears only for the "sum" category; otherwise both it and its divider,
        // when present, are hidden.
        if(StringUtils.isNotBlank(strCategory)  && strCategory.equals("sum")){
            ll_sum.setVisibility(View.VISIBLE);
            TextView tvStrGroup = (TextView) findViewById(R.id.tv1);
            tvStrGroup.setText(displayName);
        }else{
            ll_sum.setVisibility(View.GONE);
            View view_sum = findViewById(R.id.view_sum);
            if(view_sum!= null) {
                view_sum.setVisibility(View.GONE);
            }
        }
        tv1 = (TextView) findViewById(R.id.tv1);
        tv22 = (TextView) findViewById(R.id.tv22);
        tv33 = (TextView) findViewById(R.id.tv33);
        tv44 = (TextView) findViewById(R.id.tv44);
        LogUtil.warn("yubl", "strCaption=" + strCaption + "...note=" + displayName + "...label=" + strGroup + "...type=" + strCategory);
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen enqueues the format provider's end function unit when one is
        // configured and the service is bound.
        FormatProvider p = XmlModelRegistry.getFormatProvider();
        if (p != null) {
            String formatFUID = p.getEndFunctionId();
            if (formatFUID != null) {
                if (!formatFUID.isEmpty()) {
                    FunctionUnit funUnit = XmlModelRegistry
                            .findFunctionUnit(formatFUID);
                    if (funUnit != null) {
                        if (msgServicer != null) {
                            msgServicer.enqueueUnit(funUnit);
                        }
                    }
                }
            }
        }

        // bStart is cleared and the service connection released after the base teardown.
        super.onDestroy();
        bStart = false;
        unbindService(conn);

    }

    /**
     * The back key is refused with a toast while reading, recording or learning; other keys go to
     * the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (bStart) {
                Toast.makeText(
                        this,
                        getResources().getString(R.string.stop_read_datastream),
                        Toast.LENGTH_SHORT).show();
                return true;
            }

            if (bRecord) {
                Toast.makeText(this,
                        getResources().getString(R.string.record_stop), 0)
                        .show();
                return true;
            }

            if (bSelfLearn) {
                Toast.makeText(this,
                        getResources().getString(R.string.save_self_stop), 0)
                        .show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Coming back to this screen re-registers it as the service's context and listener, since
     * another screen may have replaced them.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (msgServicer == null) {
            return;
        }
        msgServicer.setActiveContext(ShowDataStreamDataDlgForBattery.this);
        msgServicer.setUnitListener(new UIUpdateListener() {

            @Override
            public void onUpdateUI(UIShowData uiData) {
                showDataStreamState(uiData);
                bSend = true;
            }
        });
    }

    /**
     * Handles message 291 posted by onStart: enqueues the format provider's start function unit
     * when configured, then starts the read timer.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                FormatProvider p = XmlModelRegistry.getFormatProvider();
                if (p != null) {
                    String formatFUID = p.getStartFunctionId();
                    if (formatFUID != null) {
                        if (!formatFUID.isEmpty()) {
                            FunctionUnit funUnit = XmlModelRegistry
                                    .findFunctionUnit(formatFUID);
                            if (funUnit != null) {
                                msgServicer.enqueueUnit(funUnit);
                            }
                        }
                    }
                }
                sendTimerTask();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Created anew in onStart and cleared of message 291 in onStop.
     */
    private MyHandler mHandler;

    /**
     * Reloads a reference set passed in the "ComValuePath" extra on each resume and applies its
     * bounds to the rows.
     */
    @Override
    protected void onResume() {

        LogUtil.debug(TAG, "" + listItems);
        if (null != msgServicer) {
            msgServicer.setActiveContext(ShowDataStreamDataDlgForBattery.this);
        }
        super.onResume();
        // A missing path or file leaves the rows unchanged; a parse failure leaves refValues null
        // and nothing is applied.
        if (comValuePath != null && !"".equals(comValuePath)) {
            if (new File(comValuePath).exists()) {
                InputStream in = null;
                List<DSCompareValue> refValues = null;
                try {
                    in = new FileInputStream(comValuePath);
                    refValues = XmlDataUtil.parseCompareValues(in);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (refValues != null) {
                    changeSelfMode(refValues);
                    notifyAdapterHandleCompare();
                }
            }
        }


    }

    /**
     * Branches on resultCode, not requestCode: 3 loads a chosen reference file, 4 applies a record
     * selection, 20 saves learned values.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (resultCode) {
            // A reference file was chosen: the column is shown and the file's bounds are applied
            // to matching rows.
            case 3:
                isShowCompare=true;
                SetHeadCompareShow(true);

                notifyAdapterHandleCompare();
                List<DSCompareValue> refValues = null;
                // Clearing comValuePath stops onResume from reapplying the file given at launch
                // over the newly chosen one.
                comValuePath = null;
                String path = data.getExtras().getString("path");
                InputStream in = null;
                try {
                    in = new FileInputStream(path);
                    refValues = XmlDataUtil.parseCompareValues(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 改变数据流的内容
                if (refValues != null) {
                    changeSelfMode(refValues);
                }
                adapter.notifyDataSetChanged();
                change = true;
                break;
            // The selection for recording replaces listItems and dataStreamIDList with the chosen
            // known IDs, unchecked, then clicks record so handerRecord runs again with the reduced
            // list.
            case 4:
                Bundle extras = data.getExtras();
                ArrayList<String> selectDatas = extras.getStringArrayList("datalist");

                Map<Integer, DataStreamInfo> groupStreams = XmlModelRegistry
                        .getStreamInfos();
                LogUtil.debug("yubl", "mapGroup:" + groupStreams);
                listItems.clear();
                dataStreamIDList.clear();
                for (int i = 0; i < selectDatas.size(); i++) {
                    String id = selectDatas.get(i);
                    DataStreamInfo info = groupStreams.get(Integer.parseInt(id));

                    if (info != null) {
                        info.setBCheck(false);
                        listItems.add(info);
                        dataStreamIDList.add(id);
                    }
                }

                // Taken from the adapter after the list was refilled, so later reads request the
                // new row count.
                nAdpterItemCount = adapter.getCount();
                adapter.notifyDataSetChanged();
                btnRecord.callOnClick();
                break;
            // The save screen returned a file description; saveFile writes the learned values
            // under that name.
            case 20:
                if (data != null) {

                    upComFileBean = (UpComFileBean) data
                            .getSerializableExtra("DATASBEAN");
                    saveFile();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The read loop starts one second after the screen becomes visible, by way of message 291.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mHandler = new MyHandler();
        mHandler.sendEmptyMessageDelayed(291, 1000);
    }

    /**
     * Stopping removes a pending start message and the timer, so no requests are sent while the
     * screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeMessages(291);
        cleanSendTimerTask();
    }

    /**
     * Both the task and the timer are cancelled and nulled so sendTimerTask builds fresh ones on
     * the next start.
     */
    private void cleanSendTimerTask() {
        if (mSendTimerTask != null) {
            mSendTimerTask.cancel();
            mSendTimerTask = null;
        }

        if (mSendTimer != null) {
            mSendTimer.cancel();
            mSendTimer.purge();
            mSendTimer = null;
        }
    }

    // 读取数据流
    public boolean readDataStream() {
        // Builds one request for the visible rows and hands it to the service; returns true only
        // when it was posted, so sendTimerTask knows whether to reopen its gate.
        LogUtil.debug("yubl", "readDataStream");
        // Outside a diagnosis session nothing is sent and false lets the timer retry.
        if (!BaseApplication.getDataService().getmInDiagnosis()) {
            return false;
        }
        boolean result = false;
        int endIndex = 0;
        // The window always starts at row 0 and ends at nAdpterItemCount - 1; with 12 rows it
        // covers positions 0 to 11.
        preIndex = 0;
        endIndex = nAdpterItemCount - 1;
        LogUtil.info("yubl", "preIndex=" + preIndex + "....endIndex=" + endIndex + "....nAdpterItemCount=" + nAdpterItemCount);
        UIReturnData uiData = new UIReturnData();
        uiData.setType(2);
        uiData.setLabel(strSetLabel);
        Vector<String> dsid = new Vector<String>();
        // While recording, every adapter row is requested regardless of the window.
        if (bRecord) {
            // 录制模式读取全部数据流

            for (int i = 0; i < adapter.getCount(); i++) {
                DataStreamInfo info = (DataStreamInfo) adapter.getItem(i);
                dsid.add(info.getStrID());
            }
        } else {
            for (int i = preIndex; i <= endIndex; i++) {
                DataStreamInfo model = (DataStreamInfo) adapter.getItem(i);
                // Rows of reference type are requested by their reference ID; showDataStreamState
                // matches answers on either ID.
                if (model.isbReferenceType()) {
                    dsid.add(String.valueOf(model.getStrReferenceID()));
                } else {
                    dsid.add(model.getStrID());
                }
            }
        }

        preIndex = endIndex;

        // An empty ID list sends nothing and returns false.
        if (dsid.size() > 0) {
            uiData.setVectorValue(dsid);

            if (functionUnit != null) {
                if (msgServicer != null) {
                    // The request data is posted before the function unit is enqueued, so the unit
                    // finds it when it runs.
                    msgServicer.postUiData(uiData);
                    LogUtil.debug("yubl", "msgServicer.put(functionUnit)");
                    msgServicer.enqueueUnit(functionUnit);
                    result = true;

                }
            }
        }

        return result;
    }

    /**
     * 更新数据流状态
     *
     * @param uiData UI界面数据
     */
    public void showDataStreamState(UIShowData uiData) {

        // Applies one service answer: each item names a cached protocol block whose body is
        // decoded into ID and value pairs, each value is resolved through the string tables,
        // unit-converted and stored on the matching row, then learning, recording and the summary
        // are updated.
        String strState = "";
        if (uiData != null) {
            for (int i = 0; i < uiData.getVectorValue().size(); i++) {
                String strItem = uiData.getVectorValue().get(i);
                // Only items whose parsed position is 0 are read; others are ignored.
                ConfigEntry configEntry = (ConfigEntry) ParseUtils.parseCsvItem(strItem);
                if (configEntry.getPosition() == 0) {
                    ProtocolData protocolData = DataCache.getProtocolData(configEntry
                            .getType());
                    if (protocolData != null) {
                        ProtocolDataIDAndValue protocolDataIDAndValue = new ProtocolDataIDAndValue();
                        IdValueParser.parseIdValues(protocolData.getBody(),
                                protocolDataIDAndValue);
                        List<IDAndValue> list = protocolDataIDAndValue
                                .GetDatas();


                        // When another device asked for a remote view, the decoded pairs are
                        // forwarded to it as JSON before being applied here.
                        if (RemoteMessage.isRequest()) {
                            sendMsgToControl(JsonUtil.toJsonList(list));

                        }
                        for (int j = 0; j < list.size(); j++) {
                            int protocolID;
                            // A pair with a non-numeric ID stops processing of the rest of this
                            // block.
                            try {
                                protocolID = Integer.parseInt(list.get(j)
                                        .getStrID());
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }

                            String strValue = list.get(j).getStrValue();
                            strState = ParseUtils.resolveStrings(strValue,
                                    XmlModelRegistry.getStrTables());

                            for (DataStreamInfo model : listItems) {
                                // A row matches on its own ID or its reference ID, and the break
                                // below stops at the first match.
                                if ((model != null && Integer.parseInt(model
                                        .getStrID()) == protocolID)
                                        || model.getStrReferenceID() == protocolID) {
                                    // A resolved value of null or the text "null" is shown as an
                                    // empty string.
                                    if ("null".equals(strState)
                                            || strState == null) {
                                        strState = "";
                                    }
                                    String strUnit = model.getStrUnit();

                                    // Numeric rows with a unit are converted and take the
                                    // converter's unit for display; other rows with a unit keep
                                    // the value and their own unit, and rows without a unit only
                                    // get the value.
                                    if (!TextUtils.isEmpty(strUnit)) {
                                        if (model.isBNumericTypes()) {
                                            mUnitData.setUnit(model
                                                    .getStrUnit());
                                            mUnitData.setValue(strState);

                                            mUnitConvert.convert(mUnitData);
                                            model.setStrValue(mUnitData
                                                    .getValue());
                                            model.setShowUnit(mUnitData.getUnit());
                                            LogUtil.warn("yubl", "caption=" + model.getStrCaption() + ".....value=" + model.getStrValue() + "....strState=" + strState);
                                        } else {
                                            model.setStrValue(strState);
                                            model.setShowUnit(strUnit);
                                        }

                                    } else {
                                        model.setStrValue(strState);

                                    }

                                    if (bSelfLearn) {
                                        addSelfLearnDataStream(model, strState);
                                    }
                                    break;
                                }
                            }
                        }

                        // The whole decoded block, not only the matched rows, is appended to the
                        // record file as one frame.
                        if (bRecord) {
                            // 将一屏数据放入recodeList
                            recodeScreenDataStream(list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // updateDataStream runs after every answer so the sums and highlighted cells follow
            // the new values.
            adapter.notifyDataSetChanged();
            updateDataStream();
        }

    }


    /**
     * 当列表发生change时执行此方法
     */
    private void notifyAdapterHandleCompare() {

        // Pushes the current reference-column flag to the list adapter and redraws it.
        adapter.updateIshowCompare(isShowCompare);
        adapter.notifyDataSetChanged();

    }

    /**
     * 比较数据流值
     *
     * @param listNewMode 历史数据 用于比较显示 超出范围时背景变色
     */
    private void compareDataStream(List<Object> listNewMode) {
        // Paints a visible row red when its value lies outside the bounds of the same ID in
        // listNewMode. Rows labelled with the sequence-number string, empty values and empty
        // bounds are skipped. The row view is found by subtracting the first visible position, so
        // off-screen rows get no colour. Non-numeric values throw NumberFormatException.
        for (int i = 0; i < listItems.size(); i++) {
            DataStreamInfo dataStream = listItems.get(i);
            String strID = dataStream.getStrID();
            if (this.getResources().getString(R.string.xuhao).equals(strID)) {
                continue;
            }
            String strValue = dataStream.getStrValue();
            if ("".equals(strValue)) {
                continue;
            }
            float value = Float.parseFloat(strValue);
            for (int j = 0; j < listNewMode.size(); j++) {
                DataStreamInfo newDataStream = (DataStreamInfo) listNewMode
                        .get(j);
                String strNewID = newDataStream.getStrID();
                if (this.getResources().getString(R.string.xuhao)
                        .equals(strNewID)) {
                    continue;
                }
                if (strID.equals(strNewID)) {
                    String strMaxValue = newDataStream.getStrMaxValue();
                    String strMinValue = newDataStream.getStrMinValue();
                    if ("".equals(strMaxValue)) {
                        continue;
                    }
                    float maxValue = Float.parseFloat(strMaxValue);
                    if ("".equals(strMinValue)) {
                        continue;
                    }
                    float minValue = Float.parseFloat(strMinValue);
                    if (maxValue < value || minValue > value) {
                        // 更改item背景色

                        ListView listView = adapter.getListView();
                        View v = listView.getChildAt(i
                                - listView.getFirstVisiblePosition());
                        LogUtil.verbose("INFO", i + "");
                        if (v != null) {
                            v.setBackgroundColor(Color.argb(250, 255, 0, 0));
                        }
                    }
                    break;
                }
            }
            adapter.setListItems(listItems);
            adapter.notifyDataSetChanged();
        }
    }

    private void handleCompareBtnStatus(boolean state) {
    }

    /**
     * Shows a non-cancelable wait dialog owned by this activity.
     */
    private void showWaitingDlg() {
        WaitDlg.Builder builder = new WaitDlg.Builder(this);
        builder.setTitle(R.string.str_information).setMessage(R.string.stoping_read_ds);
        Dialog dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Adds the title bar buttons; feedback is offered only in live selection mode.
     */
    private void initTitleView() {

        initTitleBarRightButton();
        if ("DataStreamSelectDlg".equals(WhereData)) {
            // 开放意见反馈
            titlebar_feedback.setVisibility(View.VISIBLE);
        }
        back = (ImageView) findViewById(R.id.titlebar_back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Under remote control, back sends a return command naming this class and waits
                // instead of closing.
                if (RemoteMessage.remoteStatus == RemoteConstant.STATUS_CONTROL) {
                    DlgUtils.showWritDlg(ShowDataStreamDataDlgForBattery.this);
                    RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.CONTROL_EXECUTIVE_RETURN);
                    remoteMessage.setArg1(getClass().getName());
                    remoteMessage.sendMsg();
                    return;
                }
                // Back is refused with a toast during learning or recording; otherwise the screen
                // finishes.
                if (bSelfLearn) {
                    Toast.makeText(
                            ShowDataStreamDataDlgForBattery.this,
                            getResources().getString(R.string.save_self_stop),
                            Toast.LENGTH_SHORT).show();
                } else if (bRecord) {
                    Toast.makeText(ShowDataStreamDataDlgForBattery.this,
                            getResources().getString(R.string.record_stop), 0)
                            .show();
                } else {
                    finish();
                }

            }
        });

    }

    // 生成诊断报告
    private void handleReport() {
        // Builds a report row of name, unit, value and "min-max" for each stream and opens the
        // report screen; without a logged-in user it opens login instead.
        if (RemoteMessage.isControl()) {
            notSupportRemoteDiagnostic();
        } else {
            if (DiagnosticStorage.currentUser == null) {
                Intent intent = new Intent();
                YxApplication.getACInstance().startLoginActivity(this, intent);
            } else {
                List<DSINFO> itemlist = new ArrayList<DSINFO>();
                // Replay reports the recorded rows; live mode reports listItems while recording
                // and otherwise every adapter row.
                if ("DataManagerCommList".equals(WhereData)) {
                    getDSINFO(itemlist, strmodeList);
                } else if ("DataStreamSelectDlg".equals(WhereData)) {
                    if (bRecord) {
                        getDSINFO(itemlist, listItems);
                    } else {
                        // In live mode without recording, every row of the list is reported,
                        // because the grid shows them all.
                        int first = 0;
                        int last = adapter.getCount() - 1;
                        for (int position = first; position <= last; position++) {
                            DataStreamInfo model = (DataStreamInfo) adapter
                                    .getItem(position);
                            DSINFO dsinfo = new DSINFO();
                            dsinfo.setDS_NAME(model.getStrCaption());
                            dsinfo.setDS_UNIT(model.getStrUnit());
                            dsinfo.setDS_VALUE(model.getStrValue());
                            // Empty bounds produce the text "-" in the compare column.
                            String comValue = model.getStrMinValue() + "-"
                                    + model.getStrMaxValue();
                            dsinfo.setDS_COMPARE(comValue);
                            itemlist.add(dsinfo);
                        }
                    }
                }
                try {
                    // An empty row list shows the failure toast instead of opening the report.
                    if (itemlist.size() > 0) {
                        DSReportEngine engine = new DSReportEngine();
                        List<String> lists = engine.createDSDisReport(
                                diafunction, itemlist);
                        Intent dsIntent = new Intent();
                        // The report engine's list carries the report JSON first and the URL
                        // second; both are passed to the report screen.
                        dsIntent.putExtra("parseJson", lists.get(0));
                        dsIntent.putExtra("url", lists.get(1));
                        YxApplication.getACInstance().startDiagnosisReportActivity(this, dsIntent);
                    } else {
                        Toast.makeText(
                                ShowDataStreamDataDlgForBattery.this,
                                getResources().getString(
                                        R.string.create_diagnosis_report_field),
                                Toast.LENGTH_LONG).show();

                    }

                } catch (IOException e) {
                    Toast.makeText(
                            ShowDataStreamDataDlgForBattery.this,
                            getResources().getString(
                                    R.string.create_diagnosis_report_field),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Appends one report row per stream to itemlist, in the list's order.
     */
    public void getDSINFO(List<DSINFO> itemlist,
                          List<DataStreamInfo> list) {
        for (DataStreamInfo model : list) {
            DSINFO dsinfo = new DSINFO();
            dsinfo.setDS_NAME(model.getStrCaption());
            dsinfo.setDS_UNIT(model.getStrUnit());
            dsinfo.setDS_VALUE(model.getStrValue());
            String comValue = model.getStrMinValue() + "-"
                    + model.getStrMaxValue();
            dsinfo.setDS_COMPARE(comValue);
            itemlist.add(dsinfo);
        }
    }

    /**
     * 添加历史数据流
     *
     * @param dataStream 数据流
     * @param strState   数据流态
     */
    public void addHistoryDataStreamInfo(DataStreamInfo dataStream,
                                         String strState) {
        // Copies the row's ID, bounds, unit and check state with the given value into
        // listHistoryData; the display unit is set to the raw unit, not a converted one.
        DataStreamInfo streamInfo = new DataStreamInfo();
        streamInfo.setStrID(dataStream.getStrID());
        streamInfo.setStrValue(strState);
        streamInfo.setStrMaxValue(dataStream.getStrMaxValue());
        streamInfo.setStrMinValue(dataStream.getStrMinValue());
        streamInfo.setStrUnit(dataStream.getStrUnit());
        streamInfo.setShowUnit(dataStream.getStrUnit());
        streamInfo.setBCheck(dataStream.getBCheck());
        listHistoryData.add(streamInfo);
    }

    /**
     * Writes the buffered history as one JSON line when a writer exists and the buffer is not
     * empty, then clears the buffer in both cases.
     */
    public void addRecordDataToFile() throws IOException {
        if (bw != null && listHistoryData.size() > 0) {
            String str = JsonUtil.toJsonList(listHistoryData);
            bw.write(str);
            bw.newLine();
            bw.flush();
        }

        if (listHistoryData != null) {
            listHistoryData.clear();
        }

    }

    @SuppressLint("SimpleDateFormat")
    private final double timeMills = 367;
    /**
     * Shared by recording and by saveFile, so it holds whichever file was written last.
     */
    private String recordPath;
    /**
     * Reused scratch list for one recorded frame; recodeScreenDataStream clears it first.
     */
    private ArrayList<RecoedBean> recodeList = new ArrayList<RecoedBean>();
    private UnitConverter mUnitConvert;
    /**
     * Shared scratch value for unit conversion: each caller sets unit and value, converts, then
     * reads the results before the next use.
     */
    private UnitValue mUnitData = new UnitValue();
    private String WhereData;
    /**
     * Field initializers run when the activity is built; with no logged-in user the user ID "-1"
     * is used, as in saveFile.
     */
    public String dataSortPath = DiagnosticStorage.getUserDataDir() + (DiagnosticStorage.currentUser == null ? "-1" : DiagnosticStorage.currentUser.getUSERID()) + "/" + DiagnosticStorage.currentSysResFolder + File.separator + "dataSort.txt";// 数据流排序规则路径
    /**
     * Created in onCreate; used when learned bounds are written as text.
     */
    public NumberFormat nf;
    private String comValuePath;


    /*
     * 筛选数字变量
     */
    private ArrayList<String> dataStreamFilter(ArrayList<String> dataStreamList) {
        // Keeps IDs whose registry entry is numeric, returning the entry's own ID string; unknown
        // and non-numeric IDs drop out, and a non-numeric ID string throws.
        ArrayList<String> filterList = new ArrayList<String>();
        Map<Integer, DataStreamInfo> groupStreams = XmlModelRegistry.getStreamInfos();
        if (dataStreamList.size() > 0) {
            for (int i = 0; i < dataStreamList.size(); i++) {
                DataStreamInfo modle = groupStreams.get(Integer.parseInt(dataStreamList.get(i)));
                if (modle != null && modle.isBNumericTypes()) {
                    filterList.add(modle.getStrID());
                }
            }
        }
        return filterList;
    }

    private boolean change = false;

    /**
     * Sends a one-shot refresh message carrying the JSON of decoded pairs to the controlling side.
     */
    private void sendMsgToControl(String source) {
        RemoteMessage msgMsg = new RemoteMessage(RemoteConstant.REQUEST_REFRESH_DATA_STREAM_ONCE);
        msgMsg.setArg1(source);
        msgMsg.sendMsg();
    }

    /**
     * Turns a decoded block into RecoedBean pairs with resolved values and appends them to the
     * record file as one JSON frame; an empty block writes nothing, and write errors are only
     * logged.
     */
    private void recodeScreenDataStream(List<IDAndValue> list) {
        recodeList.clear();
        if (list != null && list.size() > 0) {
            for (IDAndValue mIdData : list) {
                int id = Integer.parseInt(mIdData.getStrID());
                String strValue = ParseUtils.resolveStrings(mIdData.getStrValue(), XmlModelRegistry.getStrTables());
                RecoedBean recoedBean = new RecoedBean();
                recoedBean.setDsid(id);
                recoedBean.setDsva(strValue);
                recodeList.add(recoedBean);
            }
        }
        if (recodeList.size() > 0) {
            String jsStr = JsonUtil.toJsonList(recodeList);
            try {
                recordDataStreamUtils.addRecoedDs(jsStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 数据流对比框
     */
    private void showComparePopupWindow(View clickView) {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.datastream_compare_menu, null);

        // The popup's toggle flips the reference column and enables learn and choose only while it
        // is on.
        LinearLayout showLayout = (LinearLayout) contentView.findViewById(R.id.ll_show_compare);
        final CheckBox showCB = (CheckBox) contentView.findViewById(R.id.cb_show_compare);
        final TextView learnTV = (TextView) contentView.findViewById(R.id.tx_compare_learn);
        final TextView chooseTV = (TextView) contentView.findViewById(R.id.tx_compare_choose);
        showCB.setChecked(isShowCompare);
        learnTV.setEnabled(isShowCompare);
        chooseTV.setEnabled(isShowCompare);

        // Popup width is 1.2 times the button width capped at 350: a 400 px button gives 420, a
        // 200 px button gives 240.
        double defaultWidth = clickView.getWidth() < 350 ? clickView.getWidth() : 350;

        final PopupWindow mPopupWindow = new PopupWindow(contentView, (int) (1.2 * defaultWidth), ActionBar.LayoutParams.WRAP_CONTENT, true);

        showLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isShowCompare = !isShowCompare;
                showCB.setChecked(isShowCompare);
                learnTV.setEnabled(isShowCompare);
                chooseTV.setEnabled(isShowCompare);
                SetHeadCompareShow(isShowCompare);
                notifyAdapterHandleCompare();
            }
        });

        //学习按钮回调
        learnTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // The learn dialog gets the row count times 0.367 rounded down, at least 5: 20
                // rows give 7, 10 rows give 5.
                int scaleX=(int)(nAdpterItemCount*0.367);
                if(scaleX<5) scaleX=5;
                DlgUtils.showLearnCompareValueDialog(ShowDataStreamDataDlgForBattery.this, scaleX,new DlgUtils.MyListener() {
                    @Override
                    public void onConfirm() {
                        startLearnCompareValue();
                    }
                    @Override
                    public void onCancel() {
                    }
                });

                // The ID record is emptied before learning starts so hasResult reflects only this
                // session.
                cleanIds();
                startLearnCompareValue();
            }
        });
        chooseTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                startChooseCompareValue();
            }
        });
        // 设置mPopupWindow属性
        mPopupWindow.setTouchable(true);
        // Returning false lets touches reach the popup's own handling, which dismisses it on
        // outside taps.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                //当点击mPopupWindow窗口外边时，执行想要的操作，比如消除掉mPopupWindow窗口
                //如果这里返回true，点击事件就被拦截了。
                return false;
            }
        });
        //如果不设置背景，点击其他区域是不会隐藏mPopupWindow窗口的 ， 包括物理按键
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.list_item_bg_selector));

        int location[] = new int[2];
        clickView.getLocationOnScreen(location);//获取控件所在屏幕位置
        int height = mPopupWindow.getHeight();
        int width = mPopupWindow.getWidth();


        // The content is measured first so its height is known; a negative y offset of content
        // height plus button height places the popup above the button.
        mPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);/*先测量一下*/
        // 显示在控件上方
        mPopupWindow.showAsDropDown(clickView, 0,
                -mPopupWindow.getContentView().getMeasuredHeight() - clickView.getMeasuredHeight());
    }

    /**
     * 数据流波形框
     */
    private void showWavePopupWindow(View clickView) {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.datastream_wave_menu, null);
        // Offers a single wave view and a grouped wave view; the popup matches the button width
        // capped at 350.
        TextView waveTV = (TextView) contentView.findViewById(R.id.tx_wave_show);
        double defaultWidth = clickView.getWidth() < 350 ? clickView.getWidth() : 350;
        final PopupWindow mPopupWindow = new PopupWindow(contentView, (int) defaultWidth, ActionBar.LayoutParams.WRAP_CONTENT, true);
        //波形回调
        waveTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                startWaveActivity();
            }
        });
        TextView groupTV = (TextView) contentView.findViewById(R.id.tx_wave_group);
        //波形分组回调
        groupTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                startGroupWaveActivity();
            }
        });
        // 设置mPopupWindow属性
        mPopupWindow.setTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                //当点击mPopupWindow窗口外边时，执行想要的操作，比如消除掉mPopupWindow窗口
                //如果这里返回true，点击事件就被拦截了。
                return false;
            }
        });
        //如果不设置背景，点击其他区域是不会隐藏mPopupWindow窗口的 ， 包括物理按键
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.list_item_bg_selector));

        int location[] = new int[2];
        clickView.getLocationOnScreen(location);//获取控件所在屏幕位置
        int height = mPopupWindow.getHeight();
        int width = mPopupWindow.getWidth();


        // Same measure-then-offset placement as the compare popup, putting this menu above the
        // wave button.
        mPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);/*先测量一下*/
        // 显示在控件上方
        mPopupWindow.showAsDropDown(clickView, 0,
                -mPopupWindow.getContentView().getMeasuredHeight() - clickView.getMeasuredHeight());


    }

    /**
     * 选择参考值
     */
    private void startChooseCompareValue() {
        // Opens the reference-value chooser with the current streams, label and function ID unless
        // under remote control.
        if (RemoteMessage.isControl()) {
            notSupportRemoteDiagnostic();
        } else {
            Intent mintIntent = new Intent();
            mintIntent.putStringArrayListExtra("DataStream", dataStreamIDList);
            mintIntent.putExtra("UseLabel", strSetLabel);
            mintIntent.putExtra("FunctionID", strFunctionID);
            mintIntent.putExtra("ShowDataItem", "DataStreamSelectDlg");
            YxApplication.getACInstance().startActivityForResultLearnReferenValueChooose(this, mintIntent, 0);
        }
    }

    /**
     * 学习参考值
     */
    private void startLearnCompareValue() {
        // Starts or ends a learning session unless under remote control.
        if (RemoteMessage.isControl()) {
            notSupportRemoteDiagnostic();
        } else {
            handerSaveSelf();
        }
    }

    /**
     * 开始数据流波形分组
     */
    private void startGroupWaveActivity() {
        // Collects checked numeric rows from listItems in live mode or from strmodeList in replay;
        // the grouped view needs between 2 and 4 of them.
        Intent mintIntent = new Intent();
        ArrayList<DataStreamInfo> listCheckedDataStream = new ArrayList<>();
        int count = 0;
        if ("DataStreamSelectDlg".equals(WhereData)) {
            count = listItems.size();
            for(int i =0;i<count;i++){
                DataStreamInfo info = listItems.get(i);
                if(info.isBNumericTypes() && info.getBCheck()){
                    listCheckedDataStream.add(info);
                }
            }
        } else {
            count = strmodeList.size();
            for(int i =0;i<count;i++){
                DataStreamInfo info = strmodeList.get(i);
                if(info.isBNumericTypes() && info.getBCheck()){
                    listCheckedDataStream.add(info);
                }
            }
        }
        if (listCheckedDataStream.size() < 2 || listCheckedDataStream.size() > 4) {
            Toast.makeText(this, getResources().getString(R.string.datastream_info_select_more), Toast.LENGTH_SHORT).show();
        } else {
            if ("DataStreamSelectDlg".equals(WhereData)) {
                mintIntent.putExtra("DataStreamList", listCheckedDataStream);
                String strtitle = DiagnosticStorage.currentPageName + ">"
                        + getResources().getString(R.string.Ds_choose_list)
                        + ">"
                        + getResources().getString(R.string.Ds_data_stream_data)
                        + ">"
                        + getResources().getString(
                        R.string.Ds_data_stream_data_wave);
                mintIntent.putExtra("titlepath", strtitle);
                mintIntent.putExtra("UseLabel", strSetLabel);
                mintIntent.putExtra("FunctionID", strFunctionID);
                mintIntent.putExtra("waveform", "selelctDataStreamWave");
                YxApplication.getACInstance().startShowDataStreamGroupWaveDlg(this, mintIntent);
                // Under remote control the controlling side is told to open the grouped wave too.
                if (RemoteMessage.isControl()) {
                    RemoteMessage startWarveFunction = new RemoteMessage(RemoteConstant.CONTROL_START_GROUP_WAVE);
                    startWarveFunction.sendMsg();
                }

            } else {
                mintIntent.putExtra("DataStreamList", listCheckedDataStream);
                mintIntent.putExtra("fileName", dataStreamPathString);
                mintIntent.putExtra("waveform", "historyDataStreamWave");
                YxApplication.getACInstance().startShowDataStreamGroupWaveDlg(this, mintIntent);
            }
        }

    }

    private UpComFileBean upComFileBean;

    /**
     * Saves mSelfBean as XML under the user's DSCompareValue/UserSave folder with the chosen name;
     * "-1" stands in for the user ID when no one is logged in.
     */
    private void saveFile() {
        String userId = DiagnosticStorage.currentUser == null ? "-1" : DiagnosticStorage.currentUser.getUSERID();
        String path = DiagnosticStorage.getUserDataDir()
                + userId + "/" + DiagnosticStorage.currentSysResFolder + "/DSCompareValue/UserSave/";
        File userFile = new File(path);
        boolean isExist = userFile.exists();
        if (!isExist) {
            userFile.mkdirs();
        }
        recordPath = path + upComFileBean.getFilePath() + ".xml";
        // The handler passed here reacts to message 500 carrying the written path.
        new DlgUtils.writeComValueTask(context, mSelfBean,
                recordPath, "compareValue",handler).execute();
        LogUtil.info("cdz","recordPath="+recordPath);


    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Copies the saved file over DSCompareValue/DefaultLoad/DSCompareValue.xml, then opens
            // the manager with upload enabled for the saved file.
            if (msg.what == 500) {
                String path = (String) msg.obj;
                String payuser = DiagnosticStorage.currentUser == null ? "-1"
                        : DiagnosticStorage.currentUser.getUSERID();
                String destPath = DiagnosticStorage.getUserDataDir() + payuser + "/"
                        + DiagnosticStorage.currentSysResFolder + "/DSCompareValue/DefaultLoad/DSCompareValue.xml";
                final CopyFileUtil cutil = new CopyFileUtil();
                boolean copyResult = CopyFileUtil.copyFile(path, destPath, true);
                Intent intent = new Intent(ShowDataStreamDataDlgForBattery.this, ManageCompareValueDlg.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("FILE", new File(path));
                bundle.putSerializable("upComFileBean", upComFileBean);
                bundle.putBoolean("UPLOAD", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * 开始数据流波形显示
     */
    private void startWaveActivity() {
        if ("DataStreamSelectDlg".equals(WhereData)) {

            // With nothing checked, every listed ID is considered; either way only numeric streams
            // remain after filtering.
            ArrayList<String> listPara = checkedDatastream();
            ArrayList<String> checkIdList;
            //用户未选择，处理全部显示
            if (listPara.size() == 0) {
                checkIdList = dataStreamFilter(dataStreamIDList);
            } else {
                checkIdList = dataStreamFilter(listPara);
            }
            // 20个图形显示
            if (checkIdList.size() <= STREAM_NUM) {
                // Up to STREAM_NUM numeric streams open the wave screen directly, reusing this
                // activity's intent with the wave IDs; an empty list shows the no-wave toast.
                Map<Integer, DataStreamInfo> groupStreams = XmlModelRegistry.getStreamInfos();
                boolean is = false;
                for (int i = 0; i < checkIdList.size(); i++) {
                    DataStreamInfo modle = groupStreams.get(Integer.parseInt(checkIdList.get(i)));
                    if (modle.isBNumericTypes()) {
                        is = true;
                        break;
                    }
                }
                if (is) {
                    Intent intent = getIntent();
                    intent.putStringArrayListExtra("DataStream", checkIdList);
                    intent.putExtra("UseLabel", strSetLabel);
                    intent.putExtra("FunctionID", strFunctionID);
                    YxApplication.getACInstance().startShowDataStreamWaveDlg(
                            this, intent);
                } else {

                    ToastUtils.showToast(ShowDataStreamDataDlgForBattery.this,
                            R.string.no_dswave_show);
                }

            }

            // 20个数据流以后显示
            else {
                // More than STREAM_NUM streams go to the selection screen first with the "DSWave"
                // purpose.
                Intent intent = new Intent();
                String datatitle = DiagnosticStorage.currentPageName
                        + ">"
                        + getResources().getString(
                        R.string.Ds_choose_list) + ">"
                        + getResources().getString(
                        R.string.Ds_data_stream_data);
                intent.putExtra("datatitle", datatitle);
                intent.putStringArrayListExtra("dataIdlist", checkIdList);
                intent.putExtra("DSandWave", "DSWave");
                intent.putExtra("UseLabel", strSetLabel);
                intent.putExtra("FunctionID", strFunctionID);

                YxApplication.getACInstance().startDSSelectForRecordDlg(this, intent);
            }
            if (RemoteMessage.isControl()) {
                RemoteMessage startWarveFunction = new RemoteMessage(RemoteConstant.CONTROL_START_WAVE_SHOW);
                startWarveFunction.sendMsg();
            }
        } else {

            // Replay passes the checked recorded IDs, or none so the wave screen decides, together
            // with the recording file.
            ArrayList<String> checkIdList = checkRecordDataStream();
            Intent intent = new Intent();
            if (checkIdList.size() != 0) {
                intent.putStringArrayListExtra("RecordDataStream", checkIdList);
            }
            intent.putExtra("fileName", dataStreamPathString);
            intent.putExtra("SeeStreamWave", "DataStreamWave");
            YxApplication.getACInstance().startShowDataStreamWaveDlg(this, intent);
        }
    }

    /**
     * Returns the listed IDs whose registry entry is checked; an unparsable ID falls back to key
     * 0, which usually finds no entry.
     */
    private ArrayList<String> checkedDatastream() {
        checkList.clear();
        for (int j = 0; j < dataStreamIDList.size(); j++) {
            //选中的波形
            boolean BCheck = false;
            int id = 0;
            try {

                id = Integer.parseInt(dataStreamIDList.get(j));
            } catch (Exception e) {

            }
            DataStreamInfo checkInfo = XmlModelRegistry.getStreamInfos().get(id);
            BCheck = checkInfo != null && checkInfo.getBCheck();
            if (BCheck) {
                checkList.add(dataStreamIDList.get(j));
            }
        }
        return checkList;

    }

    /**
     * Returns the IDs of checked rows in the recorded list.
     */
    private ArrayList<String> checkRecordDataStream() {
        checkList.clear();
        for (int j = 0; j < strmodeList.size(); j++) {

            DataStreamInfo streamInfo = strmodeList.get(j);
            if (streamInfo.getBCheck()) {
                checkList.add(streamInfo.getStrID());
            }
        }
        return checkList;
    }

    /**
     * 保存数据流排序后的文件 index 数据流索引 个数 groupSort 数据流详细信息
     *
     * @throws IOException
     */
    private void dataSort() throws IOException {

        // Counts how often each stream ID has been opened, saves the counts, and reorders
        // listItems by them. The first time the counts file is created empty; later it is read as
        // a JSON map from ID to count.
        File file = new File(dataPath);
        File pathFile = new File(dataSortPath);
        FileInputStream inputStream1 = null;
        LinkedHashMap<String, Integer> groupMap = new LinkedHashMap<String, Integer>();
        // 保存 索引 和 个数
        if (!pathFile.exists()) {
            file.mkdirs();
            if (!pathFile.exists()) {
                pathFile.createNewFile();
            }
        } else {
            // The whole file is read in one call sized by available(), which covers the small
            // counts file.
            inputStream1 = new FileInputStream(dataSortPath);
            byte tempbytes[] = new byte[inputStream1.available()];
            inputStream1.read(tempbytes);
            inputStream1.close();
            String strTemp = EncodingUtils.getString(tempbytes, "UTF-8");
            try {
                Gson gson2 = new Gson();
                // 将value解析成Integer类型
                groupMap = gson2.fromJson(strTemp,
                        new TypeToken<LinkedHashMap<String, Integer>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 添加新的数据流
        for (int i = 0; i < listItems.size(); i++) {
            DataStreamInfo dataStreamInfo = listItems.get(i);
            String strID = dataStreamInfo.getStrID();
            // Each shown stream adds 1 to its count: with stored {"3":2}, opening 3 and 9 gives
            // {"3":3,"9":1}.
            Integer flag = groupMap.get(strID);
            if (flag != null) {
                groupMap.put(strID, flag + 1);
            } else {
                groupMap.put(strID, 1);
            }
        }
        // 保存用于排序的数据
        saveDataSort(groupMap);
        // 同时更新listItems排序
        List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(groupMap.entrySet());
        // Higher counts sort first and ties go by numeric ID: {"5":2,"3":2,"9":4} sorts as 9, 3,
        // 5.
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                int flag = o2.getValue() - o1.getValue();
                if (flag == 0) {
                    return Integer.parseInt(o1.getKey()) - Integer.parseInt(o2.getKey());
                } else {
                    return flag;
                }
            }
        });

        // Only IDs present in listItems are kept, so counts of streams not shown now do not add
        // rows.
        List<DataStreamInfo> infoList = new ArrayList<DataStreamInfo>();
        for (int i = 0; i < infoIds.size(); i++) {
            for (int j = 0; j < listItems.size(); j++) {
                if (infoIds.get(i).getKey().equals(listItems.get(j).getStrID())) {
                    infoList.add(listItems.get(j));
                }
            }
        }
        // 重新加载listItems
        listItems.clear();
        listItems.addAll(infoList);

    }


    /**
     * Directory for the counts file, fixed when the activity object is built.
     */
    public String dataPath = DiagnosticStorage.getUserDataDir() + (DiagnosticStorage.currentUser == null ? "-1" : DiagnosticStorage.currentUser.getUSERID()) + "/" + DiagnosticStorage.currentSysResFolder;// 排序文件所在目录

    /**
     * 保存Map到txt文件
     *
     * @param groupSort
     * @throws IOException
     */
    private void saveDataSort(Map groupSort) throws IOException {
        // Overwrites the counts file with the map's JSON.
        FileOutputStream outputStream = null;
        OutputStreamWriter writer = null;
        outputStream = new FileOutputStream(dataSortPath);
        writer = new OutputStreamWriter(outputStream);
        String s = JsonUtil.toJson(groupSort);
        writer.write(s);
        writer.flush();
        writer.close();
    }

    /**
     * Start of the read window; readDataStream resets it to 0 and then stores the window end.
     */
    private int preIndex = -1;

    /**
     * Decimal places for the summary; updateDataStream recomputes it from the value strings it
     * reads.
     */
    private int index = 3;// 保留几个小数


    /**
     * Sets the title path and shows the title area when a current page name exists.
     */
    private void initSystemPath() {
        if (DiagnosticStorage.currentPageName != null) {
            String strDir = DiagnosticStorage.currentPageName + ">"
                    + getResources().getString(R.string.Ds_choose_list) + ">"
                    + getResources().getString(R.string.Ds_data_stream_data);
            initTitle(strDir);
            titleLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private BatteryAdapter batteryAdapter;
    private int battery_pack_type;
    private String unitStr;


    private void updateControlDataStreamFromList(List<IDAndValue> list) {
        // Applies a list of ID and value pairs to matching rows the same way showDataStreamState
        // does, converting numeric values that have a unit and redrawing after each match.
        String strState = "";
        for (int i = 0; i < list.size(); i++) {
            int protocolID = Integer.parseInt(list.get(i).getStrID());
            String strValue = list.get(i).getStrValue();
            strState = ParseUtils.resolveStrings(strValue,
                    XmlModelRegistry.getStrTables());
            for (DataStreamInfo model : listItems) {
                if (model != null
                        && Integer.parseInt(model.getStrID()) == protocolID) {
                    if ("null".equals(strState) || strState == null) {
                        strState = "";
                    }

                    String strUnit = model.getStrUnit();

                    if (!TextUtils.isEmpty(strUnit) && model.isBNumericTypes()) {
                        mUnitData.setUnit(model
                                .getStrUnit());
                        mUnitData.setValue(strState);

                        mUnitConvert.convert(mUnitData);
                        model.setStrValue(mUnitData
                                .getValue());
                        model.setShowUnit(mUnitData.getUnit());

                    } else {
                        model.setStrValue(strState);

                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    /**
     * 更新数据流状态
     */
    private void updateControlDataStream(int protocolID, String state) {
        // Sets a single row's value, with null or "null" shown as empty, then redraws.
        for (DataStreamInfo info : listItems) {
            if (info != null && Integer.parseInt(info.getStrID()) == protocolID) {
                info.setStrValue(("null".equals(state) || state == null) ? "" : state);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void updateDataStream() {
        // Recomputes the sum, maximum, minimum and spread over all rows and sets each cell's flag.
        // Cells start at 0 and, for pack types 1 and 2, get 4 inside the range or 3 outside. The
        // largest and smallest cells then get 1 and 2.
        int flag = -1;
        int maxIndex = -1;//最大值索引
        int minIndex = -1;//最小值索引
        double max = 0;
        double min = 0;
        double count = 0;
        for (DataStreamInfo item : listItems) {
            flag++;
            item.setFlag(0);
            try {
                String strValue = item.getStrValue();
                // Decimal places come from the text after the dot, and the last row read wins:
                // "3.198" gives 5 - 1 - 1 = 3, and "12" without a dot gives 2 - (-1) - 1 = 2. This
                // runs before parsing, so an unparsable value still sets it.
                index=strValue.length()-strValue.indexOf(".")-1;
                double value=Double.valueOf(strValue);
                // Pack type 1 accepts values from 1.5 to 6.0 and type 2 from -35.0 to 90.0; other
                // types leave the flag at 0.
                if(battery_pack_type==1) {
                    if(value>=1.5&&value<=6.0){
                        item.setFlag(4);
                    }else {
                        item.setFlag(3);
                    }
                }else if(battery_pack_type==2){
                    if (value >= -35.0 && value <= 90.0) {
                        item.setFlag(4);
                    }else {
                        item.setFlag(3);
                    }
                }
                if (max<value) {
                    max = value;
                    maxIndex = flag;
                }
                if (min>value) {
                    min = value;
                    minIndex = flag;
                }
                // The first row reseeds max and min from its own value, since the comparisons
                // above ran against the starting 0. Example: 3.251, 3.300, 3.198 give max 3.300 at
                // row 1, min 3.198 at row 2, sum 9.749.
                if(flag==0){
                    max = value;
                    maxIndex = flag;
                    min = value;
                    minIndex = flag;
                }
                count=count+value;//求和
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Continuing the example with 3 places: 9.749, 3.300, 3.198 and spread 0.102, each
        // followed by the first row's unit.
        setText(""+String.format("%." + index + "f", count), tv11);
        setText("" + String.format("%." + index + "f", max), tv22);
        setText("" + String.format("%." + index + "f", min), tv33);
        setText("" + String.format("%." + index + "f", max - min), tv44);
        // These flags override the range flags; with a single row the min flag 2 replaces the max
        // flag 1.
        if(maxIndex!=-1)
            listItems.get(maxIndex).setFlag(1);
        if(minIndex!=-1)
            listItems.get(minIndex).setFlag(2);
        batteryAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the summary unit taken in onCreate from the first row.
     */
    private void setText(String value, TextView text) {

        text.setText(value + unitStr);
    }

}
