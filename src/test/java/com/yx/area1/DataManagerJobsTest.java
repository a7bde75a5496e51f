package com.yx.area1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yx.corelib.model.Dtc;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xmlio.XmlDataUtil;
import com.yx.uilib.R;
import com.yx.uilib.history.DataManagerDTCItem;
import com.yx.uilib.upgrade.UpgradeVehicleService;
import com.yx.uilib.vehiclemanage.DataManagerCommList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** E1/E2: the data management hub of the main screen and the history lists it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DataManagerJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Phone.runServices(app, UpgradeVehicleService.class);
        Phone.behindTheChecks(app);
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** E1+E2: 数据管理 -> DTC history -> a saved DTC record shows its codes. */
    @Test
    public void hubOpensSavedDtcRecord() throws Exception {
        List<Object> dtcs = new ArrayList<>();
        Dtc dtc = new Dtc();
        dtc.setFaultCode("P0117");
        dtc.setDescription("冷却液温度传感器电路低");
        dtc.setStatus("当前故障");
        dtcs.add(dtc);
        new File(DiagnosticStorage.getDtcDir()).mkdirs();
        XmlDataUtil.writeHistoryDtc(dtcs, DiagnosticStorage.getDtcDir() + "20261201_101010_DTC.xml",
                "车辆诊断/VEHICLE_A/ENGINE_ECU", "ENGINE_ECU");

        ATSMainNewActivity main = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
        main.findViewById(R.id.ll_datamanager).performClick();
        DataManager hub = next(main, DataManager.class);
        assertTrue(Phone.texts(hub).contains("数据管理"));
        hub.findViewById(R.id.dtc_layout).performClick();
        DataManagerCommList list = next(hub, DataManagerCommList.class);
        assertTrue(Phone.texts(list).contains("20261201_101010_DTC.xml"));

        ListView listView = list.findViewById(R.id.listview_datamanager_list);
        ((ViewGroup) listView.getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        DataManagerDTCItem item = next(list, DataManagerDTCItem.class);
        Phone.show(item);
        assertTrue(Phone.texts(item).toString(), Phone.texts(item).contains("P0117"));
    }
}
