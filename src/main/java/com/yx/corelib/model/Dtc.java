/*
 * Holds one fault code with its status, ID, description, function ID and repair data file name,
 * plus a selection flag. Only setFunctionID and setLinkFile turn null into "", so those two
 * getters return null only if never set; the other getters can return null.
 */
package com.yx.corelib.model;

/**
 * 故障码信息
 */
public class Dtc {
    private String faultCode;//故障码
    private String status;//故障码状态
    private boolean isChecked;//状态是否已经被选中
    private String id;
    private String description;//故障码描述
    private String functionID;//故障码对应的函数ID
    private String LinkFile;//维修数据名

    public String getDescription() {
        return description;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public String getStatus() {
        return status;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFunctionID() {
        return functionID;
    }

    public void setFunctionID(String functionID) {
        this.functionID = functionID == null ? "" : functionID;
    }

    public String getLinkFile() {
        return LinkFile;
    }

    public void setLinkFile(String linkFile) {

        this.LinkFile = linkFile == null ? "" : linkFile;
    }
}
