/*
 * Application subclass that exposes itself, its application context and an ActivityControl through
 * statics, and holds the screen-capture grant shared by activities. initYxApp sets up storage and
 * services, derives the download address, then binds AnalyseService. When that binding connects,
 * one HandlerManager is built and handed both to the service and to BaseApplication. getInstance
 * and applicationContext stay null until onCreate has run.
 */
package com.yx.uilib.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.app.activitycontrol.ActivityControl;

/**
 * uilib的Application：保存界面跳转控制(ActivityControl)、录屏授权，并在initYxApp中完成存储、服务与诊断界面处理器的初始化
 */
public class YxApplication extends BaseApplication {

    public static Context applicationContext;

    private static YxApplication instance;

    /**
     * This is static but set through the instance method setActivityControl. It is null until
     * then.
     */
    private static ActivityControl activityControl;

    // 录屏授权结果，各界面共用
    private int resultCode;
    private Intent resultIntent;
    private MediaProjectionManager mpmngr;

    /**
     * 诊断服务连接：连上后把界面处理器HandlerManager交给AnalyseService
     */
    private ServiceConnection analyseConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 未能绑定到服务(没有binder)时不设置
            if (!(service instanceof AnalyseService.LocalBinder)) {
                return;
            }
            AnalyseService analyseService = ((AnalyseService.LocalBinder) service).getService();
            // The same HandlerManager instance goes to the service and to BaseApplication, so both
            // share one handler.
            HandlerManager handlerManager = new HandlerManager(analyseService, YxApplication.this);
            analyseService.setHandler(handlerManager);
            BaseApplication.setHandlerManager(handlerManager);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static ActivityControl getACInstance() {
        return activityControl;
    }

    public static YxApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = getApplicationContext();
    }

    /**
     * 初始化：存储目录、数据服务与诊断服务、下载地址、诊断界面处理器
     */
    public void initYxApp() {
        // Storage is initialised first because the path read just below comes from
        // DiagnosticStorage.
        DiagnosticStorage.initStorage();
        initService();
        // 文件下载地址与接口地址同一服务：把接口地址的最后一段换成download
        String apiPath = DiagnosticStorage.selectedMenuPath;
        // The text after the last slash is replaced: "a/b/api" becomes "a/b/download". A path with
        // no slash gives plain "download", since lastIndexOf returns -1 and substring(0, 0) is
        // empty.
        DiagnosticStorage.currentCarSeries = apiPath.substring(0, apiPath.lastIndexOf('/') + 1) + "download";
        // BIND_AUTO_CREATE starts the service if needed. The connection callback arrives later, so
        // the handler is not in place when this method returns.
        bindService(new Intent(this, AnalyseService.class), analyseConnection, Context.BIND_AUTO_CREATE);
    }

    public void setActivityControl(ActivityControl control) {
        activityControl = control;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Intent getResultIntent() {
        return resultIntent;
    }

    public void setResultIntent(Intent resultIntent) {
        this.resultIntent = resultIntent;
    }

    public MediaProjectionManager getMpmngr() {
        return mpmngr;
    }

    public void setMpmngr(MediaProjectionManager mpmngr) {
        this.mpmngr = mpmngr;
    }
}
