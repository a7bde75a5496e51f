/*
 * Shows one circuit image file with zoom support. onCreate reads the file path from the NAME
 * extra, and initView decodes it into a Bitmap and hands it to the ZoomImageView. An activity-log
 * message is then sent if a log handler exists, and onDestroy recycles the bitmap.
 */
package com.yx.uilib.diagnosis.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.ZoomImageView;
import com.yx.uilib.utils.CreateActLogUtils;

public class ShowCircuitPicture extends BaseActivity {

	private ZoomImageView zoomImageView;
	private Bitmap bitmap;

	private void initView(String str) {

		zoomImageView = (ZoomImageView) findViewById(R.id.zoom_image_view);
		// No BitmapFactory.Options are given, so the image is decoded at its full original size.
		bitmap = BitmapFactory.decodeFile(str);
		zoomImageView.setImageBitmap(bitmap);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_circuit);
		Bundle bundle = getIntent().getExtras();
		String name = bundle.getString("NAME");

		initView(name);

		// 记录诊断操作日志
		if (BaseApplication.getDataService().diagnosisLogHandler != null)
			BaseApplication
					.getDataService()
					.diagnosisLogHandler
					.sendMessage(
							DiagnosisLogger.getMessage(
									DiagnosisLogger.RECORDACTIVITYS,
									CreateActLogUtils
											.createActLog(
													"1069",
													getResources()
															.getString(
																	R.string.show_circuitpic))));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips a bitmap that is null or already recycled; recycle frees the pixel memory, so it
		// runs only after the activity is destroyed.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}
