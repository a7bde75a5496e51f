/*
 * Holds one upgrade row's display state: caption, version, description, integer state, source
 * path, fold flag and a callback. The callback is only stored and returned here; the code that
 * holds the entity decides when to call its update method.
 */
package com.yx.corelib.model;

public class VdiVersionEntity {

    //对应版本升级的标题
    private String mCaption;
    //对应版本升级名称
    private String mVersion;
    //对应版本升级的描述
    private String mDescription;
    //升级的状态
    private int mState;
    //升级时source的路径
    private String mPath;
    //升级工具的展折状态
    private boolean isFold;
    //升级数据的回调
    private updateCallback mCallBack;

    public updateCallback getmCallBack() {
        return mCallBack;
    }

    public String getmCaption() {
        return mCaption;
    }

    public String getmDescription() {
        return mDescription;
    }

    public String getmPath() {
        return mPath;
    }

    /**
     * A bare int whose meaning is set by callers; it starts at 0.
     */
    public int getmState() {
        return mState;
    }

    public String getmVersion() {
        return mVersion;
    }

    public boolean isFold() {
        return isFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }

    /**
     * May be null, and getmCallBack then returns null, so callers check before invoking update.
     */
    public void setmCallBack(updateCallback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void setmCaption(String mCaption) {
        this.mCaption = mCaption;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }
}
