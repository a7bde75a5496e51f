/*
 * Lets the user switch the system's automatic brightness mode and drag a 0–255 slider. The slider
 * sets the window brightness live; on release it writes the value to the system setting and to the
 * "setting" preferences. bAutoLight mirrors the system mode: it is read from Settings at creation
 * and flipped only by handleAutoLight, and every slider callback checks it so the slider stays
 * disabled while automatic mode is on. On Android M and later, both the switch and the slider
 * first check write-settings access; without it they open the system screen to grant it, and
 * onActivityResult picks up when that screen returns.
 */
package com.yx.uilib.systemsetting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;

public class SetLightActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These request codes tell onActivityResult whether the permission screen was opened by the
	 * switch (0x100) or by the slider (0x101).
	 */
	private static final int REQUEST_CODE_WRITE_SETTINGS = 0x100;
	private static final int REQUEST_CODE_WRITE_SETTINGS_LIGHT = 0x101;
	private TextView titleTextView;

	private SeekBar lightSeekBar = null;
	private SeekBar voiceSeekBar = null;
	private ImageView btnAutoSetLight = null;
	private ImageView back;
	/**
	 * True while the system brightness mode is automatic; kept in step with the switch image and
	 * with the slider's enabled state.
	 */
	private boolean bAutoLight;
	private boolean bLight;
	private YxApplication appContext;
	/* 声音 */
	public AudioManager audiomanage;
	private int maxVolume, currentVolume;

	/**
	 * Flips the mode and updates the UI with it: turning automatic off re-enables the slider, and
	 * turning it on disables it. The Settings write needs write access, so on M and later callers
	 * reach this only after canWrite has returned true.
	 */
	private void handleAutoLight() {
		if (bAutoLight == true) {
			bAutoLight = false;
			btnAutoSetLight.setBackgroundResource(R.drawable.setting_swift_off);
			lightSeekBar.setEnabled(true);
			stopAutoBrightness();
		} else {
			bAutoLight = true;
			btnAutoSetLight.setBackgroundResource(R.drawable.setting_swift_on);
			lightSeekBar.setEnabled(false);
			startAutoBrightness(this);
		}
	}

	/**
	 * Writes the raw 0–255 value to the system brightness setting. Any failure is printed and
	 * ignored, so the window-level brightness set just before still applies.
	 */
	private void saveScreenBrightness(int brightness) {
		try {
			Settings.System.putInt(getContentResolver(),
					"screen_brightness", brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Affects only this activity's window: the 0–255 slider value is scaled to the 0.0–1.0 range
	 * of screenBrightness, so 128 becomes about 0.502 and 255 becomes 1.0.
	 */
	private void setScreenBrightness(int brightness) {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window
				.getAttributes();
		float f = brightness / 255.0F;
		layoutParams.screenBrightness = f;
		window.setAttributes(layoutParams);
	}

	// 停止自动亮度调节
	private void stopAutoBrightness() {
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	// 是否是自动亮度
	public boolean isAutoBrightness(ContentResolver aContentResolver) {
		// If the mode setting is missing, the exception is caught and the method reports manual
		// mode (false).
		boolean automicBrightness = false;
		try {
			automicBrightness = Settings.System.getInt(aContentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the write-settings screen the switch opened. The mode is toggled only if access
		// was actually granted; a refusal leaves everything unchanged.
		if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
			// Below M this request code is never issued, because onClick toggles directly on those
			// versions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				LogUtil.error("BaseActivity", "resultcode=" + resultCode);
				if (Settings.System.canWrite(getApplicationContext())) {
					handleAutoLight();
				}
			}
		} else if (requestCode == REQUEST_CODE_WRITE_SETTINGS_LIGHT) {
			// Back from the screen the slider opened: the mode stays, and the slider can be dragged
			// again.
			lightSeekBar.setEnabled(true);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

		};
	};

	/* 按钮点击回调 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.titlebar_back) {
				finish();
		} else if (id == R.id.auto_set_light) {
				// Before M there is no runtime canWrite check, so the toggle runs at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Settings.System
							.canWrite(this.getApplicationContext())) {
						handleAutoLight();
					} else {
						Intent intent = new Intent(
								Settings.ACTION_MANAGE_WRITE_SETTINGS);
						// The package: URI opens the grant screen for this app itself; the toggle
						// then waits until onActivityResult sees that access was granted.
						intent.setData(Uri.parse("package:" + this.getPackageName()));
						this.startActivityForResult(intent,
								REQUEST_CODE_WRITE_SETTINGS);
					}
				} else {
					handleAutoLight();
				}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate, so the application already holds a data-service intent
		// when the base class's creation code runs.
		appContext = (YxApplication) getApplicationContext();
		if (appContext.getDataServiceIntent() == null) {
			Intent dataServiceIntent = new Intent(this, DataService.class);
			appContext.setDataServiceIntent(dataServiceIntent);
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_light_and_voice);

		back = (ImageView) findViewById(R.id.titlebar_back);
		titleTextView = (TextView) findViewById(R.id.title_text);
			titleTextView
					.setText(getResources().getString(R.string.title_btn_set_light));
			LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
			// The shared title layout is hidden with GONE, so it takes no space.
			layout_title.setVisibility(View.GONE);
		back.setOnClickListener(this);

		SharedPreferences sp = getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		bLight = sp.getBoolean("setLightSwitch", false);
		// The switch state comes from the live system setting rather than from preferences, so a
		// mode changed elsewhere is shown correctly.
		bAutoLight = isAutoBrightness(getContentResolver());

		btnAutoSetLight = (ImageView) findViewById(R.id.auto_set_light);
		if (bAutoLight) {
			btnAutoSetLight.setBackgroundResource(R.drawable.setting_swift_on);
		} else {
			btnAutoSetLight.setBackgroundResource(R.drawable.setting_swift_off);
		}
		btnAutoSetLight.setOnClickListener(this);

		// The slider restores the last value saved on release, defaulting to 0; it is not read
		// back from the system brightness.
		int currentProcess = sp.getInt("lightProcess", 0);
		lightSeekBar = (SeekBar) findViewById(R.id.seekbar_btn_light);
		if (bAutoLight) {
			lightSeekBar.setEnabled(false);
		} else {
			lightSeekBar.setEnabled(true);
		}
		// A maximum of 255 matches the system brightness range that saveScreenBrightness writes.
		lightSeekBar.setMax(255); // 拖动条最大值
		lightSeekBar.setProgress(currentProcess);
		lightSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Release is where the value is persisted: window brightness, system
						// setting and the lightProcess preference, committed synchronously. While
						// automatic mode is on, nothing is saved.
						if (bAutoLight) {
							lightSeekBar.setEnabled(false);
						} else {
							lightSeekBar.setEnabled(true);
							setScreenBrightness(seekBar.getProgress());
							saveScreenBrightness(seekBar.getProgress());
							SharedPreferences processSp = getSharedPreferences(
									"setting", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = processSp.edit();
							editor.putInt("lightProcess", seekBar.getProgress());// 存入数据
							editor.commit();// 提交
						}

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// In automatic mode a drag is refused with a toast and the slider is
						// disabled, so the value cannot change until the switch is turned off.
						if (bAutoLight) {
							lightSeekBar.setEnabled(false);
							Activity activity = SetLightActivity.this;
							Toast.makeText(activity,
									activity.getResources().getString(R.string.auto_light),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Without write access the slider is disabled and the grant screen is
						// opened. REQUEST_CODE_WRITE_SETTINGS_LIGHT makes onActivityResult
						// re-enable the slider whether or not access was granted.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (!Settings.System
									.canWrite(SetLightActivity.this
											.getApplicationContext())) {
								lightSeekBar.setEnabled(false);
								Intent intent = new Intent(
										Settings.ACTION_MANAGE_WRITE_SETTINGS);
								intent.setData(Uri.parse("package:"
										+ getPackageName()));
								SetLightActivity.this
										.startActivityForResult(
												intent,
												REQUEST_CODE_WRITE_SETTINGS_LIGHT);
							} else {
								lightSeekBar.setEnabled(true);
							}
						} else {
							lightSeekBar.setEnabled(true);
						}
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {
						// Dragging previews the brightness on this window only; the system setting
						// is written only on release.
						if (bAutoLight) {
							lightSeekBar.setEnabled(false);
						} else {
							lightSeekBar.setEnabled(true);
							setScreenBrightness(seekBar.getProgress());
						}
					}
				});

		BaseApplication.getDataService();
		// An activity-log record with code "1029" and the screen title is sent only when the
		// diagnosis-log handler exists; otherwise logging is skipped.
		if (DataService.diagnosisLogHandler != null) {
			BaseApplication.getDataService();
			DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(
					DiagnosisLogger.RECORDACTIVITYS,
					CreateActLogUtils.createActLog("1029", getResources().getString(R.string.title_btn_set_light))));
		}

	}

	// 设置当前亮度
	@SuppressWarnings("deprecation")
	public void saveBrightness(ContentResolver resolver, int brightness) {
		// Writes the brightness, then notifies observers of the setting's URI so they pick up the
		// change.
		Uri uri = android.provider.Settings.System.getUriFor("screen_brightness");
		android.provider.Settings.System.putInt(resolver, "screen_brightness", brightness);
		resolver.notifyChange(uri, null);
	}

	// 开启自动调节屏幕亮度
	public void startAutoBrightness(Activity activity) {
		android.provider.Settings.System.putInt(activity.getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
				android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

}
