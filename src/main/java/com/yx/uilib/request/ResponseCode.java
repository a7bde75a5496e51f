/*
 * Collects the service's response codes as String constants, so callers compare them with equals
 * rather than as numbers.
 */
package com.yx.uilib.request;

public class ResponseCode {
    /**
     * code 成功
     */
    public static final String CODE_SUCCESS = "200";

    /**
     * 服务端范围内错误码
     */
    public static final String SERVER_SUCCESS = "F4000";

    /**
     * 登录时密码错误
     */
    public static final String LOGIN_PASSWORD_ERROR = "F4002";

    /**
     * 该手机号已经存在
     */
    public static final String HAVE_USER = "F4007";

}
