/*
 * Sends a change-password request for one user to the backend and reports the outcome through an
 * OnEditPasswordCallBack. editPassword builds a body naming the service YX_SM_USER_MODIFY_PASSWORD
 * with the user id and both passwords, then posts it asynchronously. A JSON reply is parsed into
 * UpdataResultBean and handed to handlerChangePs, which chooses between success and a mapped error
 * message. Transport failures skip parsing and report the network_fail text.
 */
package com.yx.uilib.engine;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.updatePw.UpdatePsJsonBean;
import com.yx.corelib.jsonbean.updateinfo.UpdataResultBean;
import com.yx.uilib.R;
import com.yx.uilib.callback.OnEditPasswordCallBack;
import com.yx.uilib.utils.AsyncHttpUtils;
import com.yx.uilib.utils.DlgUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class EditPasswordEngine {
	 /**
	  * Only a RESULT equal to "YX_RP_OK" counts as success. A missing bean or RESULT gives the
	  * generic communication error, and any other code is translated by
	  * CommServiceExceptionHandler. Each path checks callBack for null, so a null callback is
	  * allowed and the outcome is then dropped.
	  */
	 private void handlerChangePs(UpdataResultBean updataResultBean, OnEditPasswordCallBack callBack){
		if(updataResultBean == null || updataResultBean.getRESULT() ==null){
			if (callBack != null) {
				callBack.onEidtPasswordFailure(AppUtils.getContext().getResources().getString(R.string.Communication_error));
			}		
		}else{
			if (updataResultBean.getRESULT() !=null && updataResultBean.getRESULT().equals("YX_RP_OK")) {			
				if (callBack != null) {
					callBack.OnEidtPasswordSuccess();
				}				
			}else{
				if (callBack != null) {
					callBack.onEidtPasswordFailure(CommServiceExceptionHandler.handerServiceException(updataResultBean.getRESULT()));
				}		
			}
		}
	}
	 
	 /**
		 * 修改密码
		 * @param userId
		 * @param oldPassword
		 * @param newPassword
		 * @param callback
		 */
	 public void editPassword(String userId, String oldPassword ,String newPassword, final OnEditPasswordCallBack callback ){
		    UpdatePsJsonBean body = new UpdatePsJsonBean();
		    RequestInfo requestInfo = new RequestInfo();
		    requestInfo.setSERVICE("YX_SM_USER_MODIFY_PASSWORD");
		    body.setREQUESTINFO(requestInfo);
		    
		    UserInfo userInfo = new UserInfo();
		    userInfo.setUSERID(userId);
		    userInfo.setOLDPASSWORD(oldPassword);
		    userInfo.setNEWPASSWORD(newPassword);
		    body.setUSERINFO(userInfo);
		    // The serialized bean gets a "JSON=" prefix below, the same request form every engine
		    // in this package passes to executeAsyncHttpClient.
		    String requestJsonString = JsonUtil.toJson(body);		
		   
		    AsyncHttpUtils.executeAsyncHttpClient("JSON=" + requestJsonString, new JsonHttpResponseHandler(){
		    	@Override
		    	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {	
		    		// The dialog is dismissed before parsing, so it closes even when the reply
		    		// cannot be read.
		    		DlgUtils.disMissDlg();
		    		UpdataResultBean result = null;	
		    		// A null response makes toString throw, and JsonUtil may fail on an unexpected
		    		// shape. Both are caught here and leave result null, which handlerChangePs
		    		// reports as a communication error.
		    		try {
		    			result = JsonUtil.fromJson(response.toString(), UpdataResultBean.class);
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
		    		
		    		handlerChangePs(result, callback);
		    	}
		    	
		    	// Called by the loopj handler when the HTTP request fails and the error body
		    	// parsed as JSON.
		    	@Override
		    	public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, JSONObject errorResponse) {
		    		if (callback != null) {
		    			callback.onEidtPasswordFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
					}
		    	}
		    	
				// Called when the request fails with a non-JSON or empty body. Both failure
				// overloads report the same text.
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
					if (callback != null) {
						callback.onEidtPasswordFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
					}
				}
		    });
	 }
}
