package com.yx.uilib.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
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

import standin.server.Server;

/** J2: the online service centre (ServiceOnlineActivity) and the nearby repair shops and parts (Volley on HttpUrl). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class NearbyJobsTest {

    /** The map's fix asks the shop service (JsonRequester, Volley) for shops near it; a listed shop opens its page. */
    @Test
    public void nearbyShopsAreListedAroundTheFixAndOpen() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        Server server = Reach.server();
        try {
            Reach.seed("shop-briefrepairbylocation", "[{\"id\":7,\"aname\":\"城东维修站\",\"aaddress\":\"东环路8号\","
                    + "\"mobile\":\"02400000000\",\"distance\":\"1.2\",\"x\":41.8,\"y\":123.4}]");
            YxApplication.getACInstance().startServiceOnlineActivity(main, new Intent());
            ServiceOnlineActivity online = (ServiceOnlineActivity) Reach.next(main);
            Reach.tap(online.findViewById(R.id.nearby_layout));
            NearbyActivity nearby = (NearbyActivity) Reach.next(online);
            Reach.tap(nearby.findViewById(R.id.serving_station_layout));
            ServerStationActivity stations = (ServerStationActivity) Reach.next(nearby);

            Location fix = new Location("amap");
            fix.setLatitude(41.8);
            fix.setLongitude(123.4);
            stations.onMyLocationChange(fix);
            ListView list = stations.findViewById(R.id.map_list);
            Reach.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            // the map's own location may ask too; the request for this fix is the one looked for
            JsonObject asked = null;
            for (com.google.gson.JsonElement e : Reach.stored("shoprequests")) {
                if ("x=41.8&y=123.4".equals(String.valueOf(e.getAsJsonObject().get("QUERY")).replace("\"", ""))) {
                    asked = e.getAsJsonObject();
                }
            }
            assertEquals("briefrepairbylocation", asked.get("METHOD").getAsString());

            View row = list.getAdapter().getView(0, null, list);
            assertEquals("1 城东维修站", ((TextView) row.findViewById(R.id.map_name)).getText().toString());
            Reach.tap(row.findViewById(R.id.details));
            ServerStationDetailActivity detail = (ServerStationDetailActivity) Reach.next(stations);
            assertEquals("东环路8号", ((TextView) detail.findViewById(R.id.address)).getText().toString());
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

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
