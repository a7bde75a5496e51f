/*
 * Runs a dialog-style activity that binds an authorization record to a vehicle identification code
 * (VIN) before diagnosis continues. onCreate reads an ESK flag, a reply label and a default VIN
 * from the launching UIShowData, and binds AnalyseService, whose instance arrives later through
 * conn. The user can generate an encoded apply code from the VIN, then enter the returned
 * 16-character authorization code and, when the ESK flag is set, a 34-character ESK code. A valid
 * code is stored through AuthorizeDao and sent back to the service. A cancel result goes back
 * through postDlgData as "cancel"; an accepted code also leads to an "ok" result in onDestroy.
 */
package com.yx.uilib.diagnosis.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.db.AuthorizeDao;
import com.yx.corelib.db.bean.AuthorizeBean;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.protocol.ProtocolStrings;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.AuthorCodec;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.HideUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class AuthorizeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds the reuse-old-code question dialog while it is shown; both of its buttons dismiss it
	 * and reset this to null.
	 */
	public Dialog dlg;
	Button confirm;	
	Button cancel;	
	EditText vinEditText;
	EditText authorizEditText;
	EditText eskEditText;
	TextView noteTextView;
	TextView eskTextView;
	YxApplication appContext;
	AuthorCodec encrypt;
	Button getApply;
	EditText applyEditText;
	Button get_authrio_code;
	public AuthorizeDao dao;
	/**
	 * First string collected from cached protocol data in onCreate; null when no matching entry
	 * succeeded, which leaves the VIN field empty.
	 */
	private String mDefaultVin;
	private SharedPreferences.Editor mEditor;
	private SharedPreferences preferences;

	/**
	 * True when the first value from the launching data equals "true", ignoring case; it shows the
	 * ESK row and makes an ESK code required on confirm.
	 */
	private boolean isShowEsk;
	/**
	 * Label taken from the second launching value and echoed back on the result of a successful
	 * confirm.
	 */
	private String uiDataBufferLabel;
	/**
	 * Set only in onServiceConnected, so it stays null until the binding made in onCreate
	 * completes.
	 */
	private AnalyseService msgService;
	/**
	 * 是否有授权操作
	 */
	private boolean mbAuthor = false;
	/**
	 * 校验授权码
	 */
	private int CheckAuthorizationCode(String vin, String autrity) {
		// Result codes: 0 means valid and fresh, 1 means empty code or a mismatched tail, 2 means
		// the tail matched but the encoded time is outside the window.
		int ret = 1;
		boolean checkRet = false;
		// The last two characters of the VIN and of the decoded code must be equal; callers pass a
		// VIN already checked to be 17 characters long.
		if (autrity != null && !autrity.isEmpty()
				&& vin.substring(vin.length() - 2).equals(autrity.substring(autrity.length() - 2))) {
			checkRet = true;
		}
		if (checkRet) { // 校验车辆信息码
			// The first four decoded characters hold the issue year's last digit, month, day and
			// hour, each turned into a number by the codec.
			int nYear = encrypt.toDigitValue(autrity.charAt(0));
			int nMonth = encrypt.toDigitValue(autrity.charAt(1));
			int nDay = encrypt.toDigitValue(autrity.charAt(2));
			int nHour = encrypt.toDigitValue(autrity.charAt(3));
			Calendar cld = Calendar.getInstance();
			int year = cld.get(Calendar.YEAR);
			// Only the year's last digit is encoded, so the decade is rebuilt from now: if the
			// current year ends in 4, digit 3 picks this decade and digit 7 the decade before,
			// because 7 would lie in the future.
			int yy = year % 10;
			int y = year / 10 * 10;
			if (yy < nYear) {
				y -= 10;
			}
			year = y + nYear;
			Calendar cldAut = Calendar.getInstance();
			// Calendar months are zero-based, hence nMonth - 1; seconds and milliseconds keep the
			// values from getInstance.
			cldAut.set(year, nMonth - 1, nDay, nHour, 0);
			long nowms = cld.getTimeInMillis();
			long decodeTime = cldAut.getTimeInMillis();
			// Integer division truncates to whole hours, so a gap of 24 h 59 min still yields 24
			// and passes the check below.
			long hour = (nowms - decodeTime) / 60 / 60 / 1000;

			// Accepted only if the issue time is not in the future and at most 24 whole hours old.
			if (nowms >= decodeTime && hour <= 24) {
				ret = 0;
			} else {
				ret = 2;
			}
		}
		return ret;
	}

	/**
	 * 判断授权码是否有效
	 */
	private boolean checkAuthor(String autrity) {
		boolean ret = true;
		// Accepts exactly 16 characters; uppercasing first lets lowercase letters pass as A–Z.
		if (autrity.length() != 16) {
			ret = false;
		} else {
			String src = autrity.toUpperCase();
			for (int i = 0; i < src.length(); i++) {
				char c = src.charAt(i);
				if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')) {
					continue;
				} else {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * 判断车辆信息码是否有效
	 */
	private boolean checkVin(String vin) {
		boolean ret = true;
		// Same character rule as checkAuthor, but a VIN must be exactly 17 characters long.
		if (vin.length() != 17) {
			ret = false;
		} else {
			String src = vin.toUpperCase();
			for (int i = 0; i < src.length(); i++) {
				char c = src.charAt(i);
				if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')) {
					continue;
				} else {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * 解码授权码或ESK码
	 */
	private String decodeAuthorCode(String code) {
		if (code == null || code.isEmpty()) {
			return "";
		}
		// The first two characters are a prefix that the shared codec decodes; its first character
		// is a digit that picks the key for a second codec, which decodes the rest. This mirrors
		// encodeApplyCode.
		String prefix = code.substring(0, 2);
		String body = code.substring(2);
		int secredId = encrypt.decodePrefix(prefix).charAt(0) - '0';
		AuthorCodec ar = new AuthorCodec(secredId);
		return ar.decodeBody(body);
	}

	/**
	 * 编码申请码
	 */
	private String encodeApplyCode(String vin, boolean isEsk) {
		// A random digit 0–9 selects the body key and is written into the prefix, so
		// decodeAuthorCode can recover it.
		Random random = new Random();
		int ran = random.nextInt(10);
		char[] prefix = new char[2];
		prefix[0] = (char) (ran + '0');
		if (isEsk) { // 带ESK时标志位为'1'，否则为'0'
			prefix[1] = '1';
		} else {
			prefix[1] = '0';
		}

		String prefixstr = new String(prefix);
		String sprefix = encrypt.encodePrefix(prefixstr);

		AuthorCodec bodyEncode = new AuthorCodec(ran);
		return sprefix + bodyEncode.encodeBody(vin);
	}

	@Override
	public void onBackPressed() {
		// Back reports "cancel" through the dialog channel, the same as the cancel button.
		UIReturnData uiReturnData = new UIReturnData();
		uiReturnData.setLabel("cancel");
		msgService.postDlgData(uiReturnData);
		finish();

	}

	@Override
	public void onClick(View v) {
		// Each button validates the VIN first; a failed check shows a tip and returns, which also
		// skips hiding the keyboard at the end.
		int id=v.getId();
		String vinStr=vinEditText.getText().toString();
		String decodeVin=null;
		if (id == R.id.get_apply) {
			if (vinStr.isEmpty()) {
				showTipDialog(this.getResources().getString(R.string.input_vin));
				return;
			}
			if (!checkVin(vinStr)) {
				showTipDialog(this.getResources().getString(R.string.vin_no_match));
				return;
			}
			// decodeAuthorCode(null) returns "", so CheckAuthorizationCode returns 1 here and the
			// final branch writes a new apply code.
			int checkResult = CheckAuthorizationCode(vinStr, decodeAuthorCode(null));
			if(checkResult == 0 && isShowEsk && !decodeVin.isEmpty()){
				authorizEditText.setText(null);
				eskEditText.setText(null);
				noteTextView.setText(this.getResources().getString(R.string.authorization_code_no_match_date));
			}else if(checkResult == 0 && !isShowEsk){
				authorizEditText.setText(null);
				noteTextView.setText(this.getResources().getString(R.string.authorization_code_no_match_date));
			}else{
				// 填入申请码
				String authorizeApply = encodeApplyCode(encrypt.encodeVin(vinStr), isShowEsk);
				// The VIN is encoded once by the shared codec, then wrapped with the random-key
				// prefix and the ESK flag.
				applyEditText.setText(authorizeApply);
			}

		} else if (id == R.id.btn_confirm) {
			// Checks run in order: VIN present, VIN format, authorization present, authorization
			// format, then ESK presence and length when ESK is required.
			vinStr = vinEditText.getText().toString();
			String authorizStr = authorizEditText.getText().toString();
			String eskStr = eskEditText.getText().toString();
			if (vinStr.isEmpty()) {
				showTipDialog(this.getResources().getString(R.string.input_vin));
				return;
			}
			if (!checkVin(vinStr)) {
				showTipDialog(this.getResources().getString(R.string.vin_no_match));
				return;
			}
			if (authorizStr.isEmpty()) {
				showTipDialog(this.getResources().getString(R.string.input_authorization_code));
				return;
			}

			if (!checkAuthor(authorizStr)) {
				showTipDialog(this.getResources().getString(R.string.authorization_code_no_match));
				return;
			}
			if (isShowEsk) {
				if (eskStr.isEmpty()) {
					showTipDialog(this.getResources().getString(R.string.input_esk_code));

					return;
				}

				if(eskStr.length() != 34){
					showTipDialog(this.getResources().getString(R.string.check_esk_code));
					return;
				}

				// The ESK is decoded with the same prefix scheme; an empty eskStr is never reached
				// because it returned above.
				decodeVin = decodeAuthorCode(eskStr);
			}

			// The entered code is decoded before the date and tail check; an invalid encoding
			// leads to result 1 or 2.
			String decodeAuthor = decodeAuthorCode(authorizStr);
			int checkResult = CheckAuthorizationCode(vinStr, decodeAuthor);
			if (checkResult == 0) {
				AuthorizeBean ajustBean=new AuthorizeBean();
				ajustBean.setVIN(vinStr);
				ajustBean.setAuthorizationcode(authorizStr);
				ajustBean.setESKCode(eskStr);

				Date date=new Date();
				// The save time is stored as epoch milliseconds in text; the VIN watcher reads it
				// back to offer reuse within one hour.
				ajustBean.setTickTime(date.getTime()+"");
				ajustBean.setCount(0);

				dao.bindAuthorizeInfo(ajustBean);
				mbAuthor = true;
				// finish() only schedules teardown, so the UI data below is posted before
				// onDestroy sends the "ok" dialog result that mbAuthor enables.
				finish();
				UIReturnData data = new UIReturnData();
				data.setLabel(this.uiDataBufferLabel);
				data.setType(2);
				Vector<String> vectorValue = new Vector<String>();
				// 截取授权码中间8位
				String authoString=decodeAuthor.substring(4,12);
				// Sends characters 4 to 11 of the decoded authorization code (8 characters),
				// followed by ",", then the decoded ESK when ESK is required. The decoded code
				// must be at least 12 characters long.
				if(isShowEsk){
					vectorValue.add(authoString+","+decodeVin);
				}else{
					vectorValue.add(authoString);
				}

				data.setVectorValue(vectorValue);
				msgService.postUiData(data);
			} else if (checkResult == 1) {
				showTipDialog(this.getResources().getString(R.string.authentication_failed_input));
			} else if (checkResult == 2) {
				showTipDialog(this.getResources().getString(R.string.authorization_expired));
			}
		} else if (id == R.id.btn_cancel) {
			UIReturnData uiReturnData = new UIReturnData();
			uiReturnData.setLabel("cancel");
			msgService.postDlgData(uiReturnData);
			finish();
		} else if (id == R.id.get_authrio_code) {

			//选择 显示旧授权码
			AuthorizeBean oldAuthBean= dao.getAuthorizeInfoByVIN(vinStr);
			// Reuse is offered only when a stored record with a non-null authorization code exists
			// for the VIN currently typed.
			if(oldAuthBean != null && oldAuthBean.getAuthorizationcode() != null){
				showOldAuthorithDlg(oldAuthBean.getAuthorizationcode(),oldAuthBean.getESKCode()
				);

			}
		}

		// Reached by every branch that does not return early.
		AppUtils.hideKeyboard(v);
	}

	private void showOldAuthorithDlg(final String authori , final String ESK){
		final QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.str_information));
		builder.setMessage(getResources().getString(R.string.is_user_authrio_codes)).setYesButton(getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is not cancelable, so these buttons are the only way to close
						// it and clear dlg.
						DlgUtils.dissmissDialog(dlg);
						dlg=null;
						authorizEditText.setText(authori);
						// An empty stored ESK leaves the current ESK field untouched instead of
						// blanking it.
						if(!TextUtils.isEmpty(ESK)){
							eskEditText.setText(ESK);
						}

					}
				}).setNoButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DlgUtils.dissmissDialog(dlg);
						dlg=null;
					}
				});

		dlg = builder.create();
		dlg.setOwnerActivity(this);
		dlg.setCancelable(false);
		dlg.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (YxApplication) this.getApplicationContext();
		setContentView(R.layout.authorize);
		HideUtil.init(this);
		// The DAO must exist before the VIN watcher below first fires.
		dao = new AuthorizeDao(this);

		UIShowData showDatad=(UIShowData) getIntent().getSerializableExtra("UIShowData");
		List<String> vectorValue = showDatad.getVectorValue();
		List<String> vinCode = new ArrayList<>();



		//添加ESK标志
		isShowEsk = vectorValue.get(0).equalsIgnoreCase("true");
		// Values from index 2 on are CSV config entries; only those with position 0 are read from
		// the protocol cache.
		uiDataBufferLabel = vectorValue.get(1);
		for (int i = 2; i < vectorValue.size(); i++) {
			ConfigEntry entry = (ConfigEntry) ParseUtils.parseCsvItem(vectorValue.get(i));
			if (entry != null && entry.getPosition() == 0) {
				ProtocolData pt = DataCache.getProtocolData(entry.getType());
				if (pt != null && pt.isSucess()) {
					ProtocolStrings.collectStrings(pt.getBody(), vinCode);
					// vinCode is never cleared, so the default VIN is always the first string
					// collected across all entries.
					mDefaultVin = vinCode.get(0);//vin
				}
			}
		}

		vinEditText = (EditText)findViewById(R.id.vin_code);
		vinEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Each edit looks up a stored record for the full VIN text. The reuse button is
				// enabled only if that record was saved less than 3,600,000 ms ago.
				String vinStr=vinEditText.getText().toString();
				AuthorizeBean  ajustBeans=dao.getAuthorizeInfoByVIN(vinStr);
				if(ajustBeans!=null){
					long lastTime=0;
					try{
						// An unparsable tick time leaves lastTime at 0; the time difference then
						// exceeds an hour, so the button stays disabled.
						lastTime=Long.parseLong(ajustBeans.getTickTime());
					}catch (Exception ex){
						ex.printStackTrace();
					}

					Date date=new Date();
					if(date.getTime()-lastTime<60*60*1000){
						get_authrio_code.setEnabled(true);
					}else{
						get_authrio_code.setEnabled(false);
					}

				}else{
					get_authrio_code.setEnabled(false);
				}


			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		applyEditText = (EditText) findViewById(R.id.apply_code);

		getApply = (Button) findViewById(R.id.get_apply);

		get_authrio_code=(Button) findViewById(R.id.get_authrio_code);

		get_authrio_code.setOnClickListener(this);
		getApply.setOnClickListener(this);
		confirm=(Button) findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(this);
		cancel=(Button) findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(this);

		authorizEditText = (EditText) findViewById(R.id.et_authorize);
		eskTextView = (TextView) findViewById(R.id.tv_esk);
		eskEditText = (EditText) findViewById(R.id.et_esk);

		//根据协议ESK标志 显示ESK栏
		if(!isShowEsk){
			// Hiding both the label and the field also keeps eskEditText empty, so confirm stores
			// "" as the ESK code.
			eskTextView.setVisibility(View.GONE);
			eskEditText.setVisibility(View.GONE);
		}
		// Setting the text fires the watcher, so it must come after get_authrio_code is found. It
		// makes the reuse button match the default VIN.
		vinEditText.setText(mDefaultVin);

		noteTextView = (TextView) findViewById(R.id.tv_note);
		noteTextView.setText(R.string.author_note);

		// Created after the views exist; only the click handlers use it, so it must be set before
		// any button is pressed.
		encrypt = new AuthorCodec();

		Intent comService = new Intent(this, AnalyseService.class);
		// BIND_AUTO_CREATE starts the service if needed; msgService stays null until conn receives
		// the binder.
		this.bindService(comService, conn, Context.BIND_AUTO_CREATE);
		preferences=getSharedPreferences("authorize", 0);
		mEditor=preferences.edit();
		// The activity log entry is sent only when the data service has a log handler.
		if (BaseApplication.getDataService().diagnosisLogHandler != null) {
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(50,
					CreateActLogUtils.createActLog("1023",getResources().getString(R.string.authorize_act))));
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends the "ok" result only after a confirmed authorization, and clears the flag so it is
		// sent once.
		if (mbAuthor) {
			UIReturnData data = new UIReturnData();
			data.setLabel("ok");
			msgService.postDlgData(data);
			mbAuthor = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Stores the local AnalyseService instance from the binder; disconnection does nothing and
	 * keeps the old reference.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 创建Connection连接之后,获取AnalyseService对象
			msgService = ((AnalyseService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	@Override
	protected void showTipDialog(String msg) {
		// The tip is not cancelable; its single button only closes it, and the user stays on the
		// form.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getResources().getString(R.string.str_information))
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.str_information_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
		alertDialog.create().show();
	}
}
