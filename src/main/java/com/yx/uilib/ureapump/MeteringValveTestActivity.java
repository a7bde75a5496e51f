/*
 * Runs a metering-valve PWM test screen. It builds its controls from the MainUiConfig binding
 * maps, binds to AnalyseService to run configured function units, and updates views when the
 * service or the data service sends data. onCreate fills the views and the id-to-view maps, then
 * registers for real-time data and binds the service. Once connected, the service gets listeners
 * that send UI updates to UpdateUI and input requests to getUIText. getUIText reads the current
 * control values and posts them back. PWM changes go straight to ProtocolJNI through
 * setPMWParamter. CTRL_STATE messages enable or disable controls through the maps, and disableList
 * holds the views that a "Control_Reset" id turns back on. onDestroy stops the protocol, queues
 * the quit function and unbinds.
 */
package com.yx.uilib.ureapump;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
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
import com.yx.uilib.customview.AddSubView;
import com.yx.uilib.customview.DropDownListView;
import com.yx.uilib.diagnosis.picture.PictureBean;
import com.yx.uilib.diagnosis.picture.PictureViewerActivity;
import com.yx.uilib.ureapump.adapter.RealTimeStateCtrlAdapter;
import com.yx.uilib.ureapump.bean.Control;
import com.yx.uilib.ureapump.bean.CtrlBindInfo;
import com.yx.uilib.ureapump.bean.InputBindInfo;
import com.yx.uilib.ureapump.bean.SelectControl;
import com.yx.uilib.ureapump.callback.SpinnerSelectCallBack;
import com.yx.uilib.ureapump.callback.UpdateSelectCallBack;
import com.yx.uilib.ureapump.view.RealTimeStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MeteringValveTestActivity extends BaseActivity implements UpdateRealTimeListener, View.OnClickListener {

    /**
     * Views keyed by configuration id. updateCtrlState searches buttonCtrlMap, then CheckCtrlMap,
     * then SpCtrlMap, and uses the first match; getInputText reads spinners from SpCtrlMap.
     */
    public Map<String, View> buttonCtrlMap = new LinkedHashMap<String, View>();
    /**
     * Keyed by the data-stream id from DSBindInfoMAP's getDs_id, not by the configuration key, so
     * ids in incoming stream data can be matched directly in UpdateDSCtrl.
     */
    public Map<String, View> DSCtrlMap = new LinkedHashMap<String, View>();
    public Map<String, View> CheckCtrlMap = new LinkedHashMap<String, View>();
    public Map<String, View> SpCtrlMap = new LinkedHashMap<String, View>();

    public AddSubView addsubview;
    private TextView wendu_tv_notice;
    private LinearLayout ll_wendu;

    /**
     * Views disabled by initControl or setdisableControllist; a "Control_Reset" id in
     * updateCtrlState re-enables each one and empties the list.
     */
    public ArrayList<View> disableList = new ArrayList<View>();
    /**
     * Configuration ids, used both as keys into the MainUiConfig binding maps and as the ids that
     * getInputText and updateCtrlState recognise.
     */
    public static String SENSOR_START_TEST_ID = "Sensor_Start_Test_ID";
    public static String SENSOR_STOP_TEST_ID = "Sensor_Stop_Test_ID";
    public static String PWM_DUTY_CYCLE_ID = "PWM_Duty_Cycle_ID";
    public static String PWM_FREQUENCY_ID = "PWM_Frequency_ID";
    public static String PWM_VOLTAGE_DS_ID = "PWM_Voltage_DS_ID";
    public static String PWM_GALVANIC_DS_ID = "PWM_Galvanic_DS_ID";
    public static String PWM_VOLTAGE_ID = "PWM_Voltage_ID";
    public static String PWM_TYPE_ID = "PWM_TYPE_ID";
    public Button sersor_stop_test, sersor_start_test;

    public CheckBox PWM_sczkb_checkbox, PWM_scpl_checkbox;

    public TextView pwm_gddy_ds_caption;
    public EditText pwm_sczkb_et;
    public EditText pwm_scpv_et;
    public TextView pwm_gddy_ds_value;
    public TextView pwm_gddy_ds_unit;
    public TextView pwm_gddl_ds_caption;
    public TextView pwm_gddl_ds_value;
    public TextView pwm_gddl_ds_unit;
    public TextView pmw_scdy_caption, pwm_sulx_caption;
    public DropDownListView pmw_scdy_sp, pwm_sulx_sp;
    /**
     * Message ids matched by the switch in updateRealTimeInfo: stream values for UPDATE_DS_WAVE,
     * state list for UPDATE_REALTIME_STATE.
     */
    public static final int UPDATE_DS_WAVE = 2;
    public static final int UPDATE_REALTIME_STATE = 3;
    public RealTimeStateCtrlAdapter realTimeStateCtrlAdapter;
    public RealTimeStateView UreaPump_real_time;

    /**
     * Gear list of the duty-cycle control in the option last chosen on the voltage spinner; handed
     * to addsubview.changeInit when the duty checkbox is checked; null when that option gives
     * neither a gear nor a gear range.
     */
    public ArrayList<String> PWM_DUTY_CYCLE_ID_ed = null;
    /**
     * Default duty-cycle text of the last chosen option, set together with the edit field.
     */
    public String PWM_DUTY_CYCLE_ID_de = null;
    /**
     * Same as the duty-cycle pair above, for the frequency control.
     */
    public ArrayList<String> PWM_FREQUENCY_ID_ed = null;
    public String PWM_FREQUENCY_ID_de = null;

    /**
     * Caption from the "SystemCaption" extra, shown in the title bar; quitFunction comes from the
     * "QuitFuntion" extra and names a unit queued in onDestroy.
     */
    public String currentSystem;
    private String quitFunction;

    /**
     * Image display settings built in onCreate and used when an option image is loaded into
     * wendu_iv.
     */
    private DisplayImageOptions options;
    private ImageView wendu_iv;

    /**
     * Wraps each path as an SD-card PictureBean and opens the picture viewer positioned at the
     * given index.
     */
    private void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(this, PictureViewerActivity.class);
        ArrayList<PictureBean> ls = new ArrayList<PictureBean>();
        for (String string : urls) {
            ls.add(new PictureBean(PictureBean.FILE_TYPE_SDCARD, "张三", string));
        }

        intent.putExtra("picture_viewer_data_source", ls);
        intent.putExtra("picture_viewer_default_index", position);// 点击的哪张图片
        startActivity(intent);
    }

    public AnalyseService msgService;
    /**
     * On connection the service takes this activity as its context and starts its worker. Both
     * listeners are set before the init unit is queued here, so that unit's UI callbacks have a
     * target. The init unit is queued only when the configuration names one and the registry finds
     * it.
     */
    ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            msgService = ((AnalyseService.LocalBinder) service).getService();
            msgService.setActiveContext(MeteringValveTestActivity.this);
            msgService.startWorker();

            msgService.setUnitListener(updateUIListener);

            msgService.setDataListener(new UITextListener() {
                @Override
                public void onGetUITextListener(UIShowData data) {
                    getUIText(data);
                }

            });

            String initFuction = MainUiConfig.initFucntion;
            if (initFuction != null) {
                FunctionUnit initUint = XmlModelRegistry.findFunctionUnit(initFuction);
                if (initUint != null)
                    msgService.enqueueUnit(initUint);
            }
        }

        // Nothing is cleared on disconnect, so msgService keeps its last reference.
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };

    /**
     * Maps an id to the current value of its control: the text of the duty or frequency field, or
     * a spinner's selected index as a decimal string, e.g. index 2 gives "2". Any other id gives
     * "". If no spinner is registered under PWM_TYPE_ID, that id also yields "".
     */
    public String getInputText(String id) {
        String inputdata = "";
        if (PWM_DUTY_CYCLE_ID.equals(id)) {
            inputdata = pwm_sczkb_et.getText().toString();
        }
        if (PWM_FREQUENCY_ID.equals(id)) {
            inputdata = pwm_scpv_et.getText().toString();
        }

        if (PWM_VOLTAGE_ID.equals(id)) {
            DropDownListView sp = (DropDownListView) SpCtrlMap.get(PWM_VOLTAGE_ID);
            inputdata = sp.getSelectIndex() + "";
        }
        if (PWM_TYPE_ID.equals(id)) {
            DropDownListView sp = (DropDownListView) SpCtrlMap.get(PWM_TYPE_ID);
            if (sp != null)
                inputdata = sp.getSelectIndex() + "";
        }

        return inputdata;
    }

    /**
     * 根据位设置值的
     * 
     * @param uiData
     */
    public void getUIText(UIShowData uiData) {
        // An empty request vector returns without posting anything back to the service.
        int itemcount = uiData.getVectorValue().size();
        if (itemcount <= 0)
            return;
        UIReturnData returnData = new UIReturnData();
        Vector<String> list = new Vector<String>();
        // Each vector entry is one request and produces one entry in the reply, in the same order;
        // the type and label are copied from the request.
        for (int i = 0; i < itemcount; i++) {

            String string = uiData.getVectorValue().get(i);
            int index = string.indexOf('|');// ,为分割位，而没有|,为一个字节设值的
            String strData = "";

            // Without '|', the entry is a comma list of ids and their values are joined by commas,
            // e.g. "PWM_Duty_Cycle_ID,PWM_Frequency_ID" with fields 50 and 1000 gives "50,1000".
            if (index < 0) {
                returnData.setType(uiData.getType());
                returnData.setLabel(uiData.getLabel());

                String[] iditems = string.split(",");
                for (int j = 0; j < iditems.length; j++) {
                    String id_ = iditems[j];
                    String value_ = getInputText(id_);
                    if (j > 0)
                        strData += ",";
                    strData += value_;
                }
                list.add(strData);
            } else {
                returnData.setType(uiData.getType());
                returnData.setLabel(uiData.getLabel());

                // OR the byte values of every id into the accumulated result
                String[] iditems = string.split("\\|");
                for (int j = 0; j < iditems.length; j++) {
                    String id_ = iditems[j];
                    String value_ = getInputText(id_);
                    String[] valueStrings = strData.split(",");
                    String[] valueStrings2 = value_.split(",");
                    byte[] bytes1 = ParseUtils.hexStringsToBytes(valueStrings);
                    byte[] bytes2 = ParseUtils.hexStringsToBytes(valueStrings2);
                    int currentLength = bytes1.length >= bytes2.length ? bytes1.length : bytes2.length;
                    bytes1 = Arrays.copyOf(bytes1, currentLength);
                    strData = "";
                    for (int k = 0; k < currentLength; k++) {
                        bytes1[k] = (byte) (bytes1[k] | (k < bytes2.length ? bytes2[k] : 0));
                        // Bytes are written as lowercase hex without a leading zero, so 0x0A
                        // becomes "a" and 0x05 becomes "5".
                        String hex = Integer.toHexString(bytes1[k] & 0xFF);
                        if (k == 0)
                            strData += hex;
                        else
                            strData += ("," + hex);
                    }
                }
                list.add(strData);
            }
        }
        returnData.setVectorValue(list);
        // The reply carries one string per request entry, so the service can match answers by
        // position.
        msgService.postUiData(returnData);

    }

    /**
     * Forwards every service UI update to UpdateUI.
     */
    private UIUpdateListener updateUIListener = new UIUpdateListener() {
        @Override
        public void onUpdateUI(UIShowData uiData) {
            UpdateUI(uiData);
        }
    };

    /**
     * Writes each value into the TextView registered under its stream id. Ids with no view, or a
     * view that is not a TextView, are skipped. It touches views, so updateRealTimeInfo calls it
     * through runOnUiThread.
     */
    public void UpdateDSCtrl(List<IDAndValue> IDandValueList) {
        for (IDAndValue idAndValue : IDandValueList) {
            String id = idAndValue.getStrID();
            String value = idAndValue.getStrValue();

            View ctrl = DSCtrlMap.get(id);
            if (ctrl instanceof TextView) {
                TextView StateTextView = (TextView) ctrl;
                StateTextView.setText(value);
            }
        }
    }

    /**
     * REALTIME_STATE vectors are [id, priority, flag]. correct is 0 only when the flag is exactly
     * "TRUE", otherwise 1, e.g. ["S1","2","TRUE"] gives correct 0 and priority 2. A non-integer
     * priority throws NumberFormatException. CTRL_STATE carries a comma list of ids to enable at
     * index 0 and ids to disable at index 1. A null uiData is ignored.
     */
    public void UpdateUI(UIShowData uiData) {
        if (uiData != null) {
            if (uiData.getType() == UIShowDataType.REALTIME_STATE) {
                String id = uiData.getVectorValue().get(0);
                int correct = !"TRUE".equals(uiData.getVectorValue().get(2)) ? 1 : 0;
                int priority = Integer.parseInt(uiData.getVectorValue().get(1));
                RealTimeStateInfo info = new RealTimeStateInfo(correct, priority, id);
                realTimeStateCtrlAdapter.updateStateInfo(info);
            } else if (uiData.getType() == UIShowDataType.CLEAR_REALTIME_STATE) {
                realTimeStateCtrlAdapter.clear();
            } else if (uiData.getType() == UIShowDataType.CTRL_STATE) {
                List<String> valueList = uiData.getVectorValue();
                updateCtrlState(valueList.get(0), true);
                updateCtrlState(valueList.get(1), false);
            }
        }
    }

    /**
     * bind service
     */
    public void bindAnalyseService() {
        Intent intent = new Intent(this, AnalyseService.class);
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    /**
     * Calls the native "stopCallProtocol" entry with four zero bytes and discards the result
     * buffer; both stopTest and onDestroy use it.
     */
    public void callStopCallProtocol() {
        byte[] inputBuffer = new byte[4];
        ByteArray metabuffer = new ByteArray();
        ProtocolJNI.callInterface("stopCallProtocol", inputBuffer, metabuffer);
    }

    /**
     * Has the same name as Activity.findViewById but takes no arguments. It must run after
     * setContentView. It expects MainUiConfig entries for "UreaPump_image_ctrl", the duty,
     * frequency and voltage inputs, and both data-stream ids; a missing entry leads to a
     * NullPointerException.
     */
    public void findViewById() {
        sersor_start_test = (Button) findViewById(R.id.sersor_start_test);
        sersor_start_test.setOnClickListener(this);
        buttonCtrlMap.put(SENSOR_START_TEST_ID, sersor_start_test);

        sersor_stop_test = (Button) findViewById(R.id.sersor_stop_test);
        sersor_stop_test.setOnClickListener(this);
        buttonCtrlMap.put(SENSOR_STOP_TEST_ID, sersor_stop_test);

        UreaPump_real_time = (RealTimeStateView) findViewById(R.id.UreaPump_real_time);
        realTimeStateCtrlAdapter = new RealTimeStateCtrlAdapter(this, UreaPump_real_time);
        UreaPump_real_time.setAdapter(realTimeStateCtrlAdapter);

        wendu_tv_notice = (TextView) findViewById(R.id.wendu_tv_notice);
        CtrlBindInfo imgCtrlInfo = MainUiConfig.CTRLBindInfoMAP.get("UreaPump_image_ctrl");
        wendu_tv_notice.setText(imgCtrlInfo.getCaption());
        wendu_iv = (ImageView) findViewById(R.id.wendu_iv);

        ll_wendu = (LinearLayout) findViewById(R.id.ll_wendu);
        // Opens the image configured for the currently selected voltage option, if the file exists
        // under the active-type directory. Any exception, such as a selection index outside the
        // option list, is printed and the tap does nothing.
        ll_wendu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> strings = new ArrayList<String>();

                    InputBindInfo inputBindInfo = MainUiConfig.inputBindInfoMAP.get(PWM_VOLTAGE_ID);
                    SelectControl selectControl = inputBindInfo.getSelectControlList().get(pmw_scdy_sp.getSelectIndex());

                    if (!CommonUtils2.isBlank(selectControl.getImgPath())) {
                        File newPicFile = new File(DiagnosticStorage.getCanActiveTypeDir() + selectControl.getImgPath());
                        if (newPicFile.exists()) {
                            strings.add(newPicFile.getAbsolutePath());
                            imageBrower(0, strings);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        PWM_sczkb_checkbox = (CheckBox) findViewById(R.id.PWM_sczkb_checkbox);
        pwm_sczkb_et = (EditText) findViewById(R.id.pwm_sczkb_et);
        PWM_scpl_checkbox = (CheckBox) findViewById(R.id.PWM_scpl_checkbox);
        pwm_scpv_et = (EditText) findViewById(R.id.pwm_scpv_et);
        addsubview = (AddSubView) findViewById(R.id.addsubview);
        // Applies a stepped value to whichever PWM checkbox is checked and sends it at once, type
        // "0" for duty cycle and "1" for frequency. The checkbox listeners below uncheck the other
        // box, so normally at most one branch runs.
        addsubview.setUpdateSelectCallBack(new UpdateSelectCallBack() {

            @Override
            public void updateCurrSelect(String value) {
                if (PWM_sczkb_checkbox.isChecked()) {
                    pwm_sczkb_et.setText(value);
                    setPMWParamter("0", value);
                }
                if (PWM_scpl_checkbox.isChecked()) {
                    pwm_scpv_et.setText(value);
                    setPMWParamter("1", value);
                }
            }
        });

        InputBindInfo inputBindInfo = MainUiConfig.inputBindInfoMAP.get(PWM_DUTY_CYCLE_ID);
        PWM_sczkb_checkbox.setText(inputBindInfo.getCaption() + "(" + inputBindInfo.getUnit() + ")");
        CheckCtrlMap.put(PWM_DUTY_CYCLE_ID, PWM_sczkb_checkbox);
        // Checking the duty box unchecks the frequency box. That fires the frequency listener
        // first, which calls changeInit(null, ...), so the duty gear list passed afterwards is the
        // one that remains. Unchecking passes a null gear list with the current text.
        PWM_sczkb_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PWM_scpl_checkbox.setChecked(false);
                    addsubview.changeInit(PWM_DUTY_CYCLE_ID_ed, pwm_sczkb_et.getText().toString());
                } else {
                    addsubview.changeInit(null, pwm_sczkb_et.getText().toString());
                }
            }
        });

        inputBindInfo = MainUiConfig.inputBindInfoMAP.get(PWM_FREQUENCY_ID);
        PWM_scpl_checkbox.setText(inputBindInfo.getCaption() + "(" + inputBindInfo.getUnit() + ")");
        CheckCtrlMap.put(PWM_FREQUENCY_ID, PWM_scpl_checkbox);
        // Mirror of the duty-cycle listener: checking frequency unchecks duty, and the frequency
        // gear list is applied last.
        PWM_scpl_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PWM_sczkb_checkbox.setChecked(false);
                    addsubview.changeInit(PWM_FREQUENCY_ID_ed, pwm_scpv_et.getText().toString());
                } else {
                    addsubview.changeInit(null, pwm_scpv_et.getText().toString());
                }
            }
        });

        pwm_gddy_ds_caption = (TextView) findViewById(R.id.pwm_gddy_ds_caption);
        pwm_gddy_ds_value = (TextView) findViewById(R.id.pwm_gddy_ds_value);
        pwm_gddy_ds_unit = (TextView) findViewById(R.id.pwm_gddy_ds_unit);
        pwm_gddl_ds_caption = (TextView) findViewById(R.id.pwm_gddl_ds_caption);
        pwm_gddl_ds_value = (TextView) findViewById(R.id.pwm_gddl_ds_value);
        pwm_gddl_ds_unit = (TextView) findViewById(R.id.pwm_gddl_ds_unit);

        // If the stream binding exists and the registry knows its numeric code, the caption and
        // unit are filled in and "--" is shown until the first stream update. A non-numeric id
        // throws NumberFormatException.
        if (MainUiConfig.DSBindInfoMAP.get(PWM_VOLTAGE_DS_ID) != null) {
            String id = MainUiConfig.DSBindInfoMAP.get(PWM_VOLTAGE_DS_ID).getDs_id();
            if (id != null) {
                DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(id));
                if (info != null) {
                    pwm_gddy_ds_caption.setText(info.getStrCaption());
                    pwm_gddy_ds_unit.setText(info.getStrUnit());
                    pwm_gddy_ds_value.setText("--");
                }

            }
        }
        // Called even when the block above found nothing, so a DSBindInfoMAP entry for this id
        // must exist.
        handlerDSMap(PWM_VOLTAGE_DS_ID, pwm_gddy_ds_value);

        if (MainUiConfig.DSBindInfoMAP.get(PWM_GALVANIC_DS_ID) != null) {
            String id = MainUiConfig.DSBindInfoMAP.get(PWM_GALVANIC_DS_ID).getDs_id();
            if (id != null) {
                DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(id));
                if (info != null) {
                    pwm_gddl_ds_caption.setText(info.getStrCaption());
                    pwm_gddl_ds_unit.setText(info.getStrUnit());
                    pwm_gddl_ds_value.setText("--");
                }
            }
        }
        handlerDSMap(PWM_GALVANIC_DS_ID, pwm_gddl_ds_value);

        pmw_scdy_caption = (TextView) findViewById(R.id.pmw_scdy_caption);
        pmw_scdy_sp = (DropDownListView) findViewById(R.id.pmw_scdy_sp);
        pwm_sulx_caption = (TextView) findViewById(R.id.pwm_sulx_caption);
        pwm_sulx_sp = (DropDownListView) findViewById(R.id.pwm_sulx_sp);

        // Only the voltage spinner goes through handlerSPMap and into SpCtrlMap. Its option
        // callback resets the duty and frequency controls.
        inputBindInfo = MainUiConfig.inputBindInfoMAP.get(PWM_VOLTAGE_ID);
        pmw_scdy_caption.setText(inputBindInfo.getCaption());
        handlerSPMap(PWM_VOLTAGE_ID, pmw_scdy_sp, inputBindInfo);

    }

    public void handlerDSMap(String id, View v) {
        // Uses the stream id as the key so that IDAndValue ids from UPDATE_DS_WAVE messages find
        // this view.
        String ctrlId = MainUiConfig.DSBindInfoMAP.get(id).getDs_id();
        DSCtrlMap.put(ctrlId, v);
    }

    /**
     * Builds the spinner items from one of three sources, in this order: a comma gear list, a gear
     * range, or the select-control list. Only in the last case is an option callback attached.
     * Views that are not DropDownListView are neither filled nor registered.
     */
    public void handlerSPMap(String id, View v, final InputBindInfo inputBindInfo) {
        if (v instanceof DropDownListView) {
            final DropDownListView sp = (DropDownListView) v;
            ArrayList<String> itemData = new ArrayList<String>();
            boolean isNumber = inputBindInfo.isNumber();
            // Gear list "12,24" with a numeric input and unit "V" gives items "12V" and "24V";
            // non-numeric inputs keep the raw strings.
            if (inputBindInfo.getGear() != null) {
                String gars[] = inputBindInfo.getGear().split(",");
                for (String str : gars) {
                    if (isNumber)
                        itemData.add(str + inputBindInfo.getUnit());
                    else
                        itemData.add(str);
                }
            } else if (inputBindInfo.getGearRange() != null) {
                // The range reads as min,max,step,default. For example, "0,10,5,5" with unit "%"
                // sets the default to "5" and yields "0%", "5%" and "10%", including max when the
                // steps land on it. The string must have at least four integer fields.
                String gearDatas[] = inputBindInfo.getGearRange().split(",");
                inputBindInfo.setDefalut(gearDatas[3]);
                int min = Integer.parseInt(gearDatas[0]);
                int max = Integer.parseInt(gearDatas[1]);
                int sep = Integer.parseInt(gearDatas[2]);
                while (min <= max) {
                    itemData.add(min + inputBindInfo.getUnit());
                    min += sep;
                }
            } else {
                // On option change, each listed duty or frequency control gets its checkbox
                // unchecked and enabled unless marked disabled, its edit field set to the default,
                // and its gear data stored. A gear range is stored as its raw comma fields, not
                // expanded into steps.
                sp.setSpinnerSelectCallBack(new SpinnerSelectCallBack() {

                    @Override
                    public void updateSelectData(String groupCaption, List<Control> list) {
                        if (list != null) {
                            for (Control control : list) {
                                if (PWM_DUTY_CYCLE_ID.equals(control.getID())) {
                                    PWM_sczkb_checkbox.setChecked(false);
                                    PWM_sczkb_checkbox.setEnabled(!control.isDisable());
                                    pwm_sczkb_et.setText(control.getDefalut());
                                    PWM_DUTY_CYCLE_ID_de = control.getDefalut();
                                    ArrayList<String> temp = new ArrayList<String>();
                                    if (control.getGear() != null) {
                                        String gars[] = control.getGear().split(",");
                                        for (String str : gars) {
                                            temp.add(str);
                                        }
                                        PWM_DUTY_CYCLE_ID_ed = temp;
                                    } else if (control.getGearRange() != null) {
                                        String gars[] = control.getGearRange().split(",");
                                        for (String str : gars) {
                                            temp.add(str);
                                        }
                                        PWM_DUTY_CYCLE_ID_ed = temp;
                                    } else {
                                        PWM_DUTY_CYCLE_ID_ed = null;
                                    }
                                } else if (PWM_FREQUENCY_ID.equals(control.getID())) {
                                    PWM_scpl_checkbox.setChecked(false);
                                    PWM_scpl_checkbox.setEnabled(!control.isDisable());
                                    pwm_scpv_et.setText(control.getDefalut());
                                    PWM_FREQUENCY_ID_de = control.getDefalut();
                                    ArrayList<String> temp = new ArrayList<String>();
                                    if (control.getGear() != null) {
                                        String gars[] = control.getGear().split(",");
                                        for (String str : gars) {
                                            temp.add(str);
                                        }
                                        PWM_FREQUENCY_ID_ed = temp;
                                    } else if (control.getGearRange() != null) {
                                        String gars[] = control.getGearRange().split(",");
                                        for (String str : gars) {
                                            temp.add(str);
                                        }
                                        PWM_FREQUENCY_ID_ed = temp;
                                    } else {
                                        PWM_FREQUENCY_ID_ed = null;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void setChecked(String caption, boolean isChecked) {
                    }

                    @Override
                    public void updateSelectImg(SelectControl selectControl) {
                        if (!CommonUtils2.isBlank(selectControl.getImgPath())) {
                            File newPicFile = new File(DiagnosticStorage.getCanActiveTypeDir() + selectControl.getImgPath());
                            if (newPicFile.exists()) {
                                if(wendu_iv != null) {
                                    ImageLoader.getInstance().displayImage("file://" + newPicFile.getAbsolutePath(), wendu_iv, options, new SimpleImageLoadingListener() {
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
                                                                      Bitmap loadedImage) {
                                        }
                                    });
                                }

                            }
                        }
                    }
                });
                // Items use each option's value, with the unit appended for numeric inputs. Their
                // order matches getSelectControlList, which lets the selected index be used
                // directly to look up the option elsewhere.
                for (SelectControl selectControl : inputBindInfo.getSelectControlList()) {
                    if (isNumber)
                        itemData.add(selectControl.getValue() + inputBindInfo.getUnit());
                    else
                        itemData.add(selectControl.getValue());
                }
            }
            // Items are set and the spinner is registered last, after the source-specific setup.
            sp.setItemsData(itemData, inputBindInfo);
            SpCtrlMap.put(id, v);
        }
    }

    /**
     * currentSystem must be non-null; ">" separators become "/", e.g. "Engine>SCR" shows as
     * "Engine/SCR". It hides the generic title layout and shows the urea-pump one instead.
     */
    private void initTitleBar() {
        super.initTitleBarLeftButton();
        this.initTitleBarRightButton();
        TextView title = (TextView) findViewById(R.id.title_text);

        title.setText(currentSystem.replace(">", "/"));
        findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
        findViewById(R.id.ureapump_title).setVisibility(View.VISIBLE);
    }

    /**
     * Both test buttons start disabled and are recorded in disableList, so a later "Control_Reset"
     * from the service enables them. The list is cleared first so no stale views are reset.
     */
    public void initControl() {
        disableList.clear();

        sersor_start_test.setEnabled(false);
        disableList.add(sersor_start_test);

        sersor_stop_test.setEnabled(false);
        disableList.add(sersor_stop_test);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the two test buttons register this activity as their click
        // listener.
        int viewId = v.getId();
        if (viewId == R.id.sersor_start_test) {
            startTest();
        } else if (viewId == R.id.sersor_stop_test) {
            stopTest();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById runs, and the intent extras must be read
        // before initTitleBar uses currentSystem.
        setContentView(R.layout.meter_value_layout);
        // get the function
        quitFunction = getIntent().getStringExtra("QuitFuntion");
        currentSystem = getIntent().getStringExtra("SystemCaption");

        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

        initTitleBar();
        findViewById();
        initControl();
        // The real-time listener is registered and the service bound only after every view and map
        // exists, because their callbacks write to those views.
        BaseApplication.getDataService().registerUpdateRealTimeListener(this);
        bindAnalyseService();
    }

    @Override
    protected void onDestroy() {
        // Stops the native protocol, unregisters the data listener, and queues the quit unit only
        // if the service is connected and the unit exists. Unbinding comes last so the quit unit
        // is queued while the binding still holds.
        super.onDestroy();
        callStopCallProtocol();
        BaseApplication.getDataService().unregisterUpdateRealTimeListener();
        if (quitFunction != null) {
            FunctionUnit unit = XmlModelRegistry.findFunctionUnit(quitFunction);
            if (unit != null && msgService != null)
                msgService.enqueueUnit(unit);
        }
        unbindService(conn);
    }

    /**
     * 设置PWM流程参数
     * 
     * @param type
     *            所需改变的参数类型，0占空比变化值或1，则为频率变化值
     * @param value
     *            变化的值
     */
    public void setPMWParamter(String type, String value) {
        // Buffer layout: bytes 0-3 hold unit id 1 as little-endian; bytes 4-7 hold the
        // little-endian length count, which is the payload plus one; from byte 8 come the payload
        // bytes and a terminating zero. The rest of the 25600-byte buffer stays zero.
        byte[] inputBuffer = new byte[100 * 256];

        byte[] uint_id = new byte[4];
        uint_id[0] = (byte) (1 & 0xff);
        uint_id[1] = (byte) (0 & 0xff);
        uint_id[2] = (byte) (0 & 0xff);
        uint_id[3] = (byte) (0 & 0xff);
        System.arraycopy(uint_id, 0, inputBuffer, 0, uint_id.length);

        // For example, type "0" and value "50" make "0,50", which is 4 bytes, so count is 5 and
        // bytes 8-12 are '0', ',', '5', '0', 0. getBytes uses the platform default charset.
        byte[] realcal = (type + "," + value).getBytes();

        int count = realcal.length + 1;
        byte[] datacount = new byte[4];
        datacount[0] = (byte) (count & 0xff);
        datacount[1] = (byte) ((count & 0xff00) >> 8);
        datacount[2] = (byte) ((count & 0xff0000) >> 16);
        datacount[3] = (byte) ((count & 0xff000000) >> 24);
        System.arraycopy(datacount, 0, inputBuffer, uint_id.length, datacount.length);

        byte[] inputData = new byte[count];
        System.arraycopy(realcal, 0, inputData, 0, count - 1);
        inputData[count - 1] = 0;

        // The payload plus its zero must fit in the buffer after the 8-byte header, or arraycopy
        // throws IndexOutOfBoundsException.
        System.arraycopy(inputData, 0, inputBuffer, 4 + uint_id.length, count);

        ByteArray metabuffer = new ByteArray();
        ProtocolJNI.callInterface("setPWMParmer", inputBuffer, metabuffer);

    }

    /**
     * 停止测试功能
     */
    public void stopTest() {
        // 测试功能函数
        callStopCallProtocol();
        // Runs after the native stop. msgService must already be connected, and the
        // "Sensor_Stop_Test" unit is queued only if the registry has it.
        FunctionUnit unit = XmlModelRegistry.findFunctionUnit("Sensor_Stop_Test");
        if (unit != null)
            msgService.enqueueUnit(unit);
    }

    /**
     * 启动测试功能
     */
    public void startTest() {
        // Indirection through the configured function map, keyed by "PWM_Function".
        handleFunction("PWM_Function");
    }

    public void handleFunction(String ctlId) {
        // The control id is mapped to a function name from the configuration. The start button is
        // disabled before the unit is queued, and the unit is queued only when the registry
        // resolves the name.
        String inputFunction = MainUiConfig.ItemFunctionMap.get(ctlId);
        // 设置禁能
        setdisableControllist(ctlId);

        FunctionUnit inputUnit = XmlModelRegistry.findFunctionUnit(inputFunction);
        if (inputUnit != null) {
            msgService.enqueueUnit(inputUnit);
        }
    }

    public void setdisableControllist(String id) {
        // Replaces disableList with the start button alone, so a later "Control_Reset" re-enables
        // only that button.
        disableList.clear();
        sersor_start_test.setEnabled(false);
        disableList.add(sersor_start_test);
    }

    @Override
    public void updateRealTimeInfo(int id, byte[] data, int length) {
        // Parsing runs on the calling thread, and only view updates are posted to the UI thread.
        // The parsed lists are final locals so the posted Runnables can capture them. Other ids
        // are ignored.
        switch (id) {
        case UPDATE_DS_WAVE:
            ProtocolData protocolData = new ProtocolData(data);
            ProtocolDataIDAndValue protocolDataIDAndValue = new ProtocolDataIDAndValue();
            IdValueParser.parseIdValues(protocolData.getBody(), protocolDataIDAndValue);
            final List<IDAndValue> IDandValueList = protocolDataIDAndValue.GetDatas();
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpdateDSCtrl(IDandValueList);
                }
            });

            break;
        case UPDATE_REALTIME_STATE:
            protocolData = new ProtocolData(data);
            final List<RealTimeStateInfo> listItems = new ArrayList<RealTimeStateInfo>();
            ParseProtocolDataToRealTimeState.Format(protocolData.getBody(), listItems, AppUtils.getContext());
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    realTimeStateCtrlAdapter.updateSateInfos(listItems);
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * caption must be non-null; an empty string does nothing. Ids are comma-separated.
     * "Control_Reset" re-enables every view in disableList and empties it, whatever the enable
     * flag is. Any other id sets the enabled state of the first view found in the button, checkbox
     * or spinner map, and unknown ids are skipped.
     */
    public void updateCtrlState(String caption, boolean enable) {
        if (caption.isEmpty()) {
            return;
        }
        String[] ids = caption.split(",");
        if (ids != null && ids.length > 0) {
            for (String id : ids) {
                if ("Control_Reset".equals(id)) {
                    if (disableList.size() > 0) {
                        for (View view : disableList) {
                            view.setEnabled(true);
                        }
                    }
                    disableList.clear();
                } else {
                    View view0 = buttonCtrlMap.get(id);
                    if (view0 != null) {
                        view0.setEnabled(enable);
                    } else {
                        view0 = CheckCtrlMap.get(id);
                        if (view0 != null) {
                            view0.setEnabled(enable);
                        } else {
                            view0 = SpCtrlMap.get(id);
                            if (view0 != null) {
                                view0.setEnabled(enable);
                            }
                        }
                    }
                }
            }
        }
    }

}
