/*
 * Lets the user pick which data streams to record or draw as waves from a list of stream IDs
 * passed in, with at most 20 selected. The check state lives on DataStreamInfo objects in
 * XmlModelRegistry: onCreate clears it for every passed ID, the grid adapter shows the items, and
 * the confirm button reads the flags back to build the chosen list. The handler made in initView
 * takes selection counts and shows the confirm bar only for 1 to 20 streams. DataStream mode
 * returns the IDs as result 4, and DSWave mode starts the wave screen with them.
 */
package com.yx.uilib.datastream;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DataStreamTooMuchAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据流选择
 */

public class DSSelectForRecordDlg extends BaseActivity implements
		View.OnClickListener {

	private String strtitle;
	private LinearLayout ll_selectsure; // ll包按钮
	private Button datastream_sure;
	private List<String> list;
	private String strSetLabel;
	private String strFunctionID;
	private GridView gridview_datastream;
	private DataStreamTooMuchAdapter adapter;
	private int datastreamcounts = 0;
	private TextView datastream_count;
	private TextView datastream_prompt;//  总数据流个数/总波形数据流总数 text
	private TextView datastream_select_change; // 全部选择/全不选
	private List<String> dataIdList; // 选中的list
	/**
	 * Tracks whether the last toggle selected all items; only the select-all button flips it.
	 */
	boolean select_all = false; // 默认全不选
	/**
	 * Mode string from the launching intent. With a value other than DataStream or DSWave, the
	 * prompt stays unset and the confirm button takes no visible action.
	 */
	private String dsandWave; //DataStream  还是   DSWave
	
	private Handler handler;
	private void initTitleBar() {
		initTitle(strtitle);
		initTitleBarLeftButton();
		initTitleBarRightButton();
	}
	private void initView( ) {
		 // Created here rather than at the field, so initView must run before any select-all click
		 // sends it a message; onCreate calls it last.
		 handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    // The count arrives boxed in msg.obj and also replaces datastreamcounts.
                    int count = (Integer) msg.obj;
                    datastreamcounts = count;
                    datastream_count.setText("" + datastreamcounts);
                    // The confirm bar shows only for 1 to 20 selected. For example, 0 or 21 hides
                    // it and 20 shows it.
                    if (datastreamcounts > 0 && datastreamcounts < 21) {
                    	ll_selectsure.setVisibility(View.VISIBLE);
                    } else {
                    	ll_selectsure.setVisibility(View.GONE);
                    }
                }
            };
        };
		adapter = new DataStreamTooMuchAdapter(DSSelectForRecordDlg.this,
				handler, list); // 数据流item选择
		gridview_datastream.setAdapter(adapter);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.too_much_datastream); 
		gridview_datastream = (GridView) findViewById(R.id.gridview_datastream);

		ll_selectsure = (LinearLayout) findViewById(R.id.ll_selectsure);
		datastream_sure = (Button) findViewById(R.id.datastream_sure);
		datastream_count = (TextView) findViewById(R.id.datastream_counts);
		datastream_select_change = (TextView) findViewById(R.id.datastream_select_change);
		datastream_prompt = (TextView)findViewById(R.id.datastream_prompt);
		datastream_sure.setOnClickListener(this);
		datastream_select_change.setOnClickListener(this);
		// Grid height comes from a dimension chosen per orientation; any other orientation value
		// keeps the layout's own height.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridview_datastream
				.getLayoutParams();
		//GridView 显示的行数， 垂直显示或者水平显示
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
           int height = (int) this.getResources().getDimension(R.dimen.gridview_height_landscape);
           params.height=height;
           gridview_datastream.setLayoutParams(params);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int height = (int) this.getResources().getDimension(R.dimen.gridview_height_portrait);
            params.height=height;
            gridview_datastream.setLayoutParams(params);
        }
		TextView title_tv = (TextView) findViewById(R.id.title_text);
		title_tv.setVisibility(View.GONE);

		Intent intent = getIntent();
		strtitle = intent.getStringExtra("datatitle");
		dsandWave = intent.getStringExtra("DSandWave");
		list = intent.getStringArrayListExtra("dataIdlist");
		strSetLabel = intent.getStringExtra("UseLabel");
		strFunctionID = intent.getStringExtra("FunctionID");
		// Each passed ID must parse as an int and exist in the registry map. Its record-check flag
		// is cleared so no stream starts selected, whatever earlier screens left there.
		Map<Integer, DataStreamInfo> DataStreamInfoTemp = XmlModelRegistry
				.getStreamInfos();
		for (String str : list) {
			DataStreamInfo dataStreamInfoTem = DataStreamInfoTemp.get(Integer
					.parseInt(str));
			dataStreamInfoTem.setForRecodIsCheck(false);
		}
		dataIdList = new ArrayList<String>();
		initTitleBar();
		// datastreamcounts starts as the list size while the shown count starts at 0; the handler
		// overwrites both when the selection changes.
		datastreamcounts = list.size();

		datastream_count.setText("" + 0);
		// The vehicle type only picks the count's text color.
		if("YDS-D60-TBT-Android".equals(DiagnosticStorage.currentVehicleType)){
			 datastream_count.setTextColor(getResources().getColor(R.color.dark_main_color));
		}else{
			datastream_count.setTextColor(getResources().getColor(R.color.red_color));
		}
		if("DataStream".equals(dsandWave)){
			datastream_prompt.setText(getResources().getString(R.string.datastream_toomuch));
		}else if("DSWave".equals(dsandWave)){
			datastream_prompt.setText(getResources().getString(R.string.datastream_toomuch_wave));
		}
		
		initView();
		// Screen entry is logged only when the data service has a log handler.
		if (BaseApplication.getDataService().diagnosisLogHandler != null) {
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1063", this.getResources().getString(R.string.Ds_choose_list))));
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.datastream_sure) { //弹出的datastream_sure按钮
			// The list is rebuilt on each press, in the order of the passed IDs, keeping only IDs
			// whose registry flag is set.
			dataIdList.clear();
			Map<Integer, DataStreamInfo> DataStreamInfoTemp2 = XmlModelRegistry.getStreamInfos();
			Intent intent2 = new Intent();
			for (String str : list) {
				if (DataStreamInfoTemp2.get(Integer.parseInt(str))
						.isForRecodIsCheck()) {
					dataIdList.add(str);
				}
			}
			if ("DataStream".equals(dsandWave)) {
				Bundle bundle = new Bundle();
				// The cast holds because dataIdList is created as an ArrayList in onCreate.
				bundle.putStringArrayList("datalist", (ArrayList<String>) dataIdList);
				intent2.putExtras(bundle);
				// With nothing selected, a toast is shown and the screen stays open; otherwise
				// result code 4 carries the IDs back under datalist.
				if(dataIdList.size() == 0){	
					ToastUtils.showToast(DSSelectForRecordDlg.this, "请选择数据流");
				}else{
					DSSelectForRecordDlg.this.setResult(4, intent2);
					finish();
				}
			} else if ("DSWave".equals(dsandWave)) {
				// Reuses the launching intent, adding the selection, label and function ID; this
				// screen is not finished on this path.
				Intent intent22= getIntent();
				intent22.putStringArrayListExtra("DataStream", (ArrayList<String>) dataIdList);
				intent22.putExtra("UseLabel", strSetLabel);
				intent22.putExtra("FunctionID", strFunctionID);
				YxApplication.getACInstance().startShowDataStreamWaveDlg(DSSelectForRecordDlg.this, intent22);
			}
		} else if (vId == R.id.datastream_select_change) { // 全部选择/全不选按钮
			Message message = new Message();
			message.what = 100;
			// A true select_all means the previous press selected everything, so this press clears
			// all and reports a count of 0.
			if (select_all) {
				datastream_select_change
						.setText(R.string.datastream_select_all);
				select_all = false;
				adapter.cancleAllChecked(); // 全不选
				datastream_count.setText("0");
				int count_one = 0;
				message.obj = count_one;
				handler.sendMessage(message);
			} else {
				// More than 20 streams cannot be selected at once. With 25 passed IDs a toast is
				// shown and nothing changes; with 15, all are checked and 15 is sent, which shows
				// the confirm bar.
				if(list.size()>20){
					ToastUtils.showToast(context, R.string.most_twenty);
					return;
				}
				datastream_select_change
						.setText(R.string.cancle_datastream_select_all);
				select_all = true;
				adapter.setAllChecked(); // 全部选择
				datastream_count.setText("" + list.size());
				int count_one = list.size();
				message.obj = count_one;
				handler.sendMessage(message);
			}
		}

	}
}
