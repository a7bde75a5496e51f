package com.yx.uilib.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.yx.area1.ATSMainNewActivity;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.onlinesearch.ServiceOnlineActivity;
import com.yx.uilib.request.HttpUrl;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J2: the online service centre (ServiceOnlineActivity) and the nearby repair shops and parts (Volley on HttpUrl). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class NearbyJobsTest {

    @Test
    public void unreachableServiceKeepsTheSheetsHiddenAndSaysSo() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        int closed;
        try (ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closed = free.getLocalPort();
        }
        HttpUrl.url = "http://127.0.0.1:" + closed + "/XFAndroidAPI/AndroidService0001/";
        YxApplication.getACInstance().startServiceOnlineActivity(main, new Intent());
        ServiceOnlineActivity online = (ServiceOnlineActivity) Reach.next(main);
        Reach.until(() -> "服务异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, online.findViewById(R.id.declaration_form_layout).getVisibility());
    }
}
