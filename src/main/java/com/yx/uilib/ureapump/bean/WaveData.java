/*
 * Holds one set of waveform data: a voltage, type and bit values for two channels, and the integer
 * samples of each channel. Every int field uses -1 as its unset value. clear returns the object to
 * that state by resetting each int and emptying both lists in place. The list setters replace the
 * list object itself, so after setQzDatas or setTlzDatas, clear also empties the list the caller
 * passed in.
 */
package com.yx.uilib.ureapump.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 波形数据实体
 *
 */
public class WaveData implements Serializable {
    /**
     * -1 means no value has been set; clear restores it.
     */
    public int votale = -1;// 电压
    public int qzType = -1;// 气正
    public int tlzType = -1;
    public int qzBit = -1;// 气正
    public int tlqBit = -1;
    public ArrayList<Integer> qzDatas = new ArrayList<>();// 气正
    public ArrayList<Integer> tlzDatas = new ArrayList<>();//尿素
    /**
     * 清除数据
     */
    public void clear() {
        votale = -1;
        qzType = -1;
        tlzType = -1;
        qzBit = -1;
        tlqBit = -1;
        // The lists are emptied, not replaced, so references obtained from getQzDatas and
        // getTlzDatas stay attached and see the empty state.
        qzDatas.clear();
        tlzDatas.clear();
    }

    public int getQzBit() {
        return qzBit;
    }

    public ArrayList<Integer> getQzDatas() {
        return qzDatas;
    }

    public int getQzType() {
        return qzType;
    }

    public int getTlqBit() {
        return tlqBit;
    }

    public ArrayList<Integer> getTlzDatas() {
        return tlzDatas;
    }

    public int getTlzType() {
        return tlzType;
    }

    public int getVotale() {
        return votale;
    }

    public void setQzBit(int qzBit) {
        this.qzBit = qzBit;
    }

    public void setQzDatas(ArrayList<Integer> qzDatas) {
        this.qzDatas = qzDatas;
    }

    public void setQzType(int qzType) {
        this.qzType = qzType;
    }

    public void setTlqBit(int tlqBit) {
        this.tlqBit = tlqBit;
    }

    public void setTlzDatas(ArrayList<Integer> tlzDatas) {
        this.tlzDatas = tlzDatas;
    }

    public void setTlzType(int tlzType) {
        this.tlzType = tlzType;
    }

    public void setVotale(int votale) {
        this.votale = votale;
    }
}
