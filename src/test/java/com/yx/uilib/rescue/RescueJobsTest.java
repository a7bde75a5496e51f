/*
 * Robolectric tests for the rescue screen, reached from a main-screen tile. An area is picked on a
 * separate list screen and handed back as an activity result. The VCI row is filled from the
 * server's binding for the user. Submit checks the area first, then the VCI. Only then is a
 * request stored and the records screen opened. openRescue starts and seeds the server only when
 * it is given a VDI array, and the tests end that server in finally blocks.
 */
package com.yx.uilib.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.uilib.R;
import com.yx.uilib.Reach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

/** The illegal-area rescue (违法区域): area, bound VCI, the rescue count, the request and its records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RescueJobsTest {

    /**
     * Assigned only by openRescue when serverVdis is non-null. JUnit makes a new instance for each
     * test, so it starts null each time.
     */
    private Server server;

    /** The rescue screen from the main screen; with the server's VDIs bound to the user (a JSON array) when given. */
    private RescueActivity openRescue(String serverVdis) throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        // Passing null starts no server at all. The no-area test relies on this, because that test
        // is refused before any request is sent.
        if (serverVdis != null) {
            server = Reach.server();
            Reach.seed("vdis", serverVdis);
        }
        // The tile is tapped after seeding, so the rescue screen opens against the seeded VDIs.
        Reach.tap(main.findViewById(com.yx.area1.R.id.ll_hufacarrescue));
        return (RescueActivity) Reach.next(main);
    }

    /** Picks the first province from the area grid; returns it. */
    private static String pickFirstArea(RescueActivity rescue) {
        Reach.tap(Reach.seen(rescue.findViewById(R.id.ll_rescue_area)));
        Activity pick = Reach.next(rescue);
        // The intent that started the pick screen is captured before the row is tapped.
        // Robolectric does not deliver results by itself, and receiveResult below needs this exact
        // intent.
        Intent asked = shadowOf(rescue).getNextStartedActivityForResult().intent;
        Reach.tapRow(pick.findViewById(R.id.recyclerView), 0);
        // The expected area is the first comma-separated entry of R.string.province. For example,
        // "A,B,C" gives "A".
        String first = rescue.getString(R.string.province).split(",")[0];
        assertEquals(first, shadowOf(pick).getResultIntent().getStringExtra("area"));
        // The pick screen's result is handed back with RESULT_OK, and tv_area must then show the
        // picked area.
        shadowOf(rescue).receiveResult(asked, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals(first, ((TextView) rescue.findViewById(R.id.tv_area)).getText().toString());
        return first;
    }

    /** The server binds the user's VDI (behind the licence server's check): the request is sent and its record listed. */
    @Test
    public void aRequestForTheBoundVciIsSentAndListed() throws Exception {
        try {
            RescueActivity rescue = openRescue(Phone.SERVER_VDIS);
            // The user's telephone is seeded here, and the record row is later expected to show it
            // in tv_user.
            Reach.seed("users", "[{\"USERID\":\"1001\",\"TELPHONE\":\"13800000000\"}]");
            TextView vci = rescue.findViewById(R.id.tv_vci);
            // The test waits until the VCI row has been filled from the server's VDI binding
            // before picking the area.
            Reach.until(() -> "980000000001".contentEquals(vci.getText()));
            String area = pickFirstArea(rescue);
            Phone.show(rescue);
            Reach.tap(Reach.seen(rescue.findViewById(R.id.tv_submit)));
            // Both the stored request and the start of the records screen must have happened
            // before Reach.next reads the started activity.
            Reach.until(() -> Reach.stored("rescue").size() == 1 && shadowOf(rescue).peekNextStartedActivity() != null);
            Activity records = Reach.next(rescue);
            RecyclerView list = records.findViewById(R.id.recyclerView);
            Reach.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            Reach.tapRow(list, 0);
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            // The record's area row is the rescue_area label, then a full-width colon, then the
            // picked area.
            assertEquals(rescue.getString(R.string.rescue_area) + "：" + area,
                    ((TextView) row.findViewById(R.id.tv_area)).getText().toString());
            assertEquals("13800000000", ((TextView) row.findViewById(R.id.tv_user)).getText().toString());
            Phone.show(records);
        } finally {
            Phone.end(server);
        }
    }

    /** The server binds no VCI to the user, so no request is sent. */
    @Test
    public void aRequestStaysBehindTheServersVciBinding() throws Exception {
        try {
            // An empty array binds no VDI. With the area picked, submit fails on the VCI check:
            // nothing is stored and the rescue count stays "0".
            RescueActivity rescue = openRescue("[]");
            pickFirstArea(rescue);
            Reach.tap(Reach.seen(rescue.findViewById(R.id.tv_submit)));
            assertEquals(rescue.getString(R.string.rescue_vci) + rescue.getString(R.string.not_null),
                    ShadowToast.getTextOfLatestToast());
            assertEquals(0, Reach.stored("rescue").size());
            assertEquals("0", ((TextView) rescue.findViewById(R.id.tv_rescue_times)).getText().toString());
        } finally {
            // openRescue can fail in Reach.mainScreen before it assigns server, so the null check
            // is needed.
            if (server != null) {
                com.yx.area1.Phone.end(server);
            }
        }
    }

    @Test
    public void aRequestWithoutAreaIsNotSent() throws Exception {
        // The area check comes first, so the request is refused with no server. No activity is
        // started.
        RescueActivity rescue = openRescue(null);
        Reach.tap(Reach.seen(rescue.findViewById(R.id.tv_submit)));
        assertEquals(rescue.getString(R.string.rescue_area) + rescue.getString(R.string.not_null),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(rescue).getNextStartedActivity());
    }
}
