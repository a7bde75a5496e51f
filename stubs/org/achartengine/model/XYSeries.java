// Stand-in for AChartEngine (org.achartengine.model.XYSeries), which no registry serves: a named list
// of (x, y) points drawn against the Y scale scaleNumber. Points may be added from any thread.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYSeries implements Serializable {

    private final String mTitle;
    private final int mScaleNumber;
    private final List<double[]> mPoints = new ArrayList<>();

    public XYSeries(String title) {
        this(title, 0);
    }

    public XYSeries(String title, int scaleNumber) {
        this.mTitle = title;
        this.mScaleNumber = scaleNumber;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getScaleNumber() {
        return mScaleNumber;
    }

    public synchronized void add(double x, double y) {
        mPoints.add(new double[]{x, y});
    }

    public synchronized void clear() {
        mPoints.clear();
    }

    public synchronized int getItemCount() {
        return mPoints.size();
    }

    public synchronized double getX(int index) {
        return mPoints.get(index)[0];
    }

    public synchronized double getY(int index) {
        return mPoints.get(index)[1];
    }

    /** A copy of the points, {x, y} each, for drawing while other threads add. */
    public synchronized double[][] getPoints() {
        return mPoints.toArray(new double[mPoints.size()][]);
    }
}
