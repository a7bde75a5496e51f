/*
 * Runs a two-step password reset by phone. getMessageCode asks the server to send an SMS
 * verification code to a phone number, and getResetPd then sends that code, the new password and
 * the phone. Both post a "JSON=" form body through AsyncHttpUtils. Either network-failure overload
 * reports the network_fail string. A JSON success reply is parsed into a result bean and passed to
 * handlerMsgCode or handlerResetPD, which turn YX_RP_OK into the success callback, other codes
 * into a message from CommServiceExceptionHandler, and a missing bean or RESULT into
 * Communication_error. The class keeps no fields, so one instance can serve overlapping calls.
 */
package com.yx.uilib.engine;

import android.content.res.Resources;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.ResetPassword.ResetPD;
import com.yx.corelib.jsonbean.ResetPassword.ResetPDResultBean;
import com.yx.corelib.jsonbean.ResetPassword.ResetPDjsonBean;
import com.yx.corelib.jsonbean.msgcode.MsgCodeJsonBean;
import com.yx.corelib.jsonbean.msgcode.MsgCodeResultBean;
import com.yx.corelib.jsonbean.msgcode.SmsInfo;
import com.yx.uilib.R;
import com.yx.uilib.callback.OnGetMsgCallBack;
import com.yx.uilib.callback.OnResetPdCallBack;
import com.yx.uilib.utils.AsyncHttpUtils;
import com.yx.uilib.utils.DlgUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ResetPDEngine {

	/*
	 * 获取验证码
	 */
	public void getMessageCode(String data,final OnGetMsgCallBack callback) {
		MsgCodeJsonBean jsonBean=new MsgCodeJsonBean();
		RequestInfo requestinfo =new RequestInfo();
	
		requestinfo.setSERVICE("YX_SM_RESET_PD_GET_VERIFICATION_CODE");
		jsonBean.setREQUESTINFO(requestinfo);

		SmsInfo smsinfo=new SmsInfo();
		smsinfo.setTELPHONE(data);//手机号
		jsonBean.setSMSINFO(smsinfo);

		String jsons=JsonUtil.toJson(jsonBean);
		// The body is a form string with one field, JSON, whose value is the serialized bean.
		String value="JSON="+jsons;

		// JsonHttpResponseHandler reports a failure through the String overload when the error
		// body is not JSON and through the JSONObject overload when it is. Both are overridden so
		// that either kind reaches the caller with the same network_fail message.
		AsyncHttpUtils.executeAsyncHttpClient(value, new JsonHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable)
			{
				if (callback != null) {
					String errmsg = AppUtils.getContext().getResources().getString(R.string.network_fail);
					callback.onGetMsgFailure(errmsg);
				}
				return;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response)
			{
				// Only this success path calls DlgUtils.disMissDlg; the failure overloads here and
				// every handler in getResetPd leave any dialog as it is.
				DlgUtils.disMissDlg();
				// resultBean stays null when parsing throws, and handlerMsgCode turns that null
				// into the Communication_error message instead of crashing.
				MsgCodeResultBean resultBean = null;
				try {
					resultBean = JsonUtil.fromJson(response.toString(), MsgCodeResultBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handlerMsgCode(resultBean, callback);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse)
			{
				if (callback != null) {
					String errmsg = AppUtils.getContext().getResources().getString(R.string.network_fail);
					callback.onGetMsgFailure(errmsg);
				}
				return;
			}

		});

	}

	/*
	 * 重置密码
	 */
	public void getResetPd(String smsCode,String password,String phone,final OnResetPdCallBack callback) {
		ResetPDjsonBean jsonBean=new ResetPDjsonBean();
		RequestInfo requestinfo =new RequestInfo();

		requestinfo.setSERVICE("YX_SM_RESET_PD");
		jsonBean.setREQUESTINFO(requestinfo);

		ResetPD resetpd =new ResetPD();
		resetpd.setPASSWORD(password);//密码
		resetpd.setSMS(smsCode);//验证码
		resetpd.setTEL(phone);//手机号
		jsonBean.setRESETPD(resetpd);

		String jsons=JsonUtil.toJson(jsonBean);
		String value="JSON="+jsons;

		AsyncHttpUtils.executeAsyncHttpClient(value, new JsonHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable)
			{
				if (callback != null) {
					String errmsg = AppUtils.getContext().getResources().getString(R.string.network_fail);
					callback.onResetPdFailure(errmsg);
				}
				return;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response)
			{
				// As in getMessageCode, a parse failure leaves resultBean null, and handlerResetPD
				// then reports Communication_error.
				ResetPDResultBean resultBean = null;
				try {
					resultBean = JsonUtil.fromJson(response.toString(), ResetPDResultBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handlerResetPD(resultBean, callback);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse)
			{
				if (callback != null) {
					String errmsg = AppUtils.getContext().getResources().getString(R.string.network_fail);
					callback.onResetPdFailure(errmsg);
				}
				return;
			}

		});
	}

	/**
	 * 处理获取返回的数据
	 */
	private void handlerMsgCode(MsgCodeResultBean resultBean, OnGetMsgCallBack callback) {
		// For example, RESULT "YX_RP_OK" calls OnGetMsgSuccess, any other RESULT is passed to
		// CommServiceExceptionHandler to build the failure text, and a null bean or RESULT falls
		// to the Communication_error branch.
		if(resultBean!=null && resultBean.getRESULT()!=null) {
			if(resultBean.getRESULT().equals("YX_RP_OK")) {
				if (callback != null) {
					callback.OnGetMsgSuccess();
				}
			} else {
				//错误处理
				if (callback != null) {
					callback.onGetMsgFailure(CommServiceExceptionHandler.handerServiceException(resultBean.getRESULT()));
				}
			}
		} else {
			if(callback!=null){
				Resources res=AppUtils.getResources2();
				String errmsg=res.getString(R.string.Communication_error);
				callback.onGetMsgFailure(errmsg);
			}
		}
	}

	/**
	 * 处理重置密码返回的数据
	 */
	private void handlerResetPD(ResetPDResultBean resultBean, OnResetPdCallBack callback) {
		// Same three-way split as handlerMsgCode, only with the reset callbacks: YX_RP_OK, another
		// server code, or no usable reply.
		if(resultBean!=null && resultBean.getRESULT()!=null) {
			if(resultBean.getRESULT().equals("YX_RP_OK")) {
				if (callback != null) {
					callback.onResetPdSuccess();
				}
			} else {
				//错误处理
				if (callback != null) {
					callback.onResetPdFailure(CommServiceExceptionHandler.handerServiceException(resultBean.getRESULT()));

				}
			}
		} else {
			if(callback!=null){
				Resources res=AppUtils.getResources2();
				String errmsg=res.getString(R.string.Communication_error);
				callback.onResetPdFailure(errmsg);
			}
		}
	}
}
