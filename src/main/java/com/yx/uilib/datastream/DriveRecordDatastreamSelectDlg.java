/*
 * Lets the user pick up to 20 data streams for a drive record from all streams in the registry;
 * when type is 0, the condition streams passed in start ticked. A Handler receives count messages
 * (what 1002), shows the running total and enables the show button only for 1 to 20 selections;
 * the same handler is given to the grid adapter. The chosen ids are then passed, with the incoming
 * extras, to the filtered data stream screen.
 */
package com.yx.uilib.datastream;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DriverecordDsAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于选择驾驶记录功能数据流
 */
public class DriveRecordDatastreamSelectDlg extends BaseActivity implements View.OnClickListener{
	private Button  show_datastream,return_step;
	private CheckBox ds_checkbox;
	private GridView gridview_ds;
	private TextView ds_counts;
	/**
	 * onClick toggles on this flag rather than on the checkbox's own state.
	 */
	private boolean select_all = false;
	/**
	 * Number of pre-ticked condition streams; the handler adds it to every count it receives.
	 */
	private int selCounts = 0;
	private Handler handler;
	private LinearLayout ll_all_ds;
	private String strLabel;
	private String strFunctionID;
	private String strDTCFunctionID;
	private int type;
	private ArrayList<String> dtcIDS;
	private ArrayList<String> dsIDS;
	private ArrayList<String> condsIDS= new ArrayList<String>();
	private String sysPath;
	/**
	 * Appends this screen's label to the incoming path and shows it in the title only when
	 * currentPageName is set.
	 */
	private void initSystemPath() {
		if(DiagnosticStorage.currentPageName != null){
			sysPath+=(">"+getResources().getString(R.string.sel_recorde_ds));
			initTitle(DiagnosticStorage.currentPageName + ">" + sysPath);
			titleLinearLayout.setVisibility(View.VISIBLE);
		}
	}
	private void initTitleView(){
		initTitleBarLeftButton();
		initTitleBarRightButton();
		initSystemPath();
	}
	private List<DataStreamInfo> dsInfoList;
	private DriverecordDsAdapter driverecordDsAdapter;
	/**
	 * 初始化选择数据流的适配器
	 */
	private void initView() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// arg1 holds the count beyond the preselected streams: with 3 conditions and arg1
				// 2, the label shows 5 and the button is enabled, while a total of 0 or more than
				// 20 disables it.
				if(msg.what == 1002){
					int counts = msg.arg1;
					counts = counts+selCounts;
					ds_counts.setText(counts + "");
					if(counts >0 && counts < 21){
						show_datastream.setEnabled(true);
					}else{
						show_datastream.setEnabled(false);
					}
				}
			}
		};
		dsInfoList = new ArrayList<DataStreamInfo>();
        // Sets the drive-record flag on each shared DataStreamInfo, true only when its id is in
        // condsIDS, which overwrites any earlier value on those objects.
        for(DataStreamInfo dsInfo :XmlModelRegistry.getStreamInfos().values())
		{
			if(condsIDS!=null&&condsIDS.size()>0)
			{
				if(condsIDS.contains(dsInfo.getStrID()))
				{
				    dsInfo.setDriveRecordSel(true);
				}else
				  dsInfo.setDriveRecordSel(false);
			}else
				dsInfo.setDriveRecordSel(false);
        	
			dsInfoList.add(dsInfo);
		}
		driverecordDsAdapter = new DriverecordDsAdapter(this,handler,dsInfoList);
		// For type 0 the button is enabled at once, whatever the condition count.
		if(type == 0){//从驾驶记录设置条件的界面设置数据流(默认勾选条件数据流)
			driverecordDsAdapter.setCondsIDS(condsIDS);
			selCounts = condsIDS.size();
			ds_counts.setText(selCounts + "");
			show_datastream.setEnabled(true);
		}
		gridview_ds.setAdapter(driverecordDsAdapter);
		dsIDS = new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driverecord_ds_select);
		Intent intent = getIntent();
		strLabel = intent.getStringExtra("UseLabel");
		strFunctionID = intent.getStringExtra("FunctionID");
		strDTCFunctionID = intent.getStringExtra("DtcFunctionID");
		type= intent.getExtras().getInt("type");		
		dtcIDS = intent.getStringArrayListExtra("dtcIDS");
		condsIDS = intent.getStringArrayListExtra("condsIDS");
		// A missing list becomes an empty one, so the later size and contains calls work.
		if(condsIDS == null)
			condsIDS = new ArrayList<String>();
		sysPath = intent.getStringExtra("sysPath");
		gridview_ds = (GridView) findViewById(R.id.gridview_ds);
		ds_checkbox = (CheckBox) findViewById(R.id.ds_checkbox);
		show_datastream = (Button) findViewById(R.id.show_datastream);
		return_step = (Button) findViewById(R.id.return_step);
		ds_counts = (TextView) findViewById(R.id.ds_counts);
		ll_all_ds = (LinearLayout) findViewById(R.id.ll_all_ds);
		
		ds_checkbox.setOnClickListener(this);
		show_datastream.setOnClickListener(this);
		return_step.setOnClickListener(this);
		ll_all_ds.setOnClickListener(this);
		initTitleView();
		initView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ds_checkbox) {
			Message msg = new Message();
			msg.what = 1002;
			// Deselecting sends arg1 0, so the handler replaces the "0" just written with
			// selCounts.
			if (select_all) {
				ds_checkbox.setChecked(false);
				select_all = false;
				driverecordDsAdapter.cancleAllChecked();
				ds_counts.setText("0");
				msg.arg1 = 0;
				handler.sendMessage(msg);
			} else {
				// 这里判断一下是否可以全选
				if (dsInfoList.size() > 20) {
					// Select all is refused when more than 20 streams exist, matching the
					// handler's limit.
					ds_checkbox.setChecked(false);
					ToastUtils.showToast(context, R.string.most_twenty);
					return;
				}
				ds_checkbox.setChecked(true);
				select_all = true;
				driverecordDsAdapter.setAllChecked(selCounts);
				ds_counts.setText(dsInfoList.size() + "");
				// Sends only the part beyond selCounts: with 12 streams and 3 conditions, arg1 is
				// 9 and the label stays 12.
				msg.arg1 =dsInfoList.size() -selCounts;
				handler.sendMessage(msg);
			}
		} else if (id == R.id.show_datastream) {
			dsIDS = driverecordDsAdapter.getSeldsIDS();
			Intent intent = new Intent();
			intent.putExtra("UseLabel", strLabel);
			intent.putExtra("FunctionID", strFunctionID);
			intent.putExtra("DtcFunctionID", strDTCFunctionID);
			intent.putExtra("type", type);
			intent.putStringArrayListExtra("dsIDS",dsIDS);
			intent.putStringArrayListExtra("dtcIDS", dtcIDS);
			intent.putExtra("sysPath", sysPath);
			YxApplication.getACInstance().startShowDSWithFilterDlgActivity(this,intent);
		} else if (id == R.id.return_step) {
			// Under remote control, a wait dialog is shown and the return is sent to the remote
			// side with this class name instead of finishing locally.
			if(RemoteMessage.remoteStatus ==RemoteConstant.STATUS_CONTROL){
				DlgUtils.showWritDlg(this);
				RemoteMessage msg1 = new RemoteMessage(RemoteConstant.CONTROL_EXECUTIVE_RETURN);
				msg1.setArg1(this.getClass().getName());	
				msg1.sendMsg();
			}else
			    finish();
		}
	}
}
