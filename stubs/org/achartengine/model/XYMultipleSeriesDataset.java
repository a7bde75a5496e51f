// Stand-in for AChartEngine (org.achartengine.model.XYMultipleSeriesDataset), which no registry
// serves: the series one chart draws.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {

    private final List<XYSeries> mSeries = new ArrayList<>();

    public synchronized void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public synchronized XYSeries[] getSeries() {
        return mSeries.toArray(new XYSeries[0]);
    }

    public synchronized int getSeriesCount() {
        return mSeries.size();
    }
}
