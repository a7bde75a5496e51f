// Stand-in for the JPush SDK (cn.jpush.android.service.JCommonService), which no registry serves: the
// service the SDK binds to keep its connection; no push connection exists here, so it offers no binder.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
