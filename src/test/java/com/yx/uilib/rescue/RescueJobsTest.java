package com.yx.uilib.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.uilib.R;
import com.yx.uilib.Reach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

/** J1: the illegal-area rescue (违法区域): area, bound VCI, the rescue count, the request and its records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RescueJobsTest {

    private Server server;

    private RescueActivity openRescue(boolean withServer) throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        if (withServer) {
            server = Reach.server();
        }
        Reach.tap(main.findViewById(com.yx.area1.R.id.ll_hufacarrescue));
        return (RescueActivity) Reach.next(main);
    }

    /** The area is picked from the province grid; the server binds no VCI to the user, so no request is sent. */
    @Test
    public void aRequestStaysBehindTheServersVciBinding() throws Exception {
        try {
            RescueActivity rescue = openRescue(true);
            Reach.tap(rescue.findViewById(R.id.ll_rescue_area));
            Activity pick = Reach.next(rescue);
            Intent asked = shadowOf(rescue).getNextStartedActivityForResult().intent;
            Reach.tapRow(pick.findViewById(R.id.recyclerView), 0);
            String first = rescue.getString(R.string.province).split(",")[0];
            assertEquals(first, shadowOf(pick).getResultIntent().getStringExtra("area"));
            shadowOf(rescue).receiveResult(asked, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
            assertEquals(first, ((TextView) rescue.findViewById(R.id.tv_area)).getText().toString());

            Reach.tap(rescue.findViewById(R.id.tv_submit));
            assertEquals(rescue.getString(R.string.rescue_vci) + rescue.getString(R.string.not_null),
                    ShadowToast.getTextOfLatestToast());
            assertEquals(0, Reach.stored("rescue").size());
            assertEquals("0", ((TextView) rescue.findViewById(R.id.tv_rescue_times)).getText().toString());
        } finally {
            if (server != null) {
                com.yx.area1.Phone.end(server);
            }
        }
    }

    @Test
    public void aRequestWithoutAreaIsNotSent() throws Exception {
        RescueActivity rescue = openRescue(false);
        Reach.tap(rescue.findViewById(R.id.tv_submit));
        assertEquals(rescue.getString(R.string.rescue_area) + rescue.getString(R.string.not_null),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(rescue).getNextStartedActivity());
    }
}
