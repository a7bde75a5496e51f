/*
 * Runs a sensor signal test screen: it builds its buttons, checkboxes, analog inputs and a
 * three-channel chart from MainUiConfig bind info, then binds to AnalyseService, which runs XML
 * function units. Through the listeners installed on connection, the service asks for control
 * state changes (UpdateUI) and for user input values (getUIText, which posts the answer back).
 * Real-time frames pushed through updateRealTimeInfo update text controls or the shared WaveData
 * on the UI thread. Analog speed/voltage choices go straight to the native layer through
 * setAnalogParmer. msgService stays null until the connection completes, so the start, stop and
 * input paths depend on the bind having finished.
 */
package com.yx.uilib.ureapump;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.AddSubFView;
import com.yx.uilib.customview.AddSubView;
import com.yx.uilib.diagnosis.picture.PictureBean;
import com.yx.uilib.diagnosis.picture.PictureViewerActivity;
import com.yx.uilib.ureapump.bean.CtrlBindInfo;
import com.yx.uilib.ureapump.bean.InputBindInfo;
import com.yx.uilib.ureapump.bean.WaveData;
import com.yx.uilib.ureapump.callback.UpdateSelectCallBack;
import com.yx.uilib.ureapump.view.WaveViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.achartengine.GraphicalView;
import org.apache.commons.lang3.StringUtils;

public class SersorSignalTestActivity extends BaseActivity implements UpdateRealTimeListener, View.OnClickListener {
    /**
     * Caption passed in the "SystemCaption" extra; initTitleBar dereferences it, so the extra must
     * be present.
     */
    public String currentSystem;
    /**
     * Assigned in onServiceConnected; null before then, and handleFunction, stopTest and getUIText
     * use it without a check.
     */
    public AnalyseService msgService;
    /**
     * Keys under which the two buttons go into buttonCtrlMap, so control IDs sent by the service
     * in updateCtrlState can reach them.
     */
    public static String SENSOR_START_TEST_ID = "Sensor_Start_Test_ID";
    public static String SENSOR_STOP_TEST_ID = "Sensor_Stop_Test_ID";
    public Button sersor_start_test;
    public Button sersor_stop_test;

    /**
     * Lookup tables from config control IDs to views, read by updateCtrlState (buttons,
     * checkboxes, SpCtrlMap) and UpdateDSCtrl (DSCtrlMap).
     */
    public Map<String, View> buttonCtrlMap = new LinkedHashMap<String, View>();
    public Map<String, View> DSCtrlMap = new LinkedHashMap<String, View>();
    public Map<String, View> CheckCtrlMap = new LinkedHashMap<String, View>();
    public Map<String, View> SpCtrlMap = new LinkedHashMap<String, View>();

    /**
     * Views the activity itself disabled; a "Control_Reset" ID in updateCtrlState re-enables every
     * one of them and empties the list.
     */
    public ArrayList<View> disableList = new ArrayList<View>();

    /**
     * IDs used both as keys into MainUiConfig.inputBindInfoMAP and as the names getInputText
     * resolves to edit-field text.
     */
    public String Analog_Speed_Input_ID = "Analog_Speed_Input_ID";
    public String Analog_Voltage_Input_ID = "Analog_Voltage_Input_ID";

    /**
     * Message codes matched in updateRealTimeInfo: 2 carries ID/value pairs, 6 carries waveform
     * samples.
     */
    public static final int UPDATE_DS_WAVE = 2;
    public static final int UPDATE_WAVE = 6;

    public CheckBox qztlz_cb;
    public CheckBox dyxhmn_cb;
    public TextView sczs_caption;
    public EditText sczs_et;
    public AddSubView zs_subview;
    public TextView dyxh_caption;
    public EditText dyxh_et;
    public AddSubFView dy_subview;
    /**
     * Keys into MainUiConfig.CTRLBindInfoMAP for the two checkboxes and the pump image.
     */
    public String Sensor_Select = "Sensor_Select";
    public String Voltage_Select = "Voltage_Select";
    public String UreaPump_image_ctrl = "UreaPump_image_ctrl";
    private WaveViewManager waveViewManager;
    private WaveData waveData;

    /**
     * Raw comma-separated gear range items for speed and voltage, filled by handlerDefautInput and
     * handed to the add/sub views in findViewById.
     */
    public ArrayList<String> sczsdatas = new ArrayList<String>();
    public ArrayList<String> scdydatas = new ArrayList<String>();

    private TextView wendu_tv_notice;
    private ImageView wendu_iv;
    private LinearLayout ll_wendu;

    /**
     * On connection the service gets this activity as context, starts its worker and receives both
     * listeners before the initial function unit is queued, so any UI request that unit raises
     * already has a handler.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SersorSignalTestActivity.this.msgService = ((AnalyseService.LocalBinder) service).getService();
            SersorSignalTestActivity.this.msgService.setActiveContext(SersorSignalTestActivity.this);
            SersorSignalTestActivity.this.msgService.startWorker();
            SersorSignalTestActivity.this.msgService
                    .setUnitListener(SersorSignalTestActivity.this.updateUIListener);
            SersorSignalTestActivity.this.msgService
                    .setDataListener(new UITextListener() {

                        @Override
                        public void onGetUITextListener(
                                UIShowData UiinputData) {
                            getUIText(UiinputData);

                        }
                    });

            // The init function is optional: nothing is queued when the name is null or no unit is
            // registered under it.
            String initFucntion = MainUiConfig.initFucntion;

            if (initFucntion != null) {
                FunctionUnit unit = XmlModelRegistry.findFunctionUnit(initFucntion);
                if (unit != null) {
                    SersorSignalTestActivity.this.msgService.enqueueUnit(unit);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Forwards service UI updates to UpdateUI.
     */
    private UIUpdateListener updateUIListener = new UIUpdateListener() {
        @Override
        public void onUpdateUI(UIShowData data) {
            UpdateUI(data);
        }
    };

    /**
     * Wires every view and registers it in the control maps; config entries for the image control,
     * both checkboxes and both analog inputs are dereferenced without null checks, so each must
     * exist in MainUiConfig.
     */
    @SuppressLint("ResourceType")
    private void findViewById() {
        sersor_start_test = (Button) findViewById(R.id.sersor_start_test);
        sersor_start_test.setOnClickListener(this);
        buttonCtrlMap.put(SENSOR_START_TEST_ID, sersor_start_test);

        sersor_stop_test = (Button) findViewById(R.id.sersor_stop_test);
        sersor_stop_test.setOnClickListener(this);
        buttonCtrlMap.put(SENSOR_STOP_TEST_ID, sersor_stop_test);

        wendu_tv_notice = (TextView) findViewById(R.id.wendu_tv_notice);
        wendu_iv = (ImageView) findViewById(R.id.wendu_iv);
        ll_wendu = (LinearLayout) findViewById(R.id.ll_wendu);

        // The image path is relative to the active diagnostic folder, and loading is skipped when
        // the file does not exist.
        CtrlBindInfo ctrlBindInfo = MainUiConfig.CTRLBindInfoMAP
                .get(UreaPump_image_ctrl);
        if (StringUtils.isNotBlank(ctrlBindInfo.getCaption())) {
            wendu_tv_notice.setText(ctrlBindInfo.getCaption());
        }
        String uriImage = ctrlBindInfo.getImage();
        File uriFile = new File(DiagnosticStorage.getActiveFolderDir()
                + File.separator + uriImage);
        if (uriFile.exists()) {
            // Uses the options built in onCreate, which is why onCreate builds them before calling
            // this method.
            ImageLoader.getInstance().displayImage(
                    "file://" + uriFile.getAbsolutePath(),
                    wendu_iv,
                    options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        // Chooses a localized message string for each ImageLoader failure type.
                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {
                            String message = null;
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    message = SersorSignalTestActivity.this.context
                                            .getResources().getString(
                                                    R.string.io_error);
                                    break;
                                case DECODING_ERROR:
                                    message = SersorSignalTestActivity.this.context
                                            .getResources().getString(
                                                    R.string.cannot_decoded);
                                    break;
                                case NETWORK_DENIED:
                                    message = SersorSignalTestActivity.this.context
                                            .getResources().getString(
                                                    R.string.down_denied);
                                    break;
                                case OUT_OF_MEMORY:
                                    message = SersorSignalTestActivity.this.context
                                            .getResources().getString(
                                                    R.string.memory_error);
                                    break;
                                case UNKNOWN:
                                    message = SersorSignalTestActivity.this.context
                                            .getResources().getString(
                                                    R.string.unknow_error);
                                    break;
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                        }
                    });
        }

        // Tapping the image panel re-reads the config and opens the picture viewer on that single
        // file; a blank path or missing file does nothing, and any exception is only printed.
        ll_wendu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ArrayList<String> paths = new ArrayList<String>();
                    CtrlBindInfo ctrlBindInfo = MainUiConfig.CTRLBindInfoMAP
                            .get(UreaPump_image_ctrl);
                    String uriImage = ctrlBindInfo.getImage();
                    if (!CommonUtils2.isBlank(uriImage)) {
                        File uriFile = new File(DiagnosticStorage.getActiveFolderDir()
                                + File.separator + uriImage);
                        if (uriFile.exists()) {
                            paths.add(uriFile.getAbsolutePath());
                            imageBrower(0, paths);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });

        // Caption comes from config, and the checkbox is registered in CheckCtrlMap so service
        // control-state messages can enable or disable it.
        qztlz_cb = (CheckBox) findViewById(R.id.qztlz_cb);
        CtrlBindInfo CTRLBindInfo = MainUiConfig.CTRLBindInfoMAP
                .get(Sensor_Select);
        qztlz_cb.setText(CTRLBindInfo.getCaption());
        CheckCtrlMap.put(Sensor_Select, qztlz_cb);
        qztlz_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

            }
        });

        dyxhmn_cb = (CheckBox) findViewById(R.id.dyxhmn_cb);
        CtrlBindInfo CTRLBindInfo1 = MainUiConfig.CTRLBindInfoMAP
                .get(Voltage_Select);
        dyxhmn_cb.setText(CTRLBindInfo1.getCaption());
        CheckCtrlMap.put(Voltage_Select, dyxhmn_cb);
        dyxhmn_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

            }
        });
        sczs_caption = (TextView) findViewById(R.id.sczs_caption);
        sczs_et = (EditText) findViewById(R.id.sczs_et);
        zs_subview = (AddSubView) findViewById(R.id.zs_subview);

        dyxh_caption = (TextView) findViewById(R.id.dyxh_caption);
        dyxh_et = (EditText) findViewById(R.id.dyxh_et);
        dy_subview = (AddSubFView) findViewById(R.id.dy_subview);

        // handlerDefautInput fills sczsdatas/scdydatas and sets each edit field's default, so it
        // must run before changeInit below reads both.
        InputBindInfo inputBindInfo = MainUiConfig.inputBindInfoMAP
                .get(Analog_Speed_Input_ID);
        sczs_caption.setText(inputBindInfo.getCaption());
        handlerDefautInput(Analog_Speed_Input_ID, sczs_et, inputBindInfo);

        InputBindInfo inputBindInfo1 = MainUiConfig.inputBindInfoMAP
                .get(Analog_Voltage_Input_ID);
        dyxh_caption.setText(inputBindInfo1.getCaption());
        handlerDefautInput(Analog_Voltage_Input_ID, dyxh_et, inputBindInfo1);

        zs_subview.changeInit(sczsdatas, sczs_et.getText().toString());
        dy_subview.changeInit(scdydatas, dyxh_et.getText().toString());
        // A selection writes the new value into the edit field, then sends both current values;
        // with speed 1200 and voltage 2.5 the string passed on is "0,1200,1,2.5".
        zs_subview.setUpdateSelectCallBack(new UpdateSelectCallBack() {
            @Override
            public void updateCurrSelect(String text) {
                sczs_et.setText(text);
                setAnalogParmer("0", sczs_et.getText().toString(), "1",
                        dyxh_et.getText().toString());
            }
        });

        dy_subview.setUpdateSelectCallBack(new UpdateSelectCallBack() {
            @Override
            public void updateCurrSelect(String text) {
                dyxh_et.setText(text);
                setAnalogParmer("0", sczs_et.getText().toString(), "1",
                        dyxh_et.getText().toString());
            }
        });

        // Colors pair with titles by index (red CH1, green CH2, blue CH3); the manager shares
        // waveData, which updateRealTimeInfo fills.
        chartLL = (LinearLayout) findViewById(R.id.chart);
        String[] tiltles = {"曲轴信号(CH1)", "凸轮轴信号(CH2)", "电压信号(CH3)"};
        int mColor[];

        mColor = new int[]{Color.RED, Color.GREEN, Color.BLUE};

        waveData = new WaveData();

        waveViewManager = new WaveViewManager(getApplicationContext(), tiltles,
                mColor, waveData);

        mChartView = waveViewManager.getChart();
        chartLL.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));// 加载图标设置

    }

    /**
     * Wraps each path as an SD-card picture and opens the viewer at the given index.
     */
    private void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, PictureViewerActivity.class);
        ArrayList<PictureBean> beans = new ArrayList<PictureBean>();
        for (String item : urls2) {
            PictureBean bean = new PictureBean(PictureBean.FILE_TYPE_SDCARD, "张三", item);
            beans.add(bean);
        }
        intent.putExtra("picture_viewer_data_source", beans);
        intent.putExtra("picture_viewer_default_index", position);
        startActivity(intent);
    }

    /**
     * Both buttons start disabled and are recorded in disableList, so a later "Control_Reset" from
     * the service enables them.
     */
    private void initControl() {
        // 默认控件状态
        sersor_start_test.setEnabled(false);
        disableList.add(sersor_start_test);
        sersor_stop_test.setEnabled(false);
        disableList.add(sersor_stop_test);
    }

    /**
     * Title shows the system caption with '>' replaced by '/', e.g. "A>B" becomes "A/B"; the
     * generic title bar is hidden and the urea pump title shown.
     */
    private void initTitleBar() {

        initTitleBarLeftButton();
        initTitleBarRightButton();
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(currentSystem.replace(">", "/"));
        this.findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.ureapump_title).setVisibility(View.VISIBLE);

    }

    /**
     * Only views registered in DSCtrlMap that are TextViews receive values; unknown IDs and other
     * view types are skipped.
     */
    public void UpdateDSCtrl(List<IDAndValue> datas) {
        for (IDAndValue item : datas) {
            String id = item.getStrID();
            String value = item.getStrValue();
            View view = DSCtrlMap.get(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(value);
            }
        }
    }

    /**
     * For CTRL_STATE data the vector needs at least two entries: the comma-separated IDs in entry
     * 0 are set enabled(true), those in entry 1 enabled(false); other types are ignored.
     */
    public void UpdateUI(UIShowData data) { // 接收展示数据
        if (data != null) {
            if (data.getType() == UIShowDataType.CTRL_STATE) {
                List<String> UiinputData = data.getVectorValue();
                String disEnableids = UiinputData.get(0);
                String enableids = UiinputData.get(1);
                updateCtrlState(disEnableids, true);
                updateCtrlState(enableids, false);
            }
        }
    }

    public void bindAnalyseService() {
        Intent intent = new Intent(this, AnalyseService.class);
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if not already running.
        bindService(intent, conn, 1);
    }

    public void callStopCallProtocol() {
        // Tells the native protocol layer to stop, passing four zero bytes as input.
        ProtocolJNI.callInterface("stopCallProtocol", new byte[4], new ByteArray());
    }

    /**
     * Returns the matching edit field text, or "" for any other ID.
     */
    public String getInputText(String type) {
        String value = "";
        if (Analog_Speed_Input_ID.equals(type)) {
            value = sczs_et.getText().toString();
        }
        if (Analog_Voltage_Input_ID.equals(type)) {
            value = dyxh_et.getText().toString();
        }

        return value;
    }

    /**
     * Answers a service input request: each vector entry names input IDs and becomes one entry of
     * the reply, posted once via msgService; an empty vector returns without posting anything.
     */
    public void getUIText(UIShowData UiinputData) {
        int vectorSize = UiinputData.getVectorValue().size();
        if (vectorSize <= 0) {
            return;
        }
        UIReturnData uiReturnData = new UIReturnData();
        String tempValue = "";
        String inputvalue = "";
        String[] rValue = null;
        byte[] combineByte = null;
        String[] combineString = null;
        String[] inputString = null;
        byte[] inputByte = null;
        Vector<String> returnVector = new Vector<String>();
        for (int j = 0; j < vectorSize; j++) {
            tempValue = UiinputData.getVectorValue().get(j);
            int index = tempValue.indexOf('|');
            // '|' entries combine inputs bitwise: each named input is parsed as comma-separated
            // hex bytes and ORed byte-by-byte into the running value, e.g. running "1,2" with
            // input "10" gives 01|10=11 and 02|00=02, rendered "11,2".
            if (index >= 0) {// 有|

                uiReturnData.setType(UiinputData.getType());
                uiReturnData.setLabel(UiinputData.getLabel());

                rValue = tempValue.split("\\|");
                tempValue = "";
                for (int i = 0; i < rValue.length; i++) {
                    inputvalue = getInputText(rValue[i]);

                    combineString = tempValue.split(",");
                    inputString = inputvalue.split(",");

                    combineByte = ParseUtils.hexStringsToBytes(combineString);
                    inputByte = ParseUtils.hexStringsToBytes(inputString);

                    // The shorter array is treated as zero-padded, so the result is as long as the
                    // longer of the two.
                    int max = combineByte.length >= inputByte.length ? combineByte.length
                            : inputByte.length;
                    if (combineByte.length < max) {
                        combineByte = Arrays.copyOf(combineByte, max);
                    }
                    tempValue = "";
                    for (int k = 0; k < max; k++) {
                        byte t1 = combineByte[k];
                        byte t2 = k < inputByte.length ? inputByte[k] : 0;
                        combineByte[k] = (byte) (t1 | t2);

                        // Java bytes are signed; adding 256 gives the unsigned value, e.g.
                        // (byte)0xF0 is -16, becomes 240 and prints as "f0".
                        int v = combineByte[k];
                        if (v < 0) {
                            v += 256;
                        }
                        String v1 = Integer.toHexString(v);
                        if (k == 0) {
                            tempValue += v1;
                        } else {
                            tempValue += "," + v1;
                        }
                    }
                }
                returnVector.add(tempValue);
            } else { // 无|
                uiReturnData.setType(UiinputData.getType());
                uiReturnData.setLabel(UiinputData.getLabel());
                rValue = UiinputData.getVectorValue().get(j).split(",");
                String temp = "";
                tempValue = "";
                for (int i = 0; i < rValue.length; i++) {
                    temp = getInputText(rValue[i]);
                    if (i > 0) {
                        tempValue += ",";
                    }
                    tempValue += temp;
                }
                returnVector.add(tempValue);
            }

        }

        uiReturnData.setVectorValue(returnVector);

        this.msgService.postUiData(uiReturnData);
    }

    /**
     * The button bind entry for id must exist; the start button is disabled before the unit is
     * queued, and nothing is queued when the function name has no unit.
     */
    public void handleFunction(String id) {
        String CallFuntion = MainUiConfig.buttonBindInfoMAP.get(id)
                .getCallFunction();
        setdisableControllist(id);
        FunctionUnit unit = XmlModelRegistry.findFunctionUnit(CallFuntion);

        if (unit != null) {
            this.msgService.enqueueUnit(unit);
        }
    }

    /**
     * The gear range is "start,end,step,default": item 3 becomes the default shown in the edit
     * field, and all items go into the view's list, e.g. "0,3000,100,800" gives default "800" and
     * list ["0","3000","100","800"]; a null range keeps the configured default.
     */
    public void handlerDefautInput(String indexid, View currentView,
                                   InputBindInfo inputBindInfo) {
        String tempString;
        ArrayList<String> dataInputList = new ArrayList<String>();
        if (Analog_Speed_Input_ID.equals(indexid)) {// 模拟转速输入

            sczsdatas.clear();
            if (inputBindInfo.getGearRange() != null) {
                String[] items = inputBindInfo.getGearRange().split(",");
                inputBindInfo.setDefalut(items[3]);
                int StartValue = Integer.parseInt(items[0]);
                int EndValue = Integer.parseInt(items[1]);
                int SetpValue = Integer.parseInt(items[2]);
                // Enumerates start to end inclusive by step, e.g. 0,3000,100 yields 31 values.
                while (StartValue <= EndValue) {

                    dataInputList.add(StartValue + "");

                    StartValue += SetpValue;
                }
            }

            if (inputBindInfo.getGearRange() != null) {
                String[] items = inputBindInfo.getGearRange().split(",");
                int len = items.length;

                for (int i = 0; i < len; i++) {
                    tempString = items[i];
                    sczsdatas.add(tempString);
                }
            }

        }
        // Same handling as speed, but parsed as floats so fractional voltages work.
        if (Analog_Voltage_Input_ID.equals(indexid)) {// 模拟电压输入
            scdydatas.clear();
            if (inputBindInfo.getGearRange() != null) {
                String[] items = inputBindInfo.getGearRange().split(",");
                inputBindInfo.setDefalut(items[3]);
                float StartValue = Float.parseFloat(items[0]);
                float EndValue = Float.parseFloat(items[1]);
                float SetpValue = Float.parseFloat(items[2]);
                while (StartValue <= EndValue) {

                    dataInputList.add(StartValue + "");

                    StartValue += SetpValue;
                }
            }
            if (inputBindInfo.getGearRange() != null) {
                String[] items = inputBindInfo.getGearRange().split(",");
                int len = items.length;
                for (int i = 0; i < len; i++) {
                    tempString = items[i];
                    scdydatas.add(tempString);
                }
            }

        }
        ((EditText) currentView).setText(inputBindInfo.getDefalut());
    }

    /**
     * Routes the two test buttons by view ID.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.sersor_start_test) {
            startTest();
        } else if (i == R.id.sersor_stop_test) {
            stopTest();
        }
    }

    /**
     * Intent extras are read before initTitleBar needs the caption, and views are built before
     * initControl disables them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sersor_signal_test_layout);
        this.quitFunction = getIntent().getStringExtra("QuitFuntion");
        this.currentSystem = getIntent().getStringExtra("SystemCaption");

        // Options for the pump image: placeholder for empty URI, error image on failure, exact
        // scaling, RGB_565 and a 300 ms fade-in.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty) // 空URI时显示的图片资源
                .showImageOnFail(R.drawable.ic_error) // 不是图片文件 显示图片资源
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        initTitleBar();
        findViewById();
        initControl();
        // Registered here and unregistered in onDestroy, so real-time frames reach this activity
        // only while it exists.
        BaseApplication.getDataService().registerUpdateRealTimeListener(this);
        bindAnalyseService();
    }

    /**
     * Stops the native protocol, drops the real-time listener, queues the quit function if the
     * service was bound, then unbinds.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.callStopCallProtocol();
        BaseApplication.getDataService().unregisterUpdateRealTimeListener();
        if (this.quitFunction != null) {
            FunctionUnit unit = XmlModelRegistry
                    .findFunctionUnit(this.quitFunction);
            if (unit != null && msgService != null) {
                msgService.enqueueUnit(unit);
            }
        }
        unbindService(conn);

    }

    /**
     * Builds the native call buffer: bytes 0-3 hold 1 as a little-endian int, bytes 4-7 the string
     * length plus one, then from byte 8 the string bytes and a NUL; "0,1200,1,2.5" is 12 bytes, so
     * 4-7 hold 0D 00 00 00.
     */
    public void setAnalogParmer(String analog_state, String analog_speed,
                                String analog_voltage, String analog_fault) {

        String tempUrl = analog_state + "," + analog_speed + ","
                + analog_voltage + "," + analog_fault;

        byte[] tmpBuf = new byte[25600];
        tmpBuf[0] = 1;// 传1000
        tmpBuf[1] = 0;
        tmpBuf[2] = 0;
        tmpBuf[3] = 0;

        byte[] soapHeadBuf = tempUrl.getBytes();
        int buflen = soapHeadBuf.length + 1;

        tmpBuf[4] = (byte) ((buflen) & 0x000000FF);
        tmpBuf[5] = (byte) ((buflen & 0x0000FF00) >> 8);
        tmpBuf[6] = (byte) ((buflen & 0x00FF0000) >> 16);
        // 0xFF000000 is a negative int, and the arithmetic shift sign-extends, but the byte cast
        // keeps only the low eight bits, so the top length byte is still correct.
        tmpBuf[7] = (byte) ((buflen & 0xFF000000) >> 24);

        byte[] xmlPact = new byte[buflen];
        System.arraycopy(soapHeadBuf, 0, xmlPact, 0, buflen - 1);
        xmlPact[buflen - 1] = 0;

        System.arraycopy(xmlPact, 0, tmpBuf, 8, buflen);
        String functionid = "setAnalogParmer";

        ByteArray out = new ByteArray();
        // The output buffer is not read after the call.
        ProtocolJNI.callInterface(functionid, tmpBuf, out);

    }

    /**
     * Replaces disableList with just the start button, disabled, so only it comes back on
     * "Control_Reset".
     */
    public void setdisableControllist(String id) {// 设置采集中不可用的控件
        disableList.clear();

        sersor_start_test.setEnabled(false);
        disableList.add(sersor_start_test);

    }

    /**
     * Start runs through handleFunction, which also disables the start button.
     */
    public void startTest() {
        String id = "Sensor_Signal_Start_Test_ID";
        handleFunction(id);

    }

    /**
     * The native stop happens first, then the configured stop unit is queued; the bind entry must
     * exist and msgService must be bound.
     */
    public void stopTest() {
        this.callStopCallProtocol();
        String id = "Sensor_Signal_Stop_Test_ID";
        String CallFuntion = MainUiConfig.buttonBindInfoMAP.get(id)
                .getCallFunction();

        FunctionUnit unit = XmlModelRegistry.findFunctionUnit(CallFuntion);

        if (unit != null) {
            this.msgService.enqueueUnit(unit);
        }
    }

    /**
     * An empty string does nothing; for each comma-separated ID, "Control_Reset" re-enables and
     * clears disableList, otherwise the first map holding the ID (buttons, then checkboxes, then
     * SpCtrlMap) gets the state and unknown IDs are ignored.
     */
    public void updateCtrlState(String CtrlID, boolean state) {
        if (CtrlID.isEmpty()) {
            return;
        }

        String[] disIDs = CtrlID.split(",");
        if (disIDs != null && disIDs.length > 0) {
            for (String controlID : disIDs) {
                if ("Control_Reset".equals(controlID)) {
                    if (disableList.size() > 0) {
                        for (View sp : disableList) {
                            sp.setEnabled(true);
                        }
                    }
                    disableList.clear();
                } else {
                    View button;
                    View checkCtrl;
                    View sp;

                    button = buttonCtrlMap.get(controlID);
                    if (button != null) {
                        buttonCtrlMap.get(controlID).setEnabled(state);
                    } else if ((checkCtrl = CheckCtrlMap.get(controlID)) != null) {
                        CheckCtrlMap.get(controlID).setEnabled(state);
                    } else if ((sp = SpCtrlMap.get(controlID)) != null) {
                        SpCtrlMap.get(controlID).setEnabled(state);
                    }

                }
            }
        }
    }

    /**
     * 接收实时数据，按消息类型更新数值显示或波形
     *
     * @param message
     * @param dataBuff1
     * @param bufferlen
     */
    @Override
    public void updateRealTimeInfo(int message, byte[] dataBuff1, int bufferlen) {

        // Parsing runs on the calling thread and only view updates are posted to the UI thread;
        // message codes other than the two handled are ignored.
        switch (message) {
            case UPDATE_DS_WAVE:
                ProtocolData protocolData = new ProtocolData(dataBuff1);
                ProtocolDataIDAndValue protocolDataIDANdValue = new ProtocolDataIDAndValue();
                IdValueParser.parseIdValues(protocolData.getBody(),
                        protocolDataIDANdValue);
                final List<IDAndValue> listIDAndValues = protocolDataIDANdValue
                        .GetDatas();

                AppUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        UpdateDSCtrl(listIDAndValues); // 数值展示
                    }
                });
                break;
            case UPDATE_WAVE:
                ProtocolData piWaveData = new ProtocolData(dataBuff1);
                // Writes samples into the waveData shared with WaveViewManager, which the posted
                // runnable redraws from.
                ParseProtocolDataToWave.Format(piWaveData.getBody(), waveData);

                AppUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        waveViewManager.updateWaveByData();

                        mChartView.repaint();
                    }
                });

                break;

        }

    }

    /**
     * Created in findViewById from the wave manager and repainted after each wave update.
     */
    private GraphicalView mChartView;

    private LinearLayout chartLL;

    private DisplayImageOptions options;

    /**
     * Function name from the "QuitFuntion" extra, queued in onDestroy when present.
     */
    private String quitFunction;
}
