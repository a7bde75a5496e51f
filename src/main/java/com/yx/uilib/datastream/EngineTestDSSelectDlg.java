/*
 * Shows the data streams passed in as "ALLDS" in a grid and pre-checks those that an
 * EnginePerformance.xml config names. initdata sets up the count handler and starts a background
 * task. The task parses the config off the UI thread, then on the UI thread marks matching streams
 * in the XmlModelRegistry stream map, drops non-numeric streams from the list and builds the
 * adapter. The adapter reports its own checked count through message 100, and the handler adds the
 * preset count. The confirm button opens EngineTestConditionDialog with request 1000, and a 200
 * result launches EngineDSRecordDlg with the selected IDs. onDestroy clears the flags this screen
 * set on the registry's DataStreamInfo objects.
 */
package com.yx.uilib.datastream;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xmlio.EnginePerformanceXmlParser;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.datastream.EnginePerformanceEntity;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.EngineDSTooMuchAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.EngineTestConditionDialog;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 发动机性能测试的数据流选择界面，按发动机性能配置文件预先选中数据流。
 */
public class EngineTestDSSelectDlg extends BaseActivity implements View.OnClickListener {
    /**
     * Holds stream IDs as numeric strings, each parsed with Integer.parseInt as a key into
     * XmlModelRegistry.getStreamInfos(). initdata replaces it with the "ALLDS" extra.
     */
    public ArrayList<String> adapterDataList = new ArrayList<String>();
    public EngineDSTooMuchAdapter adapter;
    private GridView entest_ds_select;                  //数据流ID和数据流名称列表
    private TextView engine_ds_counts;                  //选择数据流计数提示信息
    private Button btn_ds_sure;                         //确定按钮
    /**
     * Stays null when the config file does not exist; onPostExecute then returns before any
     * adapter is created.
     */
    private EnginePerformanceEntity enPerEntity;        //查询到的发动机性能测试配置文件
    public String strSetLabel;                          //分组设置标记类型                        
    private Handler handler;
    private String strFunctionID;                       //当前选择的系统
    /**
     * Reset to 0 each time the task finishes, then added to the adapter's own checked count
     * wherever the total is shown.
     */
    private int datastreamcounts=0;                     //默认选中的数据流计数
    

    private void initSystemPath() {
        // The breadcrumb title is built only when a current page name is known; otherwise only the
        // plain title text is set.
        if (DiagnosticStorage.currentPageName != null) {
            initTitle(DiagnosticStorage.currentPageName + ">" + getResources().getString(R.string.Ds_choose_list) + ">" +getResources().getString(R.string.engine_test));
            titleLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initTitle() {
        initTitleBarLeftButton();
        initTitleBarRightButton();
        initSystemPath();
        TextView tv_text=(TextView) findViewById(R.id.title_text);
        tv_text.setText(getResources().getString(R.string.engine_test));
    }

    //初始化试图ID
    private void initView() {
        entest_ds_select=(GridView)findViewById(R.id.entest_ds_select);
        engine_ds_counts=(TextView)findViewById(R.id.engine_ds_counts);
        btn_ds_sure=(Button)findViewById(R.id.btn_ds_sure);
        btn_ds_sure.setOnClickListener(this);
    }

    //初始化传入的数据流的数据
    private void initdata() {
        Intent intent=getIntent();
        adapterDataList= (ArrayList<String>) intent.getSerializableExtra("ALLDS");
        strSetLabel = intent.getStringExtra("UseLabel");
        strFunctionID = intent.getStringExtra("FunctionID");
        // Created in onCreate on the main thread, so the adapter's count messages are handled on
        // the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    // The total shown is the adapter count plus the preset count: 3 checked with 2
                    // preset shows 5, while 19 with 2 preset gives 21.
                    int checkedCount = (Integer) msg.obj;
                    engine_ds_counts.setText("" + (checkedCount + datastreamcounts));//发动机测试计算
                    // The shown total decides the button: visible for 1 to 20, hidden
                    // for 0 or 21 and more.
                    if ((checkedCount + datastreamcounts) > 0 && (checkedCount + datastreamcounts) < 21)
                        btn_ds_sure.setVisibility(View.VISIBLE);
                    else
                        btn_ds_sure.setVisibility(View.GONE);
                }
            }
        };

        // Started last, after the views, the handler and the list exist, because onPostExecute
        // uses all of them.
        new InDSPerformanceTask().execute();
    }
    
    /**后台解析发动机性能配置文件，并预先选中其中指定的数据流*/
    class InDSPerformanceTask extends AsyncTask<Void, Void, Boolean> {
        private Dialog waitDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            WaitDlg.Builder builder = new WaitDlg.Builder(EngineTestDSSelectDlg.this);
            builder.setTitle(R.string.str_information).setMessage(R.string.parse_dsperformance_wait);
            waitDialog = builder.create();
            waitDialog.setOwnerActivity(EngineTestDSSelectDlg.this);
            waitDialog.setCancelable(false);
            waitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The config is looked up only in the active CAN type directory, under the fixed name
            // EnginePerformance.xml.
            String path = (appContext).getCANActiveType_path() + "/EnginePerformance.xml";
            File f =new File(path);
            if(f.exists()){//系统下面的
                // The parser reads the path returned by copyToTempXml, not the original file.
                path = FileUtil.copyToTempXml(path);
                EnginePerformanceXmlParser parser = new EnginePerformanceXmlParser();
                enPerEntity = parser.parseEnginePerformance(path);
            }
            // The result is true in every case and onPostExecute does not read it; success is
            // judged by whether enPerEntity is null.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            datastreamcounts=0;

            // Without a config the wait dialog closes but no adapter is set, so the grid stays
            // empty.
            if (enPerEntity==null){
                waitDialog.dismiss();
                return;
            }

			//通过过滤框中的数据流名字串去xml中查找相同的数据流，同时设置选中状态，便于录制。
            for(Iterator<String> dId = adapterDataList.iterator(); dId.hasNext();) {
            	String dataId = dId.next();

                DataStreamInfo dataStreamInfo = XmlModelRegistry.getStreamInfos().get(Integer.parseInt(dataId));
                if (dataStreamInfo.isBNumericTypes()) {
	                // A stream is counted once, however many of the speed ID and caption
	                // filters it matches.
	                boolean matched = false;
	                // A stream is preselected when its strID equals the config's degree ID or
	                // speed ID; each ID is null-checked first.
	                if((enPerEntity.getDegreeID()!=null && enPerEntity.getDegreeID().equals(dataStreamInfo.getStrID()))
	                        || (enPerEntity.getSpeedID()!=null &&  enPerEntity.getSpeedID().equals(dataStreamInfo.getStrID()))){
	                    dataStreamInfo.setEngineSelect(true);
	                    dataStreamInfo.setForRecodIsCheck(true);
	                    datastreamcounts ++;
	                    matched = true;
	                    LogUtil.debug("engtest", "datastreamcounts11 "+datastreamcounts);
	                }
	                // Each config filter is a caption substring, so a filter "Speed" would match
	                // captions "Engine Speed" and "Speed Limit".
	                for (String filterIem : enPerEntity.getDsSelectList()) {
	                	if(dataStreamInfo !=null && dataStreamInfo.getStrCaption().contains(filterIem)){
	                        dataStreamInfo.setEngineSelect(true);
	                        dataStreamInfo.setForRecodIsCheck(true);
	                        if (!matched) datastreamcounts ++;
	                        matched = true;
	                        LogUtil.debug("engtest", "datastreamcounts22 "+datastreamcounts);
	                	}
	                }
                } else {
                	// Non-numeric streams are removed from the list, so the grid offers only
                	// numeric streams.
                	dId.remove();
                }
            }

            // The adapter gets the handler to send its checked counts and is told the preset count
            // through setAccount.
            adapter=new EngineDSTooMuchAdapter(EngineTestDSSelectDlg.this, handler,adapterDataList,enPerEntity);
            adapter.setAccount(datastreamcounts);
            entest_ds_select.setAdapter(adapter);
            // Shows the preset count at once; the confirm button's visibility changes only when
            // the handler receives a message.
            engine_ds_counts.setText(""+datastreamcounts);
            waitDialog.dismiss();
        }
    }

    //清除初始化默认选择的数据流的选中状态
    private void clearCheckState() {
		// Resets both flags on every numeric stream still in the list and drops non-numeric
		// entries, as the task does.
		for (Iterator<String> i = adapterDataList.iterator(); i.hasNext(); ) {
			DataStreamInfo info = XmlModelRegistry.getStreamInfos().get(Integer.parseInt(i.next()));
			if (info.isBNumericTypes()) {
				if (info.isEngineSelect()) {
					info.setEngineSelect(false); // 本次发动机选中
				}
				if (info.isForRecodIsCheck()) {
					info.setForRecodIsCheck(false);//数据流录制选中
				}
			} else {
				i.remove();
			}
		}
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enginetest_ds_choose);
        initTitle();
        initView();
        initdata();

        // The activity log entry is sent only when the data service has a log handler.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS
                    , CreateActLogUtils.createActLog("1075", getResources().getString(R.string.Ds_choose_list))));
        }
    }

    private void recordDataStream() {
        Intent intent = new Intent(EngineTestDSSelectDlg.this, EngineDSRecordDlg.class);    //录制数据流
        intent.putExtra("UseLabel",strSetLabel);
        intent.putExtra("FunctionID",strFunctionID);
        // The selected IDs come from the adapter, together with the parsed config entity and the
        // label and function ID received at start.
        intent.putStringArrayListExtra("DSIDS",adapter.getSeldsIDS());
        intent.putExtra("ENTITY", enPerEntity);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code used in onClick, together with result code 200, goes on to
        // recording; any other result just returns to this screen.
        if (requestCode == 1000 && resultCode == 200) {
            //测试条件对话框返回后录制数据流
            recordDataStream();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ds_sure) {
            // The config's speed ID is passed to the condition dialog as "optionDsId".
            String speedID = enPerEntity.getSpeedID();
            Intent intent = new Intent();
            intent.putExtra("optionDsId", speedID);
            intent.setClass(context, EngineTestConditionDialog.class);
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so flags set here do not stay on the registry's stream objects
        // after this screen closes.
        clearCheckState();
    }
}
