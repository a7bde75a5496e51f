/*
 * Shows a dialog-style screen where the user picks up to three value conditions for the data
 * stream whose id arrives in the "optionDsId" intent extra. On confirm, onClick copies the four
 * text fields into string fields, and saveStrikeCondition checks them first with
 * checkEditTextisNull and then with checkConValuesCorrect. Only if both checks pass does it build
 * a Conditition with flags, bounds and a display text, attach it to the looked-up DataStreamInfo
 * and close. Failed checks show an information dialog and leave the screen open so the user can
 * correct the input.
 */
package com.yx.uilib.customview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.datastream.Conditition;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class ConditionDialog extends Activity implements OnClickListener {
	private Button dialog_yes;
	private Button dialog_no;
	private CheckBox condition_checkbox1;
	private CheckBox condition_checkbox2;
	private CheckBox condition_checkbox3;
	private EditText ed_first;
	private String ed_firstStr;
	private EditText ed_last;
	private String ed_lastStr;
	private EditText ed_max;
	private String ed_maxStr;
	private EditText ed_min;
	private String ed_minStr;
	private List<String> conStrList;
	private Conditition condititions;
	private String optionDsId;
	private DataStreamInfo dataStreamInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView so the style is in place when the layout
		// is inflated.
		ThemeUtil.setTranscutestyle(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.condition_dialog);
		optionDsId = getIntent().getStringExtra("optionDsId");
		// The extra is parsed as an int and used as the key into the registry's stream infos, so
		// "3" looks up entry 3; a missing or non-numeric extra throws here.
		dataStreamInfo = XmlModelRegistry.getStreamInfos().get(Integer.parseInt(optionDsId));
		initView();
	}

	// 初始化弹窗界面
	private void initView() {
		condition_checkbox1 = (CheckBox) findViewById(R.id.condition_checkbox1);
		condition_checkbox2 = (CheckBox) findViewById(R.id.condition_checkbox2);
		condition_checkbox3 = (CheckBox) findViewById(R.id.condition_checkbox3);
		ed_first = (EditText) findViewById(R.id.ed_first);
		ed_last = (EditText) findViewById(R.id.ed_last);
		ed_max = (EditText) findViewById(R.id.ed_max);
		ed_min = (EditText) findViewById(R.id.ed_min);
		dialog_yes = (Button) findViewById(R.id.dialog_yes);
		dialog_no = (Button) findViewById(R.id.dialog_no);
		dialog_yes.setOnClickListener(this);
		dialog_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_no) {
			finish();
		} else if (id == R.id.dialog_yes) {
			// Snapshot the inputs into fields, because the validation and save methods read these
			// strings rather than the views.
			ed_firstStr = ed_first.getText().toString();
			ed_lastStr = ed_last.getText().toString();
			ed_maxStr = ed_max.getText().toString();
			ed_minStr = ed_min.getText().toString();
			// At least one box must be ticked; otherwise the user is told so and the screen stays
			// open.
			if (!condition_checkbox1.isChecked() && !condition_checkbox2.isChecked()
					&& !condition_checkbox3.isChecked()) {
				DlgUtils.showInformationDlg(ConditionDialog.this,
						getResources().getString(R.string.select_null));
				return;
			} else if (condition_checkbox1.isChecked() || condition_checkbox2.isChecked()
					|| condition_checkbox3.isChecked()) {
				saveStrikeCondition();
			} else if (!condition_checkbox1.isChecked() && !condition_checkbox2.isChecked()
					&& !condition_checkbox3.isChecked()) {
				finish();
			}
		}
	}

	/**
	 * 保存条件判断界面输入的数据
	 */
	private void saveStrikeCondition() {
		// Empty fields are caught first so the number checks never see an empty string for a
		// ticked condition.
		if (checkEditTextisNull()) {
			DlgUtils.showInformationDlg(ConditionDialog.this,
					getResources().getString(R.string.set_correct_conditions));
			return;
		} else if (!checkConValuesCorrect()) {
			DlgUtils.showInformationDlg(ConditionDialog.this,
					getResources().getString(R.string.set_correct_conditions));
			return;
		} else {
			// A fresh Conditition is built on each successful confirm, so unticked conditions keep
			// their default flag and values.
			condititions = new Conditition();
			conStrList = new ArrayList<String>();
			if (condition_checkbox1.isChecked()) {
				condititions.m_blCondition1 = true;

				// 处理条件1
				condititions.m_fMin = Float.parseFloat(ed_firstStr);
				condititions.m_fMax = Float.parseFloat(ed_lastStr);
				// Condition 1 is the closed range shown as "first~last", e.g. "10~20".
				conStrList.add(ed_firstStr + "~" + ed_lastStr);
			}
			if (condition_checkbox2.isChecked()) {
				condititions.m_blCondition2 = true;

				// 处理条件2
				condititions.m_fMaxValue = Float.parseFloat(ed_maxStr);
				// Condition 2 is an upper bound stored in m_fMaxValue and shown as "≤max".
				conStrList.add("≤" + ed_maxStr);
			}
			if (condition_checkbox3.isChecked()) {
				condititions.m_blCondition3 = true;

				// 处理条件3
				condititions.m_fMinValue = Float.parseFloat(ed_minStr);
				// Condition 3 is a lower bound stored in m_fMinValue and shown as "≥min".
				conStrList.add("≥" + ed_minStr);
			}
			// Joins the labels in tick order with the R.string.huozhe text between them, e.g.
			// ranges 10 and 20 plus min 30 give "10~20" + huozhe + "≥30".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < conStrList.size(); i++) {
				if (i == 0) {
					sb.append(conStrList.get(i));
				} else {
					String huozhe = getResources().getString(R.string.huozhe);
					sb.append(huozhe + conStrList.get(i));
				}
			}
			condititions.strConditition = sb.toString();
			dataStreamInfo.setDsConditition(condititions);
			finish();
		}
	}

	// 验证输入框是否为空
	private boolean checkEditTextisNull() {
		if (condition_checkbox1.isChecked()) {
			if ("".equals(ed_firstStr) || "".equals(ed_lastStr)) {
				return true;
			}
		}
		if (condition_checkbox2.isChecked()) {
			if ("".equals(ed_maxStr)) {
				return true;
			}
		}
		if (condition_checkbox3.isChecked()) {
			if ("".equals(ed_minStr)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @Description 验证输入的数值是否符合条件
	 */
	private boolean checkConValuesCorrect() {
		if (condition_checkbox1.isChecked()) {
			try {
				float first = Float.parseFloat(ed_firstStr);
				float last = Float.parseFloat(ed_lastStr);
				// The range must be strictly increasing; 5~5 or 20~10 is rejected.
				if (first >= last) {
					return false;
				}
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (condition_checkbox2.isChecked()) {
			try {
				Float.parseFloat(ed_maxStr);
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (condition_checkbox3.isChecked()) {
			try {
				Float.parseFloat(ed_minStr);
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		// The upper bound must lie below the range start: range 10~20 with ≤5 passes, with ≤10
		// fails.
		if (condition_checkbox1.isChecked() && condition_checkbox2.isChecked()) {
			try {
				float first = Float.parseFloat(ed_firstStr);
				float max = Float.parseFloat(ed_maxStr);
				if (max >= first) {
					return false;
				}
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		// The lower bound must lie above the range end: with 10~20, ≥30 passes and ≥20 fails.
		if (condition_checkbox1.isChecked() && condition_checkbox3.isChecked()) {
			try {
				float last = Float.parseFloat(ed_lastStr);
				float min = Float.parseFloat(ed_minStr);
				if (min <= last) {
					return false;
				}
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (condition_checkbox1.isChecked() && condition_checkbox2.isChecked()
				&& condition_checkbox3.isChecked()) {
				float first = 0,last = 0,max = 0,min = 0;
			try {
				first = Float.parseFloat(ed_firstStr);
				last = Float.parseFloat(ed_lastStr);
				max = Float.parseFloat(ed_maxStr);
				min = Float.parseFloat(ed_minStr);
				// With all three ticked the full chain is checked at once, e.g. max 5, first 10,
				// last 20, min 30 passes.
				if (first >= last || max >= first || min <= last || max >= min) {
					return false;
				}
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		if (condition_checkbox2.isChecked() && condition_checkbox3.isChecked()) {
			try {
				float max = Float.parseFloat(ed_maxStr);
				float min = Float.parseFloat(ed_minStr);
				// Without the range the two bounds must still not overlap: ≤5 with ≥30 passes, ≤30
				// with ≥5 fails.
				if (max >= min) {
					return false;
				}
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		return true;
	}

}
