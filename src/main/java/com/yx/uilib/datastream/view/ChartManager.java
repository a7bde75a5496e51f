/*
 * Draws live multi-line charts with AChartEngine: one XYSeries and one series renderer per legend
 * entry in mHead, each bound to its own Y scale index, with an auto toggle above the chart. The
 * calls must come in this order: init builds the dataset and renderer, getChart creates the chart
 * view and the toggle, then updateChart runs once per sample; updateChart redraws through chart,
 * so it needs getChart first. Each update first widens each scale's Y range around the incoming
 * value, or refits it in auto mode, then appends the points and slides the X window so the newest
 * x stays at the right edge.
 */
package com.yx.uilib.datastream.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.callback.OnSwitchStateUpdateListener;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.model.MaxMinValue;
import com.yx.uilib.R;
import com.yx.uilib.customview.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartManager {
	private Context mContext;// 上下文
	private List<String> mHead;
	private static final double MAX = 1.0d;// y轴最大值
	private static final double MIN = 0.0d;// y轴最小值
	private static int MAX_POINT = 3600;// x轴点的数量
	int[] xv = new int[MAX_POINT]; // 点集x
	double[] yv = new double[MAX_POINT]; // 点集y

	private XYMultipleSeriesDataset mDataset;// 数据集
	private XYMultipleSeriesRenderer renderer; // 描绘器
	private GraphicalView chart;// 图表
	private boolean mIsShowLegand = false;// 是否显示图例
	/**
	 * Indexed by series index in initRender and setChartSettings, so it needs at least
	 * mHead.size() entries; mLineList below has the same rule for line widths.
	 */
	int[] mColorList = new int[] { Color.RED, Color.BLUE, 0xFF9810A8,
			Color.GREEN };
	int mLineList[] = new int[] { 3, 3, 3, 3 };
	private double addY;// 新增点的y值
	PointStyle style = PointStyle.POINT;// 点的类型
	private int addX = -1;// 新增点的x值
	/**
	 * initRender and the first update read this as the initial X maximum.
	 */
	public int maxXX = 60;
	/**
	 * Set only by the toggle built in getChart; update reads it to decide whether a value inside
	 * the current Y range may refit that range.
	 */
	public boolean isAUTO = false;
	private List<StreamValue> mMaxMinList;

	private class StreamValue {
		private double minValue;
		private double maxValue;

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
	 * Cleared by the first update that gets past the size check, so each Y range is seeded from
	 * data only once per ChartManager.
	 */
	private boolean mIsFirstUpdate = true;

	/**
	 * 构造函数
	 * 
	 * @param mContext
	 *            上下文
	 * @param mHead
	 *            图例头部信息
	 */
	public ChartManager(Context mContext, List<String> mHead) {
		this.mContext = mContext;
		this.mHead = mHead;
	}

	/**
	 * 构造函数
	 * 
	 * @param mContext
	 *            上下文
	 * @param mHead
	 *            图例头部信息
	 * @param mColorList
	 *            数据线颜色
	 */
	public ChartManager(Context mContext, List<String> mHead, int[] mColorList) {
		this.mContext = mContext;
		this.mHead = mHead;
		this.mColorList = mColorList;
	}

	/**
	 * 获取最大最小Y值
	 * 
	 * @param series
	 *            线集对象
	 * @param endx
	 *            结束X值
	 * @param startx
	 *            开始X值
	 * @return MaxMinValue对象
	 */
	private MaxMinValue calculateMaxMinValue(XYSeries series, double endx,double startx) {
		MaxMinValue mmv = new MaxMinValue();
		int totle = series.getItemCount();
		// Min and max start at the last point's Y, so the series must hold at least one point and
		// the result always includes the newest stored value.
		int startIndex = totle - 1;
		double minY = series.getY(startIndex);
		double maxY = series.getY(startIndex);
		int startX=0;
		int endX = 0;
		// X axis bounds are cast straight to item indices, so the scan covers the visible points
		// only when x values count up from 0 in steps of 1.
		if (startx < 0) {
			startX = 0;
			LogUtil.error("wupengwupeng", "zhixing1");
		} else {
			startX = (int) startx;
			LogUtil.error("wupengwupeng", "zhixing2");
		}
		// Example: with 10 points (indices 0 to 9) and an axis of 0 to 60, endX becomes 10 and all
		// ten are scanned; with an axis of 5 to 8, endX is 8 and indices 5 to 7 are scanned.
		if (startIndex < endx) {
			endX = totle;
			LogUtil.error("wupengwupeng", "zhixing3");
		} else {
			endX = (int) endx;
			LogUtil.error("wupengwupeng", "zhixing4");
		}
		LogUtil.error("wupengwupeng", "length--"+totle);
		LogUtil.error("wupengwupeng", "endIndex--"+endX+"--startIndex"+startX);
		// totle is reused here as the number of items to scan, endX minus startX.
		totle=endX-startX;
		LogUtil.error("wupengwupeng", "totle--"+totle);
		double current;
		for (int i = startX; i < startX + totle; i++) {
			current = series.getY(i);
			if (current < minY) {
				minY = current;
			}
			if (current > maxY) {
				maxY = current;
			}
		}
		mmv.setMaxValue(maxY);
		mmv.setMinValue(minY);
		return mmv;
	}

	/**
	 * 初始化数据集
	 */
	private void initDataset() {
		mDataset = new XYMultipleSeriesDataset();// 初始化数据集
		for (int i = 0; i < mHead.size(); i++) {// 每行数据对应一条数据线
			// The second argument is the scale number, which puts series i on Y axis i instead of
			// a shared axis.
			XYSeries series = new XYSeries(mHead.get(i), i);// 新建数据列对象
			mDataset.addSeries(series);// 添加数据列
		}
	}

	private void initMaxMinList() {
		mMaxMinList = new ArrayList<StreamValue>();
		mMaxMinList.clear();
		for (int i = 0; i < mHead.size(); i++) {
			StreamValue sm = new StreamValue();
			sm.setMaxValue(1.0);
			sm.setMinValue(0.0);
			mMaxMinList.add(sm);
		}
	}

	/**
	 * 初始化描绘器
	 */
	private void initRender() {
		// Asks for one Y scale per legend entry, matching the scale numbers that initDataset gives
		// the series.
		renderer = new XYMultipleSeriesRenderer(mHead.size());
		for (int i = 0; i < mHead.size(); i++) {// 循环设置多条
			// 每个数据系列皆对应一个渲染器，有多少数据系列渲染器就有多少
			XYSeriesRenderer rendererSeries = new XYSeriesRenderer();
			rendererSeries.setColor(mColorList[i]);// 设置数据线颜色
			rendererSeries.setPointStyle(style);// 设置点类型
			rendererSeries.setFillPoints(true);// 点填充
			rendererSeries.setLineWidth(mLineList[i]);// 线宽度
			renderer.addSeriesRenderer(rendererSeries);
		}
		// Starts with X from 0 to maxXX and Y from 0 to 1; the first update replaces the Y range
		// with the first values.
		setChartSettings(renderer, "X", "Y", MIN, maxXX, MIN, MAX,
				Color.BLACK, Color.RED);// 设置属性
	}

	private void update(double x, List<Double> ds) {
		// updateChart already drops a null list; a list with fewer than two values returns here
		// without adding points or redrawing.
		if (ds != null && ds.size() < 2) {
			return;
		}
		// On the first call each scale's Y range collapses to its first value and X to 0..maxXX.
		// Later values can only widen Y unless auto mode is on.
		if (mIsFirstUpdate) {
			// 设置初始化Y轴显示最大值, 剩余数据出现的Y轴显示区域从这值逐渐扩大
			for (int i = 0; i < ds.size(); i++) {
				// Min and max both equal the first value, so the loop below takes the
				// at-or-below-min branch. Example: a first value of 100 leaves max at 100 and
				// lowers min to 100/1.005, about 99.5.
				renderer.setYAxisMin(ds.get(i), i);
				renderer.setYAxisMax(ds.get(i), i);
				renderer.setXAxisMin(0, i);
				renderer.setXAxisMax(maxXX, i);
			}
			mIsFirstUpdate = false; // 已初始化
		}

		XYSeries[] series = mDataset.getSeries();
		for (int i = 0; i < ds.size(); i++) {
			double currentyValue = ds.get(i);
			series[i]
					.getItemCount();
			LogUtil.error("wupengwupeng", "currentcurrentcurrent"+currentyValue);
			// Branch order matters: a value at or below the min moves the min, one at or above the
			// max moves the max, and only a value strictly inside the range can reach the auto
			// refit.
			if (currentyValue <= renderer
					.getYAxisMin(i)) {
				LogUtil.error("wupengwupeng", "111111111111111111111");
				// 如果当前y值, 小于Y轴当前最小值,
				// 扩大Y轴显示范围, 将Y轴最小值降低为当前y值, 即范围增大
				// 按1.005的系数再放宽一点, 使当前y值的点留在可视范围之内
				if (currentyValue < 0) {
					renderer.setYAxisMin(
							currentyValue * 1.005f, i);
				} else if (currentyValue > 0) {
					renderer.setYAxisMin(
							currentyValue / 1.005f, i);
				} else if (currentyValue == renderer
						.getYAxisMin(i)) {
					renderer.setYAxisMin(-1, i);
				} else {
					renderer.setYAxisMin(0, i);
				}
			} else if (currentyValue >= renderer
					.getYAxisMax(i)) {
				LogUtil.error("wupengwupeng", "222222222222222222222222");
				// Mirror of the min case: 200 becomes 201 and -200 becomes about -199.0; a zero
				// equal to the max opens up to 1, and any other zero means the max was negative,
				// so it rises to 0.
				if (currentyValue < 0) {
					renderer.setYAxisMax(
							currentyValue / 1.005f, i);
				} else if (currentyValue > 0) {
					renderer.setYAxisMax(
							currentyValue * 1.005f, i);
				} else if (currentyValue == renderer
						.getYAxisMax(i)) {
					renderer.setYAxisMax(1, i);
				} else {
					renderer.setYAxisMax(0, i);
				}
			} else if (isAUTO) {// 自动
				// 若是自动调整并且当前y值没有超出Y轴期望范围, 则判断是否调整Y轴
				// 先计算当前X轴可见范围中Y最大最小值
				LogUtil.error(
						"wupengwupeng",
						"第" + i + "个数据值--" + "xAxisMin--"
								+ renderer.getXAxisMin(i)
								+ "----" + "xAxisMax"
								+ renderer.getXAxisMax(i));
				// Scans the points already in the visible X window; the new value is not added
				// yet, so currMax and currMin cover only older points.
				MaxMinValue mmv = calculateMaxMinValue(series[i],
						renderer.getXAxisMax(i),
						renderer.getXAxisMin(i));
				double currMax = mmv.getMaxValue();
				double currMin = mmv.getMinValue();
				LogUtil.error(
						"wpwpwp",
						"current" + currentyValue + "----currMin" + currMin+ "------currMax" + currMax);
				// The value lies inside the axis range here, so setting the max just above it
				// shrinks the range down to the new peak.
				if (currentyValue > currMax) {
					// 若当前y值超过当前X轴可见范围的最大值, 扩大Y轴显示范围, 并将最大值增大为y值
					LogUtil.error("wpwpwp", "3333333333333333333333");
					LogUtil.error("wupengwupeng", "3333333333333333333333");
					if (currentyValue < 0) {
						renderer.setYAxisMax(
								currentyValue / 1.005f, i);
					} else if (currentyValue > 0) {
						renderer.setYAxisMax(
								currentyValue * 1.005f, i);
					} else if (currentyValue == renderer
							.getYAxisMax(i)) {
						renderer.setYAxisMax(1, i);
					} else {
						renderer.setYAxisMax(0, i);
					}
				} else if (currentyValue < currMin) {
					// 若当前y值小于当前X轴可见范围的最小值, 扩大Y轴显示范围, 并将最小值降低为y值
					LogUtil.error("wpwpwp", "444444444444444444444444444");
					LogUtil.error("wupengwupeng", "3333333333333333333333");
					if (currentyValue < 0) {
						renderer.setYAxisMin(
								currentyValue * 1.005f, i);
					} else if (currentyValue > 0) {
						renderer.setYAxisMin(
								currentyValue / 1.005f, i);
					} else if ((currentyValue == renderer
							.getYAxisMin(i))) {
						renderer.setYAxisMin(-1, i);
					} else {
						renderer.setYAxisMin(0, i);
					}
				} else if (currentyValue < 0) {
					renderer.setYAxisMin(
							currMin * 1.005f, i);
					renderer.setYAxisMax(
							currMax < 0 ? currMax / 1.005f : currMax * 1.005f, i);
				} else if (currentyValue > 0) {
					renderer.setYAxisMin(
							currMin < 0 ? currMin * 1.005f : currMin / 1.005f, i);
					renderer.setYAxisMax(
							currMax * 1.005f, i);
				}
			}

		}
		// Points are appended only after every Y range is decided, so the scans above never
		// include the current sample.
		for (int i = 0; i < ds.size(); i++) {
			double currentyValue = ds.get(i);
			series[i].add(x, currentyValue);
			double xMaxV = renderer.getXAxisMax(i);
			double xMinV = renderer.getXAxisMin(i);
			double yMaxV = renderer.getYAxisMax(i);
			double yMinV = renderer.getYAxisMin(i);
			// Slides the window and keeps its width: with X from 0 to 60 and x = 61, the range
			// becomes 1 to 61 and Y stays as set above.
			if (x > xMaxV) {
				renderer.setRange(new double[] {
						xMinV + (x - xMaxV), x, yMinV, yMaxV }, i);

			}
		}

		// chart is the view made by the latest getChart call; an earlier view is not redrawn.
		chart.invalidate();

	}

	/**
	 * 设置描绘器的各种属性
	 * 
	 * @param renderer
	 *            描绘器
	 * @param xTitle
	 *            x轴标题
	 * @param yTitle
	 *            y轴标题
	 * @param xMin
	 *            x轴最小值
	 * @param xMax
	 *            x轴最大值
	 * @param yMin
	 *            y轴最小值
	 * @param yMax
	 *            y轴最大值
	 * @param axesColor
	 *            XY轴颜色
	 * @param labelsColor
	 *            文本颜色
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String xTitle, String yTitle, double xMin, double xMax,
			double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setMargins(new int[] { 30, 60, 30, 60 });// 设置图表的外边框(上/左/下/右)
		renderer.setAxesColor(axesColor); // 设置轴颜色
		renderer.setXLabels(6); // 设置x轴显示多少个点,根据情况得出大约数字,并非这里设置几就显示几
		renderer.setYLabels(10); // 设置y轴显示大约多少个点
		renderer.setShowGridY(true); // 在y轴显示网格线
		renderer.setShowGridX(true); // 在x轴显示网格线
		renderer.setShowLegend(ismIsShowLegand());// 是否显示图例
		renderer.setLabelsTextSize(20); // 设置所有文本大小
		renderer.setZoomButtonsVisible(false); // 是否显示放大缩小的小图标
		renderer.setZoomRate(1.05f);// 缩放比例
		renderer.setXLabelsColor(Color.BLACK);// 设置轴上文字颜色
		for (int i = 0; i < mHead.size(); i++) {
			renderer.setYLabelsColor(i, mColorList[i]);
			renderer.setGridColor(Color.argb(0, 0, 0, 0), i);// 设置对应的网格线颜色为透明

		}
		renderer.setGridColor(Color.LTGRAY, 0);
		// 只有第一个Y轴显示网格颜色, 其余前面已设为透明
		renderer.setClickEnabled(false);// 是否可以点击
		renderer.setZoomEnabled(true, true);// 是否可以zoom ，参数为是否在X或Y轴方向控制缩放
		renderer.setPanEnabled(false);// 是否可以拖动
		renderer.setPanLimits(new double[] { 0, 4000, -100000, 100000 });// 设定拖动(X轴最小值、X轴最大值、Y轴最小值、Y轴最大值)
		renderer.setZoomLimits(new double[] { 0, 4000, -100000, 100000 });// 设定缩放大小限制（X轴最小值、X轴最大值、Y轴最小值、Y轴最大值）
		// Sets the X range on scale 0; the first update then sets each scale's own X range from 0
		// to maxXX.
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		for (int i = 0; i < mHead.size(); i++) {
		}

		// 设置各Y轴及其刻度文字的位置
		renderer.setYAxisAlign(Paint.Align.LEFT, 0);
		renderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
		renderer.setYAxisAlign(Paint.Align.RIGHT, 1);
		renderer.setYLabelsAlign(Paint.Align.LEFT, 1);
		// Axes 0 and 1 are always aligned; axes 2 and 3 are aligned only when that many legend
		// entries exist.
		if (mHead.size() > 2) {
			renderer.setYAxisAlign(Paint.Align.LEFT, 2);
			renderer.setYLabelsAlign(Paint.Align.LEFT, 2);
			if (mHead.size() > 3) {
				renderer.setYAxisAlign(Paint.Align.RIGHT, 3);
				renderer.setYLabelsAlign(Paint.Align.RIGHT, 3);
			}
		}
	}

	/**
	 * Takes effect only before the first update, the last time maxXX is read.
	 */
	public void setMaxXX(int i) {
		maxXX = i;

	}

	/**
	 * 图例显示
	 * 
	 * @return 是否显示图例
	 */
	public boolean ismIsShowLegand() {
		return mIsShowLegand;
	}

	/**
	 * 设置是否显示图例
	 * 
	 * @param mIsShowLegand
	 *            isShow
	 */
	public void setmIsShowLegand(boolean mIsShowLegand) {
		this.mIsShowLegand = mIsShowLegand;
	}

	/**
	 * 获取图表(需要在init之后调用)
	 * 
	 * @return view
	 */
	public View getChart() {
		// Needs init first, since the toggle callback and the chart use renderer and mDataset.
		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// 标题栏
		LinearLayout titleLayout = new LinearLayout(mContext);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView textView = new TextView(mContext);
		textView.setText(AppUtils.getStringById(R.string.auto_auto));
		titleLayout.addView(textView);
		// The callback stores the mode for update, passes it to the chart view, and in auto mode
		// keeps only X zoom, so Y scaling is left to the ranges update sets.
		ToggleButton toggleButton = new ToggleButton(mContext);
		toggleButton
				.setOnSwitchStateUpdateListener(new OnSwitchStateUpdateListener() {

					@Override
					public void onStateUpdate(boolean isChecked) {
						isAUTO = isChecked;
						chart.setAutoState(isChecked);
						if (isChecked) {
							renderer.setZoomEnabled(true, false);
						} else {
							renderer.setZoomEnabled(true, true);
						}
					}

				});

		titleLayout.addView(toggleButton);
		// 标题栏添加布局
		rootLayout
				.addView(
						titleLayout,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
		// 波形图
		chart = ChartFactory.getCubeLineChartView(mContext, mDataset, renderer,
				.3f);
		// 设置背景
		chart.setBackgroundColor(Color.WHITE);

		rootLayout.addView(chart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return rootLayout;
	}

	/**
	 * 实时更新图表
	 * 
	 * @param x
	 *            x轴新增点的x值
	 * @param ds
	 *            增加的y值队列,与图例对应
	 */
	public void updateChart(double x, List<Double> ds) {
		if (ds == null) {
			return;
		}
		update(x, ds);
	}

	/**
	 * 初始化操作, 需要stream对应的图例信息(头), 并在getChart之前调用
	 */
	public void init() {
		// mHead must be set: all three steps size their lists and scales from it, and with the
		// default arrays at most four legend entries are supported.
		initMaxMinList();
		initDataset();
		initRender();
	}

}
