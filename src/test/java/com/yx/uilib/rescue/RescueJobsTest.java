package com.yx.uilib.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.yx.area1.ATSMainNewActivity;
import com.yx.uilib.R;
import com.yx.uilib.Reach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J1: the illegal-area rescue (违法区域): area, bound VCI, the rescue count, the request and its records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RescueJobsTest {

    private RescueActivity openRescue() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        Reach.tap(main.findViewById(com.yx.area1.R.id.ll_hufacarrescue));
        return (RescueActivity) Reach.next(main);
    }

    @Test
    public void aRequestWithoutAreaIsNotSent() throws Exception {
        RescueActivity rescue = openRescue();
        Reach.tap(rescue.findViewById(R.id.tv_submit));
        assertEquals(rescue.getString(R.string.rescue_area) + rescue.getString(R.string.not_null),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(rescue).getNextStartedActivity());
    }
}
