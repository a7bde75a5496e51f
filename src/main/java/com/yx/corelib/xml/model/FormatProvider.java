/*
 * Holds the IDs of the function units that the data-stream screens run on entering, leaving,
 * starting, stopping and ending, plus the primary and secondary ones. FunctionUnitBuilder fills it
 * from the attributes of a data_stream_functions element and places it in the registry. Every
 * setter trims its value and keeps null as null, so " F01 " is stored and returned as "F01". The
 * getters return the stored value unchanged.
 */
package com.yx.corelib.xml.model;

/**
 * The function units the data-stream screens run around their work, by ID: entering and leaving
 * the system, starting, stopping and ending a stream, the primary and secondary functions of a
 * record, and the units run on entering and leaving. One per loaded system (XmlModelRegistry).
 */
public class FormatProvider {
    /**
     * Comes from the enter_function attribute; it is null when that attribute is absent.
     */
    private String enterFunctionId;
    /**
     * From exit_function.
     */
    private String exitFunctionId;
    /**
     * From start_function.
     */
    private String startFunctionId;
    /**
     * From stop_function.
     */
    private String stopFunctionId;
    /**
     * From end_function.
     */
    private String endFunctionId;
    /**
     * From primary_function.
     */
    private String primaryFunctionId;
    /**
     * From secondary_function.
     */
    private String secondaryFunctionId;
    /**
     * From enter_unit, a unit ID kept apart from the enter function ID.
     */
    private String enterUnitId;
    /**
     * From exit_unit.
     */
    private String exitUnitId;

    public String getEnterFunctionId() {
        return enterFunctionId;
    }

    public void setEnterFunctionId(String enterFunctionId) {
        // Trimming keeps IDs read with padding equal to the IDs of the units in the registry;
        // without it, " F01 " would not match "F01".
        this.enterFunctionId = enterFunctionId == null ? null : enterFunctionId.trim();
    }

    public String getExitFunctionId() {
        return exitFunctionId;
    }

    public void setExitFunctionId(String exitFunctionId) {
        // Same trim and null rule as every other setter.
        this.exitFunctionId = exitFunctionId == null ? null : exitFunctionId.trim();
    }

    public String getStartFunctionId() {
        return startFunctionId;
    }

    public void setStartFunctionId(String startFunctionId) {
        this.startFunctionId = startFunctionId == null ? null : startFunctionId.trim();
    }

    public String getStopFunctionId() {
        return stopFunctionId;
    }

    public void setStopFunctionId(String stopFunctionId) {
        this.stopFunctionId = stopFunctionId == null ? null : stopFunctionId.trim();
    }

    public String getEndFunctionId() {
        return endFunctionId;
    }

    public void setEndFunctionId(String endFunctionId) {
        this.endFunctionId = endFunctionId == null ? null : endFunctionId.trim();
    }

    public String getPrimaryFunctionId() {
        return primaryFunctionId;
    }

    public void setPrimaryFunctionId(String primaryFunctionId) {
        this.primaryFunctionId = primaryFunctionId == null ? null : primaryFunctionId.trim();
    }

    public String getSecondaryFunctionId() {
        return secondaryFunctionId;
    }

    public void setSecondaryFunctionId(String secondaryFunctionId) {
        this.secondaryFunctionId = secondaryFunctionId == null ? null : secondaryFunctionId.trim();
    }

    public String getEnterUnitId() {
        return enterUnitId;
    }

    public void setEnterUnitId(String enterUnitId) {
        this.enterUnitId = enterUnitId == null ? null : enterUnitId.trim();
    }

    public String getExitUnitId() {
        return exitUnitId;
    }

    public void setExitUnitId(String exitUnitId) {
        this.exitUnitId = exitUnitId == null ? null : exitUnitId.trim();
    }
}
