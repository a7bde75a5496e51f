/*
 * Runs the liquid level sensor test screen: it lays out controls from the bindings in
 * MainUiConfig, binds to AnalyseService, queues function units when the start or stop button is
 * pressed, and shows live readings and step states. onCreate reads the intent extras, builds the
 * views, disables both test buttons, registers this activity for real-time packets and binds the
 * service. Once the service connects it gets the UI listeners and the initial function unit. Step,
 * clear and control-state messages arrive through UpdateUI; data requests arrive through
 * getUIText, which answers with the dropdown's selection index. Real-time packets are parsed into
 * ID/value pairs and shown through DSCtrlMap on the UI thread. onDestroy stops the protocol,
 * unregisters, queues the quit unit and unbinds.
 */
package com.yx.uilib.ureapump;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.frame.util.CommonUtils2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.IdValueParser;
import com.yx.corelib.callback.UpdateRealTimeListener;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.core.UITextListener;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.model.ByteArray;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.DropDownListView;
import com.yx.uilib.diagnosis.picture.PictureBean;
import com.yx.uilib.diagnosis.picture.PictureViewerActivity;
import com.yx.uilib.ureapump.adapter.RealTimeStateCtrlAdapter;
import com.yx.uilib.ureapump.bean.Control;
import com.yx.uilib.ureapump.bean.CtrlBindInfo;
import com.yx.uilib.ureapump.bean.InputBindInfo;
import com.yx.uilib.ureapump.bean.SelectControl;
import com.yx.uilib.ureapump.callback.SpinnerSelectCallBack;
import com.yx.uilib.ureapump.view.RealTimeStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

public class LiquidLevelSensor extends BaseActivity implements
        UpdateRealTimeListener,View.OnClickListener {

    /**
     * Image options built in onCreate and used only when a selected model's picture is loaded into
     * wendu_iv.
     */
    private DisplayImageOptions options;
    /**
     * Each ID string here is a key into a MainUiConfig binding map; the button IDs are also the
     * names that CTRL_STATE messages use in updateCtrlState.
     */
    public static String SENSOR_START_TEST_ID = "Sensor_Start_Test_ID";
    public static String SENSOR_STOP_TEST_ID="Sensor_Stop_Test_ID";
    public static String LEVEL_TEMP_MEASURE_DS_ID="LEVEL_TEMP_Measure_DS_ID";
    public static String LEVEL_TEMP_RESISTANCE_DS_ID="LEVEL_TEMP_Resistance_DS_ID";
    public static String LEVEL_UREA_DS_ID="LEVEL_Urea_DS_ID";
    public static String LEVEL_UREA_RESISTANCE_DS_ID="LEVEL_Urea_Resistance_DS_ID";

    public static String SEMSOR_MODEL_ID = "Sensor_Model_ID";
    /**
     * Packet type codes matched in updateRealTimeInfo; any other type is ignored.
     */
    public static final int UPDATE_DS_WAVE = 2;
    public static final int UPDATE_REALTIME_STATE = 3;
    public RealTimeStateView UreaPump_real_time;
    public RealTimeStateCtrlAdapter realTimeStateCtrlAdapter;

    private String quitFunction;//退出功能
    public String currentSystem;//当前系统
    /**
     * The lookup tables for control-state messages: buttonCtrlMap and SpCtrlMap are keyed by the
     * constant IDs, while DSCtrlMap is keyed by the data stream ID (ds_id) from DSBindInfoMAP, not
     * by the constant.
     */
    public Map<String, View> buttonCtrlMap = new LinkedHashMap<String, View>();
    public Map<String, View> DSCtrlMap = new LinkedHashMap<String, View>();
    public Map<String, View> CheckCtrlMap = new LinkedHashMap<String, View>();
    public Map<String, View> SpCtrlMap = new LinkedHashMap<String, View>();

    /**
     * Holds the views disabled by initControl or setdisableControllist; a "Control_Reset" item in
     * updateCtrlState re-enables every view in it and then empties it.
     */
    public ArrayList<View> disableList = new ArrayList<View>();

    //加载图片
    private TextView wendu_tv_notice;
    private ImageView wendu_iv;
    private LinearLayout ll_wendu;

    /**
     * Wraps each path as an SD-card PictureBean and opens PictureViewerActivity at the given
     * index.
     */
    private void imageBrower(int position, ArrayList<String> pathImgList) {

        Intent intentIndex = new Intent(this, PictureViewerActivity.class);

        ArrayList<PictureBean> dataSource = new ArrayList<PictureBean>();
        for (String s : pathImgList) {
            dataSource.add(new PictureBean(PictureBean.FILE_TYPE_SDCARD, "张三", s));
        }
        intentIndex.putExtra("picture_viewer_data_source", dataSource);
        intentIndex.putExtra("picture_viewer_default_index", position);

        startActivity(intentIndex);

    }

    /**
     * Model selection dropdown; its selected index drives getInputText, the picture viewer click
     * and the image shown after a selection.
     */
    private DropDownListView ywwd_sp;
    private TextView ywwd_sp_caption;
    public TextView levle_temp_clwd_ds_caption;
    public TextView levle_temp_clwd_value;
    public TextView levle_temp_clwd_unit;
    public TextView levle_temp_dzz_ds_caption;
    public TextView levle_temp_dzz_value;
    public TextView levle_temp_dzz_unit;
    public TextView levle_temp_nsgyw_ds_caption;
    public TextView levle_temp_nsgyw_value;
    public TextView levle_temp_nsgyw_unit;
    public TextView levle_temp_dzz_dss_caption;
    public TextView levle_temp_dzz_dss_value;
    public TextView levle_temp_dzz_dss_unit;

    //初始化控件
    private void findViewById() {

        // Overloads the Activity lookup method and must run after setContentView; it wires each
        // view to its binding and registers it in the ID maps that the message handlers use.
        sersor_start_test = (Button) findViewById(R.id.sersor_start_test);
        sersor_start_test.setOnClickListener(this);
        buttonCtrlMap.put(SENSOR_START_TEST_ID,sersor_start_test);

        sersor_stop_test = (Button) findViewById(R.id.sersor_stop_test);
        sersor_stop_test.setOnClickListener(this);
        buttonCtrlMap.put(SENSOR_STOP_TEST_ID,sersor_stop_test);

        // 实时状态
        UreaPump_real_time = (RealTimeStateView) findViewById(R.id.UreaPump_real_time);
        realTimeStateCtrlAdapter = new RealTimeStateCtrlAdapter(LiquidLevelSensor.this, UreaPump_real_time);
        UreaPump_real_time.setAdapter(realTimeStateCtrlAdapter);

        wendu_tv_notice = (TextView) findViewById(R.id.wendu_tv_notice);
        // The "UreaPump_image_ctrl" entry must exist, because its caption is read without a null
        // check.
        CtrlBindInfo urePumpImagebindinfo =MainUiConfig.CTRLBindInfoMAP.get("UreaPump_image_ctrl");
        wendu_tv_notice.setText(urePumpImagebindinfo.getCaption());
        wendu_iv = (ImageView) findViewById(R.id.wendu_iv);
        ll_wendu = (LinearLayout) findViewById(R.id.ll_wendu);
        // A tap on the image area opens the full-screen viewer for the picture of the current
        // model, but only when the bound image path is non-blank and the file exists under
        // getCanActiveTypeDir(); any exception is printed and the tap does nothing.
        ll_wendu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ArrayList<String> pathImgList = new ArrayList<String>();
                    InputBindInfo wendu_bindinfo = MainUiConfig.inputBindInfoMAP.get(SEMSOR_MODEL_ID);
                    // The dropdown index maps straight into getSelectControlList(), because
                    // handlerSPMap builds the dropdown items from that same list in the same
                    // order.
                    SelectControl wendu_SelectControl = wendu_bindinfo.getSelectControlList().get(ywwd_sp.getSelectIndex());
                    String wendu_pic = wendu_SelectControl.getImgPath();
                    if (!CommonUtils2.isBlank(wendu_pic)) {
                        String wendu_iv_filePath = DiagnosticStorage.getCanActiveTypeDir() + wendu_pic;
                        File wendu_iv_file = new File(wendu_iv_filePath);
                        if (wendu_iv_file.exists()) {
                            pathImgList.add(wendu_iv_file.getAbsolutePath());
                            imageBrower(0, pathImgList);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The listener above reads ywwd_sp only when tapped, so assigning the dropdown after the
        // listener is attached is fine.
        ywwd_sp = (DropDownListView)findViewById(R.id.ywwd_sp);
        ywwd_sp_caption =(TextView)findViewById(R.id.ywwd_sp_caption);
        InputBindInfo ywwp_sp_bindinfo =MainUiConfig.inputBindInfoMAP.get(SEMSOR_MODEL_ID);
        if(StringUtils.isNotBlank(ywwp_sp_bindinfo.getCaption()))
            ywwd_sp_caption.setText(ywwp_sp_bindinfo.getCaption());
        // Fills the dropdown and stores it in SpCtrlMap under SEMSOR_MODEL_ID, which getInputText
        // and updateCtrlState look up.
        handlerSPMap(SEMSOR_MODEL_ID,ywwd_sp,ywwp_sp_bindinfo);
        levle_temp_clwd_ds_caption =(TextView)findViewById(R.id.levle_temp_clwd_ds_caption);
        levle_temp_clwd_value =(TextView)findViewById(R.id.levle_temp_clwd_value);
        levle_temp_clwd_unit=(TextView)findViewById(R.id.levle_temp_clwd_unit);
        // The ds_id string is parsed as an integer stream code to find its DataStreamInfo; the
        // caption and unit come from there, and the value shows "--" until data arrives. A
        // non-numeric ds_id throws NumberFormatException.
        if (MainUiConfig.DSBindInfoMAP.get(LEVEL_TEMP_MEASURE_DS_ID) != null) {
            String caption = MainUiConfig.DSBindInfoMAP.get(LEVEL_TEMP_MEASURE_DS_ID).getDs_id();
            if (caption != null) {
                DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(caption));
                if (info != null) {
                    levle_temp_clwd_ds_caption.setText(info.getStrCaption());
                    levle_temp_clwd_unit.setText(info.getStrUnit());
                    levle_temp_clwd_value.setText("--");

                }
            }
        }
        // Unlike the guarded block above, handlerDSMap reads the DSBindInfoMAP entry without a
        // null check, so this binding must exist.
        handlerDSMap(LEVEL_TEMP_MEASURE_DS_ID,levle_temp_clwd_value);

        levle_temp_dzz_ds_caption =(TextView)findViewById(R.id.levle_temp_dzz_ds_caption);
        levle_temp_dzz_value =(TextView)findViewById(R.id.levle_temp_dzz_value);
        levle_temp_dzz_unit=(TextView)findViewById(R.id.levle_temp_dzz_unit);
        // The same caption, unit and placeholder setup for the temperature resistance stream.
        if (MainUiConfig.DSBindInfoMAP.get(LEVEL_TEMP_RESISTANCE_DS_ID) != null) {
            String caption = MainUiConfig.DSBindInfoMAP.get(LEVEL_TEMP_RESISTANCE_DS_ID).getDs_id();
            if (caption != null) {
                DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(caption));
                if (info != null) {
                    levle_temp_dzz_ds_caption.setText(info.getStrCaption());
                    levle_temp_dzz_unit.setText(info.getStrUnit());
                    levle_temp_dzz_value.setText("--");

                }
            }
        }
        handlerDSMap(LEVEL_TEMP_RESISTANCE_DS_ID,levle_temp_dzz_value);

        levle_temp_nsgyw_ds_caption =(TextView)findViewById(R.id.levle_temp_nsgyw_ds_caption);
        levle_temp_nsgyw_value =(TextView)findViewById(R.id.levle_temp_nsgyw_value);
        levle_temp_nsgyw_unit=(TextView)findViewById(R.id.levle_temp_nsgyw_unit);
        // The same setup for the urea level stream.
        if (MainUiConfig.DSBindInfoMAP.get(LEVEL_UREA_DS_ID) != null) {
            String caption = MainUiConfig.DSBindInfoMAP.get(LEVEL_UREA_DS_ID).getDs_id();
            if (caption != null) {
                DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(caption));
                if (info != null) {
                    levle_temp_nsgyw_ds_caption.setText(info.getStrCaption());
                    levle_temp_nsgyw_unit.setText(info.getStrUnit());
                    levle_temp_nsgyw_value.setText("--");

                }
            }
        }
        handlerDSMap(LEVEL_UREA_DS_ID,levle_temp_nsgyw_value);
        levle_temp_dzz_dss_caption =(TextView)findViewById(R.id.levle_temp_dzz_dss_caption);
        levle_temp_dzz_dss_value =(TextView)findViewById(R.id.levle_temp_dzz_dss_value);
        levle_temp_dzz_dss_unit=(TextView)findViewById(R.id.levle_temp_dzz_dss_unit);
        // The same setup for the urea resistance stream.
        if (MainUiConfig.DSBindInfoMAP.get(LEVEL_UREA_RESISTANCE_DS_ID) != null) {
            String caption = MainUiConfig.DSBindInfoMAP.get(LEVEL_UREA_RESISTANCE_DS_ID).getDs_id();
            if (caption != null) {
                DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(caption));
                if (info != null) {
                    levle_temp_dzz_dss_caption.setText(info.getStrCaption());
                    levle_temp_dzz_dss_unit.setText(info.getStrUnit());
                    levle_temp_dzz_dss_value.setText("--");

                }
            }
        }
        handlerDSMap(LEVEL_UREA_RESISTANCE_DS_ID,levle_temp_dzz_dss_value);

    }
    /**
     * Both test buttons start disabled and are put in disableList, so they become usable only
     * after a CTRL_STATE message names them or sends Control_Reset.
     */
    private void initControl()
    {
        sersor_start_test.setEnabled(false);
        disableList.add(sersor_start_test);
        sersor_stop_test.setEnabled(false);
        disableList.add(sersor_stop_test);
    }

    /**
     * Shows the system caption from the intent with ">" replaced by "/", so "A>B" becomes "A/B",
     * then hides the generic title layout and shows the pump title instead. currentSystem must not
     * be null here.
     */
    private void initTitleBar() {
        initTitleBarLeftButton();
        initTitleBarRightButton();
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(currentSystem.replace(">", "/"));
        findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
        findViewById(R.id.ureapump_title).setVisibility(View.VISIBLE);
    }

    /**
     * Writes each received value into the view registered under its ID; IDs with no registered
     * view, or whose view is not a TextView, are skipped. It touches views, so it must run on the
     * UI thread.
     */
    public void UpdateDSCtrl(List<IDAndValue> listID) {
        for (IDAndValue item : listID) {
            String ID = item.getStrID();
            String value = item.getStrValue();
            View value_tv = DSCtrlMap.get(ID);
            if (value_tv instanceof TextView) {
                TextView tv = (TextView) value_tv;
                tv.setText(value);
            }
        }
    }

    /**
     * Handed to the service in onServiceConnected; it forwards every unit message to UpdateUI.
     */
    private UIUpdateListener updateUIListener = new UIUpdateListener() {

        @Override
        public void onUpdateUI(UIShowData uiData) {

            UpdateUI(uiData);
        }
    };

    /**
     * Expects STEP_STATE vectors shaped as [content, decimal count, "TRUE"/other]; for example
     * ["Heating","3","TRUE"] gives RealTimeStateInfo(0, 3, "Heating"), and any value other than
     * "TRUE" gives type 1. For CTRL_STATE, element 0 lists the names to enable and element 1 the
     * names to disable; enabling runs first, so a name in both lists ends up disabled.
     */
    public void UpdateUI(UIShowData data) {

        if (data != null) {

            if (data.getType() == UIShowDataType.STEP_STATE) {

                String stepcontent = data.getVectorValue().get(0);
                int steptype;
                if ("TRUE".equals(data.getVectorValue().get(2)))
                    steptype = 0;
                else
                    steptype = 1;

                int execCount = Integer.parseInt(data.getVectorValue().get(1));
                RealTimeStateInfo item = new RealTimeStateInfo(steptype,
                        execCount, stepcontent);
                realTimeStateCtrlAdapter.updateStateInfo(item);
            } else if (data.getType() == UIShowDataType.CLEAR_STEP_STATE) {

                realTimeStateCtrlAdapter.clear();
            } else if (data.getType() == UIShowDataType.CTRL_STATE) {
                List<String> stringVector=data.getVectorValue(); 
                updateCtrlState(stringVector.get(0), true);    
                updateCtrlState(stringVector.get(1), false);
            }
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; msgService stays null until
     * onServiceConnected runs.
     */
    public void bindAnalyseService() {

        Intent intent = new Intent(this, AnalyseService.class);
        bindService(intent, conn, Service.BIND_AUTO_CREATE);

    }

    /**
     * Calls the native "stopCallProtocol" with a 4-byte result buffer and an empty ByteArray; the
     * result is not read.
     */
    public void callStopCallProtocol() {
        byte[] result = new byte[4];
        ProtocolJNI.callInterface("stopCallProtocol", result, new ByteArray());
    }

    /**
     * Only the model ID yields a value, which is the dropdown index in decimal (index 2 gives
     * "2"); every other ID yields "".
     */
    public String getInputText(String inputID) {
        String value = "";
        if (SEMSOR_MODEL_ID.equals(inputID)) {
            DropDownListView sp = (DropDownListView) SpCtrlMap
                    .get(SEMSOR_MODEL_ID);
            int index = sp.getSelectIndex();
            value = value + index;

        }
        return value;
    }

    /**
     * Answers a data request from the service: each vector entry becomes one entry of the reply,
     * in order, and the reply is posted back with the request's type and label. An empty request
     * gets no reply.
     */
    public void getUIText(UIShowData data) {
        int size = data.getVectorValue().size();
        String textString = "";
        if (size <= 0) {
            return;
        }
        UIReturnData uiReturnData = new UIReturnData();
        Vector<String> strVector = new Vector<String>();
        int index = 0;
        for (index = 0; index < size; index++) {
            textString = data.getVectorValue().get(index);
            int signIndex = textString.indexOf('|');

            // For an entry holding '|', each ID's value is turned into hex bytes and ORed byte by
            // byte into a running result, and the shorter array is padded with zeros.
            if (signIndex >= 0) {
                uiReturnData.setType(data.getType());
                uiReturnData.setLabel(data.getLabel());
                String[] textSourceStrings = textString.split("\\|");
                String textSourceString = "";
                for (int i = 0; i < textSourceStrings.length; i++) {

                    String ID = textSourceStrings[i];

                    String stringBefore = textSourceString;
                    String stringNew = getInputText(ID);
                    if (stringNew.length() > 0) {
                        // Converts the decimal index to at least two upper-case hex digits: "10"
                        // becomes "0A" and "255" becomes "FF"; an empty value is left empty.
                        stringNew = String.format("%02X", Integer.parseInt(stringNew));
                    }
                    String[] firstByteStrArray = stringBefore.split(",");
                    String[] secondByteStrArray = stringNew.split(",");
                    byte[] firstByteArray = ParseUtils
                            .hexStringsToBytes(firstByteStrArray);
                    byte[] secondByteArray = ParseUtils
                            .hexStringsToBytes(secondByteStrArray);
                    // The combined result takes the longer of the two arrays, so no bytes are lost
                    // from either side.
                    int bytesLength = firstByteArray.length >= secondByteArray.length ? firstByteArray.length
                            : secondByteArray.length;
                    textSourceString = "";
                    for (int j = 0; j < bytesLength; j++) {
                        // Missing positions count as 0, so OR keeps the other array's byte
                        // unchanged; & 0xff makes a negative byte print as its unsigned value.
                        byte operByte = (byte) ((j < firstByteArray.length ? firstByteArray[j] : 0)
                                | (j < secondByteArray.length ? secondByteArray[j] : 0));
                        String hexString = Integer.toHexString(operByte & 0xff);
                        // Integer.toHexString gives lower case with no leading zero, so a byte
                        // 0x0A is written "a", even though the input was formatted as "0A".
                        if (j == 0) {
                            textSourceString = textSourceString + hexString;
                        } else {
                            textSourceString = textSourceString + "," + hexString;
                        }
                    }

                }
                strVector.add(textSourceString);
            } else {
                uiReturnData.setType(data.getType());
                uiReturnData.setLabel(data.getLabel());
                // Reads the comma-separated IDs from this vector entry. For example,
                // "Sensor_Model_ID,X" with selection index 1 gives "1,", because any ID other than
                // the model ID yields an empty string.
                String[] textSourceStrings = textString
                        .split(",");
                String textSourceString = "";
                for (int i = 0; i < textSourceStrings.length; i++) {
                    String ID = textSourceStrings[i];
                    String stringNew = getInputText(ID);
                    if (i > 0) {
                        textSourceString = textSourceString + ",";
                    }
                    textSourceString = textSourceString + stringNew;
                }
                strVector.add(textSourceString);
            }

        }
        // The type and label were set inside the loop, because a non-empty vector always passes
        // through one of the two branches.
        uiReturnData.setVectorValue(strVector);
        msgService.postUiData(uiReturnData);

    }

    /**
     * The button's ID must be in buttonBindInfoMAP, since its callFunction is read without a
     * check. The dropdown and start button are disabled before the unit is queued; if no unit is
     * found they stay disabled until a Control_Reset. msgService must already be connected.
     */
    public void handleFunction(String ctrlID) {
        String functionID = MainUiConfig.buttonBindInfoMAP.get(ctrlID)
                .getCallFunction();
        setdisableControllist(ctrlID);
        FunctionUnit funtion = XmlModelRegistry.findFunctionUnit(functionID);
        if (funtion != null) {
            msgService.enqueueUnit(funtion);
        }

    }

    /**
     * Registers the view under the stream's ds_id, so incoming ID/value pairs find it directly.
     * Two bindings with the same ds_id share one key, and the later view replaces the earlier one.
     */
    public void handlerDSMap(String fistkey, View view) {

        String key = MainUiConfig.DSBindInfoMAP.get(fistkey).getDs_id();
        DSCtrlMap.put(key, view);
    }

    /**
     * Builds the dropdown items from the first source present: gear, then gearRange, then the
     * select-control list. Views that are not a DropDownListView are neither filled nor registered
     * in SpCtrlMap.
     */
    public void handlerSPMap(String fistkey, View view, InputBindInfo bindInfo) {

        if (view instanceof DropDownListView) {
            DropDownListView spd = (DropDownListView) view;
            ArrayList<String> items = new ArrayList<String>();
            boolean isNum = bindInfo.isNumber();

            if (bindInfo.getGear() != null) {
                String data = bindInfo.getGear();
                // Gear is a comma list; when the binding is numeric each item gets the unit
                // appended, for example "1,2" with unit "V" gives "1V", "2V".
                String[] dataList = data.split(",");
                for (String gear : dataList) {
                    if (isNum) {

                        items.add(gear + bindInfo.getUnit());
                    } else {
                        items.add(gear);
                    }
                }
            } else if (bindInfo.getGearRange() != null) {
                // gearRange is "start,end,step,default" and needs at least four fields; "0,10,5,5"
                // gives "0","5","10" with the unit appended, the end value included, and sets the
                // default to "5".
                String data = bindInfo.getGearRange();
                String[] dataList = data.split(",");
                bindInfo.setDefalut(dataList[3]);
                int value = Integer.parseInt(dataList[0]);
                int end = Integer.parseInt(dataList[1]);
                int bu = Integer.parseInt(dataList[2]);
                while (value <= end) {
                    items.add(value + bindInfo.getUnit());
                    value = value + bu;
                }

            } else {

                // This callback is installed only for select-control lists; the selection callback
                // is what loads a picture into wendu_iv.
                spd.setSpinnerSelectCallBack(new SpinnerSelectCallBack() {
                    @Override
                    public void setChecked(String s, boolean check) {
                    }

                    @Override
                    public void updateSelectImg(SelectControl selectControl) {
                        String wendu_pic = selectControl.getImgPath();
                        if (!CommonUtils2.isBlank(wendu_pic)) {
                            String wendu_iv_filePath = DiagnosticStorage.getCanActiveTypeDir() + wendu_pic;
                            File wendu_iv_file = new File(wendu_iv_filePath);
                            if (wendu_iv_file.exists()) {
                                if (wendu_iv != null) {
                                    ImageLoader.getInstance().displayImage("file://" + wendu_iv_file.getAbsolutePath(), wendu_iv, options, new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view,
                                                                    FailReason failReason) {
                                            switch (failReason.getType()) {
                                                case IO_ERROR:
                                                    context.getResources().getString(R.string.io_error);
                                                    break;
                                                case DECODING_ERROR:
                                                    context.getResources().getString(R.string.cannot_decoded);
                                                    break;
                                                case NETWORK_DENIED:
                                                    context.getResources().getString(R.string.down_denied);
                                                    break;
                                                case OUT_OF_MEMORY:
                                                    context.getResources().getString(R.string.memory_error);
                                                    break;
                                                case UNKNOWN:
                                                    context.getResources().getString(R.string.unknow_error);
                                                    break;
                                            }
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view,
                                                                      Bitmap bitmap) {
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void updateSelectData(String s, List<Control> list) {
                    }
                });

                // Items follow the list order, which lets a select index be mapped back to its
                // SelectControl.
                List<SelectControl> selectControls = bindInfo.getSelectControlList();
                for (SelectControl selectControl : selectControls) {
                    items.add(selectControl.getValue());
                }
            }
            spd.setItemsData(items, bindInfo);
            SpCtrlMap.put(fistkey, view);
        }
    }

    /**
     * On connect, stores the service, makes this activity its context, starts the worker and
     * registers both listeners. It queues the initial unit last, so that unit's UI messages
     * already have a target when it runs.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            msgService = ((AnalyseService.LocalBinder) service).getService();
            msgService.setActiveContext(LiquidLevelSensor.this);
            msgService.startWorker();
            msgService.setUnitListener(updateUIListener);
            msgService.setDataListener(new UITextListener() {

                @Override
                public void onGetUITextListener(UIShowData uiData) {
                    getUIText(uiData);

                }
            });
            // 添加默认功能单元
            if (MainUiConfig.initFucntion != null) {
                FunctionUnit unit = XmlModelRegistry
                        .findFunctionUnit(MainUiConfig.initFucntion);
                if (unit != null) {
                    msgService.enqueueUnit(unit);
                }
            }
        }

    };

    /**
     * Null until the service connects; stopTest and handleFunction use it without a check.
     */
    public AnalyseService msgService;
    public Button sersor_start_test;
    public Button sersor_stop_test;
    /**
     * The order matters here: the extras are read before initTitleBar uses currentSystem, the
     * views are found after setContentView, and initControl runs after findViewById because it
     * uses the buttons. The real-time listener is registered before the service is bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liquid_level_sensor_layout);

        quitFunction = getIntent().getStringExtra("QuitFuntion");
        currentSystem = getIntent().getStringExtra("SystemCaption");

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

        initTitleBar();
        findViewById();
        initControl();
        BaseApplication.getDataService().registerUpdateRealTimeListener(this);
        bindAnalyseService();

    }

    /**
     * Stops the native protocol and unregisters first. The quit unit is queued only if the service
     * is connected, and this happens before unbindService.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        callStopCallProtocol();
        BaseApplication.getDataService().unregisterUpdateRealTimeListener();

        if (quitFunction != null) {
            FunctionUnit unit = XmlModelRegistry
                    .findFunctionUnit(quitFunction);
            if (unit != null && msgService != null) {
                msgService.enqueueUnit(unit);
            }
        }
        unbindService(conn);
    }
    /**
     * Clears disableList and fills it with the dropdown and start button, which are disabled while
     * a function runs; ctrlID is not used in the body.
     */
    public void setdisableControllist(String ctrlID)
    {
            disableList.clear();
            ywwd_sp.setEnabled(false);
            disableList.add(ywwd_sp);
            sersor_start_test.setEnabled(false);
            disableList.add(sersor_start_test);
    }
    /**
     * In both branches the dropdown's enabled state follows the flag and all four readings are
     * reset to "--".
     */
    public void spState(boolean enble)
    {
        if(enble)
        {
            ywwd_sp.setEnabled(enble);

            levle_temp_clwd_value.setText("--");
            levle_temp_dzz_value.setText("--");
            levle_temp_nsgyw_value.setText("--");
            levle_temp_dzz_dss_value.setText("--");

        }
        else {

            ywwd_sp.setEnabled(enble);

            levle_temp_clwd_value.setText("--");
            levle_temp_dzz_value.setText("--");
            levle_temp_nsgyw_value.setText("--");
            levle_temp_dzz_dss_value.setText("--");
        }
    }
    /**
     * Looks up the "Sensor_Start_Test" entry of buttonBindInfoMAP, which is a different key from
     * the map key SENSOR_START_TEST_ID.
     */
    public void startTest()
    {
        handleFunction("Sensor_Start_Test");
    }

    /**
     * Stops the native protocol before queuing the stop unit; no controls are disabled here.
     */
    public void stopTest()
    {
        callStopCallProtocol();
        FunctionUnit funtion = XmlModelRegistry.findFunctionUnit("Sensor_Stop_Test");
        if (funtion != null) {
            msgService.enqueueUnit(funtion);
        }
    }
    /**
     * Handles a comma list of control names. "Control_Reset" re-enables everything in disableList;
     * any other name is looked up in buttonCtrlMap, then CheckCtrlMap, then SpCtrlMap, and the
     * first match is set to the flag. Unknown names are ignored, and views changed this way are
     * not added to disableList. For example "Sensor_Start_Test_ID,Sensor_Model_ID" with true
     * enables the start button and the dropdown.
     */
    public void updateCtrlState(String ctrlNames,boolean isCtrlPipe) {
        if (ctrlNames.isEmpty()) {
            return;
        }
        String[] items = ctrlNames.split(",");
        if (items != null && items.length > 0) {
            for (String item : items) {
                if ("Control_Reset".equals(item)) {
                    if (disableList.size() > 0) {
                        for (View view : disableList) {
                            view.setEnabled(true);
                        }
                        disableList.clear();
                    }
                } else {
                    if (buttonCtrlMap.get(item) != null) {
                        View view = buttonCtrlMap.get(item);
                        view.setEnabled(isCtrlPipe);
                    } else if (CheckCtrlMap.get(item) != null) {
                        View view = CheckCtrlMap.get(item);
                        view.setEnabled(isCtrlPipe);
                    } else if (SpCtrlMap.get(item) != null) {
                        View view = SpCtrlMap.get(item);
                        view.setEnabled(isCtrlPipe);
                    }

                }

            }
        }

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sersor_start_test) {
            startTest();
        } else if (id == R.id.sersor_stop_test) {
            stopTest();
        }
    }

    /**
     * Parses the packet on the calling thread and posts only the view updates to the UI thread;
     * the parsed lists are final so the Runnables can capture them.
     */
    @Override
    public void updateRealTimeInfo(final int type, byte[] body, int count) {
        switch (type) {
            case UPDATE_DS_WAVE:
                ProtocolData pdiv = new ProtocolData(body);
                final ProtocolDataIDAndValue pdIDVs = new ProtocolDataIDAndValue();
                // Fills pdIDVs with the ID/value pairs from the packet body; UpdateDSCtrl matches
                // their IDs against DSCtrlMap's ds_id keys.
                IdValueParser.parseIdValues(pdiv.getBody(), pdIDVs);
                final List<IDAndValue> list = pdIDVs.GetDatas();
                AppUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        UpdateDSCtrl(list);
                    }
                });
                break;

            case UPDATE_REALTIME_STATE:

                final List<RealTimeStateInfo> listInfo = new ArrayList<RealTimeStateInfo>();

                ProtocolData pdrw = new ProtocolData(body);
                // Decodes the step-state entries into listInfo, which replaces the adapter's
                // contents on the UI thread.
                ParseProtocolDataToRealTimeState.Format(pdrw.getBody(), listInfo, AppUtils.getContext());
                AppUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        realTimeStateCtrlAdapter.updateSateInfos(listInfo);
                    }
                });

                break;

            default:

                break;
        }
    }

}
