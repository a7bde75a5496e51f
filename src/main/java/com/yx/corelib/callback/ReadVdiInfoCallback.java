package com.yx.corelib.callback;

/**
 * 读取VDI信息回调接口
 */
public interface ReadVdiInfoCallback {
	/**
	 * 读取完VDI信息后执行的操作
	 *
	 * @param isSuccess 读取VDI信息是否成功
	 */
    void afterRead(boolean isSuccess);
}
