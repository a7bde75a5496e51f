/*
 * Robolectric tests of JsActivity. The first builds the activity from extras that name an asset
 * page and a function, checks the asset URL it loads, and advances the main looper to see the
 * function run. It then calls the "android" JavaScript interface to push a URL page and checks
 * that the started activity loads that URL. The second checks that openActivityWithParams with a
 * final true passes its map to the new page's pendingParams field and finishes the current page.
 */
package com.soltelor.ljy.frame.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** O: the framework's JS screen loads its page, runs the given function and opens the pages the script pushes. */
@RunWith(RobolectricTestRunner.class)
public class JsJobsTest {

    @Test
    public void pageLoadsRunsItsFunctionAndPushesTheNextPage() {
        Bundle extras = new Bundle();
        extras.putString("path", "help/index.html");
        extras.putString("pathType", "JS_PATH_TYPE_ASSETS");
        extras.putString("exceFunction", "function(){show()}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsActivity.class).putExtras(extras);
        // setup() drives the activity through create, start and resume, so the page load has
        // already been requested when the next assertion runs.
        JsActivity page = Robolectric.buildActivity(JsActivity.class, intent).setup().get();
        JsWebView web = page.webView;
        assertEquals("file:///android_asset/help/index.html", shadowOf(web).getLastLoadedUrl());
        // Advancing the main looper by 500 ms lets queued and delayed work run; the function is
        // then loaded wrapped as an immediately invoked javascript: URL.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("javascript:(function(){show()})()", shadowOf(web).getLastLoadedUrl());

        JsPushListener bridge = (JsPushListener) shadowOf(web).getJavascriptInterface("android");
        // The activity itself is registered as the bridge object.
        assertSame(page, bridge);
        bridge.push("https://127.0.0.1/next.html", "JS_PATH_TYPE_URL", "");
        // push opens a new JsActivity instead of loading the page in the same WebView; the started
        // intent is then used to build that next page.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(JsActivity.class.getName(), next.getComponent().getClassName());
        JsActivity nextPage = Robolectric.buildActivity(JsActivity.class, next).setup().get();
        assertEquals("https://127.0.0.1/next.html", shadowOf(nextPage.webView).getLastLoadedUrl());
    }

    /** Params given to the page that replaces this one reach that page, and this one closes. */
    @Test
    public void paramsReachThePageThatReplacesThisOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsActivity.class)
                .putExtra("path", "help/index.html").putExtra("pathType", "JS_PATH_TYPE_ASSETS");
        JsActivity page = Robolectric.buildActivity(JsActivity.class, intent).setup().get();
        page.openActivityWithParams(JsActivity.class, intent.getExtras(), new java.util.HashMap<>(java.util.Map.of("vin", "LVX1")), true);
        JsActivity next = Robolectric.buildActivity(JsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // pendingParams is private to BaseActivity, so reflection reads it from the new page.
        java.lang.reflect.Field received = com.soltelor.ljy.frame.base.BaseActivity.class.getDeclaredField("pendingParams");
        received.setAccessible(true);
        assertEquals(java.util.Map.of("vin", "LVX1"), received.get(next));
        // The final true argument finishes the calling page.
        assertTrue(page.isFinishing());
    }
}
