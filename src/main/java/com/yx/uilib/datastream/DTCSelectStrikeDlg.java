/*
 * Runs a two-pane DTC picker: the right grid is rebuilt from every DTC in XmlModelRegistry, and
 * the left list holds the chosen codes. Both adapters share the lists and report actions through
 * one Handler. Message 1001 means a removal from the left list and 1000 means a toggle in the
 * right grid; obj carries the DTC and arg1 carries that side's count. The handler sums the counts
 * into the counter text and DiagnosticStorage.currentPageIndex, and it enables next only for
 * totals from 1 to 10. A search keeps only DTCs whose caption equals the query ignoring case. When
 * nothing matches, it appends a made-up DTC built from the query, so codes missing from the
 * registry can still be chosen. Matching between the lists goes by ID, so these made-up entries
 * pair up with chosen ones.
 */
package com.yx.uilib.datastream;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.model.DTC;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DTCStrikeLeftAdapter;
import com.yx.uilib.adapter.DTCStrikeRightAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * dtc选择页面
 * 
 * 
 */
public class DTCSelectStrikeDlg extends BaseActivity implements View.OnClickListener {

	private String strLabel;
	private String strFunctionID;
	/**
	 * Only read from the Intent and forwarded as "DtcFunctionID".
	 */
	private String strDTCFunctionID;

	private TextView dtc_counts;
	private Button next_step;
	private Button return_step;
	private ListView left_dtcCodes;
	private GridView right_dtcCodes;
	private EditText etInput;
	private DTCStrikeRightAdapter dtcStrikeRightAdapter;

	private ImageView ivDelete;
	private ImageView btnSearch;

	/**
	 * Passed to the adapters by reference and changed in place, never replaced.
	 */
	private List<DTC> dtcLeftList; // 左边列表
	private List<DTC> dtcRightList; // 右边列表

	private ArrayList<String> dtcIDS;  //已选dtc的ID
	private DTCStrikeLeftAdapter dtcStrikeLeftAdapter;
	private Handler handler;
	// 已选择的总数
	private int selectedCounts = 0;
	/**
	 * Sums with selectedCounts; e.g. 8 + 3 = 11 disables next, while 8 + 2 = 10 still enables it.
	 */
	private int leftSelCounts = 0;
	
	private String sysPath;//添加系统路径

	/**
	 * Matches by exact, case-sensitive ID rather than object identity, so a newly built DTC with
	 * ID "P0100" counts as present when a chosen entry has ID "P0100".
	 */
	private boolean checkDTCisExist(DTC item) {

		for (DTC dtc : dtcLeftList) {
			if (dtc.getID().equals(item.getID())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Re-adds every registry DTC without filtering. The selected flag comes from object
	 * containment in the left list. Made-up DTCs appended by a search disappear from the grid on
	 * rebuild, but they stay in the left list if they were chosen.
	 */
	private void dealListData() {

		// ======================================右边列表dtc数据=========================================
		dtcRightList.clear();
		for (DTC dtcItem : XmlModelRegistry.getDtcs().values()) {
			if (dtcLeftList.size() > 0 && dtcLeftList.contains(dtcItem)) {
				// 相同
				dtcItem.setSelected(true);
			} else {
				dtcItem.setSelected(false);
			}
			dtcRightList.add(dtcItem);
		}
	}
	
	/**
	 * 删除dtc集合列表中对应的dtc
	 * 
	 * @param dtc 要删除的dtc
	 */
	private void deleteSelectedDTC(DTC dtc) {
		// Removes every left entry whose ID equals the given ID ignoring case, e.g. "p0100"
		// removes "P0100"; the Iterator allows removal while looping.
		Iterator it = dtcLeftList.iterator();
		while (it.hasNext()) {
			DTC tmpDTC = (DTC) it.next();
			if (tmpDTC.getID().toUpperCase().equals(dtc.getID().toUpperCase())) {
				it.remove();
			}
		}
	}
	
	private void initSystemPath() {
		if (DiagnosticStorage.currentPageName != null) {
			// sysPath stays null when there is no current page name, and is forwarded as null.
			sysPath = getResources().getString(R.string.Ds_choose_list) + ">" + getResources().getString(R.string.sel_dtc);
			initTitle(DiagnosticStorage.currentPageName + ">" + sysPath);
			titleLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initTitleView() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
		initSystemPath();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		// Created before the adapters, which receive it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1001: { // 从已选列表中删除
					DTC item = (DTC) msg.obj;
					leftSelCounts = msg.arg1;
					int sum = selectedCounts + leftSelCounts; 
					dtc_counts.setText(""+sum);
					DiagnosticStorage.currentPageIndex = sum;
					//根据已选中的数量判断footer按钮是否可用
					if (sum <= 10&&sum>0) {
						next_step.setEnabled(true);
					} else {
						next_step.setEnabled(false);
					}
					// Removal goes by ID, so a made-up copy also removes the matching chosen
					// entry.
					deleteSelectedDTC(item);
					dtcStrikeLeftAdapter.notifyDataSetChanged();
					// 更新右边列表的状态
					for (DTC dtcItem : dtcRightList) {
						// Unflags each right-grid DTC that has the removed ID.
						if (dtcItem.getID() == item.getID() || dtcItem.getID().equals(item.getID())) {
							dtcItem.setSelected(false);
						}
					}
					dtcStrikeRightAdapter.notifyDataSetChanged();
				}
					break;
				case 1000: { // 在右边列表中选中或取消选中
					DTC item = (DTC) msg.obj;
					selectedCounts = msg.arg1;
					int sum = selectedCounts + leftSelCounts; 
					dtc_counts.setText(""+sum);
					DiagnosticStorage.currentPageIndex = sum;
					//根据已选中的数量判断footer按钮是否可用
					if (sum<= 10 && sum > 0) {
						next_step.setEnabled(true);
					} else {
						next_step.setEnabled(false);
					}
					if (item.isSelected()) {
						
						// Checks object containment first and then ID equality, so a made-up DTC
						// with the same ID as a chosen one is not added twice.
						if (!dtcLeftList.contains(item)) {
							if (!checkDTCisExist(item)) {
								dtcLeftList.add(item);
							}
						}
					} else {
						deleteSelectedDTC(item); //将没有选中的dtcItem清除掉
					}
					dtcStrikeLeftAdapter.notifyDataSetChanged();
				}
					break;
				}
			};
		};

		// Requires the lists allocated in onCreate.
		dealListData();
		dtcStrikeLeftAdapter = new DTCStrikeLeftAdapter(this, handler, dtcLeftList);
		left_dtcCodes.setAdapter(dtcStrikeLeftAdapter);
		dtcStrikeRightAdapter = new DTCStrikeRightAdapter(this, handler, dtcRightList);
		right_dtcCodes.setAdapter(dtcStrikeRightAdapter);
	}

	/**
	 * 根据条件过滤搜索结果，联动右侧列表.
	 * 
	 * @param searchCondition 搜索条件
	 */
	private void searchResultwithCondition(String searchCondition) {

		// Keeps only items whose upper-cased caption equals the upper-cased query, e.g. "p0100"
		// keeps caption "P0100" but drops "P0100 Sensor". Callers rebuild with dealListData first,
		// so each search starts from the full list.
		DTC item;
		Iterator it = dtcRightList.iterator();
		while (it.hasNext()) {
			item = (DTC) it.next();
			String strCaption = item.getCaption().toUpperCase();
			if (!strCaption.equals(searchCondition.toUpperCase())) { // 去掉右边列表里面与搜索条件不一致的
				it.remove();
			}
		}
		// With no match, a made-up entry is appended instead of leaving the grid empty.
		if(dtcRightList.size()<1){
			showAddDTCDialog(searchCondition);
		}else{
			right_dtcCodes.setVisibility(View.VISIBLE);
		}
		dtcStrikeRightAdapter.notifyDataSetChanged();

	}
	
	/**
	 * 显示自定义的DTC信息
	 * 
	 * @param searchCondition
	 *            dtc信息
	 */
	private void showAddDTCDialog(String searchCondition) {
		// Builds a DTC whose ID and caption are the upper-cased query and whose description comes
		// from a string resource. It is marked selected if a chosen entry already has that ID, and
		// it is then appended to the right grid without showing any dialog.
		DTC item = new DTC();
		item.setID(searchCondition.toUpperCase());
		item.setCaption(searchCondition.toUpperCase());
		item.setDescription(getResources().getString(R.string.no_dingyi_dtc));
		if (checkDTCisExist(item)) {
			item.setSelected(true);
		}else{
			item.setSelected(false);
		}
		dtcRightList.add(item);
		dtcStrikeRightAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.next_step) {
			// 下一步
			dtcIDS = new ArrayList<String>();
			for (DTC info : dtcLeftList) {
				dtcIDS.add(info.getID());
			}
			Intent resultIntent = new Intent();
			resultIntent.putExtra("UseLabel", strLabel);
			resultIntent.putExtra("FunctionID", strFunctionID);
			// Type 1 marks a DTC selection, alongside the extra DtcFunctionID.
			resultIntent.putExtra("DtcFunctionID", strDTCFunctionID);
			resultIntent.putExtra("type", 1); //1 表示dtc
			resultIntent.putStringArrayListExtra("dtcIDS", dtcIDS);
			// 添加系统路径数据
			resultIntent.putExtra("sysPath", sysPath);
			YxApplication.getACInstance().startActivityDriveRecordDatastreamSelectDlg(DTCSelectStrikeDlg.this, resultIntent);
		} else if (id == R.id.return_step) {
			// Under remote control, return is sent as a message naming this class instead of
			// finishing locally.
			if(RemoteMessage.remoteStatus == RemoteConstant.STATUS_CONTROL){
				DlgUtils.showWritDlg(this);
				RemoteMessage mesage = new RemoteMessage(RemoteConstant.CONTROL_EXECUTIVE_RETURN);
				mesage.setArg1( getClass().getName());
				mesage.sendMsg();
			}else
				finish();
		} else if (id == R.id.search_iv_delete) {
			//隐藏搜索结果的列表
			right_dtcCodes.setVisibility(View.GONE);
			//清空EditText 的内容
			etInput.setText("");
			// The grid stays hidden until the next search shows it again.
			ivDelete.setVisibility(View.GONE);
			//还原所有界面
			dealListData();
			dtcStrikeRightAdapter.notifyDataSetChanged();
		} else if (id == R.id.search_btn) {
			//隐藏键盘
			try{
				// Any exception while hiding the keyboard, e.g. no focused view, is ignored so the
				// search still runs.
				InputMethodManager imm = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}catch(Exception e){
				
			}
			
			//点击后刷新list
			dealListData();
			//获取输入框的内容
			String searchCondition = etInput.getText().toString();
			// The rebuild just before this check means the search narrows the full registry list,
			// not the previous result.
			if (searchCondition!=null && !"".equals(searchCondition) ) {
				//显示右边的GridView
				right_dtcCodes.setVisibility(View.VISIBLE);
				//进行搜索操作
				searchResultwithCondition(searchCondition);
			}else {
				//弹出提示语：请输入搜索条件
				ToastUtils.showToast(DTCSelectStrikeDlg.this, R.string.input_keywords);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//判断是横屏还是竖屏进行设置布局
		if(DiagnosticStorage.isReportSaved){
			// The layout is chosen by DiagnosticStorage.isReportSaved; only the other branch stops
			// the window from resizing for the keyboard.
			setContentView(R.layout.activity_dtc_strike_land);
		}else{
			setContentView(R.layout.activity_dtc_strike);
			//软键盘弹出时不调整布局
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}
		
		Intent intent = getIntent();
		strLabel = intent.getStringExtra("UseLabel");
		strFunctionID = intent.getStringExtra("FunctionID");
		strDTCFunctionID = intent.getStringExtra("DtcFunctionID");
		
		dtc_counts = (TextView) findViewById(R.id.dtc_counts);
		next_step = (Button) findViewById(R.id.next_step);
		return_step = (Button) findViewById(R.id.return_step);
		left_dtcCodes = (ListView) findViewById(R.id.left_dtcCodes);
		right_dtcCodes = (GridView) findViewById(R.id.right_dtcCodes);
		etInput = (EditText) findViewById(R.id.search_et_input);
		ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
		btnSearch = (ImageView) findViewById(R.id.search_btn);
		
		next_step.setOnClickListener(this);
		return_step.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		etInput.addTextChangedListener(new EditChangedListener());
		etInput.setOnClickListener(this);
		
		// The keyboard's search action repeats the search button's rebuild and search; returning
		// true consumes it, and any other action falls through with false.
		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//判断是否是搜索键
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					//点击后刷新list
					dealListData();
					//获取输入框的内容
					String searchCondition = etInput.getText().toString();
					//验证搜索条件是否为空
					if (TextUtils.isEmpty(searchCondition)) {
						// The inner null and empty check repeats this one, so its toast branch is
						// not reached.
						ToastUtils.showToast(DTCSelectStrikeDlg.this, R.string.input_keywords);
					}else{
						if (searchCondition!=null&&!"".equals(searchCondition)) {
							//显示右边的GridView
							right_dtcCodes.setVisibility(View.VISIBLE);
							//进行搜索操作
							searchResultwithCondition(searchCondition);
						} else {
							//弹出提示语：请输入搜索条件
							ToastUtils.showToast(DTCSelectStrikeDlg.this, R.string.input_keywords);
						}
					}
					return true;
				}
				return false;
			}

		});
		
		// Allocated before initView, which reads both lists.
		dtcRightList = new ArrayList<DTC>();
		dtcLeftList = new ArrayList<DTC>();
		DiagnosticStorage.currentPageIndex = 0;
		initTitleView();
		initView();
	}

	/**
	 * EditText 监听器,主要作用于判断是否需要显示删除的ImageView
	 */
	private class EditChangedListener implements TextWatcher {

		/**
		 * Emptying the text hides the grid and rebuilds it in full, undoing the filter.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//有内容时显示删除按钮
			if (!"".equals(s.toString())) {
				ivDelete.setVisibility(View.VISIBLE);
			}else{
				ivDelete.setVisibility(View.GONE);
				//隐藏搜索结果的列表
				right_dtcCodes.setVisibility(View.GONE);
				//还原所有界面
				dealListData();
				dtcStrikeRightAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

}
