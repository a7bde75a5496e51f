/*
 * Android service that, when started with a push bean under "TYPE", downloads a resource archive
 * named by the push URL, checks its MD5, unzips it into the system resource folder and reports
 * each stage to the server; when started without one, it posts the list of log files instead.
 * onStartCommand first compares the version parsed from the URL with the installed Version.txt.
 * The download runs on a new thread that retries itself and hands results to the main-thread
 * handler as DOWNLOADING, DOWNFAILED or UPDATING messages, which trigger status reports, further
 * download rounds or the unzip task. requestTime and downTime carry retry counts across these
 * steps.
 */
package com.yx.uilib.log;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileHashUtil;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.jsonbean.DownFileJsonBean;
import com.yx.corelib.jsonbean.LogFileListJsonBean;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.log.SocketOption;
import com.yx.corelib.model.FILE;
import com.yx.corelib.model.FileStatus;
import com.yx.uilib.R;
import com.yx.uilib.db.bean.PushBean;
import com.yx.uilib.utils.AsyncHttpUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class UploadLogFileNameService extends Service {

	/**
	 * Replaced on every start command, so a second push overwrites the first while the first may
	 * still be downloading.
	 */
	private PushBean pushBean;// 用于存储接收到的推送数据
	private String fileSavePath = DiagnosticStorage.getDownloadDir();
	/**
	 * Attempts within one download thread; reset to 0 before the first attempt, and the fourth
	 * failure (requestTime > 3) ends the round, so one round makes at most four requests.
	 */
	private int requestTime = 0;//url请求次数
	/**
	 * Download rounds for the current push; reset in onStartCommand and incremented by
	 * uploadDiaFile. Rounds 1 and 2 fail with downTime 1 and 2 and are retried, round 3 fails with
	 * downTime 3 and is reported, giving at most 3 × 4 = 12 requests.
	 */
	private int downTime = 0;//用于统计服务下载次数，达到3次后通知服务器下载失败
	
	private static final int DOWNLOADING = 1;
	private static final int DOWNFAILED = 2;
	private static final int UPDATING = 3;

	/**
	 * The handler is built on the service's main thread, so messages posted by the download thread
	 * are processed here, and the AsyncTask and HTTP calls they start are begun on the main
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			PushBean temp = (PushBean) msg.getData().getSerializable("BEAN");
			if(temp == null)
				return;
			switch (msg.what) {
			case UPDATING:
				// The file name is the last URL segment, the same name the download wrote to
				// fileSavePath, and the message title is passed on as the expected hash.
				String insltUrl = temp.getExtreUrl();
				String[] name = insltUrl.split("/");
				String fileName = name[name.length-1];
				String message = temp.getMsgTitle();
				unZipDiaFile(temp,fileName,message);
				
				break;
			case DOWNFAILED:
				if(3 > downTime ){//准备再次下载
					uploadDiaFile(temp);
				}else{//服务器端需要知道下载失败
					// Only after the third failed round is the server told; this report also
					// broadcasts a tip because strTip is non-empty.
					informServerDownLoadStatus(getResources().getString(R.string.updated_failed),jointJson(temp,getResources().getString(R.string.upload_failed), "DOWNFAILED"));
				}
				break;
			case DOWNLOADING:
				// Empty tip, so the server is told the download started without any broadcast.
				informServerDownLoadStatus("",jointJson(temp,"", "DOWNLOADING"));
				break;
			}

		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.error("PushReceiver", "Service +++ onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.error("PushReceiver", "Service +++ onStartCommand");
		if(pushBean != null){
			pushBean = null;
		}
		/*操作步骤接收service传过来的信息*/
		Bundle bundle = intent.getExtras();
		if(bundle != null ){
			pushBean = (PushBean) bundle.getSerializable("TYPE");
		}
		if(pushBean != null){
			String downFileUrl = pushBean.getExtreUrl();
			String filePath = pushBean.getPath();
		    // Example: URL "host/res/ABC_V12_X.zip" gives systemNum "ABC" (between the last "/"
		    // and the last "_V") and sysVersion "12" (after "_V" up to the last "_"). The URL must
		    // contain "_V" and a later "_" or substring throws.
		    String systemNum = downFileUrl.substring(downFileUrl.lastIndexOf("/")+1, downFileUrl.lastIndexOf("_V"));
		    pushBean.setSystemNum(systemNum);
		    
		    String sysVersion = downFileUrl.substring(downFileUrl.lastIndexOf("_V")+2, downFileUrl.lastIndexOf("_"));
			
			// Reads the installed version from the same folder the archive is later unzipped into.
			String currentVersion = GetSysResVersionUtil.getVersion(DiagnosticStorage.getSysResFolder(filePath, systemNum) + "/Version.txt");
			LogUtil.info("PushReceiver","downFileUrl=" + downFileUrl);
			LogUtil.info("PushReceiver","sysNumber=" + systemNum);
			LogUtil.info("PushReceiver","sysVersion=" + sysVersion);
			LogUtil.info("PushReceiver","currentVersion=" + currentVersion);
			// Drops everything from the first "_" so an installed "12_X" compares as "12".
			if(currentVersion.contains("_")){
				currentVersion = currentVersion.substring(0, currentVersion.indexOf("_"));
			}
			// String comparison, not numeric, ignoring case; an equal version still downloads, and
			// only a lower one is refused.
			if(sysVersion.compareToIgnoreCase(currentVersion) >= 0){
				downTime = 0;//初始化次数
				// 操作步骤
				uploadDiaFile(pushBean);
			}else{
				// Refused pushes are reported as UPDATEFAILED with no tip broadcast.
				informServerDownLoadStatus("",jointJson(pushBean,getResources().getString(R.string.version_islower), "UPDATEFAILED"));
			}

		}else{//没有推送数据时，上传日志文件列表
            uploadLogFilesName(requestJson());
		}
		// The service is not recreated with a null intent after being killed.
		return Service.START_NOT_STICKY;
	}

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 获得日志文件列表
	 * @return num 日志文件列表
	 */
	private List<FILE> getLogFilesList(){
		List<FILE> num = null;
		// Only NetworkUtil type 1 gathers the list; any other type or a listing exception returns
		// null, which requestJson still sends as FILEINFO.
		if(NetworkUtil.getNetworkType(this) == 1)
		{
			 File f = new File(DiagnosticStorage.logDirPath);
			 if (!f.exists()) {
				 f.mkdirs();
			 }
			 try {
				 num = SocketOption.getInstances().getSendLogFileList(DiagnosticStorage.logDirPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return num;
	}
	
	/**
	 * 上传日志文件名列表
	 * @param json 请求参数
	 */
	private void uploadLogFilesName(String json){
		// Every callback only logs; nothing is retried.
		AsyncHttpUtils.executeAsyncHttpClient(json, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				LogUtil.error("PushReceiver", "上传文件列表onSuccess");
			}
			@Override
			public void onFailure(int statusCode,Header[] headers,Throwable throwable,JSONObject errorResponse) {
				LogUtil.error("PushReceiver", "上传文件列表onFailure2");
			}
			@Override
			public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable) {
				LogUtil.error("PushReceiver", "上传文件列表onFailure1");
			}
			@Override
			public void onCancel() {
				LogUtil.error("PushReceiver", "上传文件列表onCancel");
			}
		});
	}
	
	
	
	/**
	 * Builds a YX_SM_UPLOAD_LOG_LIST request for DiagnosticStorage.currentUser, which must be set,
	 * and returns it URL-encoded after "JSON=" as the form body for AsyncHttpUtils.
	 */
	private String requestJson(){
		LogFileListJsonBean json = new LogFileListJsonBean();
		
		RequestInfo request = new RequestInfo();
		request.setSERVICE("YX_SM_UPLOAD_LOG_LIST");
		json.setREQUESTINFO(request);
		
		UserInfo user = new UserInfo();
		user.setUSERID(DiagnosticStorage.currentUser.getUSERID());
		json.setUSERINFO(user);
		
		json.setFILEINFO(getLogFilesList());
		String jsonString = JsonUtil.toJson(json);
		LogUtil.error("PushReceiver", jsonString);
		return "JSON=" + URLEncoder.encode(jsonString);
	}
	
	
	/**
	 *  拼装返回服务器反馈的http请求json格式
	 * @param pushBean 接收的推送对象
	 * @param errormessage  下载失败的原因
	 * @param type  状态类型
	 * @return    返回json格式的string
	 */
	private String jointJson(PushBean pushBean, String errormessage, String type){
		// TYPE values sent by this class are DOWNLOADING, DOWNFAILED, UPDATING, UPDATEOK and
		// UPDATEFAILED; the push URL goes back as FILE and the content id as MSGID.
		DownFileJsonBean json = new DownFileJsonBean();
		
		RequestInfo request = new RequestInfo();
		request.setSERVICE("YX_SM_UPDATE_NOTIFY");
		json.setREQUESTINFO(request);
		
		UserInfo user = new UserInfo();
		user.setUSERID(DiagnosticStorage.currentUser.getUSERID());
		json.setUSERINFO(user);
		
		FileStatus info = new FileStatus();
		info.setMSGID(pushBean.getContentID());
		info.setTYPE(type);
		info.setFILE(pushBean.getExtreUrl());
		info.setINFO(errormessage);
		json.setFILESTATUS(info);
		String jsonString = JsonUtil.toJson(json);
		LogUtil.error("PushReceiver", jsonString);
		return "JSON=" + URLEncoder.encode(jsonString);
	}
	
	/**
	 * 创建一个文件对象
	 * 
	 * @param path
	 *            文件所在目录
	 * @param fileName
	 *            要创建的文件的文件名
	 * @return 创建好的文件对象
	 */
	private File createFile(String path, String fileName) {
		// Creates only the directory; the file itself is created or truncated when the
		// FileOutputStream opens it.
		File dir = new File(path);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		File file = new File(path, fileName);
		return file;
	}
	
	
	/**
	 * One call is one download round; exceptions from parsing or directory creation are only
	 * printed, leaving no further message for the handler.
	 */
	private void uploadDiaFile(PushBean PushBean){
		LogUtil.error("PushReceiver", "第N次下载 +++ " + downTime);
		downTime++;
		try {
			File checkDir = new File(fileSavePath);
			if(!checkDir.exists()){
				checkDir.mkdirs();
			}
			String insltUrl = PushBean.getExtreUrl();
			String[] name = insltUrl.split("/");
			String fileName = name[name.length-1];
			
			sendMsgUpdateUI(PushBean,DOWNLOADING);
			downLoadDiaMsg(PushBean,fileSavePath,fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	
	/**
	 * Locking on the service makes overlapping rounds run one after another, so the shared
	 * requestTime reset and count belong to one round at a time.
	 */
	private void downLoadDiaMsg(final PushBean pushBean , final String path,final String FileName){
		new Thread(new Runnable() {
			public void run() {
				synchronized (UploadLogFileNameService.this) {
					requestTime = 0;
					downDiaFile(pushBean,path,FileName);
				}
			}
		}).start();
	}
	
	
	private void downDiaFile(PushBean pushBean , String path,String FileName) {
		requestTime++;
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection con = null;
		try {
			String downPath = "http://"+pushBean.getExtreUrl();
		    URL url = new URL(downPath);
		    con = (HttpURLConnection) url.openConnection();
		    // Five-second connect and read timeouts; a timeout throws and counts as a failed
		    // attempt in the catch block.
		    con.setReadTimeout(5 * 1000);
		    con.setConnectTimeout(5 * 1000);
		    con.setRequestProperty("Charset", "UTF-8");
		    con.setRequestMethod("GET");
		    LogUtil.error("PushReceiver", "con.getResponseCode() &&& " + con.getResponseCode());
		    // Any status other than 200 is a failed attempt like an exception.
		    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
			    is = con.getInputStream(); // 获取输入流
			    if (is != null) {
			    	fos = new FileOutputStream(createFile(path,FileName)); // 根据创建的文件，构造文件输出流
			    	byte[] buf = new byte[1024];
			    	int ch = -1;
			    	while ((ch = is.read(buf)) != -1) {
			    		fos.write(buf, 0, ch); //写入文件
			    	}
			    }
			    LogUtil.error("PushReceiver", "下载完成");
			    // The stream is flushed and closed before UPDATING is sent so the file is complete
			    // when the handler hashes it.
			    if (fos != null) {
			    	fos.flush();
			    	fos.close();
			    }
			    sendMsgUpdateUI(pushBean, UPDATING);

		    } else {
		    	//如果超过3次，则告知服务器下载失败
		    	if(requestTime > 3){
		    		sendMsgUpdateUI(pushBean, DOWNFAILED);
		    	}else{
		    		downDiaFile(pushBean,path,FileName);
		    	}
		    }
		} catch (Exception e) {
			e.printStackTrace();
			 //如果超过3次，则告知服务器下载失败
			if(requestTime > 3){
	    		sendMsgUpdateUI(pushBean, DOWNFAILED);
	    	}else{
	    		downDiaFile(pushBean,path,FileName);
	    	}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}
	
	
	
	/**
	 * Wraps the bean under "BEAN", the key the handler reads, with the state as msg.what; this is
	 * the only path from the download thread back to the main thread.
	 */
	private void sendMsgUpdateUI(PushBean pushBean,int state )
	{
		Message msg = new Message();
		Bundle bd = new Bundle();
		bd.putSerializable("BEAN", pushBean);
		msg.setData(bd);
		/*下载状态*/
	    msg.what = state;
		/*将数据输送到主线程*/
	    handler.sendMessage(msg);
	}
	
	/**
	 * 校验并解压缩下载的文件
	 * @param pushBean 接收的推送对象
	 * @param fileName 下载的文件名
	 * @param message 用于校验的md5值
	 */
	private void unZipDiaFile(PushBean pushBean,String fileName, String message) {
		File demoFile = new File(fileSavePath , fileName);
		try {
			// A missing file is created empty so hashing can run; it then goes through the same
			// MD5 comparison as any download.
			if(!demoFile.exists()){  
				demoFile.createNewFile();
			} 
			String realMd5 = FileHashUtil.getFileHash(demoFile.getAbsolutePath(), "md5");
			//验证下载文件的完整性
			if(realMd5.equalsIgnoreCase(message)){
				LogUtil.error("PushReceiver", "开始解压文件");
				// 解压下载到手机里的文件
				String srcPathString = fileSavePath +fileName;
				// Same system resource folder that onStartCommand read Version.txt from, with a
				// trailing "/".
				String newPath =DiagnosticStorage.getSysResFolder(pushBean.getPath(),pushBean.getSystemNum())+ "/";
				LogUtil.error("PushReceiver", "srcPathString +++ " + srcPathString + "newPath +++ " + newPath);
		        new UnZipTask(pushBean ,srcPathString,newPath).execute(0);
			}else{
				// A hash mismatch skips the unzip and reports UPDATEFAILED with a tip.
				informServerDownLoadStatus(getResources().getString(R.string.updated_failed),jointJson(pushBean,getResources().getString(R.string.updated_failed), "UPDATEFAILED"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * onPreExecute reports UPDATING, doInBackground unzips off the main thread, and onPostExecute
	 * reports UPDATEOK or UPDATEFAILED, broadcasting a tip in both final cases.
	 */
	private class UnZipTask extends AsyncTask<Integer, Integer, Integer> {
		String srcPathString ;
		String newPath;
		boolean unZipResult = false;
		PushBean pushBean;
		public UnZipTask(PushBean pushBean,String srcPathString, String newPath)
		{
			this.pushBean = pushBean;
			this.srcPathString = srcPathString;
			this.newPath = newPath;
		}
		
		/*执行开始前，修改状态*/
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			/*更改提示框*/
			informServerDownLoadStatus("",jointJson(pushBean,"", "UPDATING"));
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The outcome is kept in a field because the task returns null; onPostExecute reads it
			// after the background step finishes.
			unZipResult = FileUtil.unzipIfExists(srcPathString, newPath);
			return null;
		}

		/*执行后状态修改*/
		@Override
		protected void onPostExecute(Integer result) {
			if(unZipResult){
				informServerDownLoadStatus(getResources().getString(R.string.updated_success),jointJson(pushBean,"", "UPDATEOK"));
			}else{
				informServerDownLoadStatus(getResources().getString(R.string.updated_failed),jointJson(pushBean,getResources().getString(R.string.unZip_fail), "UPDATEFAILED"));
			}
		}
	}
	
	/**
	 * 通知服务器下载/更新状态，提示不为空时广播提示信息
	 * @param strTip 提示信息
	 * @param json 请求参数
	 */
	private void informServerDownLoadStatus(final String strTip,String json) {
		// With an empty strTip the server is updated silently; otherwise a QUESTION_DEAL_TIP
		// broadcast follows, carrying strTip on success and the updated_failed string on either
		// failure callback.
		AsyncHttpUtils.executeAsyncHttpClient(json,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				if (strTip != null && !"".equals(strTip)) {
					//更改ui状态，成功更新服务器状态
					Intent intent = new Intent();
					intent.putExtra("message", strTip);
					intent.setAction("android.intent.action.QUESTION_DEAL_TIP");
					sendBroadcast(intent);
				}
			}
			@Override
			public void onFailure(int statusCode,Header[] headers,Throwable throwable,JSONObject errorResponse) {
				if (strTip != null && !"".equals(strTip)) {
					Intent intent = new Intent();
					//更改提示框
					intent.putExtra("message", getResources().getString(R.string.updated_failed));
					intent.setAction("android.intent.action.QUESTION_DEAL_TIP");
					sendBroadcast(intent);
				}
			}
			@Override
			public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable) {
				if (strTip != null && !"".equals(strTip)) {
					Intent intent = new Intent();
					intent.putExtra("message", getResources().getString(R.string.updated_failed));
					intent.setAction("android.intent.action.QUESTION_DEAL_TIP");
					sendBroadcast(intent);
				}
			}
			@Override
			public void onCancel() {
			}
		});
	}
	
	

}
