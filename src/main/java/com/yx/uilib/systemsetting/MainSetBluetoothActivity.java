/*
 * Lets the user link the diagnostic device either over Bluetooth or through a D2xx USB adapter,
 * and keeps the candidate device list and the connection icons matched to the application's
 * connection flags. onCreate sets up the D2xx manager and registers searchDevices for discovery,
 * bonding and pairing broadcasts. It then fills the list from bonded devices whose upper-cased
 * names contain the filter string. Tapping a row asks for confirmation and then connects to a
 * paired device, or starts bonding and sets isCreateBond so the bond-state broadcast finishes the
 * connection. Connection changes arrive as handler message 900 or through updateTitleVdiImage, and
 * both end in updateVDIState. A three-step guide overlay runs once, when no VDI is stored, the
 * guide flag is unset and USB is not connected.
 */
package com.yx.uilib.systemsetting;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.callback.ConnectBluetoothCallback;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.ftdi.D2xxManager;
import com.yx.corelib.util.BluetoothConnector;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.BlueDeviceModel;
import com.yx.uilib.R;
import com.yx.uilib.adapter.BluetoothViewAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.functionguideview.Guide;
import com.yx.uilib.functionguideview.GuideBuilder;
import com.yx.uilib.functionguideview.linkbluetoothcomponent.ConnectDeviceComponent;
import com.yx.uilib.functionguideview.linkbluetoothcomponent.NoDeviceComponent;
import com.yx.uilib.functionguideview.linkbluetoothcomponent.PromptConnectComponent;
import com.yx.uilib.functionguideview.linkbluetoothcomponent.SearchDeviceComponent;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements OnClickListener so that one onClick method handles both search buttons and any view
 * with the tv_connect id that carries a row position as its tag.
 */
public class MainSetBluetoothActivity extends BaseActivity implements
        View.OnClickListener {
    private Button btnSearch ;
    private Button btnUsbSearch;
    RelativeLayout mUsbBtnLayout ;
    RelativeLayout mBtBtnLayout ;
    private RelativeLayout layoutUsb;
    private ImageView imgUsbConnect ;
    private TextView txtUsbName ;
    private TextView usb_is_link ;
    private ImageView usb_tagimage ;
    private BluetoothViewAdapter bluetoothAdapter;
    private ListView lv_bluetooth;
    /**
     * Backing list shared with BluetoothViewAdapter. Because the ListView is sized to its content,
     * every change needs both notifyDataSetChanged and setListViewHeight, or the rows and the list
     * height drift apart.
     */
    private List<BlueDeviceModel> mBlueDeviceList;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Stays null when D2xxManager.getInstance throws, and every USB path checks it before use.
     */
    private D2xxManager ftdid2xx;
    private String usbName;
    /**
     * Device count from the last createDeviceList call. It starts at 0, but after any call it is
     * either a positive count or -1, so callers test DevCount > 0.
     */
    private int DevCount;
    /**
     * Row index of the latest connection attempt, which the retry button in the failure dialog
     * reuses.
     */
    private int pos;
    private TextView titleTextView;
    private static final String TAG = "MainSetBluetoothActivity";
    /**
     * PIN that setPin supplies when a bond started on this screen raises a pairing request.
     */
    private static final String VDI_PAIR_PASSWORD = "5555";
    /**
     * Substring matched against upper-cased device names. It is read from a string resource when
     * the class is initialised, so that resource lookup must already work at class load.
     */
    private static final String VDI_DEVICE_FLAG = AppUtils.getStringById(R.string.bluetooth_filter);
    private Dialog dialog;
    private ImageView imgConnect;

    // 更新连接状态
    private UpdateReceiver UpdateReceiver;
    /**
     * Set when this screen starts a bond. The BOND_BONDED, BOND_NONE and pairing-request branches
     * read it, so only bonds started here get the PIN and an automatic connect; each bond-state
     * branch clears it before connecting.
     */
    private boolean isCreateBond;
    private ProgressBar progressBar;
    /**
     * Created during activity construction on the main thread and handed to BaseActivity in
     * onCreate, so message 900 reaches updateVDIState on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // 更新连接状态
            if (msg.what == 900) {
                // The state is only passed along, because updateVDIState reads the live connection
                // flags from the application rather than this value.
                int state = (Integer) msg.obj;
                updateVDIState(state);
            }
        }
    };
    private YxApplication baseApplication;
    /**
     * 是否正在配对
     */
    private boolean mIspair=false;
    /**
     * 发现没有名字的设备
     */
    public List<BluetoothDevice> noname=new ArrayList<BluetoothDevice>();
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	// Fetched before super.onCreate. The cast requires the application object to be a
    	// YxApplication.
    	baseApplication = (YxApplication) this.getApplicationContext();

        super.onCreate(savedInstanceState);

        // Lets BaseActivity post its messages to this screen's handler, including the 900 state
        // updates.
        super.setHandler(handler);

        setContentView(R.layout.main_set_bluetooth);
        // IMPORTANT - this is needed for the library
        try {
            // If this throws, ftdid2xx stays null and showUSBDevice shows the USB row as not
            // detected.
            ftdid2xx = D2xxManager.getInstance(MainSetBluetoothActivity.this);
        } catch (D2xxManager.D2xxException e1) {
            e1.printStackTrace();
        }

        SetupD2xxLibrary();

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBlueDeviceList = new ArrayList<BlueDeviceModel>();
        
        // Bluetooth is switched on here without asking; the search and connect paths ask through
        // OpenBluetoothDialog instead.
        if(mBluetoothAdapter != null && ! mBluetoothAdapter.isEnabled()) {
        	mBluetoothAdapter.enable();
        }
        
        IntentFilter filters = new IntentFilter();
        filters.addAction(BluetoothDevice.ACTION_FOUND);
        filters.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filters.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filters.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filters.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filters.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The pairing-request action is added by its string, and the receiver compares it with
        // BluetoothDevice.ACTION_PAIRING_REQUEST.
        filters.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        // High priority makes this receiver among the first to get the ordered pairing-request
        // broadcast, so abortBroadcast in the receiver can keep lower-priority receivers from
        // seeing it.
        filters.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        this.registerReceiver(searchDevices, filters);
        // Must run after mBluetoothAdapter and mBlueDeviceList are set, since initView builds the
        // list adapter on that list and fills it from bonded devices.
        initView();

        // 判断是否弹出 示教页面
        List<?> localVDIs = new VDIDaoImpl(AppUtils.getContext()).findAll();
        //如果从未配置过VDI、引导未显示过且没有USB连接
        if (localVDIs.size() < 1 && !PrefsHelper.getUserBoolean(this, PrefsHelper.linkVdiKey, false) && !baseApplication.isUsbConn()) {
            // Posted to the button so the guide opens after layout, when its target view has a
            // size and a place on screen.
            btnSearch.post(new Runnable() {
                @Override
                public void run() {
                    showGuideView();
                }
            });
        }

        //日志
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                    CreateActLogUtils.createActLog("1049", getResources().getString(R.string.set_connect))));
        }
    }

    @Override
    public void onDestroy() {

        // Pairs with the registerReceiver call in onCreate; searchDevices is only active while the
        // activity exists.
        unregisterReceiver(searchDevices);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is called and the key still falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // refreshUi runs first and may hide the USB row; showUSBDevice then only sets the texts
        // and the icon inside that row.
        refreshUi();

        showUSBDevice();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The data service is told this screen is in front; onStop clears the flag again.
        BaseApplication.getDataService().setmIsInMainSetBtActivity(true);
    }

    /**
     * Bluetooth takes precedence when both flags are set. Each branch sets the icons, button
     * enablement and USB row visibility, and any DlgUtils dialog, such as the connecting dialog,
     * is dismissed first.
     */
    private void refreshUi() {
        DlgUtils.disMissDlg();

        LogUtil.debug(TAG, "onResume BTconnect:"
                + baseApplication.isBluetoothConn() + " usbConnect:"
                + baseApplication.isUsbConn());
        if (baseApplication.isBluetoothConn()) {
            //蓝牙连接
            imgConnect.setBackgroundResource(R.drawable.bt_ok);
            imgUsbConnect.setBackgroundResource(R.drawable.usb_failed);
            
			btnSearch.setEnabled(false);
			btnUsbSearch.setEnabled(false);
			mUsbBtnLayout.setEnabled(false);
			mBtBtnLayout.setEnabled(true);
			
			// The USB row is hidden only while Bluetooth is connected; the other two branches show
			// it.
			layoutUsb.setVisibility(View.GONE);
			
		} else if (baseApplication.isUsbConn()) {
			//USB 连接
			imgConnect.setBackgroundResource(R.drawable.bt_fialed);
			imgUsbConnect.setBackgroundResource(R.drawable.usb_ok);
			
			btnSearch.setEnabled(false);
			btnUsbSearch.setEnabled(false);
			mUsbBtnLayout.setEnabled(true);
			mBtBtnLayout.setEnabled(false);
			
    		layoutUsb.setVisibility(View.VISIBLE);
		}else{
			//未连接
			imgConnect.setBackgroundResource(R.drawable.bt_fialed);
			imgUsbConnect.setBackgroundResource(R.drawable.usb_failed);
			
			btnSearch.setEnabled(true);
			btnUsbSearch.setEnabled(true);
			mUsbBtnLayout.setEnabled(true);
			mBtBtnLayout.setEnabled(true);
			
    		layoutUsb.setVisibility(View.VISIBLE);
		}
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Stops any scan left running when the screen leaves view, so discovery does not continue
        // in the background.
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.cancelDiscovery();
        BaseApplication.getDataService().setmIsInMainSetBtActivity(false);
    }

    private void initView() {
    	mUsbBtnLayout = (RelativeLayout) findViewById(R.id.usb_btn_area);
    	mBtBtnLayout = (RelativeLayout) findViewById(R.id.bt_btn_area);
        layoutUsb = (RelativeLayout) findViewById(R.id.layout_usb_device);
        lv_bluetooth = (ListView) findViewById(R.id.ID_ImgV_Setting_UserInfo_NickName_ArrowRight);
        imgConnect = (ImageView) findViewById(R.id.link_tag);
        btnSearch = (Button) findViewById(R.id.btn_search_device);
        btnSearch.setOnClickListener(this);
        imgUsbConnect = (ImageView) findViewById(R.id.link_tag_usb);
        usb_tagimage = (ImageView) findViewById(R.id.usb_tagimage);
        btnUsbSearch = (Button) findViewById(R.id.btn_search_usb_device);
        txtUsbName = (TextView) findViewById(R.id.txt_usb_device);
        usb_is_link = (TextView) findViewById(R.id.usb_is_link);
        btnUsbSearch.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.search_progress_bar);
        bluetoothAdapter = new BluetoothViewAdapter(this, mBlueDeviceList);
        lv_bluetooth.setAdapter(bluetoothAdapter);
        lv_bluetooth.setOnItemClickListener(new onItemClick());
        // A long press goes to showBtDiconnectDialog with the row index, and returning true keeps
        // the short-click handler from also firing.
        lv_bluetooth.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                showBtDiconnectDialog(i);

                return true;
            }
        });
        // Without a Bluetooth adapter the list stays empty.
        if (mBluetoothAdapter != null) {

            initBluetoothDevices();
        }

        initTitleView();
    }

    private void initTitleView() {

        // 标题栏左侧按钮
        this.initTitleBarLeftButton();
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.set_connect));
        LinearLayout layoutArrow = (LinearLayout) findViewById(R.id.layout_title);
        layoutArrow.setVisibility(View.INVISIBLE);
        tipScreenRecorder();
    }

    /**
     * 弹出是否连接蓝牙对话框
     */
    private void showBtConnectDialog(final int pos) {
        // Ignored while Bluetooth is connected. If the adapter is off, the user is asked to switch
        // it on instead, and the tap is dropped.
        if(baseApplication.isBluetoothConn()){
            return;
        }
        if (mBluetoothAdapter != null && ! mBluetoothAdapter.isEnabled()){
            OpenBluetoothDialog();
            return;
        }
        final QuestionDlg.Builder builder = new QuestionDlg.Builder(
                this);
        builder.setTitle(getResources().getString(R.string.str_information)).setMessage(
                getResources().getString(R.string.is_device_link)).setYesButton(getResources().getString(R.string.alert_yes),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        DiagnosticStorage.isEcuSelectionLocked = true;

                        if (BaseApplication.getDataService().diagnosisLogHandler != null)
                            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                                    CreateActLogUtils.createActLog("3000", getResources().getString(R.string.dia_box_connect))));

                        // Runs after the question is dismissed, so the connecting dialog shown by
                        // ConnectBluetooth is not stacked under it.
                        ConnectBluetooth(pos);
                    }
                }).setNoButton(getResources().getString(R.string.alert_no),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 弹出是否断开链接蓝牙对话框
     */
    private void showBtDiconnectDialog() {

        // Only acts while Bluetooth is connected; Yes asks the data service to drop the connection
        // through disConn.
        if(!baseApplication.isBluetoothConn())
            return;

        final QuestionDlg.Builder builder = new QuestionDlg.Builder(
                this);
        builder.setTitle(getResources().getString(R.string.str_information)).setMessage(
                getResources().getString(R.string.is_bluetooth_link)).setYesButton(getResources().getString(R.string.alert_yes),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        BaseApplication.getDataService().disConn();
                    }
                }).setNoButton(getResources().getString(R.string.alert_no),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.setCancelable(false);
        dialog.show();
    }


    private void showBtDiconnectDialog(final int pos) {

        // With no Bluetooth link, a long press offers to unpair the row's device. With a link, it
        // offers to drop the current connection, and the row index is not used.
        if(!baseApplication.isBluetoothConn()){

            deleteBluetooth(pos);

        }else {
		final QuestionDlg.Builder builder = new QuestionDlg.Builder(
				this);
		builder.setTitle(getResources().getString(R.string.str_information)).setMessage(
				getResources().getString(R.string.is_bluetooth_link)).setYesButton(getResources().getString(R.string.alert_yes),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                        if (BaseApplication.getDataService() !=null) {
                            BaseApplication.getDataService().disconnBlueConnection();
                        }
                    }
				}).setNoButton(getResources().getString(R.string.alert_no),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
        Dialog dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.setCancelable(false);
        dialog.show();
    }
    }
    /**
     * 删除某个配置过的蓝牙设备
     */
    private void deleteBluetooth(final int pos) {
        final QuestionDlg.Builder builder = new QuestionDlg.Builder(
                this);
        builder.setTitle(getResources().getString(R.string.warning)).setMessage(
                getResources().getString(R.string.is_delete_bluetooth_link)).setYesButton(getResources().getString(R.string.sure),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // pos is the index captured when the dialog opened, so the list must not
                        // have changed between the long press and the confirmation.
                        BluetoothDevice btDev = mBlueDeviceList.get(pos).getBluetoothDevice();
                        try {
                            // removeBond is reached by reflection on BluetoothDevice. If the call
                            // fails, the error is logged and the row is still removed from the
                            // list.
                            Method m = btDev.getClass()
                                    .getMethod("removeBond", (Class[]) null);
                            m.invoke(btDev, (Object[]) null);
                        } catch (Exception e){
                            LogUtil.error(TAG,e.getMessage());
                        }

                        // Removing the row is followed by the height update and the notify, as the
                        // shared-list rule above requires.
                        mBlueDeviceList.remove(pos);
                        setListViewHeight(lv_bluetooth);
                        bluetoothAdapter.notifyDataSetChanged();
                    }
                }).setNoButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        builder.setTextColor();
        builder.setYesButtonColor(getResources().getColor(R.color.gray_normal));
        dialog.setOwnerActivity(this);
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Each row tap goes through the confirmation in showBtConnectDialog.
     */
    class onItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showBtConnectDialog(position);
        }

    }

    private void ConnectBluetooth(int pos) {

        // Discovery is cancelled first because an active scan slows a Bluetooth connection
        // attempt.
        mBluetoothAdapter.cancelDiscovery();

        LogUtil.debug(TAG, "select:" + pos);

        // An out-of-range position returns before pos is stored and before the connecting dialog
        // is shown.
        if (pos >= mBlueDeviceList.size())
            return;

        this.pos=pos;

        BlueDeviceModel devModel = mBlueDeviceList.get(pos);
        final BluetoothDevice btDev = devModel.getBluetoothDevice();
        //已配对则直接连接，否则先配对
        try {
            // A paired row connects at once. Otherwise only the bond is started here, and
            // isCreateBond tells the bond-state receiver to call connectBluetooth once bonding
            // ends.
            if (btDev !=null){
            	 if(devModel.isbPair()){
                     connectBluetooth(btDev);
                 }else{
                     BluetoothConnector.createBond(btDev.getClass(),btDev);
                     isCreateBond = true;
                 }
            }
           
        } catch (Exception e) {

            e.printStackTrace();
        }
        
        // Shown on every path past the range check, including a null device or a caught exception;
        // refreshUi dismisses it after a successful connect.
        DlgUtils.showBluetoothConnecting(this);
    }

    /**
     * 连接蓝牙
     *
     */
    private void connectBluetooth(BluetoothDevice bluetoothDevice) {

        // BluetoothConnector reports the result through the callback: success refreshes the
        // screen, and failure offers a retry of the same row.
        BluetoothConnector.connect(bluetoothDevice,
                new ConnectBluetoothCallback() {

                    @Override
                    public void onfailed() {
                        // The failure callback may run off the main thread, so the dialog is
                        // posted to the UI thread.
                        MainSetBluetoothActivity.this
                                .runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                    	// Skipped while mIspair is set, so a failure during
                                    	// pairing shows nothing. Confirm re-runs ConnectBluetooth
                                    	// with the stored pos, which repeats the pair-or-connect
                                    	// choice.
                                    	if(!mIspair){
                                    		DlgUtils.showBtAutoConnectFail(MainSetBluetoothActivity.this, getString(R.string.connect_fail_tip1),
                                    				"null", getString(R.string.cancel), new DlgUtils.MyListener() {

                                    					@Override
                                    					public void onConfirm() {
                                    						ConnectBluetooth(pos);
                                    					}

														@Override
														public void onCancel() {
														}
                                    				});
                                    	 }
                                    }
                                });
                    }

                    @Override
                    public void onsuccess() {

                        // refreshUi also dismisses the connecting dialog that ConnectBluetooth
                        // showed.
                        refreshUi();
                    }
                });
    }

    /**
     * Shows both links as failed without touching buttons, the list or the connection flags.
     */
    public void disconnectIcon(){
		imgConnect.setBackgroundResource(R.drawable.bt_fialed);
		imgUsbConnect.setBackgroundResource(R.drawable.usb_failed);
	}
	
    @Override
    public void onClick(View v) {

        int i = v.getId();
        // Scanning starts only when the adapter exists, is on and is not already scanning. The
        // list is first reset to the matching bonded devices, and ACTION_FOUND then adds unbonded
        // matches as they arrive.
        if (i == R.id.btn_search_device) {
            if (mBluetoothAdapter == null) {
                return;
            }
            if(!mBluetoothAdapter.isEnabled()){
                OpenBluetoothDialog();
                return;
            }
            if(mBluetoothAdapter.isDiscovering()){
                return;
            }
            GetBondedDevices();
            mBluetoothAdapter.startDiscovery();
            bluetoothAdapter.notifyDataSetChanged();
        } else if (i == R.id.btn_search_usb_device) {

            // No USB search while either link is up; the buttons are also disabled in that state.
            if(baseApplication.isUsbConn() || baseApplication.isBluetoothConn()){
                return;
            }
            disconnectIcon();
            createDeviceList();
            if(null == ftdid2xx){
            	return;
            }
            // DevCount is -1 when no device is attached or the manager is missing, so nothing
            // connects.
            if (DevCount <= 0) {
                return;
            }
            D2xxManager.FtDeviceInfoListNode[] deviceList = new D2xxManager.FtDeviceInfoListNode[DevCount];
            ftdid2xx.getDeviceInfoList(DevCount, deviceList);
            if (DevCount > 0) {

                // Only the first device is used; index 0 exists because DevCount is at least 1
                // here.
                usbName = deviceList[0].description;
                
            	try {
                    // Exceptions from the data service are caught and dropped, so the name and the
                    // row below update even when the connect fails.
                    BaseApplication.getDataService().connectFtdiUsb(ftdid2xx,MainSetBluetoothActivity.this,0);
                } catch (Exception e) {
                }
            	
                // The row shows DiagnosticStorage.pendingMenuName when it is set, and otherwise a
                // placeholder text.
                String name = DiagnosticStorage.pendingMenuName;
                if(null != name){
                    txtUsbName.setText(name);
                }else{
                    txtUsbName.setText(R.string.no_identify_devicenumber);
                }
               
                layoutUsb.setVisibility(View.VISIBLE);
            }

        } else if (i == R.id.tv_connect) {
            // Expects an Integer row position as the view's tag; any other tag makes the cast
            // throw.
            int pos= (Integer)v.getTag();
            showBtConnectDialog(pos);

        }
    }

    /**
     * Turns a broadcast into handler message 900 carrying the status extra, which defaults to 0.
     * connect_type is read but not forwarded.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int status = intent.getIntExtra("status", 0);
            int connectType = intent.getIntExtra("connect_type", 0);

            if (null != handler) {
                Message message = Message.obtain();
                message.what = 900;
                message.obj = status;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Yes only asks the adapter to switch on, and the user has to press search or tap the row
     * again afterwards.
     */
    private void OpenBluetoothDialog(){
        final QuestionDlg.Builder builder = new QuestionDlg.Builder(
                this);
        builder.setTitle(getResources().getString(R.string.str_information)).setMessage(
                getResources().getString(R.string.is_bluetooth_open)).setYesButton(getResources().getString(R.string.alert_yes),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mBluetoothAdapter.enable();
                    }
                }).setNoButton(getResources().getString(R.string.alert_no),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.setCancelable(false);
        dialog.show();
    }
    
    // 设置参数
    private void SetupD2xxLibrary() {
        // 设置USB 设备厂商VID 、 产品型号PID
        if (ftdid2xx != null && !ftdid2xx.setVIDPID( 0x0403, 0xada1))
            LogUtil.info("ftd2xx-java", "setVIDPID Error");
    }

    // 创建设备列表
    public void createDeviceList() {
        // A null manager counts as -1, and any count of zero or less becomes -1. For example, two
        // attached devices set DevCount to 2, and a later call with none attached sets it to -1.
        int tempDevCount = ftdid2xx == null ? -1 : ftdid2xx.createDeviceInfoList(getApplicationContext());

        if (tempDevCount > 0) {
            if( DevCount != tempDevCount ) {
                DevCount = tempDevCount;
            }
        }
        else {
            DevCount = -1;
        }
    }

    // 更新界面
	private void updateUsbUI() {
		// A USB link stops any Bluetooth scan still running before the USB icon is set.
		if (baseApplication.isUsbConn()) {
			if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
				mBluetoothAdapter.cancelDiscovery();
			}

			imgUsbConnect.setBackgroundResource(R.drawable.usb_ok);
		} else {
			imgUsbConnect.setBackgroundResource(R.drawable.usb_failed);
		}
	}

    private void updateBtUI() {

        // Returns early during a scan, leaving the Bluetooth icon unchanged until a later update.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering())
            return;

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (baseApplication.isBluetoothConn()) {

            imgConnect.setBackgroundResource(R.drawable.bt_ok);

        } else {

            imgConnect.setBackgroundResource(R.drawable.bt_fialed);
        }
    }

    public void updateVDIState(int state) {

        // Repeats refreshUi's enablement rules but leaves the USB row visibility and the
        // connecting dialog as they are. The list is rebuilt last, so its height matches the final
        // rows.
        showUSBDevice();

        updateBtUI();
        updateUsbUI();

		if (baseApplication.isBluetoothConn()) {
			btnSearch.setEnabled(false);
			btnUsbSearch.setEnabled(false);
			mUsbBtnLayout.setEnabled(false);
			mBtBtnLayout.setEnabled(true);
		} else if (baseApplication.isUsbConn()) {
			btnSearch.setEnabled(false);
			btnUsbSearch.setEnabled(false);
			mUsbBtnLayout.setEnabled(true);
			mBtBtnLayout.setEnabled(false);
		}else{
			btnSearch.setEnabled(true);
			btnUsbSearch.setEnabled(true);
			mUsbBtnLayout.setEnabled(true);
			mBtBtnLayout.setEnabled(true);
		}

        UpdateBluetoothDevices();


    }

    // 根据连接状态更新设备列表及listview 的高度
    private void UpdateBluetoothDevices() {

        // With a Bluetooth link, the list becomes just the saved device, marked connected and
        // paired. With USB, it becomes empty. With neither, the existing rows stay but are all
        // marked disconnected.
        if (baseApplication.isBluetoothConn()) {

            mBlueDeviceList.clear();
            setListViewHeight(lv_bluetooth);

            BluetoothDevice btDev = BaseApplication.getDataService().getSavedBtDevice();
            if(btDev == null)
                return;

            BlueDeviceModel devModel = new BlueDeviceModel();

            devModel.setbConnect(true);
            devModel.setBluetoothDevice(btDev);
            devModel.setbPair(true);

            mBlueDeviceList.add(devModel);

        } else if (baseApplication.isUsbConn()) {

            mBlueDeviceList.clear();
            setListViewHeight(lv_bluetooth);

        } else {
        	makeAllDevicesDisco();
        }
       
        setListViewHeight(lv_bluetooth);
        bluetoothAdapter.notifyDataSetChanged();
    }
    
	/**
	 * Clears only the connected mark, so paired flags and row order are kept.
	 */
	private void makeAllDevicesDisco() {
		if (mBlueDeviceList != null && mBlueDeviceList.size() > 0) {
			for (int i = 0; i < mBlueDeviceList.size(); i++) {
				mBlueDeviceList.get(i).setbConnect(false);
			}
		}
	}

    /**
     * 获取当前配置过的设备
     */
    private void GetBondedDevices() {
        // Rebuilds the list from the adapter's bonded set, keeping only named devices whose
        // upper-cased name contains the filter, each marked paired and not connected. A bonded
        // device with no name is skipped even if it would match later.
        Set<BluetoothDevice> addrList = mBluetoothAdapter.getBondedDevices();

        mBlueDeviceList.clear();

        for (BluetoothDevice bluetoothDevice : addrList) {

            String devName = bluetoothDevice.getName();
            if(devName == null)
                continue;

            if (!devName.toUpperCase().contains(VDI_DEVICE_FLAG))
                continue;
            BlueDeviceModel devModel = new BlueDeviceModel();
            devModel.setBluetoothDevice(bluetoothDevice);
            devModel.setbConnect(false);
            devModel.setbPair(true);
            mBlueDeviceList.add(devModel);
        }
    }

    /**
     * 初始化配置过的蓝牙设备
     */
    private void initBluetoothDevices() {

        // While USB is connected the list stays empty; otherwise it shows either the connected
        // device or the matching bonded devices.
        mBlueDeviceList.clear();
        setListViewHeight(lv_bluetooth);

        if (baseApplication.isBluetoothConn()) {
            BluetoothDevice btDev = BaseApplication.getDataService().getSavedBtDevice();
            if(btDev == null)
                return;

            BlueDeviceModel devModel = new BlueDeviceModel();

            devModel.setbConnect(true);
            devModel.setBluetoothDevice(btDev);
            devModel.setbPair(true);

            mBlueDeviceList.add(devModel);
        } else
        	if(!baseApplication.isUsbConn()){
            GetBondedDevices();
        }

        setListViewHeight(lv_bluetooth);
        bluetoothAdapter.notifyDataSetChanged();


    }

    public void UpdateDeviceList(BluetoothDevice bluetoothDevice){

            // Accepts only named, unbonded devices that match the filter and whose address is not
            // already listed; bonded devices come from GetBondedDevices. For example, one device
            // reported twice by ACTION_FOUND is added once.
            if(bluetoothDevice.getName() == null) {
                return;
            }

            if(bluetoothDevice.getBondState() != BluetoothDevice.BOND_NONE){
                return;
            }
            String devName = bluetoothDevice.getName().toUpperCase();
            if(devName == null || !devName.contains(VDI_DEVICE_FLAG))
                return;
            String macAddr = bluetoothDevice.getAddress();
            boolean bFind = false;
            // Relies on every row holding a non-null device, which each path that adds rows
            // ensures.
            for (int i = 0, size = mBlueDeviceList.size(); i < size; i++) {
                if (mBlueDeviceList.get(i).getBluetoothDevice().getAddress().equals(macAddr))
                    bFind = true;
            }

            if (!bFind) {
                try{
                BlueDeviceModel devModel = new BlueDeviceModel();
                devModel.setBluetoothDevice(bluetoothDevice);
                    devModel.setbPair(false);
                mBlueDeviceList.add(devModel);
                bluetoothAdapter.notifyDataSetChanged();
                setListViewHeight(lv_bluetooth);
                }catch (Exception e){

                }
            }
    }

    /**
     * 蓝牙搜索与配对广播，更新列表
     */
    private BroadcastReceiver searchDevices = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Runs on the main thread, so it updates the list, the flags and the progress bar
            // directly.
            String action = intent.getAction();
            //发现新设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                LogUtil.debug(TAG,"ACTION_FOUND");
                BluetoothDevice bluetoothDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                LogUtil.error(TAG, "name::::" + bluetoothDevice.getName()
                        + "--mac:::" + bluetoothDevice.getAddress());

                UpdateDeviceList(bluetoothDevice);
                //无名字的设备在搜索结束后重新处理
                if(bluetoothDevice.getName()== null){
                    noname.add(bluetoothDevice);
                }
            }else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
                LogUtil.debug(TAG,"ACTION_BOND_STATE_CHANGED");
                BluetoothDevice bluetoothDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (bluetoothDevice.getBondState()){
                    case BluetoothDevice.BOND_BONDING:
                    	LogUtil.debug(TAG, "正在配对......");
                        // Blocks the retry dialog in connectBluetooth's failure callback while
                        // pairing is under way.
                        mIspair=true;
                        break;

                    case BluetoothDevice.BOND_BONDED:

                        // The row with the same address is marked paired, and a connect follows
                        // only if this screen started the bond. mIspair is cleared whether or not
                        // the name matches.
                        if(bluetoothDevice.getName() != null && bluetoothDevice.getName().toUpperCase().contains(VDI_DEVICE_FLAG)) {

                            //添加配对成功标记至列表
                            for (int i = 0; i < mBlueDeviceList.size(); i++) {
                                if (mBlueDeviceList.get(i).getBluetoothDevice().getAddress().compareTo(bluetoothDevice.getAddress()) == 0) {
                                    mBlueDeviceList.get(i).setbPair(true);
                                }
                            }

                            bluetoothAdapter.notifyDataSetChanged();
                            if (isCreateBond) {
                                isCreateBond = false;
                                connectBluetooth(bluetoothDevice);
                            }
                        }
                        LogUtil.error(TAG, "完成配对");
                        mIspair=false;
                        break;

                    // A bond that ends without success still leads to a connect attempt when this
                    // screen started it. Because mIspair was just cleared, that attempt's failure
                    // shows the retry dialog.
                    case BluetoothDevice.BOND_NONE:
                    	 LogUtil.error(TAG,"取消配对");
                         mIspair=false;
                         LogUtil.error(TAG,"isCreateBond="+isCreateBond+"...deviceName="+bluetoothDevice.getName());
                        if(isCreateBond){
                            isCreateBond = false;
                            connectBluetooth(bluetoothDevice);
                        }
                        break;

                }
            }else if(BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)){

                LogUtil.debug(TAG,"ACTION_PAIRING_REQUEST");
                // Pairing requests for bonds not started here are left for other receivers.
                if(!isCreateBond){

                    return;

                }

                BluetoothDevice bluetoothDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // abortBroadcast stops the ordered broadcast from reaching lower-priority
                // receivers, and setPin answers the request with the fixed PIN.
                if(bluetoothDevice.getName().toUpperCase().contains(VDI_DEVICE_FLAG)) {
                    try {
                        this.abortBroadcast();
                        BluetoothConnector.setPin(bluetoothDevice.getClass(),bluetoothDevice,VDI_PAIR_PASSWORD);

                    }catch (Exception e){

                        e.printStackTrace();
                    }
                }
            }
            
            else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

                LogUtil.debug(TAG, "ACTION_DISCOVERY_STARTED");
                // The bar stays visible until ACTION_DISCOVERY_FINISHED arrives.
                progressBar.setVisibility(View.VISIBLE);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                LogUtil.debug(TAG, "ACTION_DISCOVERY_FINISHED");
                //搜索结束后统一处理查到的无名字的设备
                for(BluetoothDevice bluetoothDevice:noname){
                    String mac=bluetoothDevice.getAddress();
                    // getRemoteDevice is looked up by address, so a name resolved since
                    // ACTION_FOUND can now pass UpdateDeviceList's checks.
                    BluetoothDevice bluetoothDevice2 =  mBluetoothAdapter.getRemoteDevice(mac);
                    LogUtil.error(TAG, "111name::::" + bluetoothDevice2.getName()
                            + "--111mac:::" + bluetoothDevice2.getAddress());
                    
                    UpdateDeviceList(bluetoothDevice2);

                }
                noname.clear();
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };
    //动态设置listView的高度
    private void setListViewHeight(ListView listView){

        // Measures every row unconstrained and adds the dividers between them. For example, three
        // rows of 48 px with 1 px dividers give 48 × 3 + 1 × 2 = 146. An empty list would give 0 +
        // divider × -1, so it is forced to 0.
        ListAdapter adapter = listView.getAdapter();
        if(adapter == null)
            return;
        int listViewHeight = 0;
        for(int i = 0; i< adapter.getCount(); i++){
            View listViewItem = adapter.getView(i,null,listView);
            listViewItem.measure(0,0);
            listViewHeight += listViewItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = listViewHeight + (listView.getDividerHeight() * (adapter.getCount()-1));
        if(adapter.getCount() == 0){
            params.height = 0;
        }
        LogUtil.debug(TAG, "listViewHeight:" + params.height);
        listView.setLayoutParams(params);
    }

    @Override
    protected void updateTitleVdiImage(){

        super.updateTitleVdiImage();

        // Refreshes the whole screen whenever BaseActivity updates its title image; the 0 passed
        // here is not read.
        updateVDIState(0);
    }

    //--显示引导页
    private void showGuideView() {
        // Step one highlights the search button. Dismissing it opens step two on the list, whose
        // dismissal opens step three on the Bluetooth area, and only the last dismissal stores
        // linkVdiKey so the guide does not run again.
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(btnSearch).setAlpha(150).setHighTargetCorner(10)
                .setOverlayTarget(false).setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showGuideView2();
            }

        });
        builder.addComponent(new SearchDeviceComponent());
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    public void showGuideView2() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(lv_bluetooth).setAlpha(150).setHighTargetCorner(10)
                .setOverlayTarget(false).setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showGuideView3();
            }

        });
        // The component is chosen by whether the list already has rows when step one closes.
        if (mBlueDeviceList.size() > 0) {
            builder.addComponent(new NoDeviceComponent());
        } else {
            builder.addComponent(new ConnectDeviceComponent());
        }
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    public void showGuideView3() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(mBtBtnLayout).setAlpha(150).setHighTargetCorner(10)
                .setOverlayTarget(false).setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Saved only here, so leaving during steps one or two means the guide shows again
                // on the next visit if the other conditions still hold.
                PrefsHelper.putUserBoolean(MainSetBluetoothActivity.this, PrefsHelper.linkVdiKey, true);
            }

        });
        builder.addComponent(new PromptConnectComponent());
         
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    @Override
    protected void backToActiveAndShowConfig() {

    }

    /**
     * Refreshes DevCount and then sets the USB row. With a device attached, the text and icon
     * depend on whether DiagnosticStorage.pendingMenuName is set; with no device or no manager,
     * the row shows not detected.
     */
    private void showUSBDevice() {
        createDeviceList();
        if(null == ftdid2xx){
       	 usb_is_link.setTextColor(Color.GRAY);
            usb_is_link.setText(R.string.set_usb_no_connect);
       	 	txtUsbName.setTextColor(Color.GRAY);
            txtUsbName.setText(R.string.str_not_detect);
            usb_tagimage.setBackgroundResource(R.drawable.usb_normal);
       	return;
       }
        if (DevCount > 0) {
            D2xxManager.FtDeviceInfoListNode[] deviceList = new D2xxManager.FtDeviceInfoListNode[DevCount];
            ftdid2xx.getDeviceInfoList(DevCount, deviceList);

            if (DevCount > 0) {

                usbName = deviceList[0].description;
                
                // A non-null pendingMenuName is shown as the device name with the linked text and
                // active icon; null shows the placeholder with the not-connected text.
                String name = DiagnosticStorage.pendingMenuName;
                if(null != name){
                    txtUsbName.setText(name);
                    txtUsbName.setTextColor(Color.BLACK);
                    usb_is_link.setText(R.string.txt_bluetooth_connect);
                    usb_is_link.setTextColor(Color.rgb(0, 172, 255));
                    usb_tagimage.setBackgroundResource(R.drawable.usb_active);
                }else{
                    txtUsbName.setText(R.string.no_identify_devicenumber);
                    txtUsbName.setTextColor(Color.BLACK);
                    usb_is_link.setTextColor(Color.GRAY);
                    usb_is_link.setText(R.string.set_usb_no_connect);
                    usb_tagimage.setBackgroundResource(R.drawable.usb_normal);
                    }
            }
        } else {
            usb_is_link.setTextColor(Color.GRAY);
            usb_is_link.setText(R.string.set_usb_no_connect);
            txtUsbName.setTextColor(Color.GRAY);
            txtUsbName.setText(R.string.str_not_detect);
            usb_tagimage.setBackgroundResource(R.drawable.usb_normal);
        }
    }

}
