/*
 * Service that, 4 seconds after creation and every 30 seconds after that, starts an automatic log
 * upload through SocketOption when the network type is 0 or 1 and auto-upload is on. The
 * isUploading flag makes ticks skip while an upload is still running. Each start command pushes a
 * location request to one minute later, can close the diagnosis logger's file on "STOPLOG", and
 * uploads the files named in "FILESURL".
 */
package com.yx.uilib.log;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.log.LogUploadCallBack;
import com.yx.corelib.log.SocketOption;
import com.yx.corelib.model.SendMsgBean;
import com.yx.uilib.utils.LocationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UploadLogService extends Service {

	/**
	 * Set by a timer tick before uploading; cleared by the success and socket-exception callbacks,
	 * or at once when no upload starts. While it is true, ticks return early.
	 */
	private boolean isUploading;
	public Timer uplaodLogTimer;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 延时开启定位的Handler以及Runnable
	 */
	Handler handler = new Handler();
	/**
	 * Runs on the main-thread handler one minute after the latest start command; exceptions are
	 * only printed.
	 */
	Runnable runnable = new Runnable(){
		@Override
		public void run() {
			try {
				getUserPositon();
				LogUtil.info("locdev" , "开启定位功能");
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}
	};


	/**
	 * 开启定位功能，获取用户的位置信息
	 */
	private void getUserPositon(){
		// Both listener methods are empty, so this call only starts the request inside
		// LocationUtils.
		LocationUtils.getInstance().getLocation(new LocationUtils.MyLocationListener(){
			@Override
			public void updateLocation(Object obj, String locType) {
			}

			@Override
			public void onFail() {	
			}
		});
	}
	
	private void startUplaodLogTask() {
		uplaodLogTimer = new Timer();
        TimerTask timerTask=new TimerTask() {
			@Override
			public void run() {
				LogUtil.debug("cdz", "isUploading="+isUploading);
				// The check and set run on the Timer's single thread, so ticks never race each
				// other here; the flag is cleared later from the upload callbacks.
				if(isUploading==true){
					return;
				}else{
					isUploading=true;
				}
				upload();
			}
		};
	    // First tick after 4000 ms, then a fixed 30000 ms delay between ticks.
	    uplaodLogTimer.schedule(timerTask, 4000, 30000);
	}

	private void upload() {
		// Types 0 and 1 allow uploading; any other type clears the flag so the next tick can try
		// again.
		if(NetworkUtil.getNetworkType(UploadLogService.this) == 1||NetworkUtil.getNetworkType(UploadLogService.this) == 0)
		{
			if(SocketOption.getInstances().getisAutoUploadLog()){
				SocketOption.getInstances().openSendLogThreadWithCallBack(new LogUploadCallBack() {
					@Override
					public void onUploadProgress(int percent) {	
					}

					@Override
					public void onUploadPosition(int sumpos) {	
					}

					@Override
					public void onUploadLogSuccess() {
						LogUtil.warn("cdz", "发送成功");
						isUploading=false;
					}

					@Override
					public void onUploadCRC() {				
					}

					@Override
					public void onSocketException() {
						isUploading=false;
					}
				});
			}else{
				isUploading = false;
				LogUtil.debug("cdz", "无需上传或正在日志上传界面");
			}
		}else{
			isUploading = false;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startUplaodLogTask();
	}

	@Override
	public void onDestroy() {
		// The timer always exists here because onCreate creates it.
		uplaodLogTimer.cancel();
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing before posting keeps a single pending location request, always 60 s after the
		// most recent start.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable,60000);
		// A sticky restart by the system delivers a null intent, which skips the extras.
		if(intent!=null){
			String stopLog = intent.getStringExtra("STOPLOG");
			String uploadFiles = intent.getStringExtra("FILESURL");
			if("stoplog".equals(stopLog)){
				DiagnosisLogger.closeOPFileUse();
			}
			if((uploadFiles!=null)&&!"".equals(uploadFiles)){
				// Escaped because split takes a regex; "a.log|b.log" becomes ["a.log", "b.log"].
				String[] filesList = uploadFiles.split("\\|");
				UploadLogFiles(filesList);
			}
		}
		return START_STICKY;
	}
	
	 /**
     * 封装日志更新方法
     */
    public void UpdateLogger(){
		// Opens the send/receive thread only when log files are pending and auto-upload is on;
		// network types 0 and 1 only.
		if(NetworkUtil.getNetworkType(UploadLogService.this) == 1||NetworkUtil.getNetworkType(UploadLogService.this) == 0)
		{
			 File f = new File(DiagnosticStorage.logDirPath);
			 List<SendMsgBean> fileList = null;
			 if (!f.exists()) {
				 f.mkdirs();
			 }
			 try {
				fileList = SocketOption.getInstances().getSendFileList(DiagnosticStorage.logDirPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (fileList != null && fileList.size() > 0 && SocketOption.getInstances().getisAutoUploadLog()) {
				SocketOption.getInstances().openSendRecvThread();
			}
		}
    }
    
    
    /**
     * 上传指定日志文件
     * @param strName 日志文件名
     */
    public void UploadLogFiles(String[] strName){
    	if(NetworkUtil.getNetworkType(UploadLogService.this) == 1||NetworkUtil.getNetworkType(UploadLogService.this) == 0)
		{
			File f = new File(DiagnosticStorage.logDirPath);
			List<SendMsgBean> fileList = null;
			if (!f.exists()) {
				f.mkdirs();
			}
			// An empty or null name list returns after the log directory is created.
			if(strName == null || strName.length<= 0 ){
				return;
			}
			try {
				fileList = SocketOption.getInstances().getassignFileList(strName,DiagnosticStorage.logDirPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyUploadLogCallBack logCallBack = new MyUploadLogCallBack();
			SocketOption.getInstances().openSendLogThreadWithCallBack(logCallBack, (ArrayList) fileList);
		}
    }
	
	/**
	 * Only logs; unlike the timer's callback it never touches isUploading, so manual uploads do
	 * not block or release the periodic one.
	 */
	public class MyUploadLogCallBack implements LogUploadCallBack {

		@Override
		public void onUploadProgress(int percent) {
		}

		@Override
		public void onUploadPosition(int position) {
			
		}

		@Override
		public void onUploadLogSuccess() {
			LogUtil.error("PushReceiver", "onUploadLogSuccess");
		}

		@Override
		public void onUploadCRC() {
			LogUtil.error("PushReceiver", "onUploadCRC");
		}

		@Override
		public void onSocketException() {
			LogUtil.error("PushReceiver", "onSocketException");
		}
	}
	
}
