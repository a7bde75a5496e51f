/*
 * Shows the screen that binds a diagnostic device to the stored user account, using a serial and a
 * hardware id taken from the static fields DiagnosticStorage.pendingMenuName and pendingDtcCode.
 * onCreate copies those values, registers a receiver for UI-update broadcasts, and then runs
 * initView, initdata and initLisener in that order, since each step relies on the views and data
 * set up by the step before it. Pressing the bind button may first request location permissions
 * and open the GPS settings. It then calls startBind, which checks the input and passes a callback
 * to BindVDIEngine.bindVDI. The result is handled by handleBindResult_C60 or by the older inline
 * branch, depending on AppUtils.hasLocationLimit().
 */
package com.yx.uilib.systemsetting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.permissionx.guolindev.request.PermissionBuilder;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.ActivityManager2;
import com.yx.corelib.db.UnbindInfoDaoImpl;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.bindvdi.BindVdiResultBean;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.callback.OnBindVDICallBack;
import com.yx.uilib.engine.BindVDIEngine;
import com.yx.uilib.onlinesearch.BindSendVIPActivity;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.LocationUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("NewApi")
public class BindVdiActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request code passed to LocationUtils.openGPSSetting; onActivityResult matches on it to
	 * resume binding once the user returns from the settings screen.
	 */
	private final static int OPEN_GPS = 531;
	private TextView vdi_notice;
	private Button bind_vdi_ok;
	/**
	 * Both vdisn and softhardid are refreshed from DiagnosticStorage in updateVDIStates. A missing
	 * value becomes null under a Bluetooth link but "" under USB, and startBind rejects only null.
	 */
	private String vdisn;
	private String softhardid;
	private UserInfo userInfo;
	private UserInfoImpl userInfoImpl;
	private TextView titleTextView;
	private YxApplication baseApplication;
	private LinearLayout bind_vdi_usb;
	private LinearLayout bind_vdi_blue;
	private TextView bind_vdi_usb_state;
	private TextView bind_vdi_blue_state;
	private TextView xpid_notice;
	private EditText reg_company_edit;
	private LinkReceiver linkReceiver;

	private LinearLayout bluetoothLayout;
	private ImageView bluetoothImageView;
	private LinearLayout usbLayout;
	private ImageView usbImageView;

	private Button bluetooth_start;

	private LinearLayout ll_company;
	private ImageView iv_vdihz;

	 /**
     * 检查公司名
     * 非特殊字符
     * @param company
     */
	private boolean checkCompany(String company) {
		// Accepts one or more characters from U+4E00–U+9FA5, ASCII letters or digits, so "ABC公司1"
		// passes, while "A B", "A-B" and the empty string fail.
		Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5a-zA-Z0-9]+$");
		if (!pattern.matcher(company).matches()) {
			return false;
		}
		return true;
	}
	/**
	 * Copied from DiagnosticStorage.selectedDsIndex: 2 fixes the screen to the Bluetooth row and 3
	 * to the USB row; other values leave both rows as the layout defines them.
	 */
	private int state;

	private void initView() {
		initTitleBarLeftButton();
		titleTextView = findViewById(R.id.title_text);
		titleTextView.setText(getResources().getString(R.string.bind_vdi));
		findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);


		vdi_notice = findViewById(R.id.vdi_notice);

		bind_vdi_ok = findViewById(R.id.bind_vdi_ok);
		reg_company_edit = findViewById(R.id.reg_company_edit);

		usbLayout = findViewById(R.id.usb_layout);
		bluetoothLayout = findViewById(R.id.blue_layout);
		xpid_notice = findViewById(R.id.xpid_notice);

		usbImageView = findViewById(R.id.usb_image);
		bluetoothImageView = findViewById(R.id.blue_image);
		
		iv_vdihz = findViewById(R.id.iv_vdihz);

		bind_vdi_usb = findViewById(R.id.bind_vdi_usb);
		bind_vdi_usb_state = findViewById(R.id.bind_vdi_usb_state);
		bind_vdi_blue = findViewById(R.id.bind_vdi_blue);
		bind_vdi_blue_state = findViewById(R.id.bind_vdi_blue_state);
		bluetooth_start = findViewById(R.id.bluetooth_start);
		bluetooth_start.setOnClickListener(this);
		bind_vdi_usb.setOnClickListener(this);
		ll_company = findViewById(R.id.ll_company);
		// The company row is hidden for new-register builds, and startBind skips the company
		// checks under the same condition.
		if (AppUtils.isNewRegister()){
			if (ll_company != null)
				ll_company.setVisibility(View.GONE);
		}
	}

	private void initdata() {
		// The "SCR" test runs first, so a serial containing both "SCR" and "VDIS2" gets the first
		// image; if no substring matches, the image is left unchanged.
		if ("YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType) && vdisn != null){
			if(vdisn.contains("SCR"))
			{
				iv_vdihz.setImageDrawable(getResources().getDrawable(R.drawable.vdihz));
			}else if(vdisn.contains("VDIS2"))
			{
				iv_vdihz.setImageDrawable(getResources().getDrawable(R.drawable.vdihz_s2));
			}else if(vdisn.contains("VDIS3"))
			{
				iv_vdihz.setImageDrawable(getResources().getDrawable(R.drawable.vdihz_s2));
			}
		}
		vdi_notice.setText(vdisn);
		xpid_notice.setText(softhardid);		
		userInfoImpl = new UserInfoImpl(this);
		List<UserInfo> mUI = userInfoImpl.findAll();
		// Requires at least one stored user row; the first row becomes the account sent to
		// bindVDI.
		userInfo = mUI.get(0);
		userInfoImpl.closeDB();
		String company = userInfo.getCOMPANY();
		// A stored company is shown read-only, so the bind request sends that value; otherwise the
		// user must type one.
		if (company != null && !"".equals(company)) {
			reg_company_edit.setText(company);
			reg_company_edit.setEnabled(false);
		} else {
			reg_company_edit.setEnabled(true);
		}
	}

	private void initLisener() {
		bind_vdi_ok.setOnClickListener(this);
		if (state == 2) {

			usbLayout.setEnabled(false);
			usbLayout.setClickable(false);
			bluetoothLayout.setEnabled(false);
			bluetoothLayout.setClickable(false);
			bluetoothImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
			bind_vdi_blue.setVisibility(View.VISIBLE);
			bind_vdi_usb.setVisibility(View.GONE);

			// The Bluetooth-settings button is disabled only when both serial and hardware id are
			// present, i.e. a device is already identified; updateVDIStates repeats this rule.
			if (DiagnosticStorage.pendingMenuName != null && DiagnosticStorage.pendingDtcCode != null) {

				bluetooth_start.setEnabled(false);

			} else {
				bluetooth_start.setEnabled(true);
			}
		}

		if (state == 3) {

			usbLayout.setEnabled(false);
			usbLayout.setClickable(false);
			bluetoothLayout.setEnabled(false);
			bluetoothLayout.setClickable(false);
			usbImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
			bind_vdi_usb.setVisibility(View.VISIBLE);
			bind_vdi_blue.setVisibility(View.GONE);
			if (DiagnosticStorage.pendingMenuName != null && DiagnosticStorage.pendingDtcCode != null) {

				bluetooth_start.setEnabled(false);

			} else {
				bluetooth_start.setEnabled(true);
			}
		}
		// Runs last so the live connection state overrides the radio images and row visibility set
		// above.
		updateVDIStates();
	}

	 /**
     * 处理C60的绑定结果
     */
    private void handleBindResult_C60(BindVdiResultBean result) {
    	// An illegal-area result keeps the activity open. The LEGALAREA and CURRENTAREA
    	// placeholders are filled only when all three area fields are non-null; otherwise the
    	// template is shown as it is.
    	if (result.getRESULT().equals("YX_ILLEGAL_AREAS")){
			if (result.getAREAINFO() != null && result.getAREAINFO().getLEGALAREA() != null && result.getAREAINFO().getCURRENTAREA() != null) {
				DlgUtils.showInformationDlg(BindVdiActivity.this, getResources().getString(R.string.bind_fail_illegal_areas_tip).replace("LEGALAREA",result.getAREAINFO().getLEGALAREA()).replace("CURRENTAREA",result.getAREAINFO().getCURRENTAREA()));
			} else {
				DlgUtils.showInformationDlg(BindVdiActivity.this, getResources().getString(R.string.bind_fail_illegal_areas_tip));
			}
		}else{
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.bind_vdi_success),
					Toast.LENGTH_SHORT).show();
			// Only the first bound-device entry is used; an empty or null list skips the
			// notification and the unbind-record deletion but still records the bind flag and
			// finishes.
			List<BindVDIInfo> vdiInfoList  = result.getBINDVDIINFOS();
			if (vdiInfoList != null && vdiInfoList.size() >0) {
				BindVDIInfo vdiInfo = vdiInfoList.get(0);
				// Area data is copied onto the device info, and the main activity is notified,
				// only when AREAINFO is present; the unbind record is deleted either way.
				if (result.getAREAINFO() != null) {
					vdiInfo.setCURRENTAREA(result.getAREAINFO().getCURRENTAREA());
					vdiInfo.setLEGALAREA(result.getAREAINFO().getLEGALAREA());
					ActivityManager2 activityManager = ((YxApplication) getApplication()).getActivityManager();
					if (activityManager.findActivity("ATSMainNewActivity") != null) {
						((BaseActivity) activityManager.findActivity("ATSMainNewActivity")).onVdiConnected(vdiInfo);
					}
				}
				//解绑信息删除
				UnbindInfoDaoImpl dao = new UnbindInfoDaoImpl(AppUtils.getContext());
				dao.delete(vdiInfo.getVDISN(),vdiInfo.getHARDWAREID());
				dao.closeDB();
			}
			// The bind flag is stored before the optional membership screen is started and before
			// finish().
			PrefsHelper.putUserFlag(BindVdiActivity.this, PrefsHelper.bindVdiKey, true);
			// Only the exact uppercase string "TRUE" counts as a first bind.
			if (result.getFIRSTBIND() != null && "TRUE".equals(result.getFIRSTBIND())) {
				//首绑，跳转赠送会员界面
				Intent mIntent = new Intent(BindVdiActivity.this, BindSendVIPActivity.class);
				mIntent.putExtra("TYPE", "COLLECTION");// 收藏标记
				startActivity(mIntent);
			}
			finish();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If GPS is still off when the user returns, nothing happens and the bind button must be
		// pressed again.
		switch (requestCode) {
			case BindVdiActivity.OPEN_GPS:
				if(LocationUtils.isOPenGps(BindVdiActivity.this)){
					//开启成功
					LogUtil.error("BaseActivity","已开启定位服务");
					startBind();
				}


				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindvdi_layout);
		baseApplication = (YxApplication) this.getApplicationContext();
		Bundle bundle = this.getIntent().getExtras();
		// A null static value leaves the field null, which startBind reports as a missing serial
		// or id.
		if (DiagnosticStorage.pendingMenuName != null) {
			vdisn = DiagnosticStorage.pendingMenuName;
		}
		if (DiagnosticStorage.pendingDtcCode != null) {
			softhardid = DiagnosticStorage.pendingDtcCode;
		}
		state = DiagnosticStorage.selectedDsIndex;
		linkReceiver = new LinkReceiver();
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.UPDATE_UI");
		registerReceiver(linkReceiver, intentFilter);
		initView();
		initdata();
		initLisener();
		//获取Handler
		BaseApplication.getDataService();
		// The activity-open log entry is sent only when the logging handler exists.
		if (DataService.diagnosisLogHandler != null) {
			BaseApplication.getDataService();
			DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(50,
					CreateActLogUtils.createActLog("1012",getResources().getString(R.string.bind_vdi))));
		}

	}
	/**
	 * Any UPDATE_UI broadcast re-reads the connection state and identifiers; it is unregistered in
	 * onDestroy.
	 */
	private class LinkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			updateVDIStates();
		}
	}
	private void startBind() {
		// Checks run in order: serial, hardware id, network, then company, each stopping with its
		// own toast; empty strings pass the first two checks.
		if (vdisn == null) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_get_vdi_sn),
					Toast.LENGTH_SHORT).show();
		}else if(softhardid == null){
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_get_vdi_id),
					Toast.LENGTH_SHORT).show();
		}else if(!NetworkUtil.isNetworkConnected(BindVdiActivity.this)){
			Toast.makeText(BindVdiActivity.this,
					getResources().getString(R.string.network_no_connected),
					Toast.LENGTH_SHORT).show();
		}else{
			if (!AppUtils.isNewRegister()){
				if ("".equals(reg_company_edit.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.company_not_null),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!checkCompany(reg_company_edit.getText().toString().trim())){
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.company_type_error),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The wait dialog is shown before the engine call and closed from the callback.
			DlgUtils.showWritDlg(BindVdiActivity.this);
			BindVDIEngine engine = new BindVDIEngine();
			OnBindVDICallBack callBack = new OnBindVDICallBack() {
				@Override
				public void OnBindSuccess(BindVdiResultBean bindVdiBean) {
					DlgUtils.disMissDlg();
					// The same flag that gates the permission flow in onClick chooses the result
					// format here.
					if (AppUtils.hasLocationLimit()){
						handleBindResult_C60(bindVdiBean);
					}else {
						// The older result carries LEGALAREA at top level and fills a PROVINCE
						// placeholder instead.
						if (bindVdiBean.getRESULT().equals("YX_ILLEGAL_AREAS")) {
							if (bindVdiBean.getLEGALAREA() == null) {
								DlgUtils.showInformationDlg(BindVdiActivity.this, getResources().getString(R.string.illegal_areas_old));
							}else{
								String strArea = bindVdiBean.getLEGALAREA(); // 合法区域
								DlgUtils.showInformationDlg(BindVdiActivity.this, getResources().getString(R.string.illegal_areas_old).replace("PROVINCE",strArea));
							}
						} else {
							DlgUtils.disMissDlg();
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.bind_vdi_success), Toast.LENGTH_SHORT).show();
							PrefsHelper.putUserFlag(BindVdiActivity.this, PrefsHelper.bindVdiKey, true);
							if (bindVdiBean.getFIRSTBIND() != null && "TRUE".equals(bindVdiBean.getFIRSTBIND())) {
								//首绑，跳转赠送会员界面
								Intent mIntent = new Intent(BindVdiActivity.this, BindSendVIPActivity.class);
								mIntent.putExtra("TYPE", "COLLECTION");// 收藏标记
								startActivity(mIntent);
							}
							finish();
						}
					}

				}

				@Override
				public void onBindFailure(String resultMsg) {
					// One specific failure code gets an image dialog; any other message is shown
					// as text, with null shown as an empty message.
					if (StringUtils.isNotBlank(resultMsg) && resultMsg.equals("YX_SM_C60_NO_PAYMENT_C90PRO")) {
						DlgUtils.showPic(BindVdiActivity.this, R.drawable.c90_nopay,getString(R.string.c90_nopay),null);
					}else {
						DlgUtils.disMissDlg();
						DlgUtils.showInformationDlg(BindVdiActivity.this, resultMsg == null ? "" : resultMsg);
					}
				}
			};
			// The trimmed company text is sent even when the row is hidden for new-register
			// builds.
			engine.bindVDI(reg_company_edit.getText().toString().trim(),vdisn,softhardid,userInfo,callBack);
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(linkReceiver);
		super.onDestroy();
	}

	/**
	 * A Bluetooth connection takes priority over USB; with neither, both rows show "not connected"
	 * and vdisn and softhardid keep their previous values.
	 */
	public void updateVDIStates() {
		if (baseApplication.isBluetoothConn()) {
			bind_vdi_blue_state.setText(getResources().getString(R.string.set_usb_connect));

			if (DiagnosticStorage.pendingMenuName != null && DiagnosticStorage.pendingDtcCode != null) {

				bluetooth_start.setEnabled(false);

			} else {
				bluetooth_start.setEnabled(true);
			}
			usbImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
			bluetoothImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
			bind_vdi_usb.setVisibility(View.GONE);
			bind_vdi_blue.setVisibility(View.VISIBLE);
			if(DiagnosticStorage.pendingMenuName != null)
			{
				vdisn = DiagnosticStorage.pendingMenuName;
			}else
			{
				// Under Bluetooth a missing value becomes null, so startBind will report it as not
				// obtained.
				vdisn=null;
			}
			if(DiagnosticStorage.pendingDtcCode != null)
			{
				softhardid = DiagnosticStorage.pendingDtcCode;
			}else
			{
				softhardid=null;
			}
			vdi_notice.setText(vdisn);

			xpid_notice.setText(softhardid);
		} else {
			if (baseApplication.isUsbConn()) {

				bind_vdi_usb_state.setText(getResources().getString(R.string.set_usb_connect));
				usbImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
				bluetoothImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
				bind_vdi_usb.setVisibility(View.VISIBLE);
				bind_vdi_blue.setVisibility(View.GONE);

				if(DiagnosticStorage.pendingMenuName != null)
				{
					vdisn = DiagnosticStorage.pendingMenuName;
				}else
				{
					// Under USB a missing value becomes "", which passes startBind's null checks.
					vdisn="";
				}
				if(DiagnosticStorage.pendingDtcCode != null)
				{
					softhardid = DiagnosticStorage.pendingDtcCode;
				}else
				{
					softhardid="";
				}
				vdi_notice.setText(vdisn);

				xpid_notice.setText(softhardid);

			} else {

				bind_vdi_usb_state.setText(getResources().getString(R.string.set_usb_no_connect));
				bind_vdi_blue_state.setText(getResources().getString(R.string.set_usb_no_connect));

				if (DiagnosticStorage.pendingMenuName != null && DiagnosticStorage.pendingDtcCode != null) {

					bluetooth_start.setEnabled(false);

				} else {
					bluetooth_start.setEnabled(true);
				}
			}
			
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.bind_vdi_ok) {
			//商车C60软件强制打开GPS权限
			if (!AppUtils.hasLocationLimit()) {
				startBind();
				return;
			}
			// Requests fine and coarse location; the two callbacks below show a rationale dialog
			// and a go-to-settings dialog for the denied permissions.
			PermissionBuilder builder = PermissionX.init(this)
					.permissions(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
			builder.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
				@Override
				public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
					for (String str :deniedList) {
						LogUtil.debug("bindPer","str "+str);
					}
					scope.showRequestReasonDialog(deniedList, "商用车诊断C60需要您同意以下权限才能正常使用", "同意");
				}
			});
			builder.onForwardToSettings(new ForwardToSettingsCallback() {
				@Override
				public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
					for (String str :deniedList) {
						LogUtil.debug("bindPer","str "+str);
					}
					scope.showForwardToSettingsDialog(deniedList, "您需要去设置中手动开启以下权限", "确定", "取消");
				}
			});
			builder.request(new RequestCallback() {
				@Override
				public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
					// Nothing happens unless every requested permission is granted.
					if (allGranted) {
						//定位服务未开启时先跳转到设置
						if (LocationUtils.hasGPSDevice(BindVdiActivity.this)
								&& !LocationUtils.isOPenGps(BindVdiActivity.this)) {
							LocationUtils.openGPSSetting(BindVdiActivity.this, OPEN_GPS);
						} else {
							startBind();
						}
					}
				}
			});
		} else if (id == R.id.bluetooth_start) {
			Intent intentBlue = new Intent();
			// Opens the Bluetooth setup screen and closes this one, so binding restarts from a
			// fresh instance.
			YxApplication.getACInstance().startMainSetBluetoothActivity(this, intentBlue);
			finish();
		}
		// Runs after every click, including the early return-free paths above.
		AppUtils.hideKeyboard(view);
	}
}
