/*
 * Draws live multi-series line charts with AChartEngine. init builds one XYSeries per head name,
 * each on its own Y scale, plus a renderer styled by setChartSettings, and getChart wraps them in
 * a smoothed cubic-line view. Callers must call init, then getChart, then updateChart, because the
 * update paths use the dataset, the renderer and the chart view. Each updateChart overload appends
 * points, then either widens or fixes the Y range. It scrolls the X window so the newest point
 * stays at the right edge, and then invalidates the view so it redraws.
 */
package com.yx.corelib.historydata;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartManager {
	/**
	 * Right end of the first X window. Only initRender reads it, so setMaxXX must be called before
	 * init to take effect.
	 */
	public int maxXX = 60; // 默认X轴的最大值

	private static int MAX_POINT = 3600; // 默认数据源长度
	private static final double MAX = 1; // Y轴的最大值
	private static final double MIN = 0; // Y轴的最小值
	int[] xv = new int[MAX_POINT];
	double[] yv = new double[MAX_POINT];

	private XYMultipleSeriesDataset mDataset;
	private GraphicalView chart;
	private XYMultipleSeriesRenderer renderer;
	private Context mContext;

	private List<String> mHead;

	/**
	 * Colour per series, indexed by series number, so it needs at least as many entries as there
	 * are head names. The three-argument constructor replaces it.
	 */
	int[] mColorList = new int[] { Color.RED, Color.BLUE, 0xff9810a8,
			Color.GREEN }; // 各个图的颜色
	/**
	 * Line width per series. With four entries, initRender handles at most four head names.
	 */
	int[] mLineList = new int[] { 3, 3, 3, 3 };
	PointStyle style = PointStyle.POINT; 

	private int addX = -1;
	/**
	 * Scratch holder for the value being handled, shared by both update overloads and overwritten
	 * for each list element.
	 */
	private double addY;

	private boolean mIsShowLegand = false;
	/**
	 * True until the first update call pins series 0's Y range to its first value. Both update
	 * overloads read and clear it.
	 */
	private boolean mIsFirstUpdate = true;
	private List<StreamValue> mMaxMinList; // 原始流值

	/**
	 * Keeps the head list as given; nothing is built until init runs.
	 */
	public ChartManager(Context context, List<String> base) {
		mContext = context;
		mHead = base;
	}

	public ChartManager(Context context, List<String> base, int[] color) {
		mContext = context;
		mHead = base;
		mColorList = color;
	}

	private void initDataset() {
		// 初始化数据集
		mDataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < mHead.size(); i++) {
			// The second argument is the scale number, so series i is drawn against Y axis i,
			// which setChartSettings places on alternating sides.
			XYSeries series = new XYSeries(mHead.get(i), i);
			mDataset.addSeries(series);
		}
	}

	private void initMaxMinList() {
		// 初始化流值
		mMaxMinList = new ArrayList<StreamValue>();
		mMaxMinList.clear();
		for (int i = 0; i < mHead.size(); i++) {
			StreamValue values = new StreamValue();
			values.setMaxValue(MAX);
			values.setMinValue(MIN);
			mMaxMinList.add(values);
		}
	}

	private void initRender() {
		// 初始化渲染器-------------------------------------------
		renderer = new XYMultipleSeriesRenderer(mHead.size()); // 参数为图的数目
		renderer.setApplyBackgroundColor(true);

		renderer.setBackgroundColor(Color.TRANSPARENT);

		renderer.setMarginsColor(Color.WHITE); // 设置背景色

		for (int i = 0; i < mHead.size(); i++) {
			// 新建渲染器----------------------
			XYSeriesRenderer r = new XYSeriesRenderer(); // 单个渲染器
			r.setColor(mColorList[i]);
			r.setPointStyle(style);

			r.setFillPoints(true);
			r.setLineWidth(mLineList[i]); // 设置线宽
			renderer.addSeriesRenderer(r); // 添加渲染器
		}

		// The first X window runs from 0 to maxXX; the update paths scroll it once a point lands
		// beyond that.
		setChartSettings(renderer, "X", "Y", 0, maxXX, 0, 1, Color.BLACK,
				Color.RED); // 设置各类参数
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String xTitle, String yTitle, double xMin, double xMax,
			double yMin, double yMax, int axesColor, int labelsColor) {
		// 有关对图的样式设置
		renderer.setMargins(new int[] { 30, 60, 30, 60 }); // 设置外边框边距,int
															// top, int left,
															// int bottom, int
															// right
		renderer.setAxesColor(axesColor); // 设置坐标轴颜色
		renderer.setXLabels(6); // 设置X轴刻度个数
		renderer.setYLabels(10); // 设置Y轴刻度个数
		renderer.setShowGridY(true);
		renderer.setShowGridX(true);
		renderer.setShowLegend(ismIsShowLegand());
		renderer.setLabelsTextSize(20); // 轴标签文本大小
		renderer.setZoomButtonsVisible(false); // 是否显示图放大缩小按钮
		renderer.setZoomRate(1.05f); // 设置放缩比例

		// 设置字体颜色
		renderer.setXLabelsColor(Color.BLACK);
		// Every scale's grid is made fully transparent first, and then scale 0 alone gets a light
		// grey grid, so only one set of grid lines is drawn.
		for (int i = 0; i < mHead.size(); i++) {
			renderer.setYLabelsColor(i, mColorList[i]);
			renderer.setGridColor(Color.argb(0, 0, 0, 0), i);
		}
		renderer.setGridColor(Color.LTGRAY, 0); // 设置网格颜色

		// 设置左右及顶部和底部 能拉伸,放大范围，单位是X轴的单位,y轴则是Y轴的单位
		renderer.setPanLimits(new double[] { 0, 4000, -100000, 100000 }); // 对应“Pan limits”
		renderer.setZoomLimits(new double[] { 0, 4000, -100000, 100000 }); // 限定在一个固定的范围内进行缩放

		// X轴的范围
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		for (int i = 0; i < mHead.size(); i++) {
		}
		// 第一个y轴的位置
		renderer.setYAxisAlign(Paint.Align.LEFT, 0);
		renderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
		// 第二个y轴的位置
		renderer.setYAxisAlign(Paint.Align.RIGHT, 1);
		renderer.setYLabelsAlign(Paint.Align.LEFT, 1);
		// Scale 2 goes on the left and scale 3 on the right, and each is set only when that many
		// head names exist, so the axes keep alternating sides like scales 0 and 1.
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
	 * Appends one point per series at the next X index, which is the series' current item count,
	 * so points land at 0, 1, 2 and so on. Element j of addyList goes to series j, so the list
	 * must not be longer than the series count. Lists with fewer than two values are ignored.
	 */
	private void update(List<Double> addyList) {
		if (addyList == null) {
			return;
		}

		if (addyList.size() < 2) {
			return;
		}

		// 调整'Y轴'的范围
		for (int j = 0; j < addyList.size(); j++) {
			addY = addyList.get(j);

			// After the first call, a value at or past an edge pushes that edge out by a factor of
			// 1.005 away from zero: -200 sets the minimum to about -201, and 200 sets the maximum
			// to about 201.
			if (!mIsFirstUpdate) {
				if (addY <= renderer.getYAxisMin(j)) {
					if (addY < 0) {
						renderer.setYAxisMin(addY * 1.005f, j);
					} else if (addY > 0) {
						renderer.setYAxisMin(addY / 1.005f, j);
					} else {
						// A zero lying exactly on the edge opens it to -1 (or to 1 for the
						// maximum) so the range keeps some height. A zero lying beyond the edge
						// moves the edge to 0.
						if (addY == renderer.getYAxisMin(j)) {
							renderer.setYAxisMin(-1, j);
						} else {
							renderer.setYAxisMin(0, j);
						}
					}
				}
				if (addY >= renderer.getYAxisMax(j)) {
					if (addY < 0) {
						renderer.setYAxisMax(addY / 1.005f, j);
					} else if (addY > 0) {
						renderer.setYAxisMax(addY * 1.005f, j);
					} else {
						if (addY == renderer.getYAxisMax(j)) {
							renderer.setYAxisMax(1, j);
						} else {
							renderer.setYAxisMax(0, j);
						}
					}
				}
			} else {
				// On the first call the range collapses to this single value. The flag is cleared
				// at once, so later elements of the same list take the widening path.
				renderer.setYAxisMin(addY, j);
				renderer.setYAxisMax(addY, j);
				mIsFirstUpdate = false;
			}
		}

		for (int i = 0; i < addyList.size(); i++) {
			// 得到'Y轴'的数值，X值为当前点数
			addY = addyList.get(i);
			double x = mDataset.getSeries()[i].getItemCount();
			mDataset.getSeries()[i].add(x, addY); // Y值

			// 进行X轴的动态显示
			double left = renderer.getXAxisMax(i);
			double right = renderer.getXAxisMin(i);
			double top = renderer.getYAxisMax(i);
			double bottom = renderer.getYAxisMin(i);
			// Here left holds the X maximum and right the X minimum. When x passes the right end,
			// both ends move by the same whole-number step, so the window scrolls instead of
			// stretching: 0..60 with x = 61 becomes 1..61.
			if (x > left) {
				renderer.setRange(new double[] {
						right + (int) (x - left), x, bottom, top }, i);
			}
		}

		// chart is set only by getChart, so calling this before getChart throws a
		// NullPointerException.
		chart.invalidate(); // 重新绘图
	}

	/**
	 * Works like the list-only update, but every series gets the caller's X value instead of its
	 * own item count. The window scrolls only forward, when Value passes the current right end.
	 */
	private void update(double Value, List<Double> addyList) {
		if (addyList == null) {
			return;
		}

		if (addyList.size() < 2) {
			return;
		}

		// 调整'Y轴'的范围
		for (int j = 0; j < addyList.size(); j++) {
			addY = addyList.get(j);

			if (!mIsFirstUpdate) {
				if (addY <= renderer.getYAxisMin(j)) {
					if (addY < 0) {
						renderer.setYAxisMin(addY * 1.005f, j);
					} else if (addY > 0) {
						renderer.setYAxisMin(addY / 1.005f, j);
					} else {
						if (addY == renderer.getYAxisMin(j)) {
							renderer.setYAxisMin(-1, j);
						} else {
							renderer.setYAxisMin(0, j);
						}
					}
				}
				if (addY >= renderer.getYAxisMax(j)) {
					if (addY < 0) {
						renderer.setYAxisMax(addY / 1.005f, j);
					} else if (addY > 0) {
						renderer.setYAxisMax(addY * 1.005f, j);
					} else {
						if (addY == renderer.getYAxisMax(j)) {
							renderer.setYAxisMax(1, j);
						} else {
							renderer.setYAxisMax(0, j);
						}
					}
				}
			} else {
				renderer.setYAxisMin(addY, j);
				renderer.setYAxisMax(addY, j);
				mIsFirstUpdate = false;
			}
		}

		for (int i = 0; i < addyList.size(); i++) {
			// 得到'Y轴'的数值
			addY = addyList.get(i);
			mDataset.getSeries()[i].add(Value, addY); // Y值

			// 进行X轴的动态显示
			double left = renderer.getXAxisMax(i);
			double right = renderer.getXAxisMin(i);
			double top = renderer.getYAxisMax(i);
			double bottom = renderer.getYAxisMin(i);
			// Example: window 0..60 and Value 75.5 gives 15..75.5, because the shift is cut to a
			// whole number.
			if (Value > left) {
				renderer.setRange(new double[] {
						right + (int) (Value - left), Value, bottom, top }, i);
			}
		}

		chart.invalidate(); // 重新绘图
	}

	/**
	 * Creates a new view on every call and keeps the latest one in chart, which every update path
	 * invalidates. Call it after init, because the dataset and renderer come from init. 0.3 is the
	 * curve smoothness.
	 */
	public GraphicalView getChart() {
		chart = ChartFactory.getCubeLineChartView(mContext, mDataset,
				renderer, 0.3f);
		chart.setBackgroundColor(Color.WHITE);
		return chart;
	}

	/**
	 * Builds everything getChart needs, so it must run before getChart.
	 */
	public void init() {
		// 初始化流值、数据集和渲染器
		initMaxMinList();
		initDataset();
		initRender();
	}

	public boolean ismIsShowLegand() {
		return mIsShowLegand;
	}

	public void setmIsShowLegand(boolean mIsShowLegand) {
		this.mIsShowLegand = mIsShowLegand;
	}

	public void setMaxXX(int maxxx) {
		this.maxXX = maxxx;
	}

	/**
	 * Holds a pair of maximum and minimum values. initMaxMinList fills one pair per series with 1
	 * and 0.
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

	public void updateChart(List<Double> addyList) {
		if (addyList == null) {
			return;
		}
		update(addyList);
	}

	public void updateChart(double addx, List<Double> addyList) {
		if (addyList == null) {
			return;
		}
		update(addx, addyList);
	}

	/**
	 * Plots two fixed series: current data goes to series 0 and history data to series 1, so at
	 * least two head names are needed. Keys are divided by 1000 before use as X, so a key of 5000
	 * plots at X = 5. Each point resets that scale's Y range to yMin..yMax instead of widening it.
	 * Nothing is drawn when either map is empty, and points are added in each map's own iteration
	 * order.
	 */
	public void updateChart(Map<Double, Double> currentData,
			Map<Double, Double> historyData, double yMin, double yMax) {
		if (currentData.size() == 0 || historyData.size() == 0) {
			return;
		}
		for (Map.Entry<Double, Double> current : currentData.entrySet()) {
			setYminmaxValues(yMin, yMax, 0);
			setChartValues(current.getKey() / 1000, current.getValue(), 0);
		}

		for (Map.Entry<Double, Double> history : historyData.entrySet()) {
			setYminmaxValues(yMin, yMax, 1);
			setChartValues(history.getKey() / 1000, history.getValue(), 1);
		}

		chart.invalidate();
	}

	/**
	 * Adds one point and scrolls the X window like update does, but without cutting the shift to a
	 * whole number: window 0..60 with x = 75.5 gives 15.5..75.5.
	 */
	private void setChartValues(double key, double value, int index) {

		mDataset.getSeries()[index].add(key, value);

		double x = key;

		double xMin = renderer.getXAxisMin(index);
		double xMax = renderer.getXAxisMax(index);
		double yMin = renderer.getYAxisMin(index);
		double yMax = renderer.getYAxisMax(index);
		if (x > xMax) {
			renderer.setRange(
					new double[] { xMin + (x - xMax), x, yMin, yMax },
					index);
		}
	}

	/**
	 * Sets one scale's Y range exactly, with no padding.
	 */
	private void setYminmaxValues(double minYData, double maxYData, int index) {
		renderer.setYAxisMin(minYData, index);
		renderer.setYAxisMax(maxYData, index);
	}
}
