/*
 * Turns a result code returned by the backend into a user-facing message taken from the app's
 * string resources. The engines in this package call it when a reply carries a RESULT other than
 * the success code, and pass its return value straight to their failure callback. The lookup is a
 * single chain of exact string comparisons in which the first equal code decides the message.
 * Anything the chain does not name falls back to a generic communication-error text, so the caller
 * always gets a message string rather than an exception for an unknown code.
 */
package com.yx.uilib.engine;

import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;

/**
 * Keeps no fields, so its static method can be called from any engine without an instance. The
 * text it produces depends only on the code passed in and on what AppUtils.getStringById returns
 * for each resource id.
 */
public class CommServiceExceptionHandler {

	/**
	 * Codes come in several families: named YX_RP_* and YX_SM_* codes, the numeric strings 2001 to
	 * 2005, 500 and 501, and one literal Chinese phrase. Matching uses String.equals, so it is
	 * exact and case sensitive. Example: "YX_RP_PASSWORD_ERROR" yields the YX_RP_PASSWORD_ERROR
	 * resource text, while "yx_rp_password_error" or " YX_RP_PASSWORD_ERROR" yields the
	 * Communication_error text. For "YX_SM_C60_NO_PAYMENT_C90PRO" no resource is read, and that
	 * literal code string itself is returned as the message.
	 */
	public static String handerServiceException(String info){
		// The generic text is fetched first and kept as the default. A null code, an empty string
		// and any code that no branch names all end with this text. This lookup runs on every
		// call, even when a later branch replaces the value.
		String message = AppUtils.getStringById(R.string.Communication_error);
		// The early return for null matters because every branch below calls info.equals, which
		// would throw a NullPointerException on a null code. FeedBackEngine can pass null here
		// when a reply has no RESULT field.
		if (info == null) {
			return message;
		}
		// Branches are tested from top to bottom, and the first code that matches decides the
		// message, so no later branch is reached for it. Each branch swaps the default for a
		// resource whose name mostly mirrors the code; numeric codes map to YX_RP_ plus the
		// number. For example, "2003" selects R.string.YX_RP_2003. A new server code therefore
		// needs both a string resource and a branch here, or it shows the generic text.
		if (info.equals("YX_RP_SERVER_PROGRAM_ERROR")){
			/** 服务器内部程序错误*/
			message= AppUtils.getStringById(R.string.YX_RP_SERVER_PROGRAM_ERROR);	
		}else if (info.equals("YX_RP_REQUEST_JSON_DATA_NO_REQUESTINFO")){		
			/**解析请求  请输入REQUESTINFO*/
			message= AppUtils.getStringById(R.string.YX_RP_REQUEST_JSON_DATA_NO_REQUESTINFO);	
		}else if (info.equals("YX_RP_POST_DATA_FORMAT_ERROR")){		
			/**Post数据格式错误*/
			message= AppUtils.getStringById(R.string.YX_RP_POST_DATA_FORMAT_ERROR);		
		}else if (info.equals("YX_RP_POST_DATA_ERROR")){		
			/**Post数据错误*/
			message= AppUtils.getStringById(R.string.YX_RP_POST_DATA_ERROR);				
		}else if (info.equals("YX_RP_ILLEGAL_CLIENT")){		
			/**非法客户端*/
			message= AppUtils.getStringById(R.string.YX_RP_ILLEGAL_CLIENT);				
		}else if (info.equals("YX_RP_SERVICE_NOT_EXIST")){		
			/**非法请求，服务不存在*/
			message= AppUtils.getStringById(R.string.YX_RP_SERVICE_NOT_EXIST);				
		}else if (info.equals("YX_RP_TELPHONE_EXIST")){		
			/** 手机号已存在*/
			message= AppUtils.getStringById(R.string.YX_RP_TELPHONE_EXIST);				
		}else if (info.equals("YX_RP_EMAIL_EXIST")){		
			/**邮箱号已存在*/
			message= AppUtils.getStringById(R.string.YX_RP_EMAIL_EXIST);				
		}else if (info.equals("YX_RP_REGISTER_INFO_NOT_EXIST")){		
			/** 注册信息不存在*/
			message= AppUtils.getStringById(R.string.YX_RP_REGISTER_INFO_NOT_EXIST);				
		}else if (info.equals("YX_RP_REGISTER_FAIL")){		
			/**注册失败*/
			message= AppUtils.getStringById(R.string.YX_RP_REGISTER_FAIL);				
		}else if (info.equals("YX_RP_VERIFICATION_CODE_ERROR")){		
			/**验证码错误*/
			message= AppUtils.getStringById(R.string.YX_RP_VERIFICATION_CODE_ERROR);				
		}else if (info.equals("YX_SM_OPTIMIZATION_CODE_IS_REGI")){		
			/**设备已注册优化代码*/
			message= AppUtils.getStringById(R.string.YX_SM_OPTIMIZATION_CODE_IS_REGI);				
		}else if (info.equals("YX_SM_OPTIMIZATION_CODE_IS_FAIL")){		
			/**设备注册优化代码失败*/
			message= AppUtils.getStringById(R.string.YX_SM_OPTIMIZATION_CODE_IS_FAIL);				
		}
		else if (info.equals("YX_RP_ILLEGAL_VDI")){		
			/**非法VDI*/
			message= AppUtils.getStringById(R.string.YX_RP_ILLEGAL_VDI);				
		}else if (info.equals("YX_RP_USER_LIMIT")){		
			/**用户被限制*/
			message= AppUtils.getStringById(R.string.YX_RP_USER_LIMIT);				
		}else if (info.equals("YX_RP_BIND_FAIL")){		
			/**绑定失败*/
			message= AppUtils.getStringById(R.string.YX_RP_BIND_FAIL);				
		}else if (info.equals("YX_RP_USER_BIND_VDI_NUMBER_LIMIT")){		
			/**用户绑定VDI数量达到上线*/
			message= AppUtils.getStringById(R.string.YX_RP_USER_BIND_VDI_NUMBER_LIMIT);				
		}else if (info.equals("YX_RP_VDI_BIND_USER_NUMBER_LIMIT")){		
			/**VDI绑定用户数量达到上限*/
			message= AppUtils.getStringById(R.string.YX_RP_VDI_BIND_USER_NUMBER_LIMIT);				
		}else if (info.equals("YX_RP_USER_HAVE_BIND_THIS_VDI")){		
			/**用户已绑定此VDI*/
			message= AppUtils.getStringById(R.string.YX_RP_USER_HAVE_BIND_THIS_VDI);				
		}else if (info.equals("YX_RP_USER_INFO_NOT_EXIST")){		
			/**用户信息不存在*/
			message= AppUtils.getStringById(R.string.YX_RP_USER_INFO_NOT_EXIST);				
		}else if (info.equals("YX_RP_BIND_INFO_NOT_EXIST")){		
			/**绑定信息不存在*/
			message= AppUtils.getStringById(R.string.YX_RP_BIND_INFO_NOT_EXIST);				
		}else if (info.equals("YX_RP_USER_ID_ERROR")){		
			/**非法用户*/
			message= AppUtils.getStringById(R.string.YX_RP_USER_ID_ERROR);	
		}else if (info.equals("YX_RP_NOT_USE_THIS_PRODUCT")){		
			/**用户不能使用此产品*/
			message= AppUtils.getStringById(R.string.YX_RP_NOT_USE_THIS_PROJECT);	
		}else if (info.equals("YX_RP_BINDING_MATSER_DEVICE")){		
			/**VIN码已绑定*/
			message= AppUtils.getStringById(R.string.YX_RP_BINDING_MATSER_DEVICE);	
		}else if (info.equals("YX_SM_C60_NO_PAYMENT")){		
			/**C60升级码未支付*/
			message= AppUtils.getStringById(R.string.YX_SM_C60_NO_PAYMENT);	
		}else if (info.equals("YX_SM_C60_NO_PAYMENT_C90PRO")){		
			/**C90PRO 需要支付方可升级*/
			message= "YX_SM_C60_NO_PAYMENT_C90PRO";	
		}
		else if (info.equals("YX_RP_LOGIN_NAME_ERROR")){		
			/**用户名错误*/
			message= AppUtils.getStringById(R.string.YX_RP_LOGIN_NAME_ERROR);	
		}else if (info.equals("YX_RP_PASSWORD_ERROR")){		
			/**密码错误*/
			message= AppUtils.getStringById(R.string.YX_RP_PASSWORD_ERROR);	
		}else if (info.equals("YX_RP_LOGIN_FAIL")){		
			/**登录错误*/
			message= AppUtils.getStringById(R.string.YX_RP_LOGIN_FAIL);	
		}else if (info.equals("YX_RP_LOGIN_INFO_NOT_EXIST")){		
			/**登录信息不存在*/
			message= AppUtils.getStringById(R.string.YX_RP_LOGIN_INFO_NOT_EXIST);	
		}else if (info.equals("YX_RP_USER_FORBIDDENED")){		
			/**用户被禁止**/
			message= AppUtils.getStringById(R.string.YX_RP_USER_FORBIDDENED);	
		}
		
		else if (info.equals("YX_RP_MODIFY_CUSTOMER_INFO_FAIL")){		
			/** 修改客户注册信息失败*/
			message= AppUtils.getStringById(R.string.YX_RP_MODIFY_CUSTOMER_INFO_FAIL);	
		}else if (info.equals("YX_RP_MODIFY_PASSWORD_ERROR")){		
			/** 修改密码错误*/
			message= AppUtils.getStringById(R.string.YX_RP_MODIFY_PASSWORD_ERROR);	
		}else if (info.equals("YX_RP_MODIFY_CUSTOMER_PASSWORD_FAIL")){		
			/** 修改用户密码失败*/
			message= AppUtils.getStringById(R.string.YX_RP_MODIFY_CUSTOMER_PASSWORD_FAIL);	
		}else if (info.equals("YX_RP_EMAIL_NOT_EXIST")){		
			/** 邮箱号不存在*/
			message= AppUtils.getStringById(R.string.YX_RP_EMAIL_NOT_EXIST);	
		}else if (info.equals("YX_RP_FORGOT_PASSWORD_FAIL")){		
			/** 忘记密码失败*/
			message= AppUtils.getStringById(R.string.YX_RP_FORGOT_PASSWORD_FAIL);	
		}else if (info.equals("YX_RP_SEARCH_USER_FAIL")){		
			/** 查找用户失败*/
			message= AppUtils.getStringById(R.string.YX_RP_SEARCH_USER_FAIL);	
		}else if (info.equals("YX_RP_IM_INFO_NOT_EXIST")){		
			/** IM信息不存在*/
			message= AppUtils.getStringById(R.string.YX_RP_IM_INFO_NOT_EXIST);	
		}else if (info.equals("YX_RP_ADD_FRIEND_FAIL")){		
			/** 添加好友失败*/
			message= AppUtils.getStringById(R.string.YX_RP_ADD_FRIEND_FAIL);	
		}else if (info.equals("YX_RP_CHAT_ID_NOT_NULL")){		
			/** 聊天ID不能为空*/
			message= AppUtils.getStringById(R.string.YX_RP_CHAT_ID_NOT_NULL);	
		}else if (info.equals("YX_RP_ILLEGAL_CHAT_ID")){		
			/** 非法聊天ID*/
			message= AppUtils.getStringById(R.string.YX_RP_ILLEGAL_CHAT_ID);	
		}else if (info.equals("YX_RP_DELETE_FRIEND_FAIL")){		
			/** 删除好友失败*/
			message= AppUtils.getStringById(R.string.YX_RP_DELETE_FRIEND_FAIL);	
		}else if (info.equals("YX_RP_DELETE_FRIEND_FAIL")){		
			/**删除好友失败*/
			message= AppUtils.getStringById(R.string.YX_RP_DELETE_FRIEND_FAIL);	
		}else if (info.equals("YX_RP_QUERY_VERSION_FAIL")){		
			/**查询版本失败*/
			message= AppUtils.getStringById(R.string.YX_RP_QUERY_VERSION_FAIL);	
		}else if (info.equals("YX_RP_UPDATE_INFO_NOT_EXIST")){		
			/**消息信息不存在*/
			message= AppUtils.getStringById(R.string.YX_RP_UPDATE_INFO_NOT_EXIST);	
		}else if (info.equals("YX_RP_DOWN_FILE_FAIL")){		
			/**下载文件失败*/
			message= AppUtils.getStringById(R.string.YX_RP_DOWN_FILE_FAIL);	
		}else if (info.equals("YX_RP_DOWN_LOAD_NOT_EXIST")){		
			/**下载文件不存在*/
			message= AppUtils.getStringById(R.string.YX_RP_DOWN_LOAD_NOT_EXIST);	
		}else if (info.equals("YX_RP_SMS_INFO_NOT_EXIST")){		
			/**短信信息不存在*/
			message= AppUtils.getStringById(R.string.YX_RP_SMS_INFO_NOT_EXIST);	
		}else if (info.equals("YX_RP_TELPHONE_EMPTY")){		
			/**接口调用失败 电话号码为空*/
			message= AppUtils.getStringById(R.string.YX_RP_TELPHONE_EMPTY);	
		}else if (info.equals("YX_RP_REQ_PARAM_ERROR")){		
			/**请求参数错误*/
			message= AppUtils.getStringById(R.string.YX_RP_REQ_PARAM_ERROR);	
		}else if (info.equals("YX_RP_TELPHONE_NOT_REGISTER")){		
			/**电话号码未注册*/
			message= AppUtils.getStringById(R.string.YX_RP_TELPHONE_NOT_REGISTER);	
		}else if (info.equals("YX_RP_RESET_PD_INFO_NOT_EXIST")){		
			/**重置密码信息不存在*/
			message= AppUtils.getStringById(R.string.YX_RP_RESET_PD_INFO_NOT_EXIST);	
		}else if (info.equals("YX_RP_RESET_PASSWD_FAIL")){		
			/**重置密码信息失败*/
			message= AppUtils.getStringById(R.string.YX_RP_RESET_PASSWD_FAIL);	
		}else if (info.equals("YX_RP_PAD_FORBIDDENED")){		
			/**设备被禁用*/
			message= AppUtils.getStringById(R.string.YX_RP_PAD_FORBIDDENED);	
		}else if (info.equals("YX_RP_NOT_BELONG_THIS_PAD")){		
			/**PAD不属于此用户*/
			message= AppUtils.getStringById(R.string.YX_RP_NOT_BELONG_THIS_PAD);	
		}else if (info.equals("YX_RP_PAD_BIND_ANOTHER_VDI")){		
			/**PAD已绑定其他VDI*/
			message= AppUtils.getStringById(R.string.YX_RP_PAD_BIND_ANOTHER_VDI);	
		}else if (info.equals("YX_RP_VDI_BIND_BY_PAD")){		
			/**VDI已被PAD绑定*/
			message= AppUtils.getStringById(R.string.YX_RP_VDI_BIND_BY_PAD);	
		}else if (info.equals("YX_RP_PAD_HAVE_BIND_THIS_VDI")){		
			/**PAD已绑定此VDI*/
			message= AppUtils.getStringById(R.string.YX_RP_PAD_HAVE_BIND_THIS_VDI);	
		}else if (info.equals("YX_RP_AGENT_INFO_ERROR")){		
			/** 代理商信息错误*/
			message= AppUtils.getStringById(R.string.YX_RP_AGENT_INFO_ERROR);	
		}else if (info.equals("YX_RP_EMAIL_INFO_ERROR")){		
			/**邮箱信息错误*/
			message= AppUtils.getStringById(R.string.YX_RP_EMAIL_INFO_ERROR);	
		}else if (info.equals("YX_RP_VERIFICATION_CODE_EMPTY")){		
			/**验证码为空*/
			message= AppUtils.getStringById(R.string.YX_RP_VERIFICATION_CODE_EMPTY);	
		}else if (info.equals("2001")){		
			/**2001 请求参数错误 */
			message= AppUtils.getStringById(R.string.YX_RP_2001);	
		}else if (info.equals("2002")){		
			/**2002 数据库操作失败*/
			message= AppUtils.getStringById(R.string.YX_RP_2002);	
		}else if (info.equals("2003")){		
			/**2003请求格式错误*/
			message= AppUtils.getStringById(R.string.YX_RP_2003);	
		}else if (info.equals("2004")){		
			/**2004 数据库中未找到*/
			message= AppUtils.getStringById(R.string.YX_RP_2004);	
		}else if (info.equals("2005")){		
			/**2005 用户不存在或者密码错误*/
			message= AppUtils.getStringById(R.string.YX_RP_2005);	
		}else if (info.equals("500")){		
			/**500  系统内部短行场错误*/
			message= AppUtils.getStringById(R.string.YX_RP_500);	
		}else if (info.equals("501")){		
			/**501  HTTP请求不支持*/
			message= AppUtils.getStringById(R.string.YX_RP_501);	
		}else if (info.equals("用户信息不符合")){		
			/**用户信息不符合*/
			message= AppUtils.getStringById(R.string.YX_RP_NOT_ALLOW);	
		}
		// Returns either the message of the matching branch or the default set at the start.
		return message;
	}
	
}
