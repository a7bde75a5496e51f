/*
 * Holds one received CAN frame for display: identifiers, timestamp, raw bytes and display text.
 * update compares a new byte array with the stored one and records the changed byte positions in
 * colorIndex. When anything changed, it stores the new bytes and moves color through the range 0
 * to 4, so each change can be drawn in a different colour.
 */
package com.yx.corelib.eventBus;

import com.yx.corelib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CanRecvBean {

    private int intCanId;
    private int mDataLen;
    private String time;
    private String type;
    private String can_type;
    private String canID;
    private byte[] recv;
    private String showData;
    /**
     * Positions of bytes that differed in the last update. It is cleared at the start of every
     * non-empty update, so it only reflects the latest comparison.
     */
    private List<Integer> colorIndex = new ArrayList<>();
    //排序方式
    private int sortType;
    //color 0~4
    private int color;
    /**
     * Length of the colour cycle that update steps through.
     */
    private static final int maxColorSize = 5;

    public String getCanID() {
        return canID;
    }

    public String getCan_type() {
        return can_type;
    }

    public int getColor() {
        return color;
    }

    public List<Integer> getColorIndex() {
        return colorIndex;
    }

    public int getIntCanId() {
        return intCanId;
    }

    public byte[] getRecv() {
        return recv;
    }

    public String getShowData() {
        return showData;
    }

    public int getSortType() {
        return sortType;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public int getmDataLen() {
        return mDataLen;
    }

    public void setCanID(String canID) {
        this.canID = canID;
    }

    public void setCan_type(String can_type) {
        this.can_type = can_type;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorIndex(List<Integer> colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setIntCanId(int intCanId) {
        this.intCanId = intCanId;
    }

    public void setRecv(byte[] recv) {
        this.recv = recv;
    }

    public void setShowData(String showData) {
        this.showData = showData;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setmDataLen(int mDataLen) {
        this.mDataLen = mDataLen;
    }

    /**
     * 更新数据
     *
     * @param newRecv
     * @return 返回是否有更新
     */
    public boolean update(byte[] newRecv) {
        if (newRecv == null || newRecv.length == 0) {
            return false;
        }
        // Cleared before comparing, so an unchanged frame leaves the list empty and nothing
        // highlighted.
        colorIndex.clear();

        int size = recv.length;
        // Positions beyond the old length count as changed. For example, old {1,2} and new {1,3,4}
        // give colorIndex [1,2]. A shorter new array is compared only over its own length.
        for (int i = 0; i < newRecv.length; i++) {
            if (i >= size) {                //超过校验数组范围 直接加入颜色列表
                colorIndex.add(i);
            } else if (recv[i] != newRecv[i]) {          //判断数据是否相等 如果不等加入颜色列表
                colorIndex.add(i);
            }
        }
        if (colorIndex.size() != 0) {
            recv = newRecv;
            color++;
            // Wraps the counter: from 4 it becomes 5, and 5 % 5 == 0 resets it to 0, which keeps
            // color within 0 to 4.
            if (color % maxColorSize == 0) {
                color = 0;
            }
            LogUtil.info("cdz", "color=" + color);
            return true;
        }
        return false;
    }

    public CanRecvBean() {

    }

    public CanRecvBean(String time, String canID, String can_type, String type, byte[] recv, String showData) {
        this.time = time;
        this.canID = canID;
        this.can_type = can_type;
        this.type = type;
        this.recv = recv;
        this.showData = showData;
    }

}
