/*
 * Pairs the metric and imperial forms of one unit. A value matching either caption is converted to
 * the side of the preferred system.
 */
package com.yx.corelib.uidata.unit;

/**
 * 功能：单位对
 */

public class UnitPair {

    private UnitItem imperial;

    private UnitItem metric;

    public UnitItem getImperial() {
        return imperial;
    }

    public UnitItem getMetric() {
        return metric;
    }

    public void setImperial(UnitItem imperial) {
        this.imperial = imperial;
    }

    public void setMetric(UnitItem metric) {
        this.metric = metric;
    }
}
