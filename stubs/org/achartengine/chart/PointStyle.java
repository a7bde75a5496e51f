// Stand-in for AChartEngine (org.achartengine.chart.PointStyle), which no registry serves: how the
// points of a line series are marked.
package org.achartengine.chart;

public enum PointStyle {
    /** a dot of the renderer's point size */
    POINT,
    /** a circle of the renderer's point size, filled or not */
    CIRCLE
}
