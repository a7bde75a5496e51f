/*
 * Walks the online service centre and its nearby repair-shop pages against a seeded local server,
 * plus the case where the service address answers nothing. Shop data is seeded under a name, then
 * stations() walks from the main screen to online service, nearby and stations. The tests feed
 * location fixes straight to the activities' onMyLocationChange and check the list rows or the
 * dialogs that follow. Each test that starts a server stops it in finally.
 */
package com.yx.uilib.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltelor.ljy.frame.util.LoadingDialog;
import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

/** The online service centre (ServiceOnlineActivity) and the nearby repair shops and parts (Volley on HttpUrl). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class NearbyJobsTest {

    /** Row {@code i} of the list as name and distance. */
    private static String row(ListView list, int i) {
        // Builds the row view fresh from the adapter instead of reading an on-screen child, so it
        // works whether or not the list has been laid out.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.map_name)).getText() + " " + ((TextView) row.findViewById(R.id.map_distance)).getText();
    }

    /**
     * The map's fix asks the shop service (JsonRequester, Volley) for shops near it, listed nearest first; a new fix
     * orders them anew; a listed shop opens its page.
     */
    @Test
    public void nearbyShopsAreListedAroundTheFixAndOpen() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        Server server = Reach.server();
        try {
            // The expected distances below bear out that each shop's x is read as latitude and y
            // as longitude.
            Reach.seed("shop-briefrepairbylocation", "[{\"id\":7,\"aname\":\"城东维修站\",\"aaddress\":\"东环路8号\","
                    + "\"mobile\":\"02400000000\",\"x\":41.8,\"y\":123.4},{\"id\":8,\"aname\":\"城西维修站\","
                    + "\"aaddress\":\"西环路2号\",\"mobile\":\"02400000001\",\"x\":41.8,\"y\":123.2}]");
            ServerStationActivity stations = stations(main);
            // the map's own location (0, 0 on this phone) asks first; its answer comes before the fixes given here
            ListView list = stations.findViewById(R.id.map_list);
            Reach.until(() -> list.getAdapter() != null);

            Location fix = new Location("amap");
            fix.setLatitude(41.81);
            fix.setLongitude(123.4);
            stations.onMyLocationChange(fix);
            // From 41.81, 123.4 the first shop at 41.8, 123.4 is 0.01 degrees of latitude away,
            // about 1.1 km. The second shop at 41.8, 123.2 is 0.2 degrees of longitude away, about
            // 16.6 km at this latitude, so the first shop leads.
            Reach.until(() -> "1 城东维修站 1.1公里".equals(row(list, 0)));
            assertEquals("2 城西维修站 16.6公里", row(list, 1));

            fix.setLatitude(41.82);
            fix.setLongitude(123.2);
            stations.onMyLocationChange(fix);
            // From 41.82, 123.2 the second shop is 0.02 degrees of latitude away, about 2.2 km,
            // and now comes first.
            Reach.until(() -> "1 城西维修站 2.2公里".equals(row(list, 0)));
            // The list gets child views only once the screen is shown and laid out, so the tap on
            // child 0 needs this.
            Phone.show(stations);
            Reach.tap(Reach.seen(list.getChildAt(0).findViewById(R.id.details)));
            ServerStationDetailActivity detail = (ServerStationDetailActivity) Reach.next(stations);
            // The detail page shows the address of the shop that came first after the new order,
            // not of the first one seeded.
            assertEquals("西环路2号", ((TextView) detail.findViewById(R.id.address)).getText().toString());
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    /** Main screen -> online service -> nearby -> service stations: the stations near the phone. */
    private static ServerStationActivity stations(ATSMainNewActivity main) throws Exception {
        // Each step taps one tile and takes the activity it started; showing the nearby screen
        // lays it out before its tile is tapped.
        YxApplication.getACInstance().startServiceOnlineActivity(main, new Intent());
        ServiceOnlineActivity online = (ServiceOnlineActivity) Reach.next(main);
        Reach.tap(Reach.seen(online.findViewById(R.id.nearby_layout)));
        NearbyActivity nearby = (NearbyActivity) Reach.next(online);
        Phone.show(nearby);
        Reach.tap(Reach.seen(nearby.findViewById(R.id.serving_station_layout)));
        return (ServerStationActivity) Reach.next(nearby);
    }

    /** 到这里去 on a listed shop routes from the first fix only: the fixes after it start no new search and no new wait. */
    @Test
    public void toThereRoutesFromTheFirstFixOnly() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        Server server = Reach.server();
        try {
            Reach.seed("shop-briefrepairbylocation", "[{\"id\":7,\"aname\":\"城东维修站\",\"aaddress\":\"东环路8号\","
                    + "\"mobile\":\"02400000000\",\"x\":41.8,\"y\":123.4}]");
            ServerStationActivity stations = stations(main);
            ListView list = stations.findViewById(R.id.map_list);
            Reach.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            Phone.show(stations);
            // The route button opens the same detail screen as the details button.
            Reach.tap(Reach.seen(list.getChildAt(0).findViewById(R.id.tothere)));
            ServerStationDetailActivity detail = (ServerStationDetailActivity) Reach.next(stations);
            Location fix = new Location("amap");
            fix.setLatitude(41.81);
            fix.setLongitude(123.4);
            detail.onMyLocationChange(fix);
            // The first fix starts the route search, which shows a loading dialog.
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            // Later fixes must show no further dialog, so the count of shown dialogs stays the
            // same.
            int shown = ShadowDialog.getShownDialogs().size();
            detail.onMyLocationChange(fix);
            detail.onMyLocationChange(fix);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    /**
     * With the service address on a port nothing listens on, the service centre shows its error
     * toast and keeps the declaration form hidden.
     */
    @Test
    public void unreachableServiceKeepsTheSheetsHiddenAndSaysSo() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        int closed;
        // Opening a socket on port 0 gets a free port from the system; the socket is closed at
        // once, so requests to that port are refused.
        try (ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closed = free.getLocalPort();
        }
        // The base address is replaced, but the path after the port is kept, so only reachability
        // changes.
        HttpUrl.url = "http://127.0.0.1:" + closed + "/XFAndroidAPI/AndroidService0001/";
        YxApplication.getACInstance().startServiceOnlineActivity(main, new Intent());
        ServiceOnlineActivity online = (ServiceOnlineActivity) Reach.next(main);
        Reach.until(() -> "服务异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, online.findViewById(R.id.declaration_form_layout).getVisibility());
    }
}
