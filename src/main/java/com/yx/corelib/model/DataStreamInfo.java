/*
 * Holds one data stream item read during diagnosis: its ID, caption, units, reference range,
 * current value, group and several selection flags, plus an optional live line chart of its value.
 * setSeriesAndDataset builds the chart's single series, dataset and renderer. It has to run before
 * setStrValue or setValueWithX receive a value while the item is numeric and shown as a wave,
 * because those setters pass the value to addDataStreamPoint, which appends a point and rescales
 * the axes with no null checks. X values are seconds since the series was last empty unless the
 * caller supplies one. The isAUTO flag, switched through the inner listener, chooses whether the Y
 * axis is refitted to the visible points or only widened.
 */
package com.yx.corelib.model;

import android.graphics.Color;
import android.graphics.Paint;

import com.yx.corelib.callback.OnSwitchStateUpdateListener;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.model.datastream.Conditition;
import com.yx.corelib.xml.model.DataStreamParam;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 数据流详细信息类
 * <p>
 * bc：数据流是否选定。
 */

public class DataStreamInfo implements Serializable {

    private boolean bReferenceType;  //参考值类型标识位
    /**
     * Stays -1 until setStrReferenceID is called.
     */
    private int strReferenceID = -1;  //参考值编号
    private String strID;     //数据流ID
    private String strCaption; //命令ID:需解释定义，数据标题
    private String strUnit;     //单位
    private String showUnit;   //页面上显示的单位
    private String strMinValue; //数据流最小值
    private String strMaxValue; //数据流最大值
    private String strValue;    //数据流的值
    private String strGroup;    //数据流所属组别
    private boolean bNumericTypes; //数据类型：
    public boolean bc;         //是否被选中
    public boolean forRecodIsCheck;
    private DataStreamParam objDataStreamParam; //节点类
    private boolean driveRecordSel;     //项目选中标志
    private String strikeValue;
    private Conditition dsConditition;
    private boolean engineSelect;
    private int flag;
    private String functionCode; //代码
    private boolean isShowWave;
    private String waveMaxValue = "100";
    private String waveMinValue = "0";
    private boolean isStandard;
    /**
     * Written by the listener below; when true, addDataStreamPoint refits the Y axis to the points
     * in the visible X window, and when false it only ever widens the axis.
     */
    public boolean isAUTO; //（true 是自动）
    /**
     * Changed only by clearShowRedState and setShowRedTrue in this class.
     */
    public boolean isShowRedState; //是否画出警戒状态

    /**
     * These three stay null until setSeriesAndDataset or their setters run, and the wave code
     * dereferences series and mRenderer unchecked.
     */
    private XYSeries series;
    private XYMultipleSeriesDataset mDataset;
    private XYMultipleSeriesRenderer mRenderer;

    /**
     * For numeric items, returns the reference range joined by " - ", e.g. min "10" and max "20"
     * give "10 - 20"; otherwise it returns the current value. Null fields come through as ""
     * because the getters map them.
     */
    public String getCompareValue() {
        String compareValue;
        if (isBNumericTypes()) {
            compareValue = (getStrMinValue() + " - " + getStrMaxValue());
        } else {
            compareValue = getStrValue();
        }
        return compareValue;
    }

    /**
     * Calling this again starts a new dataset and series, so earlier points are dropped. The
     * renderer starts with X from 0 to 100 and Y from 0 to 1.
     */
    public void setSeriesAndDataset() {
        mDataset = new XYMultipleSeriesDataset();
        series = new XYSeries(strCaption);
        mDataset.addSeries(series);
        mRenderer = buildRenderer();
        setChartSettings(mRenderer, "X", "Y", 0, 100, 0, 1, Color.BLUE, Color.RED);
    }

    // 画笔
    protected XYMultipleSeriesRenderer buildRenderer() {
        // Transparent chart background with white margins, and a single green series renderer with
        // 3-wide lines and filled circle points, matching the one series in the dataset.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.TRANSPARENT);
        renderer.setMarginsColor(Color.WHITE);
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(Color.GREEN);

        r.setPointStyle(PointStyle.CIRCLE);
        r.setFillPoints(true);
        r.setLineWidth(3);
        renderer.addSeriesRenderer(r);
        return renderer;
    }

    // 当前屏幕的时间截长，用做X轴时间基准
    public double getCurrScreenTime() {
        // An empty series resets the time base, so the first point of every new run lands at x =
        // 0. Later calls return elapsed seconds rounded to one decimal, e.g. 2340 ms after the
        // base gives 2.34, formatted as "2.3" and returned as 2.3.
        if (series.getItemCount() == 0) {
            firstTime = System.currentTimeMillis();
            return 0;
        } else {
            long time = System.currentTimeMillis();
            return Double.valueOf(df.format((time - firstTime) / 1000.0));
        }
    }

    /**
     * Last Y value that parsed; it persists between calls, so an unparseable string re-plots the
     * previous reading.
     */
    double addY;
    private long firstTime;
    /**
     * One decimal place with US symbols, so the formatted text always uses a dot and
     * Double.valueOf can parse it in any default locale.
     */
    DecimalFormat df = new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US));

    /**
     * In auto mode only X zooming is allowed, since Y is rescaled by the data; in manual mode both
     * axes can be zoomed.
     */
    public class OnSwitchStateUpdateListenerImlp implements OnSwitchStateUpdateListener, Serializable {
        @Override
        public void onStateUpdate(boolean AUTO) {
            isAUTO = AUTO;
            if (AUTO) {
                mRenderer.setZoomEnabled(true, false);
            } else {
                mRenderer.setZoomEnabled(true, true);
            }
        }
    }

    /**
     * Reads mRenderer when it fires, so it must not be triggered before the renderer exists.
     */
    public OnSwitchStateUpdateListenerImlp listener = new OnSwitchStateUpdateListenerImlp();

    // 添加点的方法
    private void addDataStreamPoint(double xx, String yy) {
        // Appends one point and adjusts the axes; in auto mode the very first point is added
        // without any axis change.
        LogUtil.error("ds_trace", "dfdsfdssfsdfdsfs");
        // On a parse failure addY keeps its previous value, and the point is still added with that
        // value.
        try {
            addY = Double.parseDouble(yy);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        double newX;
        // -1 means the caller gave no X, so elapsed screen time is used instead.
        if (xx == -1) {
            newX = getCurrScreenTime();
        } else {
            newX = xx;
        }
        double newY = addY;
        // Manual mode: the Y axis is only widened, never shrunk, to include the new value.
        if (!isAUTO) {
            LogUtil.error("ds_trace", "isAUTO--true");
            setMaxValue(yy);
            setMinValue(yy);
        } else {
            LogUtil.error("ds_trace", "isAUTO--false");
            // The first point is added here and the method returns early, skipping the axis refit
            // and the X scroll below.
            if (series.getItemCount() < 1) {
                series.add(newX, newY);
                return;
            }
            // Min and max of the existing points inside the current X window; the new point is not
            // in the series yet.
            MaxMinValue calculateMaxMinValue = calculateMaxMinValue(series, mRenderer.getXAxisMax(), mRenderer.getXAxisMin());
            double currMax = calculateMaxMinValue.getMaxValue();
            double currMin = calculateMaxMinValue.getMinValue();
            double curr = newY;
            LogUtil.error("ds_wave", "currMax:" + currMax + " currMin:" + currMin + " curr:" + curr);
            // New high: the top is set 0.5% beyond the value, dividing for negatives so it still
            // ends up above, e.g. 50 gives 50.25 and -20 gives about -19.90.
            if (curr > currMax) {
                if (curr < 0) {
                    mRenderer.setYAxisMax(curr / 1.005f);
                } else if (curr > 0) {
                    mRenderer.setYAxisMax(curr * 1.005f);
                } else {
                    // A zero value gets a top of 0, or 1 if the top is already 0, so the axis
                    // never collapses to zero height.
                    if (curr == mRenderer.getYAxisMax()) {
                        mRenderer.setYAxisMax(1f);
                    } else {
                        mRenderer.setYAxisMax(0f);
                    }
                }
            } else if (curr < currMin) {
                // New low, mirrored: e.g. -20 gives -20.1 and 5 gives about 4.975; a zero value
                // gets 0, or -1 if the bottom is already 0.
                if (curr < 0) {
                    mRenderer.setYAxisMin(curr * 1.005f);
                } else if (curr > 0) {
                    mRenderer.setYAxisMin(curr / 1.005f);
                } else {
                    if (curr == mRenderer.getYAxisMin()) {
                        mRenderer.setYAxisMin(-1f);
                    } else {
                        mRenderer.setYAxisMin(0f);
                    }
                }
            } else {
                // Value inside the window's range: both ends are refitted to the window's min and
                // max with the same 0.5% margin. A value of exactly 0 leaves the axes unchanged.
                if (curr < 0) {
                    mRenderer.setYAxisMin(currMin * 1.005f);
                    mRenderer.setYAxisMax(currMax < 0 ? currMax / 1.005f : currMax * 1.005f);
                } else if (curr > 0) {
                    mRenderer.setYAxisMin(currMin < 0 ? currMin * 1.005f : currMin / 1.005f);
                    mRenderer.setYAxisMax(currMax * 1.005f);
                }
            }
        }
        LogUtil.error("ds_trace", "xy--" + newX + "---" + addY);
        // addY equals newY here, so the point stored is the value just parsed or the previous one.
        series.add(newX, addY);
        double maxX = mRenderer.getXAxisMax();
        double minX = mRenderer.getXAxisMin();
        double maxY = mRenderer.getYAxisMax();
        double minY = mRenderer.getYAxisMin();
        // Scrolls the X window so its width stays the same and the newest point sits on the right
        // edge, e.g. range 0–100 with newX 103 becomes 3–103.
        if (newX > maxX) {
            double length = newX - maxX;
            LogUtil.error("ds_trace", "maxX-minX-minXoffset-length" + maxX + "---" + minX + "---" + minX + length + "---" + newX);
            mRenderer.setRange(new double[]{minX + length, newX, minY, maxY});
        }
    }

    /**
     * Needs at least one point, which the caller guarantees by returning on an empty series. Both
     * results start at the newest point's Y.
     */
    private MaxMinValue calculateMaxMinValue(XYSeries series, double xAxisMax, double xAxisMin) {
        LogUtil.error("ds_wave", "xAxisMax:" + xAxisMax + " xAxisMin:" + xAxisMin);
        MaxMinValue maxMinValue = new MaxMinValue();
        int count = series.getItemCount();
        double maxValue = series.getY((count - 1));
        double minValue = series.getY((count - 1));
        int start;
        int total;
        if (xAxisMin < 0) {
            start = 0;
        } else {
            start = (int) (xAxisMin);
        }
        if ((count - 1) < xAxisMax) {
            total = count;
        } else {
            total = (int) xAxisMax;
        }
        LogUtil.error("ds_wave", "startIndex:" + start + " totle:" + (total - start));
        // 从最新的点向前遍历，直到越过X轴最小值（越过的那个点也计入）
        double x = series.getX(count - 1);
        for (int i = (count - 1); x > xAxisMin && i >= 0; i--) {
            double y = series.getY(i);
            x = series.getX(i);
            if (y < minValue) {
                minValue = y;
            }
            if (y > maxValue) {
                maxValue = y;
            }
        }
        LogUtil.error("ds_wave", "maxY:" + maxValue + " minY:" + minValue);
        maxMinValue.setMaxValue(maxValue);
        maxMinValue.setMinValue(minValue);
        return maxMinValue;
    }

    /**
     * Raises the Y axis top only when the value reaches it, with a 0.5% margin, e.g. 80 against a
     * top of 50 gives 80.4. Unparseable text counts as 0, and 0 against a top of 0 gives 1.
     */
    private void setMaxValue(String yy) {
        double aa;
        try {
            aa = Double.parseDouble(yy);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            aa = 0;
        }
        double max = mRenderer.getYAxisMax();
        if (aa >= max) {
            max = aa < 0 ? aa / 1.005f : aa > 0 ? aa * 1.005f : aa == max ? 1.0f : 0.0;
            mRenderer.setYAxisMax(max);
        }
    }

    /**
     * Lowers the Y axis bottom only when the value reaches it, e.g. -10 against a bottom of 0
     * gives -10.05. Unparseable text counts as 0, and 0 against a bottom of 0 gives -1.
     */
    private void setMinValue(String yy) {
        double aa;
        try {
            aa = Double.valueOf(yy);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            aa = 0;
        }
        Double min = mRenderer.getYAxisMin();
        if (aa <= min) {
            min = aa < 0 ? aa * 1.005f : aa > 0 ? aa / 1.005f : aa == min ? -1.0f : 0.0f;
            mRenderer.setYAxisMin(min);
        }
    }

    /**
     * This getter and those for ID, unit, value, min, max and group return "" instead of null;
     * getStrikeValue, getShowUnit, getFc and the wave getters return the field as stored.
     */
    public String getStrCaption() {
        return strCaption == null ? "" : strCaption;
    }

    public String getStrUnit() {
        return strUnit == null ? "" : strUnit;
    }

    public String getStrValue() {
        return strValue == null ? "" : strValue;
    }

    public boolean isBNumericTypes() {
        return bNumericTypes;
    }

    /**
     * Reads the public field bc, which other code may also set directly.
     */
    public boolean getBCheck() {
        return bc;
    }

    public String getStrID() {
        return strID == null ? "" : strID;
    }

    public boolean isbReferenceType() {
        return bReferenceType;
    }

    public String getStrMaxValue() {
        return strMaxValue == null ? "" : strMaxValue;
    }

    public String getStrMinValue() {
        return strMinValue == null ? "" : strMinValue;
    }

    public String getStrGroup() {
        return strGroup == null ? "" : strGroup;
    }

    public DataStreamParam getObjDataStreamParam() {
        return objDataStreamParam;
    }


    public void setStrCaption(String strCaption) {
        this.strCaption = strCaption;
    }

    public void setStrUnit(String strUnit) {
        this.strUnit = strUnit;
    }

    /**
     * The point is plotted before the value is stored. Non-numeric or hidden items get their
     * series cleared, so getCurrScreenTime restarts at 0 when plotting resumes.
     */
    public void setStrValue(String strValue) {
        LogUtil.error("ds_trace", "setStrValue --" + bNumericTypes + "---" + isShowWave);
        if (bNumericTypes && isShowWave) {
            addDataStreamPoint(-1f, strValue);
        } else {
            if (series != null) {
                series.clear();
            }
        }
        this.strValue = strValue;
    }

    /**
     * Unlike setStrValue, this never clears the series when the item is not plotted.
     */
    public void setValueWithX(double x, String strValue) {
        LogUtil.error("ds_trace", "setValueWithX --" + bNumericTypes + "---" + isShowWave);
        if (bNumericTypes && isShowWave) {
            addDataStreamPoint(x, strValue);
        }
        this.strValue = strValue;
    }

    public void setBCheck(boolean bCheck) {
        this.bc = bCheck;
    }

    public void setBNumericTypes(boolean bNumericTypes) {
        this.bNumericTypes = bNumericTypes;
    }

    public void setStrID(String strID) {
        this.strID = strID;
    }

    public void setbReferenceType(boolean bReferenceType) {
        this.bReferenceType = bReferenceType;
    }

    public void setStrMaxValue(String strMaxValue) {
        this.strMaxValue = strMaxValue;
    }

    public void setStrMinValue(String strMinValue) {
        this.strMinValue = strMinValue;
    }

    public void setStrGroup(String strGroup) {
        this.strGroup = strGroup;
    }

    public void setObjDataStreamParam(DataStreamParam objDataStreamParam) {
        this.objDataStreamParam = objDataStreamParam;
    }

    public boolean isForRecodIsCheck() {
        return forRecodIsCheck;
    }

    public void setForRecodIsCheck(boolean forRecodIsCheck) {
        this.forRecodIsCheck = forRecodIsCheck;
    }

    public int getStrReferenceID() {
        return strReferenceID;
    }

    public void setStrReferenceID(int strReferenceID) {
        this.strReferenceID = strReferenceID;
    }

    public boolean isDriveRecordSel() {
        return driveRecordSel;
    }

    public void setDriveRecordSel(boolean driveRecordSel) {
        this.driveRecordSel = driveRecordSel;
    }

    public String getStrikeValue() {
        return strikeValue;
    }

    public void setStrikeValue(String strikeValue) {
        this.strikeValue = strikeValue;
    }

    public Conditition getDsConditition() {

        return dsConditition;
    }

    public void setDsConditition(Conditition dsConditition) {
        this.dsConditition = dsConditition;
    }

    public boolean isEngineSelect() {
        return engineSelect;
    }

    public void setEngineSelect(boolean engineSelect) {
        this.engineSelect = engineSelect;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * getFc and setFc read and write functionCode.
     */
    public String getFc() {
        return functionCode;
    }

    public void setFc(String fc) {
        this.functionCode = fc;
    }

    public boolean isShowWave() {
        return isShowWave;
    }

    public void setShowWave(boolean showWave) {
        isShowWave = showWave;
    }

    public String getWaveMaxValue() {
        return waveMaxValue;
    }

    public void setWaveMaxValue(String waveMaxValue) {
        this.waveMaxValue = waveMaxValue;
    }

    public String getWaveMinValue() {
        return waveMinValue;
    }

    public void setWaveMinValue(String waveMinValue) {
        this.waveMinValue = waveMinValue;
    }

    public String getShowUnit() {
        return showUnit;
    }

    public void setShowUnit(String showUnit) {
        this.showUnit = showUnit;
    }

    public boolean isStandard() {
        return isStandard;
    }

    public void setStandard(boolean standard) {
        isStandard = standard;
    }

    /**
     * Only the field is replaced; mDataset still holds the series it was built with.
     */
    public void setSeries(XYSeries series) {
        this.series = series;
    }

    public XYSeries getSeries() {
        return series;
    }

    // 设置一些图表的属性
    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String xTitle,
                                    String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
                                    int labelsColor) {
        // Applies the X range, colors, grid and label counts. Zoom starts enabled on both axes
        // until the listener changes it, panning is off, and the pan and zoom limits bound X to
        // 0–4000 and Y to ±100000.
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);

        renderer.setShowGridX(true);

        renderer.setGridColor(Color.GRAY);
        renderer.setXLabels(20);
        renderer.setYLabels(10);
        renderer.setXLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        renderer.setPointSize(2f);
        renderer.setShowLegend(false);
        renderer.setZoomButtonsVisible(true);
        renderer.setZoomRate(1.05f);
        renderer.setClickEnabled(false);
        renderer.setZoomEnabled(true, true);
        renderer.setPanEnabled(false);
        renderer.setPanLimits(new double[]{0, 4000, -100000, 100000});//x,y轴范围
        renderer.setZoomLimits(new double[]{0, 4000, -100000, 100000});
    }

    public XYMultipleSeriesDataset getmDataset() {
        return mDataset;
    }

    public void setmDataset(XYMultipleSeriesDataset mDataset) {
        this.mDataset = mDataset;
    }

    public XYMultipleSeriesRenderer getmRenderer() {
        return mRenderer;
    }

    public void setmRenderer(XYMultipleSeriesRenderer mRenderer) {
        this.mRenderer = mRenderer;
    }

    public void clearShowRedState() {
        this.isShowRedState = false;
    }

    public void setShowRedTrue() {
        this.isShowRedState = true;
    }

    @Override
    public String toString() {
        // Several fields are logged under short keys (si, sc, su, smi, sma, sv, sg, bt, fc) rather
        // than their field names.
        return "DataStreamInfo{" +
                "bReferenceType=" + bReferenceType +
                ", strReferenceID=" + strReferenceID +
                ", si='" + strID + '\'' +
                ", sc='" + strCaption + '\'' +
                ", su='" + strUnit + '\'' +
                ", showUnit='" + showUnit + '\'' +
                ", smi='" + strMinValue + '\'' +
                ", sma='" + strMaxValue + '\'' +
                ", sv='" + strValue + '\'' +
                ", sg='" + strGroup + '\'' +
                ", bt=" + bNumericTypes +
                ", bc=" + bc +
                ", forRecodIsCheck=" + forRecodIsCheck +
                ", objDataStreamParam=" + objDataStreamParam +
                ", driveRecordSel=" + driveRecordSel +
                ", strikeValue='" + strikeValue + '\'' +
                ", dsConditition=" + dsConditition +
                ", engineSelect=" + engineSelect +
                ", series=" + series +
                ", mDataset=" + mDataset +
                ", mRenderer=" + mRenderer +
                ", isShowWave=" + isShowWave +
                ", waveMaxValue='" + waveMaxValue + '\'' +
                ", waveMinValue='" + waveMinValue + '\'' +
                ", isStandard=" + isStandard +
                ", fc='" + functionCode + '\'' +
                ", isAUTO=" + isAUTO +
                ", firstTime=" + firstTime +
                ", df=" + df +
                ", listener=" + listener +
                ", addY=" + addY +
                ", isShowRedState=" + isShowRedState +
                '}';
    }
}
