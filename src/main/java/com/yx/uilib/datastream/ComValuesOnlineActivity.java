/*
 * Fetches the list of comparison-value files from the server, lets the user filter it by keyword,
 * and opens the data-stream display once a file is picked. onCreate shows a wait dialog and calls
 * requestDatas, which posts the request built by getRequestJson. On a good reply it marks files
 * already downloaded, keeps a full copy in tempfilelist and binds comFileBeanList to the adapter.
 * Searching rewrites comFileBeanList in place from that copy. The handler given to the adapter
 * takes message 100 with a file path and forwards the launch extras plus that path to
 * ShowDataStreamDataDlg.
 */
package com.yx.uilib.datastream;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.http.HttpCallbacks;
import com.yx.corelib.http.HttpUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.datastream.adapter.ComValuesOnlineAdapter;
import com.yx.uilib.datastream.bean.ComFileBean;
import com.yx.uilib.datastream.bean.ComFileListBean;
import com.yx.uilib.datastream.bean.CompareValueDownloadBean;
import com.yx.uilib.datastream.bean.SysInfoBean;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class ComValuesOnlineActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Launch extras are kept so they can be handed on unchanged to the display screen when a file
	 * is chosen.
	 */
	private String strSetLabel;
	private String strFunctionID;
	private ArrayList<String> dataStreamIDList;
	private String WhereData;
	
	private ImageView search_btn;

	private EditText search_et_input;

	private ImageView search_iv_delete;

	private ListView lv_comvalue;
	
	private ComValuesOnlineAdapter comValuesOnlineAdapter;

	private Dialog netErrorDialog;
	
	/**
	 * This is the list object handed to the adapter, so filtering clears and refills it instead of
	 * replacing it, and the adapter always sees the same instance.
	 */
	private List<ComFileBean> comFileBeanList;
	
	/**
	 * Holds the full server result from a successful response and is the source that every search
	 * and every cleared search copies back from.
	 */
	private List<ComFileBean> tempfilelist=new ArrayList<ComFileBean>();
	
	/**
	 * Created during activity construction, so it runs on the UI thread, and the screen launch and
	 * finish below happen there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				LogUtil.error("handler", "ComValuesOnlineActivity");
				// The chosen file's path comes in the message's data bundle under PATH; finishing
				// afterwards removes this list screen, so going back from the display does not
				// return to it.
				String path=msg.getData().getString("PATH");
				Intent intent = new Intent(ComValuesOnlineActivity.this,ShowDataStreamDataDlg.class);
				intent.putStringArrayListExtra("DataStream", dataStreamIDList);
				intent.putExtra("UseLabel", strSetLabel);
				intent.putExtra("FunctionID", strFunctionID);
				intent.putExtra("ShowDataItem", WhereData);
				intent.putExtra("ComValuePath", path);//文件下载路径
				intent.putExtra("showDS", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	private Button bt_back;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comvalues_online);
		Intent intent = getIntent();
		strSetLabel = intent.getStringExtra("UseLabel");
		strFunctionID = intent.getStringExtra("FunctionID");
		dataStreamIDList = intent.getStringArrayListExtra("DataStream");
		WhereData = intent.getStringExtra("ShowDataItem");
		//初始化头部
		initTitleView();
		//初始化控件 
		findViews();
		//请求数据 展示数据 					
		 DlgUtils.showTipWaitDlg(this, getResources().getString(R.string.request_online_wait));
	     // The wait dialog stays up until requestDatas gets a response or a failure, and both
	     // callbacks dismiss it.
	     requestDatas();
	}

	private void initTitleView() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
		TextView tv = (TextView)findViewById(R.id.title_text);
		tv.setText(getResources().getString(R.string.comvalues_online));
	}

	private void findViews() {
		lv_comvalue = (ListView) findViewById(R.id.lv_comvalue);
		search_et_input = (EditText) findViewById(R.id.search_et_input);
		search_iv_delete = (ImageView) findViewById(R.id.search_iv_delete);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		bt_back = (Button) findViewById(R.id.bt_back);
		search_iv_delete.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		
		search_et_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text only shows the clear icon; filtering waits for the keyboard
				// search action or the search button.
				if(!"".equals(s.toString())){
					search_iv_delete.setVisibility(View.VISIBLE);
				}else{
					// Emptying the field, by typing or through the clear icon setting the text to
					// "", refills the shown list from tempfilelist and undoes any earlier filter.
					search_iv_delete.setVisibility(View.GONE);
					// 输入清空后恢复完整列表
					comFileBeanList.clear();
					comFileBeanList.addAll(tempfilelist);
					comValuesOnlineAdapter.notifyDataSetChanged();
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		search_et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard search action is handled and consumed by returning true; other
				// actions return false and get default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String condition = search_et_input.getText().toString();
					if (TextUtils.isEmpty(condition)) {
						ToastUtils.showToast(context, R.string.input_keywords);
					} else {
						if (condition == null || "".equals(condition)) {
							ToastUtils.showToast(context, R.string.input_keywords);
						} else {
							searchResultwithCondition(condition);
						}
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 根据搜索内容过滤数据
	 * 
	 * @param condition
	 *            搜索内容
	 */
	private void searchResultwithCondition(String condition) {
		// Filtering works on the list the adapter shows, refilled from tempfilelist first, and
		// removes items through the iterator while walking it, so each search starts from all items.
		comFileBeanList.clear();
		comFileBeanList.addAll(tempfilelist);
		Iterator<ComFileBean> iterator = comFileBeanList.iterator();
		while (iterator.hasNext()) {
			ComFileBean mCustomerCar = iterator.next();
			//遍历，只要ComFileBean 的各种属性包含指定的字符CONDITION 都保留，否则都移除
			String strCar = mCustomerCar.toString().toUpperCase();//为了进行大小写的忽略，要把CONDITION和strCar都转成大写
			// Matching ignores case because both sides are upper-cased. For example, "abs" becomes
			// "ABS", so a bean whose toString contains "Abs" stays, and one without those letters
			// in any case is removed.
			if (!strCar.contains(condition.toUpperCase())) {
				iterator.remove();
			}
		}
		comValuesOnlineAdapter.notifyDataSetChanged();
	}
	
	private void requestDatas() {	
		// The body is the form-style string from getRequestJson, posted to the server URL held in
		// DiagnosticStorage.
		HttpUtil.request(DiagnosticStorage.serverUrl,getRequestJson(), new HttpCallbacks.ResponseCallback() {	
			@Override
			public void onResponse(String jsonStr) {
				 DlgUtils.disMissDlg();
				 ComFileListBean comFileListBean = JsonUtil.fromJson(jsonStr, ComFileListBean.class);
				 // Only a RESULT of YX_RP_OK counts as success. Any other result, like an empty
				 // list, shows the no-data dialog, which closes the screen when confirmed.
				 if("YX_RP_OK".equals(comFileListBean.getRESULT())){
					 comFileBeanList=comFileListBean.getFileBeanList();
					 // Download marks are set before the list is copied and shown, so tempfilelist
					 // and the adapter share the same marked bean objects.
					 checkComFileBean(comFileBeanList);
					 if(comFileBeanList==null||comFileBeanList.size()<=0){
						 showNetErrorDlg(getResources().getString(R.string.no_fit_datas));
					 }else{
						 // The adapter gets this activity's handler, the one that handles message
						 // 100, along with the tag comValue.
						 tempfilelist.addAll(comFileBeanList);
						 comValuesOnlineAdapter = new ComValuesOnlineAdapter(ComValuesOnlineActivity.this,comFileBeanList,handler,"comValue");
						 lv_comvalue.setAdapter(comValuesOnlineAdapter);
						 
					 }
					 
				 }else{
					 showNetErrorDlg(getResources().getString(R.string.no_fit_datas));
				 }
			}

			@Override
			public void onFailure(Call call, Exception e) {
				 DlgUtils.disMissDlg();
				 showNetErrorDlg(getResources().getString(R.string.cv_netError));
			}
		});
	}

	/**
	 * 检查当前的文件列表对应文件夹下载的状态是否准确
	 * @param fileBeanList
	 */
	private void checkComFileBean(List<ComFileBean> fileBeanList) {
		// Downloaded files are looked up under the user data dir, then the user ID, then the
		// current system resource folder, then DSCompareValue/DOWNLOAD.
		String path = DiagnosticStorage.getUserDataDir() + DiagnosticStorage.currentUser.getUSERID() + "/"+
	  			  DiagnosticStorage.currentSysResFolder+"/DSCompareValue/DOWNLOAD";
		File file  = new File(path);
		boolean isExist = file.exists();
		// If the folder is missing or the list is null, nothing is marked and each bean keeps the
		// state it came with.
		if(isExist && fileBeanList != null){
			File[] listFiles = file.listFiles();
			//每个文件名规定格式 ID + "_" + FileName;
			for(ComFileBean comFileBean: fileBeanList){
				for(int i=0;i<listFiles.length;i++){
					if(listFiles[i].isFile()){
						// Names must match exactly. For example, ID 12 and FILENAME data.txt give
						// 12_data.txt. Directories are skipped, and this method only ever sets the
						// downloaded state, never clears it.
						String fileName = comFileBean.getID() + "_" + comFileBean.getFILENAME();
						if(fileName.equals(listFiles[i].getName())){
							comFileBean.setState(ComValuesDownLoadManager.STATE_DOWNLOAD);
						}						
					}
				}
			}
		}
	}	
	
	//获取请求服务器的json
	private String getRequestJson() {
		CompareValueDownloadBean compareValueRequestBean = new CompareValueDownloadBean();
		RequestInfo requestInfo = new RequestInfo();
		// The service name selects the file-list request, and the user ID and current system
		// resource folder tie it to this user and system.
		requestInfo.setSERVICE("YX_SM_DATA_FLOW_LIST");
		compareValueRequestBean.setREQUESTINFO(requestInfo);
		UserInfo userInfo = new UserInfo();
		userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
		compareValueRequestBean.setUSERINFO(userInfo);
		SysInfoBean sysInfo = new SysInfoBean();
		sysInfo.setRESNUMBER(DiagnosticStorage.currentSysResFolder);
		compareValueRequestBean.setSYSINFO(sysInfo);
		// The JSON travels as the value of a JSON= form field rather than as a raw JSON body.
		String strJson = "JSON=" + JsonUtil.toJson(compareValueRequestBean);
		LogUtil.error("hxwCV", "strJson" + strJson);
		return strJson;
	}
	
	/**
	 * 显示错误信息对话框，确定后关闭当前界面
	 * @param error 
	 */
	private void showNetErrorDlg(String error) {
		// An earlier error dialog is dismissed first, so this method never leaves two showing.
		if (netErrorDialog != null) {
			netErrorDialog.dismiss();
		}
		InformationDlg.Builder builder = new InformationDlg.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.str_information));
		
		builder.setMessage(error);
		//close
		builder.setNegativeButton(context.getResources().getString(R.string.str_information_ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		netErrorDialog = builder.create();
		netErrorDialog.setOwnerActivity(this);
		// Because the dialog is not cancelable, the back key cannot close it without finishing the
		// activity, and confirming always closes the screen.
		netErrorDialog.setCancelable(false);
		netErrorDialog.show();
	}
	
	@Override
	public void initTitleBarLeftButton() {
		// The title-bar back image finishes this screen, the same as the bottom back button does.
		back = (ImageView) findViewById(R.id.titlebar_back);
		View.OnClickListener cl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		back.setOnClickListener(cl);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		//删除 搜索
		if(v.getId()==R.id.search_iv_delete){
			// Setting empty text fires onTextChanged, which already restores the full list before
			// the refresh below.
			search_et_input.setText("");
			search_iv_delete.setVisibility(View.GONE);
			comValuesOnlineAdapter.notifyDataSetChanged();
		}else if(vId == R.id.search_btn){ //搜索按钮
			String condition = search_et_input.getText().toString();
			// This is the same empty-keyword check as on the keyboard search path.
			if (condition == null || "".equals(condition)) {
				ToastUtils.showToast(context, R.string.input_keywords);
			} else {
				searchResultwithCondition(condition);
			}
		}else if(vId == R.id.bt_back){//返回
			finish();
		}
	}

}
