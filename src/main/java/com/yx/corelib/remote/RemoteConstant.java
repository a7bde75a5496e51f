/*
 * Integer command codes and status values shared by both ends of a remote diagnosis session, plus
 * the message key and an intent action string. A command code travels in RemoteBean's command
 * field, so both ends must use the same numbers; changing a value breaks exchange with a peer that
 * still has the old one. Every value from 1 to 84 except 13 is used exactly once, though they are
 * not listed in numeric order. The STATUS_ values are a separate set kept in
 * RemoteMessage.remoteStatus.
 */
package com.yx.corelib.remote;

public interface RemoteConstant {
	// 请求远程控制
	public static final int REQ_CONTORL_REMOTE = 1;
	// 远程同意相关命令
	public static final int CONTORL_AGREE_SYN = 2;
	public static final int CONTORL_REFUSE_SYN = 3;
	// 请求车辆功能选择提示
	public static final int REQUEST_VEHICLE_FUC_CMP = 5;
	// 车辆功能选择完成
	public static final int CONTROL_VEHICLE_FUC = 4;
	// 车型选择
	public static final int CONTROL_VEHICLE_MODEL = 6;
	// 口令同步
	public static final int CONTROL_WORD_SYN = 7;
	// 执行命令
	public static final int CONTROL_ACTIVE_CMD = 8;

	/**
	 * 9 to 12 follow CONTROL_ACTIVE_CMD; 13 is not assigned, so the next code used is 14.
	 */
	public static final int REQUEST_ACTIVE_RESULT = 9;
	public static final int CONTROL_EXECUTIVE_RETURN = 10;
	public static final int REQUEST_CALL_PROTOCOL_STEP = 11;
	public static final int CONTROL_ACTIVE_FUNC = 12;

	// 点击数据流选择界面[个性化]
	public static final int CONTROL_STREAM_SELECT_OK_BTN = 14;
	public static final int CONTROL_STREAM_SELECT_GROUP = 15;

	public static final int CONTROL_STREAM_SELECT_CHILD = 16;

	public static final int CONTROL_STREAM_SELECT_EXPAND = 17;

	public static final int CONTROL_STREAM_SELECT_COLLAPSE = 18;
	/**
	 * One of five cancel-related codes (19, 20, 31, 33, 51); each is distinct, so use the exact
	 * constant a handler expects.
	 */
	public static final int CONTROL_CANCLE_REMOTE = 19;

	// 主动发起取消远程
	public static final int REQUEST_CANCLE_REMOTE = 20;

	// 通用控件事件
	public static final int CONTROL_MDS_BUTTON_CLICK = 21;
	public static final int CONTROL_MDS_EDITTEXT_INPUT = 22;
	public static final int CONTROL_DIALOG_BTN_SYNC = 23;
	public static final int CONTROL_DISMISS_ACTIVE_FAIL_DLG = 24;
	public static final int CONTROL_MDS_COMBOBOX_SELECT = 25;
	/**
	 * 57 sits apart from its neighbours 21 to 25, so check the whole interface for a clash before
	 * choosing a new number.
	 */
	public static final int CONTROL_MDS_CHECK_BOX_CLICK = 57;

	/**
	 * Several _CMP codes share a stem with a CONTROL_ code, e.g. 26 with CONTROL_VEHICLE_MODEL (6)
	 * and 28 with CONTROL_EXECUTIVE_RETURN (10); the pairs follow no fixed offset.
	 */
	public static final int REQUEST_VEHICLE_MODEL_CMP = 26;
	public static final int REQUEST_WORD_SYN_CMP = 27;
	public static final int REQUEST_EXECUTIVE_RETURN_CMP = 28;
	public static final int REQUEST_ACTIVE_CMD_CMP = 29;

	// 被动取消远程, 回应用于响应主动取消远程
	public static final int REQUEST_AGREE_SYN_CMP = 30;
	/**
	 * Same words as REQUEST_CONTROL_CANCLE_REMOTE_COM (33) in a different order; they are separate
	 * codes and must not be swapped.
	 */
	public static final int CONTROL_REQUEST_CANCLE_REMOTE_COM = 31;// 取消远程
																	// 请求通知

	// 流中断恢复
	public static final int CONTROL_STREAM_SLIDING = 32;
	public static final int REQUEST_CONTROL_CANCLE_REMOTE_COM = 33;
	// 读取VIN码
	public static final int CONTROL_READ_VIN = 34;// 读取VIN码
	/**
	 * Many later CONTROL_ codes have their completion code at the next value, as with 34 and 35
	 * here or 36 and 37 below; menu click (52, 58) and active function (12, 60) do not follow
	 * this.
	 */
	public static final int REQUEST_CONTROL_READ_VIN_COM = 35;
	// 扫描驾驶系统
	public static final int CONTROL_SCAN_SYSTEM = 36;
	public static final int REQUEST_CONTROL_SCAN_SYSTEM_COM = 37;
	public static final int REQUEST_SCAN_FIALD = 38;

	public static final int REQUEST_SCAN_TIMEOUT = 39;
	public static final int REQUEST_LOAD_VIN_FAILD = 40;

	public static final int CONTROL_CANCLE_SELF_DIAG = 41;
	public static final int CONTROL_SELF_DIAG_ACTIVE_SYSTEM = 42;
	public static final int REQUEST_ACTIVE_SUCCESS = 43;
	public static final int REQUEST_ACTIVE_FAILD = 44;

	// 远程故障诊断
	public static final int CONTROL_SELF_DIAG = 45;

	public static final int CONTROL_SELF_DIAG_CMP = 46;// 诊断完成
	public static final int CONTROL_FINISH_SELF_DIA = 47;// 退出诊断
	public static final int REQUEST_CONTROL_FINISH_SELF_DIA_CMP = 48;
	public static final int CONTROL_STOP_SELF_DIA = 49;
	/**
	 * Carries no CONTROL_ or REQUEST_ prefix, yet shares the command number range with them.
	 */
	public static final int VERSION_NO_MATCH = 50;

	// 远程请求通知--对方取消请求
	public static final int REQUEST_CANCLE_REQUEST_REMOTE = 51;

	// 远程菜单点击
	public static final int CONTROL_MENU_CLICK = 52;

	/**
	 * Separate from CONTROL_STREAM_SELECT_GROUP (15) and CONTROL_STREAM_SELECT_CHILD (16) despite
	 * the similar names; the two sets are not interchangeable.
	 */
	public static final int CONTROL_DATASTREAM_SELECT_GROUP = 53;
	public static final int CONTROL_DATASTREAM_SELECT_ITEM = 54;

	// 数据流刷新控制
	public static final int REQUEST_REFRESH_DATA_STREAM = 55;
	public static final int CONTROL_SHOW_FREEZE_DATA_STREAM = 56;
	public static final int REQUEST_CONTROL_MENU_CLICK_CMP = 58;// 响应菜单点击

	/**
	 * The _ONCE variants (59, 78, 79, 82, 83) are all distinct from REQUEST_REFRESH_DATA_STREAM
	 * (55).
	 */
	public static final int REQUEST_REFRESH_DATA_STREAM_ONCE = 59;
	public static final int REQUEST_CONTROL_ACTIVE_FUNC_CMP = 60;
	// 同步列表数据
	public static final int REQUEST_LIST_DATA_SYNC = 61;
	public static final int CONTROL_FILELIST_ITEM = 62;
	public static final int REQUEST_CONTROL_FILELIST_ITEM_CMP = 63;
	public static final int REQUEST_CONTROL_FILELIST_ITEM_CHECK = 64;
	// 点击返回菜单
	public static final int CONTROL_ECU_BACK = 65;
	public static final int REQUEST_CONTROL_ECU_BACK_CMP = 66;

	public static final int CONTROL_FINISH_ECU_ACTIVITY = 67;
	public static final int REQUEST_CONTROL_FINISH_ECU_ACTIVITY_CMP = 68;

	public static final int CONTROL_ECU_SELECT_OK = 69;
	public static final int REQUEST_CONTROL_ECU_SELECT_OK_CMP = 70;

	// 请求进度条控制
	public static final int REQUEST_PROGRESS_VALUE = 71;
	public static final int REQUEST_PROGRESS_MESSAGE = 72;

	// 请求选择数据流
	public static final int REQUEST_SELECT_DATASTREAN = 73;
	/**
	 * Here the REQUEST_ code comes first (73) and the completion code is a CONTROL_ one (74), the
	 * reverse of the 34/35 style; 75 and 76 below do the same.
	 */
	public static final int CONTROL_REQUEST_SELECT_DATASTREAN_CMP = 74;
	// 请求刷新数据流
	public static final int REQUEST_REFRESH_DATA_STREAM_GROUP_WAVE_ONCE = 78;
	// 请求选择数据流条目
	public static final int REQUEST_SELECT_DATASTREAN_ITEM = 75;
	public static final int CONTROL_REQUEST_SELECT_DATASTREAN_ITEM_CMP = 76;

	public static final int CONTROL_DATASTREAM_SELECT_UNFOLD = 77;

	// 关闭对话框
	public static final int CLOSE_PIN_DIALOG = 84;

	/**
	 * 77 to 84 are listed out of order (84 above, then 81, 83, 80, 79, 82); each value still
	 * appears only once.
	 */
	public static final int CONTROL_START_WAVE_SHOW = 81;

	public static final int REQUEST_WAVE_DATE_ONCE = 83;

	public static final int CONTROL_START_GROUP_WAVE = 80;

	public static final int REQUEST_REFRESH_DATA_STREAM_WAVE_ONCE = 79;

	public static final int REQUEST_GROUP_WAVE_DATA_ONCE = 82;





	/**
	 * Role markers for RemoteMessage.remoteStatus, not command codes; STATUS_REQUEST shares the
	 * value 1 with REQ_CONTORL_REMOTE, so the two sets must not be mixed. A static int starts at
	 * 0, so remoteStatus begins as STATUS_NONE.
	 */
	public static final int STATUS_NONE = 0;// 被请求端标识，未被请求
	public static final int STATUS_REQUEST = 1;// 主动请求端标识（一般在请求返回执行时设置）
	public static final int STATUS_CONTROL = 2;// 被控制端标识
	// 消息key值
	public static final String MESSAGE = "message";

	/**
	 * Senders and receivers must use this exact string, so changing it means updating both sides
	 * together.
	 */
	public static final String REMOTE_CONTROL_ACTION = "com.yx.intent.action.request.remote.control";

}
