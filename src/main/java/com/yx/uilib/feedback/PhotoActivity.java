/*
 * Shows the selected feedback images full-screen in a ViewPager backed by MyPagerAdapter, opening
 * at the page given by the intent extra "ID" (0 when absent). The exit button closes the screen,
 * and the delete button removes the current image from the shared Bimp.mDrrs list and lowers
 * Bimp.mMax, except on the first page, which instead shows the system_img toast. Opening the
 * screen is logged when a diagnosis log handler exists.
 */
package com.yx.uilib.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.feedback.adapter.MyPagerAdapter;
import com.yx.uilib.feedback.engine.Bimp;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.ToastUtils;

public class PhotoActivity extends BaseActivity {

	public MyPagerAdapter myPagerAdapter;
	private RelativeLayout mPhotoRelativeLayout;
	private ViewPager mPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		mPhotoRelativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		// 0x70000000 is black with partial alpha, so the screen behind shows through dimmed.
		mPhotoRelativeLayout.setBackgroundColor(0x70000000);
		Button photo_bt_exit = (Button) findViewById(R.id.photo_bt_exit);
		photo_bt_exit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button photo_bt_del = (Button) findViewById(R.id.photo_bt_del);
		photo_bt_del.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// mPager is assigned further down in onCreate, but this listener only runs on a
				// click after onCreate has finished, so it is set by then.
				int currentItem = mPager.getCurrentItem();
				// The page index is used directly as the index into mDrrs; for example, deleting
				// on page 2 removes mDrrs element 2, while page 0 cannot be deleted.
				if (currentItem != 0) {
					Bimp.mDrrs.remove(currentItem);
					Bimp.mMax--;
					mPager.removeAllViews();
					myPagerAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showToast(AppUtils.getContext(), R.string.system_img);
				}
			}
		});

		mPager = (ViewPager) findViewById(R.id.viewpager);
		myPagerAdapter = new MyPagerAdapter(this);
		mPager.setAdapter(myPagerAdapter);

		Intent intent = getIntent();
		int id = intent.getIntExtra("ID", 0);
		mPager.setCurrentItem(id);

		if (BaseApplication.getDataService().diagnosisLogHandler != null) {
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(
					DiagnosisLogger.RECORDACTIVITYS,
					CreateActLogUtils.createActLog("1079", getResources().getString(R.string.feedback_showpic))));
		}
	}

}
