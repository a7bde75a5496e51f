/*
 * Holds process-wide state for the diagnostic app. onCreate sets the static context, the
 * main-thread handler and thread id, and two UI return queues capped at 100 entries. DataService,
 * AnalyseService and RemoteDiaService references are stored through static setters. initService
 * sets up the image loader, starts the data and analysis services, then records the current user
 * and the VIP flag. The static USB and Bluetooth flags are set together by setmConnectStatus and
 * updateConnectState, which never leave both true. Low-memory listeners are held through weak
 * references and pruned as they are walked.
 */
package com.yx.corelib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseListener;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.ActivityManager2;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.remotedia.RemoteDiaService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseApplication extends Application {
    /**
     * Thread count of the fixed pool that getExecutor builds.
     */
    private static final int CORE_POOL_SIZE = 5;
    private static AnalyseService mAnalyseService;
    public static boolean isBluetoothConn = false;
    public static boolean isUsbConn = false;


    private String currentDevie = "";// 记录当前正在使用连接的设备
    /**
     * Read by setmConnectStatus: 2 means Bluetooth, 3 means USB, and any other value means
     * neither.
     */
    private int mConnectStatus = 0;
    private static ReturnDataQueue dlgResultDataQueue;

    private AnalyseListener analyListener;
    private int controlType = 0;
    private static RemoteDiaService remoteDiaService;
    boolean isDataBind = false;

    private boolean isDemo = false;

    private boolean bChatLogin = false;
    private Intent dataServiceIntent;
    private ActivityManager2 activityManager;
    private ExecutorService mExecutorService;

    // 记录全局的context,方便获取到资源文件
    private static Context context;
    // 定义主线程ID,handler 已来在不同线程之间切换的问题
    private static int mainTid;
    private static Handler mainHandler;

    // 传递UI数据消息队列
    private static ReturnDataQueue uiReturnDataQueue;

    private static Handler handlerManager;

    /**
     * Weak references mean registering here does not keep a listener alive; cleared entries are
     * dropped by onLowMemory and unregisterOnLowMemoryListener.
     */
    private ArrayList<WeakReference<LowMemoryListener>> mLowMemoryListeners = new ArrayList<WeakReference<LowMemoryListener>>();

    /**
     * Static, so every pool built from it shares one counter: threads are named "GreenDroid thread
     * #1", "#2" and so on across all pools.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "GreenDroid thread #" + threadNumber.getAndIncrement());
        }
    };

    private static DataService dataService;

    private static String CANActiveType_path = "";

    public static String getCANActiveType_path() {
        return CANActiveType_path;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * dataService is assigned only in setDataService. startService merely asks Android to create
     * the service later, so the first call returns null and callers must ask again once the
     * service has registered itself.
     */
    public static DataService getDataService() {
        LogUtil.error("cdz", "getDataService=" + dataService);
        if (dataService == null) {
            synchronized (BaseApplication.class) {
                if (dataService == null) {
                    // Uses the static context, so this needs onCreate to have run first.
                    Intent dataIntent = new Intent(getContext(), DataService.class);
                    getContext().startService(dataIntent);
                }
            }
        }

        return dataService;
    }

    public static ReturnDataQueue getDlgUiReturnDataQueue() {
        return dlgResultDataQueue;
    }

    public static Handler getHandlerManager() {
        return handlerManager;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static int getMainTid() {
        return mainTid;
    }


    public static RemoteDiaService getRemoteDiaService() {
        return remoteDiaService;
    }

    public static ReturnDataQueue getUiReturnDataQueue() {
        return uiReturnDataQueue;
    }

    /**
     * 从数据库中查询用户名
     */
    private UserInfo getUserInfo() {
        // Returns the first stored user, or null when findAll gives null or an empty list.
        UserInfoImpl dao = new UserInfoImpl(this);
        List<UserInfo> list = dao.findAll();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    public static AnalyseService getmAnalyseServiceIdal() {
        return mAnalyseService;
    }

    private static void initImageLoader(Context context) {
        LruDiskCache diskCache = null;
        try {
            // 20971520 bytes is 20 * 1024 * 1024, a 20 MB cap, in a cache folder under
            // DiagnosticStorage.rootDirPath. If construction throws, diskCache stays null and that
            // null is passed to the builder.
            diskCache = new LruDiskCache(new File(DiagnosticStorage.rootDirPath + "cache/"), new Md5FileNameGenerator(), 20971520L);
        } catch (Exception e) {
            // 磁盘缓存创建失败时保持为null
        }
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // 12582912 bytes is 12 * 1024 * 1024, so both the LRU cache and the configured size are 12
        // MB.
        builder.memoryCache(new LruMemoryCache(12582912)).memoryCacheSize(12582912);
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        builder.diskCacheFileCount(500); // 可以缓存的文件数量

        //内存配置和磁盘配置加到Builder中
        builder.diskCache(diskCache);
        // LIFO makes the most recently requested image load first.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.writeDebugLogs();
        ImageLoader.getInstance().init(builder.build());
    }

    public static void setCANActiveType_path(final String cANActiveType_path) {
        CANActiveType_path = cANActiveType_path;
    }

    public static void setDataService(DataService dataService) {
        BaseApplication.dataService = dataService;
        LogUtil.error("cdz", "setDataService=" + dataService);
    }

    public static void setHandlerManager(Handler handlerManager) {
        BaseApplication.handlerManager = handlerManager;
    }

    public static void setRemoteDiaService(RemoteDiaService remoteDiaService) {
        BaseApplication.remoteDiaService = remoteDiaService;
    }

    public static void setUiReturnDataQueue(ReturnDataQueue uiReturnDataQueue) {
        BaseApplication.uiReturnDataQueue = uiReturnDataQueue;
    }

    public ActivityManager2 getActivityManager() {
        return activityManager;
    }

    public AnalyseListener getAnalyListener() {
        return analyListener;
    }

    public int getControlType() {
        return controlType;
    }

    public String getCurrentDevie() {
        return currentDevie;
    }

    public Class<?> getHomeActivityClass() {
        return null;
    }

    public Intent getMainApplicationIntent() {
        return null;
    }

    public Intent getDataServiceIntent() {
        return dataServiceIntent;
    }

    public ExecutorService getExecutor() {
        // The pool is created on the first call and the same pool is returned afterwards.
        if (mExecutorService == null)
            mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE, sThreadFactory);
        return mExecutorService;
    }

    public AnalyseService getmAnalyseService() {
        return mAnalyseService;
    }

    public int getmConnectStatus() {
        return mConnectStatus;
    }

    /**
     * The image loader is set up before either service starts. Each startService has its own try,
     * so a failure starting DataService still lets AnalyseService start.
     */
    public void initService() {
        initImageLoader(getApplicationContext());

        activityManager = ActivityManager2.getInstance();
        LogUtil.info("cdz1", "initService.....pid=" + android.os.Process.myPid());

        Intent intentData = new Intent(this, DataService.class);
        try {
            startService(intentData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intentAnalyser = new Intent(this, AnalyseService.class);
        try {
            startService(intentAnalyser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 记录当前系车数据版本信息
        DiagnosticStorage.currentUser = getUserInfo();
        DiagnosisLogger.getInstances(context).getDiagVersion(DiagnosticStorage.diagnosisBeanMap);
        DiagnosticStorage.isSessionStarted = isVIPUser();
    }

    public boolean isBluetoothConn() {
        return isBluetoothConn;
    }

    public boolean isDataBind() {
        return isDataBind;
    }

    public boolean isUsbConn() {
        return isUsbConn;
    }

    protected boolean isVIPUser() {
        // No user gives false; otherwise true when the VDI table has at least one row.
        if (DiagnosticStorage.currentUser == null) {
            return false;
        } else {
            return new VDIDaoImpl(this).findAll().size() > 0;
        }
    }

    public boolean isbChatLogin() {
        return bChatLogin;
    }

    @Override
    public void onCreate() {
        // Handler() binds to the looper of the calling thread. onCreate runs on the main thread,
        // so mainHandler posts there and mainTid is the main thread's id.
        context = this;
        mainHandler = new Handler();
        mainTid = android.os.Process.myTid();
        uiReturnDataQueue = new ReturnDataQueue();
        uiReturnDataQueue.setMaxSize(100);

        dlgResultDataQueue = new ReturnDataQueue();
        dlgResultDataQueue.setMaxSize(100);

        super.onCreate();
    }
    
	/**
	 * 内存不足时通知仍然存活的监听器，并清理已被回收的引用
	 */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // After removing at i, the index is stepped back so the element that shifted into slot i
        // is not skipped. For example, with [cleared, B], i=0 removes the cleared entry, i goes to
        // -1 then 0, and B is notified.
        for (int i=0; i< mLowMemoryListeners.size(); i++){
            WeakReference<LowMemoryListener> weakRef = mLowMemoryListeners.get(i);
            LowMemoryListener listener = weakRef.get();
            if (listener == null){
                mLowMemoryListeners.remove(i);
                i--;
            }else{
                listener.onLowMemory2();
            }
        }
    }

    public void registerOnLowMemoryListener(LowMemoryListener listener) {
        // A null listener is ignored; registering the same listener twice adds two entries, and it
        // is notified twice.
        if (listener != null){
            WeakReference<LowMemoryListener> weakRef = new WeakReference<LowMemoryListener>(listener);
            mLowMemoryListeners.add(weakRef);
        }
    }

    public void setActivityManager(ActivityManager2 activityManager) {
        this.activityManager = activityManager;
    }

    public void setAnalyListener(AnalyseListener analyListener) {
        this.analyListener = analyListener;
    }

    public void setBluetoothConn(final boolean isBluetoothConn) {
        BaseApplication.isBluetoothConn = isBluetoothConn;
    }

    public void setContext(Context context) {
        BaseApplication.context = context;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public void setCurrentDevie(String currentDevie) {
        this.currentDevie = currentDevie;
    }

    public void setDataBind(boolean isDataBind) {
        this.isDataBind = isDataBind;
    }

    public void setDataServiceIntent(Intent i) {
        this.dataServiceIntent = i;
    }

    public void setUsbConn(final boolean isUsbConn) {
        BaseApplication.isUsbConn = isUsbConn;
    }

    public void setmAnalyseService(AnalyseService mAnalyseService) {
        BaseApplication.mAnalyseService = mAnalyseService;
    }

    public void setmConnectStatus(final int mConnectStatus) {
        this.mConnectStatus = mConnectStatus;

        // Example: status 2 sets Bluetooth true and USB false; status 0 clears both.
        switch (mConnectStatus) {
            case 2:
                isUsbConn = false;
                isBluetoothConn = true;
                break;
            case 3:
                isUsbConn = true;
                isBluetoothConn = false;
                break;
            default:
                isUsbConn = false;
                isBluetoothConn = false;
        }
    }

	/**
	 * 当不是进行需要内存的操作时，我们要及时将他移除
	 */
	public void unregisterOnLowMemoryListener(LowMemoryListener listener) {
		// 从我们的保存列表里
		if (listener != null) {
			// Matching is by identity and the loop does not stop at the first hit, so every
			// duplicate registration and every cleared reference is removed in one pass.
			for (int i = 0; i < mLowMemoryListeners.size(); i++) {
				WeakReference<LowMemoryListener> weakRef = mLowMemoryListeners.get(i);
				LowMemoryListener lowListener = weakRef.get();
				// 找到或者为空ref 直接移除即可
				if (lowListener == null || lowListener == listener) {
					mLowMemoryListeners.remove(i);
					i--;
				}
			}
		}

	}

    public void setbChatLogin(final boolean bChatLogin) {
        this.bChatLogin = bChatLogin;
    }

    public void updateConnectState(int type, int state) {
        // state 1 means connected and any other value disconnected. A type that is neither
        // Bluetooth nor USB leaves both flags unchanged, but the broadcast below is still sent.
        if (type == DataService.CONNECT_TYPE_BLUETOOTH) {
            isUsbConn = false;//固定值
            if (state == 1) {
                isBluetoothConn = true;
            } else {
                isBluetoothConn = false;
            }
        } else if (type == DataService.CONNECT_TYPE_USB) {
            isBluetoothConn = false;//固定值
            if (state == 1) {
                isUsbConn = true;
            } else {
                isUsbConn = false;//固定值
            }
        }
        // Tells listeners of the "android.intent.action.UPDATE_UI" action about the change through
        // the connect_type and status extras.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.UPDATE_UI");
        intent.putExtra("connect_type", type);
        intent.putExtra("status", state);
        sendBroadcast(intent);
    }

    // 制定这个接口的目的是 使得能够在onLoweMemory中 进行释放处理
    public static interface LowMemoryListener {
		/**
		 * Called by onLowMemory on each listener still reachable through its weak reference.
		 */
		void onLowMemory2();
    }
}
