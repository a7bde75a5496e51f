/*
 * Shows a filtered live data-stream screen with optional manual recording to a file. initData
 * builds the stream list from dsIDS, putting streams with a trigger condition first. In DTC filter
 * mode (filterType 1) it also builds a list of matching trouble codes. Each read result goes
 * through showDataStreamState, which converts units, marks triggered values red and, while
 * Manualrecord is true, appends the raw values as JSON through recordDataStreamUtils.
 * handleSendDSData uses the ids read last time to pick the next request. The record button opens a
 * file with the createMode header; pressing it again runs SaveRecord to close the file off the UI
 * thread.
 */
package com.yx.uilib.datastream;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.protocol.DtcParser;
import com.yx.corelib.uidata.unit.UnitConverter;
import com.yx.corelib.uidata.unit.UnitValue;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.Dtc;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.xml.model.DTC;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.NewDataStreamAdapter;
import com.yx.uilib.customview.BaseListView;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.datastream.adapter.DTCFilterAdapter;
import com.yx.uilib.datastream.bean.DataStreamModeBean;
import com.yx.uilib.datastream.bean.DsModeBean;
import com.yx.uilib.datastream.bean.DsModePathBean;
import com.yx.uilib.datastream.bean.RecoedBean;
import com.yx.uilib.utils.DlgUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ShowDSWithFilterDlg extends BaseDriverRecord {

	public ListView filter_list;
	public ListView ds_list;
	public NewDataStreamAdapter dsadapter;
	public DTCFilterAdapter dtcadapter;
	public Button record;
	public TextView filter_notice;
	public LinearLayout ll_reording, ll_dtc_filter;
	public TextView recording;
	public ImageView ds_rec_point;
	private TextView trigger_compare_value;
	/**
	 * True while a manual recording is open. It is flipped by the record button and by
	 * SaveRecord.onPreExecute, and it blocks leaving the screen.
	 */
	public boolean Manualrecord = false;
	/**
	 * The list instance that dtcadapter reads, so UpdateDTCUI clears and refills it in place
	 * rather than replacing it.
	 */
	public List<Object> dtcs = new ArrayList<Object>();
	public List<DataStreamInfo>  dsdatas= new ArrayList<DataStreamInfo>();
	public UnitConverter mUnitConvert;
	public String recordPath;
	public UnitValue mUnitData = new UnitValue();
	/**
	 * baseDSids holds every displayed id; currReadDSids holds the ids answered in the last read.
	 * handleSendDSData compares the two.
	 */
	public List<String> baseDSids = new ArrayList<String>();
	public List<String> currReadDSids = new ArrayList<String>();
	/**
	 * Keeps the data-stream trigger from restarting the recording animation on every read.
	 */
	private boolean recording_tip = false;

	/**
	 * Switches the label to the recording text and loops the point animation; setOneShot(false)
	 * makes it repeat instead of stopping after one pass.
	 */
	private void dsRecordingTip(){
		recording.setText(getResources().getString(R.string.ds_recording));
		ds_rec_point.setImageResource(R.drawable.anim_rec_point);
		AnimationDrawable frmAnmRecordBTN = (AnimationDrawable) ds_rec_point.getDrawable();
		frmAnmRecordBTN.setOneShot(false);
		frmAnmRecordBTN.start();
	}

	@Override
	protected void UpdateDTCUI(UIShowData mShowData) {
		dtcs.clear();
		List<Object> mDTCs = new ArrayList<Object>();
		DtcParser.collectDtcs(mShowData, mDTCs,ShowDSWithFilterDlg.this);
		// The double cast assumes collectDtcs put only Dtc objects into the list.
		for(Dtc dtc : (List<Dtc>)(Object)mDTCs ){
			String dtcId = dtc.getId();
			if(dtcIDS != null && dtcIDS.size() > 0 && dtcIDS.contains(dtcId)){
				dtcs.add(dtc);
				if(!filterCondition){
					dsRecordingTip();
					filterCondition = true;
				}
			}	
		}
		
		dtcadapter.notifyDataSetChanged();
	}

	/**
	 * Shows or hides the recording indicator and swaps the button label, mirroring the state into
	 * DiagnosticStorage.isNetworkConnected.
	 */
	public void changeRecordState(boolean isrecord) {
		if (isrecord) {
			ll_reording.setVisibility(View.VISIBLE);
			record.setText(getResources().getString(R.string.datastream_stop));	
			DiagnosticStorage.isNetworkConnected = true;
		} else {
			ll_reording.setVisibility(View.INVISIBLE);
			record.setText(getResources().getString(R.string.datastream_recording));
			DiagnosticStorage.isNetworkConnected = false;
		}
	}
	
	@Override
	public void changemanualrecordState(boolean isrecord) {
		if (isrecord) {
			ll_reording.setVisibility(View.VISIBLE);
			record.setEnabled(isrecord ? false : true);	
		} else {
			ll_reording.setVisibility(View.INVISIBLE);
			record.setEnabled(isrecord ? false : true);
		}
	}
	
	@Override
	protected String createMode() {

		try {
			List<DataStreamModeBean> modeBeans = new ArrayList<DataStreamModeBean>();
			DsModeBean mBean = new DsModeBean();
			DsModePathBean pathBean = new DsModePathBean();
			if (DiagnosticStorage.currentCarModel == null) {
				pathBean.setEcuname("");
			} else {
				pathBean.setEcuname(DiagnosticStorage.currentCarModel);
			}
			if (DiagnosticStorage.currentPageName != null) {
				pathBean.setMenupath(DiagnosticStorage.currentPageName);
			} else {
				pathBean.setMenupath("");
			}
			mBean.setSysinfo(pathBean);
			for (DataStreamInfo adata : dsdatas) {
				DataStreamModeBean bean = new DataStreamModeBean();
				bean.setStrDsid(Integer.parseInt(adata.getStrID()));
				bean.setStrCaption(adata.getStrCaption());
				String unit = adata.getStrUnit();
				if (adata.isBNumericTypes()) {
					// Converting a dummy value of 0 only yields the converted unit name, so the
					// header unit matches the one showDataStreamState displays.
					mUnitData.setUnit(adata.getStrUnit());
					mUnitData.setValue("0");
					mUnitConvert.convert(mUnitData);
					bean.setStrUnit(mUnitData.getUnit());
				} else {
					bean.setStrUnit(unit);
				}
				bean.setStrMaxValue(adata.getStrMaxValue());
				bean.setStrMinValue(adata.getStrMinValue());
				bean.setIsBNumericTypes(adata.isBNumericTypes() ? "true"
						: "false");
				modeBeans.add(bean);
			}
			mBean.setDsinfo(modeBeans);
			String mode = JsonUtil.toJson(mBean);
			return mode;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Vector<String> handleSendDSData() {
		Vector<String> vDataStreams = new Vector<String>();
		if(currReadDSids.size() == baseDSids.size()){
			for(int i = 0; i < dsadapter.getCount(); i++){
				vDataStreams.add(((DataStreamInfo)dsadapter.getItem(i)).getStrID());
			}
		}else{
			for(String cid: baseDSids){
				if(!currReadDSids.contains(cid))
					vDataStreams.add(cid);
			}
		}
		LogUtil.error("qwerasdf", "hahaha--"+ vDataStreams.size());
		return vDataStreams;
	}

	@Override
	protected void initData() {
		String dtcsString = "";
		if(filterType == 1 && dtcIDS != null) {
			Map map = XmlModelRegistry.getDtcs();
			for (int i = 0; i < dtcIDS.size(); i++) {
				if (i == dtcIDS.size() - 1) {
					if (map.get(dtcIDS.get(i)) == null) {
						dtcsString = dtcsString + dtcIDS.get(i);
					} else {
						dtcsString = dtcsString + ((DTC) map.get(dtcIDS.get(i))).getCaption();
					}
				} else {
					if (map.get(dtcIDS.get(i)) == null) {
						dtcsString = dtcsString + dtcIDS.get(i) + "、";
					} else {
						dtcsString = dtcsString + ((DTC) map.get(dtcIDS.get(i))).getCaption() + "、";
					}

				}
			}
		}
		// The concatenation binds only to the else branch, so filterType 0 shows just the
		// data-stream text and DTC mode adds a newline and the code list.
		String filterString = filterType == 0 ? AppUtils.getStringById(R.string.datastream_strike_re):AppUtils.getStringById(R.string.dtc_strike_re) + "\r\n" + dtcsString;
		filter_notice.setText(filterString);
		int compareId = filterType == 0 ? R.string.trigger_value :R.string.datastream_compare_value;
		trigger_compare_value.setText(AppUtils.getStringById(compareId));

		if (filterType == 0) {
			ll_dtc_filter.setVisibility(View.GONE);
		}
		// The converter must exist before any read, because both createMode and
		// showDataStreamState use it.
		mUnitConvert = new UnitConverter(this);
		dsdatas.clear();
		dtcs.clear();
		if (filterType == 1 && dtcIDS != null && dtcIDS.size() > 0) {
			dtcadapter = new DTCFilterAdapter(this, dtcs);
			filter_list.setAdapter(dtcadapter);
			((BaseListView)filter_list).setListViewHeight(150);
		}
		if (dsIDS != null && dsIDS.size() > 0) {
			// Walks dsIDS backwards, inserting conditioned streams at index 0 and appending the
			// rest. Example: dsIDS [1,2,3] with only 2 conditioned gives [3], then [2,3], then
			// [2,3,1]. Ids missing from the registry are skipped.
			for(int i = dsIDS.size()-1; i > -1; i--){
				int dataStramID = Integer.parseInt(dsIDS.get(i));
				DataStreamInfo streamInfo = XmlModelRegistry.getStreamInfos().get(dataStramID);
				if(streamInfo != null){
					if(streamInfo.getDsConditition() != null)dsdatas.add(0,streamInfo); //将触发值的数据流放到前面显示
					else dsdatas.add(streamInfo);
				}
			}
		}

		dsadapter = new NewDataStreamAdapter(this, dsdatas, "ShowDSWithFilterDlg");
		dsadapter.setisDTCFilter( (filterType==0) ? true:false);
		// Both id lists start equal, so the first handleSendDSData requests every stream.
		for(DataStreamInfo dInfo: dsdatas){
			baseDSids.add(dInfo.getStrID());
			currReadDSids.add(dInfo.getStrID());
		}
		dsadapter.updateIshowCompare(true);
		ds_list.setAdapter(dsadapter);
	}

	@Override
	protected void inittitle() {
		initSystemPath();
		initTitleBarRightButton();
		titlebar_feedback.setVisibility(View.VISIBLE);
		back = (ImageView) findViewById(R.id.titlebar_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Manualrecord) {
					Toast.makeText(ShowDSWithFilterDlg.this,
							getResources().getString(R.string.record_stop),
							Toast.LENGTH_SHORT).show();
				} else {
					if(isfilterRecord){
						finish();
					} else {
						finish();
					}
				}
			}
		});
	}

	@Override
	protected void initview() {
		setContentView(R.layout.ds_withfilter_layout);
		filter_list = (ListView) findViewById(R.id.filter);
		ll_dtc_filter = (LinearLayout) findViewById(R.id.ll_dtc_filter);
		ds_list = (ListView) findViewById(R.id.ds);
		record = (Button) findViewById(R.id.record);
		filter_notice = (TextView) findViewById(R.id.filter_notice);
		trigger_compare_value = (TextView) findViewById(R.id.tv_datastream_compare_value);
		record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Manualrecord) {
					try {
						recordPath = getRecordPath();
						recordDataStreamUtils.init(recordPath, createMode());
						Manualrecord = Manualrecord ? false : true;
						changeRecordState(Manualrecord);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ShowDSWithFilterDlg.this, getResources().getString(R.string.record_faild),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					new SaveRecord().execute();
				}
			}
		});
		ll_reording = (LinearLayout) findViewById(R.id.ll_reording);
		recording = (TextView) findViewById(R.id.recording);
		ds_rec_point = (ImageView) findViewById(R.id.ds_rec_point);
		// Syncs the indicator and button label with the initial Manualrecord value.
		changeRecordState(Manualrecord);
	}

	@Override
	protected void onDestroy() {
		for(DataStreamInfo dsInfo : dsdatas){
			dsInfo.clearShowRedState();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (Manualrecord) {
				Toast.makeText(this,getResources().getString(R.string.record_stop),Toast.LENGTH_SHORT).show();
				return true;
			} else {
				if(isfilterRecord){
					exitRecordDlg();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void showDataStreamState(List<IDAndValue> currentds){
		currReadDSids.clear();
		String strValue="";
		int dsid = 0;
		for(int i=0;i<currentds.size();i++){
			try {
				dsid=Integer.parseInt(currentds.get(i).getStrID());
				strValue=ParseUtils.resolveStrings(currentds.get(i).getStrValue(),XmlModelRegistry.getStrTables());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			for(DataStreamInfo dsInfo : dsdatas){
				if(dsInfo != null && Integer.parseInt(dsInfo.getStrID()) == dsid
						|| dsInfo.getStrReferenceID() == dsid){
					currReadDSids.add(currentds.get(i).getStrID());
					// Normalises a missing or literal "null" value to empty before conversion and
					// the trigger test.
					if(strValue == null || "null".equals(strValue))strValue = "";
					String unit = dsInfo.getStrUnit();
					if(!TextUtils.isEmpty(unit))
					{
						if(dsInfo.isBNumericTypes())
						{
							mUnitData.setUnit(dsInfo.getStrUnit());
							mUnitData.setValue(strValue);
							mUnitConvert.convert(mUnitData);
							dsInfo.setStrValue(mUnitData.getValue());
							dsInfo.setShowUnit(mUnitData.getUnit());
						}else
						{
							dsInfo.setStrValue(strValue);
							dsInfo.setShowUnit(unit);
						}						
					}else {
					    dsInfo.setStrValue(strValue);
                    }

					// Only numeric streams with a condition can trigger. The strike value keeps
					// the first triggering value and is not overwritten later.
					if(dsInfo.isBNumericTypes() && dsInfo.getDsConditition() != null && dsInfo.getDsConditition().reachConditition(strValue)){
						dsInfo.setShowRedTrue();// 标记触发值红色显示
						if(dsInfo.getStrikeValue() == null)dsInfo.setStrikeValue(strValue);

						if(!recording_tip){
							dsRecordingTip();
							recording_tip = true;
						}
						if(!filterCondition){
							filterCondition = true;
						}
					}
					break;
				}
			}
		}
	
		dsadapter.notifyDataSetChanged();
		if (Manualrecord) {
			// The file receives every resolved value from this read before unit conversion, not
			// just the matched streams.
			List<RecoedBean> recodeds = new ArrayList<RecoedBean>();
			int dsid1 = 0;
			String strValue1 = "";
			if (currentds != null && currentds.size() > 0) {
				for (IDAndValue currentDs : currentds) {
					dsid1 = Integer.parseInt(currentDs.getStrID());
					strValue1 = ParseUtils.resolveStrings(currentDs.getStrValue(), XmlModelRegistry.getStrTables());
					RecoedBean recorded = new RecoedBean();
					recorded.setDsid(dsid1);
					recorded.setDsva(strValue1);
					recodeds.add(recorded);
				}
			}
			if (recodeds.size() > 0) {
				String json = JsonUtil.toJsonList(recodeds);
				try {
					recordDataStreamUtils.addRecoedDs(json);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(ShowDSWithFilterDlg.this, getResources().getString(R.string.record_faild),
							Toast.LENGTH_SHORT).show();
					// A write failure ends the recording through SaveRecord, which flips
					// Manualrecord off and deletes the file if closing fails too.
					new SaveRecord().execute();
				}
			}
		}
	}

	/**
	 * Closes the recording. State is flipped on the UI thread before the background close, so
	 * later reads stop appending.
	 */
	public class SaveRecord extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			DlgUtils.showWritDlg(ShowDSWithFilterDlg.this);
			Manualrecord = Manualrecord ? false : true;
			changeRecordState(Manualrecord);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean b = false;
			try {
				// Any exception from closing reports false, which leads onPostExecute to delete
				// the partial file.
				recordDataStreamUtils.closeWrite();
				b = true;
			} catch (Exception e) {
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			DlgUtils.disMissDlg();
			if (result) {
				// On success the user is offered to keep the file under the data-stream directory
				// with the .dat extension.
				DlgUtils.showBuilder(ShowDSWithFilterDlg.this, recordPath,
						   DiagnosticStorage.getDsDir(), ".dat");
			} else {
				FileUtil.deleteFile(recordPath);
				Toast.makeText(ShowDSWithFilterDlg.this, getResources().getString(R.string.record_faild), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	public Dialog stopRecordDialog=null;
	/**
	 * Non-cancelable confirmation. Yes clears DiagnosticStorage.isVdiConnected and finishes;
	 * either button dismisses and nulls stopRecordDialog.
	 */
	private void exitRecordDlg(){
		QuestionDlg.Builder builder = new QuestionDlg.Builder(ShowDSWithFilterDlg.this);
		builder.setTitle(getResources().getString(R.string.str_information));
		builder.setMessage(getResources().getString(R.string.stop_record_ds)).setYesButton(getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				DiagnosticStorage.isVdiConnected = false;
				stopRecordDialog.dismiss();
				stopRecordDialog = null;
				finish();
			}
		}).setNoButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				stopRecordDialog.dismiss();
				stopRecordDialog = null;
			}
		});
		stopRecordDialog = builder.create();
		stopRecordDialog.setOwnerActivity(ShowDSWithFilterDlg.this);
		stopRecordDialog.setCancelable(false);
		stopRecordDialog.show();

	}

	/**
	 * Appends the filter label to sysPath on every call. The title is set and shown only when
	 * currentPageName is non-null.
	 */
	private void initSystemPath(){
		if(DiagnosticStorage.currentPageName!=null){
			if (filterType == 0) {
				sysPath += ">" + getResources().getString(R.string.datastream_strike);
			} else if (filterType == 1) {
				sysPath += ">" + getResources().getString(R.string.dtc_strike);
			}
			String titlepath = DiagnosticStorage.currentPageName + ">" + sysPath;
			initTitle(titlepath);
			titleLinearLayout.setVisibility(View.VISIBLE);
		}
	}
}
