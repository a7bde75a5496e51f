/*
 * Holds the fixed string codes of a client–server protocol: two interface-level constants (a
 * client name and a content type), then the nested class REQUETCODE with request codes and the
 * nested class RESULTCODE with result codes. Every member is a String constant with a literal
 * value. The compiler therefore inlines each value into every class that reads it, so a changed
 * value only takes effect in classes that are recompiled. Code that checks a value read at run
 * time against one of these must use equals, because == only matches the same String instance.
 */
package com.yx.corelib.jsonbean;

/**
 * Nested classes declared in an interface are implicitly public and static, so callers reach them
 * as ContantValues.REQUETCODE and ContantValues.RESULTCODE without any instance.
 */
public interface ContantValues {

    /**
     * Fields of an interface are implicitly public, static and final, so this constant is public
     * even though only static final is written. The value is a fixed literal and is not read from
     * the device at run time.
     */
    static final String CLIENTNAME = "FD-80-Android";

    /**
     * A bare media type with no charset parameter, so any charset has to be supplied elsewhere.
     */
    public static final String CONTENT_TYPE_TEXT_JSON = "text/json";

    /**
     * The constant's value, not its name, is what any string comparison sees. Several names differ
     * from their values (GET_SMART_ECU_LIST, YX_SM_DATA_OPTIMIZATION_STATUS), so search by the
     * value when tracing a code back here.
     */
    class REQUETCODE {
        public static final String LOGIN = "YX_SM_LOGIN";// 登录
        public static final String REGISTER = "YX_SM_REGISTER";// 注册
        /**
         * Carries the same comment as REGISTER but a different value, so a string match never
         * confuses the two.
         */
        public static final String SIMPLEREGISTER = "YX_SM_SIMPLE_REGISTER";// 注册
        public static final String ADDFRIEND = "YX_SM_IM_ADD_FRIEND";//添加好友
        public static final String DELETEFRIEND = "YX_SM_IM_DELETE_FRIEND";//取消好友关系
        public static final String GETMSGCODE = "YX_SM_SMS_GET_VERIFICATION_CODE";//获取验证码
        /**
         * Kept apart from YX_SM_RESET_PD and YX_SM_RESET_PD_GET_VERIFICATION_CODE further down.
         * The three have separate values and none is an alias of another.
         */
        public static final String FINDPASSWORDE = "YX_SM_USER_FORGOT_PASSWORD";//找回密码
        public static final String BINDVDI = "YX_SM_VDI_BIND";//绑定诊断仪
        public static final String CHINFO = "YX_SM_USER_MODIFY_INFO";//修改用户属性
        public static final String CHPASSWORD = "YX_SM_USER_MODIFY_PASSWORD";//变更用户口令
        public static final String DOWNLOADFILE = "YX_SM_DOWN_LOAD_FILE";//下载流程日志文件
        public static final String DTCSHARE = "YX_SM_DTC_SHARE";//DTC共享
        public static final String FREEZEDATASTREAMSHARE = "YX_SM_FREEZE_DATASTREAM_SHARE";//冻结数据流共享
        public static final String ECUINFOMATIONSHARE = "YX_SM_ECU_INFOMATION_SHARE";//车辆信息共享
        public static final String DATASTREAM_SHARE = "YX_SM_DATASTREAM_SHARE";// 数据流共享
        public static final String GETUSERINFO = "YX_SM_IM_GET_USER_INFO";//获取用户信息(用于登录IM系统)
        /**
         * Shares GETUSERINFO's comment, and its value differs only by the _NEW suffix. Picking one
         * constant or the other always yields a different code.
         */
        public static final String GETUSERINFONEW = "YX_SM_IM_GET_USER_INFO_NEW";//获取用户信息(用于登录IM系统)
        public static final String QUERYVERSION = "YX_SM_QUERY_VERSION";//查询系统版本信息
        /**
         * This class holds five version-query codes: QUERYVERSION, this one,
         * YX_SM_QUERY_VERSION_BRAND, YX_SM_QUERY_VERSION_NEW_SOURCE_OTHER and
         * YX_SM_PERSONAL_QUERY_VERSION. All five values differ, even where the comments match.
         */
        public static final String YX_SM_QUERY_VERSION_NEW_SOURCE = "YX_SM_QUERY_VERSION_NEW_SOURCE";//查询最新版本软件
        public static final String YX_SM_QUERY_VERSION_BRAND = "YX_SM_QUERY_VERSION_BRAND";//查询最新版本软件
        public static final String SEARCHFRIEND = "YX_SM_IM_SEARCH_USER";//查找好友
        public static final String YX_SM_QUERY_VERSION_NEW_SOURCE_OTHER = "YX_SM_QUERY_VERSION_NEW_SOURCE_OTHER";//查询最新版本软件(合作伙伴)
        public static final String YX_VDI_UPGRADE_PACKAGE = "YX_VDI_UPGRADE_PACKAGE";//诊断仪固件升级包升级
        public static final String YX_DATA_FLOW_DOWN_LOAD = "YX_DATA_FLOW_DOWN_LOAD";//流程下载
        public static final String YX_SM_GET_MENU = "YX_SM_GET_MENU";//用户菜单
        public static final String YX_SM_BIND_MENU = "YX_SM_BIND_MENU";//诊断仪和菜单的绑定
        public static final String YX_SM_UNBIND_MENU = "YX_SM_UNBIND_MENU";//诊断仪和菜单的取消绑定
        public static final String YX_SM_GET_RESCUE_COUNT = "YX_SM_GET_RESCUE_COUNT";//自助计划次数查询
        public static final String YX_SM_APPLY_RESCUE_DATA = "YX_SM_APPLY_RESCUE_DATA";//申请自助数据
        public static final String YX_SM_GET_RESCUE_DATA = "YX_SM_GET_RESCUE_DATA";//获取补救数据
        public static final String YX_SM_GET_DEVICE_SN = "YX_SM_GET_DEVICE_SN";//获取C90诊断仪SN
        public static final String YX_SM_UPLOAD_ELECTRONIC_SYSTEM = "YX_SM_UPLOAD_ELECTRONIC_SYSTEM";//上传电控系统信息
        public static final String YX_SM_GET_ECU_LIST_PAGE = "YX_SM_GET_ECU_LIST_PAGE";//获取电控系统列表(新)
        public static final String YX_SM_UPLOAD_ELECTRONIC_SYSTEM_HAND = "YX_SM_UPLOAD_ELECTRONIC_SYSTEM_HAND";//手持上传电控系统信息
        public static final String YX_SM_GET_ELECTRONIC_CONTROL_SYSTEM = "YX_SM_GET_ELECTRONIC_CONTROL_SYSTEM";//获取车辆信息
        public static final String YX_SM_LOCATION_BY_IP_OR_GPS = "YX_SM_LOCATION_BY_IP_OR_GPS";//根据ip或者gps定位
        public static final String YX_SM_LOCATION_BY_IP = "YX_SM_LOCATION_BY_IP";//根据ip定位
        public static final String YX_SM_BIND_PAD_LOGIN = "YX_SM_BIND_PAD_LOGIN";//PAD登录
        /**
         * Same comment as YX_SM_BIND_PAD_LOGIN, but the value carries a _NEW suffix. The value is
         * also distinct from YX_SM_LOGIN_NEW on the next line.
         */
        public static final String YX_SM_BIND_PAD_LOGIN_NEW = "YX_SM_BIND_PAD_LOGIN_NEW";//PAD登录
        public static final String YX_SM_LOGIN_NEW = "YX_SM_LOGIN_NEW";//电脑登录
        public static final String GET_ECU_LIST = "YX_SM_GET_ECU_LIST";//返回ECU列表(智能远程)
        /**
         * Named like GET_ECU_LIST and given the same comment, yet its value is
         * YX_SM_ECU_ONLINE_FLASH. A search built from the constant's name will not find this
         * value.
         */
        public static final String GET_SMART_ECU_LIST = "YX_SM_ECU_ONLINE_FLASH";//返回ECU列表(智能远程)
        public static final String ECU_DOWN_LOAD_FILE = "YX_SM_ECU_DOWN_LOAD_FILE";//ECU下载文件(智能远程)
        public static final String YX_SM_BIND_PAD_REGISTER = "YX_SM_BIND_PAD_REGISTER";//pad注册
        public static final String YX_SM_BIND_PAD_VDI_BIND = "YX_SM_BIND_PAD_VDI_BIND";//测试绑定诊断仪（PAD）
        public static final String YX_SM_C60_VDI_BIND = "YX_SM_C60_VDI_BIND";//C60绑定诊断仪
        public static final String YX_SM_C90_VDI_BIND = "YX_SM_C90_VDI_BIND";//C90绑定诊断仪
        /**
         * BINDVDI, YX_SM_BIND_PAD_VDI_BIND, YX_SM_C60_VDI_BIND, YX_SM_C90_VDI_BIND and this
         * constant are five separate bind codes. The last two share the C90 comment but not a
         * value.
         */
        public static final String YX_SM_VDI_BIND_NEW = "YX_SM_VDI_BIND_NEW";//C90绑定诊断仪
        public static final String YX_SM_C90_LOGIN = "YX_SM_C90_LOGIN";//C90登录
        public static final String YX_SM_C90_REGISTER = "YX_SM_C90_REGISTER";//C90注册
        public static final String YX_SM_C80_GET_FLASH_FILE = "YX_SM_C80_GET_FLASH_FILE";//C80获取下载文件
        public static final String YX_SM_GET_CUSTOMER_INFO_C90 = "YX_SM_GET_CUSTOMER_INFO_C90";//C90获取用户信息
        public static final String YX_SM_BRUSH_SUCCESS = "YX_SM_BRUSH_SUCCESS";//刷写成功提交刷写状态
        public static final String YX_SM_GET_CUSTOMER_INFO_BIND_PAD = "YX_SM_GET_CUSTOMER_INFO_BIND_PAD";//pad绑定诊断仪
        public static final String YX_SM_DOWNLOAD_STATUS = "YX_SM_DOWNLOAD_STATUS";//提交下载状态

        public static final String YX_SM_IM_UPDATE_REMAKE = "YX_SM_IM_UPDATE_REMAKE";//绑定IM帐户备注
        public static final String YX_SM_BIND_PAD_VDI_BIND_FOR_MORE = "YX_SM_BIND_PAD_VDI_BIND_FOR_MORE";//测试绑定诊断仪（多个）
        public static final String YX_SM_PERSONAL_QUERY_VERSION = "YX_SM_PERSONAL_QUERY_VERSION";//个人版查询最新版本
        public static final String YX_SM_PERSONAL_LOGIN = "YX_SM_PERSONAL_LOGIN";//个人版登录
        public static final String YX_SM_PERSONAL_DOWN_LOAD_FILE = "YX_SM_PERSONAL_DOWN_LOAD_FILE";//个人版固件信息下载
        public static final String YX_SM_GET_CUSTOMER_INFO = "YX_SM_GET_CUSTOMER_INFO";//获取用户信息
        public static final String YX_SM_GET_EVENT_NOTICE = "YX_SM_GET_EVENT_NOTICE";//获取动态公告
        public static final String YX_SM_ENGINE_PERFORMANCE_TEST = "YX_SM_ENGINE_PERFORMANCE_TEST";//发动机能测试
        public static final String YX_ENGINE_PERFORMANCE_TEST_DOWN_LOAD = "YX_ENGINE_PERFORMANCE_TEST_DOWN_LOAD";//发动机能测试数据下载
        public static final String YX_C60_INSTALLMENTPAY_MESSAGE = "YX_C60_INSTALLMENTPAY_MESSAGE";//C60分期付 未交费提示
        public static final String YX_SM_RESET_PD = "YX_SM_RESET_PD";//重置密码
        public static final String YX_SM_RESET_PD_GET_VERIFICATION_CODE = "YX_SM_RESET_PD_GET_VERIFICATION_CODE";//获取重置密码的验证码
        public static final String YX_SM_GET_WHITE_LIST = "YX_SM_GET_WHITE_LIST";//获取可远程IP
        public static final String YX_SM_SN_ENCRYPT = "YX_SM_SN_ENCRYPT";//诊断仪sn加密
        public static final String YX_SM_LOGIN_XINFENG = "YX_SM_LOGIN_XINFENG";//登录
        public static final String YX_SM_DATA_OPTIMIZATION_REGISTE = "YX_SM_DATA_OPTIMIZATION_REGISTE";//数据优化注册
        public static final String YX_SM_DATA_OPTIMIZATION_LOGIN = "YX_SM_DATA_OPTIMIZATION_LOGIN";//数据优化登录
        /**
         * The value ends in _NEW while the constant name does not, so a code matched by its text
         * must use the _NEW form.
         */
        public static final String YX_SM_DATA_OPTIMIZATION_STATUS = "YX_SM_DATA_OPTIMIZATION_STATUS_NEW";// 获取C70的数据优化状态
        public static final String YX_SM_OBD_LOGIN = "YX_SM_OBD_LOGIN";//OBD登录
        public static final String YX_SM_SUBJOIN_AGENT = "YX_SM_SUBJOIN_AGENT";//二级代理商加盟
        /**
         * RESULTCODE holds two codes with the same LOGOUT stem: YX_SM_LOGOUT_USER_ERROR and
         * YX_SM_LOGOUT_AGAIN_FAIL.
         */
        public static final String YX_SM_LOGOUT_USER = "YX_SM_LOGOUT_USER";
        public static final String YX_SM_DATA_FLOW_LIST = "YX_SM_DATA_FLOW_LIST";//文件更新获取
        public static final String YX_SM_XINFENG_REGISTER = "YX_SM_XINFENG_REGISTER";//一级商注册
        public static final String YX_SM_XINFENG_REGISTER_WITH_AGENT = "YX_SM_XINFENG_REGISTER_WITH_AGENT";//带二级商的一级商注册
        public static final String YX_SM_UPDATE_NOTIFY = "YX_SM_UPDATE_NOTIFY";//软件升级提示
        public static final String YX_SM_UPDATE_REMOTE_NAME = "YX_SM_UPDATE_REMOTE_NAME";//修改远程名称
        public static final String YX_SM_UPLOAD_DTC = "YX_SM_UPLOAD_DTC";//上传dtcs
        public static final String YX_SM_GET_VERIFICATION_CODE_BY_EMAIL = "YX_SM_GET_VERIFICATION_CODE_BY_EMAIL";//通过smtp获取验证码
        public static final String YX_SM_GOOD_DTC = "YX_SM_GOOD_DTC";//查询不干净的dtcs
        public static final String YX_SM_GET_REMOTE_LOG = "YX_SM_GET_REMOTE_LOG";//获取远程日志
        public static final String YX_SM_UPLOAD_LOG_LIST = "YX_SM_UPLOAD_LOG_LIST";//上传远程日志文件列表
        public static final String YX_SM_LOGIN_THB = "YX_SM_LOGIN_THB";//登录
        /**
         * These two values lack the YX_ prefix that every other value in this class starts with,
         * so a filter on that prefix would drop them.
         */
        public static final String PERSON_REMOTE_EXPLAIN_PAGE = "PERSON_REMOTE_EXPLAIN_PAGE";//个人版远程说明页
        public static final String PERSON_REMOTE_IS_ALLOW = "PERSON_REMOTE_IS_ALLOW";//查询个人版远程是否被允许
    }

    /**
     * Most values here start with YX_RP_, but others start with YX_SM_ or YX_ILLEGAL_, one is
     * JSON_PARSER_EXCEPTION, and some are bare digit strings. A code must therefore be classified
     * by its exact value, never by its prefix.
     */
    class RESULTCODE {
        /**
         * JSON_DATA_ERROR stands for a body with no content and JSON_DATA_FORMAT_ERROR for a
         * malformed one. JSON_PARSER_EXCEPTION near the end is a third JSON failure code with its
         * own value.
         */
        public static final String JSON_DATA_ERROR = "YX_RP_POST_DATA_ERROR";// 无数据内容
        public static final String JSON_DATA_FORMAT_ERROR = "YX_RP_POST_DATA_FORMAT_ERROR";//json数据格式错误
        /**
         * The only constant here named for success. YX_RP_PAD_HAVE_BIND_THIS_VDI, whose comment
         * reads as a permitted bind, is a different value and never equals this one.
         */
        public static final String RESULT_OK = "YX_RP_OK";// 返回成功
        public static final String SERVICE_ERROR = "YX_RP_SERVER_PROGRAM_ERROR";// 服务器端程序异常
        public static final String SERVICE_404 = "YX_RP_SERVICE_NOT_EXIST";// 服务不存在
        public static final String MISS_REGISTER_INFO = "YX_RP_REGISTER_INFO_NOT_EXIST";// 缺少注册字段(register字段不存在)
        public static final String REGISTER_FAIL = "YX_RP_REGISTER_FAIL";// 注册失败
        public static final String MISS_REQUESTINFO = "YX_RP_REQUEST_JSON_DATA_NO_REQUESTINFO";//缺少请求字段
        public static final String LOGIN_MISS_LOGININFO = "YX_RP_LOGIN_INFO_NOT_EXIST";//缺少登陆相关字段(login字段不存在)
        public static final String LOGIN_FAIL = "YX_RP_LOGIN_FAIL";// 登录失败
        public static final String ADD_FRIEND_FAIL = "YX_RP_ADD_FRIEND_FAIL";//添加好友失败
        public static final String PRODUCT_ERROR = "YX_RP_NOT_USE_THIS_PRODUCT";//软件不是本产品的
        public static final String DELETE_FRIEND_FAIL = "YX_RP_DELETE_FRIEND_FAIL";//删除好友失败
        public static final String SEARCH_USER_FAIL = "YX_RP_SEARCH_USER_FAIL";//查询用户错误
        /**
         * Named for an SMS failure but valued YX_RP_VERIFICATION_CODE_ERROR.
         * YX_RP_VERIFICATION_CODE_EMPTY and YX_RP_SMS_INFO_NOT_EXIST are further verification
         * outcomes, each with its own value.
         */
        public static final String MSGCODE_FAIL = "YX_RP_VERIFICATION_CODE_ERROR";//短信获取失败
        public static final String BIND_FAIL = "YX_RP_BIND_FAIL";//诊断仪绑定失败
        public static final String UPDATA_PASSWORD_FAIL = "YX_RP_MODIFY_CUSTOMER_PASSWORD_FAIL";//修改客户密码失败
        public static final String UPDATE_USERINFO_FAIL = "YX_RP_ MODIFY_CUSTOMER_INFO_FAIL";//修改客户资料失败
        public static final String FORGOT_PASSWORD_FAIL = "YX_RP_FORGOT_PASSWORD_FAIL";//忘记密码失败
        public static final String OLD_PASSWORD_ERROR = "YX_RP_MODIFY_PASSWORD_ERROR";//修改密码时原密码错误
        public static final String BINDING_MATSER_DEVICE = "YX_RP_BINDING_MATSER_DEVICE";//将主设备口令设置为0
        public static final String USER_HAVE_BIND_THIS_VDI = "YX_RP_USER_HAVE_BIND_THIS_VDI";//用户已经绑定了本VDI
        public static final String USER_ID_ERROR = "YX_RP_USER_ID_ERROR";//用户名称格错误
        public static final String TELPHONE_EXIST = "YX_RP_TELPHONE_EXIST";//电话号码已经存在
        public static final String EMAIL_EXIST = "YX_RP_EMAIL_EXIST";//email已经被注册
        public static final String PASSWORD_ERROR = "YX_RP_PASSWORD_ERROR";//密码错误
        public static final String EMAIL_NOT_EXIST = "YX_RP_EMAIL_NOT_EXIST";//电子邮箱不存在
        public static final String USER_LIMIT = "YX_RP_USER_LIMIT";//用户没有权限使用此产品
        public static final String YX_RP_NOT_ALLOW = "用户信息不符合";//用户信息不符合
        public static final String YX_ILLEGAL_AREAS = "YX_ILLEGAL_AREAS";//用户地区不合法
        public static final String USER_INFO_NOT_EXIST = "YX_RP_USER_INFO_NOT_EXIST";//用户信息不存在
        public static final String SEARCH_IMINFO_NOT_EXIST = "YX_RP_IM_INFO_NOT_EXIST";//IM系统信息不存在
        public static final String USER_FORBIDDENED = "YX_RP_USER_FORBIDDENED";//此用户被禁止登陆服务器(个人版)
        /**
         * Same value as USER_FORBIDDENED, so a reply that equals one constant equals both. The
         * personal-edition note on the other constant cannot be told apart by value.
         */
        public static final String YX_RP_USER_FORBIDDENED = "YX_RP_USER_FORBIDDENED";//此用户被禁止登陆服务器
        public static final String LOGIN_NAME_ERROR = "YX_RP_LOGIN_NAME_ERROR";//登录名错误(个人版)
        public static final String YX_RP_TELPHONE_EMPTY = "YX_RP_TELPHONE_EMPTY";//yx_erp中没有此电话号码
        /**
         * Same value as LOGIN_FAIL, so the two constants are interchangeable in any equals check.
         */
        public static final String YX_RP_LOGIN_FAIL = "YX_RP_LOGIN_FAIL";
        public static final String YX_RP_GET_USER_INFO_FAIL = "YX_RP_DELETE_FRIEND_FAIL";
        public static final String YX_RP_EMAIL_INFO_ERROR = "YX_RP_EMAIL_INFO_ERROR";//邮箱错误
        public static final String YX_RP_AGENT_INFO_ERROR = "YX_RP_AGENT_INFO_ERROR";//经销商信息有误
        public static final String CHAT_ID_NOT_NULL = "YX_RP_CHAT_ID_NOT_NULL";//IMchatid不为空
        public static final String ILLEGAL_CHAT_ID = "YX_RP_ILLEGAL_CHAT_ID";//IMchatid不合法
        public static final String BIND_INFO_NOT_EXIST = "YX_RP_BIND_INFO_NOT_EXIST";//诊断仪绑定信息不存在
        public static final String YX_RP_RESET_PD_INFO_NOT_EXIST = "YX_RP_RESET_PD_INFO_NOT_EXIST";//重置密码信息不存在
        public static final String YX_RP_RESET_PASSWD_FAIL = "YX_RP_RESET_PASSWD_FAIL";//重置密码失败
        public static final String YX_RP_VERIFICATION_CODE_EMPTY = "YX_RP_VERIFICATION_CODE_EMPTY";//验证码为空
        /**
         * YX_SM_OPTIMIZATION_CODE_IS_REGI, YX_SM_OPTIMIZATION_CODE_IS_FAIL and the two
         * YX_SM_LOGOUT_ codes below carry the YX_SM_ request prefix even though they are result
         * codes. A request code and a result code can therefore share a prefix.
         */
        public static final String YX_SM_OPTIMIZATION_CODE_IS_REGI = "YX_SM_OPTIMIZATION_CODE_IS_REGI";//优化注册码已被注册
        public static final String YX_SM_OPTIMIZATION_CODE_IS_FAIL = "YX_SM_OPTIMIZATION_CODE_IS_FAIL";//优化注册码已作废
        public static final String YX_SM_LOGOUT_USER_ERROR = "YX_SM_LOGOUT_USER_ERROR";//用户不存在
        public static final String YX_SM_LOGOUT_AGAIN_FAIL = "YX_SM_LOGOUT_AGAIN_FAIL";//用户已经注销过不需要注销
        public static final String YX_RP_ILLEGAL_CUSTOMER = "YX_RP_ILLEGAL_CUSTOMER";//用户不合法
        public static final String YX_RP_BRUSH_SUCCESS_FAIL = "YX_RP_BRUSH_SUCCESS_FAIL";//刷写成功提交错误信息
        public static final String YX_SM_IM_UPDATE_REMAKE_ERROR = "YX_SM_IM_UPDATE_REMAKE_ERROR";//绑定IM帐户备注错误信
        public static final String YX_SM_C60_NO_PAYMENT = "YX_SM_C60_NO_PAYMENT";//未缴费C60分期付消息
        public static final String YX_SM_C60_NO_PAYMENT_C90PRO = "YX_SM_C60_NO_PAYMENT_C90PRO";//未缴费C60 C90pro分期付消息
        public static final String ILLEGAL_CLIENT = "YX_RP_ILLEGAL_CLIENT";//合作伙伴非法
        public static final String ILLEGAL_VDI = "YX_RP_ILLEGAL_VDI";//诊断仪不合法
        /**
         * This code and the three after it describe pad–device binding states. Only their exact
         * values separate them, and their comments mix a permitted bind with refusals.
         */
        public static final String YX_RP_PAD_HAVE_BIND_THIS_VDI = "YX_RP_PAD_HAVE_BIND_THIS_VDI";//该PAD可以绑定该诊断仪
        public static final String YX_RP_PAD_BIND_ANOTHER_VDI = "YX_RP_PAD_BIND_ANOTHER_VDI";//PAD绑定其他诊断仪
        public static final String YX_RP_NOT_BELONG_THIS_PAD = "YX_RP_NOT_BELONG_THIS_PAD";//该诊断仪不可以被绑定
        public static final String YX_RP_VDI_BIND_BY_PAD = "YX_RP_VDI_BIND_BY_PAD";//该诊断仪已经被绑定
        /**
         * Name and value read in different orders. This constant holds the user-side limit code
         * (USER_BIND_VDI) and BIND_USER_NUMBER_LIMIT holds the device-side one (VDI_BIND_USER),
         * which matches the comments rather than the names.
         */
        public static final String BIND_VDI_NUMBER_LIMIT = "YX_RP_USER_BIND_VDI_NUMBER_LIMIT";//用户绑定诊断仪数量超过上限
        public static final String BIND_USER_NUMBER_LIMIT = "YX_RP_VDI_BIND_USER_NUMBER_LIMIT";//诊断仪绑定用户数量超过上限
        public static final String YX_RP_USER_HAVE_BIND_THIS_MENU = "YX_RP_USER_HAVE_BIND_THIS_MENU";//相同诊断仪，相同菜单不需再绑定
        public static final String YX_RP_DOWN_LOAD_NOT_EXIST = "YX_RP_DOWN_LOAD_NOT_EXIST";//下载的软件不存在
        public static final String YX_RP_DOWN_FILE_FAIL = "YX_RP_DOWN_FILE_FAIL";//下载文件失败
        public static final String YX_RP_UPDATE_INFO_NOT_EXIST = "YX_RP_UPDATE_INFO_NOT_EXIST";//升级软件信息不存
        public static final String YX_RP_QUERY_VERSION_FAIL = "YX_RP_QUERY_VERSION_FAIL";//查询最新版本软件错误
        public static final String YX_RP_PAD_FORBIDDENED = "YX_RP_PAD_FORBIDDENED";//用户被禁止注册
        public static final String YX_RP_SMS_INFO_NOT_EXIST = "YX_RP_SMS_INFO_NOT_EXIST";//验证码不正确
        public static final String YX_RP_REQ_PARAM_ERROR = "YX_RP_REQ_PARAM_ERROR";//请求参数错误
        /**
         * From here to YX_RP_501 the codes are digit strings, not ints. Compare them as Strings:
         * Integer.parseInt on a reply such as YX_RP_OK would throw NumberFormatException.
         */
        public static final String YX_RP_2001 = "2001";//urltoken异常
        public static final String YX_RP_2002 = "2002";//手机号码不合法
        public static final String YX_RP_2003 = "2003";//该手机号码在系统中已存在
        public static final String YX_RP_2004 = "2004";//验证码错误
        public static final String YX_RP_2005 = "2005";//验证码过期
        public static final String YX_RP_500 = "500";//异常
        public static final String YX_RP_501 = "501";//手机号码错误（超过三次当天拒绝访问）
        public static final String JSON_PARSER_EXCEPTION = "JSON_PARSER_EXCEPTION";//解析json数据异常
        /**
         * Stands beside TELPHONE_EXIST and YX_RP_TELPHONE_EMPTY as a third phone-number outcome
         * with its own value.
         */
        public static final String YX_RP_TELPHONE_NOT_REGISTER = "YX_RP_TELPHONE_NOT_REGISTER";//手机号码没有被注册过
    }
}
