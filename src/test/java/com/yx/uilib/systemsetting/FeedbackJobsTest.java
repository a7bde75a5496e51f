package com.yx.uilib.systemsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.MainSetActivity;
import com.yx.uilib.R;
import com.yx.uilib.Reach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** L2: the text feedback of the settings (反馈). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FeedbackJobsTest {

    private FeedBackActivity openFeedback() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        Reach.tap(main.findViewById(com.yx.area1.R.id.ll_setting));
        MainSetActivity set = (MainSetActivity) Reach.next(main);
        Reach.tap(set.findViewById(R.id.set_feedback));
        return (FeedBackActivity) Reach.next(set);
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        FeedBackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.phone)).setText("13800000000");
        Reach.tap(feedback.findViewById(R.id.commit));
        assertEquals(feedback.getString(R.string.feed_no_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
