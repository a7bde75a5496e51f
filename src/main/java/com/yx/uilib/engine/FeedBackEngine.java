/*
 * Submits user feedback text and a phone number to the backend and reports the outcome through an
 * OnFeedBackCallback. getJsonRequest assembles the body by hand with org.json and takes the client
 * type and current user from the shared static fields of DiagnosticStorage. submitFeedBack posts
 * the body asynchronously and reads RESULT directly from the reply instead of through a bean.
 */
package com.yx.uilib.engine;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.uilib.R;
import com.yx.uilib.callback.OnFeedBackCallback;
import com.yx.uilib.utils.AsyncHttpUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackEngine {
	/**
	 * Builds the REQUESTINFO and FEEDBACKINFO blocks in separate try blocks. A JSONException in
	 * one group leaves that group's remaining keys out, but the request string is still returned
	 * and sent.
	 */
	private String getJsonRequest(String content ,String phone){
		JSONObject json = new JSONObject();
		JSONObject requestInfoJson = new JSONObject();
		try {
			// CLIENT is read from DiagnosticStorage at call time, so it reflects whatever vehicle
			// type is current when feedback is submitted.
			requestInfoJson.put("CLIENT", DiagnosticStorage.currentVehicleType);
			requestInfoJson.put("SERVICE", "YX_SM_FEED_BACK");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject feedbackInfo = new JSONObject();
		try {
			UserInfo userInfo = DiagnosticStorage.currentUser;
			// With no logged-in user, USERID is sent as an empty string.
			if (userInfo != null) {
				feedbackInfo.put("USERID", userInfo.getUSERID());
			}else{
				feedbackInfo.put("USERID", "");
			}			
			feedbackInfo.put("TELPHONE", phone);
			feedbackInfo.put("CONTENT", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		try {
			json.put("REQUESTINFO", requestInfoJson);
			json.put("FEEDBACKINFO", feedbackInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Prefixed with "JSON=", matching the request form the other engines use.
		return "JSON=" + json.toString();
		
	}
	
	/**
	 * 提交意见反馈
	 */
	public void submitFeedBack(String content,String phone,final OnFeedBackCallback callback){
		String str  = getJsonRequest(content, phone);
		AsyncHttpUtils.executeAsyncHttpClient(str, new JsonHttpResponseHandler(){
			// Only a RESULT of "YX_RP_OK" counts as a successful submission; any other code is
			// turned into a message by CommServiceExceptionHandler and reported as a failure.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// optString with a null fallback gives null when RESULT is absent, and a null
				// response also gives null. CommServiceExceptionHandler turns null into the
				// generic communication error.
				String result = response != null ? response.optString("RESULT", null) : null;
				if (!"YX_RP_OK".equals(result)) {
					if (callback != null) {
						callback.onFeedBackFailure(CommServiceExceptionHandler.handerServiceException(result));
					}
					return;
				}
				//返回成功
				if (callback != null) {
					callback.OnFeedBackSuccess();
				}
			}
			
	    	
	    	// Called for an HTTP failure whose body parsed as JSON.
	    	@Override
	    	public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, JSONObject errorResponse) {
	    		if (callback != null) {
	    			callback.onFeedBackFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
				}
	    	}	    	
	    	
			// Called for an HTTP failure with a non-JSON or empty body.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
				if (callback != null) {
					callback.onFeedBackFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
				}

			}
		});
	}
}
