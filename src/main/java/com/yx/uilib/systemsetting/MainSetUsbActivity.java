/*
 * Lists FTDI USB serial devices found through D2xxManager and connects the chosen one through
 * DataService. onCreate gets the D2xx manager, sets its VID/PID filter, binds DataService, and
 * fills the list from createDeviceList and getDeviceInfoList. When the binding completes, an
 * inserted USB device that is not yet connected is connected at index 0, and the activity then
 * finishes. Tapping a list row also connects that row's index and finishes.
 */
package com.yx.uilib.systemsetting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.ftdi.D2xxManager;
import com.yx.corelib.ftdi.FT_Device;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.UsbDeviceModel;
import com.yx.uilib.R;
import com.yx.uilib.adapter.UsbViewAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;

import java.util.ArrayList;
import java.util.List;

public class MainSetUsbActivity extends BaseActivity {

    private List<UsbDeviceModel> usbDeviceModelList;
    /**
     * Index of the row treated as connected; starts at 0 and becomes -1 when no device is found.
     */
    private int nCurrentUsb = 0;
    private ListView usbListView;
    private UsbViewAdapter usbViewAdapter;
    /**
     * Device count from the last scan, or -1 when none were found or the manager is missing.
     */
    private int DevCount;
    /**
     * Static, so it outlives this activity and is shared across instances; it is passed to
     * connectFtdiUsb as the context.
     */
    private static Context parentContext;

    private D2xxManager ftdid2xx;
    private FT_Device ftDev = null;

    private TextView titleTextView; // 标题
    private YxApplication baseApplication;

    private void SetupD2xxLibrary () {
        // Skipped when getInstance failed and ftdid2xx is null; a false result from setVIDPID is
        // only logged.
        if (ftdid2xx != null && !ftdid2xx.setVIDPID(0x0403, 0xada1))
            LogUtil.error("ftd2xx-java", "setVIDPID Error");
    }


    // 初始化标题栏视图
    private void initTitleView() {
        initTitleBarLeftButton();// 添加左侧按钮

        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.set_serialport));

        // 将外部顶格布局隐藏
        LinearLayout menuMainLayout = (LinearLayout) findViewById(R.id.layout_title);
        menuMainLayout.setVisibility(View.INVISIBLE);
    }

    public void createDeviceList() {
        // A null manager counts as zero devices.
        int tempDevCount = ftdid2xx != null ? ftdid2xx.createDeviceInfoList(getApplicationContext()) : 0;

        if (tempDevCount > 0) {
            // parentContext is refreshed only when the count changes, for example when a scan
            // finds 2 devices after a stored count of 0.
            if( DevCount != tempDevCount ) {
                DevCount = tempDevCount;
                parentContext= getApplicationContext();
            }
        }
        else {
            // Both counters drop to -1, so initView builds an empty list.
            DevCount = -1;
            nCurrentUsb = -1;
        }
    }

    public void initView() {
        usbListView = (ListView) findViewById(R.id.list_usb);
        usbDeviceModelList=new ArrayList<UsbDeviceModel>();

        createDeviceList();

        if (ftdid2xx != null && DevCount > 0) {
            // The array is sized to DevCount and filled by getDeviceInfoList. Each entry's
            // description becomes one row, starting as neither connected nor selected.
            D2xxManager.FtDeviceInfoListNode[] deviceList = new D2xxManager.FtDeviceInfoListNode[DevCount];
            ftdid2xx.getDeviceInfoList(DevCount, deviceList);
            for (int i = 0; i < DevCount; ++i) {
                UsbDeviceModel usbDeviceModel=new UsbDeviceModel();
                usbDeviceModel.setDesription(deviceList[i].description);
                usbDeviceModel.setbConnect(false);
                usbDeviceModel.setbSelect(false);
                usbDeviceModelList.add(usbDeviceModel);
            }
        }
        usbViewAdapter=new UsbViewAdapter(MainSetUsbActivity.this, usbDeviceModelList);
        usbListView.setAdapter(usbViewAdapter);
        usbListView.setOnItemClickListener(new onItemClick());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the service callback can check isUsbConn.
        baseApplication = (YxApplication) this.getApplicationContext();

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_set_usb);

        try {
            // If this throws, ftdid2xx stays null and every later use falls back to the no-device
            // path.
            ftdid2xx = D2xxManager.getInstance(MainSetUsbActivity.this);
        } catch (D2xxManager.D2xxException ex) {
            ex.printStackTrace();
        }

        SetupD2xxLibrary();
        Intent intent = new Intent(this, DataService.class);
        // The connection callback is delivered on the main thread, so it runs only after onCreate,
        // including initView, has returned.
        bindService(intent, conn, BIND_AUTO_CREATE);

        initView();

        initTitleView();

        if(BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                    CreateActLogUtils.createActLog("1053", getResources().getString(R.string.set_serialport))));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the bindService call made in onCreate.
        unbindService(conn);
    }

    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Auto-connects the first device, index 0, only when DataService reports an
                // inserted USB and the application is not already connected. finish runs whichever
                // way the check goes.
                if (((DataService.LocalBinder) service).getService().getmIsUsbInserted() && !baseApplication.isUsbConn()) {
                    ((DataService.LocalBinder) service).getService().connectFtdiUsb(ftdid2xx,parentContext,0);
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    class onItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            YxApplication yxApplication = baseApplication;
            BaseApplication.getDataService().connectFtdiUsb(ftdid2xx, parentContext, position);

            // The previous row is marked disconnected and the adapter is refreshed before the
            // index moves to the tapped row; the tapped row itself is not flagged here.
            if (nCurrentUsb != position) {
                UsbDeviceModel usbDeviceModel = usbDeviceModelList.get(nCurrentUsb);
                usbDeviceModel.setbConnect(false);
                usbViewAdapter.notifyDataSetChanged();
                nCurrentUsb = position;
            }

            finish();
        }
    }
}
