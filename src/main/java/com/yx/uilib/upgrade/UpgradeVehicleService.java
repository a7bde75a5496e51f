/*
 * Checks a server for newer versions of the app and of the diagnosis, system, VDI, platform and
 * menu resources, then downloads what is newer, resuming partial files and checking each file's
 * MD5. A call to getServiceData posts the version query. A successful reply fills mallResBean and
 * runs checkDiaVersion, which rebuilds mList through refreshList on a background thread and then
 * either messages the bound activity through activityHandler or sends a broadcast. downLoad hands
 * each pending bean to downInfoTask, which runs one DownLoadWorker per bean on a pool of two
 * threads. In background mode those threads park in the shared list until the server's download
 * status, polled every five minutes, lets continueDownload wake them. The service also answers
 * remote-control broadcasts with overlay dialogs.
 */
package com.yx.uilib.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yx.corelib.core.ActivityManager2;
import com.yx.corelib.db.VDIBinVersionImpl;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.db.bean.ALLResBean;
import com.yx.corelib.db.bean.DownLoadingBean;
import com.yx.corelib.db.bean.VersionMngBean;
import com.yx.corelib.db.bean.VersionUsingBean;
import com.yx.corelib.util.IoUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.FileLogger;
import com.yx.corelib.util.FileHashUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.jsonbean.BaseCallBack;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.updateinfo.DownloadStatusRequest;
import com.yx.corelib.jsonbean.updateinfo.DownloadStatusResult;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.corelib.model.FuctionItem;
import com.yx.corelib.model.VdiVersionBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.uilib.R;
import com.yx.uilib.app.YxApplication;
import android.os.AsyncTask;
import com.yx.uilib.chat.inithx.HxsdkHelper;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.diagnosis.engine.FirstMenu;
import com.yx.uilib.utils.AsyncHttpUtils;
import com.yx.uilib.utils.GetFileSizeUtils;
import com.yx.uilib.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeVehicleService extends Service{
	private static final String TAG = "UpgradeVehicleService";
	/**
	 * Id given to the client-app entry; refreshList and DownLoadWorker test it to name that
	 * entry's file "version_10001ATS.apk" instead of a .dat file.
	 */
	public static  final String ID_APP = "10001";
	/**
	 * STATE moves to REQUEST_STATE while the version query is in flight and to CHECKVERSION_STATE
	 * while checkDiaVersion runs, then returns to UNKNOW_STATE; getServiceData only starts a new
	 * query when it is UNKNOW_STATE.
	 */
	public static int REQUEST_STATE = 1;
	public static int CHECKVERSION_STATE = 2;
	public static int UNKNOW_STATE=0;
	public static int STATE=0;
	/**
	 * Holds the server's DOWNLOADSTATUS value; 1 lets background downloads run, and any other
	 * value makes new worker threads park; getServiceData forces it to 1 and failed polls reset it
	 * to 0.
	 */
	public static int downloadStatus = 0;
	/**
	 * Set by refreshList when any listed bean has update type 1; it chooses the mandatory variants
	 * of the update and install broadcasts.
	 */
	private boolean isMustInstall = false;

	/**
	 * These codes are stored as each bean's type and become part of the download file name
	 * "version_id_type.dat"; system entries take their type from the server's TYPE field, so a
	 * value of 200 sends them down the VDI branch.
	 */
	public static int DIAGNOSISTYPE = 1;//诊断程序结果类型
	public static int SYSTEMRESTYPE = 100;//系统类型
	public static int MENUTYPE = 3;//诊断菜单类型
	public static int VDITYPE = 200;//诊断VDI类型
	public static int PLATFORMTYPE = 4;//平台类型
	public static int APPTYPE = 0;//APP类型
	private String diagnosis_label_id;
	/**
	 * When true, refreshList keeps only entries whose update type is 1, and a non-mandatory app
	 * update makes it return before any resource group is read.
	 */
	private boolean isOnlyMustInstall;
	/**
	 * Copied from the server reply by refreshList; insertVDIVersionInfo rewrites the VDI table
	 * from it.
	 */
	public List<VdiVersionBean> vdiVersionBeanList;
	private VDIBinVersionImpl vdiBinVersionHelper;
    public List<DiagnosisBean> getmList() {
		return mList;
	}

	/**
	 * Beans that need updating, rebuilt by refreshList. Their state is 3 before comparison, 0 when
	 * a download is needed or failed, 1 while downloading or parked, and 2 once the verified file
	 * is in place.
	 */
	private List<DiagnosisBean> mList = new ArrayList<DiagnosisBean>();
	
	private VersionManagerHelper dbhelper;

	/**
	 * Two threads, so at most two DownLoadWorkers run at once; a parked thread still occupies its
	 * slot.
	 */
	private ExecutorService fixedThreadPool;

    /**
     * Remote-control question dialog, kept so the cancel broadcast can dismiss it; dlg below is
     * the wait dialog closed when control starts.
     */
    private Dialog dialog;

    private Dialog dlg;
	
	/**
	 * Static flag read by every worker loop; onDestroy sets it, and each downInfoTask clears it
	 * again before queuing work.
	 */
	private static boolean cancelUpdate;

	/**
	 * Set by the bound activity through setActivityHandler; sendMsgToActivity and DownLoadWorker
	 * call it without a null check, so it must be set before a query or download begins.
	 */
	private Handler activityHandler;
	/**
	 * Both are created on the first startDownloadStatusRefreshTask call and reused afterwards;
	 * cancelTask removes pending runs of the task.
	 */
	private Handler handler;
	private Runnable downloadStatusRefreshTask;
    /**
     * Set when the server did not yet allow downloading; the next poll that sees status 1 then
     * calls downLoad instead of only waking parked threads.
     */
    private boolean needStartBackgroundDownload;
	
	/**
	 * Must be set before checkDiaVersion runs, because refreshList reads every group from it.
	 */
	public ALLResBean mallResBean; //服务器端返回的
	/**
	 * True once refreshList has added at least one bean.
	 */
	boolean  isUpGrade = false; 

	/**
	 * Returned from onBind so bound clients can call the service's public methods directly.
	 */
	public class VehicleBinder extends Binder {
		public UpgradeVehicleService getService() {
			return UpgradeVehicleService.this;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return new VehicleBinder();
	}

	/**
	 * Runs refreshList off the main thread, then decides on the main thread how to announce the
	 * result. On the upgrade screen it sends message 5 when there are items and 8 when there are
	 * none. Elsewhere it broadcasts a mandatory prompt, or starts status polling and asks the
	 * server whether downloading may begin now.
	 */
	public class checkDiaVersion extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			refreshList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// While remote diagnosis streams data in background mode, nothing is announced; STATE
			// is reset so a later query can start.
			if(isBackgroundDownload && DiagnosticStorage.isDataStreamRunning){
				LogUtil.warn("cdz" ,"远程诊断中不进行升级");
				STATE = UNKNOW_STATE;
				return;
			}
			Class<?> cla = null;
			try {
				// The class is looked up by name only so its toString can be compared with the top
				// activity's class, e.g. "class com.yx.uilib.upgrade.UpgradeVehicleActivity".
				cla = Class.forName("com.yx.uilib.upgrade.UpgradeVehicleActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Activity mAct = ActivityManager2.getInstance().getTopActivity();
			// STATE is released here, before any branch, so every path below leaves the service
			// ready for a new query.
			STATE = UNKNOW_STATE;

			if(cla != null&&mAct!= null){
				if(mAct.getClass().toString().equalsIgnoreCase(cla.toString()) || mAct.getClass().toString().contains("RegisterNewAct")){
					if(mList.size() > 0){
						sendMsgToActivity(5);
						needStartTask = true;
					}else{
						sendMsgToActivity(8);//当在升级界面的时候发送消息。更新列表
						needStartTask = false;
					}
				}else{
					// For this vehicle type, prompts outside the upgrade screen appear only when
					// isFirstWeekInMounth reports week 1.
					if("D80-DC-Android".equals(DiagnosticStorage.currentVehicleType) && !isFirstWeekInMounth()){
						return;
					}
					saveLog("isUpGrade=" + isUpGrade);

					if(isUpGrade){
						// totalSize is the sum of the listed FILESIZE values, turned into readable
						// text for the prompt.
						final String totalFileSize = GetFileSizeUtils.getPrintSize(totalSize);
						needStartTask = true;
						// 如果有更新才提示
						if(isMustInstall){
							Intent intent = new Intent();
							intent.putExtra("message", getResources().getString(R.string.must_upgrade)
									+ getResources().getString(R.string.file_size)
									+ totalFileSize
									+ getResources().getString(R.string.wifi_download));
							intent.setAction("android.intent.action.MUST_UPDATE_DIAGNOSIS");
							sendBroadcast(intent);
						}else{
							// needStartTask was set true just above, so polling is not skipped by
							// that check; polling starts even before the first status answer
							// arrives.
							startDownloadStatusRefreshTask();
							checkBackgroundUpdate(new BaseCallBack<DownloadStatusResult>() {
                                @Override
                                public void onSUCCESS(Response<DownloadStatusResult> response) {
                                    try {
                                        // If the body or its field cannot be read, downloadStatus
                                        // keeps its previous value.
                                        downloadStatus = response.body().getDOWNLOADSTATUS();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The prompt is broadcast in every case; status 1 starts
                                    // downloading at once, and any other status defers it to a
                                    // later poll.
                                    sendUpdateBroadcast(totalFileSize);
                                    if(downloadStatus == 1){
                                        downLoad();
                                    }else{
                                        needStartBackgroundDownload = true;
                                    }
                                    LogUtil.info(TAG, "totalFileSize=" + totalFileSize + "....downloadStatus=" + downloadStatus);

                                }

                                @Override
                                public void onError(Throwable ex) {
                                    // On failure the prompt is still sent, but no download starts
                                    // and needStartBackgroundDownload stays unchanged.
                                    sendUpdateBroadcast(totalFileSize);
                                }

                                @Override
                                public void onResponseFail(String code, String errResult) {
                                    sendUpdateBroadcast(totalFileSize);
                                }
                            });
						}
					} else {
						needStartTask = false;
					}

				}
			}
				
		}
		
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Pool, database helper and remote receiver are set up once here and released in
		// onDestroy.
		fixedThreadPool = Executors.newFixedThreadPool(2);
		dbhelper = VersionManagerHelper.getVersionManagerHelper(UpgradeVehicleService.this);
		registerRemoteBroadcast();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The service is not recreated after being killed; clients reach it by binding.
		return Service.START_NOT_STICKY;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting cancelUpdate first makes running workers stop at their next check; shutdown
		// rejects new tasks but does not interrupt the ones already running.
		cancelUpdate = true;
		cancelTask();
		if (!fixedThreadPool.isShutdown()) {
			fixedThreadPool.shutdown();
		}
		if (remoteReceiver != null) {
			unregisterRemoteBroadcast();
		}
	}
	/**
	 * Rebuilds mList and the size counters from mallResBean: the app entry first, then the
	 * diagnosis, system, platform and menu groups. Each kept bean is then recorded through
	 * initUpdateResInfo, and beans whose finished file already exists are marked state 2. It runs
	 * on the checkDiaVersion background thread and needs mallResBean to be non-null.
	 */
	protected void refreshList() {//检测是否有可以升级的资源函数
		LogUtil.debug("yubl", "refreshList in service");
		downloadedSize = 0;
		isUpGrade = false;
		isMustInstall = false;
		if(totalSize > 0){
			totalSize = 0;
		}
        saveLog("mList=" + mList);
        mList.clear();
		// Stored data is cleared before the rebuild so that the records written below come only
		// from this reply.
		dbhelper.delAllData();
		FuctionItem mClientVersionBean = mallResBean.getCLIENTVERSIONINFO();
		List<FuctionItem> mDiaList = mallResBean.getDIAGRESVERSION();
		List<FuctionItem> mSysList = mallResBean.getSYSTEMRESVERSION();
		List<FuctionItem> mMenuList = mallResBean.getMENURESVERSION();
		List<FuctionItem> mPlatformList = mallResBean.getPLATFORMRESVERSION();
		vdiVersionBeanList = mallResBean.getVDIVERSION();

		// The installed version comes from PackageManager and is compared as text: "2.10" against
		// "2.9" gives '1' < '9', so it is not treated as newer.
		if(mClientVersionBean!=null){
			DiagnosisBean bean = new DiagnosisBean();
			bean.setCaption(AppUtils.getStringById(R.string.app_update));
			bean.setFold(true);
			bean.setId(ID_APP);
			bean.setType(APPTYPE);
			bean.setSize(mClientVersionBean.getFILESIZE());
			bean.setDownLoadSize("0");
			bean.setDescription(mClientVersionBean.getDESCRIPTION());
			bean.setNewVerion(mClientVersionBean.getVERSION());
			bean.setState(3);
			bean.setUnzipPath(mClientVersionBean.getUNZIPPATH());
			try{
				// A non-numeric UPDATETYPE is logged and leaves the bean's update type as it was;
				// FILESIZE below is parsed with no catch, so a non-numeric size ends refreshList
				// with an exception.
				bean.setUpdateType(Integer.parseInt(mClientVersionBean.getUPDATETYPE()));
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			bean.setMd5(mClientVersionBean.getMD5());
			bean.setCurrentVerion(getCurrentAppVersion(this));
			if (bean.getNewVerion().compareToIgnoreCase(bean.getCurrentVerion()) > 0) {
				bean.setState(0);
				if(isOnlyMustInstall){
					if(bean.getUpdateType() == 1){
						mList.add(bean);
						isMustInstall = true;
						totalSize += Integer.parseInt(mClientVersionBean.getFILESIZE());
						isUpGrade = true;
					}else{
						// Returning here leaves mList empty and skips every resource group and
						// both record passes below.
						return;
					}
				}else{
					mList.add(bean);
					if(bean.getUpdateType() == 1){
						isMustInstall = true;
					}
					totalSize += Integer.parseInt(mClientVersionBean.getFILESIZE());
					isUpGrade = true;
				}
			}
		}
		//------------Diagnosis Res History Info--------------
		if (mDiaList != null) {
			for (int j = 0; j < mDiaList.size(); j++) {
				FuctionItem item = mDiaList.get(j);
				DiagnosisBean bean = new DiagnosisBean();
				bean.setCaption(item.getDIAGNOSISRESNAME());
				bean.setFold(true);
				bean.setId(item.getDIAGNOSISRESID());
				bean.setType(DIAGNOSISTYPE);
				bean.setSize(item.getFILESIZE());
				bean.setDownLoadSize("0");
				bean.setDescription(item.getDESCRIPTION());
				bean.setNewVerion(item.getVERSION());
				bean.setState(3);
				bean.setMd5(item.getMD5());
				// The unzip folder ends with "/", which is why addDiagnisBeanToList appends
				// "Version.txt" without a slash.
				bean.setUnzipPath(DiagnosticStorage.getSysResFolder(item.getPATH(),item.getDIAGNOSISRESNUMBER()) + "/");
				try{
					bean.setUpdateType(Integer.parseInt(item.getUPDATETYPE()));
					bean.setDeleteFlag(Integer.parseInt(item.getDELETEFLAG()));
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
			
				bean.setNumber(item.getDIAGNOSISRESNUMBER());
				if(isOnlyMustInstall){
					if(bean.getUpdateType() == 1){
						addDiagnisBeanToList(item,bean);
	
					}
				}else{
					addDiagnisBeanToList(item,bean);
				}
			}
		}
		// ----------System Res History Info----------------
		if (mSysList != null) {
			for (int i = 0; i < mSysList.size(); i++) {
				FuctionItem item = mSysList.get(i);
				DiagnosisBean bean = new DiagnosisBean();
				bean.setCaption(item.getDIAGNOSISRESNAME());
				// The server's TYPE text decides the bean type; "200" equals VDITYPE and takes the
				// VDI branch below.
				bean.setType(Integer.parseInt(item.getTYPE()));
				bean.setFold(true);
				bean.setId(item.getDIAGNOSISRESID());
				bean.setSize(item.getFILESIZE());
				bean.setDownLoadSize("0");
				bean.setDescription(item.getDESCRIPTION());
				bean.setNewVerion(item.getVERSION());
				bean.setState(3);
				bean.setUnzipPath(DiagnosticStorage.rootDirPath + item.getUNZIPPATH());
				bean.setMd5(item.getMD5());
				try{
					bean.setUpdateType(Integer.parseInt(item.getUPDATETYPE()));
					bean.setDeleteFlag(Integer.parseInt(item.getDELETEFLAG()));
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				
				bean.setNumber(item.getDIAGNOSISRESNUMBER());
				if(isOnlyMustInstall){
					if(bean.getUpdateType() == 1){
						if(Integer.parseInt(item.getTYPE())==VDITYPE){
							// A VDI entry's current version comes from the database, not from a
							// version file. If a version is recorded but no finished package for
							// the server's version exists in the download folder, the VDI record
							// is deleted and re-read. If the package exists, the VDI table is
							// rewritten from the server list.
							String belongLocalVdiBinVersion=dbhelper.getUpdateVDIVersion();
							if(!("000000000".equals(belongLocalVdiBinVersion))){
								if(!new File(DiagnosticStorage.getDownloadDir(), item.getVERSION()+"_"+item.getDIAGNOSISRESID()+"_"+UpgradeVehicleService.VDITYPE+ ".dat").exists()) {
									dbhelper.delVDIinfo();
									belongLocalVdiBinVersion = dbhelper.getUpdateVDIVersion();
								}else{
									insertVDIVersionInfo();
									LogUtil.debug("hxwVDI","insertVDIVersionInfo");
								}
							}
							bean.setCurrentVerion(belongLocalVdiBinVersion);
							if(bean.getNewVerion().compareToIgnoreCase(bean.getCurrentVerion()) > 0){
								bean.setState(0);
								mList.add(bean);
								if(bean.getUpdateType() == 1){
									isMustInstall = true;
								}
								totalSize += Integer.parseInt(item.getFILESIZE());
								isUpGrade = true;
							}
						}else{
							addSysDiagnisBeanToList(item,bean);
						}
					}
				}else{
					// Same VDI handling as the mandatory-only branch above, without the
					// update-type filter.
					if(Integer.parseInt(item.getTYPE())==VDITYPE){
						String belongLocalVdiBinVersion=dbhelper.getUpdateVDIVersion();
						if(!("000000000".equals(belongLocalVdiBinVersion))){
							if(!new File(DiagnosticStorage.getDownloadDir(), item.getVERSION()+"_"+item.getDIAGNOSISRESID()+"_"+UpgradeVehicleService.VDITYPE+ ".dat").exists()) {
								dbhelper.delVDIinfo();
								belongLocalVdiBinVersion = dbhelper.getUpdateVDIVersion();
							}else{
								insertVDIVersionInfo();
								LogUtil.debug("hxwVDI","insertVDIVersionInfo");
							}
						}
						bean.setCurrentVerion(belongLocalVdiBinVersion);
						if(bean.getNewVerion().compareToIgnoreCase(bean.getCurrentVerion()) > 0){
							bean.setState(0);
							mList.add(bean);
							if(bean.getUpdateType() == 1){
								isMustInstall = true;
							}
							totalSize += Integer.parseInt(item.getFILESIZE());
							isUpGrade = true;
						}
					}else{
						addSysDiagnisBeanToList(item,bean);
					}
				}
			}
		}
		// -----------Platform Res History Information--------------
		if (mPlatformList != null) {
			for (int h = 0; h < mPlatformList.size(); h++) {
				FuctionItem item = mPlatformList.get(h);
				DiagnosisBean bean = new DiagnosisBean();
				bean.setCaption(item.getDIAGNOSISRESNAME());
				bean.setType(PLATFORMTYPE);
				bean.setFold(true);
				bean.setId(item.getDIAGNOSISRESID());
				bean.setSize(item.getFILESIZE());
				bean.setDownLoadSize("0");
				bean.setDescription(item.getDESCRIPTION());
				bean.setNewVerion(item.getVERSION());
				bean.setState(3);
				bean.setUnzipPath(DiagnosticStorage.rootDirPath + item.getUNZIPPATH());
				bean.setMd5(item.getMD5());
				try{
					bean.setUpdateType(Integer.parseInt(item.getUPDATETYPE()));
					bean.setDeleteFlag(Integer.parseInt(item.getDELETEFLAG()));
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				
				bean.setNumber(item.getDIAGNOSISRESNUMBER());
				if(isOnlyMustInstall){
					if(bean.getUpdateType() == 1){
						addPlatformDiagnisBeanToList(item,bean);
					}
				}else{
					addPlatformDiagnisBeanToList(item,bean);
				}
			}
		}

		// Every menu entry shares one unzip folder and one version file, from getMenuResDir.
		if(mMenuList != null){
			for (int i = 0; i < mMenuList.size(); i++) {
				FuctionItem item = mMenuList.get(i);
				DiagnosisBean bean = new DiagnosisBean();
				bean.setCaption(item.getDIAGNOSISRESNAME());
				bean.setFold(true);
				bean.setIcon(-1);
				bean.setMd5(item.getMD5());
				bean.setId(item.getDIAGNOSISRESID());
				bean.setType(MENUTYPE);
				bean.setSize(item.getFILESIZE());
				bean.setDownLoadSize("0");
				bean.setDescription(item.getDESCRIPTION());
				bean.setNewVerion(item.getVERSION());
				bean.setState(3);
				bean.setUnzipPath(DiagnosticStorage.getMenuResDir());
				try{
					bean.setUpdateType(Integer.parseInt(item.getUPDATETYPE()));
					bean.setDeleteFlag(Integer.parseInt(item.getDELETEFLAG()));
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				
				bean.setNumber(item.getDIAGNOSISRESNUMBER());
				if(isOnlyMustInstall){
					if(bean.getUpdateType() == 1){
						addMenuDiagnisBeanToList(item,bean);
					}
				}else{
					addMenuDiagnisBeanToList(item,bean);
				}
			}
		}
		// Each kept bean is written with progress 0 before the pass below marks finished ones.
		for (DiagnosisBean bean : mList) {
			dbhelper.initUpdateResInfo(bean, 0);
		}
		// Files already downloaded count as done: with beans of size 100, 200 and 300 where only
		// the second file exists, that bean becomes state 2 and downloadedSize becomes 200.
		for (DiagnosisBean bean : mList) {
			String version = bean.getNewVerion();
			String id = bean.getId();
			int type = bean.getType();
			String zipFileName;
			if(ID_APP.equals(bean.getId())){
				 zipFileName = version+"_"+id+ "ATS.apk";
				File file = new File(DiagnosticStorage.getDownloadDir(),zipFileName);
				if(file.exists()){
					bean.setState(2);
					dbhelper.updateDownCmpState(ID_APP, APPTYPE);
					if(bean.getSize()!= null){
						try{
							downloadedSize += Long.valueOf(bean.getSize());
						}catch(NumberFormatException e){
							e.printStackTrace();
						}
					}
				}
			}else{
				 zipFileName = version + "_" + id + "_" + type + ".dat";
				File file = new File(DiagnosticStorage.getDownloadDir(), zipFileName);
				if(file.exists()){
					try{
						downloadedSize += Long.valueOf(bean.getSize());
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
					bean.setState(2);
					dbhelper.updateDownCmpState(id, type);
					// A finished VDI package also refreshes the VDI version table.
					if(type == VDITYPE){

						insertVDIVersionInfo();
					}
				}
			}
		}
	}
	/**
	 * Gate for startDownloadStatusRefreshTask; it is cleared when nothing is pending, when every
	 * download has completed, or when insall runs.
	 */
	private boolean needStartTask = true;
	/**
	 * Works out a diagnosis resource's current version from its Version.txt and its database
	 * history, then lists the bean when the server version compares greater as text. With no
	 * history, a found file seeds the version tables, and a missing file leaves the "000000000"
	 * value from getSdVersion. With history, the recorded high version is used, after both
	 * versions are moved to the file's version whenever the file disagrees with the in-use record.
	 */
	private void addDiagnisBeanToList(FuctionItem item,DiagnosisBean bean){
		String currResVersion;
		String serverResVersion;
		//从数据库中查询这个组件之前是否有下载
		VersionUsingBean oldBeanFromDB = dbhelper.getHistoryDiagnosisBean(item.getDIAGNOSISRESID(),DIAGNOSISTYPE);
		//从SDCard中查询这个组件的当前的版本
		String versionBinPath = bean.getUnzipPath()+ "Version.txt";
		currResVersion = getSdVersion(versionBinPath);
		// A version line such as "1.2_x" keeps only the part before the first underscore; only
		// this resource group strips it.
		if(currResVersion.contains("_")){
			currResVersion = currResVersion.split("_")[0];
		}
		if(oldBeanFromDB == null){
			if(!"000000000".equals(currResVersion)){
				//在SDcard寻找这个组件的版本，没有version.txt就忽略这个更新，并且在
				//NEWUSINGTB里面不能插入这个icon,如果有这个版本就正常插入
				VersionMngBean newBeanFromDB = new VersionMngBean(bean.getCaption(),
						bean.getId(),bean.getUnzipPath(),currResVersion,bean.getDescription(),
						bean.getSize(),bean.getMd5(),bean.getType(),bean.getDeleteFlag(),bean.getUpdateType(),bean.getNumber());
				dbhelper.initVersionMngInfo(newBeanFromDB);
				VersionUsingBean newUeseBean = new VersionUsingBean(bean.getCaption(),currResVersion,bean.getType(),currResVersion,bean.getId());
				dbhelper.updateUsingTbInfo(newUeseBean);
			}else{
				currResVersion = "000000000";
			}
		}else{
			serverResVersion = oldBeanFromDB.getHightVersion();
			DiagnosisBean diagBean = dbhelper.getCurrUsingInfo(item.getDIAGNOSISRESID(),DIAGNOSISTYPE,oldBeanFromDB.getCurrVersion());
			if(diagBean!=null){
				if(!currResVersion.equals(diagBean.getCurrentVerion())){
					dbhelper.updateCurrAndHeightVersion(oldBeanFromDB.getCurrVersion(), oldBeanFromDB.getResType(),currResVersion,currResVersion);
					serverResVersion = currResVersion;
				}
				// If no version file was found, the current version stays "000000000" and the
				// server version is compared against that.
				if(!"000000000".equals(currResVersion)){
					currResVersion = serverResVersion;
				}
			}else{
				// Without an in-use record, the history's high version is taken as current.
				currResVersion = serverResVersion;
			}
		}
		bean.setCurrentVerion(currResVersion);
		if(bean.getNewVerion().compareToIgnoreCase(bean.getCurrentVerion()) > 0){
			bean.setState(0);
			mList.add(bean);

			if(bean.getUpdateType() == 1){
				isMustInstall = true;
			}
			totalSize += Integer.parseInt(item.getFILESIZE());
			isUpGrade = true;
		}
	}
	/**
	 * Same resolution as addDiagnisBeanToList, but it looks for "/Version.txt" under the unzip
	 * path, keeps the whole first line, and always looks up history under SYSTEMRESTYPE whatever
	 * type the server gave.
	 */
	private void addSysDiagnisBeanToList(FuctionItem item,DiagnosisBean bean){
		String currResVersion;
		String serverResVersion;
		//从数据库中查询这个组件之前是否有下载
		VersionUsingBean oldBeanFromDB = dbhelper.getHistoryDiagnosisBean(item.getDIAGNOSISRESID(),SYSTEMRESTYPE);
		//从SDCard中查询这个组件的当前的版本
		String versionBinPath = bean.getUnzipPath()+ "/Version.txt";
		currResVersion = getSdVersion(versionBinPath);
		if(oldBeanFromDB == null){
			if(!"000000000".equals(currResVersion)){
				//在SDcard寻找这个组件的版本，没有version.txt就忽略这个更新，并且在
				//NEWUSINGTB里面不能插入这个icon,如果有这个版本就正常插入
				VersionMngBean newBeanFromDB = new VersionMngBean(bean.getCaption(),
						bean.getId(),bean.getUnzipPath(),currResVersion,bean.getDescription(),
						bean.getSize(),bean.getMd5(),bean.getType(),bean.getDeleteFlag(),bean.getUpdateType(),bean.getNumber());
				dbhelper.initVersionMngInfo(newBeanFromDB);
				VersionUsingBean newUeseBean = new VersionUsingBean(bean.getCaption(),currResVersion,bean.getType(),currResVersion,bean.getId());
				dbhelper.updateUsingTbInfo(newUeseBean);	
			}else{
				currResVersion = "000000000";
			}
		}else{
			serverResVersion = oldBeanFromDB.getHightVersion();
			DiagnosisBean diagBean = dbhelper.getCurrUsingInfo(item.getDIAGNOSISRESID(),SYSTEMRESTYPE,oldBeanFromDB.getCurrVersion());
			if(diagBean!=null){
				if(!currResVersion.equals(diagBean.getCurrentVerion())){
					dbhelper.updateCurrAndHeightVersion(oldBeanFromDB.getCurrVersion(), oldBeanFromDB.getResType(),currResVersion,currResVersion);	
					serverResVersion = currResVersion;
				}
				if(!"000000000".equals(currResVersion)){
					currResVersion = serverResVersion;
				}
			}else{
				currResVersion = serverResVersion;
			}
		}
		bean.setCurrentVerion(currResVersion);
		if(bean.getNewVerion().compareToIgnoreCase(bean.getCurrentVerion()) > 0){
			bean.setState(0);
			mList.add(bean);
			if(bean.getUpdateType() == 1){
				isMustInstall = true;
			}
			totalSize += Integer.parseInt(item.getFILESIZE());
			isUpGrade = true;
		}
	}
	/**
	 * Same resolution as addSysDiagnisBeanToList, with history looked up under PLATFORMTYPE.
	 */
	private void addPlatformDiagnisBeanToList(FuctionItem item,DiagnosisBean bean){
		String currResVersion;
		String serverResVersion;
		//从数据库中查询这个组件之前是否有下载
		VersionUsingBean oldBeanFromDB = dbhelper.getHistoryDiagnosisBean(item.getDIAGNOSISRESID(),PLATFORMTYPE);
		//从SDCard中查询这个组件的当前的版本
		String versionBinPath = bean.getUnzipPath()+ "/Version.txt";
		currResVersion = getSdVersion(versionBinPath);
		if(oldBeanFromDB == null){
			if(!"000000000".equals(currResVersion)){
				//在SDcard寻找这个组件的版本，没有version.txt就忽略这个更新，并且在
				//NEWUSINGTB里面不能插入这个icon,如果有这个版本就正常插入
				VersionMngBean newBeanFromDB = new VersionMngBean(bean.getCaption(),
						bean.getId(),bean.getUnzipPath(),currResVersion,bean.getDescription(),
						bean.getSize(),bean.getMd5(),bean.getType(),bean.getDeleteFlag(),bean.getUpdateType(),bean.getNumber());
				dbhelper.initVersionMngInfo(newBeanFromDB);
				VersionUsingBean newUeseBean = new VersionUsingBean(bean.getCaption(),currResVersion,bean.getType(),currResVersion,bean.getId());
				dbhelper.updateUsingTbInfo(newUeseBean);	
			}else{
				currResVersion = "000000000";
			}
		}else{
			serverResVersion = oldBeanFromDB.getHightVersion();
			DiagnosisBean diagBean = dbhelper.getCurrUsingInfo(item.getDIAGNOSISRESID(),PLATFORMTYPE,oldBeanFromDB.getCurrVersion());
			if(diagBean!=null){
				if(!currResVersion.equals(diagBean.getCurrentVerion())){
					dbhelper.updateCurrAndHeightVersion(oldBeanFromDB.getCurrVersion(), oldBeanFromDB.getResType(),currResVersion,currResVersion);	
					serverResVersion = currResVersion;
				}
				if(!"000000000".equals(currResVersion)){
					currResVersion = serverResVersion;
				}
			}else{
				currResVersion = serverResVersion;
			}
		}
		bean.setCurrentVerion(currResVersion);
		if(bean.getNewVerion().compareToIgnoreCase(bean.getCurrentVerion()) > 0){
			bean.setState(0);
			mList.add(bean);
			if(bean.getUpdateType() == 1){
				isMustInstall = true;
			}
			totalSize += Integer.parseInt(item.getFILESIZE());
			isUpGrade = true;
		}
	}
	/**
	 * Same resolution as the other groups, with history under MENUTYPE; the version file is always
	 * the shared one in the menu folder, so every menu entry is compared against the same current
	 * version.
	 */
	private void addMenuDiagnisBeanToList(FuctionItem item,DiagnosisBean bean){
		String currResVersion;
		String serverResVersion;
		//从数据库中查询这个组件之前是否有下载
		VersionUsingBean oldBeanFromDB = dbhelper.getHistoryDiagnosisBean(item.getDIAGNOSISRESID(),MENUTYPE);
		//从SDCard中查询这个组件的当前的版本
		String versionBinPath = DiagnosticStorage.getMenuResDir() + "/Version.txt";
		currResVersion = getSdVersion(versionBinPath);
		if(oldBeanFromDB == null){
			if(!"000000000".equals(currResVersion)){
				//在SDcard寻找这个组件的版本，没有version.txt就忽略这个更新，并且在
				//NEWUSINGTB里面不能插入这个icon,如果有这个版本就正常插入
				VersionMngBean newBeanFromDB = new VersionMngBean(bean.getCaption(),
						bean.getId(),bean.getUnzipPath(),currResVersion,bean.getDescription(),
						bean.getSize(),bean.getMd5(),bean.getType(),bean.getDeleteFlag(),bean.getUpdateType(),bean.getNumber());
				dbhelper.initVersionMngInfo(newBeanFromDB);
				VersionUsingBean newUeseBean = new VersionUsingBean(bean.getCaption(),currResVersion,bean.getType(),currResVersion,bean.getId());
				dbhelper.updateUsingTbInfo(newUeseBean);	
			}else{
				currResVersion = "000000000";
			}
		}else{
			serverResVersion = oldBeanFromDB.getHightVersion();
			DiagnosisBean diagBean = dbhelper.getCurrUsingInfo(item.getDIAGNOSISRESID(),MENUTYPE,oldBeanFromDB.getCurrVersion());
			if(diagBean!=null){
				if(!currResVersion.equals(diagBean.getCurrentVerion())){
					dbhelper.updateCurrAndHeightVersion(oldBeanFromDB.getCurrVersion(), oldBeanFromDB.getResType(),currResVersion,currResVersion);		
					serverResVersion = currResVersion;
				}
				if(!"000000000".equals(currResVersion)){
					currResVersion = serverResVersion;
				}
			}else{
				currResVersion = serverResVersion;
			}
		}
		bean.setCurrentVerion(currResVersion);
		if(bean.getNewVerion().compareToIgnoreCase(bean.getCurrentVerion()) > 0){
			bean.setState(0);
			mList.add(bean);
			if(bean.getUpdateType() == 1){
				isMustInstall = true;
			}
			totalSize += Integer.parseInt(item.getFILESIZE());
			isUpGrade = true;
		}
	}
	
	 /**
     * 读取版本文件的第一行作为版本号，文件不存在或读取失败时返回000000000
     */
	
	private String getSdVersion(String path){
		// An empty file also yields this value, because readLine returns null; a found line is
		// returned untrimmed.
		String version = "000000000";
		File verFile = new File(path);
		if(verFile.exists()){
			BufferedReader br = null;
			try {
			   br = new BufferedReader(new FileReader(verFile));
			   String line;
			   if ((line = br.readLine()) != null) {
				   version = line;
			   }
			} catch (FileNotFoundException fe) {
			   fe.printStackTrace();
			} catch (IOException ie) {
			   ie.printStackTrace();
			} finally {
				if(br != null){
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	    return version;
	}
	/**
	 * True when no bean is in state 1; beans in state 0 count as done here, and an empty list also
	 * returns true.
	 */
	private boolean isDownLoadCmp(){
		for(int i=0;i<mList.size();i++){
			if(mList.get(i).getState() == 1){
				return false;
			}
		}
		return true;
	}
	

    /**
     * Bytes of finished files found by refreshList plus bytes read by the workers.
     */
    public int downloadedSize;
    /**
     * Sum of FILESIZE for every listed bean, reset by refreshList.
     */
    public long totalSize = 0;

    /**
     * Created when the service is constructed, so messages run on that thread's looper. A worker
     * sends message 1 when the database reports every download complete. If menu resources exist,
     * an ordered install prompt goes out, the mandatory variant when isMustInstall; otherwise
     * unzipping is broadcast directly.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
                if(DiagnosticStorage.hasMenuResources()){
                    if(isMustInstall){
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.MUST_UNZIP_DIAGNOSIS_SHOWINSTALL");
                        sendOrderedBroadcast(intent,null);
                    }else{
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.UNZIP_DIAGNOSIS_SHOWINSTALL");
                        sendOrderedBroadcast(intent,null);
                    }
                }else{
    				Intent intent = new Intent();
    				intent.setAction("android.intent.action.UNZIP_DIAGNOSIS");
    				sendBroadcast(intent);
                }
			}
		}
	};
	
	/**
	 * Same prompt text as the mandatory broadcast, sent under the non-mandatory action.
	 */
	private void sendUpdateBroadcast(String  fileSize) {
		Intent intent = new Intent();
		intent.putExtra("message", getResources().getString(R.string.must_upgrade)
				+ getResources().getString(R.string.file_size)
				+ fileSize
				+ getResources().getString(R.string.wifi_download));
		intent.setAction("android.intent.action.UPDATE_DIAGNOSIS");
		sendBroadcast(intent);
	}

	/**
	 * Codes used in this service: 5 items pending or downloading, 6 a bean's progress or state
	 * changed, 7 query failed, 8 nothing to update, 9 an MD5 error is recorded; code 4 is sent
	 * directly by DownLoadWorker with the bean attached.
	 */
	private void sendMsgToActivity(int what) {
		
		Message message = Message.obtain();
		message.what = what;
		saveLog("activityHandler1=" + activityHandler);
		activityHandler.sendMessage(message);
	}
	private void saveLog(String msg) {
	}
	/**
	 * One instance per bean; its constructor runs the whole download synchronously on the pool
	 * thread that created it.
	 */
	private class DownLoadWorker {
		String strJson = null;
		private String version;
		private String id;
		private int restype;
		private String fileName,tempFile;
		/**
		 * count is the byte offset reached in the temp file, length is the response's content
		 * length, and requestTime counts attempts since the last byte was read.
		 */
		private int count = 0;
	    private int length = 0;
		private int requestTime = 0;
		private String fileSavePath = DiagnosticStorage.getDownloadDir();
		private DiagnosisBean bean;
		private VersionManagerHelper helper;

		public DownLoadWorker(Object o) {
			this.bean = (DiagnosisBean) o;
			version = bean.getNewVerion();
			id = bean.getId();
			restype = bean.getType();
			long time = System.currentTimeMillis();
			if(ID_APP == id){
				fileName = version+"_"+id+ "ATS.apk";
                // From API 30 the temp name gains the current milliseconds, so the resume check
                // below finds no such file and the download restarts at byte 0.
                if(Build.VERSION.SDK_INT>=30){
                	tempFile = version+"_"+id+ "ATS.tmp" + time;
                }else{
                	tempFile = version+"_"+id+ "ATS.tmp";
                }
			}else{
				fileName = version + "_" + id + "_" + restype + ".dat";
                if(Build.VERSION.SDK_INT>=30){ // android 11 系统
					tempFile = version + "_" + id + "_" + restype + ".tmp" + time;
                }else{
					tempFile = version + "_" + id + "_" + restype + ".tmp";
				}
			}
			// Built once; every retry posts the same body.
			strJson = getJsonRequest(bean);
			
			helper = VersionManagerHelper.getVersionManagerHelper(UpgradeVehicleService.this);
			// No record means a first attempt, stored with size "0"; a record without its temp
			// file is reset to 0; otherwise the stored size is the resume offset.
			DownLoadingBean downBean = helper.queryDownloadSize(id, restype);

			int fileDownSize = 0;
			if (downBean == null) {//在数据查找时，第一次进来是，null
				helper.insertDownLoadInfo(new DownLoadingBean(bean
						.getNewVerion(), bean.getType(), bean.getId(), "0", bean
						.getSrcPath(), bean.getMd5()));
			} else {//已有下载记录
				File temp = new File(fileSavePath, tempFile);
				if(!temp.exists()){
					helper.UpdateDownLoadInfo(id, restype, "0");
				}else {
					fileDownSize = Integer.parseInt(downBean.getFileSize());
				}
			}

			downLoad(fileDownSize);//正式开始下载数据
		}

		/**
		 * Builds "JSON=" followed by an object with REQUESTINFO, USERINFO and DOWNLOADINFO. VDI
		 * beans ask for the same TYPE as system beans, and a type matching no branch gets no TYPE
		 * key. With no logged-in user, a toast is posted to the main thread and USERINFO stays
		 * empty. A JSONException returns null.
		 */
		private String getJsonRequest(DiagnosisBean mbean) {
			String strJson = null;
			JSONObject jsonRequest = new JSONObject();
			try {
				jsonRequest.put("CLIENT", DiagnosticStorage.currentVehicleType);
				jsonRequest.put("SERVICE", "YX_SM_PERSONAL_DOWN_LOAD_FILE");
				JSONObject updateJson = new JSONObject();
				if(DiagnosticStorage.currentUser==null){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UpgradeVehicleService.this, getResources()
									.getString(R.string.user_no_load),
									Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					updateJson.put("USERID", DiagnosticStorage.currentUser.getUSERID());
				}

				JSONObject messageJson = new JSONObject();
				if(APPTYPE == mbean.getType()){
					messageJson.put("TYPE", "CLIENT_VERSION");
				}else if(DIAGNOSISTYPE == mbean.getType()){
					messageJson.put("TYPE", "DIAGNOSIS_RES_VERSION");
				}else if(SYSTEMRESTYPE == mbean.getType()){
					messageJson.put("TYPE", "SYSTEM_RES_VERSION");
				}else if(MENUTYPE == mbean.getType()){
					messageJson.put("TYPE", "MENU_RES_VERSION");
				}else if (VDITYPE == mbean.getType()) {
					messageJson.put("TYPE","SYSTEM_RES_VERSION");
				} else if (PLATFORMTYPE == mbean.getType()) {
					messageJson.put("TYPE","PLATFORM_RES_VERSION");
				}
				messageJson.put("VERSION", version);
				messageJson.put("DIAGNOSISRESID", mbean.getId());

				JSONObject allReq = new JSONObject();
				allReq.put("REQUESTINFO", jsonRequest);
				allReq.put("USERINFO", updateJson);
				allReq.put("DOWNLOADINFO", messageJson);
				strJson = "JSON=" + allReq.toString();
				LogUtil.debug("install",strJson);
				LogUtil.debug(TAG,strJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return strJson;
		}
		/**
		 * @param size
		 *            ：从哪里开始下载
		 **/
		public void downLoad(int size) {
			if (cancelUpdate) return;
			count = size;//第二次进来，已经下载的包的部分大小
			if (requestTime >= 3) { // 重新请求超过3次终止下載
				LogUtil.debug(TAG, "download fail out...........");
				helper.UpdateDownLoadInfo(id, restype, String.valueOf(size));
				Message message = new Message();
				message.what = 4;
				message.obj = bean;
				STATE = UNKNOW_STATE;
				bean.setState(0);
				LogUtil.error("net", "netError");
				saveLog("activityHandler=" + activityHandler);
				activityHandler.sendMessage(message);
				return;
			}
			// Without mounted external storage nothing is requested and no message is sent.
			boolean isSDCardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
			if (isSDCardExit) {
				RandomAccessFile fos = null;
                InputStream is = null;
				File dirFile = null;
				HttpURLConnection conn = null;
                try {
                    // The download endpoint is the URL text held in
                    // DiagnosticStorage.currentCarSeries.
                    URL url = new URL(DiagnosticStorage.currentCarSeries);// 请求url初始化
                    requestTime++;//请求数据的次数
                    conn = (HttpURLConnection) url.openConnection();// 建立请求
                    conn.setConnectTimeout(30 * 1000);//超时时间
                    conn.setReadTimeout(30 * 1000);//响应时间

                    conn.setRequestProperty(//设置请求头参数
                            "accept",
                            "*/*");
                    conn.setRequestProperty("connection", "Keep-Alive");// 维持长连接
                    conn.setRequestProperty(
                            "user-agent",
                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    // Asks the server to start at the resume offset; the JSON body is written
                    // after the headers.
                    conn.setRequestProperty("RANGE", "bytes=" + size + "-");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    PrintWriter out = new PrintWriter(conn.getOutputStream());//将请求参数写入http请求流中
                    out.print(strJson);
                    LogUtil.info("cdz" ,"strJson=" + strJson);
                    out.flush();

                    // length is compared below with the offset and the byte count as the size of
                    // the whole package.
                    length = conn.getContentLength();//返回要下载文件的大小
                    is = conn.getInputStream();
                    dirFile = new File(fileSavePath);

                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }

                    File file = new File(fileSavePath, tempFile);
                    if (!file.exists()) {//直接创建好下载的压缩包临时文件
                        file.createNewFile();
                    }

                    // When the offset already equals length, the temp file is only verified: a
                    // matching MD5 renames it to the final name and marks state 2. A mismatch
                    // deletes both files and the progress record, flags the MD5 error, and resets
                    // the bean to state 0.
                    if (size == length) { //size 表示第二次进来已经下载的部分包，length 表示正个包的大小，相等表示已下载完毕
                        File updateFile = new File(fileSavePath, fileName);
                        String fileMd5 = FileHashUtil.getFileHash(file.getAbsolutePath(), "md5");
                        LogUtil.debug(TAG, "fileSavePath=" + fileSavePath);
                        LogUtil.debug(TAG,"FileMD5----11" + fileMd5);
                        LogUtil.debug(TAG, "bean.getMd5()---11" + bean.getMd5());
                        if (fileMd5.equalsIgnoreCase(bean.getMd5())) {//校验一致
                            file.renameTo(updateFile);
                            bean.setState(2);
                            sendMsgToActivity(6);
                            LogUtil.debug(TAG, "download complete");
                            dbhelper.updateDownCmpState(id, restype);
                            if (restype == VDITYPE) {
                                insertVDIVersionInfo();
                            }
                        } else {//校验不一致，删除相关文件
                            LogUtil.debug(TAG, "download MD5 ERRO111");
                            FileUtil.deleteFile(file.getAbsolutePath());
                            FileUtil.deleteFile(updateFile.getAbsolutePath());
                            helper.delDownLodingInfo(id, restype);
                            dbhelper.updateMD5ErrorState(id, restype);
                            bean.setDownLoadSize("0");
                            bean.setSize("" + length);
                            bean.setState(0);
                            sendMsgToActivity(6);
                        }
                        fos = null;
                    } else {
						// "rwd" writes content through to storage on each write; seeking to size
						// appends after the bytes already saved.
						fos = new RandomAccessFile(file, "rwd");//随机可读写
						fos.seek(size);
						LogUtil.debug(TAG, "fos.seek(size)" + size);
						byte[] buffer = new byte[1024 * 10];
						int offset = 0;
						int total = 0;
						bean.setState(1);
						sendMsgToActivity(6);
						// For a 5,000,000-byte file the threshold is 50,000, so with 10 KB reads
						// the UI is updated about every fifth read; files under 100 bytes get 0
						// and update on every read.
						int threshold = (int)(length * 0.01); // 文件大小的百分之一
						while (true) {
							offset = is.read(buffer);
							LogUtil.debug(TAG,bean.getCaption()+ "   downloadSize:" + offset + " fileSize:" + length);
							if (offset == -1)
								break;
							// Any data received resets the attempt counter, so only consecutive
							// empty failures count toward the limit of three.
							requestTime = 0;
							count += offset;
							total += offset;

							downloadedSize += offset;
							fos.write(buffer, 0, offset);
							// Progress is stored after every chunk so a later worker can resume
							// from it.
							helper.UpdateDownLoadInfo(id, restype, count + "");
							
							LogUtil.debug(TAG, "count............." + count);
							LogUtil.debug(TAG, "length............" + length);
							LogUtil.debug(TAG, "total............" + total);
							LogUtil.debug(TAG, "threshold............" + threshold);
							// 更新进度条
							if (count == length || total >= threshold) {
	                                bean.setDownLoadSize(count + "");
	                                bean.setSize(length + "");
	                                sendMsgToActivity(6);
	                                total = 0;
	                        }
							if (cancelUpdate)
								break;
						}
						// Verification runs only when the stream ended exactly at length; after a
						// cancel or a short stream the temp file and stored progress are kept.
						if(offset == -1 && count == length){
							File updateFile = new File(fileSavePath, fileName);
							String fileMd5 = FileHashUtil.getFileHash(file.getAbsolutePath(), "md5");
							LogUtil.debug(TAG, "FileMD5----22----" + fileMd5);
							LogUtil.debug(TAG, "bean.getMd5()---22----"+ bean.getMd5());
							if(fileMd5.equalsIgnoreCase(bean.getMd5())){
								file.renameTo(updateFile);
								
								bean.setState(2);
								sendMsgToActivity(6);//进度条UI更新
								
								LogUtil.debug(TAG, "download complete");
								dbhelper.updateDownCmpState(id, restype);
								if(restype == VDITYPE){

									insertVDIVersionInfo();
								}
							}else{//校验不一致
								LogUtil.error(TAG, "download MD5 ERRO222");
								LogUtil.error(TAG, "bean=" + bean.toString());
								FileUtil.deleteFile(file.getAbsolutePath());
								FileUtil.deleteFile(updateFile.getAbsolutePath());
								helper.delDownLodingInfo(id, restype);
								dbhelper.updateMD5ErrorState(id, restype);
								bean.setDownLoadSize("0");
								bean.setSize(length + "");
								bean.setState(0);
								sendMsgToActivity(6);
							}
						}
					}
					// Checked after every attempt, so any file with an MD5 error triggers message
					// 9.
					if(dbhelper.hasMD5ErrorFile()){
						LogUtil.debug(TAG,"反倒是防止晒黑双方都是");
						sendMsgToActivity(9);	
					}
					// When the database reports every download complete, the progress records are
					// deleted, install handling is triggered through mHandler, and polling stops.
					if(dbhelper.isCompletedOver()){
						helper.delDownLoadData();//数据库中删除当前的信息
						Message message = Message.obtain();
						message.what = 1;//下载完成，升级app
						saveLog("mHandler=" + mHandler);
						mHandler.sendMessage(message);
						needStartTask = false;
						cancelTask();//取消定时任务
					}
					LogUtil.debug(TAG, "close stream out............");
					IoUtils.closeQuietly(is);//关闭网络数据连接
					IoUtils.closeQuietly(fos);
				} catch (Exception e) {
					// Streams are closed before retrying so each attempt opens a fresh connection;
					// every retry adds one to requestTime.
					LogUtil.debug(TAG, "download again.......");
					IoUtils.closeQuietly(is);
					IoUtils.closeQuietly(fos);
					if (conn != null) {
						conn.disconnect();
					}
					downLoad(count);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes every pending run of the polling task; the handler and task are kept so a later
	 * start reuses them.
	 */
	private void cancelTask() {
		if(handler != null && downloadStatusRefreshTask != null){
			try{
				handler.removeCallbacks(downloadStatusRefreshTask);
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * Queues every bean not in state 2, including beans already in state 1.
	 */
	public void downLoad() {
        needStartBackgroundDownload = false;
		for(int i = 0;i<mList.size();i++){
			if(mList.get(i).getState() != 2){
				downInfoTask(mList.get(i));
            }
		}
	}

	/**
	 * Pool threads parked in downInfoTask, each waiting on its own Thread monitor; the list is
	 * guarded by its own monitor.
	 */
	private List<Thread>list = new ArrayList<>();
	public boolean hasWait() {
		return list.size()!=0 ? true : false;
	}

	/**
	 * Wakes every parked worker, returning true, or false when none are parked. While a data
	 * stream runs it returns true without waking anyone. The list is copied and cleared under its
	 * lock, and each thread is notified under its own monitor, which notify requires.
	 */
	public boolean continueDownload() {
		if(DiagnosticStorage.isDataStreamRunning){
			return true;
		}
		List<Thread> waiting;
		synchronized (list){
			if(list.size() ==0 ){
				return false;
			}
			waiting = new ArrayList<>(list);
			list.clear();
		}

		for (Thread thread: waiting){
			try {
				synchronized (thread){
					thread.notify();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Clears cancelUpdate and queues the bean on the pool. In background mode, while the status is
	 * not 1 or a data stream runs, the thread marks the bean state 1 and parks until
	 * continueDownload wakes it.
	 */
	public void downInfoTask(Object o) {
		cancelUpdate = false;
		fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {

                LogUtil.info(TAG, "downloadStatus=" + downloadStatus + "....." + "isBackgroundDownload=" + isBackgroundDownload);
                if(isBackgroundDownload){
                    if(downloadStatus == 0 || DiagnosticStorage.isDataStreamRunning ){
                        ((DiagnosisBean)o).setState(1);
                        Thread thread = Thread.currentThread();
                        LogUtil.info(TAG, "==============================线程等待中==============================thread=" + thread.getName());
                        try{
                            // The thread holds its own monitor while joining the list and releases
                            // it only inside wait, so continueDownload cannot notify it before it
                            // is waiting.
                            synchronized (thread){
                                synchronized (list){
                                    list.add(thread);
                                }
                                thread.wait();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        LogUtil.info(TAG,  "==============================结束等待，开始下载==============================thread=" + thread.getName());
                    }
				}
				// The constructor performs the whole download on this thread.
				new DownLoadWorker(o);

			}
		});
	}

	/**
	 * Returns this package's versionName, or "" when the package lookup fails.
	 */
	public String getCurrentAppVersion(Context context) {
		PackageManager packageManager = context.getPackageManager();
    	// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo != null?packInfo.versionName:"";
	}

	public String getDiagnosis_label_id() {
		return diagnosis_label_id;
	}

	public void setDiagnosis_label_id(String diagnosis_label_id) {
		this.diagnosis_label_id = diagnosis_label_id;
	}

	/**
	 * Entry point for a manual check. It first allows downloading and wakes parked workers; then,
	 * if no bean is in state 1 and no query is running, it clears the list and queries the server;
	 * otherwise it sends 5 to report downloads in progress.
	 */
	public void getServiceData() {
        downloadStatus = 1;
        continueDownload();
        if(isDownLoadCmp()){
            if(STATE == UNKNOW_STATE)  {
                mList.clear();
                checkVehicleUpdate();//执行请求
            }
        }else{
            sendMsgToActivity(5);//告诉用户，有程序在下载
        }
	}

	/**
	 * Starts unzipping without the install prompt and stops status polling.
	 */
	public void insall() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.UNZIP_DIAGNOSIS");
		sendBroadcast(intent);
		needStartTask = false;
		cancelTask();
	}

	/**
	 * Posts the version query and routes the reply into checkDiaVersion. JSONObject.put replaces
	 * the earlier SERVICE value, so the request carries the OTHER service when there is no label
	 * id and the BRAND service when there is one.
	 */
	private void checkVehicleUpdate()
	{	
		try {
			JSONObject reqInfo = new JSONObject();
			reqInfo.put("CLIENT", DiagnosticStorage.currentVehicleType);
			reqInfo.put("SERVICE", "YX_SM_QUERY_VERSION_NEW_SOURCE");
			if (diagnosis_label_id == null) {
				reqInfo.put("SERVICE","YX_SM_QUERY_VERSION_NEW_SOURCE_OTHER");
			}else{
				reqInfo.put("SERVICE","YX_SM_QUERY_VERSION_BRAND");
			}
			
			JSONObject jsonUpdateInfo = new JSONObject();
			jsonUpdateInfo.put("TYPE", "ALL");
			
			JSONObject jsonUserInfo = new JSONObject();
			// A null currentUser throws here; the catch below logs it, nothing is sent, and STATE
			// keeps its previous value.
			jsonUserInfo.put("USERID", DiagnosticStorage.currentUser.getUSERID());
			if (null != diagnosis_label_id) {
				jsonUserInfo.put("LABELID", diagnosis_label_id);
			}
			JSONObject allReq = new JSONObject();
			allReq.put("REQUESTINFO", reqInfo);
			allReq.put("UPDATEINFO", jsonUpdateInfo);
			allReq.put("USERINFO", jsonUserInfo);
			String strJson = "JSON=" + allReq.toString();
			LogUtil.info(TAG, "send json:" + strJson);
			
			AsyncHttpClient client = new AsyncHttpClient();
			StringEntity entity = new StringEntity(strJson, "UTF-8");
			client.setSSLSocketFactory(AsyncHttpUtils.getSocketFactory());
			// Timeout in milliseconds: 200 seconds.
			client.setTimeout(200000);
			// Set before posting so getServiceData does not start a second query meanwhile.
			STATE = REQUEST_STATE;
			client.post(this,DiagnosticStorage.selectedMenuPath,entity, "text/json",new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						sendMsgToActivity(7);
						STATE = UNKNOW_STATE;
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						LogUtil.debug("cdz", "ok:" + response.toString());
						LogUtil.warn("cdz", "isBackgroundDownload=" + isBackgroundDownload);
						// In background mode during a data stream the reply is dropped, with no
						// message to the activity.
						if(isBackgroundDownload && DiagnosticStorage.isDataStreamRunning){
							LogUtil.warn("cdz" ,"远程诊断中不进行升级");
							STATE = UNKNOW_STATE;
						}else{
							mallResBean = JsonUtil.fromJson( response.toString(),ALLResBean.class);
							// The reply counts as valid only when it parses and its RESULT equals
							// "YX_RP_OK", ignoring case.
							if (mallResBean == null || !mallResBean.getRESULT().equalsIgnoreCase("YX_RP_OK")) {
								sendMsgToActivity(7);
								STATE = UNKNOW_STATE;
							}else{
								STATE = CHECKVERSION_STATE;
								new checkDiaVersion().execute();//检查版本
							}
						}
					}
					
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						// Each failure overload reports 7 and releases STATE, whatever form the
						// error body takes.
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						sendMsgToActivity(7);
						STATE = UNKNOW_STATE;
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,	errorResponse);
						sendMsgToActivity(7);
						STATE = UNKNOW_STATE;
					}
			});
		} catch (Exception e) {
			LogUtil.debug(TAG, "REQUSET ERROR"+e);
			saveLog("on error="+FileLogger.getStackTraceString(e));
			e.printStackTrace();
		}
	}

	
    public void setActivityHandler(Handler activityHandler) {
		this.activityHandler =  activityHandler;
	}
	
	public void setIsOnlyMustInstall(boolean isMust){
		this.isOnlyMustInstall = isMust;
	}

    /**
     * When true, workers park until the server allows downloading, and replies are ignored while a
     * data stream runs.
     */
    boolean isBackgroundDownload = true;

	/**
	 * Turning it on starts polling, subject to that method's checks; turning it off removes
	 * pending polls but does not wake parked threads.
	 */
	public void setBackGroundDownload(boolean downLoadFlag) {
		isBackgroundDownload = downLoadFlag;
		if(isBackgroundDownload){
			startDownloadStatusRefreshTask();
		}else {
			cancelTask();
		}
	}

    /**
     * Asks the server whether downloading is allowed, sending the user id and the current network
     * type as form field "JSON". Without a user id or a network connection, no request is made and
     * onError is called at once.
     */
    private void checkBackgroundUpdate(BaseCallBack<DownloadStatusResult> callBack) {

        if(DiagnosticStorage.currentUser == null || DiagnosticStorage.currentUser.getUSERID() == null || (!NetworkUtil.isNetworkConnected(this))){
            if(callBack != null){
                callBack.onError(new Exception("用户信息为空或未连接到网络"));
            }
            return ;
        }

        DownloadStatusRequest request = new DownloadStatusRequest();
        request.setINTENERTSTATUS(NetworkUtil.getNetworkType(this));
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_DOWNLOAD_STATUS");
        request.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        request.setUSERINFO(userInfo);
        String sendJson = JsonUtil.toJson(request);
        LogUtil.info(TAG, "请求服务器下载状态 sendJson=" + sendJson);
        OkGo.<DownloadStatusResult>post(DiagnosticStorage.selectedMenuPath).params("JSON", sendJson).execute(callBack);
    }

    /**
     * Replaces every row of the VDI version table with the server list, using a helper opened and
     * closed within this call; nothing changes when the list is null or empty.
     */
    private void insertVDIVersionInfo(){
		if(vdiVersionBeanList!=null && vdiVersionBeanList.size()>0){
			if(vdiBinVersionHelper==null)
				vdiBinVersionHelper=new VDIBinVersionImpl(this);
			vdiBinVersionHelper.deleteAllInfo();
			for(VdiVersionBean vdiBean:vdiVersionBeanList){
				vdiBinVersionHelper.insert(vdiBean);
			}
			vdiBinVersionHelper.closeDB();
			vdiBinVersionHelper=null;
		}		
    }

	/**
	 * Week numbering follows the default locale's Calendar settings, so which days count as week 1
	 * depends on its first day of week and minimal days in the first week.
	 */
	public boolean isFirstWeekInMounth(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int week = calendar.get(Calendar.WEEK_OF_MONTH);
		return week == 1;
	}

	/*
	 * 远程连接相关
	 */

	private void registerRemoteBroadcast(){
		// From API 33 the receiver is registered as not exported, so it receives broadcasts only
		// from this app.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yx.intent.action.request.remote.control");
		filter.addAction("start_remote_control");
		filter.addAction("request_cancle_remote_control");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(remoteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(remoteReceiver, filter);
		}
	}

	private void unregisterRemoteBroadcast(){
		if(remoteReceiver != null){
			unregisterReceiver(remoteReceiver);
		}
	}

	/**
	 * Handles the three remote-control actions: a control request, the start of control, and a
	 * cancel that closes the question dialog.
	 */
	private BroadcastReceiver remoteReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			if("com.yx.intent.action.request.remote.control".equals(actionStr)){
				String toChatUser = intent.getStringExtra("tochatuser");
				String appversion = intent.getStringExtra("appversion");
				isCannRemoteControl(appversion, toChatUser);
			}
			if("start_remote_control".equals(actionStr)){
				disMissWaitDlg();
				// The control side switches to control status and opens the first menu from the
				// service context.
				RemoteMessage.remoteStatus = RemoteConstant.STATUS_CONTROL;
				FirstMenu mFirstMenu=new FirstMenu(UpgradeVehicleService.this);
				mFirstMenu.handleMenuStyle();
				// 控制方进入主界面
				LogUtil.debug("hxwEM","远程诊断控制方进去主界面 +++ "+DiagnosticStorage.isAdvancedMode );
			}
			if("request_cancle_remote_control".equals(actionStr)){
				//关闭远程诊断提示框
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
					dialog=null;
				}
			}
		}
	};

	/**
	 * The request must carry "appversion". A version different from this app's versionName is
	 * answered with VERSION_NO_MATCH; an equal one shows the question dialog.
	 */
	private void isCannRemoteControl(String currentVersion,String toChatUser){
		if(!currentVersion.equals(getCurrentAppVersion(this))){
			RemoteMessage.toChatUser = toChatUser;
			new RemoteMessage(RemoteConstant.VERSION_NO_MATCH,null).sendMsg();
		}else{
			String str = getResources().getString(R.string.str_chat_dlg_control_question);
			popRemoteControlDialog(str, toChatUser);
		}
	}

	/**
	 * 弹出远程诊断提示框
	 * @param strMsg
	 */
	private void popRemoteControlDialog(String strMsg,final String user) {
		// Yes sends the agree message, shows the wait dialog and initialises the chat SDK,
		// enabling advanced mode only if that succeeds; No sends the refuse message.
		QuestionDlg.Builder builder=new QuestionDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.str_information));
		builder.setMessage(strMsg)
				.setYesButton(getResources().getString(R.string.str_question_agree),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which){
						//请求进入远程诊断控制方
						RemoteMessage.toChatUser = user;
						RemoteMessage.remoteStatus = RemoteConstant.STATUS_CONTROL;
						new RemoteMessage(RemoteConstant.CONTORL_AGREE_SYN,null).sendMsg();
						// 关闭当前对话框
						dialog.dismiss();
						// 开启等待中
						createWaitDlg();
						// 首先初始化环信SDK
						new HxsdkHelper(YxApplication.applicationContext);
						if(HxsdkHelper.initHXSDK()){
							DiagnosticStorage.isAdvancedMode = true;
						}else{
							ToastUtils.showToast(getApplicationContext(), "初始化环信失败");
						}
					}
				}).setNoButton(getResources().getString(R.string.str_question_not_agree),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				//请求拒绝远程诊断控制方
				RemoteMessage.toChatUser = user;
				new RemoteMessage(RemoteConstant.CONTORL_REFUSE_SYN,null).sendMsg();
				// 关闭当前对话框
				dialog.dismiss();
			}
		}).create();
		// The instance stored in this.dialog is the one shown, so the cancel broadcast dismisses
		// this same dialog.
		final QuestionDlg dlg=builder.create();
		this.dialog=dlg;
		// A service has no activity window, so the dialog needs an overlay window type:
		// TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_ALERT before; both need the
		// draw-over-apps permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //android 8.0
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		}else{
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		// Not cancelable, so the user must answer with one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 开启等待对话框
	 */
	private void createWaitDlg() {
		// Shown after agreeing and closed by disMissWaitDlg when start_remote_control arrives.
		WaitDlg.Builder builder=new WaitDlg.Builder(this);
		builder.setTitle(R.string.str_information)
				.setMessage(R.string.remote_control_link);
		final WaitDlg dlg=builder.create();
		this.dlg=dlg;
		dlg.setCancelable(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //android 8.0
			dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		}else{
			dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dlg.show();
	}

	/**
	 * 关闭等待对话框
	 */
	private void disMissWaitDlg() {
		if(this.dlg != null && this.dlg.isShowing()){
			this.dlg.dismiss();
		}
	}

	//定时向服务器查询下载状态
	private void startDownloadStatusRefreshTask() {
	    if(DiagnosticStorage.isDataStreamRunning){
	        return;
        }
        if(DiagnosticStorage.currentUser == null || DiagnosticStorage.currentUser.getUSERID() == null){
            return;
        }
		if(!needStartTask){
            LogUtil.error(TAG,"没有需要下载的文件，不开启定时任务");
            return ;
        }
        LogUtil.error(TAG,"有需要下载的文件，开启定时任务");
		if(handler == null){
			handler = new Handler();
			downloadStatusRefreshTask = new Runnable() {
				@Override
				public void run() {
					checkBackgroundUpdate(new BaseCallBack<DownloadStatusResult>() {
						@Override
						public void onSUCCESS(Response<DownloadStatusResult> response) {
							try {
								downloadStatus = response.body().getDOWNLOADSTATUS();
							}catch (Exception e){
								e.printStackTrace();
							}

							LogUtil.info(TAG, "....downloadStatus=" + downloadStatus);
							// Status 1 starts all downloads if they were deferred, and otherwise
							// wakes the parked workers.
							if (downloadStatus == 1) {
                                if(needStartBackgroundDownload){
                                    downLoad();
                                }else{
                                    continueDownload();
                                }

							}
						}
						@Override
						public void onError(Throwable ex) {
							// Failed polls set the status to 0, so newly queued workers park until
							// a later poll succeeds.
							downloadStatus = 0;
							LogUtil.info(TAG, "....downloadStatus=" + downloadStatus);
						}
						@Override
                        public void onResponseFail(String code, String errResult) {
                            downloadStatus = 0;
                            LogUtil.info(TAG, "....downloadStatus=" + downloadStatus);
                        }
					});

					handler.postDelayed(this, 5 * 60 * 1000);
				}
			};
		}
		handler.postDelayed(downloadStatusRefreshTask, 5 * 60 * 1000);
	}

}
