/*
 * Opens the two web screens from the main screen and checks the address each WebView loads, read
 * from the shadow's last loaded URL. The library tile needs a started session. The brand search's
 * portal address is expected to follow from the vehicle type set before the screen starts.
 */
package com.yx.uilib.onlinesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.app.YxApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The online data library (在线出具) and the brand web search: WebViews on their addresses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OnlineSearchJobsTest {

    /**
     * The library tile opens its page with JavaScript turned on.
     */
    @Test
    public void onlineLibraryTileOpensTheLibraryPage() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        main.findViewById(com.yx.area1.R.id.ll_onlinecj).performClick();
        CJOnlineActivity library = (CJOnlineActivity) Reach.next(main);
        WebView web = library.findViewById(R.id.cjonline_webview);
        assertEquals("http://wechat.diagportal.example/out/idl/anon/datalib/index", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void onlineLibraryWantsABoundVdiFirst() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        // The flag is cleared after the main screen is up, so only the tile's check meets it: no
        // activity starts, and a dialog shows the bindvdi_first text.
        DiagnosticStorage.isSessionStarted = false;
        main.findViewById(com.yx.area1.R.id.ll_onlinecj).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(Reach.dialogText(), Reach.dialogText().contains(main.getString(R.string.bindvdi_first)));
    }

    @Test
    public void brandSearchLoadsTheVehicleTypesPortalAndItsFrontPage() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        // Set before the screen starts, since the expected portal address depends on it.
        DiagnosticStorage.currentVehicleType = "YDS-D60-QICHE-Android";
        YxApplication.getACInstance().startWebClientActivity(main, new Intent());
        WebClientActivity search = (WebClientActivity) Reach.next(main);
        WebView web = search.findViewById(R.id.ems_webview);
        String portal = "http://www.searchportal.example:1888/searchonline/car.action";
        assertEquals(portal, shadowOf(web).getLastLoadedUrl());
        // Moves the page elsewhere, so the front-page button must actually load the portal again
        // for the last URL to match.
        web.loadUrl("http://www.searchportal.example:1888/searchonline/brand.action");
        Reach.seen(search.findViewById(R.id.btn_webview_fontpage)).performClick();
        assertEquals(portal, shadowOf(web).getLastLoadedUrl());
    }
}
