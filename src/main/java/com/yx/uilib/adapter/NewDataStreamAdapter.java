/*
 * Binds a list of DataStreamInfo readings to rows that show a 1-based order number, caption, unit,
 * value, an optional compare value, a check box and an embedded wave chart. getView reuses a
 * DataStreamHolder stored in the row's tag, and bindView then sets every visible state from the
 * record and the adapter flags: the tag string decides whether the chart button and wave area may
 * appear, isDataStreamCtrl hides the check box, and isdsFileter and mIsShowCompare choose what the
 * compare column shows. Tapping a row toggles the record's check flag and, under remote control,
 * sends its position; pressing the chart button toggles the record's wave display. Flags set
 * through the setters apply from the next bind.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.customview.ToggleButton;
import com.yx.uilib.datastream.view.AutoRegulateWave;

import java.util.List;

import org.achartengine.GraphicalView;

/**
 * 数据流列表适配器
 */
public class NewDataStreamAdapter extends BaseAdapter {

	/**
	 * Only stored and returned by this class.
	 */
	private boolean selfLearningFlag = false;

	private Context context = null;
	private List<DataStreamInfo> listItems = null;
	private LayoutInflater inflater = null;
	private ListView listView = null;
	private boolean isWave = false;
	private boolean isDataStreamCtrl = false;
	private String tag = null;

	public NewDataStreamAdapter(Context contexts,
			List<DataStreamInfo> listItems, String tag) {
		this.context = contexts;
		this.listItems = listItems;
		this.tag = tag;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return this.listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listItems.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every item gets id 0.
		return 0;
	}

	public List<DataStreamInfo> getListItems() {
		return listItems;
	}

	public ListView getListView() {
		return listView;
	}

	public boolean getSelfLearningFlag() {
		return this.selfLearningFlag;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The record is fetched first so a new holder can build its chart for this row's record.
		final DataStreamInfo dataStreamInfo = this.listItems
				.get(position);

		DataStreamHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_datastream, null);
			// A holder is built once per inflated view, and its AutoRegulateWave is initialised
			// with the record that first created the view; later binds reuse it for other records
			// and hand their dataset and renderer to the chart in bindView.
			holder = new DataStreamHolder(view, dataStreamInfo);
			view.setTag(holder);
		} else {
			holder = (DataStreamHolder) view.getTag();
		}
		TextView txtName = (TextView) view.findViewById(R.id.datastream_order);
		txtName.setVisibility(View.VISIBLE);
		// Order numbers are 1-based: position 0 shows "1".
		txtName.setText(position + 1 + "");
		// A recycled view with no tag gives a null holder, and then only the order number is set.
		if (holder != null) {
			bindView(holder, dataStreamInfo, position);
		}
		return view;
	}

	public boolean isWave() {
		return this.isWave;
	}

	public void setDataStreamCtrl(boolean isCtrl) {
		isDataStreamCtrl = isCtrl;
	}

	public void setListItems(List<DataStreamInfo> listItems) {
		this.listItems = listItems;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setSelfLearningFlag(boolean selfLearning) {
		this.selfLearningFlag = selfLearning;
	}

	public void setWave(boolean isWave) {
		this.isWave = isWave;
	}

	class DataStreamHolder {
		private TextView txtName;
		private LinearLayout linearLayout;
		private LinearLayout layoutWave;
		private CheckBox checkBox;
		private TextView textCaption;
		private TextView textUnit;
		private TextView textValue;
		private TextView textCompareValue;
		private Button btnChartWave;
		private Button btnBig;
		private Button btnSmall;
		private Button btnAll;
		private LinearLayout layout;
		private GraphicalView chartView;
		private View view;
		private ToggleButton togglebutton;
		private AutoRegulateWave autoRegulateWave;

		/**
		 * Looks up the row's views, builds an AutoRegulateWave for the record and adds its root
		 * view to the wave area so that it fills it.
		 */
		public DataStreamHolder(View view, DataStreamInfo dataStreamInfo) {

			linearLayout = (LinearLayout) view.findViewById(R.id.stream_layout);
			layoutWave = (LinearLayout) view.findViewById(R.id.layout_wave);
			checkBox = (CheckBox) view.findViewById(R.id.childCheckBox);
			btnChartWave = (Button) view.findViewById(R.id.chart);

			textCaption = (TextView) view.findViewById(R.id.datastream_caption);
			textUnit = (TextView) view.findViewById(R.id.datastream_unit);
			textValue = (TextView) view.findViewById(R.id.datastream_value);
			textCompareValue = (TextView) view
					.findViewById(R.id.datastream_compare_value);
			btnBig = (Button) view.findViewById(R.id.btn_big);
			btnSmall = (Button) view.findViewById(R.id.btn_small);
			btnAll = (Button) view.findViewById(R.id.btn_all);
			layout = (LinearLayout) view.findViewById(R.id.layout_wave_show);
			autoRegulateWave = new AutoRegulateWave();
			autoRegulateWave.init(context, dataStreamInfo);
			this.view = autoRegulateWave.getRootView();
			this.chartView = autoRegulateWave.getChatView();
			this.togglebutton = autoRegulateWave.getToggleButtonView();
			layout.addView(this.view, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

		}

	}

	private void bindView(final DataStreamHolder holder,
			final DataStreamInfo dataStreamInfo, final int position) {
		// In wave mode the record's own showWave flag is set, so the record keeps it even after
		// wave mode is turned off.
		if (isWave()) {
			dataStreamInfo.setShowWave(true);
		}
		// The chart button shows only for numeric records in the DataStreamSelectDlg tag and only
		// outside wave mode; in every other case it is invisible but still takes its space.
		if (dataStreamInfo != null && dataStreamInfo.isBNumericTypes()) {
			if ("DataStreamSelectDlg".equals(tag)) {
				holder.btnChartWave.setVisibility(View.VISIBLE);
			} else {
				holder.btnChartWave.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.btnChartWave.setVisibility(View.INVISIBLE);
		}
		if (isWave()) {
			holder.btnChartWave.setVisibility(View.INVISIBLE);
		}
		// For the ShowDSWithFilterDlg tag the wave area is always hidden, whatever the record's
		// showWave flag.
		if ("ShowDSWithFilterDlg".equals(tag)) {
			holder.layoutWave.setVisibility(View.GONE);
		} else {
			if (dataStreamInfo.isShowWave()) {
				holder.layoutWave.setVisibility(View.VISIBLE);
			} else {
				holder.layoutWave.setVisibility(View.GONE);
			}
		}
		if(isDataStreamCtrl){
			holder.checkBox.setVisibility(View.INVISIBLE);
		}else {
			holder.checkBox.setVisibility(View.VISIBLE);
		}

		holder.checkBox.setChecked(dataStreamInfo.getBCheck());

		holder.textCaption.setText(dataStreamInfo.getStrCaption());
		holder.textUnit.setText(dataStreamInfo.getShowUnit());
		holder.textValue.setText(dataStreamInfo.getStrValue());
		
		// values outside the min/max range are shown in red
		if(dataStreamInfo.isBNumericTypes()&&!"".equals(dataStreamInfo.getStrValue())&&!"".equals(dataStreamInfo.getStrMaxValue()) &&!"".equals(dataStreamInfo.getStrMinValue())){
			// Bounds are inclusive: with min 0 and max 100, a value of 100 stays normal and 120
			// turns red. If any of the three strings fails to parse, the exception is swallowed.
			// The normal colour is then used.
			try{
				double maxValue=Double.parseDouble(dataStreamInfo.getStrMaxValue());
				double minValue=Double.parseDouble(dataStreamInfo.getStrMinValue());
				double strValue=Double.parseDouble(dataStreamInfo.getStrValue());
				if((strValue < minValue) || (strValue > maxValue)){
					holder.textValue.setTextColor(Color.RED);
				}else{
					holder.textValue.setTextColor(context.getResources().getColor(R.color.content_color));
				 }
			}catch (Exception e) {
				e.printStackTrace();
				holder.textValue.setTextColor(context.getResources().getColor(R.color.content_color));
			}
		}else{
			holder.textValue.setTextColor(context.getResources().getColor(R.color.content_color));  
		}
		// A red-state record overrides the range colour above: it turns red only in filter mode,
		// and outside filter mode the normal colour is forced even for a value out of range.
		if (dataStreamInfo.isShowRedState) {
			if (isdsFileter) {
				if (dataStreamInfo.isShowRedState) {
					holder.textValue.setTextColor(Color.RED);
					if (dataStreamInfo.getStrikeValue() != null)
						holder.textCompareValue.setText(dataStreamInfo
								.getStrikeValue());
				} else {
					holder.textValue.setTextColor(context.getResources()
							.getColor(R.color.content_color));
				}
			} else {
				holder.textValue.setTextColor(context.getResources().getColor(
						R.color.content_color));
			}
		}
		// In filter mode the compare column shows the strike value for red-state records,
		// otherwise the condition text, or nothing when there is no condition; outside filter mode
		// it shows the record's compare value.
		if (isdsFileter) {
			if (dataStreamInfo.getDsConditition() != null) {
				if (dataStreamInfo.isShowRedState) {
					if (dataStreamInfo.getStrikeValue() != null)
						holder.textCompareValue.setText(dataStreamInfo
								.getStrikeValue());
					else
						holder.textCompareValue.setText("");
				} else {
					holder.textCompareValue.setText(dataStreamInfo
							.getDsConditition().strConditition);
				}
			} else {
				holder.textCompareValue.setText("");
			}
		} else {
			holder.textCompareValue.setText(dataStreamInfo.getCompareValue());
		}

		// When mIsShowCompare is false the column is GONE and takes no space, whatever text was
		// set.
		if (mIsShowCompare) {
			holder.textCompareValue.setVisibility(View.VISIBLE);
		} else {
			holder.textCompareValue.setVisibility(View.GONE);

		}
		holder.linearLayout.setClickable(true);
		// The listener is replaced on each bind, so it captures the record and position the
		// recycled row now shows.
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataStreamInfo.getBCheck()) {
					holder.checkBox.setChecked(false);
					dataStreamInfo.setBCheck(false);
				} else {
					holder.checkBox.setChecked(true);
					dataStreamInfo.setBCheck(true);
				}
				if(RemoteMessage.isControl()){
					RemoteMessage remoteMessage=new RemoteMessage(RemoteConstant.CONTROL_DATASTREAM_SELECT_ITEM);
					// The position is sent as a string in arg4.
					remoteMessage.setArg4(String.valueOf(position));
					remoteMessage.sendMsg();
				}
			}
		});

		// The wave area is toggled on ACTION_DOWN, and false is returned so the button still gets
		// the rest of the touch; the other actions only log. Chart data is loaded only in
		// bindView, so the area shows whatever the chart held until the next bind.
		holder.btnChartWave.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					LogUtil.debug("btnChartWave", "ACTION_DOWN");
					if (dataStreamInfo.isShowWave()) {
						dataStreamInfo.setShowWave(false);
						holder.layoutWave.setVisibility(View.GONE);
					} else {
						dataStreamInfo.setShowWave(true);
						holder.layoutWave.setVisibility(View.VISIBLE);
					}
					break;
				}

				case MotionEvent.ACTION_MOVE: {
					LogUtil.debug("btnChartWave", "ACTION_MOVE");
					break;
				}
				case MotionEvent.ACTION_UP: {
					LogUtil.debug("btnChartWave", "ACTION_UP");
					break;

				}
				case MotionEvent.ACTION_CANCEL: {
					LogUtil.debug("btnChartWave", "ACTION_CANCEL");
					break;
				}

				}
				return false;
			}
		});
		holder.btnBig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		holder.btnSmall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		holder.btnAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The toggle listener, auto state and chart data are set only when the record shows its
		// wave; hidden rows keep the previous record's chart, but their area is not shown.
		if (dataStreamInfo.isShowWave()) {
			holder.togglebutton.setOnSwitchStateUpdateListener(dataStreamInfo
					.listener);
			holder.togglebutton.setSwitchState(dataStreamInfo.isAUTO);
			holder.chartView.setAutoState(dataStreamInfo.isAUTO);
			holder.chartView.setDatasetRenderer(dataStreamInfo.getmDataset(),
					dataStreamInfo.getmRenderer());
			holder.chartView.invalidate();
		}
	}

	/**
	 * Set through setisDTCFilter; it switches the red-state colour and the compare column to
	 * filter mode.
	 */
	public boolean isdsFileter = false;

	public void setisDTCFilter(boolean isFileter) {
		this.isdsFileter = isFileter;
	}

	/**
	 * Defaults to false, so the compare column stays hidden until updateIshowCompare(true) is
	 * called.
	 */
	private boolean mIsShowCompare = false;

	public void updateIshowCompare(boolean ishowCompare) {
		this.mIsShowCompare = ishowCompare;
	}
}
