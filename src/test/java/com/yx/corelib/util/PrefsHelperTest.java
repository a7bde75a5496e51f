package com.yx.corelib.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsHelperTest {

    @Test
    public void storedSettingIsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.putConfigInt(context, "screen_orientation", 2);
        assertEquals(2, PrefsHelper.getConfigInt(context, "screen_orientation", 0));
        assertEquals(7, PrefsHelper.getConfigInt(context, "absent", 7));
    }
}
