/*
 * Event carrying the selected pin and baud-rate positions for the CAN receive screen, plus a flag
 * telling whether both settings have been read.
 */
package com.yx.corelib.eventBus;

/**
 * can接收fragment下设置针脚用
 */
public class CanRecvSetPinEvent {

    /**
     * 脚标位置
     */
    private int pinPosition = -1;
    /**
     * Like pinPosition, it starts at -1 and keeps that value until a setter is called.
     */
    private int baudRatePosition = -1;

    /**
     * 是否已读取了针脚和波特率设置
     */
    private boolean readPinAndBaudRate;


    public int getBaudRatePosition() {
        return baudRatePosition;
    }

    public int getPinPosition() {
        return pinPosition;
    }

    public boolean isReadPinAndBaudRate() {
        return readPinAndBaudRate;
    }

    public void setBaudRatePosition(int baudRatePosition) {
        this.baudRatePosition = baudRatePosition;
    }

    public void setPinPosition(int pinPosition) {
        this.pinPosition = pinPosition;
    }

    public void setReadPinAndBaudRate(boolean readPinAndBaudRate) {
        this.readPinAndBaudRate = readPinAndBaudRate;
    }

}
