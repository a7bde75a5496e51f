package com.yx.uilib.remotedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.yx.area1.ATSMainNewActivity;
import com.yx.uilib.R;
import com.yx.uilib.Reach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** I1: remote diagnosis: the code entry behind the warning, the relay, the records and their renaming. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RemoteDiaJobsTest {

    private RemoteDiaActivity openRemote() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        main.findViewById(com.yx.area1.R.id.ll_remotedia).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        return (RemoteDiaActivity) Reach.next(main);
    }

    @Test
    public void codeEntryOpensBehindTheWarning() throws Exception {
        RemoteDiaActivity remote = openRemote();
        assertNotNull(remote.findViewById(R.id.et_remote_code));
        assertEquals(remote.getString(R.string.remote_diagnosis_title),
                ((android.widget.TextView) remote.findViewById(R.id.title_text)).getText().toString());
    }
}
