/*
 * Runs the account registration screen: it validates phone, email, password and, when VDI binding
 * is ticked, a company name plus the device's product serial and chip number, then posts a
 * registration request. When binding is ticked, the register button first loads a native library
 * and queues a step list on AnalyseService. The service reports ProductSN and then ChipNum through
 * the listener installed in the ServiceConnection, and the ChipNum result is what calls
 * register(). A successful reply leads to a chat SDK login, local storage of the user and
 * bound-VDI rows, a contact list build, and finally result code 300 and finish(). The service is
 * started in onCreate, bound in onResume and unbound in onStop, so the listener is only attached
 * while the screen is in front.
 */
package com.yx.uilib.systemsetting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.IMInfo;
import com.yx.corelib.jsonbean.PadInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.imgetuserinfo.GetInfoJson;
import com.yx.corelib.jsonbean.imgetuserinfo.GetInfoResult;
import com.yx.corelib.jsonbean.register.RegisterInfo;
import com.yx.corelib.jsonbean.register.RegisterJsonBean;
import com.yx.corelib.jsonbean.register.RegisterResultBean;
import com.yx.corelib.model.ECUInfo;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.protocol.EcuTableConverter;
import com.yx.corelib.util.DeviceInfo;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.xml.function.CloseStep;
import com.yx.corelib.xml.function.DlgStep;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.JudgeTipJumpStep;
import com.yx.corelib.xml.function.ReadVDIInfoStep;
import com.yx.corelib.xml.function.UpdateUIStep;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.chat.chatui.db.UserDao;
import com.yx.uilib.chat.chatui.domain.User;
import com.yx.uilib.chat.inithx.HxsdkHelper;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.LoadSoFileUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private Button btnRegister; // 注册按钮
	private LinearLayout agreeLayout; // 同意使用条款布局
	private EditText etPassword; // 密码
	private EditText etDoublePassword;
	private EditText etCompany; // 公司
	private EditText etTel; // 电话
	private EditText etEmail; // 邮箱
	private ImageView checkBox; // 选择框
	/**
	 * Both start empty and are filled by updateVDIInfo from the ProductSN and ChipNum results;
	 * register() refuses to send a binding while either is still empty.
	 */
	private String hardId = "", vdiSN = "";
	/**
	 * Toggled by the terms layout in onClick; btnRegister's enabled state always mirrors it, and
	 * it starts false, matching the disabled button set in initTitleView.
	 */
	private boolean check = false; // 同意使用条款标记 true:已选择 false:未选择
	private boolean isUSB = true; // USB标记
	private TextView titleTextView; // 标题
	private Intent intentService;
	/**
	 * Set only in onServiceConnected; ReadVDIInfo dereferences it, so the VDI read path needs the
	 * bind from onResume to have connected first.
	 */
	private AnalyseService msgService;
	Dialog pd;
	/**
	 * Holds bindService's return value so unbindService() only unbinds after a bind the system
	 * accepted.
	 */
	private boolean isAnalyseBind = false;

	private YxApplication baseApplication;
	private TextView usbTextView; // USB标签TextView
	private TextView blueTextView; // 蓝牙标签TextView
	private ImageView usbImageView; // USB标签ImageView
	private ImageView blueImageView; // 蓝牙标签ImageView
	private TextView txtUsingContent; // 使用条款
	private YxApplication appContext;

	private TextView bind_vdi_usb_state; // USB状态
	private TextView bind_vdi_blue_state; // 蓝牙状态
	private LinearLayout bind_vdi_usb; // USB的布局
	private LinearLayout bind_vdi_blue; // 蓝牙的布局
	private TextView bluetooth_start;// 蓝牙设置
	private CheckBox cb_bind_vdi; // CheckBox 是否使用 VDI
	private LinearLayout radiogroup; // 绑定VDI 中的 布局
	private LinkReceiver linkReceiver; // 广播
	private LinearLayout usbLayout; // USB布局
	private LinearLayout blueLayout; // 蓝牙布局

	// 点击单选按钮的方式
	private int nType = -1; // 当前点击选中的按钮

	/**
	 * Builds a FunctionUnit whose steps are keyed by run order: wait dialog, read ProductSN, judge
	 * step, UI update, the same read/judge/update trio for ChipNum, then a close step that refers
	 * back to the "WaitDlg" label. The labels tie each read to its judge and update steps, and
	 * updateVDIInfo tells the two results apart by the update labels. ChipNum must come after
	 * ProductSN because its update is the one that triggers register(), which needs vdiSN already
	 * set.
	 */
	private void ReadVDIInfo() {
		FunctionUnit functionUnit = new FunctionUnit();
		Map<Integer, FunctionStep> mapSteps = new HashMap<Integer, FunctionStep>();
		functionUnit.setMapSteps(mapSteps);
		// Incremented after every put, so the eight steps occupy keys 0 to 7 and the close step
		// lands at key 7.
		int nIndex = 0;

		DlgStep dlgStep = new DlgStep();
		dlgStep.setDlgType(0);
		dlgStep.setNote(getResources().getString(R.string.read_device_info));
		dlgStep.setStepType(0);
		dlgStep.setStepLabel("WaitDlg");
		mapSteps.put(nIndex, dlgStep);
		nIndex++;

		ReadVDIInfoStep getProductSN = new ReadVDIInfoStep();
		getProductSN.setStepType(11);
		getProductSN.setStepLabel("ProductSN");
		getProductSN.setType(0);
		getProductSN.setFunction("GetInfo_ProductSN");
		mapSteps.put(nIndex, getProductSN);
		nIndex++;

		JudgeTipJumpStep jtps1 = new JudgeTipJumpStep();
		jtps1.setStepType(3);
		jtps1.setUseLabel("ProductSN");
		mapSteps.put(nIndex, jtps1);
		nIndex++;

		UpdateUIStep uuis1 = new UpdateUIStep();
		uuis1.setStepType(8);
		uuis1.setUseLabel("ProductSN");
		uuis1.setStepLabel("ProductSN");
		uuis1.setUpdateType(UIShowDataType.ECU_INFO);
		mapSteps.put(nIndex, uuis1);
		nIndex++;

		ReadVDIInfoStep getHareWareId = new ReadVDIInfoStep();
		getHareWareId.setStepType(11);
		getHareWareId.setStepLabel("ChipNum");
		getHareWareId.setType(0);
		getHareWareId.setFunction("GetInfo_ChipNum");
		mapSteps.put(nIndex, getHareWareId);
		nIndex++;

		JudgeTipJumpStep jtps2 = new JudgeTipJumpStep();
		jtps2.setStepType(3);
		jtps2.setUseLabel("ChipNum");
		mapSteps.put(nIndex, jtps2);
		nIndex++;

		UpdateUIStep uuis2 = new UpdateUIStep();
		uuis2.setStepType(8);
		uuis2.setUseLabel("ChipNum");
		uuis2.setStepLabel("ChipNum");
		uuis2.setUpdateType(UIShowDataType.ECU_INFO);
		mapSteps.put(nIndex, uuis2);
		nIndex++;

		CloseStep closeStep = new CloseStep();
		closeStep.setStepType(2);
		closeStep.setUseLabel("WaitDlg");
		mapSteps.put(nIndex, closeStep);

		// Runs asynchronously on the service's worker; results come back later through the
		// listener set in conn, not as a return value here.
		msgService.enqueueUnit(functionUnit);

	}

	/**
	 * Converts the update into ECU table rows and keeps only the first row's text. The label is
	 * compared case-insensitively. A "ProductSN" result only stores vdiSN, while a "ChipNum"
	 * result stores hardId and then calls register(). If the converter yields no rows, nothing is
	 * stored and register() is never reached, so the user sees no registration attempt.
	 */
	private void updateVDIInfo(UIShowData showData) {
		if (showData != null) {
			List<Object> infos = new ArrayList<Object>();
			EcuTableConverter.appendEcuTableInfos(showData, infos, this);
			if (infos.size() > 0) {
				if (showData.getLabel() != null && showData.getLabel().equalsIgnoreCase("ProductSN")) {
					ECUInfo result = (ECUInfo) infos.get(0);
					vdiSN = result.getStrInformation();
				} else if (showData.getLabel() != null && showData.getLabel().equalsIgnoreCase("ChipNum")) {
					ECUInfo result = (ECUInfo) infos.get(0);
					hardId = result.getStrInformation();
					register();
				}
			}
		}
	}

	/**
	 * On each connection, takes the service from its LocalBinder, makes this activity its active
	 * context, starts its worker and routes every UI update to updateVDIInfo. Because onResume
	 * binds again each time, this runs after every resume that connects.
	 */
	ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			msgService = ((AnalyseService.LocalBinder) service).getService();
			msgService.setActiveContext(RegisterActivity.this);
			msgService.startWorker();

			msgService.setUnitListener(new UIUpdateListener() {

				@Override
				public void onUpdateUI(UIShowData showData) {
					if (showData != null) {
						updateVDIInfo(showData);
					}
				}
			});

		}

		public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * Looks for the library under DiagnosticStorage.rootDirPath plus "DeviceInformation/" and uses
	 * the app's internal files directory as the output path. onClick only starts ReadVDIInfo when
	 * this returns true; a false result shows no message.
	 */
	private boolean LoadVDISO() {
		String soFolder = DiagnosticStorage.rootDirPath + "DeviceInformation/";
		String outPath = this.getFilesDir().getAbsolutePath();
		String soname = "libDeviceInformation.so";
		LoadSoFileUtil loadso = new LoadSoFileUtil(this, soFolder, outPath, soname);
		return loadso.loadVdi();
	}

	/**
	 * 解绑 AnalyseService
	 */
	private void unbindService() {
		// Guards against unbinding when bindService returned false.
		if (isAnalyseBind) {
			unbindService(conn);
		}

	}

	/**
	 * Ignores the intent's contents; any broadcast with the UPDATE_UI action registered in
	 * onCreate just refreshes the connection labels and radio icons.
	 */
	private class LinkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread, as receivers registered without a handler do, so it can
			// touch views directly.
			updateVDIStates();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The DataService intent is created and stored on the application only when the
		// application does not already hold one, and this happens before super.onCreate.
		appContext = (YxApplication) getApplicationContext();
		if (appContext.getDataServiceIntent() == null) {
			Intent service = new Intent(RegisterActivity.this, DataService.class);
			appContext.setDataServiceIntent(service);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		baseApplication = (YxApplication) getApplicationContext();
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity lifetime, including while stopped.
		linkReceiver = new LinkReceiver();
		IntentFilter rfcommFilter = new IntentFilter();
		rfcommFilter.addAction("android.intent.action.UPDATE_UI");
		registerReceiver(linkReceiver, rfcommFilter);

		// initView must run before updateVDIStates, which writes to the views it looks up.
		initView();
		updateVDIStates();
		// Started here so the service outlives the bind/unbind cycle of onResume and onStop;
		// onDestroy stops it.
		intentService = new Intent(RegisterActivity.this, AnalyseService.class);
		startService(intentService);
		// Only a warning at startup; onClick checks the network again before any request.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.network_no_connected), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with startService in onCreate; the receiver is released after it.
		stopService(intentService);
		unregisterReceiver(linkReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes immediately, and returning true consumes the event so the base
		// class does not handle it as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds on every resume with BIND_AUTO_CREATE; the result feeds the guard in
		// unbindService().
		isAnalyseBind = bindService(intentService, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unbinding here means the service's UI updates reach this screen only between onResume
		// and onStop.
		unbindService();
	}

	/*
	 * 初始化标题
	 */
	private void initTitleView() {
		// The title text is set, but its layout is made INVISIBLE, which hides it while keeping
		// its space.
		initTitleBarLeftButton();
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(getResources().getString(R.string.login_label_reg));
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.layout_title);
		titleLayout.setVisibility(View.INVISIBLE);
		// Requires btnRegister to be looked up already, which is why initView calls this method
		// last; the button stays disabled until the terms are accepted.
		btnRegister.setEnabled(false);
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		bind_vdi_usb = (LinearLayout) findViewById(R.id.bind_vdi_usb);
		bind_vdi_usb_state = (TextView) findViewById(R.id.bind_vdi_usb_state);
		bind_vdi_blue = (LinearLayout) findViewById(R.id.bind_vdi_blue);
		bind_vdi_blue_state = (TextView) findViewById(R.id.bind_vdi_blue_state);
		bluetooth_start = (TextView) findViewById(R.id.bluetooth_start);
		etPassword = (EditText) findViewById(R.id.reg_password_edit);
		bluetooth_start.setOnClickListener(this);
		etDoublePassword = (EditText) findViewById(R.id.reg_password_double_edit);
		etCompany = (EditText) findViewById(R.id.reg_company_edit);
		etTel = (EditText) findViewById(R.id.reg_tel_edit);
		etEmail = (EditText) findViewById(R.id.reg_email_edit);
		btnRegister = (Button) findViewById(R.id.reg_register_button);
		agreeLayout = (LinearLayout) findViewById(R.id.layout_agree);
		checkBox = ((ImageView) findViewById(R.id.vci_check_content));
		usbLayout = (LinearLayout) findViewById(R.id.usb_layout);
		blueLayout = (LinearLayout) findViewById(R.id.blue_layout);
		usbTextView = (TextView) findViewById(R.id.usb_text);
		blueTextView = (TextView) findViewById(R.id.blue_text);
		usbImageView = (ImageView) findViewById(R.id.usb_image);
		blueImageView = (ImageView) findViewById(R.id.blue_image);
		txtUsingContent = ((TextView) findViewById(R.id.content));
		btnRegister.setOnClickListener(this);
		agreeLayout.setOnClickListener(this);
		usbLayout.setOnClickListener(this);
		blueLayout.setOnClickListener(this);
		txtUsingContent.setOnClickListener(this);

		cb_bind_vdi = (CheckBox) findViewById(R.id.cb_bind_vdi);
		// When checked, shows the transport rows and preselects one from the live connection:
		// Bluetooth gives nType 1, USB gives nType 2, and USB wins if both are connected because
		// it is tested second. If neither is connected, nType keeps its previous value, initially
		// -1, and changeRadio changes nothing.
		cb_bind_vdi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {

					radiogroup.setVisibility(View.VISIBLE);
					if (baseApplication.isBluetoothConn()) {
						nType = 1;
						isUSB = true;
					}
					if (baseApplication.isUsbConn()) {
						nType = 2;
						isUSB = false;
					}
					changeRadio();
				} else {
					radiogroup.setVisibility(View.GONE);
				}
			}
		});
		// Looked up after the listener is attached; the listener only uses it once the box is
		// toggled, which cannot happen before initView returns.
		radiogroup = (LinearLayout) findViewById(R.id.radiogroup);
		initTitleView();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.reg_register_button) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				Toast.makeText(this, getResources().getString(R.string.network_no_connected), Toast.LENGTH_SHORT)
						.show();
			} else {
				// The binding path needs Bluetooth connected, or the static
				// BaseApplication.isUsbConn flag set, or control type 2; otherwise an information
				// dialog is shown and nothing is sent.
				if (cb_bind_vdi.isChecked()) {
					if (!appContext.isBluetoothConn()
							&& !(BaseApplication.isUsbConn || appContext.getControlType() == 2)) {
						showInformationDlg(getResources().getString(R.string.vehicle_info_connect_error));
						return;
					}
					// register() is not called here on this path; it runs later from updateVDIInfo
					// once the ChipNum result arrives.
					if (LoadVDISO()) {
						ReadVDIInfo();
					}

				} else {
					// Without binding, validation and posting happen straight away.
					register();
				}

			}
		} else if (viewId == R.id.layout_agree) {
			// Flips the terms flag and its icon together, then mirrors the flag onto the register
			// button.
			if (check) {
				checkBox.setBackground(getResources().getDrawable(R.drawable.icon32_select_normal));
				check = false;
			} else {
				checkBox.setBackground(getResources().getDrawable(R.drawable.icon32_select_active));
				check = true;
			}
			btnRegister.setEnabled(check);
		} else if (viewId == R.id.usb_layout) {
			// Manual selection: nType 2 marks USB and 1 marks Bluetooth, matching the codes
			// changeRadio reads.
			isUSB = true;
			nType = 2;
			changeRadio();
		} else if (viewId == R.id.blue_layout) {
			isUSB = false;
			nType = 1;
			changeRadio();
		} else if (viewId == R.id.content) {
			// Both navigation taps go through the application's activity launcher with an empty
			// intent.
			Intent intentTerm = new Intent();
			YxApplication.getACInstance().startRegisterUsingTermsActivity(this, intentTerm);
		} else if (viewId == R.id.bluetooth_start) {
			Intent intentBlue = new Intent();
			YxApplication.getACInstance().startMainSetBluetoothActivity(this, intentBlue);
		}
	}

	/**
	 * 根据 nType 切换单选按钮: 2 为 USB 选中, 1 为蓝牙选中
	 */
	@SuppressLint("NewApi")
	private void changeRadio() {
		// Any nType of zero or less, including the initial -1, leaves the icons and rows
		// untouched.
		if (nType > 0) {
			if (nType == 2) {
				usbImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
				blueImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
				bind_vdi_usb.setVisibility(View.VISIBLE);
				bind_vdi_blue.setVisibility(View.GONE);
			} else if (nType == 1) {
				usbImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
				blueImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
				bind_vdi_usb.setVisibility(View.GONE);
				bind_vdi_blue.setVisibility(View.VISIBLE);
			}
		}
	}

	/*
	 * 注册
	 */
	protected void register() {

		// Fields are checked in a fixed order (phone, email, password, confirmation, then binding
		// data), and the first failure shows a toast and returns. Every value is trimmed first, so
		// " abc123 " is both validated and sent as "abc123".
		String psw = etPassword.getText().toString().trim();

		String tel = etTel.getText().toString().trim();

		String email = etEmail.getText().toString().trim();

		if ("".equals(tel)) {
			Toast.makeText(RegisterActivity.this, getResources().getString(R.string.telNOtNull), Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (!checkTelphone(tel)) {
			Toast.makeText(RegisterActivity.this, getResources().getString(R.string.tel_type_error), Toast.LENGTH_SHORT)
					.show();
			return;
		} else if ("".equals(email)) {
			Toast.makeText(RegisterActivity.this, getResources().getString(R.string.emailNOtNull), Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (!checkEmail(email)) {
			Toast.makeText(RegisterActivity.this, getResources().getString(R.string.email_type_error), Toast.LENGTH_SHORT)
					.show();
			return;
		} else if ("".equals(psw)) {
			Toast.makeText(RegisterActivity.this, getResources().getString(R.string.passwordNOtNull),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (!checkPwd(psw)) {
			Toast.makeText(RegisterActivity.this, getResources().getString(R.string.password_type_error),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String pswDouble = etDoublePassword.getText().toString().trim();
		// Compares the trimmed confirmation with the trimmed password, so they only have to match
		// once surrounding spaces are removed.
		if (!psw.equals(pswDouble)) {
			Toast.makeText(RegisterActivity.this, getResources().getString(R.string.confirmPasswordError),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Binding checks: the company must be non-empty and at most 40 characters, and both device
		// values must have been read. For example, if the ProductSN read produced no rows, vdiSN
		// stays "" and read_vdi_info_fail is shown.
		if (cb_bind_vdi.isChecked()) {
			String company = etCompany.getText().toString().trim();
			if (!checkCompanyIsNull(company)) {
				Toast.makeText(RegisterActivity.this, getResources().getString(R.string.company_not_null),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!checkCompanyLength(company)) {
				Toast.makeText(RegisterActivity.this, getResources().getString(R.string.company_type_error),
						Toast.LENGTH_SHORT).show();
				return;
			} else if ("".equals(vdiSN) || "".equals(hardId)) {
				Toast.makeText(RegisterActivity.this, getResources().getString(R.string.read_vdi_info_fail),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// The request names the YX_SM_REGISTER service and carries device details and registration
		// fields; bind info is attached only when the checkbox is ticked.
		RegisterJsonBean reg = new RegisterJsonBean();
		RequestInfo rq = new RequestInfo();
		rq.setSERVICE("YX_SM_REGISTER");
		reg.setREQUESTINFO(rq);

		PadInfo pi = new PadInfo();

		pi.setPADUUID(DeviceInfo.getDeviceUuid(RegisterActivity.this));
		pi.setPADMAC(DeviceInfo.getDeviceId(RegisterActivity.this));
		pi.setMODEL(DeviceInfo.getManufacturer());
		pi.setRESOLUTION(DeviceInfo.getScreenResolution(RegisterActivity.this));
		pi.setDPI(DeviceInfo.getDensity(RegisterActivity.this));

		pi.setANDROIDVERSION(DeviceInfo.getSystemVersion());
		pi.setKERNELVERSION(DeviceInfo.getKernelVersion());
		pi.setBLUETOOTHVERSION(DeviceInfo.getSerial());
		pi.setPADVERSION(DeviceInfo.getModel());
		reg.setPADINFO(pi);

		RegisterInfo regInfo = new RegisterInfo();
		regInfo.setEMAI(email);
		regInfo.setPASSWORD(psw);
		regInfo.setTELPHONE(tel);
		reg.setREGINFO(regInfo);

		if (cb_bind_vdi.isChecked()) {
			BindVDIInfo bindVDIInfo = new BindVDIInfo();
			bindVDIInfo.setCOMPANY(etCompany.getText().toString().trim());
			bindVDIInfo.setHARDWAREID(hardId);
			bindVDIInfo.setVDISN(vdiSN);
			reg.setBINDINFO(bindVDIInfo);
		}

		// The body is the literal prefix "JSON=" followed by the serialized bean, posted with
		// content type text/json; processContactsAndGroups uses the same format.
		String regJson = JsonUtil.toJson(reg);
		String json = "JSON=" + regJson;
		final AsyncHttpClient httpRegister = new AsyncHttpClient();

		StringEntity se = null;
		try {
			se = new StringEntity(json, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cancelling the wait dialog cancels every request tied to this activity context,
		// interrupting it if running; the handler's onCancel then dismisses the dialog.
		DlgUtils.showWritDlg(RegisterActivity.this, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				httpRegister.cancelRequests(RegisterActivity.this, true);

			}
		});

		// Posts to the URL held in DiagnosticStorage.selectedMenuPath. Both onFailure overloads,
		// for a text body and for a JSON error body, dismiss the dialog and show service_busy.
		// onSuccess parses the JSON object into RegisterResultBean.
		httpRegister.post(this, DiagnosticStorage.selectedMenuPath, se, "text/json", new JsonHttpResponseHandler() {

			public void onCancel() {
				DlgUtils.disMissDlg();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				DlgUtils.disMissDlg();
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.service_busy));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				DlgUtils.disMissDlg();
				RegisterResultBean result = JsonUtil.fromJson(response.toString(), RegisterResultBean.class);
				handlerRegiter(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				DlgUtils.disMissDlg();
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.service_busy));
			}
		});
	}

	/*
	 * 处理注册后的结果
	 */
	private void handlerRegiter(RegisterResultBean result) {
		// A null result or null RESULT shows service_busy. YX_RP_OK moves on to the chat login.
		// Each known error code shows its own message, while the user-info, bind-info and user-id
		// error codes share service_busy with any unknown code.
		if (result != null && result.getRESULT() != null) {
			if (result.getRESULT().equals("YX_RP_OK")) {
				loginChatService(result);
			} else if (result.getRESULT().equals("YX_RP_TELPHONE_EXIST")) {
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.tel_exits));
			} else if (result.getRESULT().equals("YX_RP_EMAIL_EXIST")) {
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.emil_exits));
			} else if (result.getRESULT().equals("YX_RP_ILLEGAL_VDI")) {
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.bind_vdi_ill));
			} else if (result.getRESULT().equals("YX_RP_USER_LIMIT")) {
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.bind_vdi_limit));
			} else if (result.getRESULT().equals("YX_RP_BIND_FAIL")) {
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.bind_vdi_faild));
			} else if (result.getRESULT().equals("YX_RP_USER_BIND_VDI_NUMBER_LIMIT")) {
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.bind_vdi_limit_sex));
			} else if (result.getRESULT().equals("YX_RP_VDI_BIND_USER_NUMBER_LIMIT")) {
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.bind_vdi_sex_limit));
			} else if (result.getRESULT().equals("YX_RP_USER_HAVE_BIND_THIS_VDI")) {
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.bind_vdi_ed));
			} else if (result.getRESULT().equals("YX_RP_USER_INFO_NOT_EXIST")) {
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.service_busy));
			} else if (result.getRESULT().equals("YX_RP_BIND_INFO_NOT_EXIST")) {
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.service_busy));
			} else if (result.getRESULT().equals("YX_RP_USER_ID_ERROR")) {
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.service_busy));
			} else {
				DlgUtils.showInformationDlg(RegisterActivity.this,
						RegisterActivity.this.getResources().getString(R.string.service_busy));
			}
		} else {
			DlgUtils.showInformationDlg(RegisterActivity.this,
					RegisterActivity.this.getResources().getString(R.string.service_busy));
		}
	}

	/**
	 * 注册成功后登陆环信服务
	 * 
	 * @param result
	 */
	private void loginChatService(final RegisterResultBean result) {
		// 从注册返回的结果里获取环信ID和环信密码来登陆环信服务
		WaitDlg.Builder pDlg = new WaitDlg.Builder(RegisterActivity.this);
		// Kept in the pd field and made non-cancelable so that only the login callbacks can
		// dismiss it.
		pDlg.setTitle(R.string.str_information).setMessage(R.string.load_data);
		pd = pDlg.create();
		pd.setOwnerActivity(RegisterActivity.this);
		pd.setCancelable(false);
		pd.show();
		// Logs in with the CHATID and CHATPASSWORD from the reply's USERINFO; both reads assume
		// USERINFO is present on a YX_RP_OK reply.
		EMChatManager.getInstance().login(result.getUSERINFO().getCHATID(), // 登陆环信服务器所需用户名
				result.getUSERINFO().getCHATPASSWORD(), // 环信密码
				new EMCallBack() {
					@Override
					public void onError(final int code, final String message) {
						// Posted to the UI thread because it dismisses the dialog and shows a
						// toast that includes the SDK's error code and message.
						runOnUiThread(new Runnable() {
							public void run() {
								if (pd != null && pd.isShowing()) {
									pd.dismiss();
									pd = null;
								}
								Toast.makeText(
										getApplicationContext(),
										RegisterActivity.this.getResources().getString(R.string.regidter_faild)
												+ " code:" + code + "message:" + message, Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onSuccess() {
						// 把环信ID和密码保存到全局变量
						HxsdkHelper.setUserName(result.getUSERINFO().getCHATID());
						HxsdkHelper.setPassword(result.getUSERINFO().getCHATPASSWORD());
						// 把注册成功后返回的用户信息保存至本地数据库
						if (result.getUSERINFO() != null) {
							UserInfoImpl userInfoImpl = new UserInfoImpl(RegisterActivity.this);
							// Clearing before inserting leaves exactly one user row, which is what
							// the findAll().get(0) below reads back.
							userInfoImpl.deleteAllInfo();
							userInfoImpl.insert(result.getUSERINFO());
							userInfoImpl.closeDB();
						}

						// 把注册成功后返回的绑定VDI信息保存至本地数据库
						if (result.getBINDVDIINFOS() != null) {
							List<BindVDIInfo> vdis = result.getBINDVDIINFOS();
							VDIDaoImpl vdiDaoImpl = new VDIDaoImpl(RegisterActivity.this);
							// The VDI table is cleared even when the reply's list is empty;
							// isSessionStarted is set only when at least one binding came back.
							vdiDaoImpl.deleteAllInfo();
							if (result.getBINDVDIINFOS().size() > 0) {
								for (BindVDIInfo vdiInfo : vdis) {
									vdiDaoImpl.insert(vdiInfo);
								}
								DiagnosticStorage.isSessionStarted = true;
							}
							vdiDaoImpl.closeDB();
						}

						// Reads back the stored user to set DiagnosticStorage.currentUser, whose
						// USERID processContactsAndGroups sends to the server.
						UserInfoImpl userInfoImpl = new UserInfoImpl(RegisterActivity.this);
						List<?> infos = userInfoImpl.findAll();
						UserInfo userInfo = (UserInfo) infos.get(0);
						userInfoImpl.closeDB();
						DiagnosticStorage.currentUser = userInfo;

						if (pd != null && pd.isShowing()) {
							pd.dismiss();
							pd = null;
						}
						// 获取好友列表
						try {
							// Groups and conversations are loaded into memory first; any exception
							// here shows a toast, dismisses the dialog and finishes without
							// building contacts.
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							// Contact processing runs on the UI thread because it may finish the
							// activity and show toasts; an EaseMobException there finishes with
							// sync_userinfo_faild.
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										processContactsAndGroups();
									} catch (EaseMobException e) {
										RegisterActivity.this.finish();
										Toast.makeText(
												getApplicationContext(),
												RegisterActivity.this.getResources().getString(
														R.string.sync_userinfo_faild), Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
								}
							});
						} catch (Exception e) {
							Toast.makeText(
									getApplicationContext(),
									RegisterActivity.this.getResources().getString(R.string.load_database_to_memory_faild),
									Toast.LENGTH_SHORT).show();
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
								pd = null;
							}
							RegisterActivity.this.finish();
							e.printStackTrace();
							return;
						}
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
	}

	/**
	 * 判断手机号是否正确
	 * 
	 * @param telnumber
	 * @return
	 */
	private boolean checkTelphone(String telnumber) {
		// Only checks that the trimmed length is exactly 11 characters; "1234567890a" passes,
		// while a 10-digit number fails.
		if (null != telnumber && telnumber.length() == 11) {
			return true;
		}
		return false;
	}

	/**
	 * 判断邮箱是否符合要求
	 * 
	 * @param email
	 * @return
	 */
	private boolean checkEmail(String email) {
		String regEx03 = "^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)*\\.[a-zA-Z0-9_+]+$";
		if (!email.matches(regEx03))
			return false;
		return true;
	}

	/**
	 * 判断密码类型是否符合要求
	 * 
	 * @param pwd
	 * @return
	 */
	private boolean checkPwd(String pwd) {
		// Accepts 6 to 12 word characters (letters, digits, underscore), so "abc12" fails at 5
		// characters and "pass_word1" passes. Three literal values are rejected as too simple, and
		// each rejection shows its own toast.
		if (!pwd.matches("(\\w){6,12}")) {
			Toast.makeText(this, getResources().getString(R.string.password_no_match), Toast.LENGTH_SHORT).show();
			return false;
		} else if (pwd.equals("123456")) {
			Toast.makeText(this, getResources().getString(R.string.password_to_simple), Toast.LENGTH_SHORT).show();
			return false;
		} else if (pwd.equals("123123")) {
			Toast.makeText(this, getResources().getString(R.string.password_to_simple), Toast.LENGTH_SHORT).show();
			return false;
		} else if (pwd.equals("112233")) {
			Toast.makeText(this, getResources().getString(R.string.password_to_simple), Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 判断公司是否填写检查是否符合规范
	 * 
	 * @param company
	 * @return
	 */
	private boolean checkCompanyIsNull(String company) {
		// Input arrives trimmed from register(), so a company made only of spaces counts as empty
		// here.
		if ("".equals(company)) {
			return false;
		}
		return true;
	}

	private boolean checkCompanyLength(String company) {
		// Counts UTF-16 chars: exactly 40 passes and 41 fails.
		if (company.length() > 40) {
			return false;
		}
		return true;
	}

	/**
	 * 添加好友后处理好友列表
	 * 
	 * @param friendlist
	 * @throws EaseMobException
	 */
	public void handlerFriendList(GetInfoResult friendlist) throws EaseMobException {
		// Acts only on a non-null result. YX_RP_OK with a non-empty USERINFOS list builds contacts
		// keyed by CHATID, where a repeated CHATID keeps the later entry. It adds the two fixed
		// entries, saves to memory and the database, fetches groups, then finishes with result
		// 300. An OK reply with no users only shows a toast and leaves the screen open.
		if (friendlist != null && friendlist.getRESULT() != null) {
			if (friendlist.getRESULT().equals("YX_RP_OK")) {
				if (friendlist.getUSERINFOS() != null && friendlist.getUSERINFOS().size() > 0) {
					List<UserInfo> infos = friendlist.getUSERINFOS();
					Map<String, User> users = new HashMap<String, User>();
					if (infos != null && infos.size() > 0) {
						for (UserInfo userinfo : infos) {
							User user = new User();
							user.setUsername(userinfo.getCHATID());
							user.setNick(userinfo.getNICKNAME());
							// Called after setNick so the index letter comes from the nickname
							// when there is one.
							setUserHearder(userinfo.getCHATID(), user);
							users.put(userinfo.getCHATID(), user);
						}
					}

					// 添加user"申请与通知"
					User newFriends = new User();
					// Fixed keys "item_new_friends" and "item_groups" are added after the server
					// users, so they overwrite any server user whose CHATID is the same string.
					newFriends.setUsername("item_new_friends");
					String strChat = getResources().getString(R.string.Application_and_notify);
					newFriends.setNick(strChat);

					newFriends.setAvatar("");
					users.put("item_new_friends", newFriends);
					// 添加"群聊"
					User groupUser = new User();
					String strGroup = getResources().getString(R.string.group_chat);
					groupUser.setUsername("item_groups");
					groupUser.setNick(strGroup);
					groupUser.setHeader("");
					groupUser.setAvatar("");
					users.put("item_groups", groupUser);

					// 把用户的好友列表写入内存
					HxsdkHelper.setContactList(users);
					// 把好友列表写进数据库
					new UserDao(this).saveContactList(new ArrayList<User>(users.values()));
					// 获取群聊列表(群聊里只有groupid和groupname的简单信息),sdk会把群组存入到内存和db中
					EMGroupManager.getInstance().getGroupsFromServer();

					// Result code 300 goes back to the activity that started this screen; the same
					// tail appears in the no-contacts branch of processContactsAndGroups.
					setResult(300);
					finish();
					Toast.makeText(this, RegisterActivity.this.getResources().getString(R.string.regidter_success),
							Toast.LENGTH_SHORT).show();
				} else // 无数据返回
				{
					Toast.makeText(getApplicationContext(), "CE-service-data_null", Toast.LENGTH_SHORT).show();
				}
			} else if (friendlist.getRESULT().equals("YX_RP_DELETE_FRIEND_FAIL")) {
				Toast.makeText(getApplicationContext(), "CE-get-userinfo-faild", Toast.LENGTH_SHORT).show();
			} else // 服务器忙
			{
				Toast.makeText(getApplicationContext(), "CE-" + this.getResources().getString(R.string.service_busy),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 比较用户信息并加入好友列表
	 * 
	 * @throws EaseMobException
	 */
	public void processContactsAndGroups() throws EaseMobException {
		// Reads the SDK's contact names. When there are any, it asks the server for their
		// profiles, using the current user's USERID, and the reply goes to handlerFriendList. With
		// none, it builds only the two fixed entries and finishes at once.
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		EMLog.d("roster", "contacts size: " + usernames.size());
		if (usernames != null && usernames.size() > 0) {
			GetInfoJson jp = new GetInfoJson();
			RequestInfo requestInfo = new RequestInfo();
			requestInfo.setSERVICE("YX_SM_IM_GET_USER_INFO");
			jp.setREQUESTINFO(requestInfo);

			UserInfo vpuserInfo = new UserInfo();
			jp.setUSERINFO(vpuserInfo);
			vpuserInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
			List<IMInfo> imInfos = new ArrayList<IMInfo>();
			// Each chat username becomes one IMInfo entry, in the SDK's order.
			for (String username : usernames) {
				IMInfo im = new IMInfo();
				im.setCHATID(username);
				imInfos.add(im);
			}
			jp.setIMINFOS(imInfos);
			String json = "JSON=" + JsonUtil.toJson(jp);
			final AsyncHttpClient http1 = new AsyncHttpClient();

			StringEntity se1 = null;
			try {
				se1 = new StringEntity(json, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed lookup only toasts service_busy and leaves the screen open; the
			// registration itself has already succeeded by this point.
			http1.post(this, DiagnosticStorage.selectedMenuPath, se1, "text/json", new JsonHttpResponseHandler() {
				public void onCancel() {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Toast.makeText(RegisterActivity.this.getApplicationContext(),
							RegisterActivity.this.getResources().getString(R.string.service_busy), Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					GetInfoResult friendlist = JsonUtil.fromJson(response.toString(), GetInfoResult.class);
					try {
						handlerFriendList(friendlist);
					} catch (EaseMobException e) {
						RegisterActivity.this.finish();
						Toast.makeText(getApplicationContext(),
								RegisterActivity.this.getResources().getString(R.string.sync_userinfo_faild),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					Toast.makeText(RegisterActivity.this.getApplicationContext(),
							RegisterActivity.this.getResources().getString(R.string.service_busy), Toast.LENGTH_SHORT)
							.show();

				}
			});
		} else {
			// Mirrors the success tail of handlerFriendList, but with no server users, so the
			// contact list holds just the two fixed entries.
			Map<String, User> users = new HashMap<String, User>();
			// 添加user"申请与通知"
			User newFriends = new User();
			newFriends.setUsername("item_new_friends");
			String strChat = getResources().getString(R.string.Application_and_notify);
			newFriends.setNick(strChat);
			newFriends.setAvatar("");
			users.put("item_new_friends", newFriends);
			// 添加"群聊"
			User groupUser = new User();
			String strGroup = getResources().getString(R.string.group_chat);
			groupUser.setUsername("item_groups");
			groupUser.setNick(strGroup);
			groupUser.setHeader("");
			groupUser.setNick(strGroup);
			groupUser.setAvatar("");
			users.put("item_groups", groupUser);

			// 把用户的好友列表写入内存
			HxsdkHelper.setContactList(users);
			// 把好友列表写进数据库
			new UserDao(this).saveContactList(new ArrayList<User>(users.values()));
			// 获取群聊列表(群聊里只有groupid和groupname的简单信息),sdk会把群组存入到内存和db中
			EMGroupManager.getInstance().getGroupsFromServer();

			setResult(300);
			finish();
			Toast.makeText(this, RegisterActivity.this.getResources().getString(R.string.regidter_success),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置用户昵称
	 * 
	 * @param username
	 * @param user
	 */
	protected void setUserHearder(String username, User user) {
		// Picks the index letter from the nickname, or the username when the nickname is empty.
		// "item_new_friends" gets an empty header, a leading digit gives "#", and otherwise the
		// first character goes through HanziToPinyin and its first letter is uppercased. For
		// example, "Wang" gives "W" and "3com" gives "#". A result outside a to z is replaced by
		// "#".
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			// Checked on the lowercased letter, so only plain ASCII letters keep their own index
			// and everything else falls into "#".
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * Holds the last dialog opened by showInformationDlg so the next call can replace it.
	 */
	private Dialog dialog = null;

	/**
	 * 显示异常信息提示
	 * 
	 * @param msg
	 */
	public void showInformationDlg(String msg) {
		// Dismissing the previous dialog keeps at most one information dialog from this method on
		// screen.
		if (dialog != null) {
			dialog.dismiss();
		}
		InformationDlg.Builder pDlg = new InformationDlg.Builder(RegisterActivity.this);
		pDlg.setTitle(this.getResources().getString(R.string.str_information)).setMessage(msg);
		pDlg.setNegativeButton(RegisterActivity.this.getResources().getString(R.string.str_information_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The parameter shadows the field, so the button closes the dialog that
						// was clicked.
						dialog.dismiss();
					}
				});
		dialog = pDlg.create();
		dialog.setOwnerActivity(RegisterActivity.this);
		// Made non-cancelable, so the OK button is the only way to close it.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 修改 VDI 连接状态
	 */
	@SuppressLint("NewApi")
	public void updateVDIStates() {
		// Bluetooth is tested first, so when both links are up the Bluetooth row is shown and the
		// Bluetooth settings entry is disabled. The USB branch leaves that entry's enabled state
		// as it was. With no link, both labels show not-connected and settings are re-enabled,
		// while the radio icons and rows keep their last state.
		if (baseApplication.isBluetoothConn()) {
			bind_vdi_blue_state.setText(getResources().getString(R.string.set_usb_connect));
			bluetooth_start.setEnabled(false);
			usbImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
			blueImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
			bind_vdi_usb.setVisibility(View.GONE);
			bind_vdi_blue.setVisibility(View.VISIBLE);
		} else if (baseApplication.isUsbConn()) {
			bind_vdi_usb_state.setText(getResources().getString(R.string.set_usb_connect));
			usbImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
			blueImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
			bind_vdi_usb.setVisibility(View.VISIBLE);
			bind_vdi_blue.setVisibility(View.GONE);
		} else {
			bind_vdi_usb_state.setText(getResources().getString(R.string.set_usb_no_connect));
			bind_vdi_blue_state.setText(getResources().getString(R.string.set_usb_no_connect));
			bluetooth_start.setEnabled(true);
		}
	}
}
