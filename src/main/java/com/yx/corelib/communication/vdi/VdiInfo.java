/*
 * Holds the identity strings read from the device and the status of the last command run, with
 * every text field starting as an empty string. ReadVdiInfo fills it through the setters as
 * replies arrive, and callers read it back through the getters.
 */
package com.yx.corelib.communication.vdi;

/**
 * VdiInfo.java,vdi information.
 *
 */
public class VdiInfo {
    /**
     * Holds a Command STATUS value: 0 normal, 1 boot, 2 timeout.
     */
    private int status = 0;
    private String sn = "";
    private String hardVersion = "";
    private String vdiVersion = "";
    private String chip = "";
    private String xBOOT = "";
    private String model = "";

    /**
     * Resets status and every text field except model, which keeps its last value.
     */
    public void clear() {
        status = 0;
        sn = "";
        hardVersion = "";
        vdiVersion = "";
        chip = "";
        xBOOT = "";
    }

    public String getChip() {
        return chip;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public String getSn() {
        return sn;
    }

    public String getModel() {
        return model;
    }

    public int getStatus() {
        return status;
    }

    public String getVdiVersion() {
        return vdiVersion;
    }

    public String getxBOOT() {
        return xBOOT;
    }

    public void setChip(String chip) {
        this.chip = chip;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The xapp reply is kept in vdiVersion and read back through getVdiVersion.
     */
    public void setXappVersion(String xappVersion) {
        this.vdiVersion = xappVersion;
    }

    public void setxBOOT(String xBOOT) {
        this.xBOOT = xBOOT;
    }

    @Override
    public String toString() {
        return "VdiInfo{" +
                "status=" + status +
                ", sn='" + sn + '\'' +
                ", hardVersion='" + hardVersion + '\'' +
                ", vdiVersion='" + vdiVersion + '\'' +
                ", chip='" + chip + '\'' +
                ", xBOOT='" + xBOOT + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
