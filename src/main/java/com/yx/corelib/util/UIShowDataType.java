/*
 * Plain int constants with no methods. Aliases are equal ints, so a switch can list only one name
 * per value; two aliases of one value as separate cases will not compile.
 */
package com.yx.corelib.util;

/**
 * Values of UIShowData.getType() that the function steps send and the screens compare. Screens that
 * came from different hands name the same value differently (CTRL_STATE / CONTROL_STATE /
 * typeControlState ...): those names share one value.
 */
public class UIShowDataType {
	/**
	 * Zero, the same value an int field has before it is set.
	 */
	public static final int DEFAULT = 0;

	// 控件更新
	public static final int CTRL_VALUE = 1;
	/**
	 * Alias of CTRL_VALUE (1).
	 */
	public static final int typeControlValue = CTRL_VALUE;
	public static final int CONTROL_STATE = 2;
	/**
	 * CTRL_STATE, UPDATE_CTRL_STATE and typeControlState all equal CONTROL_STATE (2).
	 */
	public static final int CTRL_STATE = CONTROL_STATE;
	public static final int UPDATE_CTRL_STATE = CONTROL_STATE;
	public static final int typeControlState = CONTROL_STATE;
	// 控件值：[控件ID, 值]
	public static final int IO_CTRL_VALUE = 3;
	/**
	 * CONTROL_VALUE is 3, the IO_CTRL_VALUE message, not CTRL_VALUE (1); typeControlText is 3 as
	 * well.
	 */
	public static final int CONTROL_VALUE = IO_CTRL_VALUE;
	public static final int typeControlText = IO_CTRL_VALUE;
	public static final int DATA_STREAM = 4;
	public static final int typeDataStream = DATA_STREAM;
	public static final int DATA_STREAM_GROUP_WAVE = 5;
	public static final int typeDataStreamGroupWave = DATA_STREAM_GROUP_WAVE;
	public static final int DATA_STREAM_WAVE = 6;
	public static final int typeDataStreamWave = DATA_STREAM_WAVE;
	// 7 and 10 are the menu updates the screens compare as numbers
	public static final int LIST_CTRL = 8;
	public static final int typeListCtrl = LIST_CTRL;
	public static final int CONTROL_ENABLE = 9;

	// 实时状态
	public static final int UPDATE_REAL_STATE_VALUE = 11;
	/**
	 * Both aliases equal 11.
	 */
	public static final int REALTIME_STATE = UPDATE_REAL_STATE_VALUE;
	public static final int UPDATE_REALTIME_STATE = UPDATE_REAL_STATE_VALUE;
	public static final int EMPTY_REAL_STATE = 12;
	/**
	 * Three aliases of 12.
	 */
	public static final int CLEAR_REALTIME_STATE = EMPTY_REAL_STATE;
	public static final int REALTIME_STATE_CLEAR = EMPTY_REAL_STATE;
	public static final int CLEAR_STATE = EMPTY_REAL_STATE;
	public static final int REALTIME_STATE_ADD = 13;
	public static final int REALTIME_STATE_INFO = 14;
	public static final int UPDATE_DS_CTRL_STATE = 15;
	/**
	 * DS_STATE equals 15 and COUNT_DOWN equals 16 through their aliases.
	 */
	public static final int DS_STATE = UPDATE_DS_CTRL_STATE;
	public static final int UPDATE_TIMER_COUNT = 16;
	public static final int COUNT_DOWN = UPDATE_TIMER_COUNT;
	public static final int STEP_STATE = 18;
	public static final int CLEAR_STEP_STATE = 19;

	// 控件类型（功能XML中的ctrl type）
	public static final int DATA_STREAM_CTRL = 20;
	/**
	 * 20 to 23 name kinds of ctrl, not updates, and are kept apart from the update values 1 to 19.
	 */
	public static final int VW_DATA_STREAM_CTRL = 21;
	public static final int DATA_STREAM_WAVE_CTRL = 22;
	public static final int DATA_STREAM_GROUP_WAVE_CTRL = 23;

	// 界面更新类型
	public static final int DEVICE_INFO = 24;
	/**
	 * 24 to 28 continue after the control kinds, so they collide with no value above.
	 */
	public static final int ECU_INFO = 25;
	public static final int UPDATE_DATA = 26;
	public static final int UPDATE_PROTOCOL_RESULT = 27;
	public static final int VDI_UPDATE = 28;
}
