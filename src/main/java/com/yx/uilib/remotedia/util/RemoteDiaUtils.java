/*
 * Static helpers that drive a remote-diagnosis session. startRemote(activity, code) stores the
 * code, asks RemoteEngine whether remote use is allowed, checks the overlay permission on API 23
 * and up, then startRemotDiaService waits until RemoteDiaService runs before the private
 * startRemote(code) sends it a JSON start request. showFloatLayout shows a floating control built
 * once and reused, and asks the service to connect; its stop button either posts a dialog event
 * during firmware update or calls stopRemote. showRemoteSystem parses remoteBindSysJson off the
 * main thread into a filtered menu and opens it.
 */
package com.yx.uilib.remotedia.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.lzy.okgo.model.Response;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.eventBus.BaseEvent;
import com.yx.corelib.eventBus.DialogBean;
import com.yx.corelib.eventBus.EventBusUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.MenuConverter;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.ServiceUtils;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.xmlio.MenuXmlParser;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.corelib.jsonbean.BaseCallBack;
import com.yx.corelib.jsonbean.BaseResult;
import com.yx.corelib.jsonbean.bindSystem.BindResult;
import com.yx.corelib.jsonbean.bindSystem.MENUBIND;
import com.yx.corelib.remotedia.RemoteDiaService;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.StrTable;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.engine.RemoteEngine;
import com.yx.uilib.utils.DisplayUtil;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.PermissionHelper;
import com.yx.uilib.widget.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RemoteDiaUtils {
    /**
     * Must be set elsewhere before showRemoteSystem runs; text that fails to parse ends in the
     * unbound-vehicle dialog rather than a crash.
     */
    public static String remoteBindSysJson;
    /**
     * One floating control shared by all activities; it is built with the application context so
     * it outlives any single activity, and nothing in this class sets it back to null.
     */
    private static FloatingActionButton floatingActionButton;

    /**
     * Activity from the latest showFloatLayout call. The stop button uses it.
     */
    private static WeakReference<BaseActivity> stopActivityRef;

    /**
     * Last code given to startRemote; startRemotDiaService reads it when it starts, and again when
     * a delayed check fires, so a newer code entered in between replaces the older one.
     */
    public static String mRemoteCode;

    /**
     * 显示远程悬浮界面
     *
     * @param temp
     */
    public static void showFloatLayout(final BaseActivity temp) {
        // Only the first call builds the view and its listeners; later calls just update the
        // activity reference and show the control again.
        if (floatingActionButton == null) {
            //第一次进来创建
            floatingActionButton = new FloatingActionButton(AppUtils.getContext());
            final View rootView = View.inflate(temp, R.layout.remote_button, null);
            // The width is known only after layout, so the position is computed on the first
            // global layout and the listener removes itself to run once. Example: screen width
            // 1080 and view width 200 give x = 540 - 100 = 440, with y fixed at 160.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                public void onGlobalLayout() {
                    int width = rootView.getWidth();
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    floatingActionButton.setLayout(DisplayUtil.getMetricsWidth(temp) / 2 - width / 2, 160);
                }
            });
            floatingActionButton.addView(rootView);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_point);
            imageView.setImageResource(R.drawable.anim_rec_point);
            AnimationDrawable recAnim = (AnimationDrawable) imageView.getDrawable();
            // Makes the recording-dot animation loop instead of stopping after one pass.
            recAnim.setOneShot(false);
            recAnim.start();
            View tv_stop = rootView.findViewById(R.id.tv_stop);
            tv_stop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Read at click time, so the button acts on whichever activity called
                    // showFloatLayout last; the result is null if that activity has been
                    // collected.
                    BaseActivity current = stopActivityRef != null ? stopActivityRef.get() : null;
                    // While firmware is updating, stopping is deferred: an event with ID 0
                    // carrying a type-4 DialogBean and the current activity is posted on the
                    // default EventBus, and stopRemote is not called here.
                    if (DiagnosticStorage.isFirmwareUpdating) {
                        BaseEvent baseEvent = new BaseEvent();
                        DialogBean dialogBean = new DialogBean();
                        baseEvent.setEVENT_ID(0);
                        dialogBean.setType(4);
                        dialogBean.setActivity(current);
                        baseEvent.setData(dialogBean);
                        EventBus.getDefault().post(baseEvent);
                    } else {
                        stopRemote(current);
                    }
                }
            });
        }

        // Refreshed on every call, including the first, so the stop button always sees the latest
        // caller.
        stopActivityRef = new WeakReference<>(temp);
        floatingActionButton.show();
        //请求连接车辆
        RemoteDiaService service = BaseApplication.getRemoteDiaService();
        if (service != null) {
            // The connect request is sent only when the service exists; otherwise the control is
            // shown without one.
            service.sendConnectRequest();
        }
    }

    /**
     * 显示远程服务系统列表
     * @param activity
     */
    public static void showRemoteSystem(Activity activity) {
        LogUtil.info("cdzRemote", "Json=" + remoteBindSysJson);
        // A new task is created per call, since an AsyncTask instance can execute only once.
        new ParseShowMenuTask(activity).execute(remoteBindSysJson);
    }

    /**
     * Parses the bind JSON and builds the menu on a background thread, then opens the menu screen
     * on the main thread; it holds the activity strongly until it finishes.
     */
    private static class ParseShowMenuTask extends AsyncTask<String, String, Menu> {
        private Activity activity;

        public ParseShowMenuTask(Activity activity) {
            this.activity = activity;
        }

        /**
         * Root of the smart-entry menu resources; StrTable.txt and Menu.xml are read from here,
         * and the same path is handed to the menu screen as its diagnosis path.
         */
        private String strFunctionPath = DiagnosticStorage.getSysResRootDir() + "SMART_ENTRY_00/versionMenu/";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Menu doInBackground(String... params) {
            BindResult bindResult = null;
            try {
                // Parse failures are caught, so a bad string falls through to the null return and
                // the unbound-vehicle dialog.
                bindResult = JsonUtil.fromJson(params[0], BindResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bindResult == null) {
                return null;
            }
            // Written from the background thread as a side effect before any menu is built.
            DiagnosticStorage.currentMenuLevel = bindResult.getDeviceType();

            List<String> electronicids = bindResult.getELECTRONICIDS();
            List<MENUBIND> menulist = bindResult.getMENULIST();

            Map<String, StrTable> map = StrTableLoader.loadStrTable(strFunctionPath + "StrTable.txt");
            MenuXmlParser parser = new MenuXmlParser(map);
            // Parsing works on a temporary copy of Menu.xml rather than on the file itself.
            String tempFilePath = FileUtil.copyToTempXml(strFunctionPath + "Menu.xml");
            Menu rootMenu = parser.parseMenu(tempFilePath);
            FileUtil.deleteIfNameChanged(tempFilePath, strFunctionPath + "Menu.xml");
            if (rootMenu != null) {
                List<Menu> filterMenus = new ArrayList<>();
                List<Menu> menus = rootMenu.getChilds();
                // Keeps root children whose ID equals an entry in ELECTRONICIDS, in the order of
                // that list; a repeated id adds the same menu twice and an unmatched id adds
                // nothing. Example: ids [B, A] over children A, B, C give [B, A].
                if (electronicids != null) {
                    for (String electronicid : electronicids) {
                        for (Menu menu : menus) {
                            if (electronicid.equals(menu.getID())) {
                                filterMenus.add(menu);
                            }
                        }
                    }
                }
                // Menus converted from MENULIST are appended after the matched children.
                List<Menu> menusChild = MenuConverter.convertMenus(menulist);
                if (menusChild != null) {
                    filterMenus.addAll(menusChild);
                }
                // Replaces the children outright, so any root child not matched above is dropped.
                rootMenu.setChilds(filterMenus);
            }
            return rootMenu;
        }

        @Override
        protected void onPostExecute(Menu menu) {
            super.onPostExecute(menu);
            DlgUtils.disMissDlg();
            // A null menu, from a parse failure or an unreadable Menu.xml, or an empty child list
            // shows the information dialog and stops here.
            if (menu == null || menu.getChilds().size() == 0) {
                DlgUtils.showInformationDlg(activity, "c20车主版未绑定车辆！");
                return;
            }
            Intent intent = new Intent();
            // The menu travels as an intent extra, so Menu must be Serializable or Parcelable for
            // this overload to compile.
            intent.putExtra("menu", menu);
            intent.putExtra(DiagnosticStorage.diagnosisPathKey, strFunctionPath);
            intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, "远程诊断");
            YxApplication.getACInstance().startListMenuActivity(activity, intent);
        }
    }


    /**
     * Opens the connecting dialog, then either starts at once or requests the service and polls
     * until it runs; the stored mRemoteCode is the code used in both branches.
     */
    public static void startRemotDiaService(BaseActivity temp) {
        DlgUtils.showTipWaitDlg(temp, temp.getResources().getString(R.string.remote_connecting));
        // Running state is checked by the service name, and a running service gets the start
        // request immediately.
        if (ServiceUtils.isServiceRunning("RemoteDiaService", temp)) {
            //如果已经开启  直接进行远程
            startRemote(mRemoteCode);

        } else {

            LogUtil.info("cdz", "服务已经停止  重新开启服务");
            //没有开启  请求开启
            EventBusUtil.postLocalRemoteDiaEvent(2, 0, null);
            //延迟再调用远程逻辑
            BaseApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ServiceUtils.isServiceRunning("RemoteDiaService", temp)) {
                        startRemote(mRemoteCode);
                    } else {
                        //服务未启动则再延时检查
                        BaseApplication.getMainHandler().postDelayed(this, 2000);
                    }
                }
            }, 3000);
        }
    }

    /**
     * 开始远程诊断
     *
     * @param getCode
     */
    public static void startRemote(final BaseActivity activity, final String getCode) {
        // Stored before the allowance check, because the later service start reads this field
        // rather than the parameter.
        mRemoteCode = getCode;
        DlgUtils.showTipWaitDlg(activity, activity.getString(R.string.remote_dia_check_is_allow_tip));
        RemoteEngine.getIsAllow(new BaseCallBack<BaseResult>() {
            @Override
            public void onError(Throwable error) {
                DlgUtils.disMissDlg();
            }

            @Override
            public void onResponseFail(String msg, String code) {
                DlgUtils.showInformationDlg(activity, msg);
            }

            @Override
            public void onSUCCESS(Response<BaseResult> response) {
                DlgUtils.disMissDlg();
                //悬浮窗权限
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!PermissionHelper.checkFloatPermission(activity)) {
                        //请求悬浮窗权限
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivityForResult(intent, 0x202);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
                // Reached below API 23 or when the overlay permission is already granted.
                startRemotDiaService(activity);
            }
        });
    }

    public static void stopRemote(final BaseActivity activity) {
        //移除悬浮窗口
        if (floatingActionButton != null) {
            try {
                floatingActionButton.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clears the data-stream flag so other code sees that no stream is running.
        DiagnosticStorage.isDataStreamRunning = false;
        DlgUtils.disMissDlg();
        //请求退出远程诊断指令
        RemoteDiaService service = BaseApplication.getRemoteDiaService();
        if (service != null) {
            service.sendExitRequest();
        }
        // A null activity, for example from a cleared weak reference, skips stopping the service,
        // while the exit request above has already been sent.
        if (activity != null) {
            activity.stopRemoteDiaService();
        }

    }


    private static void startRemote(String code) {
        LogUtil.debug("cdzRemote", "--> " + code);
        // Reached only after startRemotDiaService has seen the service running.
        RemoteDiaService service = BaseApplication.getRemoteDiaService();
        LogUtil.debug("hxwRemote", "code --> " + code);
        // A null code sends nothing; an empty string is still sent.
        if (code != null) {
            // Builds a payload such as {"userID":"u1","code":"1234","version":"1.0"}, which needs
            // DiagnosticStorage.currentUser to be set.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("userID", DiagnosticStorage.currentUser.getUSERID());
            jsonObject.addProperty("code", code);
            jsonObject.addProperty("version", "1.0");
            LogUtil.debug("hxwRemote", "jsonObject.toString() " + jsonObject.toString());
            //开启远程服务
            service.startRemoteDia(jsonObject.toString());
        }

    }
}
