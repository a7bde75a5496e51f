/*
 * Collects vehicle and engine details from five text fields and two radio groups, checks them, and
 * sends them back to the calling activity joined by "_" as a file name. onCreate applies the
 * theme, sets the layout and calls initViews. initViews binds the views, wires both buttons to
 * onClick and adds a character filter to each text field. The confirm button runs checkResult,
 * which stops at the first bad field with an information dialog and returns null. Otherwise the
 * name goes back in the ENGINEDSFILENAME extra with result code 200 and the activity closes, while
 * cancel closes it without setting a result.
 */
package com.yx.uilib.diagnosis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.soltelor.ljy.frame.util.CommonUtils2;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ThemeUtil;

import java.util.regex.Pattern;

public class EngineDSFileNameDlg extends BaseActivity implements View.OnClickListener {
	private EditText et_car_type;//车型
	private EditText et_engine_modle;//发动机型号
	private EditText et_mali;
	private EditText et_pear;
	private EditText et_carry;//载重量
	private RadioGroup gg;//排放标准
	private RadioGroup rg_engine;

	private Button btn_cancle;
	private Button btn_sure;

	/**
	 * Checks car type, engine model, mali, carry, pear, gg and rg_engine in that order and returns
	 * null at the first failure, after its message is shown. A text field fails if it is empty,
	 * holds only spaces, or contains a character compileChar rejects, and only its trimmed text is
	 * used. Example: car type " A1 ", engine "B2", mali "300", carry "10", pear "2020", gg option
	 * "X" and the first rg_engine literal give "A1_B2_300_10_2020_X_1".
	 */
	private String checkResult() {
		StringBuffer sb = new StringBuffer();
		String car_type = et_car_type.getText().toString();//车型
		if (TextUtils.isEmpty(car_type)) {
			DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.car_type_not_empty));
			return null;
		}
		// The first check catches an empty field; this one catches a field of spaces only, which
		// trimming turns empty.
		if(TextUtils.isEmpty(car_type.trim())){
			DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.car_type_not_empty));
			return null;
		}
		if (compileChar(car_type.trim())) {
			String tip = AppUtils.getStringById(R.string.ecuname_nomatch);
			DlgUtils.showInformationDlg(this, tip);
			return null;
		}
		car_type= car_type.trim();

		String engine_modle = et_engine_modle.getText().toString();
		if (TextUtils.isEmpty(engine_modle)) {
			DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.engine_modle_not_empty));
			return null;
		}
		if(TextUtils.isEmpty(engine_modle.trim())){
			DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.engine_modle_not_empty));
			return null;
		}
		if (compileChar(engine_modle.trim())) {
			String tip = AppUtils.getStringById(R.string.ecuname_nomatch);
			DlgUtils.showInformationDlg(this, tip);
			return null;
		}
		engine_modle= engine_modle.trim();

		String mali = et_mali.getText().toString();
		if (TextUtils.isEmpty(mali)) {
			DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.mili_not_empty));
			return null;
		}
		if(TextUtils.isEmpty(mali.trim())){
			DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.mili_not_empty));
			return null;
		}
		if (compileChar(mali.trim())) {
			String tip = AppUtils.getStringById(R.string.ecuname_nomatch);
			DlgUtils.showInformationDlg(this, tip);
			return null;
		}
		mali= mali.trim();

		String carry = et_carry.getText().toString();
		if (TextUtils.isEmpty(carry)) {
			DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.carry_capacith1));
			return null;
		}
		if(TextUtils.isEmpty(carry.trim())){
			DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.carry_capacith1));
			return null;
		}
		if (compileChar(carry.trim())) {
			String tip = AppUtils.getStringById(R.string.ecuname_nomatch);
			DlgUtils.showInformationDlg(this, tip);
			return null;
		}
		carry= carry.trim();

		String pear = et_pear.getText().toString();
		if (TextUtils.isEmpty(pear)) {
			DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.pear1));
			return null;
		}
		if(TextUtils.isEmpty(pear.trim())){
			DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.pear1));
			return null;
		}
		if (compileChar(pear.trim())) {
			String tip = AppUtils.getStringById(R.string.ecuname_nomatch);
			DlgUtils.showInformationDlg(this, tip);
			return null;
		}
		pear= pear.trim();

		String gg_content=null;

		// Takes the text of the first checked child and casts every child to RadioButton, so the
		// group must hold only radio buttons; gg_content stays null when none is checked.
		for (int i = 0; i < gg.getChildCount(); i++) {
			RadioButton rb = (RadioButton) gg.getChildAt(i);
			if(rb.isChecked()){
				gg_content=rb.getText().toString();
				break;
			}
		}
		if (CommonUtils2.isBlank(gg_content)){
			String info = AppUtils.getStringById(R.string.pfbz_is_impty);
			DlgUtils.showInformationDlg(EngineDSFileNameDlg.this, info);
			return null;
		}

		String dp=null;

		for (int i = 0; i < rg_engine.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg_engine.getChildAt(i);
			if(rb.isChecked()){
				dp=rb.getText().toString();
				break;
			}
		}
		// An unchosen rg_engine shows the same message key as an unchosen gg.
		if (CommonUtils2.isBlank(dp)){
			String info = AppUtils.getStringById(R.string.pfbz_is_impty);
			DlgUtils.showInformationDlg(EngineDSFileNameDlg.this, info);
			return null;
		}

		sb.append(car_type);
		sb.append("_");
		sb.append(engine_modle);
		sb.append("_");
		sb.append(mali);
		sb.append("_");
		sb.append(carry);
		sb.append("_");
		sb.append(pear);
		sb.append("_");
		sb.append(gg_content);
		sb.append("_");
		// The rg_engine text becomes a digit: the first literal gives 1 and the second gives 0.
		// Any other text adds nothing after the trailing "_".
		if("是".equals(dp)){
			sb.append(1);
		}else if("否".equals(dp)) {
			sb.append(0);
		}

		return sb.toString();
	}

	/**
	 * Returns true when str contains a colon, asterisk, question mark, angle bracket, vertical bar
	 * or double quote; the pattern is compiled anew on each call.
	 */
	private boolean compileChar(String str) {
		// any character not allowed in a file name
		String p = "[:*?<>|\"]";
		boolean b = false;
		Pattern pt = Pattern.compile(p);
		if (pt.matcher(str).find())
			b = true;
		return b;
	}
	private void initViews() {
		et_car_type = (EditText) findViewById(R.id.et_car_type);
		et_engine_modle = (EditText) findViewById(R.id.et_engine_modle);
		et_mali = (EditText) findViewById(R.id.et_mali);
		et_carry = (EditText) findViewById(R.id.et_carry);
		et_pear = (EditText) findViewById(R.id.et_pear);
		gg = (RadioGroup) findViewById(R.id.gg);
		rg_engine = (RadioGroup) findViewById(R.id.rg_engine);

		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_sure.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		limitEditTextInput(et_car_type);
		limitEditTextInput(et_engine_modle);
		limitEditTextInput(et_mali);
		limitEditTextInput(et_carry);
		limitEditTextInput(et_pear);
	}

	/**
	 * After every edit, removes each character listed in digits and writes the result back with
	 * setText.
	 */
	private void limitEditTextInput(final EditText edt) {
		edt.addTextChangedListener(new TextWatcher() {
			String tmp = "";

			// Slash, colon, asterisk, question mark, angle brackets, vertical bar, double quote
			// and backslash.
			String digits = "/:*?<>|\"\\";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Moves the cursor to the end after every change, including the one that setText
				// below causes.
				edt.setSelection(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				tmp = s.toString();
			}


			@Override
			public void afterTextChanged(Editable s) {

				String str = s.toString();

				// setText fires this watcher again, and the chain ends once a pass finds the text
				// equal to what it was before the edit.
				if (str.equals(tmp)) {
					return;
				}

				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < str.length(); i++) {
					if (digits.indexOf(str.charAt(i)) < 0) {
						sb.append(str.charAt(i));
					}
				}
				tmp = sb.toString();
				edt.setText(tmp);
			}
		});
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_sure) {
			String result = checkResult();
			LogUtil.debug("hxwfa", "result == " + result);
			// A null result leaves the dialog open so the user can correct the field named in the
			// message.
			if (result == null) {
				return;
			} else {
				Intent intent = new Intent();
				intent.putExtra("ENGINEDSFILENAME", result);
				setResult(200, intent);
				finish();

			}
		} else if (id == R.id.btn_cancle) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the layout is inflated
		// with it.
		ThemeUtil.setTranscutestyle(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_engineds_filename);

		initViews();
	}
}
