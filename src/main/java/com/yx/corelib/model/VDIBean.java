/*
 * Holds identity and version data for a device: model, serial, hardware version, production date,
 * XBOOT and XAPP strings, chip id, permission text and an original-vehicle flag. Text fields start
 * as empty strings rather than null, and the two boolean queries derive their answers from the
 * flag string alone.
 */
package com.yx.corelib.model;

import java.io.Serializable;

public class VDIBean implements Serializable {

    private String ProductModel = "";
    private String SN = "";
    private String HardVersion = "";
    private String ProductionDate = "";
    private String XBOOT = "";
    private String XAPP = "";
    private String Chipid = "";
    private String permission = "";//权限信息
    //原车信息标记 -2不支持原车信息 -1无原车信息
    private String originalMachineFlag = "-2";

    /**
     * Resets the seven identity fields to empty strings; permission and originalMachineFlag keep
     * their values, so a reused instance still reports its earlier original-vehicle state.
     */
    public void clear() {
        ProductModel = "";
        SN = "";
        HardVersion = "";
        ProductionDate = "";
        XBOOT = "";
        XAPP = "";
        Chipid = "";
    }

    public String getChipid() {
        return Chipid;
    }

    public String getHardVersion() {
        return HardVersion;
    }

    public String getOriginalMachineFlag() {
        return originalMachineFlag;
    }

    public String getPermission() {
        return permission;
    }

    public String getProductModel() {
        return ProductModel;
    }

    public String getProductionDate() {
        return ProductionDate;
    }

    public String getSN() {
        return SN;
    }

    public String getXAPP() {
        return XAPP;
    }

    public String getXBOOT() {
        return XBOOT;
    }

    /**
     * True only for a non-null flag other than -2 and -1, for example 0; -1 means supported but
     * without data, so it yields false here while isSupportOriginalMachine yields true.
     */
    public boolean isOpenOriginalMachine() {
        return originalMachineFlag != null && !originalMachineFlag.equals("-2") && !originalMachineFlag.equals("-1");
    }

    /**
     * True for any non-null flag except -2, including -1.
     */
    public boolean isSupportOriginalMachine() {
        return originalMachineFlag != null && !"-2".equals(originalMachineFlag);
    }

    public void setChipid(String chipid) {
        this.Chipid = chipid;
    }

    public void setHardVersion(String hardVersion) {
        this.HardVersion = hardVersion;
    }

    /**
     * Setting null makes both isOpenOriginalMachine and isSupportOriginalMachine return false.
     */
    public void setOriginalMachineFlag(String originalMachineFlag) {
        this.originalMachineFlag = originalMachineFlag;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setProductModel(String productModel) {
        this.ProductModel = productModel;
    }

    public void setProductionDate(String productionDate) {
        this.ProductionDate = productionDate;
    }

    public void setSN(String sn) {
        this.SN = sn;
    }

    public void setXAPP(String xapp) {
        this.XAPP = xapp;
    }

    public void setXBOOT(String xboot) {
        this.XBOOT = xboot;
    }
}
