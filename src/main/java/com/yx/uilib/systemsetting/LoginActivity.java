/*
 * Shows the login screen and sends the user to a follow-up screen once the login succeeds.
 * initView pre-fills the last username that logged in successfully and strips spaces from the
 * username as it is typed. login checks both inputs, shows a wait dialog that cannot be cancelled,
 * and passes the credentials to LoginEngine along with a callback. On success, handlerLoginSuccess
 * broadcasts a user-info change, picks the next screen from the "type" extra, saves the username
 * and finishes. Registration runs as a for-result activity under STARTREG. The "userGuide" extra
 * changes how a successful result and the back key are handled.
 */
package com.yx.uilib.systemsetting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.callback.OnLoginResultCallBack;
import com.yx.uilib.chat.chatui.activity.MainActivity;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.engine.LoginEngine;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DisplayUtil;
import com.yx.uilib.utils.DlgUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText etUsername;
	private EditText etPassword;
	private Button btnLogin;
	private TextView tvRegistor, findPassword;
	private RelativeLayout ll_login;
	/**
	 * Request code passed to both registration launchers in onClick; onActivityResult only acts on
	 * results that carry it.
	 */
	private static int STARTREG = 3000;

	private UserInfo user = null;

	private String username;
	private String password;
	/**
	 * Wait dialog shown by login; closeSyncChatDlg dismisses it and sets it back to null.
	 */
	Dialog pd;

	/**
	 * Read from the "userGuide" extra in onCreate, defaulting to false; it controls the extra
	 * broadcasts after login or registration and the back-key handling.
	 */
	private boolean isUserGudie;
	boolean isJump = false;

	/**
	 * Read from the "type" extra in onCreate, defaulting to 0; handlerLoginSuccess uses it to
	 * choose which screen to open after login.
	 */
	private int type = 0;
	private String defUserName;

	public Dialog exitDialog = null;
	private ImageView iv;

	private YxApplication appContext;

	private OnLoginResultCallBack loginCallBack;

	/**
	 * 初始化view
	 */
	private void initView() {

		// Uses the same flag as onCreate's layout choice, because only that layout is sized here.
		// This method must run after setContentView so that findViewById can find the views.
		if(DiagnosticStorage.isReportSaved){
			setLogoSize();
		}

		etUsername = (EditText) findViewById(R.id.username_edit);
		etPassword = (EditText) findViewById(R.id.password_edit);
		btnLogin = (Button) findViewById(R.id.signin_button);
		tvRegistor = (TextView) findViewById(R.id.register);
		findPassword = (TextView) findViewById(R.id.settingPassword_button);
		ll_login = (RelativeLayout) findViewById(R.id.ll_login);

		btnLogin.setOnClickListener(this);
		tvRegistor.setOnClickListener(this);
		findPassword.setOnClickListener(this);
		ll_login.setOnClickListener(this);

		// 记住登录成功用户的账号
		defUserName = PrefsHelper.getUserText(this, PrefsHelper.userNameKey,"");
		// Pre-fills the username that handlerLoginSuccess saved after the last successful login.
		if (!TextUtils.isEmpty(defUserName)) {
			etUsername.setText(defUserName);
		}
		// Removes every space from typed or pasted text, so pasting "a b" inserts "ab". Returning
		// null keeps the source text as it is, as the InputFilter contract defines.
		InputFilter textFilter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if (source == null)
					return null;
				String str = source.toString().replaceAll(" ", "");
				return str;

			}
		};
		// 设置过滤器
		etUsername.setFilters(new InputFilter[] { textFilter });

	}

	/**
	 * 登录
	 */
	private void login() {
		// 获取用户名、密码
		username = etUsername.getText().toString().trim();
		// Trimming means a password made only of spaces counts as empty and is rejected below.
		password = etPassword.getText().toString().trim();
		if ("".equals(username)) {
			Toast.makeText(this,
					getResources().getString(R.string.usernameNOtNull),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(password)) {
			Toast.makeText(this,
					getResources().getString(R.string.passwordNOtNull),
					Toast.LENGTH_SHORT).show();
			return;
		}

		WaitDlg.Builder builder2 = new WaitDlg.Builder(this);

		builder2.setTitle(R.string.str_information).setMessage(
				R.string.load_data);

		// Set as not cancellable so the user cannot close it while the request is pending; it is
		// closed only by closeSyncChatDlg, on failure or in handlerLoginSuccess.
		pd = builder2.create();
		pd.setOwnerActivity(this);
		pd.setCancelable(false);

		pd.show();

		loginCallBack = new OnLoginResultCallBack() {

			@Override
			public void onLoginFailure(String msg) {
				closeSyncChatDlg();
				// A null or empty server message turns into an empty dialog text.
				DlgUtils.showInformationDlg(LoginActivity.this, TextUtils.isEmpty(msg)?"":msg);
			}

			// An exception from the chat-service login is still treated as a successful login, so
			// the same navigation runs.
			@Override
			public void onLoginHuanxinException() {
				handlerLoginSuccess();
			}

			@Override
			public void OnLoginSuccess() {
				handlerLoginSuccess();
			}
		};
		LoginEngine le = new LoginEngine();
		le.logineServer(username, password, loginCallBack);
	}

	/**
	 * 设置logo大小
	 * */
	private void setLogoSize() {
		iv = (ImageView) findViewById(R.id.iv);
		int screenHeight = DisplayUtil.getMetricsHeight(this);
		LogUtil.info("cdz", "metricsHeight=" + screenHeight);
		// Scales 120 units for a 1080-pixel screen height to the actual height, rounds with +0.5
		// and converts dp to px. For example, a height of 720 gives 720/1080*120 = 80, so 80 dp;
		// 1920 gives 213.33+0.5, which truncates to 213 dp.
		int viewHeight = UiUtils
				.dpToPx((int) (((float) screenHeight / 1080 * 120) + 0.5f));
		if (iv != null) {
			// The cast requires the image's parent in the landscape layout to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
			params.height = viewHeight;
			params.width = viewHeight;
			iv.requestLayout();
		}
	}

	/**
	 * 关闭界面提示
	 */
	public void closeSyncChatDlg() {
		// The guard plus setting the field to null makes repeated calls do nothing; both the
		// failure callback and handlerLoginSuccess call it.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}

	/**
	 * 处理登录成功后，界面跳转
	 * */
	public void handlerLoginSuccess() {
		// 根据启动页面的不同做界面跳转
		if (type == 0) {
			// 登录成功后，发送用户信息变更广播
			sendBroadcast(new Intent("com.jpt.changeUserInfo"));
		} else if (type == 2) {
			// 登录成功后，发送用户信息变更广播
			sendBroadcast(new Intent("com.jpt.changeUserInfo"));
			// Types 0 to 5 each send the user-info change broadcast; type 0 opens no new screen.
			// Any other value skips both the broadcast and the navigation, but the toast, the
			// saved username and finish below still happen.
			Intent intent = new Intent();
			YxApplication.getACInstance().startUpgradeVehicleActivity(
					LoginActivity.this, intent);
		} else if (type == 1) {
			// 登录成功后，发送用户信息变更广播
			sendBroadcast(new Intent("com.jpt.changeUserInfo"));
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MainActivity.class);
			startActivity(intent);
		} else if (type == 3) {
			// 登录成功后，发送用户信息变更广播
			sendBroadcast(new Intent("com.jpt.changeUserInfo"));
			Intent intent = new Intent();
			YxApplication.getACInstance().startMainSetAccountActivity(
					LoginActivity.this, intent);
		} else if (type == 4) {
			// 登录成功后，发送用户信息变更广播
			sendBroadcast(new Intent("com.jpt.changeUserInfo"));
			Intent intent = new Intent();
			YxApplication.getACInstance().startEditPasswordActivity(
					LoginActivity.this, intent);
		} else if (type == 5) {
			// 登录成功后，发送用户信息变更广播
			sendBroadcast(new Intent("com.jpt.changeUserInfo"));
			Intent intent = new Intent();
			YxApplication.getACInstance().startUpgradeSoftwareActivity(
					LoginActivity.this, intent);
		}

		Toast.makeText(LoginActivity.this,
				getResources().getString(R.string.login_success),
				Toast.LENGTH_SHORT).show();
		// 用户引导中登录成功，发送登录成功广播
		if (isUserGudie) {
			// Only during the user guide is a separate login-success broadcast sent in addition to
			// the info-change one.
			sendBroadcast(new Intent("com.jpt.loginsuccess"));
		}
		// Saves the trimmed username so initView can pre-fill it next time.
		PrefsHelper.putUserText(this, PrefsHelper.userNameKey, username);
		closeSyncChatDlg();
		// 关闭登录
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.error("cdz", "返回结果了。。。requestCode=" + requestCode
				+ "...resultCode=" + resultCode);
		// Accepts the registration result either when the result code is 300 or when a current
		// user has been set, so a login made during registration also counts.
		if (requestCode == STARTREG
				&& (resultCode == 300 || DiagnosticStorage.currentUser != null)) {
			if (isUserGudie) {
				// 退出引导界面
				sendBroadcast(new Intent("com.jpt.loginsuccess"));
				finish();
			} else {
				// Navigates only when menu resources exist, but finishes in both cases.
				if (DiagnosticStorage.hasMenuResources()) {
					Intent intent = new Intent();
					// 判断用户是否绑定VDI,若未绑定，则进入绑定VDI界面
					if (PrefsHelper.getUserFlag(this, PrefsHelper.bindVdiKey, false) || AppUtils.isWithoutVdi()) {
						YxApplication.getACInstance().startATSMainActivity(
								LoginActivity.this, intent);
					} else {
						YxApplication.getACInstance().startRegBINDVDIActivity(LoginActivity.this,
								intent);
					}

				}
				finish();
			}
		}

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.signin_button) {// 登录按钮
			// Each action that needs the network checks the connection first and only shows a
			// toast when there is none.
			if (NetworkUtil.isNetworkConnected(this)) {
				login();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.network_no_connected),
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.register) {// 注册按钮
			if (NetworkUtil.isNetworkConnected(this)) {
				Intent intent = new Intent();
				// Both registration variants use STARTREG, so onActivityResult handles either one.
				if(AppUtils.isNewRegister()){
					YxApplication.getACInstance().startRegisterActForResultNew(
							LoginActivity.this, intent, STARTREG);
				}else{
					YxApplication.getACInstance().startRegisterNewActivityForResult(
							LoginActivity.this, intent, STARTREG);
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.network_no_connected),
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.settingPassword_button) {// 设置密码
			if (NetworkUtil.isNetworkConnected(this)) {
				// The find-password flow is used only on unlisted models with the old
				// registration; every other case goes to reset-password.
				if (AppUtils.isUnlistedModel() && !AppUtils.isNewRegister()) {
					Intent intent = new Intent();
					YxApplication.getACInstance().startFindPasswordActivity(
							LoginActivity.this, intent);
				} else {
					Intent intent = new Intent();
					YxApplication.getACInstance().startResetPasswordActivity(
							LoginActivity.this, intent);
				}

			} else {
				Toast.makeText(this,
						getResources().getString(R.string.network_no_connected),
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.ll_login) {
			// Tapping the background hides the keyboard. peekDecorView can return null before the
			// window exists, hence the check.
			View v1 = getWindow().peekDecorView();
			if (v1 != null && v1.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
			}
		}

		// Runs after every branch, so any click also hides the keyboard tied to the clicked view.
		AppUtils.hideKeyboard(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The landscape choice has to match initView, which resizes the logo under the same flag.
		if(DiagnosticStorage.isReportSaved){
			setContentView(R.layout.login_land);
		}else{
			setContentView(R.layout.login);
		}

		appContext = (YxApplication)getApplicationContext();
		initView();

		Intent intent = getIntent();
		if (intent != null) {
			// Both extras are read after initView; they are only used later by callbacks and the
			// back key, so this order is fine.
			type = intent.getIntExtra("type", 0);
			isUserGudie = getIntent().getBooleanExtra("userGuide", false);
		}
		// Records the visit with activity code "1004", but only when the log handler exists.
		if (BaseApplication.getDataService().diagnosisLogHandler != null) {
			BaseApplication.getDataService().diagnosisLogHandler
					.sendMessage(DiagnosisLogger
							.getMessage(
									DiagnosisLogger.RECORDACTIVITYS,
									CreateActLogUtils
											.createActLog(
													"1004",
													getResources()
															.getString(
																	R.string.act_login))));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// During the guide, the vehicle type "YDS-D60-TBT-Android" exits the guide directly
			// through the skip broadcast. Any other vehicle type opens a confirmation dialog and
			// returns true to consume the key. Outside the guide the activity just finishes.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (isUserGudie) {
					if ("YDS-D60-TBT-Android"
							.equals(DiagnosticStorage.currentVehicleType)) {
						// 退出引导界面
						sendBroadcast(new Intent("com.jpt.loginskip"));
						finish();
					} else {
						// 弹出退出确认对话框
						popupExiteWindow();
						return true;
					}
				} else {
					finish();
				}
			}
			break;
		}

		// Reached after finish as well, so the default back handling still runs.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog is kept in exitDialog so that both button listeners can dismiss it and clear it;
	 * it is not cancellable, so only the buttons close it.
	 */
	protected void popupExiteWindow() {
		QuestionDlg.Builder builder = new QuestionDlg.Builder(
				this);

		builder.setTitle(getResources().getString(R.string.str_information));
		builder.setMessage(getResources().getString(R.string.quit_app))
				.setYesButton(getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming exits the guide with the skip broadcast and finishes;
								// cancelling only closes the dialog.
								exitDialog.dismiss();
								exitDialog = null;
								// 退出引导界面
								sendBroadcast(new Intent(
										"com.jpt.loginskip"));
								finish();
							}
						})
				.setNoButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								exitDialog.dismiss();
								exitDialog = null;
							}
						});
		exitDialog = builder.create();
		exitDialog.setOwnerActivity(this);
		exitDialog.setCancelable(false);
		exitDialog.show();
	}


}
