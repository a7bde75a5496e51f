/*
 * Receives coded messages from the diagnosis service and turns each one into a UI action: it
 * starts a screen, shows or updates a modal dialog, or forwards the data to one of the listeners
 * the service holds. The context passed in must be an AnalyseService, because nearly every path
 * casts it to reach the active screen, the listeners and the reply queues. The user's answers go
 * back as UIReturnData, from dialogs into the dialog return queue and from the picture viewer into
 * the UI return queue. The dialog field and the kept builders are shared state: showDlg replaces
 * them and the progress, close and remote replay messages act on whatever it left.
 */
package com.yx.uilib.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.callback.CloseInterface;
import com.yx.corelib.core.ActivityManager2;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.eventBus.EventBusUtil;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.ShowListStep;
import com.yx.corelib.xml.function.StepInfo;
import com.yx.corelib.xml.model.AxisGroup;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.customview.HorizontalUpdateProgressDlg;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.TimingDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.datastream.ShowDSWithFilterDlg;
import com.yx.uilib.diagnosis.activity.GridMenuActivity;
import com.yx.uilib.diagnosis.activity.IndexMenuActivity;
import com.yx.uilib.diagnosis.activity.ListMenuActivity;
import com.yx.uilib.diagnosis.activity.MDSListDlg;
import com.yx.uilib.diagnosis.activity.RecentDiaSystemActivity;
import com.yx.uilib.diagnosis.picture.PictureBean;
import com.yx.uilib.diagnosis.picture.PictureViewerActivity;
import com.yx.uilib.donliyh.DTCOptimizeBSActivity;
import com.yx.uilib.donliyh.DTCOptimizeKMSActivity;
import com.yx.uilib.donliyh.DongLiyhActivity;
import com.yx.uilib.donliyh.OneKeyOptimizeActivity;
import com.yx.uilib.utils.DlgUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The constructor calls the no-argument Handler constructor, so messages run on the thread that
 * created this object, which must have a Looper; every dialog and activity start below happens on
 * that thread.
 */
public class HandlerManager extends Handler {
    private static final String TAG = "HandlerManager";
    /**
     * Kept from the last information dialog (type 2) so a remote press can reach its OK listener;
     * null until the first such dialog.
     */
    InformationDlg.Builder infoDlgBuilder = null;
    /**
     * Kept from the last question dialog (type 1) so a remote yes or no can be replayed on it;
     * null until the first such dialog.
     */
    QuestionDlg.Builder questionDlgBuilder = null;
    /**
     * Set when an OK timing dialog (type 5) is built and cleared when an information dialog (type
     * 2) is built, so a remote type 2 press goes to whichever of the two was shown most recently.
     */
    private DialogInterface.OnClickListener okTimingListener = null;
    /**
     * Always the service context; it is cast to AnalyseService for listeners and queues, while
     * dialogs are owned by the service's active screen instead.
     */
    private Context context;
    private YxApplication yxApplication;
    /**
     * The one dialog this handler tracks; showDlg dismisses the previous one before creating the
     * next, and the progress messages act on it only while it is a progress dialog.
     */
    private Dialog dialog = null;
    /**
     * Non-null while the picture receiver is registered; the receiver clears it after its first
     * broadcast.
     */
    private closeBroadReceiver closeBroadReceiver;
    private BaseApplication appContext;
    private Resources res;

    /**
     * The application context must be a BaseApplication for the cast; res is read once here and
     * supplies the default button captions in showDlg.
     */
    public HandlerManager(Context context, YxApplication yxApplication) {
        this.context = context;
        this.yxApplication = yxApplication;
        appContext = (BaseApplication) context.getApplicationContext();
        res = context.getResources();
    }

    /**
     * Message 20: passes the data unchanged to the service's result listener.
     */
    private void handleActiveSystemByID(UIShowData data) {
        ((AnalyseService) context).getResultListener().onActiveSystemByID(data);
    }

    /**
     * 远程控制的对话框的处理
     */
    private void handleRemoteDialog(int type, int button) {
        // Replays a button press made on the remote peer. The type matches the arg0 that the local
        // click handlers send in RemoteMessage 23: 1 for the question dialog, 2 for the
        // information dialog or the timed OK dialog. The button matches their arg3: 1 for yes, 2 for no. It acts on the
        // builders and the dialog left by the most recent showDlg call.
        if (type == 1) {
            DialogInterface.OnClickListener listener = null;
            if (button == 1)
                listener = questionDlgBuilder.getYesButtonClickListener();
            else if (button == 2)
                listener = questionDlgBuilder.getNoButtonClickListener();
            if (listener != null)
                listener.onClick(dialog, 0);
        } else if (type == 2) {
            DialogInterface.OnClickListener listener = okTimingListener != null
                    ? okTimingListener : infoDlgBuilder.getOkClickListener();
            if (listener != null)
                listener.onClick(dialog, 0);
        }
    }

    /**
     * Message 17: the score comes from msg.arg1, not from msg.obj.
     */
    private void handleSelfDiagnosis(int score) {
        ((AnalyseService) context).getStepListener().onSelfDiagnosis(score);
    }

    /**
     * 提示步骤
     */
    private void handleTipOK() {
        // Clears any open dialog first, so a tip step ends the prompt even when no screen is
        // closed.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Of all active screens, only a filtered data stream screen is finished here;
        // restoreContext runs right after finish on the service.
        Context context = ((AnalyseService) this.context).getActiveContext();
        if (context instanceof ShowDSWithFilterDlg) {
            ((Activity) context).finish();
            ((AnalyseService) this.context).restoreContext();
        }
    }

    /**
     * 加载配置
     */
    private void loadConfig() {
        // Message 15. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service
        // context rather than an activity; the same holds for every activity start in this class.
        Intent intent;
        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        YxApplication.getACInstance().startLoadSaveConfigActivity(context, intent);
    }

    /**
     * 诊断中关闭掉没用的界面
     */
    public static void popActivityInDiagnosis() {
        // Builds a list of screen names that is passed to finishUnlisted. The class entries use
        // Class.toString(), which yields "class " followed by the full class name.
        ActivityManager2 activityManager2 = ActivityManager2.getInstance();
        ArrayList<String> dignosisActivity = new ArrayList<String>();
        String packageName = AppUtils.getPackageName2(AppUtils.getContext());
        // Both urea pump classes are loaded inside one try, so if the first cannot be found, the
        // second is skipped too; the exception is only printed and the list goes on with the
        // built-in menu screens.
        try {
            dignosisActivity.add(Class.forName(
                    packageName + ".UreaPumpListMenuActivity").toString());
            dignosisActivity.add(Class.forName(
                    packageName + ".UreaPumpGridMenuActivity").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dignosisActivity.add(ListMenuActivity.class.toString());
        dignosisActivity.add(GridMenuActivity.class.toString());
        dignosisActivity.add(IndexMenuActivity.class.toString());
        dignosisActivity.add(RecentDiaSystemActivity.class.toString());
        dignosisActivity.add("ATSMainNewActivity");

        activityManager2.finishUnlisted(dignosisActivity);
    }

    /**
     * Called by message 27 before the picture viewer starts, so a close or back broadcast from the
     * viewer cannot arrive before the receiver is listening.
     */
    private void registerNextStepReceiver() {
        // Reuses the existing receiver object if it is still set, otherwise creates a fresh one,
        // since the receiver nulls this field after it fires.
        if (closeBroadReceiver == null) {
            closeBroadReceiver = new closeBroadReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("INTENT_CLOSE_IMAGE");
        filter.addAction("INTENT_BACK_IMAGE");
        // Registered on the service context; the receiver's onReceive casts its context to
        // AnalyseService to reach the UI return queue.
        context.registerReceiver(closeBroadReceiver, filter);
    }

    /**
     * Message 25: goes back to the menu screen named by the first value. An empty vector, an empty
     * menu string, an unknown menu or an activity no longer in the map all leave the screens
     * unchanged.
     */
    private void returnToMenu(UIShowData uiShowData) {
        if (uiShowData != null && uiShowData.getVectorValue().size() > 0) {
            String menuString = uiShowData.getVectorValue().get(0);
            if (!TextUtils.isEmpty(menuString)) {
                appContext.getActivityManager().getCacheMap();
                appContext.getActivityManager().getActivityMap();
                String tempActivityName = appContext
                        .getActivityManager()
                        .getActivityNameByMenu(menuString);
                if (!TextUtils.isEmpty(tempActivityName)) {
                    Activity act = appContext
                            .getActivityManager()
                            .getActivityMap()
                            .get(tempActivityName);
                    // currentPageName is only updated after a matching live activity was found and
                    // finishToActivity was called.
                    if (act != null) {
                        appContext.getActivityManager().finishToActivity(act);
                        DiagnosticStorage.currentPageName = tempActivityName;
                    }
                }
            }
        }

    }

    /**
     * 保存配置
     */
    private void saveConfig() {
        // Message 14: unlike loadConfig it starts no screen; it only sends a broadcast with the
        // action start_save_config.
        Intent intent = new Intent();
        intent.setAction("start_save_config");
        context.sendBroadcast(intent);
    }

    /**
     * Message 16. The authorize screen is started with FLAG_ACTIVITY_NEW_TASK only, without
     * CLEAR_TOP, unlike the other screens this class opens.
     */
    private void showAuthorize(UIShowData datashow) {
        Intent intent = null;

        intent = new Intent();
        intent.putExtra("UIShowData", datashow);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        YxApplication.getACInstance().startAuthorizeActivity(context, intent);
    }

    private void showDownloadEcuFileDlg(UIShowData datashow) {
        Intent intent = null;
        intent = new Intent();
        intent.putExtra("UIShowData", datashow);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        YxApplication.getACInstance().startECUDownloadDlg(context, intent);
    }

    private void showFileSelectDlg(UIShowData datashow) {
        Intent intent;
        intent = new Intent();
        intent.putExtra("UIShowData", datashow);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        YxApplication.getACInstance().startECUSelectDlg(context, intent);
    }

    /**
     * The path from the label is relative: it is appended to the directory from
     * DiagnosticStorage.getCanActiveTypeDir(), so a label "a.png" becomes that directory followed
     * by "a.png".
     */
    private void showImage(String imagePath) {

        Intent intent = new Intent(context, PictureViewerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The viewer gets a one-item list read from storage and opens at index 0.
        List<PictureBean> dataSource = new ArrayList<>();
        // 从sd卡获取图片
        imagePath = DiagnosticStorage.getCanActiveTypeDir() + imagePath;
        LogUtil.error("showimage", "imagePath +++ " + imagePath);
        PictureBean bean = new PictureBean(
                PictureBean.FILE_TYPE_SDCARD, "张三", imagePath);
        dataSource.add(bean);
        intent.putExtra("picture_viewer_data_source",
                (ArrayList<PictureBean>) dataSource);
        intent.putExtra("picture_viewer_default_index", 0);
        // SHOWBUTTON is passed as the string "true", not as a boolean extra.
        intent.putExtra("SHOWBUTTON", "true");
        context.startActivity(intent);
    }

    /**
     * Message 0 with type 19: the data is handed unchanged to the online download screen.
     */
    private void showSmartFileSelect(UIShowData datashow) {
        Intent intent = new Intent();
        intent.putExtra("UIShowData", datashow);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LogUtil.debug("yubl_2", "showSmartFileSelect");
        YxApplication.getACInstance().startECUOnlineDownLoadActivity(context, intent);
    }

    /**
     * Message 19: forwards to the unit listener, the same listener showMenu and updateControlState
     * use.
     */
    private void updateControlValue(UIShowData datashow) {
        ((AnalyseService) context).getUnitListener().onUpdateUI(datashow);
    }

    /**
     * Message 5: hands the data to the service's data listener.
     */
    public void autoGetUIData(UIShowData uiShowData) {
        ((AnalyseService) context).getDataListener().onGetUITextListener(uiShowData);
    }

    /**
     * Message 9: takes the function label from the first vector value; an empty vector makes
     * get(0) throw, and a null label skips the lookup.
     */
    public void callFunction(UIShowData uiShowData) {
        String label = uiShowData.getVectorValue().get(0);

        if (label != null) {
            XmlModelRegistry.findFunctionUnit(label);
        }
    }

    /**
     * Dismisses through DlgUtils but leaves the dialog field set, unlike messages 2 and 300.
     */
    public void closeDlg() {
        DlgUtils.dissmissDialog(dialog);
    }

    /**
     * Message 28: forwards to the service's comm listener.
     */
    public void getCtrlState(UIShowData uiShowData) {
        ((AnalyseService) context).getCommListener().onGetCtrlStateListener(uiShowData);
    }

    /**
     * msg.what selects the action. Some codes read msg.arg1 or msg.arg2 instead of the data
     * object, and codes without a case are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        // msg.obj is cast before the switch, so for every code any object that is not a UIShowData
        // throws ClassCastException; codes that read the data fail on a null obj.
        UIShowData uiShowData = (UIShowData) msg.obj;
        LogUtil.error("cdz", "msg.what=" + msg.what);
        switch (msg.what) {
            // Code 0 opens a screen chosen by the data's own type. Types 7, 10 and 11 all go to
            // the menu listener, type 5 is ignored, and types not listed do nothing.
            case 0:
                if (uiShowData.getType() == 0) {
                    showDTC(uiShowData);
                } else if (uiShowData.getType() == 17) {
                    showUpdateDTC(uiShowData);
                } else if (uiShowData.getType() == 1) {
                    showFrameFreezeDTC(uiShowData);
                } else if (uiShowData.getType() == 2) {
                    showFrameFreezeDataStream(uiShowData);
                } else if (uiShowData.getType() == 3) {
                    showDataStreamSelect(uiShowData);
                } else if (uiShowData.getType() == 4) {
                    showDataStreamData(uiShowData);
                } else if (uiShowData.getType() == 5) {
                    // 不处理
                } else if (uiShowData.getType() == 6) {
                    showEcuInformation(uiShowData);
                } else if (uiShowData.getType() == 7) {
                    showMenu(uiShowData);
                } else if (uiShowData.getType() == 10) {
                    showMenu(uiShowData);
                } else if (uiShowData.getType() == 11) {
                    showMenu(uiShowData);
                } else if (uiShowData.getType() == 12) {
                    showObdStreamSelect(uiShowData);
                } else if (uiShowData.getType() == 13) {
                    showObdStreamGroupSelect(uiShowData);
                } else if (uiShowData.getType() == 14) {
                    showFileSelectDlg(uiShowData);
                } else if (uiShowData.getType() == 19) {
                    showSmartFileSelect(uiShowData);
                } else if (uiShowData.getType() == 20) {
                    showDownloadEcuFileDlg(uiShowData);
                } else if (uiShowData.getType() == 21) {
                    // Types 21 to 25 open the power optimisation screens only when the current XML
                    // menu has items on the axis checked. Type 21 checks the Y axis, types 22 and
                    // 23 the X axis, and types 24 and 25 the Z axis. For example, type 23 with no
                    // current menu gives isShow false and shows the failure dialog instead.
                    boolean isShow = DiagnosticStorage.currentXmlMenu != null
                            && AxisGroup.hasItems(DiagnosticStorage.currentXmlMenu.getYAxis());
                    if (isShow) {
                        // Type 21 and type 23 open the same screen; only type 21 adds the extra
                        // "type" set to 1.
                        Intent intent = new Intent(context, DongLiyhActivity.class);
                        intent.putExtra("type", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else {
                        EventBusUtil.showDialogOk(null, UiUtils.getString2(R.string.dongliyh_fail_open), null);
                    }
                } else if (uiShowData.getType() == 22) {
                    boolean isShow = DiagnosticStorage.currentXmlMenu != null
                            && AxisGroup.hasItems(DiagnosticStorage.currentXmlMenu.getXAxis());
                    if (isShow) {
                        Intent intent = new Intent(context, OneKeyOptimizeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else {
                        EventBusUtil.showDialogOk(null, UiUtils.getString2(R.string.dongliyh_fail_open), null);
                    }
                } else if (uiShowData.getType() == 23) {
                    boolean isShow = DiagnosticStorage.currentXmlMenu != null
                            && AxisGroup.hasItems(DiagnosticStorage.currentXmlMenu.getXAxis());
                    if (isShow) {
                        Intent intent = new Intent(context, DongLiyhActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else {
                        EventBusUtil.showDialogOk(null, UiUtils.getString2(R.string.dongliyh_fail_open), null);
                    }
                } else if (uiShowData.getType() == 24) {
                    boolean isShow = DiagnosticStorage.currentXmlMenu != null
                            && AxisGroup.hasItems(DiagnosticStorage.currentXmlMenu.getZAxis());
                    if (isShow) {
                        Intent intent = new Intent(context, DTCOptimizeKMSActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else {
                        EventBusUtil.showDialogOk(null, UiUtils.getString2(R.string.dongliyh_fail_open), null);
                    }
                } else if (uiShowData.getType() == 25) {
                    boolean isShow = DiagnosticStorage.currentXmlMenu != null
                            && AxisGroup.hasItems(DiagnosticStorage.currentXmlMenu.getZAxis());
                    if (isShow) {
                        Intent intent = new Intent(context, DTCOptimizeBSActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else {
                        EventBusUtil.showDialogOk(null, UiUtils.getString2(R.string.dongliyh_fail_open), null);
                    }
                }
                break;
            case 1:
                // arg1 becomes nTag in showDlg; a value of 0 makes the information and OK timing
                // dialogs send an "OK" reply.
                showDlg(uiShowData, msg.arg1);
                break;
            // Code 2 always closes the tracked dialog. With arg1 equal to 1 it also finishes the
            // active screen when that screen is an MDSListDlg or a CloseInterface.
            case 2:
                if (dialog != null) {
                    DlgUtils.dissmissDialog(dialog);
                    dialog = null;
                }
                if (msg.arg1 == 1) {
                    Context context = ((AnalyseService) this.context).getActiveContext();
                    if (context instanceof MDSListDlg) {
                        LogUtil.error("pingpingping", "特殊调用");
                        ((Activity) context).finish();
                        ((AnalyseService) this.context).restoreContext();
                    }
                    // These are two separate checks, not an else branch, so a screen that matches
                    // both is handled by both.
                    if (context instanceof CloseInterface) {
                        ((Activity) context).finish();
                        ((AnalyseService) this.context).restoreContext();
                    }
                }
                break;
            case 3:
                notiyActvieResult(uiShowData);
                break;
            case 4://列表
                showList(uiShowData);
                break;
            case 5:
                autoGetUIData(uiShowData);
                break;
            case 6:
                updateUI(uiShowData);
                break;
            case 9:
                callFunction(uiShowData);
                break;
            case 10:
                updateControlState(uiShowData);
                break;
            // Code 11 only has an effect when the control type is 2; in any other mode the
            // protocol data is dropped.
            case 11:
                // 放进公共数据区
                if (appContext.getControlType() == 2) {
                    // A missing protocol object is replaced by an empty ProtocolData, so after
                    // this message the label is always mapped to a non-null value.
                    ProtocolData pd = new ProtocolData();
                    if (uiShowData.getObjProtocolData() != null) {
                        pd = uiShowData.getObjProtocolData();
                    }
                    DataCache.getProtocolDataMap().put(uiShowData.getLabel(), pd);
                }
                break;
            // Code 12 sets progress from arg1 only while the tracked dialog is the type 4 progress
            // dialog; otherwise the value is dropped.
            case 12:
                if (dialog != null && dialog instanceof HorizontalUpdateProgressDlg) {
                    int progress = msg.arg1;
                    // When this device serves a remote request, the value is sent to the peer
                    // before the local dialog is updated, and the message text is handled the same
                    // way in code 13.
                    if (RemoteMessage.isRequest()) {
                        RemoteMessage rm = new RemoteMessage(RemoteConstant.REQUEST_PROGRESS_VALUE);
                        rm.setArg0(progress);
                        rm.sendMsg();
                    }

                    ((HorizontalUpdateProgressDlg) dialog).setProgress(progress);
                }
                break;
            // Code 13 sets the progress dialog's message from the data's label, under the same
            // progress dialog condition as code 12.
            case 13:
                if (dialog != null && dialog instanceof HorizontalUpdateProgressDlg) {
                    String str = uiShowData.getLabel();
                    if (RemoteMessage.isRequest()) {
                        RemoteMessage rm = new RemoteMessage(RemoteConstant.REQUEST_PROGRESS_MESSAGE);
                        rm.setArg1(str);
                        rm.sendMsg();
                    }

                    ((HorizontalUpdateProgressDlg) dialog).setMessage(str);
                }
                break;
            case 14:
                saveConfig();
                break;
            case 15:
                loadConfig();
                break;
            case 16://授权
                showAuthorize(uiShowData);
                break;
            case 17:
                handleSelfDiagnosis(msg.arg1);
                break;
            // Code 18 replays a remote button press: arg1 is the dialog kind and arg2 the button.
            case 18:
                handleRemoteDialog(msg.arg1, msg.arg2);
                break;
            case 19:
                updateControlValue(uiShowData);
                break;
            case 20:
                handleActiveSystemByID(uiShowData);
                break;
            case 21:
                popActivityInDiagnosis();
                break;
            // Codes 6, 22, 23 and 24 all take the same path through updateUI.
            case 22:
                updateUI(uiShowData);
                break;
            case 23:
                updateUI(uiShowData);
                break;
            case 24:
                updateUI(uiShowData);
                break;
            case 25:
                returnToMenu(uiShowData);
                break;
            // Code 26 ends a tip step, see handleTipOK.
            case 26:
                handleTipOK();
                break;
            // Code 27 shows one picture; the receiver is registered before the viewer starts so
            // its close or back broadcast is caught.
            case 27:
                // 弹出图片
                String imagePath = uiShowData.getLabel();
                registerNextStepReceiver();
                showImage(imagePath);
                break;
            case 28:
                getCtrlState(uiShowData);
                break;
            // Code 29 queues an "OK" reply of type 0 with an empty label without showing any
            // dialog, as if an OK button had been pressed.
            case 29:
                UIReturnData ret = new UIReturnData();
                ret.setType(0);
                ret.setLabel("");
                Vector<String> data = new Vector<String>();
                data.add("OK");
                ret.setVectorValue(data);
                ((AnalyseService) context).getDlgUiReturnQueue().putData(ret);
                break;
            // Code 300 clears the tracked dialog and then calls updateUI with null; updateUI
            // guards the label check, so null reaches the listener or is stored through
            // setUiShowData.
            case 300://关闭当前的对话框
                if (dialog != null) {
                    DlgUtils.dissmissDialog(dialog);
                    dialog = null;
                }
                updateUI(null);
                break;
            default:
                break;
        }
    }

    /**
     * Code 3 forwards the result to the unit listener.
     */
    public void notiyActvieResult(UIShowData uiShowData) {
        ((AnalyseService) context).getUnitListener().onUpdateUI(uiShowData);
    }

    /**
     * 打开显示故障码列表界面
     */
    public void showDTC(UIShowData uiShowData) {
        // Type 0 of code 0: the fault code list screen gets the whole data object as the extra
        // "UIShowData".
        Intent intent;
        intent = new Intent();
        intent.putExtra("UIShowData", uiShowData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        YxApplication.getACInstance().startDTCDlg(context, intent);
    }

    /**
     * Type 4 of code 0: stream values go straight to the unit listener instead of opening a
     * screen.
     */
    public void showDataStreamData(UIShowData uiShowData) {
        if (context != null) {
            ((AnalyseService) context).getUnitListener().onUpdateUI(uiShowData);
        }
    }

/*
打开显示数据流选择列表的界面，例如：发动机数据流
 */
    public void showDataStreamSelect(UIShowData uiShowData) {
        // Type 3 of code 0 opens the stream selection screen; the OBD variants below use the same
        // start call and add their own flags.
        Intent intent;
        intent = new Intent();
        intent.putExtra("UIShowData", uiShowData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        YxApplication.getACInstance().startNewDataStreamSelectDlg(context, intent);
    }

    /**
     * Code 1. The data's type picks the dialog: 0 wait, 1 question, 2 information, 3 timing, 4
     * progress, 5 OK timing, 6 file name. Vector index 0 is always the message; other indices
     * depend on the type. Each answer is put on the dialog return queue as a UIReturnData carrying
     * the same type and label.
     */
    @SuppressLint("NewApi")
    protected void showDlg(UIShowData uiShowData, final int nTag) {
        final int nDlgType = uiShowData.getType();
        final List<String> vData = uiShowData.getVectorValue();

        String title = context.getResources().getString(R.string.str_information);
        LogUtil.error("cdz", "showDlg nDlgType=" + nDlgType);
        // The previous dialog is dismissed before the active screen is checked, so a request that
        // cannot be shown still closes the old one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Dialogs are owned by the active screen, which must be an Activity for the casts below;
        // if no screen is active or it is finishing or destroyed, nothing is shown.
        Context context = ((AnalyseService) this.context).getActiveContext();
        if (context == null) {
            return;
        }
        // 界面已关闭时不再弹框
        if (Build.VERSION.SDK_INT < 17) {
            // isDestroyed only exists from API level 17, so older devices can only check
            // isFinishing.
            if (((Activity) context).isFinishing()) {
                return;
            }
        } else {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }

        // Wait dialog: needs at least 4 values. Index 6 is the alignment, index 10 says whether
        // the button shows, and index 11 is the button text. Its cancel button only logs and
        // queues no reply.
        if (nDlgType == 0) {
            if (vData == null)
                return;
            if (vData.size() < 4)
                return;
            final WaitDlg.Builder wdb = new WaitDlg.Builder(
                    context);
            wdb.setTitle(title)
                    .setMessage(vData.get(0))
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    LogUtil.error("cdz",
                                            "点击 取消了....");
                                }
                            });
            if (vData.size() > 6)
                wdb.setMessageAlign(vData.get(6));

            /*
             * 是否显示按钮及按钮文字
             */
            String isshow = vData.size() > 10 ? vData.get(10) : null;
            // An empty or missing index 11 falls back to the cancel text.
            String caption = vData.size() <= 11 || TextUtils.isEmpty(vData.get(11)) ?
                    AppUtils.getStringById(R.string.cancel) : vData.get(11);
            LogUtil.debug("HandlerManager", "isshow:" + isshow + " caption:" + caption);
            // Any value other than "TRUE", in any case, hides the button; a missing index 10
            // leaves the builder's default.
            if (isshow != null) {
                wdb.setShowBtn(isshow.equalsIgnoreCase("TRUE"));
            }
            if (caption != null)
                wdb.setBtnCaption(caption);
            dialog = wdb.create();
            dialog.setOwnerActivity((Activity) context);
            // The dialog cannot be dismissed by back or outside touch, so it stays until closed by
            // code 2, code 300 or the next showDlg.
            dialog.setCancelable(false);
            dialog.show();
        } else if (nDlgType == 2) {
            // Information dialog: index 4 gives the button caption, and a short vector or an empty
            // caption falls back to the OK text. A non-null empty vector still fails at get(0).
            if (vData == null)
                return;
            infoDlgBuilder = new InformationDlg.Builder(context);
            // Clearing this makes a remote type 2 press use this dialog's listener instead of one
            // from an older OK timing dialog.
            okTimingListener = null;
            infoDlgBuilder.setTitle(title);
            infoDlgBuilder.setMessage(vData.get(0));
            if (vData.size() > 6)
                infoDlgBuilder.setMessageAlign(vData.get(6));
            /*
             * 按钮文字可由数据指定，为空时使用默认文字
             */
            String caption = this.res
                    .getString(R.string.alert_dialog_ok);
            if (vData.size() > 4) {
                caption = vData.get(4);
                if (TextUtils.isEmpty(caption)) {
                    caption = this.res
                            .getString(R.string.alert_dialog_ok);
                }
            }
            // The same listener is invoked with the tracked dialog by a remote replay in
            // handleRemoteDialog.
            infoDlgBuilder.setNegativeButton(caption, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When this device is the controller, the press is mirrored to the peer with
                    // arg0 2, which the peer's handleRemoteDialog maps back to this dialog kind.
                    if (RemoteMessage.isControl()) {
                        RemoteMessage rm = new RemoteMessage(RemoteConstant.CONTROL_DIALOG_BTN_SYNC);
                        rm.setArg0(2);
                        rm.sendMsg();
                    }
                    LogUtil.info("cdz", "nTag=" + nTag);
                    // With nTag other than 0 the dialog is only informative and no reply is
                    // queued.
                    if (nTag == 0) {
                        UIReturnData rd = new UIReturnData();
                        rd.setType(uiShowData.getType());
                        rd.setLabel(uiShowData.getLabel());
                        Vector<String> data = new Vector<String>();
                        data.add("OK");
                        rd.setVectorValue(data);
                        ((AnalyseService) HandlerManager.this.context).getDlgUiReturnQueue().putData(rd);
                    }
                    // dialog here is the listener parameter, not the field, so the field still
                    // holds this dismissed dialog afterwards.
                    dialog.dismiss();
                }
            });
            dialog = infoDlgBuilder.create();
            dialog.setOwnerActivity((Activity) context);
            dialog.setCancelable(false);
            dialog.show();
        } else if (nDlgType == 3) {
            // Timing dialog: index 6 is the alignment, index 7 the count parsed as an int, and
            // index 8 says whether an OK caption is used. A non-numeric index 7 throws
            // NumberFormatException.
            if (vData == null)
                return;
            final TimingDlg.Builder timeing = new TimingDlg.Builder(
                    context);
            timeing.setTitle(title);
            timeing.setMessage(vData.get(0));
            if (vData.size() > 5)
                timeing.setMessageAlign(vData.get(6));
            timeing.setnTimes(Integer.parseInt(vData.get(7)));
            timeing.setServiceContext(this.context);
            String caption = null;
            // Only index 8 equal to "TRUE", in any case, sets the OK text; otherwise the caption
            // passed to the builder is null.
            caption = vData.get(8).toUpperCase().equals("TRUE") ? this.res
                    .getString(R.string.alert_dialog_ok) : caption;
            // Unlike the information dialog, pressing this button always queues "CANCEL", whatever
            // nTag is, and clears the field.
            timeing.setNegativeButton(caption,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            UIReturnData rd = new UIReturnData();
                            rd.setType(uiShowData.getType());
                            rd.setLabel(uiShowData.getLabel());
                            Vector<String> data = new Vector<String>();
                            data.add("CANCEL");
                            rd.setVectorValue(data);
                            ((AnalyseService) HandlerManager.this.context).getDlgUiReturnQueue().putData(rd);
                            HandlerManager.this.dialog.dismiss();
                            HandlerManager.this.dialog = null;
                        }
                    });
            // setCancelable is not called for this dialog, so it keeps the platform's default.
            dialog = timeing.create();
            dialog.setOwnerActivity((Activity) context);
            dialog.show();
        } else if (nDlgType == 1) {
            // Question dialog: needs at least 4 values. Index 4 and index 5 are the yes and no
            // captions and index 12 a help image path. A missing or empty caption falls back to
            // the yes and no texts.
            if (vData == null)
                return;
            if (vData.size() < 4)
                return;
            String lButtonLabel = vData.size() > 4 ? vData.get(4) : null;
            String rButtonLabel = vData.size() > 5 ? vData.get(5) : null;
            String helpImage = vData.size() > 12 ? vData.get(12) : null;

            if (lButtonLabel == null || lButtonLabel.isEmpty()) {
                lButtonLabel = this.res
                        .getString(R.string.alert_yes);
            }
            if (rButtonLabel == null || rButtonLabel.isEmpty()) {
                rButtonLabel = this.res
                        .getString(R.string.alert_no);
            }

            questionDlgBuilder = new QuestionDlg.Builder(
                    context);
            questionDlgBuilder.setImagePath(helpImage);
            questionDlgBuilder
                    .setTitle(title)
                    .setMessage(vData.get(0))
                    .setYesButton(lButtonLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The remote mirror is sent before the reply is queued; arg0 1 marks
                            // the question dialog and arg3 1 the yes button, matching
                            // handleRemoteDialog.
                            if (RemoteMessage.isControl()) {
                                RemoteMessage rm = new RemoteMessage(RemoteConstant.CONTROL_DIALOG_BTN_SYNC);
                                rm.setArg0(1);
                                rm.setArg3(1);
                                rm.sendMsg();
                            }
                            // Yes and no always queue a reply, whatever nTag is.
                            UIReturnData rd = new UIReturnData();
                            rd.setType(uiShowData.getType());
                            rd.setLabel(uiShowData.getLabel());
                            Vector<String> data = new Vector<String>();

                            data.add("YES");

                            rd.setVectorValue(data);
                            ((AnalyseService) HandlerManager.this.context).getDlgUiReturnQueue().putData(rd);
                            dialog.dismiss();
                        }
                    })
                    .setNoButton(rButtonLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The no button is mirrored with arg3 2; as controller it also sends
                            // the com.yx.CANCEL_DLG broadcast after queuing "NO".
                            if (RemoteMessage.isControl()) {
                                RemoteMessage rm = new RemoteMessage(RemoteConstant.CONTROL_DIALOG_BTN_SYNC);
                                rm.setArg0(1);
                                rm.setArg3(2);
                                rm.sendMsg();
                            }
                            UIReturnData rd = new UIReturnData();
                            rd.setType(uiShowData.getType());
                            rd.setLabel(uiShowData.getLabel());
                            Vector<String> data = new Vector<String>();
                            data.add("NO");
                            rd.setVectorValue(data);
                            ((AnalyseService) HandlerManager.this.context).getDlgUiReturnQueue().putData(rd);
                            if (RemoteMessage.isControl()) {
                                Intent intent = new Intent("com.yx.CANCEL_DLG");
                                HandlerManager.this.context.sendBroadcast(intent);
                            }

                            dialog.dismiss();
                        }
                    });
            if (vData.size() > 6)
                questionDlgBuilder.setMessageAlign(vData.get(6));
            // The builder stays in questionDlgBuilder after create so remote replays can reach its
            // listeners.
            dialog = questionDlgBuilder.create();
            dialog.setOwnerActivity((Activity) context);
            dialog.setCancelable(false);
            dialog.show();
        } else if (nDlgType == 4) {
            // Progress dialog: only the message is read. It stays in the field so codes 12 and 13
            // can update it until code 2, code 300 or another showDlg closes it.
            if (vData == null)
                return;
            String message = vData.get(0);

            dialog = new HorizontalUpdateProgressDlg(
                    context);
            dialog.setTitle(title);
            ((HorizontalUpdateProgressDlg) dialog).setMessage(message);
            dialog.setOwnerActivity((Activity) context);
            dialog.setCancelable(false);
            dialog.show();
        } else if (nDlgType == 5) {
            // OK timing dialog: index 7 is the count and must parse as an int, so the vector needs
            // at least 8 values. The caption rule is the same as for the information dialog.
            if (vData == null)
                return;
            final TimingDlg.Builder oktiming = new TimingDlg.Builder(
                    context);
            oktiming.setTitle(title);
            oktiming.setMessage(vData.get(0));
            oktiming.setnTimes(Integer.parseInt(vData.get(7)));
            oktiming.setServiceContext(this.context);

            String caption = this.res
                    .getString(R.string.alert_dialog_ok);
            if (vData.size() > 4) {
                caption = vData.get(4);
                if (TextUtils.isEmpty(caption)) {
                    caption = this.res
                            .getString(R.string.alert_dialog_ok);
                }
            }
            // The listener is stored in okTimingListener inside the argument, so a remote type 2
            // press replays it until the next information dialog clears the field.
            oktiming.setNegativeButton(caption, okTimingListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (RemoteMessage.isControl()) {
                        RemoteMessage rm = new RemoteMessage(RemoteConstant.CONTROL_DIALOG_BTN_SYNC);
                        rm.setArg0(2);
                        rm.sendMsg();
                    }
                    // Like the information dialog, an "OK" reply is queued only when nTag is 0.
                    if (nTag == 0) {
                        UIReturnData rd = new UIReturnData();
                        rd.setType(uiShowData.getType());
                        rd.setLabel(uiShowData.getLabel());
                        Vector<String> data = new Vector<String>();
                        data.add("OK");
                        rd.setVectorValue(data);
                        ((AnalyseService) HandlerManager.this.context).getDlgUiReturnQueue().putData(rd);
                    }
                    // Uses the field rather than the parameter, so the field is cleared after
                    // dismissal.
                    HandlerManager.this.dialog.dismiss();
                    HandlerManager.this.dialog = null;
                }
            });

            dialog = oktiming.create();
            dialog.setOwnerActivity((Activity) context);
            dialog.setCancelable(false);
            dialog.show();
        } else if (nDlgType == 6) {
            DlgUtils.RenameFileCallback mCallback = new DlgUtils.RenameFileCallback() {
                @Override
                public void onConfirm(String name) {
                    LogUtil.info("cdz", "点击确定了 name=" + name);
                    UIReturnData rd = new UIReturnData();
                    rd.setType(uiShowData.getType());
                    rd.setLabel(uiShowData.getLabel());
                    Vector<String> data = new Vector<String>();
                    // An empty name gives a reply with an empty vector; onCancel queues nothing.
                    if (!TextUtils.isEmpty(name)) {
                        data.add(name);
                    }
                    rd.setVectorValue(data);
                    ((AnalyseService) HandlerManager.this.context)
                            .getDlgUiReturnQueue().putData(rd);
                }

                @Override
                public void onCancel() {
                }
            };
            DlgUtils.showGetFileNameDlg(context, vData.get(0),
                    vData.get(1), vData.get(2), vData.get(3), vData.get(4),
                    mCallback);
        }

    }

    /**
     * Type 6 of code 0 opens the vehicle information screen with the whole data object.
     */
    public void showEcuInformation(UIShowData uiShowData) {
        Intent intent = null;
        intent = new Intent();
        intent.putExtra("UIShowData", uiShowData);
        // 直接丢到前台
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        YxApplication.getACInstance().startVehicleInfoDlg(context, intent);
    }

    /**
     * Type 1 of code 0 opens the freeze frame fault screen.
     */
    public void showFrameFreezeDTC(UIShowData uiShowData) {
        Intent intent;
        intent = new Intent();
        intent.putExtra("UIShowData", uiShowData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        YxApplication.getACInstance().startFreezeFrameDTCDlg(context, intent);
    }

    /**
     * Type 2 of code 0 opens the freeze frame stream screen.
     */
    public void showFrameFreezeDataStream(UIShowData uiShowData) {
        Intent intent = null;
        intent = new Intent();
        intent.putExtra("UIShowData", uiShowData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        YxApplication.getACInstance().startFreezeFrameDataStreamDataDlg(context, intent);
    }

    /**
     * Code 4 opens a list screen, first removing any list screen that is active and clearing the
     * active context, so only one list screen is open at a time.
     */
    public void showList(UIShowData uiShowData) {
        Context context = ((AnalyseService) this.context).getActiveContext();
        if (context instanceof MDSListDlg) {
            LogUtil.error("pingpingping", "开始调用 callStopCallProtocol");
            yxApplication.getActivityManager().popActivity((MDSListDlg) context);
            ((AnalyseService) this.context).setActiveContext(null);
        }
        // In control type 2 the list rows come from the function unit named by the label rather
        // than from the message; an unknown label shows nothing.
        if (appContext.getControlType() == 2) {
            FunctionUnit funcUnit = XmlModelRegistry.findFunctionUnit(uiShowData.getLabel());
            if (null == funcUnit) {
                return;
            }
            UIShowData uiData = new UIShowData();
            FunctionStep step;
            // The unit's current step is set to 0 before the walk with getNextStep. A null first
            // step skips the loop.
            step = funcUnit.getFirstStep();
            funcUnit.setCurrentStep(0);
            StepInfo stepInfo = (StepInfo) step;
            // Steps are skipped until one of type 7, a ShowListStep, is found. If none exists the
            // loop ends on a null step and an empty UIShowData is still sent to the list screen.
            while (step != null) {
                if (stepInfo.getStepType() != 7) {
                    // 得到下一个步骤
                    step = funcUnit.getNextStep();
                    stepInfo = (StepInfo) step;

                } else {
                    ShowListStep currentStep = (ShowListStep) step;
                    uiData.setType(stepInfo.getStepType());
                    uiData.setLabel(stepInfo.getStepLabel());
                    uiData.setRowInfo(currentStep.getRowList());
                    break;
                }

            }
            Intent intent = new Intent();
            intent.putExtra("UIShowData", uiData);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            YxApplication.getACInstance().startMDSListDlg(this.context, intent);
        } else {
            // In other modes the received data is passed on to the list screen unchanged.
            LogUtil.error("pingpingping", "启动新的Mdsliat");
            Intent intent = new Intent();
            intent.putExtra("UIShowData", uiShowData);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            YxApplication.getACInstance().startMDSListDlg(this.context, intent);
        }
    }

    /**
     * Types 7, 10 and 11 of code 0 are passed to the unit listener rather than opening a screen.
     */
    public void showMenu(UIShowData uiShowData) {
        ((AnalyseService) context).getUnitListener().onUpdateUI(uiShowData);
    }

    /**
     * Type 13 of code 0: the OBD stream screen is asked to return a group, while type 12 below
     * passes false for the same extra.
     */
    public void showObdStreamGroupSelect(UIShowData uiShowData) {
        Intent intent = null;
        intent = new Intent();
        intent.putExtra("UIShowData", uiShowData);
        intent.putExtra("isreturngroup", true);
        intent.putExtra("isObdDatastream", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        YxApplication.getACInstance().startNewDataStreamSelectDlg(context, intent);
    }

    /**
     * Type 12 of code 0: OBD stream selection of single items, with isreturngroup false.
     */
    public void showObdStreamSelect(UIShowData uiShowData) {
        Intent intent = null;
        intent = new Intent();
        intent.putExtra("UIShowData", uiShowData);
        intent.putExtra("isreturngroup", false);
        intent.putExtra("isObdDatastream", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        YxApplication.getACInstance().startNewDataStreamSelectDlg(context, intent);
    }

    /**
     * 显示更新界面
     */
    public void showUpdateDTC(final UIShowData uiShowData) {
        // Type 17 of code 0: the update is delivered only when a screen is active and a unit
        // listener is set; otherwise it is dropped, not stored as updateUI would do.
        Context curdlg = ((AnalyseService) context).getActiveContext();
        if (curdlg != null) {
            if (((AnalyseService) context).getUnitListener() != null)
                ((AnalyseService) context).getUnitListener().onUpdateUI(uiShowData);
        }
    }

    //更新控件状态
    public void updateControlState(UIShowData uiShowData) {
        ((AnalyseService) context).getUnitListener().onUpdateUI(uiShowData);
    }

    /**
     * Codes 6, 22 to 24 and 300. The VDI SN listener, when set, takes every update and nothing
     * else happens.
     */
    public void updateUI(UIShowData uiShowData) {
        if (((AnalyseService) context).getVdiSnListener() != null) {
            ((AnalyseService) context).getVdiSnListener().onUpdateUI(uiShowData);
        } else {
            // With no active screen the data is kept through setUiShowData instead of being
            // delivered.
            if (((AnalyseService) context).getActiveContext() != null) {
                ((AnalyseService) context).getUnitListener().onUpdateUI(uiShowData);
            } else {
                ((AnalyseService) context).setUiShowData(uiShowData);
            }
            // Labels starting with CallProtocolLeb_ are also posted on the event bus; for example
            // a label CallProtocolLeb_1 with an active screen reaches both the unit listener and
            // the bus.
            if (uiShowData != null && uiShowData.getLabel() != null && uiShowData.getLabel().startsWith("CallProtocolLeb_")) {
                EventBusUtil.postUIShowData(uiShowData);
            }
        }
    }

    /**
     * One-shot receiver for the picture viewer: it answers the viewer's close or back broadcast
     * with a type 27 reply on the UI return queue, not the dialog queue.
     */
    class closeBroadReceiver extends BroadcastReceiver {

        /**
         * The context parameter shadows the outer field and is cast to AnalyseService to reach the
         * queue.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 首先取消注册广播
            if (closeBroadReceiver != null) {
                // Unregisters before replying so only the first broadcast after showImage is
                // answered.
                context.unregisterReceiver(closeBroadReceiver);
            }
            // Clearing the field makes the next code 27 create and register a new receiver.
            closeBroadReceiver = null;
            String action = intent.getAction();
            // The label tells the waiting step which way the viewer was left: "CLOSE" here and
            // "BACK" below. Any other action queues nothing.
            if ("INTENT_CLOSE_IMAGE".equals(action)) {
                UIReturnData rd = new UIReturnData();
                rd.setType(27);
                rd.setLabel("CLOSE");
                ((AnalyseService) context).getUiReturnQueue().putData(rd);

            } else if ("INTENT_BACK_IMAGE".equals(action)) {
                UIReturnData rd = new UIReturnData();
                rd.setType(27);
                rd.setLabel("BACK");
                ((AnalyseService) context).getUiReturnQueue().putData(rd);
            }

        }
    }

}
