/*
 * Runs a two-pane picker for numeric data-stream items: the right grid is rebuilt from the stream
 * infos in XmlModelRegistry, and the left list holds the items chosen so far. Both adapters share
 * the two list instances and report user actions through one Handler. Message 1001 means a removal
 * from the left list and 1003 means a toggle in the right grid; each carries the item in obj and
 * that side's count in arg1. The handler sums the two counts, shows the total, stores it in
 * DiagnosticStorage.currentPageIndex and enables the next button only for totals from 1 to 5. A
 * search narrows the right list in place, and clearing the search rebuilds it. The next step
 * requires every chosen item to have a condition, then forwards the chosen IDs to the following
 * screen.
 */
package com.yx.uilib.datastream;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DSstrikeLeftAdapter;
import com.yx.uilib.adapter.DSstrikeRightAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据流选择页面
 * 
 */
public class DSselectStrikeDlg extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the launching Intent and passed on unchanged in the next-step Intent.
	 */
	private String strLabel;
	private String strFunctionID;

	private Button next_step;
	private Button return_step;
	private ListView left_dtcCodes;
	private GridView right_dtcCodes;
	private EditText etInput;
	private DSstrikeRightAdapter DSstrikeRightAdapter;

	private ImageView ivDelete;
	private ImageView btnSearch;

	/**
	 * Both lists are handed to the adapters by reference and mutated in place, so assigning a new
	 * list object would leave the adapters showing the old one.
	 */
	private List<DataStreamInfo> dsLeftList; // 左边列表
	private List<DataStreamInfo> dsRightList; // 右边列表

	private ArrayList<String> condsIDS; // 已选数据流的ID
	private DSstrikeLeftAdapter dSstrikeLeftAdapter;
	private Handler handler;

	// 已选择的总数
	private int selectedCounts = 0;
	/**
	 * Last count reported with message 1001, while selectedCounts holds the last count from 1003;
	 * the displayed total is their sum, e.g. 3 + 1 = 4 enables next and 4 + 2 = 6 disables it.
	 */
	private int leftSelCounts = 0;
	private TextView tv_selectednum;
	
	/**
	 * Stays null when DiagnosticStorage.currentPageName is null, and is then forwarded as null.
	 */
	private String sysPath;//添加系统路径

	/**
	 * Rebuilds the right list from every registry item. Items already in the left list are flagged
	 * selected, and all others are unflagged and lose their condition. Only numeric types are
	 * kept, so the left list can only gain numeric items. The flags live on the shared registry
	 * objects, so they persist across rebuilds.
	 */
	private void dealListData() {

		// ======================================右边列表数据=========================================
		dsRightList.clear();
		for (DataStreamInfo item : XmlModelRegistry.getStreamInfos().values()) {
			if (dsLeftList.size() > 0 && dsLeftList.contains(item)) {
				item.setDriveRecordSel(true);
			} else {
				item.setDriveRecordSel(false);
				item.setDsConditition(null);
			}
			// 只添加数值类型的数据
			if (item.isBNumericTypes()) {
				dsRightList.add(item);
			}
		}
	}
	
	/**
	 * The title path is set only when a current page name exists.
	 */
	private void initSystemPath() {
		if (DiagnosticStorage.currentPageName != null) {
			sysPath = getResources().getString(R.string.Ds_choose_list) + ">" + getResources().getString(R.string.set_ds_condition);
			initTitle(DiagnosticStorage.currentPageName + ">" + sysPath);
			titleLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initTitleView() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
		initSystemPath();
	}

	private void initView() {
		// Created before the adapters, which receive it in their constructors.
		handler = new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1001: { // 从已选列表中删除
					DataStreamInfo item = (DataStreamInfo) msg.obj;
					leftSelCounts = msg.arg1;
					int sum = selectedCounts + leftSelCounts;
					String all_string = AppUtils.getStringById(R.string.selected_ds_num) + (sum) + AppUtils.getStringById(R.string.datastream_count);
					tv_selectednum.setText(UiUtils.highlightSubstring(all_string, "" + (sum), UiUtils.getColor2(R.color.red_color)));
					// Publishes the same total for use outside this screen.
					DiagnosticStorage.currentPageIndex = sum;
					//根据已选中的数量判断footer按钮是否可用
					if (sum > 5 || sum <= 0) {
						next_step.setEnabled(false);
					} else {
						next_step.setEnabled(true);
					}


					// Clearing the condition first means an item re-selected later starts with no
					// condition and must be configured again before next is accepted.
					item.setDsConditition(null);
					dsLeftList.remove(item); // 从左边列表中删除此项
					dSstrikeLeftAdapter.notifyDataSetChanged();
					// 更新右边列表的状态
					for (DataStreamInfo obj : dsRightList) {
						// Unflags the matching right-grid item so that the grid no longer shows it
						// as chosen.
						if (obj.getStrID() == item.getStrID()) {
							obj.setDriveRecordSel(false);
						}
					}
					DSstrikeRightAdapter.notifyDataSetChanged();
				}
					break;
				case 1003: { // 在右边列表中选中或取消选中
					DataStreamInfo item = (DataStreamInfo) msg.obj;
					selectedCounts = msg.arg1;
					int sum = selectedCounts + leftSelCounts;
					String all_string = AppUtils.getStringById(R.string.selected_ds_num) + (sum) + AppUtils.getStringById(R.string.datastream_count);
					tv_selectednum.setText(UiUtils.highlightSubstring(all_string, "" + (sum), UiUtils.getColor2(R.color.red_color)));
					DiagnosticStorage.currentPageIndex = sum;
					// 根据已选中的数量判断footer按钮是否可用
					if (sum<= 5 && sum > 0) {
						next_step.setEnabled(true);
					} else {
						next_step.setEnabled(false);
					}
					// The adapter has already toggled the flag, so the item's current state
					// decides whether to add it or remove it; the contains check keeps repeated
					// selects from adding duplicates.
					if (item.isDriveRecordSel()) {
						//并添加到已选列表
						if (!dsLeftList.contains(item)) {
							dsLeftList.add(item);
						}
					} else {
						//将没有选中的，清除此数据项的条件，并从已选择列表中删除
						item.setDsConditition(null);
						dsLeftList.remove(item);
					}
					dSstrikeLeftAdapter.notifyDataSetChanged();
				}
					break;
				}
			};
		};

		// Needs both lists, which onCreate allocates before calling initView.
		dealListData();
		dSstrikeLeftAdapter = new DSstrikeLeftAdapter(this, handler, dsLeftList);
		left_dtcCodes.setAdapter(dSstrikeLeftAdapter);
		DSstrikeRightAdapter = new DSstrikeRightAdapter(this, handler, dsRightList);
		right_dtcCodes.setAdapter(DSstrikeRightAdapter);
	}

	/**
	 * 根据条件过滤搜索结果，联动右侧列表.
	 * 
	 * @param searchCondition 搜索条件
	 */
	private void searchResultwithCondition(String searchCondition) {

		// Removes from the current right list every item whose upper-cased caption does not
		// contain the upper-cased query, e.g. "rpm" keeps "Engine RPM". Because it only narrows, a
		// second search filters the already filtered list, and only dealListData restores it.
		DataStreamInfo item;
		// An explicit Iterator allows removal during traversal without a
		// ConcurrentModificationException.
		Iterator it = dsRightList.iterator();
		while (it.hasNext()) {
			item = (DataStreamInfo) it.next();
			String strCaption = item.getStrCaption().toUpperCase();
			if (!strCaption.contains(searchCondition.toUpperCase())) { // 去掉右边列表里面不包含搜索条件的
				it.remove();
			}
		}
		DSstrikeRightAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.next_step) {
			// 下一步
			condsIDS = new ArrayList<String>();
			for (DataStreamInfo info : dsLeftList) {
				// One chosen item without a condition aborts the whole step with a dialog, and
				// nothing is sent.
				if (info.getDsConditition()==null) {
					DlgUtils.showInformationDlg(DSselectStrikeDlg.this, getResources().getString(R.string.set_all_conditions));
					return;
				}
				condsIDS.add(info.getStrID());
			}
			Intent resultIntent = new Intent();
			resultIntent.putExtra("UseLabel", strLabel);
			resultIntent.putExtra("FunctionID", strFunctionID);
			// Type 0 marks a data-stream selection; the DTC screen sends 1.
			resultIntent.putExtra("type", 0); //0 表示数据流
			resultIntent.putStringArrayListExtra("condsIDS", condsIDS);
			// 添加系统路径数据
			resultIntent.putExtra("sysPath", sysPath);
			YxApplication.getACInstance().startActivityDriveRecordDatastreamSelectDlg(DSselectStrikeDlg.this, resultIntent);
		} else if (id == R.id.return_step) {
			// Under remote control, return is sent as a message carrying this class name instead
			// of finishing locally.
			if(RemoteMessage.remoteStatus == RemoteConstant.STATUS_CONTROL){
				DlgUtils.showWritDlg(this);
				RemoteMessage mesage = new RemoteMessage(RemoteConstant.CONTROL_EXECUTIVE_RETURN);
				mesage.setArg1( getClass().getName());
				mesage.sendMsg();
			}else
				finish();
		} else if (id == R.id.search_iv_delete) {
			//清空EditText 的内容
			etInput.setText("");
			ivDelete.setVisibility(View.GONE);
			
			//还原所有界面
			dealListData();
			DSstrikeRightAdapter.notifyDataSetChanged();
		} else if (id == R.id.search_btn) {
			//获取输入框的内容
			String searchCondition = etInput.getText().toString();
			// An empty query only shows a toast and leaves the list unchanged.
			if (searchCondition!=null&&!"".equals(searchCondition)) {
				//进行搜索操作
				searchResultwithCondition(searchCondition);
			} else {
				//弹出提示语：请输入搜索条件
				ToastUtils.showToast(DSselectStrikeDlg.this, R.string.input_keywords);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//判断是横屏还是竖屏进行设置布局
		if(DiagnosticStorage.isReportSaved){
			setContentView(R.layout.activity_ds_strike_land);
		}else{
			setContentView(R.layout.activity_ds_strike);
		}
		Intent intent = getIntent();
		strLabel = intent.getStringExtra("UseLabel");
		strFunctionID = intent.getStringExtra("FunctionID");
		
		next_step = (Button) findViewById(R.id.next_step);
		return_step = (Button) findViewById(R.id.return_step);
		left_dtcCodes = (ListView) findViewById(R.id.left_dtcCodes);
		right_dtcCodes = (GridView) findViewById(R.id.right_dtcCodes);
		etInput = (EditText) findViewById(R.id.search_et_input);
		ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
		btnSearch = (ImageView) findViewById(R.id.search_btn);
		tv_selectednum = (TextView) findViewById(R.id.tv_selectednum);
		
		next_step.setOnClickListener(this);
		return_step.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		etInput.addTextChangedListener(new EditChangedListener());
		etInput.setOnClickListener(this);
		
		// The lists must exist before initView; resetting currentPageIndex to 0 matches the empty
		// selection.
		dsLeftList = new ArrayList<DataStreamInfo>();
		dsRightList = new ArrayList<DataStreamInfo>();
		DiagnosticStorage.currentPageIndex = 0;
		initTitleView();
		initView();
	}

	/**
	 * EditText 监听器,主要作用于判断是否需要显示删除的ImageView
	 */
	private class EditChangedListener implements TextWatcher {

		/**
		 * Once the text becomes empty, the search filter is undone by a full rebuild.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//有内容时显示删除按钮
			if (!"".equals(s.toString())) {
				ivDelete.setVisibility(View.VISIBLE);
			}else{
				ivDelete.setVisibility(View.GONE);
				//还原所有界面
				dealListData();
				DSstrikeRightAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//修改选中状态
		for(DataStreamInfo item :dsRightList){
			if(dsLeftList.contains(item))
				item.setDriveRecordSel(true);
			else
				item.setDriveRecordSel(false);
		}
		dSstrikeLeftAdapter.notifyDataSetChanged();
	}
	
}
