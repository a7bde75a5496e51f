/*
 * Static helpers that wrap values into event objects and post them on the default EventBus. The
 * dialog helpers put a DialogBean into a BaseEvent with id SHOW_DIALOG and differ only in the
 * dialog type and the fields they fill. dismissDialog posts a DISMISS_DIALOG event with no data.
 * postFunctionUnit starts AnalyseService when needed and uses a sticky post so the unit reaches
 * the service once it registers.
 */
package com.yx.corelib.eventBus;

import android.content.Intent;

import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ServiceUtils;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remotedia.RemoteSession;
import com.yx.corelib.xml.function.FunctionUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送消息的工具类
 */

public class EventBusUtil {

    public static void dismissDialog() {
        // No data is set; subscribers recognise this event by its id alone.
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.setEVENT_ID(BaseEvent.DISMISS_DIALOG);
        EventBus.getDefault().post(baseEvent);

    }

    /**
     * 发送对象FunctionUnit出去,发送前先检测服务是否开启，没有就开启一下
     * 如果开启服务，还要将eventbus发送sticky事件
     *
     * @param functionUnit
     */
    public static void postFunctionUnit(FunctionUnit functionUnit) {
        // A plain post reaches only subscribers already registered. So while the service is not
        // running, the unit is posted sticky and is delivered when the service registers for it.
        if (!ServiceUtils.isServiceRunning("AnalyseService", AppUtils.getContext())) {
            // Drops any earlier FunctionUnit left sticky, so the new service is not handed a stale
            // unit.
            EventBusUtil.removeSticky();
            //先开启服务 之后 post stick
            AppUtils.getContext().startService(new Intent(AppUtils.getContext(), AnalyseService.class));
            //再发送stickyEvent出去
            EventBus.getDefault().postSticky(functionUnit);
        } else {
            // The service is already running, so a normal post is enough and nothing is kept
            // sticky.
            EventBus.getDefault().post(functionUnit);
        }

    }

    //依次为 eCount，flag，label
    public static void postLocalRemoteDiaEvent(int eCount, int flag, String label) {
        RemoteSession rs = new RemoteSession();
        rs.setCount(eCount);
        rs.setFlag(flag);
        rs.setLabel(label);
        EventBus.getDefault().post(rs);
    }

    public static void postObject(int eventId, Object obj) {
        // ObjectEvent ids come from ObjectEvent's own constants, not from BaseEvent's.
        ObjectEvent bt = new ObjectEvent();
        bt.setData(obj);
        bt.setEventId(eventId);
        EventBus.getDefault().post(bt);
    }

    public static void postString(int eventId, String string) {
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.setData(string);
        baseEvent.setEVENT_ID(eventId);
        EventBus.getDefault().post(baseEvent);
    }

    public static void postUIShowData(UIShowData event) {
        // Null events are dropped silently rather than posted.
        if (null == event) {
            return;
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 移除FunctionUnit的sticky事件
     */
    public static void removeSticky() {
        // Looks the sticky event up by class, so only a FunctionUnit is removed and other sticky
        // event types stay.
        FunctionUnit stickyEvent = EventBus.getDefault().getStickyEvent(FunctionUnit.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    public static void showDialogOk(String title, String msg, String strOk) {
        LogUtil.warn("cdz", "发送弹窗 msg=" + msg);
        BaseEvent baseEvent = new BaseEvent();
        DialogBean dialogBean = new DialogBean();
        dialogBean.setMsg(msg);
        dialogBean.setTitle(title);
        dialogBean.setStrOk(strOk);
        dialogBean.setType(DialogBean.TYPE_OK);
        baseEvent.setData(dialogBean);
        baseEvent.setEVENT_ID(BaseEvent.SHOW_DIALOG);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * Only this helper sets showButton; the other dialog helpers leave it false.
     */
    public static void showDialogWait(String title, String msg, String strOk, boolean showButton) {
        LogUtil.warn("cdz", "发送弹窗 msg=" + msg);
        BaseEvent baseEvent = new BaseEvent();
        DialogBean dialogBean = new DialogBean();
        dialogBean.setMsg(msg);
        dialogBean.setTitle(title);
        dialogBean.setStrOk(strOk);
        dialogBean.setShowButton(showButton);
        dialogBean.setType(DialogBean.TYPE_WAIT);
        baseEvent.setData(dialogBean);
        baseEvent.setEVENT_ID(BaseEvent.SHOW_DIALOG);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * Only the message is filled, so title and button text stay null for this non-cancellable wait
     * dialog.
     */
    public static void showDialogWaitNoCancel(String msg) {
        LogUtil.warn("cdz", "发送弹窗 msg=" + msg);
        BaseEvent baseEvent = new BaseEvent();
        DialogBean dialogBean = new DialogBean();
        dialogBean.setMsg(msg);
        dialogBean.setType(DialogBean.TYPE_WAIT_NO_CANCEL);
        baseEvent.setData(dialogBean);
        baseEvent.setEVENT_ID(BaseEvent.SHOW_DIALOG);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * Carries just the error code with type TYPE_ERROR_CODE; no title or message is set.
     */
    public static void showOnResponseFail(String errorCode) {
        LogUtil.warn("cdz", "发送弹窗 errorCode=" + errorCode);
        BaseEvent baseEvent = new BaseEvent();
        DialogBean dialogBean = new DialogBean();
        dialogBean.setType(DialogBean.TYPE_ERROR_CODE);
        dialogBean.setErrorCode(errorCode);

        baseEvent.setData(dialogBean);
        baseEvent.setEVENT_ID(BaseEvent.SHOW_DIALOG);

        EventBus.getDefault().post(baseEvent);
    }
}
