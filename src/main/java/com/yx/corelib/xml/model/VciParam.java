/*
 * Carries one VCI communication parameter set as plain strings: id, template number, communication
 * type, voltage, signal level, CAN logic, receive and send pins with their replacements, CAN frame
 * mode, ECU and VCI baud rates, sampling ratio, and CAN filter ids with their group count. Only
 * setParamId changes its input, by trimming it; every other setter stores its value unchanged.
 * toString lists all sixteen fields, and EcuProfile.logVciParams logs it once per entry.
 */
package com.yx.corelib.xml.model;

public class VciParam {
    /**
     * Stored trimmed, so setParamId(" 01 ") keeps "01"; a null argument is kept as null.
     */
    private String paramId;        // 参数ID

    private String templateNumber;         // 模板编号

    private String communicationType;  // 通讯类型
    private String voltage;            // 输入电压

    private String level;              // 电平信号
    /**
     * Logic, level and voltage are free text; this class enforces no allowed values for them.
     */
    private String logic;              // CAN收发逻辑
    private String receivePin;         // 接收脚
    private String sendPin;            // 发送脚

    /**
     * Replacement pins are separate fields; setting one leaves receivePin and sendPin unchanged.
     */
    private String receivePinReplaced; // 接收脚替换
    private String sendPinReplaced;    // 发送脚替换
    private String canFrameMode;       // CAN帧类型

    /**
     * Numeric settings such as baud rates are kept as strings, with no parsing or range check
     * here.
     */
    private String ecuBaudRate;        // 系统总线波特率
    private String vciBaudRate;        // VCI波特率

    private String canSampling;        // 采样比

    /**
     * Count of filter id groups, kept as text apart from the ids in canFilterId.
     */
    private String canFilterIdGroupNum; // 滤波ID组数

    private String canFilterId;        // 滤波ID

    public void setSendPin(String sendPin) {
        this.sendPin = sendPin;
    }

    public void setSendPinReplaced(String sendPinReplaced) {
        this.sendPinReplaced = sendPinReplaced;
    }



    public void setCanFilterIdGroupNum(String canFilterIdGroupNum) {
        this.canFilterIdGroupNum = canFilterIdGroupNum;
    }

    public void setTemplateNumber(String templateNumber) {
        this.templateNumber = templateNumber;
    }


    public void setVciBaudRate(String vciBaudRate) {
        this.vciBaudRate = vciBaudRate;
    }



    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    /**
     * Getters return the stored string, or null when it was never set; no defaults are applied.
     */
    public String getCanFilterId() {
        return canFilterId;
    }

    public String getCanFrameMode() {
        return canFrameMode;
    }

    public String getCanSampling() {
        return canSampling;
    }

    public String getCommunicationType() {
        return communicationType;
    }

    public String getEcuBaudRate() {
        return ecuBaudRate;
    }

    public String getParamId() {
        return paramId;
    }

    public String getLevel() {
        return level;
    }

    public String getLogic() {
        return logic;
    }

    public String getReceivePin() {
        return receivePin;
    }

    public String getReceivePinReplaced() {
        return receivePinReplaced;
    }

    public String getSendPin() {
        return sendPin;
    }

    public String getSendPinReplaced() {
        return sendPinReplaced;
    }

    public String getCanFilterIdGroupNum() {
        return canFilterIdGroupNum;
    }

    public String getTemplateNumber() {
        return templateNumber;
    }

    public String getVciBaudRate() {
        return vciBaudRate;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setCanFilterId(String canFilterId) {
        this.canFilterId = canFilterId;
    }

    public void setCanFrameMode(String canFrameMode) {
        this.canFrameMode = canFrameMode;
    }

    public void setCanSampling(String canSampling) {
        this.canSampling = canSampling;
    }

    public void setCommunicationType(String communicationType) {
        this.communicationType = communicationType;
    }

    public void setEcuBaudRate(String ecuBaudRate) {
        this.ecuBaudRate = ecuBaudRate;
    }

    public void setParamId(String paramId) {
        // The only setter that trims; a null argument stays null instead of throwing.
        this.paramId = paramId != null ? paramId.trim() : paramId;
    }


    public void setLevel(String level) {
        this.level = level;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    public void setReceivePin(String receivePin) {
        this.receivePin = receivePin;
    }

    public void setReceivePinReplaced(String receivePinReplaced) {
        this.receivePinReplaced = receivePinReplaced;
    }


    /**
     * Labels differ from field names (paramId prints as strId, canFilterId as strCanFilterID), so
     * search logs by these labels; unset fields print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "VCIParam{" +
                "strId='" + paramId + '\'' +
                ", strTemplateNumber='" + templateNumber + '\'' +
                ", strCommunicationType='" + communicationType + '\'' +
                ", strVoltage='" + voltage + '\'' +
                ", strLevel='" + level + '\'' +
                ", strLogic='" + logic + '\'' +
                ", strReceivePin='" + receivePin + '\'' +
                ", strSendPin='" + sendPin + '\'' +
                ", receivePinReplaced='" + receivePinReplaced + '\'' +
                ", sendPinReplaced='" + sendPinReplaced + '\'' +
                ", strCanFrameMode='" + canFrameMode + '\'' +
                ", strECUBaudRate='" + ecuBaudRate + '\'' +
                ", strVCIBaudRate='" + vciBaudRate + '\'' +
                ", strCanSampling='" + canSampling + '\'' +
                ", strCanFilterIdGroupNum='" + canFilterIdGroupNum + '\'' +
                ", strCanFilterID='" + canFilterId + '\'' +
                '}';
    }
}
