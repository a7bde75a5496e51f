/*
 * Shows the stored account and lets the user edit three profile fields or log out. onCreate and
 * onResume both fill the form from the first row that UserInfoImpl returns. The edit button
 * unlocks the fields. Save checks the trimmed values, sends them through EditUseInfoEngine and,
 * once the server accepts them, writes them to the local record, broadcasts the change and
 * finishes. Quit asks for confirmation, then userquit clears the local user, VDI and version
 * tables, resets the session globals and logs out of the chat SDK behind a wait dialog before
 * finishing.
 */
package com.yx.uilib.systemsetting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.db.DianoVersonDao;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.callback.OnEditUserinfoCallBack;
import com.yx.uilib.chat.inithx.HxsdkHelper;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.engine.EditUseInfoEngine;
import com.yx.uilib.push.JpushHelper;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 配置账户信息界面(编辑个人信息、退出登录)
 * */
public class MainSetAccountActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shows and edits the nickname, which is sent as the nickname in editUserInfo.
	 */
	private EditText tvUserName;
	private EditText tvCompany;
    private EditText tvfield;
	private TextView tvEamil;
	private TextView tvTelephone;
	/**
	 * These three trimmed values are captured in handlerUpdateInfo and read later by the success
	 * callback to update userInfo.
	 */
	private String strnickname;
	private String strcompany;
    private String strfield;
	private Button titlebar_tv_updata, titlebar_tv_save;
	private ImageButton UserName_clear, company_clear, field_clear;
	private TextView titleTextView;
	/**
	 * Wait dialog shown during logout; dismissed by the logout callbacks.
	 */
	private Dialog pd;
	private UserInfoImpl userInfoImpl;
	/**
	 * First stored user row, refreshed in onCreate and onResume; it stays null when the table is
	 * empty, and then saving does nothing.
	 */
	private UserInfo userInfo;
	private Button btnQiut;

	/**
	 * 初始化标题栏按钮
	 * */
	private void initTitleView() {

		initTitleBarLeftButton();
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(getResources().getString(
				R.string.set_account_info));

		LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
		// Hides the normal title layout and shows the save area; the edit button starts visible,
		// and onClick swaps it for save.
		layout_title.setVisibility(View.GONE);

		LinearLayout titlebar_layout_save = (LinearLayout) findViewById(R.id.titlebar_save);
		titlebar_layout_save.setVisibility(View.VISIBLE);

		titlebar_tv_updata = (Button) findViewById(R.id.titlebar_tv_updata);
		titlebar_tv_save = (Button) findViewById(R.id.titlebar_tv_save);

		titlebar_tv_updata.setOnClickListener(this);
		titlebar_tv_save.setOnClickListener(this);

		
		tipScreenRecorder();
	}

	/**
	 * 初始化视图
	 * */
	private void initView() {

		btnQiut = (Button) findViewById(R.id.btn_quit);
		btnQiut.setOnClickListener(this);
		tvUserName = (EditText) findViewById(R.id.tvUserName);
		tvCompany = (EditText) findViewById(R.id.tvCompany);
        tvfield = (EditText) findViewById(R.id.tvfield);
		tvEamil = (TextView) findViewById(R.id.tvemail);
		tvTelephone = (TextView) findViewById(R.id.tvTelephone);
		// Company and field are multi-line so that long values wrap instead of scrolling sideways.
		tvCompany.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		tvCompany.setSingleLine(false);
		tvCompany.setHorizontallyScrolling(false);
        tvfield.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        tvfield.setSingleLine(false);
        tvfield.setHorizontallyScrolling(false);

		UserName_clear = (ImageButton) findViewById(R.id.UserName_clear);
		UserName_clear.setOnClickListener(this);
		company_clear = (ImageButton) findViewById(R.id.company_clear);
		company_clear.setOnClickListener(this);
        field_clear = (ImageButton) findViewById(R.id.field_clear);
        field_clear.setOnClickListener(this);

		// The fields start read-only; only the edit button enables them.
		tvUserName.setEnabled(false);
        tvfield.setEnabled(false);
		tvCompany.setEnabled(false);
		initTitleView();

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.company_clear) {
			tvCompany.setText("");
		} else if (v.getId() == R.id.field_clear) {
            tvfield.setText("");
        } else if (v.getId() == R.id.UserName_clear) {
			tvUserName.setText("");
		} else if (v.getId() == R.id.btn_quit) {
				com.yx.uilib.customview.QuestionDlg.Builder builder = new QuestionDlg.Builder(
						MainSetAccountActivity.this);
				builder.setTitle(getResources().getString(
						R.string.warning));
				builder.setMessage(
						getResources().getString(R.string.user_is_quit))
						.setYesButton(
								getResources().getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int i) {
										dialog.dismiss();
										userquit();
									}
								})
						.setNoButton(
								getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int i) {
										dialog.dismiss();
									}
								});
				Dialog exitProDlg = builder.create();
				builder.setTextColor();
				builder.setYesButtonColor(getResources().getColor(R.color.gray_normal));
				exitProDlg.setOwnerActivity(MainSetAccountActivity.this);
				exitProDlg.setCancelable(false);
				exitProDlg.show();

		} else if (v.getId() == R.id.titlebar_tv_updata) {
			// Enters edit mode: swaps the edit and save buttons, shows the clear buttons, hides
			// quit and enables the three fields. Nothing here switches back; the screen finishes
			// after a successful save.
			titlebar_tv_save.setVisibility(View.VISIBLE);
			titlebar_tv_updata.setVisibility(View.GONE);
			UserName_clear.setVisibility(View.VISIBLE);
			company_clear.setVisibility(View.VISIBLE);
            field_clear.setVisibility(View.VISIBLE);
			company_clear.setFocusable(true);
			btnQiut.setVisibility(View.GONE);
			tvUserName.setEnabled(true);
            tvfield.setEnabled(true);
			tvCompany.setEnabled(true);

		} else if (v.getId() == R.id.titlebar_tv_save) {

			/**
			 * 校验昵称、企业、领域，都不能为空
			 * */
			AppUtils.hideKeyboard(v);
			
			handlerUpdateInfo();
			
		}
	}

	/**
	 * 处理用户修改账号信息
	 * */
	private void handlerUpdateInfo() {
		
		strcompany = tvCompany.getText().toString().trim();
        strfield = tvfield.getText().toString().trim();
		strnickname = tvUserName.getText().toString().trim();

		// With no stored user there is no user id to send, so the save is dropped without
		// feedback.
		if (userInfo == null) {
			return;
		}

		// Compares against the stored values. If the stored FIELD is null, strfield.equals(null)
		// is false, so the data counts as changed even when the field box is empty.
		if(strcompany.equals(userInfo.getCOMPANY()) && strfield.equals(userInfo.getFIELD())
				&& strnickname.equals(userInfo.getNICKNAME())){
			
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_no_changed), Toast.LENGTH_SHORT).show();
			
		}else{

			// Checks run in this order: company, then field, then nickname, each empty check
			// before its pattern check. The first failure shows its own toast and stops the save.
			if ("".equals(strcompany)) {
				Toast.makeText(this,
						getResources().getString(R.string.company_not_null),
						Toast.LENGTH_SHORT).show();
			} else if (!checkCompany(strcompany)) {
				Toast.makeText(this,
						getResources().getString(R.string.company_no_match),
						Toast.LENGTH_SHORT).show();
			}else if ("".equals(strfield)) {
                Toast.makeText(this,
                        getResources().getString(R.string.filed_not_null),
                        Toast.LENGTH_SHORT).show();
            } else if (!checkfield(strfield)) {
                Toast.makeText(this,
                        getResources().getString(R.string.field_no_match),
                        Toast.LENGTH_SHORT).show();
            } else if ("".equals(strnickname)) {
				Toast.makeText(this,
						getResources().getString(R.string.nick_not_null),
						Toast.LENGTH_SHORT).show();
			} else if (!checknickname(strnickname)) {//自定义
				Toast.makeText(this,
						getResources().getString(R.string.nickname_no_match),
						Toast.LENGTH_SHORT).show();
			}else{

				// Wait dialog closed by DlgUtils.disMissDlg in both callbacks.
				DlgUtils.showWritDlg(MainSetAccountActivity.this);

				EditUseInfoEngine engine = new EditUseInfoEngine();
				OnEditUserinfoCallBack callback = new OnEditUserinfoCallBack() {

					@Override
					public void onEidtUserinfoFailure(String msg) {
						DlgUtils.disMissDlg();
						DlgUtils.showInformationDlg(MainSetAccountActivity.this,
								msg);
					}

					@Override
					public void OnEidtUserinfoSuccess() {
						// The local record is updated only after the server reports success, so a
						// failed edit leaves the stored profile unchanged.
						UserInfoImpl userInfoImpl = new UserInfoImpl(MainSetAccountActivity.this);

						userInfo.setCOMPANY(strcompany);
						userInfo.setNICKNAME(strnickname);
                        userInfo.setFIELD(strfield);

						userInfoImpl.update(userInfo);

						userInfoImpl.closeDB();

						sendBroadcast(new Intent(
								"com.jpt.changeUserInfo"));
						DlgUtils.disMissDlg();
						Toast.makeText(
								MainSetAccountActivity.this.getApplicationContext(),
								getResources().getString(
										R.string.userinfo_change_success),
								Toast.LENGTH_SHORT).show();

						finish();
					}

				};
				// Argument order is user id, company, nickname, field.
				engine.editUserInfo(userInfo.getUSERID(), strcompany, strnickname,strfield, callback);
			}
		}
		
	}

	/**
	 * 匹配 自定义
	 * */
	private boolean checknickname(String nick) {
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5a-zA-Z0-9_]+$");
		Matcher matcher = pattern.matcher(nick);
		if (matcher.matches())
			return true;
		else
			return false;
	}
	private boolean checkCompany(String company) {
		// Same as the nickname rule but without underscore, so "abc_1" is rejected here.
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5a-zA-Z0-9]+$");
		Matcher matcher = pattern.matcher(company);
		if (matcher.matches())
			return true;
		else
			return false;
	}
    private boolean checkfield(String field) {
        // Same character set as the company check.
        Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5a-zA-Z0-9]+$");
        Matcher matcher = pattern.matcher(field);
        if (matcher.matches())
            return true;
        else
            return false;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_set_accountinfo);

		initView();

		// 从数据库获取个人信息
		userInfoImpl = new UserInfoImpl(this);
		// Reads all rows but uses only the first.
		List<UserInfo> user = userInfoImpl.findAll();
		userInfoImpl.closeDB();
		if (null != user && user.size() > 0) {
			userInfo = user.get(0);
			if(userInfo != null){
				tvTelephone.setText(userInfo.getTELPHONE());
				tvEamil.setText(userInfo.getEMAIL());
				tvCompany.setText(userInfo.getCOMPANY());
				tvUserName.setText(userInfo.getNICKNAME());
				// A null FIELD leaves the field box as it was instead of setting null text.
				if(userInfo.getFIELD() !=null){
					tvfield.setText(userInfo.getFIELD());
				}
			}

		}

		// Records the visit with activity code "1051" when the log handler exists.
		if (BaseApplication.getDataService().diagnosisLogHandler != null) {
			BaseApplication
					.getDataService()
					.diagnosisLogHandler
					.sendMessage(DiagnosisLogger
							.getMessage(
									DiagnosisLogger.RECORDACTIVITYS,
									CreateActLogUtils
											.createActLog(
													"1051",
													getResources()
															.getString(
																	R.string.set_account_info))));
		}
	}

	/**
	 * 处理软件用户退出
	 * */
	private void userquit() {

		// 清除个人信息
		UserInfoImpl userInfoImpl = new UserInfoImpl(this);
		// The user row is cleared and the change broadcast goes out before the VDI and version
		// tables are cleared.
		userInfoImpl.deleteAllInfo();
		userInfoImpl.closeDB();
		// 删除信息后，发送用户信息变更广播
		sendBroadcast(new Intent("com.jpt.changeUserInfo"));

		// 清除VDI信息
		VDIDaoImpl vdiDaoImpl = new VDIDaoImpl(this);
		vdiDaoImpl.deleteAllInfo();
		vdiDaoImpl.closeDB();

		// 清除版本信息
		DianoVersonDao dianoVersonDao = new DianoVersonDao(this);
		dianoVersonDao.deleteAllInfo();
		dianoVersonDao.closeDB();

		// Resets the shared current user and session flag so other screens see the logged-out
		// state, then clears the push alias.
		DiagnosticStorage.currentUser = null;
		JpushHelper.cancleSetJpashAlias("");
		DiagnosticStorage.isSessionStarted = false;

		WaitDlg.Builder builder2 = new WaitDlg.Builder(MainSetAccountActivity.this);

		builder2.setTitle(R.string.str_information).setMessage(
				getResources().getString(R.string.Are_logged_out));

		pd = builder2.create();
		pd.setOwnerActivity(MainSetAccountActivity.this);
		pd.setCancelable(false);

		pd.show();
		// The chat helper is constructed and initialized before logout is called.
		new HxsdkHelper(YxApplication.applicationContext);
		HxsdkHelper.initHXSDK();
		HxsdkHelper.logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// onSuccess moves the dismiss and finish to the UI thread; onError does them
				// directly on whatever thread invokes it.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						pd.dismiss();
						finish();
					}
				});

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				pd.dismiss();
				finish();

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 从数据库获取个人信息
		userInfoImpl = new UserInfoImpl(this);
		List<UserInfo> user = userInfoImpl.findAll();
		userInfoImpl.closeDB();
		if (null != user && user.size() > 0) {
			userInfo = user.get(0);
			if(userInfo != null){
				tvTelephone.setText(userInfo.getTELPHONE());
				tvEamil.setText(userInfo.getEMAIL());
				tvCompany.setText(userInfo.getCOMPANY());
				tvUserName.setText(userInfo.getNICKNAME());
				if(userInfo.getFIELD() !=null){
					tvfield.setText(userInfo.getFIELD());
				}
			}

		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always finishes, then still passes the key to the default handling.
			finish();
			break;

		}

		return super.onKeyDown(keyCode, event);
	}

}
