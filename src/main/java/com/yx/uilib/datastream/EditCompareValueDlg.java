/*
 * A dialog for editing the min and max threshold of one DSCompareValue passed in as "ComValue". On
 * confirm, both inputs must be non-empty numbers with min below max; the updated object is then
 * returned under "ValueResult" with result code 100, while cancel just finishes.
 */
package com.yx.uilib.datastream;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.xml.model.DSCompareValue;
import com.yx.uilib.R;
import com.yx.uilib.utils.ThemeUtil;
import com.yx.uilib.utils.ToastUtils;

/**
 * 编辑设置条件阈值对话框dialog
 * 
 */
public class EditCompareValueDlg extends Activity implements View.OnClickListener {
	private DSCompareValue dsCompareValue;

	private TextView tv_caption, tv_unit1, tv_unit2;

	private Button dialog_cancle, dialog_sure;

	private EditText edt_min, edt_max;

	private String strMin, strMax;
	private String filePath;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		ThemeUtil.setTranscutestyle(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_comparevalue);
		// Touching outside does not close it, so only the two buttons end the dialog.
		setFinishOnTouchOutside(false);
		Bundle bundle = getIntent().getExtras();
		filePath = bundle.getString("filePath");
		DSCompareValue dsCompareValue = (DSCompareValue) bundle
				.getSerializable("ComValue");
		this.dsCompareValue = dsCompareValue;
		initView();
		initDatas();
	}

	private void initDatas() {
		tv_caption.setText(dsCompareValue.getCaption());
		edt_min.setText(dsCompareValue.getMinValue());
		edt_max.setText(dsCompareValue.getMaxValue());
		// The same saved unit is shown beside both fields.
		tv_unit1.setText(dsCompareValue.getSaveUnit());
		tv_unit2.setText(dsCompareValue.getSaveUnit());
	}

	private void initView() {
		tv_caption = (TextView) findViewById(R.id.tv_caption);
		edt_min = (EditText) findViewById(R.id.edt_min);
		edt_max = (EditText) findViewById(R.id.edt_max);
		tv_unit1 = (TextView) findViewById(R.id.tv_unit1);
		tv_unit2 = (TextView) findViewById(R.id.tv_unit2);
		dialog_sure = (Button) findViewById(R.id.dialog_sure);
		dialog_cancle = (Button) findViewById(R.id.dialog_cancle);
		dialog_sure.setOnClickListener(this);
		dialog_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_sure) {
			strMin = edt_min.getText().toString();
			strMax = edt_max.getText().toString();
			// Each failed check returns before hideKeyboard, so the keyboard stays open for
			// correction.
			if ("".equals(strMin)) {
				ToastUtils.showToast(this, R.string.min_value_null);
				return;
			} else if ("".equals(strMax)) {
				ToastUtils.showToast(this, R.string.max_value_null);
				return;
			} else if (!checkMinandMax()) {
				ToastUtils.showToast(this, R.string.min_max_error);
				return;
			} else {
				dsCompareValue.setMinValue(strMin);
				dsCompareValue.setMaxValue(strMax);
				Intent intent = new Intent();
				intent.putExtra("ValueResult", dsCompareValue);
				// The edited object leaves the dialog only through this result; cancel sets no
				// result.
				this.setResult(100, intent);
				finish();
			}
		} else if (id == R.id.dialog_cancle) {
			finish();
		}
		AppUtils.hideKeyboard(v);
	}

	/**
	 * True only when both strings parse as floats and min is strictly below max: "5" and "5" fail,
	 * as does "abc"; a parse error is printed and treated as a failure.
	 */
	private boolean checkMinandMax() {
		float min = 0, max = 0;
		try {
			min = Float.parseFloat(strMin);
			max = Float.parseFloat(strMax);
			if (min >= max)
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
