/*
 * Lets the user pick data streams to read for a repair guide. Keywords from the guide's
 * DSRecommend.xml fill the left list, and streams from labeled groups in XmlModelRegistry fill the
 * right list. Streams that match the keywords are pre-checked and highlighted. onCreate must build
 * rightList before getIncludeStream runs, because each keyword pass marks beans already in it. The
 * read button, or remote command 73 or 74, collects the ids of checked rows and starts the data
 * stream display; commands 75 and 76 toggle one row by its index in rightList.
 */
package com.yx.uilib.repairguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.GroupInfo;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.xmlio.RecommendSelectParser;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.KeyValuePair;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.RepairGuideAdapter;
import com.yx.uilib.adapter.RepairGuideStreamAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RepairGuideStreamActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView left_stream, right_stream;
	private Button read_select;
	private RepairGuideAdapter adapterLeft;
	private RepairGuideStreamAdapter adapterRight;
	// activity 页面显示数据
	private List<String> leftList;
	private List<RepairGuideBean> rightList;
	/**
	 * Match expressions from the XML values, index-aligned with the keys shown in leftList.
	 */
	private List<String> keyList;
	/**
	 * Any-of terms, collected from every key and never cleared, so each matching pass tests all of
	 * them again.
	 */
	private List<String> strList1;
	/**
	 * All-of terms of the latest "&" key only; cleared whenever another "&" key is read.
	 */
	private List<String> strList2;
	/**
	 * Captions already matched; the last loop of dealWithKeyWord marks every bean whose caption
	 * equals one of them.
	 */
	private List<String> includeList;
	private ArrayList<String> list_hs;

	ArrayList<String> listObd = new ArrayList<String>();

	private boolean isInclude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.stream_repairguide);

		left_stream = (ListView) findViewById(R.id.left_stream);
		right_stream = (ListView) findViewById(R.id.right_stream);
		read_select = (Button) findViewById(R.id.read_select);
		read_select.setOnClickListener(this);

		leftList = new ArrayList<String>();
		rightList = new ArrayList<RepairGuideBean>();
		includeList = new ArrayList<String>();
		keyList = new ArrayList<String>();
		strList1 = new ArrayList<String>();
		strList2 = new ArrayList<String>();

		Bundle bundle = this.getIntent().getExtras();
		String path = bundle.getString("guide");
		String currentPath = bundle.getString(DiagnosticStorage.diagnosisCaptionKey);
		String recommendPath = path + "/chinese/DSRecommend.xml";
		// Existence is checked on the source path, but parsing reads the copy returned by
		// copyToTempXml; the copy is handed to deleteIfNameChanged after parsing.
		String xmlPath = FileUtil.copyToTempXml(recommendPath);
		File recommendFile = new File(recommendPath);

		// With no recommendation file, leftList and keyList stay empty, so no keyword pass runs
		// and nothing is pre-checked.
		if (recommendFile.exists()) {
			// 获取左边栏显示数据
			RecommendSelectParser rsp = new RecommendSelectParser();
			List<KeyValuePair> list = rsp.parse(xmlPath);
			for (int i = 0; i < list.size(); i++) {
				leftList.add(list.get(i).getKey());
				keyList.add(list.get(i).getValue());
			}
		}
		FileUtil.deleteIfNameChanged(xmlPath, recommendPath);
		initTitleBar();
		super.initTitle(currentPath);
		// 获取到右边栏显示数据
		initRightView();
		// 获取到包含字符
		getIncludeStream();
		// 设置适配器
		initview();
		
		if(BaseApplication.getDataService().diagnosisLogHandler != null){
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(
					DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
							CreateActLogUtils.createActLog("1065", getResources().getString(R.string.repair_title))));
		}
	}

	/**
	 * A caption matches when it contains any strList1 term or, when strList2 is non-empty, all
	 * strList2 terms. For keys "rpm|temp" then "fuel&pressure", the second call matches "fuel
	 * pressure" but not "fuel level", and captions with "rpm" or "temp" match again.
	 */
	private void dealWithKeyWord() {
		for (int i = 0; i < rightList.size(); i++) {
			if (!strList1.isEmpty()) {
				for (int j = 0; j < strList1.size(); j++) {
					if (rightList.get(i).getCaption()
							.contains(strList1.get(j))) {
						if (!includeList.contains(rightList.get(i))) {
							includeList.add(rightList.get(i).getCaption());
						}
					}
				}
			}
			if (!strList2.isEmpty()) {
				// strList2 holds the terms of the last "&" key read. A caption must contain
				// all of them, and the first missing term stops the scan.
				for (int j = 0; j < strList2.size(); j++) {
					if (rightList.get(i).getCaption().contains(strList2.get(j))) {
						isInclude = true;
					} else {
						isInclude = false;
						break;
					}
				}
				if (isInclude) {
					if (!includeList.contains(rightList.get(i))) {
						includeList.add(rightList.get(i).getCaption());
					}
				}
			}
		}
		// Matching is by caption text, so rows sharing a caption are all checked and highlighted
		// together.
		for (String str : includeList) {
			for (RepairGuideBean right : rightList) {
				if (str.equals(right.getCaption())) {
					right.setTextColorChange(true);
					right.setIscheck(true);
				}
			}
		}
	}

	private void getIncludeStream() {
		for (int i = 0; i < keyList.size(); i++) {
			String keyString = keyList.get(i);
			// A key with both "|" and "&" is split on "|" only, leaving "&" inside its terms; a
			// leading or doubled "|" yields an empty term, which every caption contains.
			if (keyString.contains("|")) {
				String[] keyArray = keyString.split("\\|");
				for (int j = 0; j < keyArray.length; j++) {
					strList1.add(keyArray[j]);
				}
			} else if (keyString.contains("&")) {
				strList2.clear();
				String[] keyArray = keyString.split("&");
				for (int j = 0; j < keyArray.length; j++) {
					strList2.add(keyArray[j]);
				}
			} else {
				// A key without separators is a single any-of term.
				strList1.add(keyList.get(i));
			}
			// Matching runs after each key, so earlier "&" matches stay in includeList after
			// strList2 is replaced.
			dealWithKeyWord();
		}
	}

	private void initRightView() {
		Iterator iter = XmlModelRegistry.getDataGroups().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object value = entry.getValue();
			DataStreamGroup spg = (DataStreamGroup) value;

			// Groups whose label is exactly "false" are left out; a null label keeps the group.
			if (null != spg.getGroupLabel()
					&& "false".equals(spg.getGroupLabel())) {
				continue;
			}

			GroupInfo group = new GroupInfo();
			group.setStrID(spg.getGroupCode());
			group.setStrCaption(spg.getGroupName());
			group.setbChecked(false);
			List<DataStreamInfo> childs = new ArrayList<DataStreamInfo>();

			Map<Integer, DataStreamInfo> map = spg.getStreamInfos();
			Iterator iter1 = map.entrySet().iterator();
			while (iter1.hasNext()) {
				Map.Entry entry1 = (Map.Entry) iter1.next();
				DataStreamInfo dsi = (DataStreamInfo) entry1.getValue();

				RepairGuideBean repairGuideBean = new RepairGuideBean();

				repairGuideBean.setCaption(dsi.getStrCaption());
				// A stream id that is not a decimal integer makes parseInt throw and ends
				// onCreate.
				repairGuideBean.setDatastreamid(Integer.parseInt(dsi.getStrID()));

				// Row positions follow the iteration order of the registry maps; these are the
				// indexes used by commands 75 and 76.
				rightList.add(repairGuideBean);
			}
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		super.initTitleBarLeftButton();
		super.initTitleBarRightButton();

		TextView tital = (TextView) findViewById(R.id.title_text);
		tital.setText(getResources().getString(R.string.repair_title));
	}
	
	private void initview() {
		adapterLeft = new RepairGuideAdapter(this, leftList);
		left_stream.setAdapter(adapterLeft);
		
		// Both adapters hold the same list objects, so bean changes appear after
		// notifyDataSetChanged.
		adapterRight = new RepairGuideStreamAdapter(this, rightList);
		right_stream.setAdapter(adapterRight);
				
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.read_select) {
			Intent intent = getIntent();
			// Ids of checked rows are collected as strings in rightList order.
			list_hs = new ArrayList<String>();
			for (RepairGuideBean repairGuideBean : rightList) {
				if(repairGuideBean.isIscheck()){
					list_hs.add(String.valueOf(repairGuideBean.getDatastreamid()));
				}
			}
			if (list_hs.size()==0) {
				Toast.makeText(RepairGuideStreamActivity.this,
						getResources().getString(R.string.no_select_datastream),
						Toast.LENGTH_SHORT).show();
			}else{
				if(RemoteMessage.isControl()){
					DlgUtils.showWritDlg(this);
					RemoteMessage msg = new RemoteMessage(RemoteConstant.REQUEST_SELECT_DATASTREAN);
					msg.sendMsg();
				}else{
					// The incoming intent is reused, so its guide and caption extras go along with
					// the four selection extras.
					intent.putStringArrayListExtra("DataStream", list_hs);
					intent.putExtra("UseLabel", "data_stream_id");
					intent.putExtra("ShowDataItem", "DataStreamSelectDlg");
					intent.putExtra("FunctionID", "ID_FUNCTION_READ_DATASTREAM");

					YxApplication.getACInstance().startShowDataStreamDataDlg(
							RepairGuideStreamActivity.this, intent);
				}
			}
		}
	}

	@Override
	protected void onSubEvent(RemoteBean rb) {
		switch (rb.getCommand()) {
		case 73:
			// Unlike onClick, a fresh intent is built, so only the selection extras are passed; a
			// completion message is sent back after starting the display.
			Intent intent1 = new Intent();
			list_hs = new ArrayList<String>();
			for (RepairGuideBean repairGuideBean : rightList) {
				if(repairGuideBean.isIscheck()){
					list_hs.add(String.valueOf(repairGuideBean.getDatastreamid()));
				}
			}
			intent1.putStringArrayListExtra("DataStream", list_hs);
			intent1.putExtra("UseLabel", "data_stream_id");
			intent1.putExtra("ShowDataItem", "DataStreamSelectDlg");
			intent1.putExtra("FunctionID", "ID_FUNCTION_READ_DATASTREAM");

			YxApplication.getACInstance().startShowDataStreamDataDlg(
					RepairGuideStreamActivity.this, intent1);
			
			RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_REQUEST_SELECT_DATASTREAN_CMP);
			msg.sendMsg();
			break;
		case 74:
			// Command 74 closes the wait dialog shown by onClick and starts the display without
			// replying.
			DlgUtils.disMissDlg();
			list_hs = new ArrayList<String>();
			for (RepairGuideBean repairGuideBean : rightList) {
				if(repairGuideBean.isIscheck()){
					list_hs.add(String.valueOf(repairGuideBean.getDatastreamid()));
				}
			}
			Intent intent2 = new Intent();
			intent2.putStringArrayListExtra("DataStream", list_hs);
			intent2.putExtra("UseLabel", "data_stream_id");
			intent2.putExtra("ShowDataItem", "DataStreamSelectDlg");
			intent2.putExtra("FunctionID", "ID_FUNCTION_READ_DATASTREAM");

			YxApplication.getACInstance().startShowDataStreamDataDlg(
					RepairGuideStreamActivity.this, intent2);
			break;
			
		case 75:	
			
			// arg0 must be a valid index into rightList or get throws; command 75 toggles,
			// refreshes and echoes the index back, while 76 closes the wait dialog and toggles
			// without replying.
			int position2 = rb.getArg0();
				RepairGuideBean repair2=  rightList.get(position2);
				if(repair2.isIscheck()){
					repair2.setIscheck(false);
				}else{
					repair2.setIscheck(true);
				}
				adapterRight.notifyDataSetChanged();
			RemoteMessage removeMsg = new RemoteMessage(RemoteConstant.CONTROL_REQUEST_SELECT_DATASTREAN_ITEM_CMP);
			removeMsg.setArg0(position2);
			removeMsg.sendMsg();
			break;
			
		case 76:
			
			DlgUtils.disMissDlg();
			
			int position = rb.getArg0();
			RepairGuideBean repair=  rightList.get(position);
			if(repair.isIscheck()){
				repair.setIscheck(false);
			}else{
				repair.setIscheck(true);
			}
			adapterRight.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// Every command, handled or not, is also passed to the base class.
		super.onSubEvent(rb);
	}

	
}
