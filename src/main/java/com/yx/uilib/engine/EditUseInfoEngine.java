/*
 * Sends a request to change a user's company, nickname and field, and reports the outcome through
 * an OnEditUserinfoCallBack. UserInfoToJson builds the "JSON=" request string for the service
 * YX_SM_USER_MODIFY_INFO. editUserInfo posts it asynchronously, parses a JSON reply into
 * UpdataResultBean and lets handlerUpdateResult pick between success and a mapped error message.
 * Transport failures report the network_fail text without parsing.
 */
package com.yx.uilib.engine;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.updateinfo.UpdataInfoJsonBean;
import com.yx.corelib.jsonbean.updateinfo.UpdataResultBean;
import com.yx.uilib.R;
import com.yx.uilib.callback.OnEditUserinfoCallBack;
import com.yx.uilib.utils.AsyncHttpUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class EditUseInfoEngine {
	
	/**
	 * Builds the body as a request-info block plus a user block, serializes it with JsonUtil and
	 * prefixes "JSON=". The fid argument is stored in the FIELD property.
	 */
	private String UserInfoToJson(String userID, String company, String nickname, String fid){
		UpdataInfoJsonBean requestJsonInfo = new UpdataInfoJsonBean();
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setSERVICE("YX_SM_USER_MODIFY_INFO");
		requestJsonInfo.setREQUESTINFO(requestInfo);
		
		UserInfo userInfo = new UserInfo();
		userInfo.setUSERID(userID);
		userInfo.setCOMPANY(company);
		userInfo.setNICKNAME(nickname);
		userInfo.setFIELD(fid);
		requestJsonInfo.setUSERINFO(userInfo);
		String returnSt = "JSON=" + JsonUtil.toJson(requestJsonInfo);
		return returnSt;
	}
	
	/**
	 * Success requires RESULT to equal "YX_RP_OK". A null bean or RESULT yields the generic
	 * communication error; any other code is passed to CommServiceExceptionHandler. A null
	 * callBack is tolerated on every path.
	 */
	private void handlerUpdateResult(UpdataResultBean updataResultBean, OnEditUserinfoCallBack callBack){
		if(updataResultBean == null || updataResultBean.getRESULT() ==null){
			if (callBack != null) {
				callBack.onEidtUserinfoFailure(AppUtils.getResources2().getString(R.string.Communication_error));
			}		
		}else{
			if (updataResultBean.getRESULT() !=null && updataResultBean.getRESULT().equals("YX_RP_OK")) {			
				if (callBack != null) {
					callBack.OnEidtUserinfoSuccess();
				}				
			}else{
				if (callBack != null) {
					callBack.onEidtUserinfoFailure(CommServiceExceptionHandler.handerServiceException(updataResultBean.getRESULT()));
				}		
			}
		}
	}
	
	
	
	/**
	 * 修改用户信息
	 * 
	 * @param userID
	 * @param company
	 * @param nickname
	 * @param fid
	 * @param callback
	 */
	public void editUserInfo(String userID, String company, String nickname, String fid, final OnEditUserinfoCallBack callback) {
			
		String jsonUserInfo = UserInfoToJson(userID, company, nickname, fid);
		AsyncHttpUtils.executeAsyncHttpClient(jsonUserInfo, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {	
				 UpdataResultBean result = null;
				// Exceptions from a null response or a failed mapping are caught here, so result
				// stays null and is reported as a communication error rather than crashing the
				// callback thread.
				try {
					result = JsonUtil.fromJson(response.toString(), UpdataResultBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					handlerUpdateResult(result, callback);
					
				}
	    	// Handles an HTTP failure whose error body parsed as JSON.
	    	@Override
	    	public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, JSONObject errorResponse) {
	    		if (callback != null) {
	    			callback.onEidtUserinfoFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
				}
	    	}
	    	
	    	
			// Handles an HTTP failure with a non-JSON or empty body, reporting the same text.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
				if (callback != null) {
					callback.onEidtUserinfoFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
				}

			}
		});
	}
}
