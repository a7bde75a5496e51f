/*
 * Drives the service-sheet screens under Robolectric at a 1280x800 landscape size. Each test opens
 * the main screen and a server through Reach, walks from the online-service screen through the
 * sheet menus, and ends the server in a finally block so a failed assertion still ends it. Pickers
 * and sheets started for a result never deliver it on their own under Robolectric, so their
 * recorded result is handed back to the opening screen with receiveResult. Submitted sheets are
 * checked through Reach.stored("shop-orders"). Stored sheets are given to the server as JSON
 * before the list is opened.
 */
package com.yx.uilib.declaration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yx.area1.ATSMainNewActivity;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.onlinesearch.ServiceOnlineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

/** The service sheets (报单): the basic sheet with its pickers, the service sheet, submitorder, the list and the details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ServiceSheetJobsTest {

    /**
     * Each Reach.next takes the screen the one before it started, so the taps must come in this
     * order: online service, then the declaration-form entry once it is visible, then add, then
     * the service sheet.
     */
    private static ApprovalServiceBasicSheetActivity basicSheet(ATSMainNewActivity main) throws Exception {
        YxApplication.getACInstance().startServiceOnlineActivity(main, new Intent());
        ServiceOnlineActivity online = (ServiceOnlineActivity) Reach.next(main);
        View sheets = online.findViewById(R.id.declaration_form_layout);
        Reach.until(() -> sheets.getVisibility() == View.VISIBLE);
        Reach.tap(Reach.seen(sheets));
        Activity form = Reach.next(online);
        Reach.tap(Reach.seen(form.findViewById(R.id.add_declarationForm)));
        Activity add = Reach.next(form);
        Reach.tap(Reach.seen(add.findViewById(R.id.service_declarationForm)));
        return (ApprovalServiceBasicSheetActivity) Reach.next(add);
    }

    /** Opens a picker, taps its first row (rowId) once loaded, and hands the picker's result back to the sheet. */
    private static void pick(Activity sheet, View opener, int listId, int rowId) throws Exception {
        // With immediate set to true the scroll happens at once, not animated, so the opener is
        // already in place when it is tapped.
        opener.requestRectangleOnScreen(new Rect(0, 0, opener.getWidth(), opener.getHeight()), true); // scrolled to, as a person does
        Reach.tap(Reach.seen(opener));
        Activity picker = Reach.next(sheet);
        ListView list = picker.findViewById(listId);
        // The picker's rows are laid out only after its data arrives, so row() is polled until one
        // holding rowId exists; the tap then goes to the first such row.
        Reach.until(() -> row(list, rowId) != null);
        Reach.tap(Reach.seen(row(list, rowId)));
        // The shadow keeps the result code and intent the picker set; they are replayed onto the
        // sheet with the picker's own starting intent as the request.
        ShadowActivity shadow = shadowOf(picker);
        shadowOf(sheet).receiveResult(picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Scans only the list's laid-out children, in order, and returns the rowId view of the first
     * child that has one. Null means nothing matching is on screen yet, or there is no adapter,
     * not that the data lacks such a row.
     */
    private static View row(ListView list, int rowId) {
        ListAdapter adapter = list.getAdapter();
        // Without an adapter the loop does not run, so an unset list reads as not loaded.
        for (int i = 0; adapter != null && i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v != null && v.findViewById(rowId) != null) {
                return v.findViewById(rowId);
            }
        }
        return null;
    }

    /**
     * Sets the text directly, with no key events, as a finished entry; a missing id or a view that
     * is not a TextView throws here instead of being skipped.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * An empty field gives "", which is why the conditions polled with it compare against expected
     * strings.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list of the user's sheets, as a person opens it from the service sheets. */
    private static Activity records(ATSMainNewActivity main) throws Exception {
        // Same path as basicSheet up to the form menu, then the list entry instead of add.
        YxApplication.getACInstance().startServiceOnlineActivity(main, new Intent());
        ServiceOnlineActivity online = (ServiceOnlineActivity) Reach.next(main);
        View sheets = online.findViewById(R.id.declaration_form_layout);
        Reach.until(() -> sheets.getVisibility() == View.VISIBLE);
        Reach.tap(Reach.seen(sheets));
        Activity form = Reach.next(online);
        Reach.tap(Reach.seen(form.findViewById(R.id.list_declarationForm)));
        return Reach.next(form);
    }

    /** A stored sheet of user 1001 in the given state: engine WP10 / E123456, first maintenance, and two fault pieces
     *  of which the second has no count and no charge. */
    private static String storedSheet(int state) {
        // A one-element JSON array with the state number inserted unquoted. The fault-piece fields
        // are '|'-separated by position: "9|10", "P-01|P-02" and "喷油器|电磁阀" give two pieces, while
        // "2|" and "300|" leave the second piece's count and charge empty.
        return "[{\"id\":1,\"state\":" + state + ",\"userid\":\"1001\",\"no\":\"LS-1\",\"ordertime\":\"2026-12-01\","
                + "\"orderTime\":\"2026-12-01\",\"serviceid\":\"3\",\"serviceno\":\"FW003\",\"chargeperson\":\"李工\","
                + "\"servicemobile\":\"02400000000\",\"servicearea\":\"沈阳\",\"serviceaname\":\"城东服务站\","
                + "\"serviceaddress\":\"东环路8号\",\"serviceamobile\":\"02411111111\",\"serviceano\":\"A-3\","
                + "\"serviceabankname\":\"工商银行\",\"serviceabankno\":\"6222000000000000\",\"customername\":\"王师傅\","
                + "\"username\":\"王师傅\",\"buytime\":\"2026-01-01\",\"customermobile\":\"13800000000\","
                + "\"customeraddress\":\"铁西区1号\",\"railid\":\"5\",\"railmodeltype\":\"CR-200\",\"enginetype\":\"WP10\","
                + "\"engineno\":\"E123456\",\"vender\":\"一汽\",\"damageid\":\"9|10\",\"damageno\":\"P-01|P-02\","
                + "\"damagename\":\"喷油器|电磁阀\",\"damagecount\":\"2|\",\"damagecharge\":\"300|\","
                + "\"service\":{\"serviceDate\":\"2026-12-16\",\"isFirst\":\"1\",\"location\":\"沈阳市铁西区\"}}]";
    }

    /** Opens the stored sheet (the first row of the list) from the list. */
    private static Activity openStored(ATSMainNewActivity main) throws Exception {
        // The screen opened depends on the stored state: state 10 gives an
        // ApprovalServiceBasicSheetActivity (returnedSheetIsResubmittedAsStored casts it so).
        Activity records = records(main);
        ListView list = records.findViewById(R.id.declaration_form_list);
        Reach.until(() -> row(list, R.id.record_layout) != null);
        Reach.tap(Reach.seen(row(list, R.id.record_layout)));
        Activity sheet = Reach.next(records);
        // Waiting for the customer name seeded in storedSheet makes sure the stored data has been
        // filled in before the caller reads any field.
        Reach.until(() -> "王师傅".equals(text(sheet, R.id.service_user_name)));
        return sheet;
    }

    /** A sheet filled through the station, model and fault-piece pickers is stored, listed back and shown in detail. */
    @Test
    public void sheetIsSubmittedListedAndShown() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        Server server = Reach.server();
        try {
            // The values given here come back in the assertions: station FW003 with account
            // 6222000000000000, model CR-200, fault piece 喷油器 with id 9.
            Reach.seed("shop-briefservicestation", "[{\"id\":3,\"no\":\"FW003\",\"chargePerson\":\"李工\",\"aname\":\"城东服务站\"}]");
            Reach.seed("shop-servicestation", "[{\"ID\":\"3\",\"id\":3,\"no\":\"FW003\",\"chargePerson\":\"李工\","
                    + "\"mobile\":\"02400000000\",\"area\":\"沈阳\",\"aname\":\"城东服务站\",\"aaddress\":\"东环路8号\","
                    + "\"amobile\":\"02411111111\",\"ano\":\"A-3\",\"abankname\":\"工商银行\",\"abankno\":\"6222000000000000\"}]");
            Reach.seed("shop-briefcommonrail", "[{\"id\":5,\"modeltype\":\"CR-200\"}]");
            Reach.seed("shop-briefdamagegoods", "[{\"id\":9,\"name\":\"喷油器\"}]");
            Reach.seed("shop-damagegoods", "[{\"ID\":\"9\",\"id\":9,\"name\":\"喷油器\",\"count\":\"2\",\"charge\":\"300\"}]");
            ApprovalServiceBasicSheetActivity basic = basicSheet(main);

            pick(basic, basic.findViewById(R.id.service_station_information), R.id.service_station_lists, R.id.service_station_layout);
            // The station fields fill in after the pick, so the test waits for the account number
            // from the detailed station data before checking the station code.
            Reach.until(() -> "6222000000000000".equals(text(basic, R.id.service_account_account)));
            assertEquals("FW003", text(basic, R.id.service_station_code));
            pick(basic, basic.findViewById(R.id.product_model), R.id.product_model_list, R.id.product_model_layout);
            assertEquals("CR-200", text(basic, R.id.service_user_model));
            type(basic, R.id.service_user_name, "王师傅");
            type(basic, R.id.service_user_phone, "13800000000");
            type(basic, R.id.service_user_address, "铁西区1号");
            type(basic, R.id.service_user_engine_model, "WP10");
            type(basic, R.id.service_user_engine_code, "E123456");
            type(basic, R.id.service_user_manufactor, "一汽");
            com.yx.area1.Phone.show(basic);
            Reach.tap(Reach.seen(basic.findViewById(R.id.next_btn)));
            ApprovalServiceSheetActivity sheet = (ApprovalServiceSheetActivity) Reach.next(basic);
            // the sheet's one location answer replaces the position field: a person types it after that answer
            boolean[] located = {false};
            ((TextView) sheet.findViewById(R.id.service_position)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Any change to the field sets the flag, the location answer included, so the loop
                // below stops at the first change.
                public void afterTextChanged(Editable e) {
                    located[0] = true;
                }
            });

            pick(sheet, sheet.findViewById(R.id.fault_piece_information), R.id.fault_piece_list, R.id.fault_piece_layout);
            Reach.until(() -> "喷油器".equals(text(sheet, R.id.fault_piece_name)));
            type(sheet, R.id.fault_piece_code, "P-01");
            type(sheet, R.id.service_date, "2026-12-16");
            // If no change comes within the 250 rounds of 20 ms, the loop ends without failing and
            // the test types the position anyway.
            for (int i = 0; i < 250 && !located[0]; i++) { // 5 s at most: it may have come before the watcher
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // Typed only after the wait, so a late location answer cannot overwrite it; the stored
            // order's service.location is checked against it below.
            type(sheet, R.id.service_position, "沈阳市铁西区");
            type(sheet, R.id.service_hours, "3");
            type(sheet, R.id.service_price, "50");
            Reach.tap(Reach.seen(sheet.findViewById(R.id.ok_btn)));
            // The sheet's OK result goes back to the basic sheet by hand, as with the pickers; the
            // stored order checked next appears only after this.
            shadowOf(basic).receiveResult(sheet.getIntent(), shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
            // peekNextStartedActivity leaves the started intent queued, so Reach.next(basic) below
            // can still take the list screen it names.
            Reach.until(() -> Reach.stored("shop-orders").size() == 1 && shadowOf(basic).peekNextStartedActivity() != null);
            JsonObject order = Reach.stored("shop-orders").get(0).getAsJsonObject();
            assertEquals("王师傅", order.get("customername").getAsString());
            // Only piece 9 was picked, so damageid holds one id and no '|' separator.
            assertEquals("9", order.get("damageid").getAsString());
            assertEquals("沈阳市铁西区", order.getAsJsonObject("service").get("location").getAsString());

            Activity records = Reach.next(basic);
            ListView list = records.findViewById(R.id.declaration_form_list);
            Reach.until(() -> row(list, R.id.record_layout) != null);
            Reach.tap(Reach.seen(row(list, R.id.record_layout)));
            Activity detail = Reach.next(records);
            Reach.until(() -> "王师傅".equals(text(detail, R.id.service_user_name)));
            // A freshly submitted sheet shows the state_one text.
            assertEquals(detail.getString(R.string.state_one), text(detail, R.id.approval_state));
            Reach.tap(Reach.seen(detail.findViewById(R.id.next_btn)));
            Activity serviceDetail = Reach.next(detail);
            assertEquals("沈阳市铁西区", text(serviceDetail, R.id.service_position));
            assertEquals("喷油器", text(serviceDetail, R.id.fault_piece_name));
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    @Test
    public void emptyCustomerNameKeepsTheSheet() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        Server server = Reach.server();
        try {
            ApprovalServiceBasicSheetActivity basic = basicSheet(main);
            // All seven station and account fields get "1" while the customer name stays empty, so
            // the refusal asserted below concerns the user name field.
            for (int id : new int[] {R.id.service_station_code, R.id.service_station_person, R.id.service_account_name,
                    R.id.service_account_address, R.id.service_account_phone, R.id.service_account_bank,
                    R.id.service_account_account}) {
                type(basic, id, "1");
            }
            Reach.tap(Reach.seen(basic.findViewById(R.id.next_btn)));
            assertEquals("用户姓名不能为空！", ShadowToast.getTextOfLatestToast());
            // No intent was started, so the tap left the user on the basic sheet.
            assertNull(shadowOf(basic).getNextStartedActivity());
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    /**
     * A stored sheet waiting for approval is shown in detail with its engine model and number each in its own
     * field, its fault pieces (the last without count or charge) are shown, and the detail's OK closes it.
     */
    @Test
    public void storedSheetIsShownInDetail() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        Server server = Reach.server();
        try {
            // State 1 opens the read-only detail, as the assertions on its fields show.
            Reach.seed("shop-orders", storedSheet(1));
            Activity detail = openStored(main);
            assertEquals("WP10", text(detail, R.id.service_user_engine_model));
            assertEquals("E123456", text(detail, R.id.service_user_engine_code));
            Reach.tap(Reach.seen(detail.findViewById(R.id.next_btn)));
            Activity serviceDetail = Reach.next(detail);
            assertEquals("喷油器", text(serviceDetail, R.id.fault_piece_name));
            android.view.ViewGroup pieces = serviceDetail.findViewById(R.id.fault_piece_list);
            // The second piece, 电磁阀, is the only child of fault_piece_list; the first, 喷油器, is
            // shown in the fault_piece_name field above it.
            assertEquals(1, pieces.getChildCount());
            assertEquals("电磁阀", ((TextView) pieces.getChildAt(0).findViewById(R.id.fault_piece_name)).getText().toString());
            Reach.tap(Reach.seen(serviceDetail.findViewById(R.id.ok_btn)));
            // OK finishes the service detail instead of starting another screen.
            assertTrue(serviceDetail.isFinishing());
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    /**
     * A returned sheet opened again and sent on unchanged is submitted with its own engine model and number and
     * its first-maintenance mark, its fault pieces (the last without count or charge) kept.
     */
    @Test
    public void returnedSheetIsResubmittedAsStored() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        Server server = Reach.server();
        try {
            // State 10 opens the editable basic sheet, so it can be sent on again unchanged.
            Reach.seed("shop-orders", storedSheet(10));
            ApprovalServiceBasicSheetActivity basic = (ApprovalServiceBasicSheetActivity) openStored(main);
            assertEquals("WP10", text(basic, R.id.service_user_engine_model));
            assertEquals("E123456", text(basic, R.id.service_user_engine_code));
            com.yx.area1.Phone.show(basic);
            Reach.tap(Reach.seen(basic.findViewById(R.id.next_btn)));
            ApprovalServiceSheetActivity sheet = (ApprovalServiceSheetActivity) Reach.next(basic);
            Reach.tap(Reach.seen(sheet.findViewById(R.id.ok_btn)));
            shadowOf(basic).receiveResult(sheet.getIntent(), shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
            // One order was stored before and the resubmission adds a second, so the new one is at
            // index 1.
            Reach.until(() -> Reach.stored("shop-orders").size() == 2);
            JsonObject order = Reach.stored("shop-orders").get(1).getAsJsonObject();
            assertEquals("WP10", order.get("enginetype").getAsString());
            assertEquals("E123456", order.get("engineno").getAsString());
            // Both piece ids survive the round trip in their stored "9|10" form.
            assertEquals("9|10", order.get("damageid").getAsString());
            assertEquals("1", order.getAsJsonObject("service").get("isFirst").getAsString());
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    /** A new sheet after an earlier one starts with that sheet's station phone, not its settlement account phone. */
    @Test
    public void newSheetTakesTheLastStationPhone() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        Server server = Reach.server();
        try {
            // The two phones differ so that a swap between the station phone and the account phone
            // would fail the assertions.
            com.yx.uilib.bean.SubmitOrderBean last = new com.yx.uilib.bean.SubmitOrderBean();
            last.setServicemobile("02400000000");
            last.setServiceamobile("02411111111");
            // Saved under the keys the basic sheet's prefilled phones come from, as the assertions
            // below show, before the sheet is opened.
            com.yx.uilib.utils.SharedPreferenceUtil.saveSerializableObject(main, "ORDERBEAN", "order_bean", last);
            ApprovalServiceBasicSheetActivity basic = basicSheet(main);
            assertEquals("02400000000", text(basic, R.id.service_station_phone));
            assertEquals("02411111111", text(basic, R.id.service_account_phone));
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }
}
