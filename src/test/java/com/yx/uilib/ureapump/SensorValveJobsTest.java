package com.yx.uilib.ureapump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.area1.Phone;
import com.yx.area1.R;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.Reach;
import com.yx.uilib.customview.DropDownListView;
import com.yx.uilib.diagnosis.activity.UreaDrive;
import com.yx.uilib.diagnosis.engine.DiaSystemType;
import com.yx.uilib.diagnosis.picture.PictureViewerActivity;
import com.yx.uilib.diagnosis.picture.PictureBean;
import com.yx.uilib.ureapump.bean.WaveData;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sensor, valve, injector, EGR and NOx test screens, each a row of the vehicle's system list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Phone.VdiUsbConnection.class)
public class SensorValveJobsTest {

    /** Rows of VEHICLE_A's list (Menu.xml) after the five systems before them. */
    private static final int NOX = 5, SENSOR = 6, EGR = 7, INJECTOR = 8, METERING = 9, OTHER_VALVE = 10, MOTOR = 11,
            TEMPERATURE = 12, LEVEL = 13, PRESSURE = 14, SIGNAL = 15;

    /**
     * The PWM screens (sensor test, EGR valve, injector, metering valve, other valves, motor): 12 V chosen, the duty
     * cycle stepped up from its default; the VDI drives 60 % and reports it back.
     */
    @Test
    public void pwmScreensDriveTheDutyCycle() throws Exception {
        Object[][] rows = {{SENSOR, SersorTestActivity.class}, {EGR, EGRTestActivity.class},
                {INJECTOR, InjectorTestActivity.class}, {METERING, MeteringValveTestActivity.class},
                {OTHER_VALVE, OtherValveTestActivity.class}, {MOTOR, MotorTestActivity.class}};
        for (Object[] row : rows) {
            Activity screen = UreaDrive.system((Integer) row[0]);
            assertEquals(row[1], screen.getClass());
            ListView choices = (ListView) field(DropDownListView.class, "listView")
                    .get(screen.findViewById(R.id.pmw_scdy_sp));
            choices.performItemClick(null, 0, 0);
            ((CheckBox) screen.findViewById(R.id.PWM_sczkb_checkbox)).setChecked(true);
            screen.findViewById(R.id.addsubview).findViewById(R.id.iv_add).performClick();
            assertEquals("60", ((TextView) screen.findViewById(R.id.pwm_sczkb_et)).getText().toString());
            TextView output = screen.findViewById(R.id.pwm_gddl_ds_value);
            assertTrue(screen.getClass().getSimpleName() + " shows " + output.getText(),
                    UreaDrive.waitFor(() -> "60.0".equals(output.getText().toString())));
            screen.finish();
        }
    }

    /** Injector: the wiring picture of the chosen output voltage (CANActiveType) opens in the picture viewer. */
    @Test
    public void wiringPictureOpensInTheViewer() throws Exception {
        Activity injector = UreaDrive.system(INJECTOR);
        ListView choices = (ListView) field(DropDownListView.class, "listView")
                .get(injector.findViewById(R.id.pmw_scdy_sp));
        choices.performItemClick(null, 0, 0);
        Reach.seen(injector.findViewById(R.id.ll_wendu)).performClick();
        Activity viewer = UreaDrive.next(injector, 1);
        assertTrue(viewer instanceof PictureViewerActivity);
        List<?> pictures = (List<?>) viewer.getIntent().getSerializableExtra("picture_viewer_data_source");
        String path = ((PictureBean) pictures.get(0)).getPath();
        assertTrue(path, path.endsWith("CANActiveType/pic_str_12v.png") && new File(path).isFile());
    }

    /**
     * EGR valve screen, opened from its row and left again before the diagnosis service has connected to it: it
     * closes without a crash (its quit function has no service to run on yet).
     */
    @Test
    public void screenLeftBeforeTheServiceConnects() throws Exception {
        Activity shown = UreaDrive.system(EGR);
        org.robolectric.android.controller.ActivityController<? extends Activity> again =
                org.robolectric.Robolectric.buildActivity(shown.getClass(), shown.getIntent()).create();
        again.destroy();
        shown.finish();
    }

    /**
     * Injector, 60 % duty cycle at 12 V: the service asks for its inputs (ui data, two entries); each entry is answered
     * with its own values, the output type among them.
     */
    @Test
    public void injectorAnswersEachAskedInput() throws Exception {
        InjectorTestActivity injector = (InjectorTestActivity) UreaDrive.system(INJECTOR);
        assertTrue(UreaDrive.waitFor(() -> injector.msgService != null));
        ListView choices = (ListView) field(DropDownListView.class, "listView")
                .get(injector.findViewById(R.id.pmw_scdy_sp));
        choices.performItemClick(null, 0, 0);
        ((CheckBox) injector.findViewById(R.id.PWM_sczkb_checkbox)).setChecked(true);
        injector.findViewById(R.id.addsubview).findViewById(R.id.iv_add).performClick();
        while (BaseApplication.getUiReturnDataQueue().poll() != null) {
            // earlier answers nobody took
        }
        UIShowData ask = new UIShowData();
        ask.setType(4);
        ask.setLabel("PwmArgs");
        ask.setVectorValue(Arrays.asList("PWM_TYPE_ID", "PWM_Duty_Cycle_ID,PWM_Voltage_ID"));
        BaseApplication.getHandlerManager().obtainMessage(5, ask).sendToTarget();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        UIReturnData answer = BaseApplication.getUiReturnDataQueue().poll();
        assertEquals(Arrays.asList("0", "60,0"), answer.getVectorValue());
    }

    /**
     * NOx sensor: 开始测试 runs the system's test function on the VDI, whose live values fill the screen; both stream
     * lists show every row whole.
     */
    @Test
    public void noxStartShowsTheSensorValues() throws Exception {
        Activity nox = UreaDrive.system(NOX);
        assertTrue(nox instanceof NOXActivity);
        TextView speed = nox.findViewById(R.id.Nox_DownTime_ID);
        assertEquals("--", speed.getText().toString());
        View start = Reach.find(nox.getWindow().getDecorView(), "开始测试");
        assertTrue(UreaDrive.waitFor(start::isEnabled));
        scrolledTo(start).performClick();
        assertTrue(UreaDrive.waitFor(() -> speed.getText().toString().matches("[0-9.]+")));
        assertTrue(((ViewGroup) nox.findViewById(R.id.fl_wave)).getChildAt(0).getHeight() > 0);
        ListView first = nox.findViewById(R.id.NOX_ds_group_ID);
        assertTrue(Reach.find(first, "电源电压") != null && Reach.find(first, "进气温度") != null);
        for (ListView streams : new ListView[] {first, nox.findViewById(R.id.NOX_ds_group_ID2)}) {
            assertEquals(streams.getAdapter().getCount(), streams.getChildCount());
            for (int i = 0; i < streams.getChildCount(); i++) {
                View row = streams.getChildAt(i);
                assertTrue(row.getTop() >= 0 && row.getBottom() <= streams.getHeight());
                scrolledTo(row);
            }
        }
        Phone.show(nox);
    }

    /** Temperature, pressure and level sensors: the VDI's init frees the controls; a row and 开始测试 bring its readings. */
    @Test
    public void sensorScreensShowTheVdiReadings() throws Exception {
        Object[][] rows = {{TEMPERATURE, TemperatureSensor.class, R.id.temp_qianpa_checkbox},
                {PRESSURE, PressureSensor.class, R.id.press_pqbycs_checkbox}, {LEVEL, LiquidLevelSensor.class, 0}};
        for (Object[] row : rows) {
            Activity screen = UreaDrive.system((Integer) row[0]);
            assertEquals(row[1], screen.getClass());
            View start = screen.findViewById(R.id.sersor_start_test);
            assertTrue(UreaDrive.waitFor(start::isEnabled));
            if ((Integer) row[2] != 0) {
                ((CheckBox) screen.findViewById((Integer) row[2])).setChecked(true);
            }
            assertTrue(Phone.texts(screen).contains("--"));
            scrolledTo(start).performClick();
            assertTrue(screen.getClass().getSimpleName() + " " + Phone.texts(screen),
                    UreaDrive.waitFor(() -> !Phone.texts(screen).contains("--") && start.isEnabled()));
            screen.finish();
        }
    }

    /** Signal simulator: the voltage stepped up to 3.0 V; the VDI outputs it and samples crank, cam and voltage back. */
    @Test
    public void signalSimulatorOutputsTheVoltage() throws Exception {
        Activity signal = UreaDrive.system(SIGNAL);
        assertTrue(signal instanceof SersorSignalTestActivity);
        TextView volts = signal.findViewById(R.id.dyxh_et);
        assertEquals("2.5", volts.getText().toString());
        signal.findViewById(R.id.dy_subview).findViewById(R.id.iv_add).performClick();
        assertEquals("3.0", volts.getText().toString());
        WaveData wave = (WaveData) field(SersorSignalTestActivity.class, "waveData").get(signal);
        assertTrue(UreaDrive.waitFor(() -> wave.getVotale() == 300));
        assertTrue(wave.getQzDatas().contains(1) && wave.getQzDatas().contains(0) && wave.getTlzDatas().contains(1));
    }

    /** Temperature sensor with no sensor row ticked: 开始测试 starts nothing and the readings stay empty. */
    @Test
    public void startWithoutASensorRowRunsNothing() throws Exception {
        Activity screen = UreaDrive.system(TEMPERATURE);
        View start = screen.findViewById(R.id.sersor_start_test);
        assertTrue(UreaDrive.waitFor(start::isEnabled));
        UreaDrive.click(screen.getWindow().getDecorView(), "开始测试");
        for (int i = 0; i < 5; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("--", ((TextView) screen.findViewById(R.id.temp_clwd_ds_value)).getText().toString());
        assertTrue(start.isEnabled());
    }

    /** The screen is chosen by the menu's type, matched exactly: another spelling is an ordinary system. */
    @Test
    public void systemTypeIsMatchedExactly() {
        Menu menu = new Menu();
        menu.setType("Nitrogen_oxygen_sensor");
        assertEquals(DiaSystemType.NITROGEN_OXYGEN_SENSOR, DiaSystemType.parseDiaSystemType(menu));
        menu.setType("nitrogen_oxygen_sensor");
        assertEquals(DiaSystemType.DEFAULT_TYPE, DiaSystemType.parseDiaSystemType(menu));
        assertEquals(DiaSystemType.DEFAULT_TYPE, DiaSystemType.parseDiaSystemType(null));
    }

    /** The urea pump screen's layout for this type gives its gauges no text size: their labels still get one. */
    @Test
    public void pumpGaugesWithoutATextSizeShowTheirLabels() throws Exception {
        com.yx.corelib.util.DiagnosticStorage.currentVehicleType = "YDS-B80-YOULIBO-Android";
        Activity pump = UreaDrive.system(1);
        assertTrue(((com.yx.uilib.ureapump.view.InstrumentView) pump.findViewById(R.id.AirPressure_ID)).textsize > 0);
    }

    /** The view after the person scrolled the screen to it, as the person sees it. */
    private static View scrolledTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        return Reach.seen(view);
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
