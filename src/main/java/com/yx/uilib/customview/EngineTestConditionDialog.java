/*
 * Activity that lets the user enter a numeric interval for one data stream and attaches it to that
 * stream as a condition. onCreate parses the optionDsId extra as an index into
 * XmlModelRegistry.getStreamInfos() and keeps that DataStreamInfo. initView then builds the whole
 * layout in code: a caption label, two number fields, and cancel/confirm buttons wired to onClick.
 * Confirming parses both fields and rejects bad or reversed intervals with an information dialog.
 * A valid interval is written as a Conditition into the kept DataStreamInfo, result 200 is set and
 * the activity finishes. onCreate must fetch the stream before initView, because the label reads
 * dataStreamInfo.
 */
package com.yx.uilib.customview;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.datastream.Conditition;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ThemeUtil;

/**
 * 发动机性能测试条件：输入转速测试区间(起始值~结束值)，保存为转速数据流(optionDsId)的触发条件，
 * 确定后返回200开始录制
 */
public class EngineTestConditionDialog extends Activity implements OnClickListener {
	/**
	 * Result code the caller reads to learn that a valid interval was saved and recording should
	 * start; cancelling never calls setResult, so the caller gets the default RESULT_CANCELED.
	 */
	private static final int RESULT_START_RECORD = 200;
	private EditText ed_first;
	private EditText ed_last;
	private Button dialog_yes;
	private Button dialog_no;
	private DataStreamInfo dataStreamInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ThemeUtil.setTranscutestyle(this);
		super.onCreate(savedInstanceState);
		// Parsed with Integer.parseInt, so the extra must be the decimal text of a list position,
		// e.g. "3" selects the fourth stream info.
		String optionDsId = getIntent().getStringExtra("optionDsId");
		// optionDsId为转速数据流在XmlModelRegistry.getStreamInfos()中的序号
		dataStreamInfo = XmlModelRegistry.getStreamInfos().get(Integer.parseInt(optionDsId));
		setContentView(initView());
	}

	// 初始化弹窗界面
	private View initView() {
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(0xFFFFFFFF);

		TextView title = new TextView(this);
		title.setTextSize(18);
		title.setTextColor(0xFF000000);
		title.setText("测试条件");
		root.addView(title);

		TextView label = new TextView(this);
		label.setTextColor(0xFF333333);
		// Null caption or unit is dropped rather than shown as "null": caption "Speed" with unit
		// "rpm" gives "Speed(rpm) 区间：", and a null unit also drops the parentheses.
		label.setText((dataStreamInfo.getStrCaption() == null ? "" : dataStreamInfo.getStrCaption())
				+ (dataStreamInfo.getStrUnit() == null ? "" : "(" + dataStreamInfo.getStrUnit() + ")") + " 区间：");
		root.addView(label);

		LinearLayout row = new LinearLayout(this);
		row.setGravity(Gravity.CENTER_VERTICAL);
		ed_first = new EditText(this);
		// Signed decimal input lets the keyboard offer a minus sign and a point, but the text can
		// still be empty or just "-", so onClick parses it inside a try.
		ed_first.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		ed_last = new EditText(this);
		ed_last.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		TextView to = new TextView(this);
		to.setText(" ~ ");
		row.addView(ed_first, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(to);
		row.addView(ed_last, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(row);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setGravity(Gravity.END);
		dialog_no = new Button(this);
		dialog_no.setText(R.string.cancel);
		dialog_yes = new Button(this);
		dialog_yes.setText(R.string.sure);
		buttons.addView(dialog_no);
		buttons.addView(dialog_yes);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog_yes.setOnClickListener(this);
		dialog_no.setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v) {
		if (v == dialog_no) {
			finish();
		} else if (v == dialog_yes) {
			// Both fields are parsed before any check, so one empty or malformed field shows the
			// same dialog as a reversed interval, and the activity stays open for correction.
			String ed_firstStr = ed_first.getText().toString();
			String ed_lastStr = ed_last.getText().toString();
			float min;
			float max;
			try {
				min = Float.parseFloat(ed_firstStr);
				max = Float.parseFloat(ed_lastStr);
			} catch (Exception e) {
				DlgUtils.showInformationDlg(this, getResources().getString(R.string.set_correct_conditions));
				return;
			}
			// 区间起始值必须小于结束值
			if (min >= max) {
				DlgUtils.showInformationDlg(this, getResources().getString(R.string.set_correct_conditions));
				return;
			}
			// Example: "800" and "3000" pass because 800 < 3000; equal values such as "800" and
			// "800" are refused, so the stored interval always has positive width.
			Conditition condititions = new Conditition();
			condititions.m_blCondition1 = true;
			condititions.m_fMin = min;
			condititions.m_fMax = max;
			// The text is kept as typed while the floats are parsed, so "800.0" and "3000" store
			// m_fMin 800.0, m_fMax 3000.0 and the text "800.0~3000".
			condititions.strConditition = ed_firstStr + "~" + ed_lastStr;
			dataStreamInfo.setDsConditition(condititions);
			// The result is set before finish so the caller sees 200 only after the condition has
			// been attached to dataStreamInfo.
			setResult(RESULT_START_RECORD);
			finish();
		}
	}
}
