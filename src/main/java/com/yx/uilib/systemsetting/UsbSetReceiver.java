/*
 * Receives USB attach and detach broadcasts and forwards the new plugged-in state to DataService.
 * It does this as a start command with action android.action.usbinsert and a boolean usb_insert
 * extra.
 */
package com.yx.uilib.systemsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.utils.ToastUtils;

public class UsbSetReceiver extends BroadcastReceiver {
    private static final String TAG = "UsbSetReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        LogUtil.debug(TAG, "action:" + action);
        // Any action other than attach, including detach, leaves this false, so the service is
        // told no device is inserted.
        boolean setmIsUsbInserted = false;
        if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
            LogUtil.debug(TAG, "setmIsUsbInserted true");
            setmIsUsbInserted = true;
        } else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
            LogUtil.debug(TAG, "setmIsUsbInserted false");
        }
        // When USB is flagged unsupported, an attach only shows an error toast and the service is
        // not notified; detaches are still forwarded.
        if (DiagnosticStorage.isUsbUnsupported && setmIsUsbInserted) {
            ToastUtils.showToast(context, R.string.USBConnect_error);
            return;
        }

        Intent intentUSB = new Intent(context, DataService.class);
        intentUSB.setAction("android.action.usbinsert");
        intentUSB.putExtra("usb_insert", setmIsUsbInserted);
        // A failure to start the service is printed and then dropped.
        try {
            context.startService(intentUSB);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
