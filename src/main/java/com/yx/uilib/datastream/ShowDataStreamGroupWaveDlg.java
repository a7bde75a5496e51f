/*
 * Plots two to four diagnostic data streams as live curves on an AChartEngine cube-line chart.
 * Data comes either from a bound AnalyseService or from a recorded file replayed by
 * RecordDataStreamUtils. In live mode, onStart schedules a 150 ms timer task that calls
 * readDataStream while bSend is set. The service listener passes replies to showDataStreamState,
 * which parses protocol bodies into doubles, feeds updateView and updateChart, and then sets bSend
 * again. updateChart rescales each stream's own Y axis, appends points, scrolls the X window and
 * posts every value list to mHandler; values are written to a text file only while a record writer
 * is open. Curve colours and widths are stored in shared preferences keyed by stream caption and
 * are reapplied in onResume.
 */
package com.yx.uilib.datastream;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.IdValueParser;
import com.yx.corelib.callback.OnSwitchStateUpdateListener;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.UiReturnDataSerializer;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.xmlio.XmlDataUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.MaxMinValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.ToggleButton;
import com.yx.uilib.datastream.bean.RecoedBean;
import com.yx.uilib.datastream.callback.DataStreamOneScreenCallBack;
import com.yx.uilib.datastream.engine.RecordDataStreamUtils;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ShowDataStreamGroupWaveDlg extends BaseActivity implements
		View.OnClickListener {
	private FunctionUnit functionUnit;
	public final static int REQUSET = 1;
	/**
	 * Set by the toggle switch; when true, updateChart also fits each Y axis to the points visible
	 * in the current X window, and Y zoom is turned off.
	 */
	public boolean isAUTO;
	private LinearLayout secondColor;
	private TextView secondKey;
	private TextView secondValue;
	private LinearLayout firstColor;
	private TextView firstKey;
	private TextView firstValue;
	private LinearLayout layout_5;
	private Button btnSelColor;
	private GraphicalView chart;
	/**
	 * Series A to D sit in the dataset in the same order as dataStreamList, and each uses its own
	 * scale index 0 to 3, so every stream has its own Y axis.
	 */
	private XYSeries seriesA, seriesB;
	private XYSeries seriesC, seriesD;
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer renderer;
	/**
	 * The timer and its task are rebuilt on every onStart and discarded in onStop, because a
	 * cancelled Timer or TimerTask cannot be scheduled again.
	 */
	private Timer mSendTimer = null;
	private TimerTask mSendTimerTask = null;
	private AnalyseService msgServicer;
	/**
	 * Allows only one outstanding request. The timer task clears it before sending, and it is set
	 * again when the service delivers an update or when no request could be sent.
	 */
	private boolean bSend = true;
	/**
	 * When true, each matched value is also copied into listHistoryData through
	 * addHistoryDataStreamInfo.
	 */
	private boolean bRecord = false;
	private LinearLayout thirdLayout;
	private LinearLayout thirdColor;
	private TextView thirdKey;
	private TextView thirdValue;
	private LinearLayout fourthLayout;
	private LinearLayout fourthColor;
	private TextView fourthKey;
	private TextView fourthValue;
	/**
	 * Created only in history mode; it drives replay and is stopped in onDestroy.
	 */
	private RecordDataStreamUtils recordDataStreamUtils;
	/**
	 * colList and lineList are parallel lists with one entry per drawn stream, in stream order.
	 * initColorAndLine rebuilds them, and buildRenderer and refreshColorAndLine read them by
	 * index.
	 */
	private List<Integer> colList = new ArrayList<Integer>();
	private List<Integer> lineList = new ArrayList<Integer>();
	private ToggleButton toggleView;
	private String strSetLabel;
	private String fourthTitle;
	private String firstTitle;
	private String secondTitle;
	private String thirdTitle;
	private Button mBtnRecord;
	private List<Object> listHistoryData;
	private String dataFromString;
	private String fileNameString;
	private String strTitlePath;
	private String strFunctionID;
	/**
	 * Names of the two preference files. Inside each file the key is the stream caption, and the
	 * stored values are the colour and the line width.
	 */
	private final String SHARED_COLOR = "COLOR1";
	private final String SHARED_LINE = "LINE1";
	/**
	 * 0 means no point has been timed yet. The first call to getCurrScreenTime stores the current
	 * clock here, so chart time starts at the first received sample rather than at activity start.
	 */
	private long firstTime;
	private List<StreamValue> maxMinList = new ArrayList<ShowDataStreamGroupWaveDlg.StreamValue>();
	private List<DataStreamInfo> dataStreamList;// 此次诊断的数据流集合
	private boolean mIsFirstUpdate = true;
	/**
	 * Fallback limits that initMaxMinList uses when a stream gives no max or min string.
	 */
	private static double MAX = 100;
	private static double MIN = 0;
	PointStyle style = PointStyle.POINT;
	private int addXA = -1, addXB = -1;
	private int addXC = -1, addXD = -1;
	private double addYA, addYB;
	private double addYC, addYD;

	private static int MAX_POINT = 3600;// 绘图最大点数
	int[] xvB = new int[MAX_POINT];
	double[] yvB = new double[MAX_POINT];
	int[] xvA = new int[MAX_POINT];
	double[] yvA = new double[MAX_POINT];
	int[] xvC = new int[MAX_POINT];
	double[] yvC = new double[MAX_POINT];
	int[] xvD = new int[MAX_POINT];
	double[] yvD = new double[MAX_POINT];

	/**
	 * On connect, stores the service, registers this activity as its active context and installs
	 * the listener that receives data-stream replies. Until then msgServicer is null and
	 * readDataStream keeps returning false.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AnalyseService.LocalBinder binder = (AnalyseService.LocalBinder) service;
			msgServicer = binder.getService();
			msgServicer.setActiveContext(ShowDataStreamGroupWaveDlg.this);
			msgServicer.setUnitListener(new UIUpdateListener() {

				@Override
				public void onUpdateUI(UIShowData data) {
					// Draws the reply first, then re-arms bSend so the next 150 ms timer tick may
					// send a new request.
					showDataStreamState(data);
					bSend = true;
				}
			});
		}

	};
	/**
	 * Decides whether the record button starts recording, by queueing the header write, or stops
	 * it, by queueing the file close.
	 */
	boolean mIsRecording = false;
	/**
	 * The US symbols keep '.' as the decimal separator, so Double.valueOf can parse the formatted
	 * text. For example, 12340 ms / 1000 = 12.34, which is formatted as "12.3".
	 */
	DecimalFormat df = new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US));

	// 构建图表渲染器，设置各曲线的颜色和线宽
	protected XYMultipleSeriesRenderer buildRenderer(List<Integer> colors,
			List<Integer> _lineList, PointStyle style, boolean fill) {
		// One series renderer per color entry, up to the stream count. _lineList must hold at
		// least as many entries as colors.
		int size = dataStreamList.size();
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(size);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setMarginsColor(Color.WHITE);

		// Because colList holds at most four colours, no more than four series renderers are
		// created, even if dataStreamList is longer.
		for (int i = 0; i < size && i < colors.size(); i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors.get(i));
			r.setPointStyle(style);
			r.setFillPoints(fill);
			r.setLineWidth(_lineList.get(i));
			renderer.addSeriesRenderer(r);
		}

		return renderer;

	}

	/**
	 * Applies the fixed axis, grid, zoom and pan settings to the renderer, giving each Y scale the
	 * same label colour as its curve.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String xTitle, String yTitle, double xMin, double xMax,
			double yMin, double yMax, int axesColor, int labelsColor) {

		renderer.setMargins(new int[] { 30, 60, 30, 60 });
		renderer.setAxesColor(axesColor);
		renderer.setXLabels(6);
		renderer.setYLabels(10);
		renderer.setShowGridY(true);
		renderer.setShowGridX(true);
		renderer.setShowLegend(false);
		renderer.setLabelsTextSize(20);
		renderer.setZoomButtonsVisible(true);
		renderer.setZoomRate(1.05f);
		renderer.setXLabelsColor(Color.BLACK);
		for (int i = 0; i < dataStreamList.size() && i < colList.size(); i++) {
			renderer.setYLabelsColor(i, colList.get(i));
			// First hides the grid on every scale with a fully transparent colour; the next line
			// then shows it in light grey for scale 0 only, so grid lines follow the first
			// stream's axis.
			renderer.setGridColor(Color.argb(0, 0, 0, 0), i);
		}
		renderer.setGridColor(Color.LTGRAY, 0);
		renderer.setClickEnabled(false);
		renderer.setZoomEnabled(true, true);
		renderer.setPanEnabled(false);
		// Pan and zoom are limited to 0 to 4000 s on X and ±100000 on Y.
		double[] panLimits = { 0, 4000, -100000, 100000 };
		renderer.setPanLimits(panLimits);
		double[] zoomLimits = { 0, 4000, -100000, 100000 };
		renderer.setZoomLimits(zoomLimits);
		// initWave passes 0 and 60, so the chart opens on the first 60 seconds; updateChart
		// scrolls this window once time passes the right edge.
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		for (int i = 0; i < dataStreamList.size(); i++) {
		}
		// Alternates the axes: scale 0 on the left, scale 1 on the right, and, when present, scale
		// 2 on the left and scale 3 on the right, so neighbouring curves do not share one side.
		renderer.setYAxisAlign(Align.LEFT, 0);
		renderer.setYLabelsAlign(Align.RIGHT, 0);
		renderer.setYAxisAlign(Align.RIGHT, 1);
		renderer.setYLabelsAlign(Align.LEFT, 1);
		if (dataStreamList.size() > 2) {
			renderer.setYAxisAlign(Align.LEFT, 2);
			renderer.setYLabelsAlign(Align.LEFT, 2);
			if (dataStreamList.size() > 3) {
				renderer.setYAxisAlign(Align.RIGHT, 3);
				renderer.setYLabelsAlign(Align.RIGHT, 3);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the landscape layout when DiagnosticStorage.isReportSaved is set.
		if (DiagnosticStorage.isReportSaved) {
			setContentView(R.layout.activity_datastream_group_wave_land);
		} else {
			setContentView(R.layout.activity_datastream_group_wave);
		}
		((TextView) this.findViewById(R.id.title_text))
				.setText(R.string.Ds_data_stream_data_wave);
		btnSelColor = (Button) this.findViewById(R.id.btn_change_color);
		mBtnRecord = (Button) this.findViewById(R.id.btn_record_wave);
		firstColor = (LinearLayout) this.findViewById(R.id.checkbox1);
		secondColor = (LinearLayout) this.findViewById(R.id.checkbox2);
		firstKey = (TextView) this.findViewById(R.id.first_title_key);
		secondKey = (TextView) this.findViewById(R.id.second_title_key);
		firstValue = (TextView) this.findViewById(R.id.first_title_value);
		secondValue = (TextView) this.findViewById(R.id.second_title_value);
		layout_5 = (LinearLayout) this.findViewById(R.id.layout_wave);
		thirdLayout = (LinearLayout) this.findViewById(R.id.third_layout_id);
		thirdColor = (LinearLayout) this.findViewById(R.id.checkbox3);
		thirdKey = (TextView) this.findViewById(R.id.third_title_key);
		thirdValue = (TextView) this.findViewById(R.id.third_title_value);
		fourthLayout = (LinearLayout) this.findViewById(R.id.fourth_layout_id);
		fourthColor = (LinearLayout) this.findViewById(R.id.checkbox4);
		fourthKey = (TextView) this.findViewById(R.id.fourth_title_key);
		fourthValue = (TextView) this.findViewById(R.id.fourth_title_value);
		toggleView = (ToggleButton) findViewById(R.id.toggleView);
		// In auto mode only X zoom stays on, because the code rescales Y on every sample; manual
		// mode allows zoom on both axes.
		toggleView
				.setOnSwitchStateUpdateListener(new OnSwitchStateUpdateListener() {
					@Override
					public void onStateUpdate(boolean state) {
						isAUTO = state;
						if (chart != null) {
							chart.setAutoState(isAUTO);
							if (isAUTO) {
								renderer.setZoomEnabled(true, false);
							} else {
								renderer.setZoomEnabled(true, true);
							}
						}
					}
				});
		btnSelColor.setOnClickListener(this);
		mBtnRecord.setOnClickListener(this);
		Intent getintent = this.getIntent();
		dataFromString = getintent.getStringExtra("waveform");
		// Read before initWave, because initDataset needs at least two entries at indexes 0 and 1.
		dataStreamList = (List<DataStreamInfo>) getintent
				.getSerializableExtra("DataStreamList");
		// Live mode: binds the analysis service and builds the chart. Binding is asynchronous, so
		// the first timer ticks may find msgServicer still null and simply retry.
		if ("selelctDataStreamWave".equals(dataFromString)) {
			strFunctionID = getintent.getStringExtra("FunctionID");
			functionUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);
			strSetLabel = getintent.getStringExtra("UseLabel");
			strTitlePath = getintent.getStringExtra("titlepath");
			if (strTitlePath != null) {
				this.initTitle(strTitlePath);
				titleLinearLayout.setVisibility(View.VISIBLE);
			}
			Intent intent = new Intent(this, AnalyseService.class);
			bindService(intent, conn, BIND_AUTO_CREATE);
			initWave();
		}
		// Replay mode: no service is bound, which is why onDestroy unbinds only in live mode.
		// Values come from the file through the one-screen callback.
		if ("historyDataStreamWave".equals(dataFromString)) {
			recordDataStreamUtils = new RecordDataStreamUtils();
			fileNameString = getintent.getStringExtra("fileName");
			initWave();
			try {
				recordDataStreamUtils.replayInit(fileNameString);
				recordDataStreamUtils
						.setOneScreenCallBack(new DataStreamOneScreenCallBack() {
							@Override
							public void onOneScreenDataUpdate(
									double currScreenTime, List<RecoedBean> list) {
								// Turns each recorded bean into a double by matching its dsid to a
								// stream ID; a value that does not parse becomes 0. Values are
								// added in bean order, and a bean matching several streams adds
								// several values.
								List<Double> currList = new ArrayList<Double>();
								for (RecoedBean bean : list) {
									for (DataStreamInfo info : dataStreamList) {
										if (bean.getDsid() == Integer
												.parseInt(info.getStrID())) {
											double value = 0;
											try {
												value = Double.parseDouble(bean
														.getDsva());
											} catch (Exception e) {
												e.printStackTrace();
											}
											currList.add(value);
										}
									}
								}
								// updateView ignores screens that produce fewer than two values.
								updateView(currScreenTime, currList);
							}

							@Override
							public void onFileErrorState(int state) {

							}
						});
				recordDataStreamUtils.startLoadInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		initTitleView();
		DataService dataService = BaseApplication.getDataService();
		// Logs entry into this screen, with activity code "1022" and the screen title, only when a
		// log handler exists.
		if (dataService.diagnosisLogHandler != null) {
			BaseApplication
					.getDataService()
					.diagnosisLogHandler
					.sendMessage(
							DiagnosisLogger
									.getMessage(
											DiagnosisLogger.RECORDACTIVITYS,
											CreateActLogUtils
													.createActLog(
															"1022",
															getResources()
																	.getString(
																			R.string.Ds_data_stream_data_wave))));
		}
	}

	private void initTitleView() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
	}

	/**
	 * The order of steps matters. initDataset sets the titles that initColorAndLine uses as
	 * preference keys and shows the extra legend rows. initColorAndLine fills colList and
	 * lineList, which buildRenderer then reads.
	 */
	private void initWave() {
		initDataset();
		initColorAndLine();
		renderer = buildRenderer(colList, lineList, style, true);
		setChartSettings(renderer, "X", "Y", 0, 60, 0, 1, Color.BLACK,
				Color.RED);
		// 0.3f is the curve smoothness passed to the cube-line chart.
		chart = ChartFactory.getCubeLineChartView(this, mDataset, renderer,
				0.3f);
		chart.setBackgroundColor(Color.WHITE);
		layout_5.addView(chart, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 读取并设置各数据流的颜色和线宽
	 * 在初始化图表及onResume时调用
	 */
	private void initColorAndLine() {
		// Resource colours are the defaults; a colour stored for the caption replaces them, and
		// the width defaults to 3.
		int color1 = getResources().getColor(R.color.color_one);
		int color2 = getResources().getColor(R.color.color_three);
		int color3 = getResources().getColor(R.color.color_five);
		int color4 = getResources().getColor(R.color.color_seven);
		Map<String, Integer> map = getSharedPreference(firstTitle);
		Map<String, Integer> map2 = getSharedPreference(secondTitle);
		// Cleared first, because this runs both from initWave and from every onResume, and
		// appending again would misalign indexes with the renderers.
		colList.clear();
		lineList.clear();
		// For example, when the first caption has no saved colour, the map lacks "color", so
		// color_one and width 3 are used.
		color1 = (map.containsKey("color")==false)?color1:map.get("color");
		colList.add(color1);
		int line1 = (map.containsKey("line")==false)?3:map.get("line");
		lineList.add(line1);
		color2 = (map2.containsKey("color")==false)?color2:map2.get("color");
		colList.add(color2);
		int line2 = (map2.containsKey("line")==false)?3:map2.get("line");
		lineList.add(line2);

		firstKey.setText(firstTitle);// 设置第一，二个指标的标题
		secondKey.setText(secondTitle);
		firstColor.setBackgroundColor(color1);// 设置第一，二个指标的颜色
		secondColor.setBackgroundColor(color2);

		// The third and fourth entries are added only when those streams exist, so colList has the
		// same length as the dataset, up to four.
		if (dataStreamList.size() > 2) {
			Map<String, Integer> mapThird = getSharedPreference(thirdTitle);
			color3 = (mapThird.containsKey("color")==false)?color3:mapThird.get("color");
			colList.add(color3);
			int line3 = (mapThird.containsKey("line")==false)?3:mapThird.get("line");
			lineList.add(line3);
			thirdKey.setText(thirdTitle);
			thirdColor.setBackgroundColor(color3);
			if (dataStreamList.size() > 3) {
				Map<String, Integer> mapFourth = getSharedPreference(fourthTitle);
				color4 = (mapFourth.containsKey("color")==false)?color4:mapFourth.get("color");
				colList.add(color4);
				int line4 = (mapFourth.containsKey("line")==false)?3:mapFourth.get("line");
				lineList.add(line4);
				fourthKey.setText(fourthTitle);
				fourthColor.setBackgroundColor(color4);
			}
		}
	}

	/**
	 * 刷新图表 修改完颜色或者是状态后 当界面可见时马上对图表进行刷新操作 放在onResume中调用
	 */

	private void refreshColorAndLine() {
		// Pushes the current colList and lineList values into the existing series renderers by
		// index, so a colour changed in the colour screen shows up without rebuilding the chart.
		XYSeriesRenderer r = null;
		for (int i = 0, size = renderer.getSeriesRendererCount(); i < size; i++) {
			r = renderer.getSeriesRendererAt(i);
			r.setColor(colList.get(i));
			r.setPointStyle(style);
			r.setFillPoints(true);
			r.setLineWidth(lineList.get(i));
			renderer.setYLabelsColor(i, colList.get(i));
		}

	}

	private void initDataset() {
		mDataset = new XYMultipleSeriesDataset();
		// Each XYSeries gets scale index i, which ties it to the Y axis configured for index i in
		// setChartSettings.
		firstTitle = dataStreamList.get(0).getStrCaption();
		seriesA = new XYSeries(firstTitle, 0);
		mDataset.addSeries(seriesA);
		secondTitle = dataStreamList.get(1).getStrCaption();
		seriesB = new XYSeries(secondTitle, 1);
		mDataset.addSeries(seriesB);
		if (dataStreamList.size() > 2) {
			thirdTitle = dataStreamList.get(2).getStrCaption();
			seriesC = new XYSeries(thirdTitle, 2);
			mDataset.addSeries(seriesC);
			thirdLayout.setVisibility(View.VISIBLE);
			if (dataStreamList.size() > 3) {
				fourthTitle = dataStreamList.get(3).getStrCaption();
				seriesD = new XYSeries(fourthTitle, 3);
				mDataset.addSeries(seriesD);
				fourthLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 发送请求 获取数据流 请求到数据并调用更新UI的方法 在onStart调用
	 */
	private void sendTimerTask() {
		// The timer is reused if it exists; the task is always new. Nothing runs until onStart
		// schedules it.
		if (mSendTimer == null) {
			mSendTimer = new Timer();
		}
		mSendTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread. If readDataStream sends nothing (not in diagnosis, or
				// the service or function unit is missing), bSend is restored so the next tick
				// tries again.
				if (bSend) {
					bSend = false;
					if (!readDataStream()) {
						bSend = true;
					}
				}
			}
		};

	}

	private BufferedWriter mBufferedWriter = null;
	private String recordPath;
	private String newPath;
	/**
	 * Created on the main thread during field setup, so file writes and the finish dialog run
	 * there in the order the messages were posted.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WRITE_HEAD:
				List<String> headStr = (List<String>) msg.obj;
				waveRecordWriteHead(headStr);
				break;
			case MSG_WRITE_ITEM:
				// updateChart posts every sample here. addRecordDataToFile ignores a null writer,
				// so samples that arrive while not recording are dropped.
				List<Double> recordValue = (List<Double>) msg.obj;
				try {
					addRecordDataToFile(mBufferedWriter, recordValue);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// Closes and clears the writer, then shows a dialog for the finished file using
			// recordPath and the directory path.
			case MSG_FINISH:
				try {
					if (mBufferedWriter != null) {
						mBufferedWriter.close();
						mBufferedWriter = null;
					}
					DlgUtils.showBuilder(ShowDataStreamGroupWaveDlg.this,
							recordPath, newPath, ".txt");
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 记录波形头文
	 */
	private static final int MSG_WRITE_HEAD = 1;
	/**
	 * 记录波形数据条目
	 */
	private static final int MSG_WRITE_ITEM = 2;
	/**
	 * 关闭文件流
	 */
	private static final int MSG_FINISH = 3;

	/**
	 * 停止波形记录，关闭文件流
	 */
	private void closeWaveRecord() {
		Message msg = Message.obtain();
		msg.what = MSG_FINISH;
		mHandler.sendMessage(msg);
	}

	/**
	 * 创建波形记录文件并写入表头
	 * 
	 * @param head
	 * @return
	 * @throws IOException
	 */
	private BufferedWriter createRecordFile(String head) throws IOException {
		// The file name is the current local time, for example 20XX0102_030405.txt, inside the
		// wave directory. The file is opened in append mode.
		String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String dirPath = DiagnosticStorage.getDsWaveDir();
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		recordPath = dirPath + File.separator + fileName + ".txt";
		newPath = dirPath + File.separator;
		File recordFile = new File(recordPath);
		BufferedWriter writer = new BufferedWriter(new FileWriter(recordFile,
				true));
		if (head == null) {
			throw new IOException();
		}
		// The first line holds the JSON list of stream titles; each later line is one JSON list of
		// values in the same order.
		writer.write(head);
		writer.newLine();
		writer.flush();
		return writer;
	}

	private void waveRecordWriteHead(List<String> headList) {
		String head = JsonUtil.toJsonList(headList);
		try {
			mBufferedWriter = createRecordFile(head);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前屏幕时间(秒)
	 */
	public double getCurrScreenTime() {
		// The first call returns 0 and starts the clock. Later calls return elapsed seconds
		// rounded to one decimal, for example 12.3 after 12340 ms.
		if (firstTime == 0) {
			firstTime = System.currentTimeMillis();
			return 0;
		} else {
			double value = System.currentTimeMillis() - firstTime;
			value = Double.valueOf(df.format(value / 1000));
			return value;
		}
	}

	/**
	 * 获取颜色和线宽数据
	 * 
	 * @param strCaption
	 * @return
	 */
	public Map<String, Integer> getSharedPreference(String strCaption) {
		// A stored colour of 0 counts as "not set". Both entries are added only when a non-zero
		// colour exists; otherwise the map is empty and callers fall back to the resource colour
		// and width 3.
		SharedPreferences sp = getSharedPreferences(SHARED_COLOR,
				Context.MODE_PRIVATE);
		Integer color = sp.getInt(strCaption, 0);
		SharedPreferences spLine = getSharedPreferences(SHARED_LINE,
				Context.MODE_PRIVATE);
		Integer lineWidth = spLine.getInt(strCaption, 0);
		Map<String, Integer> map = new HashMap<String, Integer>();
		if (color != 0) {
			map.put("color", color);
		}
		if (color != 0) {
			map.put("line", lineWidth);
		}
		return map;
	}

	@Override
	public void onClick(View v) {
		// In remote-control mode neither button acts locally.
		if (RemoteMessage.isControl()) {
			this.notSupportRemoteDiagnostic();
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_change_color) {
			// Passes the stream count and captions to the colour screen; onResume reloads whatever
			// that screen saves under those captions.
			Intent intent = new Intent();
			String firstTitle = dataStreamList.get(0).getStrCaption();
			String secondTitle = dataStreamList.get(1).getStrCaption();
			intent.putExtra("size", dataStreamList.size());
			intent.putExtra("firstTitle", firstTitle);
			intent.putExtra("secondTitle", secondTitle);
			if (dataStreamList.size() > 2) {
				String thirdTitle = dataStreamList.get(2).getStrCaption();
				intent.putExtra("thirdTitle", thirdTitle);
				if (dataStreamList.size() > 3) {
					String fourthTitle = dataStreamList.get(3).getStrCaption();
					intent.putExtra("fourthTitle", fourthTitle);
				}
			}
			YxApplication.getACInstance().startColorSetActivity(this, intent);
		} else if (id == R.id.btn_record_wave) {
			if (mIsRecording) {
				mIsRecording = false;
				mBtnRecord.setText(R.string.wave_record);
				closeWaveRecord();
			} else {
				// Starting a recording only queues the header; mHandler opens the file, and later
				// MSG_WRITE_ITEM messages append to it.
				mIsRecording = true;
				mBtnRecord.setText(R.string.stop_wave_record);
				Message msg = Message.obtain();
				msg.what = MSG_WRITE_HEAD;
				msg.obj = getHeadList();
				mHandler.sendMessage(msg);
			}
		}
	}

	private List<String> getHeadList() {
		// Titles are kept in stream order, and the third and fourth are skipped while null, so the
		// header matches the number of drawn streams.
		List<String> list = new ArrayList<String>();
		if (firstTitle != null) {
			list.add(firstTitle);
		}
		if (secondTitle != null) {
			list.add(secondTitle);
		}
		if (thirdTitle != null) {
			list.add(thirdTitle);
		}
		if (fourthTitle != null) {
			list.add(fourthTitle);
		}
		return list;
	}

	/**
	 * view控件刷新
	 * 
	 * @param value
	 */
	public void updateView(double time, List<Double> value) {
		updateChart(time, value);
	}

	/**
	 * 根据数据流信息获取数据流最大最小值
	 */
	private void initMaxMinList() {
		// Builds one StreamValue per stream from the stream's limit strings. An empty string uses
		// MAX or MIN, and an unparsable string leaves 0.
		maxMinList.clear();
		for (DataStreamInfo info : dataStreamList) {
			StreamValue streamValue = new StreamValue();
			String strMax = info.getStrMaxValue();
			String strMin = info.getStrMinValue();
			if (TextUtils.isEmpty(strMax)) {
				streamValue.setMaxValue(MAX);
			} else {
				double maxValue = 0;
				try {
					maxValue = Double.parseDouble(strMax);
				} catch (Exception e) {
					e.printStackTrace();
				}
				streamValue.setMaxValue(maxValue);
			}
			if (TextUtils.isEmpty(strMin)) {
				streamValue.setMinValue(MIN);
			} else {
				double minValue = 0;
				try {
					minValue = Double.parseDouble(strMin);
				} catch (Exception e) {
					e.printStackTrace();
				}
				streamValue.setMinValue(minValue);
			}
			maxMinList.add(streamValue);
		}
	}

	/**
	 * Despite the parameter names, callers pass the X window's max and min. The method walks back
	 * from the newest point while X is above currMin and tracks Y min and max. For a window of
	 * 10–70 with points at 69.9 … 10.0, 9.9, the point at 10.0 is still included, and the walk
	 * stops there.
	 */
	private MaxMinValue calculateMaxMinValue(XYSeries series, double currMax,
			double currMin) {
		MaxMinValue value = new MaxMinValue();
		int n = series.getItemCount();
		int i = n - 1;
		double vali = series.getY(i);
		double tempMax = vali;// 存放最大值
		double tempMin = vali;// 存放最小值
		double xval = series.getX(i);
		while (xval > currMin) {
			if (i < 0) {
				break;
			}
			vali = series.getY(i);
			xval = series.getX(i);
			if (vali < tempMin)
				tempMin = vali;
			if (vali > tempMax)
				tempMax = vali;
			i--;
		}
		value.setMaxValue(tempMax);
		value.setMinValue(tempMin);
		return value;
	}

	public void saveHistoryDataStream() {
		String fileName = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		fileName = sdf.format(new Date());
		// Saves only when external storage is mounted; the file goes under
		// rootDirPath/xml/historyDate with a timestamped name.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String xmlPath = DiagnosticStorage.rootDirPath
					+ "xml/historyDate" + File.separator;
			File file = new File(xmlPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			String newPath = xmlPath + File.separator + fileName
					+ "_showDataStream.xml";
			boolean isSuccess = XmlDataUtil.saveDataStreams(listHistoryData,
					newPath, "SHOW_DATA_STREAM");
			if (isSuccess) {
				Toast.makeText(this,
						newPath + getResources().getString(R.string.save_success),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						newPath + getResources().getString(R.string.save_failed),
						Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * 将当前数据流数值写入记录文件
	 * 
	 * @param writer
	 * @param currentValue
	 * @throws IOException
	 */
	public void addRecordDataToFile(final BufferedWriter writer,
			List<Double> currentValue) throws IOException {
		// Each call writes one JSON line and flushes it, so rows already written stay in the file
		// if the activity ends without a close.
		if (null != writer && currentValue.size() > 0) {
			String strValue = JsonUtil.toJsonList(currentValue);
			writer.write(strValue);
			writer.newLine();
			writer.flush();
		}
	}

	public void addHistoryDataStreamInfo(DataStreamInfo dataInfo,
			String currentValue) {
		// Copies the stream's metadata together with the current value, so later updates to the
		// shared DataStreamInfo do not change saved entries.
		DataStreamInfo info = new DataStreamInfo();
		info.setStrID(dataInfo.getStrID());
		info.setStrCaption(dataInfo.getStrCaption());
		info.setStrGroup(dataInfo.getStrGroup());
		info.setStrValue(currentValue);
		info.setStrMaxValue(dataInfo.getStrMaxValue());
		info.setStrMinValue(dataInfo.getStrMinValue());
		info.setStrUnit(dataInfo.getStrUnit());
		info.setShowUnit(dataInfo.getStrUnit());
		info.setBCheck(dataInfo.getBCheck());
		listHistoryData.add(info);
		int historyCount = listHistoryData.size();
		// Once the list holds 1000 or more entries, the call also writes it to XML.
		if (historyCount >= 1000) {
			saveHistoryDataStream();
		}
	}

	/**
	 * 销毁时解绑服务，关闭记录文件并停止回放
	 * */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only live mode bound the service, so unbinding in replay mode is avoided.
		if ("selelctDataStreamWave".equals(dataFromString)) {
			unbindService(conn);
		}
		try {
			// Closes a recording that was never stopped with the record button.
			if (mBufferedWriter != null) {
				mBufferedWriter.close();
				mBufferedWriter = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (recordDataStreamUtils != null) {
			recordDataStreamUtils.dsStop();
			recordDataStreamUtils = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads colours and widths, which the colour screen may have changed, then applies them
		// to the already built renderers.
		initColorAndLine();
		refreshColorAndLine();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// In remote-control mode no local requests are sent; values arrive through onSubEvent
		// instead.
		if (!RemoteMessage.isControl()) {
			sendTimerTask();
			// No initial delay, then one tick every 150 ms; bSend keeps at most one request in
			// flight.
			mSendTimer.schedule(mSendTimerTask, 0, 150);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!RemoteMessage.isControl()) {
			cleanSendTimerTask();
		}

	}

	/**
	 * 清除定时器
	 */
	private void cleanSendTimerTask() {
		if (mSendTimerTask != null) {
			// Cancels both the task and the timer and clears the fields, so sendTimerTask builds
			// fresh ones on the next onStart.
			mSendTimerTask.cancel();
			mSendTimerTask = null;
		}
		if (mSendTimer != null) {
			mSendTimer.cancel();
			mSendTimer.purge();
			mSendTimer = null;
		}
	}

	/**
	 * 更新图表
	 * 
	 * @param time
	 * @param value
	 */
	private void updateChart(double time, List<Double> value) {
		// Fewer than two values cannot fill the two required series, so such updates are ignored.
		if (value == null || value.size() < 2)
			return;
		Message msg = Message.obtain();
		msg.what = MSG_WRITE_ITEM;
		msg.obj = value;
		mHandler.sendMessage(msg);
		firstValue.setText("" + String.valueOf(value.get(0)));
		secondValue.setText("" + String.valueOf(value.get(1)));
		if (value.size() > 2) {
			thirdValue.setText("" + String.valueOf(value.get(2)));
			if (value.size() > 3) {
				fourthValue.setText("" + String.valueOf(value.get(3)));
			}
		}

		// The first sample collapses each Y axis to that value and sets X to 0–60. The widening
		// rules below then open the axis on the next samples.
		if (mIsFirstUpdate) {
			for (int i = 0; i < value.size(); i++) {
				renderer.setYAxisMin(value.get(i), i);
				renderer.setYAxisMax(value.get(i), i);
				renderer.setXAxisMin(0, i);
				renderer.setXAxisMax(60, i);
			}
			mIsFirstUpdate = false;

		}
		XYSeries[] series = mDataset.getSeries();
		for (int i = 0; i < value.size(); i++) {
			double current = value.get(i);
			series[i].getItemCount();
			LogUtil.error("baic_wave", "current:" + current);
			// Values at or beyond an axis limit move that limit out by 0.5%, multiplying or
			// dividing by 1.005 depending on the sign. For example, 50 with a minimum of 50 gives
			// 50/1.005 ≈ 49.75. A zero that equals the limit becomes −1 or 1; for example, a first
			// value of 0 leads to a range of −1 to 0, then −1 to 1.
			if (current <= renderer.getYAxisMin(i)) {// 最小值
				if (current < 0) {
					double temp = current * 1.005f;
					renderer.setYAxisMin(temp, i);
				} else if (current > 0) {
					double temp = current / 1.005f;
					renderer.setYAxisMin(temp, i);
				} else {
					if (current == renderer.getYAxisMin(i)) {
						renderer.setYAxisMin(-1, i);
					} else {
						renderer.setYAxisMin(0, i);
					}
				}
			}

			else if (current >= renderer.getYAxisMax(i)) {// 最大值
				if (current < 0) {
					double temp = current / 1.005f;
					renderer.setYAxisMax(temp, i);
				} else if (current > 0) {
					double temp = current * 1.005f;
					renderer.setYAxisMax(temp, i);
				} else {
					if (current == renderer.getYAxisMax(i)) {
						renderer.setYAxisMax(1, i);
					} else {
						renderer.setYAxisMax(0, i);
					}
				}
			} else if (isAUTO) {
				LogUtil.error("baic_wave", "第" + i + "个数据值--xAxisMin--"
						+ renderer.getXAxisMin(i) + "----xAxisMax:"
						+ renderer.getXAxisMax(i));
				double tempMin = 0;// 存放最小值
				double tempMax = 0;// 存放最大值
				MaxMinValue temp = calculateMaxMinValue(series[i],
						renderer.getXAxisMax(i), renderer.getXAxisMin(i));
				tempMax = temp.getMaxValue();
				tempMin = temp.getMinValue();

				LogUtil.error("baic_wave", "current:" + current + "----currMin:"
						+ tempMin + "------currMax:" + tempMax);
				if (current > tempMax) {
					if (current < 0) {
						double temp2 = current / 1.005f;
						renderer.setYAxisMax(temp2, i);
					} else if (current > 0) {
						double temp2 = current * 1.005f;
						renderer.setYAxisMax(temp2, i);
					} else {
						if (current == renderer.getYAxisMax(i)) {
							renderer.setYAxisMax(1, i);
						} else {
							renderer.setYAxisMax(0, i);
						}
					}
				} else if (current < tempMin) {
					if (current < 0) {
						double temp2 = current * 1.005f;
						renderer.setYAxisMin(temp2, i);
					} else if (current > 0) {
						double temp2 = current / 1.005f;
						renderer.setYAxisMin(temp2, i);
					} else {
						if (current == renderer.getYAxisMin(i)) {
							renderer.setYAxisMin(-1, i);
						} else {
							renderer.setYAxisMin(0, i);
						}
					}
				} else {
					if (current < 0) {
						renderer.setYAxisMin(tempMin < 0 ? tempMin * 1.005f : tempMin / 1.005f, i);
						renderer.setYAxisMax(tempMax < 0 ? tempMax / 1.005f : tempMax * 1.005f, i);
					} else if (current > 0) {
						renderer.setYAxisMin(tempMin < 0 ? tempMin * 1.005f : tempMin / 1.005f, i);
						renderer.setYAxisMax(tempMax < 0 ? tempMax / 1.005f : tempMax * 1.005f, i);
					}
				}
			}
		}

		for (int i = 0; i < value.size(); i++) {
			double addY = value.get(i);
			// 添加新点
			series[i].add(time, addY);

			double maxX = renderer.getXAxisMax(i);
			double minX = renderer.getXAxisMin(i);
			double maxY = renderer.getYAxisMax(i);
			double minY = renderer.getYAxisMin(i);
			LogUtil.error("baic_wave", "maxY:" + maxY + "----minY:" + minY
					+ "------maxX:" + maxX + "------minX:" + minX);
			// Scrolls right while keeping the window width. For example, a window of 0–60 and a
			// time of 60.3 gives 0.3–60.3. setRange also writes back the current Y limits.
			if (time > maxX) {
				double[] range = new double[] {
						minX + (time - maxX), time, minY, maxY };
				renderer.setRange(range, i);
			}
		}

		// 视图更新
		chart.invalidate();
	}

	/**
	 * 根据数据流id和值更新波形数据
	 */
	private void updateGroupWaveData(double time, List<IDAndValue> datas) {
		int size = dataStreamList.size();
		List<Double> currentValue = new ArrayList<Double>();
		for (int j = 0; j < datas.size(); j++) {
			int ide;
			try {
				// An ID that cannot be parsed ends the whole loop, so later items in datas are
				// skipped.
				ide = Integer.parseInt(datas.get(j).getStrID());
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			String value = ParseUtils.resolveStrings(datas.get(j)
					.getStrValue(), XmlModelRegistry.getStrTables());
			for (int k = 0; k < size; k++) {
				DataStreamInfo info = dataStreamList.get(k);
				if (info != null
						&& Integer.parseInt(info.getStrID()) == ide) {
					info.setStrValue(value);
					currentValue.add(Double.valueOf(value == null ? "0" : value));
					if (bRecord) {
						addHistoryDataStreamInfo(info, value);
					}
					break;
				}
			}
		}
		updateView(time, currentValue);
	}

	/**
	 * Holds one stream's configured max and min, as filled by initMaxMinList.
	 */
	private class StreamValue {
		private double maxValue;
		private double minValue;

		public double getMaxValue() {
			return maxValue;
		}

		public double getMinValue() {
			return minValue;
		}

		public void setMaxValue(double maxValue) {
			this.maxValue = maxValue;
		}

		public void setMinValue(double minValue) {
			this.minValue = minValue;
		}

	}

	/**
	 * 发送数据流请求
	 * 
	 * @return : boolean 是否已发送请求
	 * */
	public boolean readDataStream() {
		DataService dataService = BaseApplication.getDataService();
		if (!dataService.getmInDiagnosis()) {
			return false;
		}
		UIReturnData data = new UIReturnData();
		// Builds a type-2 request carrying the label and every stream ID; postUiData must come
		// before enqueueUnit so the unit finds the request data.
		data.setType(2);
		data.setLabel(strSetLabel);

		Vector<String> vector = new Vector<String>();
		int size = dataStreamList.size();
		for (int i = 0; i < size; i++) {
			vector.add(dataStreamList.get(i).getStrID());
		}
		if (vector.size() > 0) {
			data.setVectorValue(vector);
			if (functionUnit != null && msgServicer != null) {
				// With control type 2 the request is only serialized, yet true is still returned,
				// so bSend stays cleared until an update arrives.
				if (((YxApplication) getApplicationContext()).getControlType() == 2) {
					UiReturnDataSerializer.toJson(data);
				} else {
					msgServicer.postUiData(data);
					msgServicer.enqueueUnit(functionUnit);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onSubEvent(RemoteBean bean) {
		// Command 82 carries a ready value list and its screen time in arg20, which are drawn
		// directly without parsing.
		if (bean.getCommand() == 82) {
			List<Double> currentValue = bean.getArgList();
			updateView(bean.getArg20(), currentValue);
		}
	}

	/**
	 * 更新数据流采样结果，数据刷新
	 * */
	public void showDataStreamState(final UIShowData data) {
		if (data == null) {
			return;
		}
		String str = "";
		DataStreamInfo info = null;
		int size = dataStreamList.size();
		// Only entries at position 0 are used. Each names a cached protocol packet whose body is
		// parsed into ID/value pairs.
		for (int i = 0; i < data.getVectorValue().size(); i++) {
			str = data.getVectorValue().get(i);
			ConfigEntry entry = (ConfigEntry) ParseUtils
					.parseCsvItem(str);
			if (entry != null && entry.getPosition() == 0) {
				ProtocolData vehicleData = DataCache.getProtocolData(entry
						.getType());
				if (vehicleData != null) {
					ProtocolDataIDAndValue idanValue = new ProtocolDataIDAndValue();
					int ide;
					IdValueParser.parseIdValues(vehicleData.getBody(),
							idanValue);
					List<IDAndValue> datas = idanValue.GetDatas();
					List<Double> currentValue = new ArrayList<Double>();
					// Values are collected in the order their IDs appear in the body, not in
					// dataStreamList order. An unparsable ID ends the loop for the rest of this
					// body, and an unparsable value becomes 0.
					for (int j = 0; j < datas.size(); j++) {
						try {
							ide = Integer.parseInt(datas.get(j).getStrID());
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
						String value = ParseUtils.resolveStrings(datas.get(j)
								.getStrValue(), XmlModelRegistry.getStrTables());
						for (int k = 0; k < size; k++) {
							info = dataStreamList.get(k);
							if (info != null
									&& Integer.parseInt(info.getStrID()) == ide) {
								info.setStrValue(value);
								double doubleValue = 0;
								try {
									doubleValue = Double.valueOf(value == null ? "0" : value);
								} catch (Exception e) {
									e.printStackTrace();
								}
								currentValue.add(doubleValue);
								if (bRecord) {
									addHistoryDataStreamInfo(info, value);
								}
								break;
							}
						}
					}
					LogUtil.info("baic_wave22", "value.size()+++++" + currentValue.size());

					// Time is taken only when at least one value matched, so the clock starts at
					// the first real sample.
					if (currentValue.size() > 0) {
						double currScreenTime = getCurrScreenTime();
						// When the remote side has requested data, the same values and time are
						// forwarded to it before being drawn locally.
						if (RemoteMessage.isRequest()) {
							JsonUtil.toJsonList(datas);
							RemoteMessage sendMessageToPc = new RemoteMessage(
									RemoteConstant.REQUEST_GROUP_WAVE_DATA_ONCE);
							sendMessageToPc.setArgList(currentValue);
							sendMessageToPc.setArg20(currScreenTime);
							sendMessageToPc.sendMsg();
						}
						updateView(currScreenTime, currentValue);
						LogUtil.info("baic_wave22", "getCurrScreenTime+++++" + currScreenTime);
					}

				}
			}
		}
	}
}
