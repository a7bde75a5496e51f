/*
 * Turns one configured step into a call on the native protocol library. Each entry in listParam
 * has a position code that picks where its string value comes from: the entry itself, shared
 * DiagnosticStorage state, a reply the UI puts on the ReturnDataQueue, an unzipped or uploaded
 * file, or a server lookup. processNew first halts the DataService idle thread and the native
 * protocol, then packs the values into one byte buffer and calls ProtocolJNI.callInterface with
 * strFunction. It caches the resulting ProtocolData under strLabel and posts it to the main
 * handler. Under remote control the native call is skipped, and with auto-language on and no
 * data-stream parameter, the result is read as JSON from remoteControlDataQueue. getElecControls
 * fills comData from a local table plus an HTTP reply while processNew waits on isWaitData.
 */
package com.yx.corelib.xml.function;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.R;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.dao.ActiveSysMethodDao;
import com.yx.corelib.db.bean.ElecControlsQuestBean;
import com.yx.corelib.db.bean.ElecControlsResultBean;
import com.yx.corelib.db.bean.VechileInfo;
import com.yx.corelib.diagnose.DiagnosisClient;
import com.yx.corelib.http.HttpCallbacks;
import com.yx.corelib.http.HttpUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.ByteArray;
import com.yx.corelib.model.PinVoBean;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteControlDataQueue;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.BootChecker;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ZipUtils;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.EcuProfile;
import com.yx.corelib.xml.model.VciParam;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xmlio.XmlConfigIo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 函数调用步骤类
 */
public class CallProtocolStep extends StepInfo implements FunctionStep {

	/**
	 * Native function name passed to ProtocolJNI.callInterface; setFunction trims it, and
	 * "quit_system" also triggers message 300 to the main handler.
	 */
	private String strFunction;
	
	/**
	 * Ordered parameter entries; their order is the order of the records in the native input
	 * buffer, and the list must be non-null before processNew runs.
	 */
	private List<ConfigEntry> listParam;
	//附加文件类型
	private String affixType;
	/**
	 * Cleared from the HTTP callback thread in getElecControls and polled by processNew, hence
	 * volatile.
	 */
	private volatile boolean isWaitData = true;
	/**
	 * Sends a four-byte zero buffer, which in the layout processNew builds reads as a parameter
	 * count of zero.
	 */
	public void callStopCallProtocol() {
		ByteArray baOut = new ByteArray();
		byte[] ibs = new byte[4];
		ProtocolJNI.callInterface("stopCallProtocol", ibs, baOut);
	}

	public String getAffixType() {
		return affixType;
	}

	public String getFunction() {
		return strFunction;
	}

	public List<ConfigEntry> getParamInfo() {
		return listParam;
	}

	/**
	 * Any exception from processNew is swallowed and reported as 0, the same value as a normal
	 * finish, so callers cannot tell the two apart.
	 */
	@Override
	public int process(Handler mainHandler, ReturnDataQueue datas) {
		try {
			return processNew(mainHandler,datas);
		}catch (Exception e){
			e.printStackTrace();
			return 0;
		}
	}

	public void setAffixType(String affixType) {
		this.affixType = affixType;
	}
	
	/**
	 * Returns false if the target's parent directory cannot be created or if opening, reading or
	 * writing fails; with rewrite set, an existing target is deleted before copying.
	 */
	private boolean copyFile(String fromPath, String toPath, boolean rewrite) {

		File fromFile = new File(fromPath);
		File toFile = new File(toPath);

		if (!toFile.exists()) {
			if (!toFile.getParentFile().exists()) {
				if (!toFile.getParentFile().mkdirs()) {
					return false;
				}
			}
		} else {
			if (rewrite) {
				File delFile = new File(toPath);
				delFile.delete();
			}
		}
	
		// 使用文件流写在文件
		FileInputStream fis = null; // 文件输入流
		FileOutputStream fos = null; // 文件输出流
		try {
			fis = new FileInputStream(fromFile); // 把文件作为文件流
			fos = new FileOutputStream(toFile); // 把文件作为输出流
			// Copies in 1 KB chunks until read returns -1 at end of file.
			byte[] buf = new byte[1024];
			while (true) {
				int len;
				len = fis.read(buf);
				if (len != -1) {
					fos.write(buf, 0, len);
				} else {
					break;
				}
			}
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Copies a file into the app's private "libs" directory under the same file name and returns
	 * the new path, or "" if the copy fails; e.g. "/x/y/libfoo.so" becomes "<libs dir>/libfoo.so".
	 */
	private String loadLibrary(Context context, String absolutePath) {
		String strTemp;
		int nIndex = absolutePath.lastIndexOf("/");
		String bName = absolutePath.substring(nIndex+1, absolutePath.length());
		File mFile = context.getDir("libs", Context.MODE_PRIVATE);
		String libPath = mFile.getPath();

		String loadPath = libPath +"/"+ bName;
		strTemp = loadPath;
		if(!copyFile(absolutePath,loadPath,true)){
			strTemp = "";
		}
		return strTemp;
	}

	/**
	 * Only acts when affixType is "1". It uploads the file to the "SERVER_UNDTS" service
	 * (handshake, notice, size request, then file with checksum). After a zero result code, it
	 * returns the files found in the flash zip directory; otherwise the input path comes back
	 * unchanged.
	 */
	private String dealDTSFile(Handler mainHandler, String fullLoadPath) throws IOException {
		if("1".equals(affixType)){//dts
			DiagnosisClient client = new DiagnosisClient(mainHandler, "SERVER_UNDTS", "");
			if(client.connectToServer()) {
				client.openConnection();
				if(client.sendHandshake() == 0) {
					//发送通知文字
					client.sendNotice(R.string.dts_upload_file) ;
					//读取文件
					File file =new File(fullLoadPath);
					long length = file.length();
					LogUtil.debug("zsDD", "length --> " + length);
					//发送请求（包含文件大小）
					client.sendRequest((int) length) ;
					//读取服务器响应结果
					if(client.readResultCode() == 0){
					LogUtil.debug("zsDD", "srcCode --> " + client.sendFileWithChecksum(length, fullLoadPath));
					// The path is only replaced when the flash zip directory can be listed; an
					// empty listing still replaces it, with "".
					File file1 = new File(DiagnosticStorage.getFlashZipDir());
						if(file1.listFiles() !=null) {
							fullLoadPath = findFiles(DiagnosticStorage.getFlashZipDir());
						}
					}
					//关闭连接
					client.closeConnection();
				} else {
					client.sendDialogMessage(mainHandler, R.string.link_service_fail, R.string.btn_sure);
					//关闭连接
					client.closeConnection();
				}
			} else {
				//发送连接失败信息
				client.sendDialogMessage(mainHandler, R.string.link_service_fail, R.string.btn_sure);
				//关闭连接
				client.closeConnection();
			}
		}
		return fullLoadPath;
	}

	/**
	 * Instance state shared by every unzipFile call; it is reset to "" at the start of each call.
	 */
	private String unzipResult = "";
	/**
	 * 文件解压缩
	 * @param fileDir 需要解压缩的文件
	 */
	private  String unzipFile(String fileDir){
		// Clears the flash zip directory, unpacks the archive into it and returns findFiles of
		// that directory; if unzipping throws, the result stays "".
		unzipResult = "";
		File file = new File(DiagnosticStorage.getFlashZipDir());
		if(file.exists()){
			FileUtil.deleteDirectoryContents(DiagnosticStorage.getFlashZipDir());
		}

		try {
			FileUtil.unzip(fileDir, DiagnosticStorage.getFlashZipDir());
			unzipResult =  findFiles( DiagnosticStorage.getFlashZipDir());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return unzipResult;
	}

	/**
	 * Walks the tree recursively and joins absolute file paths with ';'. For example, a directory
	 * holding a.bin and sub/b.bin yields "/d/a.bin;/d/sub/b.bin", in listFiles order. An empty or
	 * unlistable directory yields "", and empty subdirectory results are not added.
	 */
	private String findFiles(String fullFileName)  //当前路径下所有文件的绝对路径
	{
		File file=new File(fullFileName);
		File []files=file.listFiles();

		String strResult = "";
		if (files != null) {
			for (File file2 : files) {
				if(file2.isDirectory()) {//判断是文件还是文件夹
					String subResult = findFiles(file2.getAbsolutePath());//获取文件绝对路径
					if (!subResult.isEmpty()) {
						strResult += subResult + ";";
					}
				}else {
					// Above API 23, any path containing ".so" is copied into the private libs
					// directory and the copy's path is used instead; a failed copy adds an empty
					// segment.
					if (Build.VERSION.SDK_INT > 23 && file2.getAbsolutePath().contains(".so")) {
						String strLoadPath = loadLibrary(AppUtils.getContext(), file2.getAbsolutePath());
						LogUtil.error("ww", "strTemp=" + strLoadPath);
						strResult += strLoadPath + ";";
					} else {
						strResult += file2.getAbsolutePath() + ";";
					}
				}
			}

			// Every entry adds a trailing ';', so only the last one is trimmed here.
			if(strResult.endsWith(";")){//去掉最后一个;
				strResult = strResult.substring(0, strResult.length()-1);
			}
		}
		return strResult;
	}

	/**
	 * Returns 0 after a completed call, or -1 when the packed parameters would not fit in the 25
	 * KB input buffer.
	 */
	public int processNew(Handler mainHandler, ReturnDataQueue datas) throws IOException {
		// Decides whether positions 23 and 24 send real identifiers or the "0xFF" placeholder.
		boolean isSuperSci = BootChecker.isBootCompatible(DiagnosticStorage.vdiBean);
		// This flag is cleared again whenever this method returns rather than throws.
		DiagnosticStorage.isAutoUpdating = true;
		// Stops the idle thread and the running native protocol, then waits in 5 ms steps until
		// the idle thread has actually stopped, so it is not running when callInterface is called
		// below.
		DataService.getIdleThread().stopRun();
		this.callStopCallProtocol();
		LogUtil.error("pingpingping","stopcallprotool  and  stop run");
		while (DataService.getIdleThread().isRunning()) {
			try {
				Thread.sleep(5L);
				LogUtil.error("pingpingping","sleep 5");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		int position = 0;
		
		// Buffer layout: a 4-byte little-endian parameter count, then per parameter a 4-byte
		// little-endian length followed by the value bytes and a trailing zero byte.
		byte[] inputData = new byte[25 * 1024];
		
		ByteArray outputData = new ByteArray();

		int nAc = 0;
		int nPos = 4;
		nAc = listParam.size();

		// Example: two parameters give the header bytes 02 00 00 00.
		inputData[0] = (byte) (nAc & 0xFF);
		inputData[1] = (byte) ((nAc & 0xFF00) >> 8); 
		inputData[2] = (byte) ((nAc & 0xFF0000) >> 16); 
		inputData[3] = (byte) (((nAc & 0xFF000000) & 0xFFFFFFFF) >> 24);
		
		
		
		String strTemp = "";	//record result of get param info

		boolean isDataStream = false;

		// The real bound is listParam.size(), checked inside; nAc is advanced only after a
		// parameter is packed.
		for (nAc = 0;nAc < inputData.length; ){
			
			if (nAc >= listParam.size()){
				break;
			}

			// Reset per parameter, so a position code with no branch below is sent as an empty
			// string.
			strTemp = "";
			
			position = listParam.get(nAc).getPosition();
			
			// Takes the data-stream selection from the UI queue. Entries that do not match are set
			// aside and re-queued at the tail; the matching entry is consumed. If the queue runs
			// dry first, the value stays "".
			if (position == 2){//get data stream data
				
				LogUtil.info("CallProtocol", "Get:" + String.valueOf(datas.size()));
				UIReturnData uird = datas.poll();
				
				List<UIReturnData> pTDE = new ArrayList<UIReturnData>();
				
				while (uird != null){
					LogUtil.info("CallProtocol", "GetSuccess");
					// Judging the data is available or not
					if (uird.getType() == position && uird.getLabel().equals(listParam.get(nAc).getType()) && "data_stream_id".equals(listParam.get(nAc).getType())){

						// For a "data_stream_id" reply, the header is the hex length of the count
						// string followed by that string. For three items, sizeHex is "0x0003" (6
						// characters), giving "00060x0003".
						int len = uird.getVectorValue().size();
												
						//数据项id
						StringBuffer strsb = new StringBuffer();
						//数据项
						StringBuffer strsbPramas = new StringBuffer();
						
						String sizeHex = String.format("0x%04X", len);
						//长度
						int sizeHexLength = sizeHex.length();
						
						strsb.append(String.format("%04X", sizeHexLength));
						strsb.append(sizeHex);
						
						List temps = uird.getVectorValue();
						
						// Each item is written as its length in 4 hex digits, the item, then its
						// encoded form from XmlModelRegistry; e.g. item "ab" starts "0002ab".
						for (int i=0; i<len; i++){
							int itemLength = ((String) temps.get(i)).length();//数据项长度
							
							strsbPramas.append(String.format("%04X", itemLength));
							strsbPramas.append(((String) temps.get(i)).toString());
							strsbPramas.append(XmlModelRegistry.encodeStreamParam(((String) temps.get(i)).toString()));
						}
						strTemp += strsb.toString() + strsbPramas.toString();
						
						// Marks the call as a data-stream call, which later skips both the remote
						// result queue and the remote request message.
						isDataStream = true;
						LogUtil.info("CallProtocol Param", strTemp);
						break;
						
					} else if (uird.getType() == position && uird.getLabel().equalsIgnoreCase(listParam.get(nAc).getType())){
						// Any other reply whose label matches the entry type, ignoring case, is
						// sent as its values concatenated with no separator.
						int len = uird.getVectorValue().size();
						
						List temps = uird.getVectorValue();

						for (int i=0; i<len; i++){
							strTemp += ((String) temps.get(i)).toString();
						}
						break;
					}
					
					
					pTDE.add(uird);
					uird  = datas.poll();
				}

				if(pTDE.size() > 0){
					for(int m=0;m<pTDE.size();m++){
						datas.add(pTDE.get(m));
					}
				}
			}else if (position == 18){
				String pvi = listParam.get(nAc).getType();
				EcuProfile ep = DiagnosticStorage.currentXmlDocument;
				if (ep != null && ep.getVciParams().containsKey(pvi)){
					VciParam vp = ep.getVciParams().get(pvi);
					try {
						PinVoBean pvb = new PinVoBean();
						pvb.setXieyiInt(AppUtils.parseIntAuto(vp.getCommunicationType()));
						pvb.setXieyi(vp.getCommunicationType());
						pvb.setBotelv(vp.getEcuBaudRate());

						// While recording, the "Replaced" pin values are used; otherwise the plain
						// ones are.
						if(DiagnosticStorage.isRecording){
							// 录像 取9NO 13YES
							if("13".equals(vp.getSendPinReplaced())){//YES
								pvb.setSendPin("9");//NO
							}else if("9".equals(vp.getSendPinReplaced())) {
								pvb.setSendPin("13");//YES
							}else{
								pvb.setSendPin(vp.getSendPinReplaced());
							}

							if("13".equals(vp.getReceivePinReplaced())){
								pvb.setReceive("9");
							}else if("9".equals(vp.getReceivePinReplaced())) {
								pvb.setReceive("13");
							}else{
								pvb.setReceive(vp.getReceivePinReplaced());
							}
							// Obdii is one pin when send and receive match, else "receive,send";
							// e.g. receive "9" and send "13" give "9,13".
							if(pvb.getReceive().equals(pvb.getSendPin())){
								pvb.setObdii(pvb.getReceive());
							}else{
								pvb.setObdii(pvb.getReceive() + "," + pvb.getSendPin());
							}
						}else{
							// 正常运行 取9NO 13YES
							if("13".equals(vp.getSendPin())){//YES
								pvb.setSendPin("9");//NO
							}else if("9".equals(vp.getSendPin())) {
								pvb.setSendPin("13");//YES
							}else{
								pvb.setSendPin(vp.getSendPin());
							}

							if("13".equals(vp.getReceivePin())){
								pvb.setReceive("9");
							}else if("9".equals(vp.getReceivePin())) {
								pvb.setReceive("13");
							}else{
								pvb.setReceive(vp.getReceivePin());
							}
							if(pvb.getReceive().equals(pvb.getSendPin())){
								pvb.setObdii(pvb.getReceive());
							}else{
								pvb.setObdii(pvb.getReceive() + "," + pvb.getSendPin());
							}
						}
						DiagnosticStorage.pinVoList.add(pvb);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				strTemp = listParam.get(nAc).getType();
				LogUtil.info("ww3", "PT_VCI_PARAM_ID=" + strTemp);
			}else if (position == 23){
				//system ID
				if (isSuperSci) {
					// Positions 23 and 24 send "0xFF" unless the boot check passed, but a running
					// data stream always forces the real project name or part number.
					strTemp = DiagnosticStorage.currentProjectName;
				}else {
					strTemp = "0xFF";
				}
				if(DiagnosticStorage.isDataStreamRunning) {
					strTemp = DiagnosticStorage.currentProjectName;
				}
				LogUtil.debug("zsPin", "strTemp1 " + strTemp);
			}else if (position == 24){
				// pin id
				if (isSuperSci) {
					strTemp = DiagnosticStorage.currentPartNumber;
				}else {
					strTemp = "0xFF";
				}
				if(DiagnosticStorage.isDataStreamRunning) {
					strTemp = DiagnosticStorage.currentPartNumber;
				}
				LogUtil.debug("zsPin", "strTemp2 " + strTemp);
				LogUtil.info("CanDisturbAnalyses", "strTemp=" + strTemp);
			} else if (position == 25){
				// product id
				strTemp = DiagnosticStorage.currentProductName;

			} else if (position == 26){
				// car model id
				strTemp = DiagnosticStorage.currentModelName;
			} else if (position == 27){
				//car year when it is production
				strTemp = "001000000";
			} else if (position == 29){
				// license code
				strTemp = DiagnosticStorage.currentUserCode;
				LogUtil.warn("ww", "decrypt_result=" + strTemp);
			} else if (position == 31){
				// set file path for xml save
				String xmlPath = DiagnosticStorage.getDongLiyhDir() + "save.xml";
				// Writes the current XML menu to save.xml in the DongLiyh directory and sends that
				// path as the value.
				XmlConfigIo.saveConfig(DiagnosticStorage.currentXmlMenu, xmlPath);
				JsonUtil.toJson(XmlConfigIo.parseConfig(xmlPath));
				//file path for xml path
				strTemp = xmlPath;
				LogUtil.warn("ww", "get_pofile_from_ui=" + strTemp);
			} else if (position == 3){
				
				strTemp = listParam.get(nAc).getType();
			} else if (position == 4){
				
				// Position 4 asks the UI for input through message what 5, carrying the entry name
				// as label and its type as the only value; the reply is collected from the queue
				// below.
				UIShowData uic = new UIShowData();
				List<String> li = new ArrayList<String>();
				
				uic.setType(position);
				uic.setLabel(listParam.get(nAc).getName());
				li.add(listParam.get(nAc).getType());
				uic.setVectorValue(li);
				
				Message msg = Message.obtain();
				msg.what = 5;
				msg.obj = uic;
				mainHandler.sendMessage(msg);
				
				List<UIReturnData> tmpt = new ArrayList<UIReturnData>();
				
				int s = 0;
				// The queue is polled at most 100 times, each poll waiting a short while. If no reply
				// of this type arrives in that window, the parameter is sent as "". Other replies
				// taken off meanwhile are put back at the tail.
				while (s < 100){
					
					UIReturnData uird = datas.poll();
					if (uird != null){
						if (uird.getType() == position){//confirm
							
							int len = uird.getVectorValue().size();
							
							String temp = "";

							for (int i=0; i<len; i++){
								temp += uird.getVectorValue().get(i).toString();
								int str = uird.getVectorValue().get(i).length();
							}
							strTemp = temp;
							break;
						}else{
							tmpt.add(uird);
						}
					}
					s++;
				}
				// For that one vehicle type, a reply naming a .dts file is sent through
				// dealDTSFile, which may replace it with the unpacked file list.
				if("YDS-C90-Android".equals(DiagnosticStorage.currentVehicleType)) {
					if (strTemp.endsWith(".dts")) {
						String dtsPath = dealDTSFile(mainHandler, strTemp);
						strTemp = dtsPath;
						LogUtil.debug("zsDD", "dtsPath " + strTemp);
					}
				}
				// Replies of other types taken off during the wait are put back at the tail, in
				// the order they were taken.
				if(tmpt.size() > 0){
					for(int j=0;j<tmpt.size();j++){
						datas.add(tmpt.get(j));
					}
				}

			}else if(position == 19){

				// Position 19 uses the same request and 100-poll wait as position 4. The
				// concatenated reply is passed to ZipUtils.unzipFirstFile, whose result becomes
				// the value, so an empty reply still goes through that call.
				UIShowData uic = new UIShowData();
				List<String> li = new ArrayList<String>();

				uic.setType(position);
				uic.setLabel(listParam.get(nAc).getName());
				li.add(listParam.get(nAc).getType());
				uic.setVectorValue(li);

				Message msg = Message.obtain();
				msg.what = 5;
				msg.obj = uic;
				mainHandler.sendMessage(msg);

				List<UIReturnData> tmpt = new ArrayList<UIReturnData>();

				String temp = "";
				int s = 0;
				while (s < 100){

					UIReturnData uird = datas.poll();
					if (uird != null){
						if (uird.getType() == position){//confirm

							int len = uird.getVectorValue().size();

							for (int i=0; i<len; i++){
								String strLibrary = uird.getVectorValue().get(i).toString();
								int str = strLibrary.length();

								temp += strLibrary ;
							}
							break;
						}else{
							tmpt.add(uird);
						}
					}
					s++;
				}
				strTemp = ZipUtils.unzipFirstFile(temp);

				if(tmpt.size() > 0){
					for(int j=0;j<tmpt.size();j++){
						datas.add(tmpt.get(j));
					}
				}

			}else if(position == 28){
				// Position 28 uses the same request and wait, but unzips each returned archive
				// path in turn. Each unzipFile call clears the flash zip directory first, so only
				// the last archive's files remain on disk, while all path lists are concatenated
				// with no separator between archives.
				UIShowData uic = new UIShowData();
				List<String> li = new ArrayList<String>();

				uic.setType(position);
				uic.setLabel(listParam.get(nAc).getName());
				li.add(listParam.get(nAc).getType());
				uic.setVectorValue(li);

				Message msg = Message.obtain();
				msg.what = 5;
				msg.obj = uic;
				mainHandler.sendMessage(msg);

				List<UIReturnData> tmpt = new ArrayList<UIReturnData>();
				int s = 0;
				while (s < 100){
					UIReturnData uird = datas.poll();
					if (uird != null){
						if (uird.getType() == position){//confirm

							int len = uird.getVectorValue().size();
							String temp = "";

							for (int i=0; i<len; i++){
								String filePath = uird.getVectorValue().get(i);
								String unZipName = unzipFile(filePath);
								temp +=  unZipName;
							}
							strTemp = temp;
							break;
						}else{
							tmpt.add(uird);
						}
					}
					s++;
				}

				if(tmpt.size() > 0){
					for(int j=0;j<tmpt.size();j++){
						datas.add(tmpt.get(j));
					}
				}

			} else if (position == 5){
				
				strTemp = listParam.get(nAc).getType();
				
			}else if (position == 6 || position == 7|| position == 8){
				// Positions 3, 5, 6, 7 and 8 send the entry's type string unchanged.
				strTemp = listParam.get(nAc).getType();
			}else if (position == 10){
				
				// Positions 10 and 33 prefix the type with the base or diagnostics directory,
				// store the result as currentSystemName and create that directory if it is
				// missing.
				strTemp = listParam.get(nAc).getType();
				strTemp = DiagnosticStorage.getBaseDir() + strTemp;
				LogUtil.error("ww", "Ecu_system_path=" + strTemp);
				DiagnosticStorage.currentSystemName = strTemp;
				File saveXmlFile = new File(strTemp);
				if (!saveXmlFile.exists()) {
					saveXmlFile.mkdirs();
				}
			} else if (position == 33){

				strTemp = listParam.get(nAc).getType();
				strTemp = DiagnosticStorage.diagnosticsDirPath + strTemp;
				LogUtil.error("ww", "Ecu_system_path=" + strTemp);
				DiagnosticStorage.currentSystemName = strTemp;
				File saveXmlFile = new File(strTemp);
				if (!saveXmlFile.exists()) {
					saveXmlFile.mkdirs();
				}

			} else if (position == 34){

                // Sends the current menu item name.
                strTemp = DiagnosticStorage.currentMenuItemName;
                LogUtil.error("ww", "PT_SYSTEM_PATH=" + strTemp);
            }else if (position == 12){
				
				// Connection mode: "2" for Bluetooth or a running data stream, "1" for USB, "0"
				// otherwise; Bluetooth is checked first, so it wins when both flags are set.
				if(BaseApplication.isBluetoothConn || DiagnosticStorage.isDataStreamRunning){
					strTemp = "2";
				}else{
					if (BaseApplication.isUsbConn){
						strTemp = "1";
					}else {
						strTemp = "0";
					}
				}
			}else if (position == 22){
				
				// Position 22 asks the UI through message what 28 instead of 5, then collects the
				// reply with the same 100-poll wait and concatenation.
				UIShowData uic = new UIShowData();
				List<String> li = new ArrayList<String>();
				
				uic.setType(position);
				uic.setLabel(listParam.get(nAc).getName());
				li.add(listParam.get(nAc).getType());
				uic.setVectorValue(li);
				
				Message msg = Message.obtain();
				msg.what = 28;
				msg.obj = uic;
				mainHandler.sendMessage(msg);
				
				List<UIReturnData> tmpt = new ArrayList<UIReturnData>();
				
				int s = 0;
				while (s < 100){
					
					UIReturnData uird = datas.poll();
					if (uird != null){
						if (uird.getType() == position){//file path
							
							int len = uird.getVectorValue().size();
							
							String temp = "";
							
							for (int i=0; i<len; i++){
								temp +=  uird.getVectorValue().get(i).toString();
							}
							strTemp = temp;
							break;
						}else{
							tmpt.add(uird);
						}
					}
					s++;
				}
				
				if(tmpt.size() > 0){
					for(int j=0;j<tmpt.size();j++){
						datas.add(tmpt.get(j));
					}
				}				
			} else if (position == 30){
				// The flag and comData are reset before the request so that values from an earlier
				// call are not reused.
				isWaitData = true;
				comData = "";
                // With an empty brand, no request is made and the value is "".
                if (!"".equals(DiagnosticStorage.currentBrand)) {
                    getElecControls();
                    // The wait ends only when one of the HTTP callbacks in getElecControls clears
                    // isWaitData.
                    do {
                        LogUtil.debug("zsDD", "waiting data");
                        try {
                            Thread.sleep(5L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (isWaitData);
                    LogUtil.debug("zsDD", DiagnosticStorage.currentBrand + "strTemp 00 --> " + comData);
                }
                strTemp = comData;
				LogUtil.debug("zsDD", DiagnosticStorage.currentBrand + "strTemp --> " + comData);
            }

			// Guards against null storage fields so getBytes below cannot fail.
			if (strTemp == null){
				strTemp = "";
			}
			LogUtil.error("ww", "ParamType=" + position);
			LogUtil.error("ww", "strTemp=" + strTemp);
			// getBytes uses the platform default charset, so the length counts bytes, not
			// characters.
			byte[] data = strTemp.getBytes();
			int nb = 0;
			//add a byte for each parameter
			nb = data.length + 1;//length of parameter
			//4 byte for record item
			if (nPos + 3 + nb + 1 >= inputData.length){
				// When the record would not fit, the idle thread is restarted and the flag cleared
				// before returning -1, so the state set at entry is restored.
				DataService.getIdleThread().startRun();
				DiagnosticStorage.isAutoUpdating = false;
				return -1;
			}
			
			// Example: value "abc" gives nb = 4 and writes 04 00 00 00 'a' 'b' 'c' 00, advancing
			// nPos by 8.
			inputData[nPos] = (byte) (nb & 0xFF);
			inputData[nPos + 1] = (byte) ((nb & 0xFF00) >> 8); 
			inputData[nPos + 2] = (byte) ((nb & 0xFF0000) >> 16); 
			inputData[nPos + 3] = (byte) (((nb & 0xFF000000) & 0xFFFFFFFF) >> 24);
			
			byte[] temData = new byte[nb];
			
			System.arraycopy(data, 0, temData, 0, nb - 1);
			temData[nb - 1] = 0;
			
			System.arraycopy(temData, 0, inputData, nPos + 4, nb);			
			nPos += nb + 4;
			nAc++;

		} //end for
			
		if (DiagnosticStorage.isSessionStarted) {
			DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.FUNCMSG, strFunction));
		}
		LogUtil.error("ww3","strFunction=" + strFunction);
		// Under remote control, the native library is not called, so outputData stays empty.
		if(!RemoteMessage.isControl()){
			ProtocolJNI.callInterface(strFunction, inputData, outputData);
		}
		if ("quit_system".equals(strFunction)){
			Message msg = Message.obtain();
			msg.what = 300;
			mainHandler.sendMessage(msg);
			LogUtil.info("zhangsan","执行退出函数");
		}
		LogUtil.info("CallProtocol", "outputData");
		

		// ProtocolData is built from the native output locally, or parsed from JSON taken off
		// remoteControlDataQueue when remote control, auto-language and a non-data-stream call all
		// apply; in other remote cases pPD stays null.
		byte[] data = outputData.getByteArray();
		ProtocolData pPD = null;
		try {
			LogUtil.error("lisi11111","111");
			if(RemoteMessage.isControl()) {
				LogUtil.error("lisi11111","222");
				if(DiagnosticStorage.isAutoLanguage && !isDataStream) {
					LogUtil.debug("zl", "callprotocol step before msg:11");
					String msg = remoteControlDataQueue.get();
					LogUtil.debug("zl", "callprotocol step after msg:11" + "queue size:" + remoteControlDataQueue.getSize());
					pPD = JsonUtil.fromJson(msg, ProtocolData.class);
				}
			}else{
				LogUtil.error("lisi11111","333");
				pPD = new ProtocolData(data);
				LogUtil.error("lisi11111","4444");
			}
			LogUtil.error("lisi11111","RemoteMessage.isRequest()"+RemoteMessage.isRequest()+" "+DiagnosticStorage.isAutoLanguage+ "---!isDataStream:"+!isDataStream);
			// The side that issues requests forwards its result as JSON, under the same
			// auto-language and non-data-stream conditions that the controlled side uses to read
			// it.
			if(RemoteMessage.isRequest() && DiagnosticStorage.isAutoLanguage && !isDataStream) {
				LogUtil.error("lisi11111","send output data");
				RemoteMessage message = new RemoteMessage(RemoteConstant.REQUEST_CALL_PROTOCOL_STEP);
				message.setArg1(JsonUtil.toJson(pPD));
				message.sendMsg();
			}
			// Later steps can read this result from DataCache under the step label.
			DataCache.getInstance().put(strLabel, pPD);
			if (DiagnosticStorage.isSessionStarted) {
				DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.RESULTMEG, pPD.isSucess()?"success":"fail"));
			}
			// Message what 11 hands the result to the UI, with type 0 and the step label.
			UIShowData uc = new UIShowData();
			uc.setLabel(strLabel);
			uc.setType(0);
			uc.setObjProtocolData(pPD);
			Message msg = Message.obtain();
			msg.what = 11;
			msg.obj = uc;
			mainHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			DataService.getIdleThread().startRun();
			DiagnosticStorage.isAutoUpdating = false;
			return 0;
		}
		// The idle thread is restarted and the auto-update flag is cleared here, as they also are
		// on the -1 return and in the catch above.
		DataService.getIdleThread().startRun();
		// Reached only after the message to the UI has been posted.
		LogUtil.error("pingpingping","StartRun");
		DiagnosticStorage.isAutoUpdating = false;
		return 0;
	}

	/**
	 * Written by the HTTP callback thread and read by processNew after the wait, hence volatile.
	 */
	private volatile String comData = "";

	/**
	 * Fills comData with the controls stored locally for currentBrand, then posts a request whose
	 * reply adds new ones. Both callbacks clear isWaitData, and the response callback does so even
	 * when parsing fails.
	 */
	private void getElecControls() {
		StringBuilder stringBuilder = new StringBuilder();
		ActiveSysMethodDao activeSysMethodDao = new ActiveSysMethodDao(AppUtils.getContext());
		String[] localElecControls = activeSysMethodDao.searchElecControls(DiagnosticStorage.currentBrand).toArray(new String[0]);
		String url = DiagnosticStorage.selectedMenuPath;
		String post = getRequestJson();
		if (localElecControls.length > 0) {
			for (int i = 0; i < localElecControls.length; i++) {
				stringBuilder.append(localElecControls[i]);
				stringBuilder.append(",");
			}
			// Example: local ["A","B"] leave the builder as "A,B," and comData as "A,B".
			comData = stringBuilder.substring(0, stringBuilder.lastIndexOf(","));
		}

		LogUtil.debug("zsDD", "onResponse0 --> " + comData);
		HttpUtil.post(url, post, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Call call, Exception exception) {
				isWaitData = false;
				LogUtil.debug("zsDD", "onFailure --> " + exception.toString());
			}

			@Override
			public void onResponse(String result) {
				try {
					ElecControlsResultBean electronicControl = JsonUtil.fromJson(result, ElecControlsResultBean.class);
					// Only a "YX_RP_OK" result updates the list; any other result leaves the local
					// list in comData.
					if ("YX_RP_OK".equals(electronicControl.getRESULT())) {
						String[] vins = electronicControl.getVECHILEINFO().getELECTRONICINFO();
						if (vins.length > 0) {
							for (int i = 0; i < vins.length; i++) {
								// Duplicates are found by wrapping in commas. With the builder
								// "A,B,", server ["B","C"] skips B, appends and stores C, and
								// comData becomes "A,B,C".
								if (("," + stringBuilder).indexOf("," + vins[i] + ",") == -1) {
									stringBuilder.append(vins[i]).append(",");
									activeSysMethodDao.insertElecControl(DiagnosticStorage.currentBrand, vins[i], 1);
								}
							}
							comData = stringBuilder.substring(0, stringBuilder.lastIndexOf(","));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				isWaitData = false;
				LogUtil.debug("zsDD", "onResponse1 --> " + comData);
			}
		});
	}

	/**
	 * The request body is form-style, "JSON=" followed by the serialized bean, with currentBrand
	 * sent as the VIN.
	 */
	private String getRequestJson() {
		ElecControlsQuestBean electronicControls = new ElecControlsQuestBean();
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setSERVICE("YX_SM_GET_ELECTRONIC_CONTROL_SYSTEM");
		electronicControls.setREQUESTINFO(requestInfo);
		UserInfo userInfo = new UserInfo();
		userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
		electronicControls.setUSERINFO(userInfo);
		VechileInfo vechileInfo = new VechileInfo();
		vechileInfo.setVIN(DiagnosticStorage.currentBrand);
		electronicControls.setVECHILEINFO(vechileInfo);
		String json = "JSON=" + JsonUtil.toJson(electronicControls);
		LogUtil.error("zsAI", "strJson" + json);
		return json;
	}

	public void setFunction(String function) {
		// A null name stays null; otherwise surrounding whitespace is removed.
		function = function == null ? function : function.trim();
		this.strFunction = function;
	}

	public void setParamInfo(List<ConfigEntry> list) {
		this.listParam = list;
	}

	public RemoteControlDataQueue getRemoteControlDataQueue() {
		return remoteControlDataQueue;
	}

	public void setRemoteControlDataQueue(RemoteControlDataQueue remoteControlDataQueue) {
		this.remoteControlDataQueue = remoteControlDataQueue;
	}

	/**
	 * Source of the JSON-encoded ProtocolData that processNew reads while under remote control; it
	 * must be set before such a call.
	 */
	private RemoteControlDataQueue remoteControlDataQueue;

}
