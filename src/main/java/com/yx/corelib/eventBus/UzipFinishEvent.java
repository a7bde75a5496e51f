package com.yx.corelib.eventBus;

/**
 * 解压完成后发送的事件
 */

public class UzipFinishEvent extends BaseEvent<String> {

}
