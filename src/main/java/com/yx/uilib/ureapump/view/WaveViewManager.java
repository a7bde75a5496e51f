/*
 * Builds an AChartEngine line chart of up to three channels from a WaveData: two bit streams drawn
 * as waveforms around y = 40 (CH1) and y = 20 (CH2), and a flat voltage line for CH3. init fills
 * the parallel lists x and y with one array pair per series and configures the renderer. getChart
 * turns those lists into the dataset field and a chart view. updateWaveByData regenerates the
 * lists from the same WaveData and copies them into that dataset's series, so getChart must run
 * first.
 */
package com.yx.uilib.ureapump.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.yx.uilib.ureapump.bean.WaveData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class WaveViewManager {
    private XYMultipleSeriesRenderer renderer;
    XYMultipleSeriesDataset dataset;
    XYSeries series;

    /**
     * Parallel lists: entry i of x and y holds the X and Y values of series i. CH1 must be added
     * first and CH2 second, because their fill loops write through x.get(0) and x.get(1).
     */
    private  List<double[]> x = new ArrayList<double[]>();
    private  List<double[]> y = new ArrayList<double[]>();
    private int range=180;
    private int step=30;
    /**
     * Points per bit in sine mode: angles 0, 30, ..., 180 give 180 / 30 + 1 = 7 samples, and each
     * bit occupies an X span of range = 180.
     */
    private int count=range/step+1;
    private PointStyle[] styles = new PointStyle[] { PointStyle.POINT, PointStyle.POINT, PointStyle.POINT };

    private int[] colors; // 显示颜色

    // 设置绘制类型
    private int lineRange=180,lineStep=180,lineCount=lineRange/lineStep+1;

    private Context context;

    private String[] title ;

    private WaveData waveData;
    /**
     *
     * @param title 第一、二通道名称
     * @param colors 设置显示颜色
     */
    public WaveViewManager(Context context,String[] title,int[] colors,WaveData waveData) {
        this.colors = colors;
        this.title = title;
        this.context = context;
        this.waveData = waveData;
        init();
    }


    /**
     * Creates one XYSeries per title and appends it to the dataset. xValues and yValues need at
     * least as many entries as titles, and each yV needs at least as many values as its xV. The
     * field series ends up holding the last series created.
     */
    public void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles, List<double[]> xValues,
                            List<double[]> yValues, int scale) {
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            series = new XYSeries(titles[i], scale);
            double[] xV = xValues.get(i);
            double[] yV = yValues.get(i);
            int seriesLength = xV.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(xV[k], yV[k]);
            }
            dataset.addSeries(series);
        }
    }

    /**
     * 将数据填充到 XYMultipleSeriesDataset
     */
    protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
        // Kept in the field so updateWaveByData can later refill these same series.
        dataset = new XYMultipleSeriesDataset();
        addXYSeries(dataset, titles, xValues, yValues, 0);
        return dataset;
    }

    protected XYMultipleSeriesRenderer buildRenderer( int[] colors, PointStyle[] styles) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        setRenderer(renderer, colors, styles);
        return renderer;
    }

    public GraphicalView getChart(){
        XYMultipleSeriesDataset dataset = buildDataset(title, x, y);
        // Uses the renderer built in init; the titles decide how many of the x/y array pairs
        // become series.
        return ChartFactory.getLineChartView(context, dataset, renderer);
    }

    /**
     * Clearing first and then running the three updates in this order matters, since each update
     * appends the arrays for the next series index.
     */
    public void init(){
        x.clear();
        y.clear();

        updateQZData();
        updateTlZData();
        double v_value = updateVotaleData();

        renderer = buildRenderer(colors, styles);
        // X shows 0 to 3600, twenty 180-unit bit slots at once; Y spans -10 to 55, around the
        // channel baselines 40, 20 and 0.
        setChartSettings(renderer, 0,180*20, -10, 55,Color.BLACK, Color.BLACK);
        renderer.setXLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setXLabels(0);
        renderer.setZoomEnabled(false,false);
        renderer.setPanEnabled(true,false);
        // Horizontal panning stops at X = 72000, the last voltage point and 400 bit slots;
        // vertical panning is off.
        renderer.setPanLimits(new double[]{0,72000,0,0});
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setShowGrid(true);
        renderer.setGridColor(Color.GRAY);

        for (int i=0;i <400;i++) {
            // Custom X labels every 360 units, one per two bit slots: label 1 at 360, 2 at 720 and
            // so on. setXLabels(0) above turns off the automatic ones.
            renderer.addXTextLabel((i+1)*180*2,""+(i+1));
        }

        renderer.addYTextLabel(40,"CH1");
        renderer.addYTextLabel(20,"CH2");
        // The voltage appears in the CH3 label only when WaveData reports one; -1 means none.
        if(waveData.getVotale()!=-1)
        renderer.addYTextLabel(0,"CH3("+v_value+"V)");
        else
        renderer.addYTextLabel(0,"CH3");
    }

    /**
     * 设置折线图的各种属性
     */
    protected void setChartSettings(XYMultipleSeriesRenderer renderer, double xMin, double xMax, double yMin,
                                    double yMax, int axesColor, int labelsColor) {
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
        renderer.setMarginsColor(Color.WHITE);
    }

    protected void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors, PointStyle[] styles) {
        renderer.setLabelsTextSize(20);
        renderer.setLegendTextSize(20);
        renderer.setPointSize(10); // 设置点的大小
        // Margins in top, left, bottom, right order; the wide left margin leaves room for labels
        // such as CH3 with its voltage.
        int margins[] = { 20, 100, 20, 50 };
        renderer.setMargins(margins);
        int length = colors.length;
        XYSeriesRenderer r = null;
        for (int i = 0; i < length; i++) {
            r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            // styles is indexed by the same i, so colors may hold at most three entries.
            r.setPointStyle(styles[i]);
            renderer.addSeriesRenderer(r); // 设置线条属性
        }
    }

    public void updateQZData() {
        // Type -1 adds a single point (40, 0) so the series still exists; type 1 draws sine-shaped
        // transitions, and type 2 draws two-level steps.
        if (waveData.getQzType() == -1) {
            double[] x_n=new double[]{40};
            x.add(x_n);
            double[] y_n=new double[]{0};
            y.add(y_n);
        }else if(waveData.getQzType()==1){

            int length = waveData.getQzDatas().size();

            double[] x_n=new double[count*length];
            x.add(x_n);
            double[] y_n=new double[count*length];
            y.add(y_n);

            for (int i = 0; i < waveData.getQzDatas().size(); i++) {

                Integer d=waveData.getQzDatas().get(i);
                // A 1 after another 1 stays flat at 40. A 1 that starts a run draws a half-sine
                // bump upward: at angles 0, 30, ..., 180 the values are 40, 42.5, 44.33, 45,
                // 44.33, 42.5, 40.
                if(d==1){
                    if(i>0&&waveData.getQzDatas().get(i-1)==1){
                        for (int j=0;j<count;j++) {
                            int angle = j*step;
                            // Bit i spans X = 180 * i to 180 * i + 180, so the last sample of one
                            // bit and the first sample of the next share an X value.
                            x.get(0)[i*count+j] = angle+range*i;
                            y_n[count*i+j]=40;
                        }
                    }else{
                        for (int j=0;j<count;j++) {
                            int angle = j*step;
                            x.get(0)[i*count+j] = angle+range*i;
                            double angler=Math.toRadians(angle);
                            y_n[count*i+j] = (40+5*Math.sin(angler));
                        }
                    }
                }else if(d==0) {
                    if(i>0&&waveData.getQzDatas().get(i-1)==0){
                        for (int j=0;j<count;j++) {
                            int angle = j*step;
                            x.get(0)[i*count+j] = angle+range*i;
                            y_n[count*i+j]=40;
                        }
                    }else{
                        for (int j=0;j<count;j++) {
                            int angle = j*step;
                            x.get(0)[i*count+j] = angle+range*i;
                            double angler=Math.toRadians(angle);
                            y_n[count*i+j] = (40-5*Math.sin(angler));
                        }
                    }
                }
            }
        }else if(waveData.getQzType()==2){

            int length = waveData.getQzDatas().size();

            double[] x_n=new double[lineCount*length];
            x.add(x_n);
            double[] y_n=new double[lineCount*length];
            y.add(y_n);

            for (int i = 0; i < waveData.getQzDatas().size(); i++) {

                Integer d=waveData.getQzDatas().get(i);
                // lineCount is 180 / 180 + 1 = 2, so each bit becomes a segment from 180 * i to
                // 180 * i + 180, at 50 for 1 or 40 for 0. Neighboring segments meet at the same X,
                // which gives vertical edges.
                for (int j=0;j<lineCount;j++) {
                    int angle = j*lineStep;
                    x.get(0)[i*lineCount+j] = angle+lineRange*i;
                    if(d==1)
                        y_n[lineCount*i+j]=50;
                    else if(d==0)
                        y_n[lineCount*i+j]=40;
                }
            }
        }
    }

    public void updateTlZData() {

        // Same scheme as CH1, moved to baseline 20 and index 1: point (20, 0) for type -1, bumps
        // to 25 or dips to 15 for type 1, levels 30 and 20 for type 2.
        if (waveData.getTlzType() == -1) {
            double[] x_n=new double[]{20};
            x.add(x_n);
            double[] y_n=new double[]{0};
            y.add(y_n);
        }else if(waveData.getTlzType()==1){

            int length = waveData.getTlzDatas().size();

            double[] x_n=new double[count*length];
            x.add(x_n);
            double[] y_n=new double[count*length];
            y.add(y_n);

            for (int i = 0; i < waveData.getTlzDatas().size(); i++) {

                Integer d=waveData.getTlzDatas().get(i);
                if(d==1){
                    if(i>0&&waveData.getTlzDatas().get(i-1)==1){
                        for (int j=0;j<count;j++) {
                            int angle = j*step;
                            x.get(1)[i*count+j] = angle+range*i;
                            y_n[count*i+j]=20;
                        }
                    }else{
                        for (int j=0;j<count;j++) {
                            int angle = j*step;
                            x.get(1)[i*count+j] = angle+range*i;
                            double angler=Math.toRadians(angle);
                            y_n[count*i+j] = (20+5*Math.sin(angler));
                        }
                    }
                }else if(d==0) {
                    if(i>0&&waveData.getTlzDatas().get(i-1)==0){
                        for (int j=0;j<count;j++) {
                            int angle = j*step;
                            x.get(1)[i*count+j] = angle+range*i;
                            y_n[count*i+j]=20;
                        }
                    }else {
                        for (int j = 0; j < count; j++) {
                            int angle = j*step;
                            x.get(1)[i*count+j] = angle+range*i;
                            double angler = Math.toRadians(angle);
                            y_n[count*i+j] = (20 - 5 * Math.sin(angler));
                        }
                    }
                }
            }
        }else if(waveData.getTlzType()==2){

            int length = waveData.getTlzDatas().size();

            double[] x_n=new double[lineCount*length];
            x.add(x_n);
            double[] y_n=new double[lineCount*length];
            y.add(y_n);

            for (int i = 0; i < waveData.getTlzDatas().size(); i++) {

                Integer d=waveData.getTlzDatas().get(i);
                for (int j=0;j<lineCount;j++) {
                    int angle = j*lineStep;
                    x.get(1)[i*lineCount+j] = angle+lineRange*i;
                    if(d==1)
                        y_n[lineCount*i+j]=30;
                    else if(d==0)
                        y_n[lineCount*i+j]=20;
                }
            }
        }
    }

    /**
     *
     * @return 电压值
     */
    public double updateVotaleData() {

        double voltage=(double)0;

        // With no voltage (-1), a single point (0, 0) keeps the third series present and 0 is
        // returned.
        if (waveData.getVotale() == -1) {
            double[] x_n=new double[]{0};
            x.add(x_n);
            double[] y_n=new double[]{0};
            y.add(y_n);
        }
        else{
            // Divided by 100 and rounded half up to one decimal: 1234 gives 12.34 and then 12.3;
            // 1235 gives 12.35 and then 12.4.
            voltage=BigDecimal.valueOf((double)waveData.getVotale()/100d)
                    .setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            double[] x_n=new double[9];
            // Nine points at X = 0, 9000, ..., 72000 draw a flat line across the whole pan range.
            for(int i=0;i<x_n.length;i++)
                x_n[i]=50*180*i;
            x.add(x_n);
            double[] y_n=new double[9];
            for(int i=0;i<x_n.length;i++){
                y_n[i]=voltage;
            }
            y.add(y_n);
        }

        return voltage;
    }

    public void updateWaveByData(){
        x.clear();
        y.clear();

        updateQZData();
        updateTlZData();
        double v_value = updateVotaleData();

        // Sets the y = 0 label again, since the voltage may have changed.
        if(waveData.getVotale()!=-1)
            renderer.addYTextLabel(0,"CH3("+v_value+"V)");
        else
            renderer.addYTextLabel(0,"CH3");

        // Copies the new arrays into the existing series by index. This needs the dataset built by
        // getChart, and the chart is not repainted here.
        XYSeries[] series = dataset.getSeries();

        for(int i=0;i<series.length;i++){
            series[i].clear();
            for(int j=0;j<x.get(i).length;j++)
                series[i].add(x.get(i)[j],y.get(i)[j]);
        }
    }
}
