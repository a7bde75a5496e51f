/*
 * Bound Android service that owns the analysis work queues and starts one AnalyseThread worker.
 * onCreate registers the service with BaseApplication, builds a 100-slot function-unit queue and a
 * 100-slot remote-command queue, reuses the application's shared UI and dialog return queues,
 * starts the worker and subscribes to EventBus. Clients bind, call getService on the returned
 * binder and install a handler and listeners through the setters, which the getters read back.
 * Function units are queued either through enqueueUnit or as sticky EventBus events.
 */
package com.yx.corelib.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.model.OnVdiSnListener;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteControlDataQueue;
import com.yx.corelib.xml.function.FunctionUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AnalyseService extends Service implements AnalyseListener
{
	/**
	 * Initialised to the service itself and passed to the worker thread's constructor.
	 */
	private Context appContext = this;
	private AnalyseThread worker;
	private BaseApplication application;
	private FunctionUnitQueue functionQueue;
	private UIUpdateListener unitListener;
	private ReturnDataQueue uiReturnQueue; /** 界面返回数据队列 */
	private ReturnDataQueue dlgUiReturnQueue;
	private RemoteControlDataQueue remoteQueue; /** 远程控制队列 */
	private Handler handler;
	private StepListener stepListener;
	private ResultListener resultListener;
	private CommListener commListener;
	private UITextListener dataListener;
	private OnVdiSnListener vdiSnListener;

	private UIShowData uiShowData = null;
	/**
	 * Guards startWorker so that only one worker is created while the flag is set; onDestroy
	 * clears it.
	 */
	private boolean started = false;

	/**
	 * One-level context history: setActiveContext moves the current value into previousContext
	 * before replacing it.
	 */
	private Context activeContext;
	private Context previousContext;

	public void setUnitListener(UIUpdateListener unitListener) {
		this.unitListener = unitListener;
	}
	public void setUiShowData(UIShowData uiShowData) {
		this.uiShowData = uiShowData;
	}
	public void setActiveContext(Context context) {
		previousContext = activeContext;
		activeContext = context;
	}
	public void startWorker() {
		if (!started) {
			worker = new AnalyseThread(appContext);
			worker.start();
			started = true;
		}
	}
	public boolean isIdle() {
		// Needs onCreate to have run, since the queue and the worker are both built there; idle
		// means nothing is queued and the worker is not running.
		return (functionQueue.size() <= 0) && !worker.isRunning();
	}
	public FunctionUnitQueue getFunctionQueue() {
		return functionQueue;
	}
	public FunctionUnitQueue getQueue() {
		return functionQueue;
	}
	public ReturnDataQueue getDlgUiReturnQueue() {
		return dlgUiReturnQueue;
	}
	public Handler getHandler() {
		return handler;
	}
	public ResultListener getResultListener() {
		return resultListener;
	}
	public CommListener getCommListener() {
		return commListener;
	}
	public UITextListener getDataListener() {
		return dataListener;
	}
	public StepListener getStepListener() {
		return stepListener;
	}
	public UIUpdateListener getUnitListener() {
		return unitListener;
	}
	public RemoteControlDataQueue getRemoteQueue() {
		return remoteQueue;
	}
	public ReturnDataQueue getUiReturnQueue() {
		return uiReturnQueue;
	}
	public UIShowData getUiShowData() {
		return uiShowData;
	}
	public OnVdiSnListener getVdiSnListener() {
		return vdiSnListener;
	}
	public Context getActiveContext() {
		return activeContext;
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder object, but getService on any of them returns this same
		// service instance.
		return new LocalBinder();
	}
	public class LocalBinder extends ServiceBinder {
	}
	public class ServiceBinder extends Binder {
		public AnalyseService getService() {
			return AnalyseService.this;
		}
	}
	public AnalyseService() {
		super();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Tells the system not to recreate the service after killing it.
		return START_NOT_STICKY;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		application = (BaseApplication) getApplicationContext();
		application.setmAnalyseService(this);
		functionQueue = new FunctionUnitQueue();
		// Capacity 100: once full, enqueueUnit blocks its caller until space frees.
		functionQueue.createQueue(100);
		// These two queues come from BaseApplication and are shared with it rather than created
		// here.
		uiReturnQueue = BaseApplication.getUiReturnDataQueue();
		dlgUiReturnQueue = BaseApplication.getDlgUiReturnDataQueue();
		remoteQueue = new RemoteControlDataQueue();
		remoteQueue.initQueue(100);
		startWorker();
		((BaseApplication) getApplicationContext()).setAnalyListener(this);
		try {
			// A registration failure is only printed, so service creation still completes.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (started) {
			started = false;
			// Only reset if a worker was started; the flag is cleared so a later startWorker
			// builds a new worker.
			worker.resetState();
		}
	}
	/**
	 * Sticky subscription: a unit posted before registration is delivered as soon as onCreate
	 * registers the service.
	 */
	@Subscribe(sticky = true)
	public void onEvent(FunctionUnit functionUnit){
		LogUtil.info("cdz","AnalyseService 收到functionUnit="+functionUnit);
		if(functionUnit != null){
			enqueueUnit(functionUnit);
		}
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}


	public void enqueueUnit(FunctionUnit fe) {
		functionQueue.enqueue(fe);
	}
	public void handleUnit(final FunctionUnit fe) {
	}
	public void postDlgData(UIReturnData data) {
		dlgUiReturnQueue.enqueue(data);
	}
	public void enqueueRemote(String cmd) {
		remoteQueue.put(cmd);
	}
	public void postUiData(UIReturnData data) {
		uiReturnQueue.enqueue(data);
	}
	/**
	 * Only one step is remembered: after setActiveContext(A) then setActiveContext(B),
	 * restoreContext gives A, and a second call still gives A because previousContext is
	 * unchanged.
	 */
	public void restoreContext() {
		activeContext = previousContext;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public void setResultListener(ResultListener listener) {
		resultListener = listener;
	}
	public void setCommListener(CommListener listener) {
		commListener = listener;
	}
	public void setDataListener(UITextListener listener) {
		dataListener = listener;
	}
	public void setStepListener(StepListener listener) {
		stepListener = listener;
	}



}
