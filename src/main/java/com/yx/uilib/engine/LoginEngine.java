package com.yx.uilib.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx.corelib.db.DianoVersonDao;
import com.yx.corelib.db.MenuResinfoImpl;
import com.yx.corelib.db.UnbindInfoDaoImpl;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.db.VDIUseInfoImpl;
import com.yx.corelib.db.bean.UnBindInfo;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.DeviceInfo;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.ChatInfo;
import com.yx.corelib.jsonbean.IMInfo;
import com.yx.corelib.jsonbean.IMUserInfo;
import com.yx.corelib.jsonbean.PadInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.bindvdi.BindVDIJsonBean;
import com.yx.corelib.jsonbean.bindvdi.BindVdiResultBean;
import com.yx.corelib.jsonbean.imgetuserinfo.GetInfoJson;
import com.yx.corelib.jsonbean.login.DiagnosisInfo;
import com.yx.corelib.jsonbean.login.LoginInfo;
import com.yx.corelib.jsonbean.login.LoginJsonBean;
import com.yx.corelib.jsonbean.login.LoginResultBean;
import com.yx.corelib.jsonbean.login.MENUPATH;
import com.yx.corelib.jsonbean.login.MENURESINFOS;
import com.yx.corelib.jsonbean.login.OBDInfo;
import com.yx.corelib.jsonbean.login.OBDLoginJsonBean;
import com.yx.corelib.jsonbean.requestUserState.UserStateJsonBean;
import com.yx.corelib.jsonbean.requestUserState.UserStateResultBean;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.callback.OnLoginResultCallBack;
import com.yx.uilib.chat.chatui.db.UserDao;
import com.yx.uilib.chat.chatui.domain.User;
import com.yx.uilib.chat.inithx.HxsdkHelper;
import com.yx.uilib.push.JpushHelper;
import com.yx.uilib.utils.AsyncHttpUtils;
import com.yx.uilib.utils.CheckTimeUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields, so any instance behaves like any other. All state it reads or writes lives
 * in DiagnosticStorage, PrefsHelper preferences, the DAO-backed databases and the chat SDK
 * singletons.
 */
public class LoginEngine  {


	/**
	 * Serializes the credentials together with device details into the login body. The SERVICE
	 * name depends on DiagnosticStorage.currentVehicleType. For example, a C80 type string selects
	 * YX_SM_LOGIN_NEW. A type found in none of the lists falls back to YX_SM_LOGIN, and so does
	 * null, because equals is called on the literals and never on the field.
	 */
	private String loginInfoToJson(String name, String psw) {
		LoginJsonBean loginJsonBean = new LoginJsonBean();
		PadInfo padInfo = new PadInfo();
		LoginInfo loginInfo = new LoginInfo();
		RequestInfo requestInfo = new RequestInfo();
		String localVersionName = DeviceInfo.getModel();

		// Matches are exact and case-sensitive, so a type string differing only in letter case
		// falls through to the default YX_SM_LOGIN service.
		if ("YDS-B80-Android".equals(DiagnosticStorage.currentVehicleType)
				||"YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType)
				||"YDS-B80-EN-Android".equals(DiagnosticStorage.currentVehicleType)
				||"YDS-B80-YOULIBO-Android".equals(DiagnosticStorage.currentVehicleType)
				||"YDS-B80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)) {
			requestInfo.setSERVICE("YX_SM_BIND_PAD_LOGIN_NEW");
		} else if ("YDS-G60-MODULE-Android".equals(DiagnosticStorage.currentVehicleType)) {
			requestInfo.setSERVICE("YX_SM_PERSONAL_LOGIN");//个人登录
		} else if ("YDS-C80-Android".equals(DiagnosticStorage.currentVehicleType)
				||"YDS-C80-EN-Android".equals(DiagnosticStorage.currentVehicleType)//C80En
				||"YDS-C81-Android".equals(DiagnosticStorage.currentVehicleType)
				||"YDS-C60-Android".equals(DiagnosticStorage.currentVehicleType)
				||"YDS-C90-Android".equals(DiagnosticStorage.currentVehicleType)
				||"YDS-C90-AREA-Android".equals(DiagnosticStorage.currentVehicleType)) {
			requestInfo.setSERVICE("YX_SM_LOGIN_NEW");

		}else if("D60-XIN-FENG-Android".equals(DiagnosticStorage.currentVehicleType)//定制版APP登录
				||"D60-XIN-FENG-SX-Android".equals(DiagnosticStorage.currentVehicleType)){//定制版APP登录

			requestInfo.setSERVICE("YX_SM_LOGIN_XINFENG");//定制版登录
		}
        else if ("YDS-DOK-Android".equals(DiagnosticStorage.currentVehicleType)) {
			requestInfo.setSERVICE("YX_SM_DATA_OPTIMIZATION_LOGIN");//DOK懂你号登录
		} else {
			requestInfo.setSERVICE("YX_SM_LOGIN");//原登录
		}
		loginJsonBean.setREQUESTINFO(requestInfo);

		// PADUUID comes from getDeviceUuid in every case. PADMAC takes that same UUID for the DOK
		// type and the device id for all other types, so a DOK body carries one value in both
		// fields.
		padInfo.setPADUUID(DeviceInfo.getDeviceUuid(AppUtils.getContext()));
		//dok 需要获取序列号地址
		if("YDS-DOK-Android".equals(DiagnosticStorage.currentVehicleType)){
			padInfo.setPADMAC(DeviceInfo.getDeviceUuid(AppUtils.getContext()));//pad mac地址
		}else{
			padInfo.setPADMAC(DeviceInfo.getDeviceId(AppUtils.getContext()));//pad mac地址
		}
		padInfo.setMODEL(DeviceInfo.getManufacturer());
		padInfo.setRESOLUTION(DeviceInfo.getScreenResolution(AppUtils.getContext()));
		padInfo.setDPI(DeviceInfo.getDensity(AppUtils.getContext()));
		padInfo.setANDROIDVERSION(DeviceInfo.getSystemVersion());
		padInfo.setKERNELVERSION(DeviceInfo.getKernelVersion());
		// BLUETOOTHVERSION is filled with the device serial, and PADVERSION with the model string
		// read at the top of the method, while MODEL holds the manufacturer.
		padInfo.setBLUETOOTHVERSION(DeviceInfo.getSerial());
		padInfo.setPADVERSION(localVersionName);
		loginJsonBean.setPADINFO(padInfo);
		loginInfo.setLOGINNAME(name);
		loginInfo.setPASSWORD(psw);
		loginJsonBean.setLOGININFO(loginInfo);
		// Every request builder in this class returns this same shape: the prefix JSON= followed
		// directly by the bean's JSON text.
		String sendString = "JSON=" + JsonUtil.toJson(loginJsonBean);
		return sendString;
	}

	/**
	 * Replaces the cached login data one table at a time: each DAO is opened, cleared, refilled
	 * from the result and closed before the next one starts. The user table and both VDI tables
	 * are cleared even when the reply has nothing for them. The diagnosis-version and menu tables
	 * are touched only when the reply carries those lists, so older rows survive a reply that
	 * omits them. USERINFO must be non-null, because its TELPHONE is read near the end.
	 */
	public void handlerLoginSuccess(LoginResultBean loginResultBean) {

		UserInfo userInfo = loginResultBean.getUSERINFO();
		//用户信息
		UserInfoImpl userDao = new UserInfoImpl(AppUtils.getContext());
		userDao.deleteAllInfo();
		userDao.insert(userInfo);
		userDao.closeDB();
		//绑定的vdi
		VDIDaoImpl vdiDaoImpl = new VDIDaoImpl(AppUtils.getContext());
		vdiDaoImpl.deleteAllInfo();
		if (loginResultBean.getBINDVDIINFOS() != null) {
			vdiDaoImpl.deleteAllInfo();
			if (loginResultBean.getBINDVDIINFOS().size() > 0) {
				for(BindVDIInfo bInfo:loginResultBean.getBINDVDIINFOS()) {
					vdiDaoImpl.insert(bInfo);
				}
				// isSessionStarted is set only when at least one bound VDI arrives. An empty or
				// missing list leaves the flag at whatever value it already had.
				DiagnosticStorage.isSessionStarted = true;

			}
		}
		vdiDaoImpl.closeDB();

		//已解绑的vdi
		UnbindInfoDaoImpl dao = new UnbindInfoDaoImpl(AppUtils.getContext());
		dao.deleteAllInfo();
		LogUtil.error("cdz","登录返回解绑数据 json=" + loginResultBean.getUNBINDINGINFO());
		if (loginResultBean.getUNBINDINGINFO() != null) {
			for (UnBindInfo bInfo : loginResultBean.getUNBINDINGINFO()) {
				dao.insert(bInfo);
			}
		}
		dao.closeDB();

		//诊断版本表
		if (loginResultBean.getDIAGNOSISRESINFOS() != null) {
			//此时DB就绪，插入版本表
			DianoVersonDao dianoVersonDao = new DianoVersonDao(AppUtils.getContext());
			dianoVersonDao.deleteAllInfo();

			for (DiagnosisInfo diagIf : loginResultBean.getDIAGNOSISRESINFOS()) {

				dianoVersonDao.insert(diagIf);
			}
			dianoVersonDao.closeDB();
		}

		// Menu paths are rewritten only for a non-empty list; a null or empty list leaves the old
		// menu rows in place. Each entry's ID and PATH are copied into one MENUPATH row.
		if (loginResultBean.getMENURESINFOS() != null) {
			if(loginResultBean.getMENURESINFOS().size()>0){
			//插入菜单资源表
			MenuResinfoImpl dao2=new MenuResinfoImpl(AppUtils.getContext());
			dao2.deleteAllInfo();
			List<MENUPATH> menupathlist=new ArrayList<MENUPATH>();
			for (MENURESINFOS menuininfo : loginResultBean.getMENURESINFOS()) {
				MENUPATH path1=new MENUPATH();
				path1.setMENUID(menuininfo.getID());
				path1.setMENUPATH(menuininfo.getPATH());
				menupathlist.add(path1);
				dao2.insert(path1);
			}
			dao2.closeDB();
		}}

		// currentUser is assigned only after the tables are written. friendsListToJson,
		// getUserState and the location upload read it from here.
		DiagnosticStorage.currentUser = userInfo;
		// The user's phone number becomes the push alias for this device, so pushes are addressed
		// by phone number.
		JpushHelper.setJpushAlias(userInfo.getTELPHONE());

		DiagnosisLogger.getInstances(AppUtils.getContext()).getDiagVersion(DiagnosticStorage.diagnosisBeanMap);
	}

	/**
	 * 匹配登录数据, 处理相应逻辑.
	 */
	private void parserLoginData(final LoginResultBean result, final OnLoginResultCallBack callBack) {
		// There are three outcomes. YX_RP_OK stores the result and reports success. Any other
		// RESULT code is turned into a message by CommServiceExceptionHandler. A null bean, as
		// left by a parse failure in onSuccess, or a null RESULT, yields the generic
		// Communication_error string.
		if(result != null && result.getRESULT() != null) {
			if(result.getRESULT().equals("YX_RP_OK")) {
				handlerLoginSuccess(result);
				if(callBack != null) {
					callBack.OnLoginSuccess();
					// Both stored timestamps get the same instant. They are written only when a
					// callback was supplied, and only after OnLoginSuccess returns, so a success
					// with no callback leaves the stored times unchanged.
					String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					PrefsHelper.putUserValue(AppUtils.getContext(),PrefsHelper.permissionTimeKey,nowTime);
					PrefsHelper.putUserValue(AppUtils.getContext(),PrefsHelper.lastRunTimeKey,nowTime);
				}
			} else {

				if(callBack != null) {
					callBack.onLoginFailure(CommServiceExceptionHandler.handerServiceException(result.getRESULT()));
				}
			}
		} else {
			if(callBack != null) {
				callBack.onLoginFailure(AppUtils.getResources2().getString(R.string.Communication_error));
			}
		}
	}

	/**
	 * 发送登录信息
     */
	public  void logineServer(final String username,
								  final String password,final OnLoginResultCallBack callBack) {
		// Null credentials fail synchronously, before any request is built. Empty strings are not
		// checked here and are still sent.
		if(username == null || password == null) {
			if(callBack != null) {
				callBack.onLoginFailure("username or password is null");
			}
			return;
		}

		String sendJson = loginInfoToJson(username, password);
		LogUtil.error("cdz","登录发送数据");
		// back and callBack are the same object, so the handlers below may use either one.
		final OnLoginResultCallBack back=callBack;

		// Both onFailure overloads report the same network_fail string. To the caller, a transport
		// error looks the same as an HTTP error that carries a JSON body.
		AsyncHttpUtils.executeAsyncHttpClient(sendJson, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (back != null) {
					back.onLoginFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
				}
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				LoginResultBean loginResultBean = null;
				try {
					LogUtil.error("cdz","登录返回数据 json=" + response.toString());
					// A parse exception is swallowed and leaves loginResultBean null.
					// parserLoginData then reports a communication error instead of letting the
					// exception escape the HTTP callback.
					loginResultBean = JsonUtil.fromJson(response.toString(), LoginResultBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				parserLoginData(loginResultBean, callBack);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

				if (back != null) {
					back.onLoginFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
				}
			}

		});
	}
//OBD登录信息
	private String OBDloginInfoToJson(String sn,String addr,String key) {
		// OBD login always uses YX_SM_OBD_LOGIN. It sends serial number, email address and
		// verification code in place of a name and password, and adds no device block.
		OBDLoginJsonBean loginJsonBean = new OBDLoginJsonBean();
		OBDInfo obdInfo = new OBDInfo();
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setSERVICE("YX_SM_OBD_LOGIN");

		loginJsonBean.setREQUESTINFO(requestInfo);
		obdInfo.setSN(sn);
		obdInfo.setEMAILADDRESS(addr);
		obdInfo.setVERIFICATIONCODE(key);
		loginJsonBean.setOBDINFO(obdInfo);

		String sendString = "JSON=" + JsonUtil.toJson(loginJsonBean);
		return sendString;
	}
	//OBD登录
	public  void logineServerOBD(final Context context,String sn,String addr,String key,
								  final OnLoginResultCallBack callBack) {
		// If any of the three inputs is null, the method fails at once, reusing the
		// username/password message text.
		if(sn == null || addr == null || key == null) {

			if(callBack != null) {
				callBack.onLoginFailure("username or password is null");
			}
			return;
		}

		String sendJson = OBDloginInfoToJson(sn, addr, key);//将登录信息拼成json字符串
        LogUtil.info("cdz","sendJson111");
		final OnLoginResultCallBack back=callBack;

		// Resource strings come from the passed Context, not AppUtils. Replies go through
		// parserLoginData, so a successful OBD reply is stored exactly like a normal login.
		AsyncHttpUtils.executeAsyncHttpClient(sendJson, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if(back!=null) {
					callBack.onLoginFailure(context.getResources().getString(R.string.network_fail));
				}
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				LoginResultBean loginResultBean = null;
				try {
					loginResultBean = JsonUtil.fromJson(response.toString(), LoginResultBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				parserLoginData(loginResultBean, callBack);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				if(back!=null) {
					back.onLoginFailure(context.getResources().getString(R.string.network_fail));
				}
			}

		});
	}
	/*****************************************************huanxin*************************************************************/
	/**
	 * 发送好友列表请求
     */
	private void getFriendsNickName(final OnLoginResultCallBack callBack, List<String> usernames) {

		// Builds the request from the contact names returned by the chat SDK.
		// DiagnosticStorage.currentUser must be set, because friendsListToJson reads its USERID
		// and CHATID.
		String sendMsgJson = friendsListToJson(usernames);
		AsyncHttpClient client = new AsyncHttpClient();

 		StringEntity se = null;
		try {
			se = new StringEntity(sendMsgJson, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every failure path ends in onLoginHuanxinException, whether from transport, an HTTP
		// error or an EaseMobException. Only the success path of handlerFriendList continues
		// toward the group fetch.
		AsyncHttpUtils.executeAsyncHttpClient(sendMsgJson, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if(callBack!=null)
				{
					Log.e("huanxin","getFriendsNickName onFailure ");
					callBack.onLoginHuanxinException();

				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A null chatInfo is not rejected here; handlerFriendList turns it into a chat
				// exception.
				ChatInfo chatInfo = JsonUtil.fromJson(response.toString(), ChatInfo.class);
				try {
					handlerFriendList(chatInfo,callBack);
				} catch (EaseMobException e) {
					if(callBack!=null)
					{
						Log.e("huanxin","handlerFriendList  EMGroupManager.getInstance().getGroupsFromServer() exception e.toString()");
						callBack.onLoginHuanxinException();

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				if(callBack!=null)
				{
					Log.e("huanxin","getFriendsNickName onFailure ");
					callBack.onLoginHuanxinException();

				}
			}

		});
	}
	/**
	 * 处理好友列表请求
	 */
	private void handlerFriendList(ChatInfo chatInfo,OnLoginResultCallBack callBack) throws EaseMobException {

		// A null reply or null result code ends the chain with a chat exception before anything is
		// stored in memory or in the database.
		if (chatInfo == null || chatInfo.getRESULT()==null) {
			if(callBack!=null)
			{
				Log.e("huanxin","getFriendsNickName service back  result = null or result.getRESULT() = null error");
				callBack.onLoginHuanxinException();

			}
			return;
		}

		// On YX_RP_OK, an empty user list also counts as an exception. The pseudo-contacts below
		// are therefore written on this path only when at least one real friend came back.
		if (chatInfo.getRESULT().equals("YX_RP_OK")) {
			if(chatInfo.getUSERINFOS()==null||chatInfo.getUSERINFOS().size()<=0)
			{
				if(callBack!=null)
				{
					Log.i("huanxin","getFriendsNickName service back  result no userinfo");
					callBack.onLoginHuanxinException();

				}
				return;
			}
			List<IMUserInfo> users = chatInfo.getUSERINFOS();
			Map<String, User> userlist = new HashMap<String, User>();

			if (users != null && users.size() > 0) {
				// Map keys are CHATIDs, so when a CHATID repeats only its last entry is kept.
				// setUserHearder derives each user's index letter from the nick, or from the
				// username when the nick is empty.
				for (IMUserInfo imUserInfo : users) {
					User user = new User();
					user.setUsername(imUserInfo.getCHATID());
					user.setNick(imUserInfo.getNICKNAME());
					user.setRemark(imUserInfo.getREMAKE());
					setUserHearder(user.getUsername(), user);
					userlist.put(imUserInfo.getCHATID(), user);
				}
			}
			// 添加user"申请与通知"
			User newFriends  = new User();
			String Application_and_notify = AppUtils.getContext().getResources().getString(R.string.Application_and_notify);
			newFriends .setUsername("item_new_friends");
			newFriends .setNick(Application_and_notify);
			newFriends .setRemark(Application_and_notify);
			newFriends .setAvatar("");
			userlist.put("item_new_friends",newFriends );
			User groupUser  = new User();
			String group_chat = AppUtils.getContext().getResources().getString(R.string.group_chat);
			groupUser .setUsername("item_groups");
			groupUser .setNick(group_chat);
			groupUser.setHeader("");
			groupUser.setRemark(group_chat);
			groupUser.setAvatar("");
			userlist.put("item_groups",groupUser);
			// 存入内存
			HxsdkHelper.setContactList(userlist);
			// 存入db
			UserDao dao = new UserDao(AppUtils.getContext());
			List<User> userList = new ArrayList<User>(userlist.values());
			dao.saveContactList(userList);
			// Groups are fetched after contacts are saved.
			getGroupsFromServer(callBack);
		}
		else if(chatInfo.getRESULT().equals("YX_RP_DELETE_FRIEND_FAIL"))//失败,业务出现异常
		{
			if(callBack!=null)
			{
				Log.i("huanxin","getFriendsNickName service back  result ContantValues.RESULTCODE.YX_RP_GET_USER_INFO_FAIL");
				callBack.onLoginHuanxinException();
			}

		}else
		{
			if(callBack!=null)
			{
				Log.e("huanxin","getFriendsNickName service back  error");
				callBack.onLoginHuanxinException();

			}
		}
	}

	/**
	 * 获取好友列表JSON
     */
	private String friendsListToJson(List<String> usernames) {

		// Builds a YX_SM_IM_GET_USER_INFO_NEW request with the current user's USERID and CHATID,
		// plus one IMInfo per contact name in list order. For example, names [a, b] produce two
		// IMINFOS entries, a then b.
		GetInfoJson jsonBean = new GetInfoJson();// 总数据
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setSERVICE("YX_SM_IM_GET_USER_INFO_NEW");//获取用户信息
		jsonBean.setREQUESTINFO(requestInfo);
		//userinfo
		UserInfo userInfo = new UserInfo();
		jsonBean.setUSERINFO(userInfo);
		userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
		userInfo.setCHATID(DiagnosticStorage.currentUser.getCHATID());
		//iminfos
		List<IMInfo> imInfolist=new ArrayList<IMInfo>();
		for (String username:usernames)
		{
			IMInfo info=new IMInfo();
			info.setCHATID(username);
			imInfolist.add(info);
		}

		jsonBean.setIMINFOS(imInfolist);

		String sendJsonMsg = "JSON=" + JsonUtil.toJson(jsonBean);
		return sendJsonMsg;
	}
	/**
	 * 加载联系人列表和群组列表
     */
	private void processContactsAndGroups(final OnLoginResultCallBack callBack) throws EaseMobException {
		// 每次登陆都去获取好友username
		List<String> usernames = EMContactManager.getInstance()
				.getContactUserNames();
		EMLog.d("roster", "contacts size: " + usernames.size());
		// With no contacts, only the two pseudo-contacts are stored, the nickname request is
		// skipped, and the chain goes straight to the group fetch. Otherwise getFriendsNickName
		// looks up nicknames first, and the group fetch follows from handlerFriendList.
		if(usernames == null || usernames.size() <= 0) {
			// 把user"申请与通知"添加到好友列表里
			Map<String, User> userlist = new HashMap<String, User>();
			User newFriends  = new User();
			String Application_and_notify = AppUtils.getContext().getResources().getString(R.string.Application_and_notify);
			newFriends .setUsername("item_new_friends");
			newFriends .setNick(Application_and_notify);
			newFriends .setRemark(Application_and_notify);
			newFriends .setAvatar("");
			userlist.put("item_new_friends",newFriends );
			User groupUser  = new User();
			String group_chat = AppUtils.getContext().getResources().getString(R.string.group_chat);
			groupUser .setUsername("item_groups");
			groupUser .setNick(group_chat);
			groupUser.setHeader("");
			groupUser.setNick(group_chat);
			groupUser.setRemark(group_chat);
			groupUser.setAvatar("");
			userlist.put("item_groups",groupUser);
			// 存入内存
			HxsdkHelper.setContactList(userlist);
			// 存入db
			UserDao dao = new UserDao(AppUtils.getContext());
			List<User> userList = new ArrayList<User>(userlist.values());
			dao.saveContactList(userList);
			getGroupsFromServer(callBack);
		}
		else
		{
			getFriendsNickName(callBack,usernames);
		}


	}

	/**
	 * Fetches the groups on a worker thread, then reports OnLoginSuccess on the UI thread. An
	 * EaseMobException skips OnLoginSuccess and is reported as a chat exception instead.
	 */
	private void getGroupsFromServer(final OnLoginResultCallBack callBack) {
		// A new Thread is started on every call. This method is reached on the UI thread from
		// processContactsAndGroups, so the blocking group fetch runs off it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMGroupManager.getInstance().getGroupsFromServer();
					AppUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(callBack != null) {
								callBack.OnLoginSuccess();
							}
						}
					});
				} catch (EaseMobException e) {
					AppUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(callBack != null) {
								Log.e("huanxin","EMGroupManager.getInstance().getGroupsFromServer() exception");
								callBack.onLoginHuanxinException();
							}
						}
					});
				}
			}
		}).start();
	}
	/**
	 * Sets the contact's one-character index header. The first character of the nick is used, or
	 * of the username when the nick is empty. The item_new_friends parameter gives an empty
	 * header, and a leading digit gives #. For example, nick 3abc yields #. Any other first
	 * character is converted to pinyin and its uppercase initial kept.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}


		// This tests the parameter, not user.getUsername(). handlerFriendList passes the username
		// here.
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			try {
				user.setHeader(HanziToPinyin.getInstance()
                        .get(headerName.substring(0, 1)).get(0).target
						.substring(0, 1).toUpperCase());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The initial is lower-cased before the range test, so an uppercase letter passes and
			// is kept. A non-letter initial, such as a symbol, is replaced with #.
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
	//环信登录
	public void loginEasemob(final String username, final String password,final OnLoginResultCallBack callBack) {
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(username, password, new EMCallBack() {

			// Credentials are saved in HxsdkHelper only after the chat server accepts them.
			// Loading of groups, conversations and contacts then starts on whatever thread the SDK
			// uses for this callback.
			@Override
			public void onSuccess() {
				LogUtil.info("chatlogin", "load chat success");
				HxsdkHelper.setUserName(username);
				HxsdkHelper.setPassword(password);
				handerEasemobFriends(callBack);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			// The report is moved to the UI thread first. The error code and message are only
			// logged; the callback receives no detail.
			@Override
			public void onError(final int code, final String message) {
				AppUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(callBack!=null)
						{
							Log.e("huanxin"," EMChatManager.getInstance().login error:"+AppUtils.getContext().getResources().getString(R.string.login_faild) + "code:"+code+"message:"+message);
							callBack.onLoginHuanxinException();

						}
					}
				});
			}
		});
	}

	/**
	 * 加载好友列表
	 */
	private void handerEasemobFriends(final OnLoginResultCallBack callBack) {
		// Local groups and conversations load first, on the calling thread. Contact processing is
		// posted to the UI thread only if both loads succeed. A failure in either load reports a
		// chat exception directly from the calling thread.
		try {
			// ** 第一次登录或者之前logout后，加载所有本地群和会话
			// ** manually load all local groups and
			// conversations in case we are auto login
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			AppUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						processContactsAndGroups(callBack);
					} catch (EaseMobException e) {
						if(callBack!=null)
						{
							Log.e("huanxin","processContactsAndGroups:"+e.toString());
							callBack.onLoginHuanxinException();

						}
					}
				}
			});


		} catch (Exception e) {
            if(callBack!=null)
            {
                Log.e("huanxin","loadAllGroups or loadAllConversations :"+e.toString());
                callBack.onLoginHuanxinException();
            }
		}
	}

	/**
	 * 请求用户权限信息
	 */
	public  void getUserState(final Handler handler) {
		// With no logged-in user, no request is made. Instead, a 565 message with arg1 0 is posted
		// after 1*60*1000 = 60000 ms, one minute.
		if(DiagnosticStorage.currentUser==null)
		{
			Message message = Message.obtain();
			message.what = 565;
			message.arg1 = 0;

			handler.sendMessageDelayed(message, 1*60*1000);
			return;
		}

		// The expiry flag is computed before the network check so the offline branch can report
		// it. arg1 carries it as 1 for expired and 0 otherwise.
		boolean isOutDate = CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.LEGALTYPE);
		 int isOutDate1=isOutDate?1:0;
		LogUtil.error("cdz","isOutDate=" + isOutDate1);
		//无网络连接时: 已超时则立即通知, 否则一分钟后再请求
		if(!NetworkUtil.isNetworkAvailable(AppUtils.getContext())) {
			if(isOutDate1==1)
			{
				Message message = Message.obtain();
				message.what = 565;
				message.arg1 = isOutDate1;
				handler.sendMessage(message);
			}else
			{
				Message message = Message.obtain();
				message.what = 565;
				message.arg1 = isOutDate1;
				handler.sendMessageDelayed(message, 1*60*1000);
			}
			return;
		}
		// The request carries currentUser's USERID, and saveState writes that same id back into
		// the reply's USERINFO before storing it.
		String sendMsgJson = requsetPermissionToJson(DiagnosticStorage.currentUser.getUSERID());
		LogUtil.warn("cdz","请求权限发送数据："+sendMsgJson);
		final int isOutDateFinal1=isOutDate1;
		AsyncHttpUtils.executeAsyncHttpClient(sendMsgJson, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Message message = Message.obtain();
				message.what = 565;
				message.arg1 = isOutDateFinal1;
				//1分钟后重复请求
				handler.sendMessageDelayed(message,1*60*1000);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Both timestamps are refreshed on any successful HTTP response, before the body
				// is parsed. A reply with a non-OK RESULT therefore still updates them.
				String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				PrefsHelper.putUserValue(AppUtils.getContext(),PrefsHelper.permissionTimeKey,nowTime);
				PrefsHelper.putUserValue(AppUtils.getContext(),PrefsHelper.lastRunTimeKey,nowTime);
				UserStateResultBean bean = null;
				try {
					LogUtil.warn("cdz","请求权限返回数据："+response.toString());
					bean = JsonUtil.fromJson(response.toString(), UserStateResultBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// saveState is true only for YX_RP_OK. Success resets arg1 to 0 and waits
				// 15*60*1000 = 900000 ms. Any other outcome keeps the earlier expiry flag in arg1
				// and retries after one minute.
				boolean isSuccess = saveState(DiagnosticStorage.currentUser.getUSERID(),bean);

				//成功则15分钟后继续请求
				if(isSuccess)
				{
					Message message = Message.obtain();
					message.what = 565;
					message.arg1 = 0;
					handler.sendMessageDelayed(message,15*60*1000);
				}
				else
				{
					Message message = Message.obtain();
					message.what = 565;
					message.arg1 = isOutDateFinal1;
					//失败 则1分钟后重复请求
					handler.sendMessageDelayed(message, 1*60*1000);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				Message message = Message.obtain();
				message.what = 565;
				message.arg1 = isOutDateFinal1;
				//1分钟后重复请求
				handler.sendMessageDelayed(message, 1 * 60 * 1000);
			}

		});
	}

	/**
	 * Four of the B80 type strings select YX_SM_GET_CUSTOMER_INFO_BIND_PAD; every other type,
	 * including the plain B80 string, gets YX_SM_GET_CUSTOMER_INFO. Unlike the login body, PADMAC
	 * here is the device id for every type, DOK included.
	 */
	private String requsetPermissionToJson(String useId) {
		// 发送权限请求
		UserStateJsonBean jsonBean = new UserStateJsonBean();// 总数据
		RequestInfo requestInfo = new RequestInfo();

		if("YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType)
				|| "YDS-B80-EN-Android".equals(DiagnosticStorage.currentVehicleType)
				|| "YDS-B80-YOULIBO-Android".equals(DiagnosticStorage.currentVehicleType)
				|| "YDS-B80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType) ) {
			requestInfo.setSERVICE("YX_SM_GET_CUSTOMER_INFO_BIND_PAD");
		} else {
			requestInfo.setSERVICE("YX_SM_GET_CUSTOMER_INFO");
		}
		jsonBean.setREQUESTINFO(requestInfo);

		UserInfo userInfo = new UserInfo();
		userInfo.setUSERID(useId);

		jsonBean.setUSERINFO(userInfo);

		PadInfo padInfo = new PadInfo();
		padInfo.setPADMAC(DeviceInfo.getDeviceId(AppUtils.getContext()));
		padInfo.setPADUUID(DeviceInfo.getDeviceUuid(AppUtils.getContext()));
		jsonBean.setPADINFO(padInfo);

		String sendMsgJson = "JSON=" + JsonUtil.toJson(jsonBean);
		return sendMsgJson;
	}
	/**
	 * 保存权限请求信息
	 * @param bean
     */
	public  void updateState(UserStateResultBean bean)
	{
		// userType stays 0 unless the reply carries a STATE.
		int userType = 0;
		// The user row is updated only when USERINFO and its STATE are both present. currentUser
		// is then reloaded from the first stored row, so it reflects the new state.
		if(bean.getUSERINFO() != null &&
				bean.getUSERINFO().getSTATE() != null) {

			userType = bean.getUSERINFO().getSTATE();
			UserInfoImpl dao=new UserInfoImpl(AppUtils.getContext());
			//数据库保存客户信息
			dao.updateState(bean.getUSERINFO().getUSERID(), userType);

			// If the user table is empty, the method returns here, and the bound and unbound VDI
			// tables below are left untouched.
			if (dao.findAll() == null || dao.findAll().size() < 1) {
				dao.closeDB();
				return ;
			}
			List<UserInfo> userInfoList=dao.findAll();
			if (userInfoList!=null&&userInfoList.size() > 0) {
				DiagnosticStorage.currentUser = dao.findAll().get(0);
			}
			dao.closeDB();
		}
		//数据库保存绑定vdi
		VDIDaoImpl vdiDaoImpl=new VDIDaoImpl(AppUtils.getContext());
		// Bound VDIs are cleared and then refilled from the reply, and isSessionStarted is set
		// only when at least one arrives. Unbound VDIs below follow the same clear-then-insert
		// rule, so an empty or null list empties that table.
		vdiDaoImpl.deleteAllInfo();
		if(bean.getBINDVDIINFOS()!=null&&bean.getBINDVDIINFOS().size()>0)
		{
			vdiDaoImpl.deleteAllInfo();
				for(BindVDIInfo bInfo:bean.getBINDVDIINFOS()) {
					vdiDaoImpl.insert(bInfo);
				}
				DiagnosticStorage.isSessionStarted = true;
		}
		vdiDaoImpl.closeDB();
		//已解绑的vdi
		UnbindInfoDaoImpl dao=new UnbindInfoDaoImpl(AppUtils.getContext());
		dao.deleteAllInfo();
		if(bean.getUNBINDINGINFO()!=null&&bean.getUNBINDINGINFO().size()>0) {
			for(UnBindInfo bInfo:bean.getUNBINDINGINFO()) {

				dao.insert(bInfo);
			}
		}
		dao.closeDB();
	}
	/**
	 * Returns true only for a non-null bean whose RESULT is YX_RP_OK. In that case it first
	 * overwrites the reply's USERID with the requesting id, so updateState changes that user's
	 * row. An OK reply must carry USERINFO.
	 */
	private boolean saveState(String userId,UserStateResultBean bean) {
		boolean isSuccess = false;
		if(bean != null && bean.getRESULT() != null &&
				bean.getRESULT().equals("YX_RP_OK")
				) {
			bean.getUSERINFO().setUSERID(userId);
			updateState(bean);
			isSuccess = true;
		}

		return isSuccess;
	}
    /**
	 * 上传vdi位置
	 */
	public void sendVDILocation() {
		// This upload sends once and does not retry. It returns silently when there is no user, no
		// network or no queued rows, and both failure overloads do nothing.
		if (DiagnosticStorage.currentUser == null) {
			return;
		}

		boolean isNetWorkAvailable = NetworkUtil.isNetworkAvailable(AppUtils.getContext());
		if (!isNetWorkAvailable) {
			return;
		}

		// Rows in the VDIUseInfoImpl table are the pending location uploads. They are read here
		// only to decide whether to send; requsetVdiLoactionToJson reads them again to build the
		// body.
		VDIUseInfoImpl vdiDao=new VDIUseInfoImpl(AppUtils.getContext());

		List<BindVDIInfo> list = vdiDao.findAll();
		LogUtil.info("cdz","findAll"+list.size());
		vdiDao.closeDB();
		if (list == null || list.size() < 1) {
			return;
		}

		String sendMsgJson = requsetVdiLoactionToJson();
		LogUtil.error("cdz","上传位置信息发送数据："+sendMsgJson);

		AsyncHttpUtils.executeAsyncHttpClient(sendMsgJson, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONArray errorResponse) {

			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				LogUtil.error("cdz","上传位置返回结果："+response.toString());
				try {
					BindVdiResultBean bean = JsonUtil.fromJson(response.toString(), BindVdiResultBean.class);

					// The queued rows are deleted only after the server answers YX_RP_OK. On a
					// parse failure or any other result they stay and are sent again on the next
					// call.
					if("YX_RP_OK".equals(bean.getRESULT())) {
						VDIUseInfoImpl vdiDao=new VDIUseInfoImpl(AppUtils.getContext());
						vdiDao.deleteAllInfo();
						vdiDao.closeDB();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * The service is YX_SM_LOCATION_BY_IP_OR_GPS when AppUtils.hasLocationLimit() is true,
	 * otherwise YX_SM_LOCATION_BY_IP. The queued rows are attached as BINDINFOANDGPSINFO only when
	 * there is at least one. currentUser must be non-null, because its USERID is read.
	 */
	private String requsetVdiLoactionToJson() {
		BindVDIJsonBean jsonBean = new BindVDIJsonBean();// 总数据
		RequestInfo requestInfo = new RequestInfo();
		if(AppUtils.hasLocationLimit())
			requestInfo.setSERVICE("YX_SM_LOCATION_BY_IP_OR_GPS");
		else
			requestInfo.setSERVICE("YX_SM_LOCATION_BY_IP");
		jsonBean.setREQUESTINFO(requestInfo);
		UserInfo userInfo = new UserInfo();
		userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
		jsonBean.setUSERINFO(userInfo);

		VDIUseInfoImpl vdiDao=new VDIUseInfoImpl(AppUtils.getContext());
		List<BindVDIInfo> bindVDIInfoList=vdiDao.findAll();
		if(bindVDIInfoList.size()>0)
			jsonBean.setBINDINFOANDGPSINFO(bindVDIInfoList);
		vdiDao.closeDB();
		String sendJsonMsg = "JSON=" + JsonUtil.toJson(jsonBean);
		return sendJsonMsg;
	}

	/**
	 * Performs the same upload as sendVDILocation, but every outcome posts message 768 with arg1 0
	 * after 10*60*1000 = 600000 ms, ten minutes. That covers no user, no network, an empty queue,
	 * success and all three failure overloads, so the caller's Handler can keep the upload
	 * periodic.
	 */
	public void getVDILocation(final Handler handler) {

		if (DiagnosticStorage.currentUser == null) {
			Message message = Message.obtain();
			message.what = 768;
			message.arg1 = 0;
			handler.sendMessageDelayed(message, 10 * 60 * 1000);
			return;
		}

		boolean isNetWorkAvailable = NetworkUtil.isNetworkAvailable(AppUtils.getContext());
		if (!isNetWorkAvailable) {
			Message message = Message.obtain();
			message.what = 768;
			message.arg1 = 0;
			handler.sendMessageDelayed(message, 10 * 60 * 1000);

			return;
		}
		VDIUseInfoImpl vdiDao=new VDIUseInfoImpl(AppUtils.getContext());

		List<BindVDIInfo> list = vdiDao.findAll();

		LogUtil.info("cdz","findAll"+list.size());
		vdiDao.closeDB();
		if (list.size() < 1) {
			Message message = Message.obtain();
			message.what = 768;
			message.arg1 = 0;
			handler.sendMessageDelayed(message, 10 * 60 * 1000);

			return;

		}
		String sendMsgJson = requsetVdiLoactionToJson();
		LogUtil.error("cdz","上传位置信息发送数据："+sendMsgJson);
		AsyncHttpUtils.executeAsyncHttpClient(sendMsgJson, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Message message = Message.obtain();
				message.what = 768;
				message.arg1 = 0;
				handler.sendMessageDelayed(message, 10 * 60 * 1000);
				LogUtil.info("vdiupload","fail1111");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A parse failure or a non-OK result keeps the queued rows. The reschedule below
				// still runs because it sits outside the try.
				try {
					BindVdiResultBean bean = JsonUtil.fromJson(response.toString(), BindVdiResultBean.class);
					LogUtil.error("cdz","上传位置返回数据："+response.toString());
					if("YX_RP_OK".equals(bean.getRESULT())) {
						VDIUseInfoImpl vdiDao=new VDIUseInfoImpl(AppUtils.getContext());
						vdiDao.deleteAllInfo();
						vdiDao.closeDB();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = Message.obtain();
				message.what = 768;
				message.arg1 = 0;
				handler.sendMessageDelayed(message, 10 * 60 * 1000);
				LogUtil.info("vdiupload", "success");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				Message message = Message.obtain();
				message.what = 768;
				message.arg1 = 0;
				handler.sendMessageDelayed(message, 10 * 60 * 1000);
				LogUtil.info("vdiupload","fail2222");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Message message = Message.obtain();
				message.what = 768;
				message.arg1 = 0;
				handler.sendMessageDelayed(message, 10 * 60 * 1000);
				LogUtil.info("vdiupload","fail3333");
			}

		});
	}

	/**
	 * Returns true in two cases, checked in order. The first uses xiaoshi, the stored last-run
	 * time minus now in whole hours, which is positive only when that time lies ahead of now. For
	 * example, 13 hours ahead gives 13 and returns true. The second fires when more than 15 whole
	 * days have passed since the stored permission time; the last-run time is then reset to now.
	 * An unparsable stored time throws in parse, leaves that difference at 0, and its check does
	 * not fire.
	 */
	private boolean isBeyondLegalTime() {
		long miao = 0; //毫秒
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowTime = sdf.format(new Date());
		String lastTime = PrefsHelper.getUserValue(AppUtils.getContext(), PrefsHelper.permissionTimeKey, "");
		String lastRunTime = PrefsHelper.getUserValue(AppUtils.getContext(), PrefsHelper.lastRunTimeKey, "");
		long xiaoshi = 0; //小时
		try {
			Date date1 = sdf.parse(nowTime);

			Date date3 = sdf.parse(lastRunTime);
			miao = (date3.getTime() - date1.getTime());
			// The divisions truncate toward zero, so a difference of 12 h 59 min gives 12, which
			// is not above 12.
			xiaoshi = miao / 1000 / 60 /60;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(xiaoshi > 12){
			return true;
		}
		long leadDays = 0;
		try {
			Date date1 = sdf.parse(nowTime);

			Date date2 = sdf.parse(lastTime);

			// Integer division by 86400000 ms truncates. For example, 15 days and 23 hours gives
			// 15, which does not pass the test of more than 15.
			leadDays = (date1.getTime() - date2.getTime()) / (1000*3600*24);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.error("cdz","连网时间  leadDays=" + leadDays);
		if(leadDays > 15 ){
			//重新刷新最后使用时间
			String nowTimee = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			PrefsHelper.putUserValue(AppUtils.getContext(),PrefsHelper.lastRunTimeKey,nowTimee);
			return true;
		}
		return false;
	}
}
