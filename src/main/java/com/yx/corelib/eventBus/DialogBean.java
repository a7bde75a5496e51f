/*
 * Describes a dialog for a subscriber to show: a type chosen from the TYPE_ constants, plus title,
 * message, button text, error code and an optional activity. EventBusUtil fills it and posts it
 * inside a BaseEvent with id SHOW_DIALOG.
 */
package com.yx.corelib.eventBus;

import android.app.Activity;

/**
 *  这是对话框用的bean
 */

public class DialogBean {
    public static final int TYPE_OK = 0;
    public static final int TYPE_WAIT = 1;
    /**
     * The numeric values are not in declaration order: TYPE_ERROR_CODE is 2 and this one is 3.
     * Compare against the constants, not their position.
     */
    public static final int TYPE_WAIT_NO_CANCEL = 3;
    //信息未上传成功时显示错误用
    public static final int TYPE_ERROR_CODE = 2;
    public static final int TYPE_FINISH_REMOTE_DIA = 4;
    //对话框类型，默认类型是TYPE_OK
    private int type = TYPE_OK;
    /**
     * None of the EventBusUtil helpers set this, so it stays null unless a caller sets it.
     */
    private Activity activity;
    //标题
    private String title;
    //是否显示确定按钮
    private boolean showButton;
    //确定按钮的内容
    private String strOk;
    //错误代码
    private String errorCode;
    //消息内容
    private String msg;


    public Activity getActivity() {
        return activity;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getStrOk() {
        return strOk;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isShowButton() {
        return showButton;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    public void setStrOk(String strOk) {
        this.strOk = strOk;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
