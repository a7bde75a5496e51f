/*
 * Holds the details of one diagnostic software package for listing and updating: caption, icon,
 * ID, sizes, current and new versions, description, download cache and unzip paths, MD5, state and
 * type codes, delete flag and a fold flag for collapsing an entry. Two callback fields carry
 * update and progress handlers alongside the data. Every getter returns its field as stored, so
 * unset Strings come back null. toString prints every field, including the callbacks.
 */
package com.yx.corelib.model;

import java.io.Serializable;

/**
 * 诊断软件辅助类
 */


public class DiagnosisBean implements Serializable {
    /**
     * State codes 0 to 5 described beside each constant; setState accepts any int and does not
     * check it against them.
     */
    public static final int STATE_UPDATE = 0; // 可以升级
    public static final int STATE_DOWNlOADING = 1; // 正在下载过程
    public static final int STATE_INSTALL = 2; // 安装完成
    public static final int STATE_NEWEST = 3; // 已经为最新
    public static final int STATE_PAUSE = 4; // 暂停
    public static final int STATE_DOWNLOAD_FAIL = 5; // 下载失败

    private String caption;
    /**
     * -1 until setIcon is called.
     */
    private int icon = -1;
    private String id;
    private String size;
    private String currentVerion;
    private String description;
    //压缩包下载缓存目录
    private String srcPath;
    // 压缩包解压后的路径
    private String unzipPath;

    // 软件的状态
    private int state;
    // 软件的分类
    private int type;
    // 升级方式
    private int updateType;


    // 是否删除的标识
    private int deleteFlag;

    /**
     * number, newVerion, downLoadSize, versionState and md5 are stored and returned as given, with
     * no parsing or checks in this class.
     */
    private String number;
    private String newVerion;
    private String downLoadSize;
    private int versionState;
    private String md5;

    //是否折叠某一项
    private boolean isFold;

    /**
     * Stored only; this class never calls either callback.
     */
    private updateCallback mCallBack; //升级机制
    private ProgressCallback mProgressCallback; //升级进度机制


    public String getCaption() {
        return caption;
    }

    public int getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getSize() {
        return size;
    }

    public String getCurrentVerion() {
        return currentVerion;
    }

    public String getDescription() {
        return description;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getUpdateType() {
        return updateType;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setCurrentVerion(String currentVerion) {
        this.currentVerion = currentVerion;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public updateCallback getmCallBack() {
        return mCallBack;
    }

    public void setmCallBack(updateCallback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNewVerion() {
        return newVerion;
    }

    public void setNewVerion(String newVerion) {
        this.newVerion = newVerion;
    }

    public String getDownLoadSize() {
        return downLoadSize;
    }

    public void setDownLoadSize(String downLoadSize) {
        this.downLoadSize = downLoadSize;
    }

    public ProgressCallback getmProgressCallback() {
        return mProgressCallback;
    }

    public void setmProgressCallback(ProgressCallback mProgressCallback) {
        this.mProgressCallback = mProgressCallback;
    }

    public int getVersionState() {
        return versionState;
    }

    public void setVersionState(int versionState) {
        this.versionState = versionState;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isFold() {
        return isFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }

    /**
     * Every field is printed as is, so null Strings show as "null".
     */
    @Override
    public String toString() {
        return "DiagnosisBean{" +
                "caption='" + caption + '\'' +
                ", icon=" + icon +
                ", id='" + id + '\'' +
                ", size='" + size + '\'' +
                ", currentVerion='" + currentVerion + '\'' +
                ", description='" + description + '\'' +
                ", srcPath='" + srcPath + '\'' +
                ", unzipPath='" + unzipPath + '\'' +
                ", state=" + state +
                ", type=" + type +
                ", updateType=" + updateType +
                ", deleteFlag=" + deleteFlag +
                ", number='" + number + '\'' +
                ", newVerion='" + newVerion + '\'' +
                ", downLoadSize='" + downLoadSize + '\'' +
                ", versionState=" + versionState +
                ", md5='" + md5 + '\'' +
                ", isFold=" + isFold +
                ", mCallBack=" + mCallBack +
                ", mProgressCallback=" + mProgressCallback +
                '}';
    }
}
