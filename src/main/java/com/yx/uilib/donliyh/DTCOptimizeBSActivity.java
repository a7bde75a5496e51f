/*
 * Lists the fault codes of the current diagnosis report and lets the user select entries, search
 * them and save the selection as modified states. initData reads the report's cells from
 * DiagnosticStorage and looks up captions in a DTC XML file for the current unit. It fills allList
 * with a header row followed by one row per code, and listShow is the subset handed to the
 * adapter. Search and clear rebuild listShow from allList, while saving writes flags and states
 * back onto the shared CellItem objects and reloads. Leaving goes through a save prompt, and the
 * global isReportSaved flag is set on entry and put back in onDestroy.
 */
package com.yx.uilib.donliyh;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xmlio.DtcParser;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.xml.model.AxisGroup;
import com.yx.corelib.xml.model.CellItem;
import com.yx.corelib.xml.model.DTC;
import com.yx.corelib.xml.model.ReportItem;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.donliyh.adapter.DtcOptimizeBSAdapter;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DTCOptimizeBSActivity extends BaseActivity implements View.OnClickListener{
	
	
	private RecyclerView recyclerView;
	private DtcOptimizeBSAdapter adapter;
	
    /**
     * Index 0 is always the header row; the clear button relies on this when it copies from index
     * 1.
     */
    private List<CellItem> allList = new ArrayList<>();
    
	/**
	 * The adapter keeps this exact list, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private List<CellItem> listShow = new ArrayList<CellItem>();
	
    private EditText et;
	private ImageView iv_delete;
	private AxisGroup info;
	
	/**
	 * Set only by the save choice in the exit prompt; it decides whether the dialog after saving
	 * closes the activity or reloads the list.
	 */
	private boolean isFinish;
	private String dtcFilePath;
	/**
	 * Header row with the column titles; it is put back at the top of listShow after every search
	 * or clear.
	 */
	private CellItem head;
  	
	//进入时的原值, 退出时恢复
	private boolean screenOrientation;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//保存原值, 退出时恢复
		 screenOrientation = DiagnosticStorage.isReportSaved;
		 DiagnosticStorage.isReportSaved = true;
		 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dtc_optimize);
		
		// initView must run before initData, because initData hands the adapter to the
		// recyclerView that initView looks up.
		initView();
		initData(false);
		initTitleBarLeftButton();
		initTitleView();
	    initTitle(BaseActivity.headCaption);
	    
        // Records the visit only when the data service has a log handler; otherwise nothing is
        // logged.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
        	BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(
        			DiagnosisLogger.RECORDACTIVITYS,CreateActLogUtils.createActLog(
        					"1064", getResources().getString(R.string.rescue_area_pick))));
        }
		
	}
	

	/**
	 * 
	 * @param isRefresh 是否是刷新数据, true 是刷新;false 是第一次请求, 新建适配器 
	 */
	private void initData(boolean isRefresh) {
		// Both lists are emptied first, so a refresh after saving rebuilds from scratch instead of
		// appending duplicates.
		listShow.clear();
		allList.clear();
		
		String activePath = DiagnosticStorage.currentDataValue;
	    LogUtil.warn("cdz", "activepath=" + activePath);
	    LogUtil.warn("cdz", "activepath=" + DiagnosticStorage.currentUnitName);
		//取到需加载的DTC的对应的xml文件名
		dtcFilePath = activePath+"dtc/"+ DiagnosticStorage.currentUnitName +".xml";
		LogUtil.warn("cdz", "dtcFilePath=" + dtcFilePath);
		//DTC文件解析
		Map<String, DTC> dtcMap = DtcParser.parseDtcFile(dtcFilePath);
		
		// Only writes each parsed entry to the log; the lookup below uses dtcMap directly and
		// copes with a null map.
		if(dtcMap != null){
			Set<String> keySet = dtcMap.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String next = iterator.next();
				com.yx.corelib.util.LogUtil.info("cdz", "dtc:" + dtcMap.get(next));
			}
		}
		
		head = new CellItem();
		// Column titles: fault code, content and state.
		head.setDtcCaption("故障代码");
		head.setDtcDescription("内容");
		head.setDtcState("状态");
		allList.add(head);
		
		info = DiagnosticStorage.currentXmlMenu;
		// currentXmlMenu and its Z axis are read without null checks, so a report must be loaded
		// before this screen opens.
		List<ReportItem> reportItemList = info.getZAxis().getItems();
		
		if (reportItemList != null) {

				for(ReportItem item:reportItemList){
					List<CellItem> yCells = item.getYCells();
					List<CellItem> xCells = item.getXCells();
					if(yCells != null) {
						int i = 0;
						for (CellItem cellItem : yCells) {
							
							// X cells are paired with Y cells by position, so each report item
							// needs at least as many X cells as Y cells.
							CellItem xCellItem = xCells.get(i);
							
							DTC dtc = null;
							if (dtcMap != null) {
								// The Y cell's context is the key into the DTC map; an unknown key
								// falls back to the cell's show value and the text for an
								// undefined fault code.
								dtc = dtcMap.get(cellItem.getContext());
							}
							
							LogUtil.warn("cdz", "yValue=" + cellItem.getContext());
							
							if (dtc != null) {
								cellItem.setDtcCaption(dtc.getCaption());
								cellItem.setDtcDescription(dtc.getDescription());
							} else {
								cellItem.setDtcCaption(cellItem.getShowValue() + "");
								cellItem.setDtcDescription("未定义故障码");
							}
							// An X value of exactly "1" means active and anything else inactive; a
							// selected cell is then shown as inactive whatever its X value.
							cellItem.setDtcState(xCellItem.getContext().equals("1")?"激活":"未激活");
							if (cellItem.getSelect()) {
								cellItem.setDtcState("未激活");
							}
							com.yx.corelib.util.LogUtil.info("cdz", "" + cellItem);
							allList.add(cellItem);
							i++;
						}
					}
				}
				
		}
		
		listShow.addAll(allList);
		
		// The first call creates the adapter over listShow; later calls only notify it, since
		// listShow was refilled in place.
		if(!isRefresh){
			adapter = new DtcOptimizeBSAdapter(listShow);
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			recyclerView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
	}
	
	private void initTitleView() {
		initTitleBarLeftButton();
		TextView title_Text= (TextView)findViewById(R.id.title_text);
		title_Text.setText(getResources().getString(R.string.dlyh_title));
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_title);
		layout.setVisibility(View.GONE);
		
		LinearLayout layout_recent = (LinearLayout) findViewById(R.id.titlebar_recent);
		layout_recent.setVisibility(View.VISIBLE);
		TextView mButtonClean = (TextView) findViewById(R.id.button_clean);
		mButtonClean.setVisibility(View.GONE);
		mButtonClean.setText(AppUtils.getStringById(R.string.rescue_record));
		
		tipScreenRecorder();
		
	}


	private void initView(){
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		
		CheckBox cb = (CheckBox) findViewById(R.id.cb);
		et = (EditText) findViewById(R.id.et);
		
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Applies to listShow only, so after a search just the matching rows and the
				// header change their selection.
				for (CellItem cells :listShow){
					cells.setSelect(isChecked);
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the search box holds text.
				if (TextUtils.isEmpty(s.toString())) {
					iv_delete.setVisibility(View.GONE);
				}
				else {
					iv_delete.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	//存listShow里的修改状态
	private void saveModify(){
		// Works on listShow, so rows hidden by a search keep their previous flag and state. A
		// selected row takes its own context as its state and is flagged modified, while an
		// unselected one returns to its original value.
		for (CellItem cells :listShow){
			if (cells.getSelect()) {
				cells.setModifiedFlag("true");
				cells.setDtcState(cells.getContext());
				
			}
			else {
				cells.setDtcState(cells.getOriginalValue());
				cells.setModifiedFlag("false");
			}
		}
		
		DlgUtils.showDlg(this, "修改成功", getString(R.string.ok), null, new DlgUtils.MyListener() {
			
			@Override
			public void onConfirm() {
				// isFinish means the exit prompt started this save, so the activity closes;
				// otherwise the list is rebuilt from the report to show the new states.
				if (isFinish) {
					finish();
				} 
				else {
					initData(true);
				}
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		onTitleBarFinish();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_confirm) {
			saveModify();
		} else if (id == R.id.tv_search) {
			String msg = et.getText().toString();
			// An empty query leaves the list as it is; the clear button restores all rows.
			if(TextUtils.isEmpty(msg)){
				return;
			}
			listShow.clear();
			listShow.add(head);
			// A row matches when its caption or description contains the query, case-sensitive;
			// continue keeps a row that matches both from being added twice.
			for (CellItem cells : allList) {
				if (cells.getDtcCaption() != null && cells.getDtcCaption().contains(msg)) {
					listShow.add(cells);
					continue;
				}
				if (cells.getDtcDescription() != null && cells.getDtcDescription().contains(msg)) {
					listShow.add(cells);
					continue;
				}
			}
			adapter.notifyDataSetChanged();
		} else if (id == R.id.iv_delete) {
			et.setText("");
			listShow.clear();
			listShow.add(head);
			// Starts at 1 to skip the header, which is already added from index 0 of allList.
			listShow.addAll(allList.subList(1, allList.size()));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//恢复进入时的原值
		DiagnosticStorage.isReportSaved = screenOrientation;
	}
	
	/**
	 * These lifecycle hooks only delegate to the base class and change no state of this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onTitleBarFinish() {
		// Prompt shared by the title bar and the back key; confirming saves, and the dialog from
		// saveModify then closes the activity.
		DlgUtils.showDlg(this, "是否保存修改", getString(R.string.ok), getString(R.string.cancel), new DlgUtils.MyListener() {
			@Override
			public void onCancel() {
				for (CellItem item: allList) {
					// Cancel undoes selections made since the last save: rows whose isModified is
					// false are deselected, while saved rows keep their selection.
					if(!item.isModified()){//未修改过的取消就不选
						if(item.getSelect()){
							item.setSelect(false);
						}
					}
					
				}
				finish();
			}
			
			@Override
			public void onConfirm() {
				isFinish = true;
				saveModify();
			}
		});	
	}
}
