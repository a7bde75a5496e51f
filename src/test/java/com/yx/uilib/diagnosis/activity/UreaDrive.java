package com.yx.uilib.diagnosis.activity;

import android.app.Activity;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.R;

/** Drive's walk, open to the tests of other packages: the vehicle's system list, and a row of it activated. */
public final class UreaDrive {

    private UreaDrive() {
    }

    /** Main screen -> 车辆诊断 -> the vehicle -> row {@code position} activated -> the screen it opens. */
    public static Activity system(int position) throws Exception {
        ATSMainNewActivity main = Drive.mainScreen();
        Drive.connectVdi("980000000001", "0A1B2C3D4E5F");
        main.findViewById(R.id.ll_ats_item1).performClick();
        Activity list = Drive.next(Drive.tap(Drive.next(main), 0));
        return Drive.next(Drive.tap(list, position), 50);
    }

    public static Activity next(Activity from, int rounds) throws InterruptedException {
        return Drive.next(from, rounds);
    }

    public static void click(android.view.View root, String text) {
        Drive.click(root, text);
    }

    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return Drive.waitFor(condition);
    }
}
