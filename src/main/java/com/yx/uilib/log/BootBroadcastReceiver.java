/*
 * Starts UploadLogService and logs the event whenever any broadcast reaches this receiver. The
 * intent's action is never checked.
 */
package com.yx.uilib.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yx.corelib.util.LogUtil;

public class BootBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context,UploadLogService.class));
		 LogUtil.info("hexunwu","接受到开机的广播");
	}
}
