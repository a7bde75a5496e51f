/*
 * Asks the backend to start password recovery for an email address and reports the outcome through
 * an OnFindPasswordCallBack. findPsToJson builds the "JSON=" request for the service
 * YX_SM_USER_FORGOT_PASSWORD, carrying only the email. doFindPasswor posts it asynchronously,
 * parses a JSON reply into UpdataResultBean and passes it to handFindPassword for the
 * success-or-error decision. Transport failures report the network_fail text.
 */
package com.yx.uilib.engine;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.findPs.FindPsJsonBean;
import com.yx.corelib.jsonbean.updateinfo.UpdataResultBean;
import com.yx.uilib.R;
import com.yx.uilib.callback.OnFindPasswordCallBack;
import com.yx.uilib.utils.AsyncHttpUtils;
import com.yx.uilib.utils.DlgUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class FindPasswordEngine {
	 
	/**
	 * Only EMAIL is set on the user block; no user id or password travels with this request.
	 */
	private String findPsToJson(String email){
		FindPsJsonBean requestJsonInfo = new FindPsJsonBean();
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setSERVICE("YX_SM_USER_FORGOT_PASSWORD");
		requestJsonInfo.setREQUESTINFO(requestInfo);
		
		UserInfo userInfo = new UserInfo();
		userInfo.setEMAIL(email);
		requestJsonInfo.setUSERINFO(userInfo);
		
		String returnSt = "JSON=" + JsonUtil.toJson(requestJsonInfo);
		return returnSt;
	}
	
	 /**
	  * "YX_RP_OK" means success. A null bean or RESULT gives the generic communication error, and
	  * other codes are translated by CommServiceExceptionHandler. Each branch allows a null
	  * callBack.
	  */
	 private void handFindPassword(UpdataResultBean updataResultBean, OnFindPasswordCallBack callBack){
		if(updataResultBean == null || updataResultBean.getRESULT() ==null){
			if (callBack != null) {
				callBack.onFindPasswordFailure(AppUtils.getResources2().getString(R.string.Communication_error));
			}		
		}else{
			if (updataResultBean.getRESULT() !=null && updataResultBean.getRESULT().equals("YX_RP_OK")) {			
				if (callBack != null) {
					callBack.OnFindPasswordSuccess();
				}				
			}else{
				if (callBack != null) {
					callBack.onFindPasswordFailure(CommServiceExceptionHandler.handerServiceException(updataResultBean.getRESULT()));
				}		
			}
		}
	} 
	 
	 
	/**
	 * 忘记密码
	 * @param email
	 * @param callback
	 */
	public void doFindPasswor(String email , final OnFindPasswordCallBack callback ){
		String jsonUserInfo = findPsToJson(email);
		AsyncHttpUtils.executeAsyncHttpClient(jsonUserInfo, new JsonHttpResponseHandler(){
	    	@Override
	    	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	    		// Closes the dialog before parsing, so it is dismissed even if the reply turns out
	    		// to be unreadable.
	    		DlgUtils.disMissDlg();
	    		UpdataResultBean result = null;	
	    		// A null response or a failed mapping is caught here and leaves result null, which
	    		// is then reported as a communication error.
	    		try {
	    			result = JsonUtil.fromJson(response.toString(), UpdataResultBean.class);
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}		
	    		handFindPassword(result, callback);
	    	}
	    			    	
	    	// Handles an HTTP failure whose body parsed as JSON.
	    	@Override
	    	public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, JSONObject errorResponse) {
	    		if (callback != null) {
	    			callback.onFindPasswordFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
				}
	    	}
	    			    	
	    			    	
			// Handles an HTTP failure with a non-JSON or empty body, reporting the same network
			// text.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
				if (callback != null) {
					callback.onFindPasswordFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
				}
	    			    	
			}
		});
	}
}
