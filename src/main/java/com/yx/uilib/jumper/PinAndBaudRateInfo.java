/*
 * Plain holder for one receive/send pin pair with its communication type, rate, type, weight and
 * 250k flag. It is set through a constructor or setters and printed in full by toString.
 */
package com.yx.uilib.jumper;

public class PinAndBaudRateInfo {

    private String mRecvPin;
    private String mSendPin;
    /**
     * Both constructors leave weight at 100 until setWeight changes it.
     */
    private int weight = 100;
    private int mCommunicationType;
    private int mRaudRate;
    private int type;
    /**
     * type and is250k are set only through their setters, so they stay 0 and false after either
     * constructor.
     */
    private boolean is250k;

    /**
     * Sets the pins, communication type and rate only.
     */
    public PinAndBaudRateInfo(String mRecvPin, String mSendPin, int mCommunicationType, int mRaudRate) {
        this.mRecvPin = mRecvPin;
        this.mSendPin = mSendPin;
        this.mCommunicationType = mCommunicationType;
        this.mRaudRate = mRaudRate;
    }



    /**
     * Leaves both pins null and the numeric fields at 0, apart from weight.
     */
    public PinAndBaudRateInfo( ){

    }

    public int getType() {
        return type;
    }

    public int getWeight() {
        return weight;
    }

    public int getmCommunicationType() {
        return mCommunicationType;
    }

    public int getmRaudRate() {
        return mRaudRate;
    }

    public String getmRecvPin() {
        return mRecvPin;
    }

    public String getmSendPin() {
        return mSendPin;
    }

    public boolean isIs250k() {
        return is250k;
    }

    public void setIs250k(boolean is250k) {
        this.is250k = is250k;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setmCommunicationType(int mCommunicationType) {
        this.mCommunicationType = mCommunicationType;
    }

    public void setmRaudRate(int mRaudRate) {
        this.mRaudRate = mRaudRate;
    }

    public void setmRecvPin(String mRecvPin) {
        this.mRecvPin = mRecvPin;
    }

    public void setmSendPin(String mSendPin) {
        this.mSendPin = mSendPin;
    }

    @Override
    public String toString() {
        return "PinAndBaudRateInfo{" +
                "mRecvPin='" + mRecvPin + '\'' +
                ", mSendPin='" + mSendPin + '\'' +
                ", weight=" + weight +
                ", mCommunicationType=" + mCommunicationType +
                ", mRaudRate=" + mRaudRate +
                ", type=" + type +
                ", is250k=" + is250k +
                '}';
    }
}
