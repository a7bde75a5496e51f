/*
 * Full-screen player for a recorded video. It turns off the title bar and sets the fullscreen
 * flag, inflates the video layout and reads the path from the filePath extra. When that file
 * exists, it attaches a MediaController to the VideoView and starts playback at once; when it does
 * not, the screen stays empty.
 */
package com.yx.uilib.history;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;

import java.io.File;

public class DataManagerHistoryVideo extends BaseActivity {
	private VideoView videoView;
	private MediaController mediaController;
	private YxApplication appContext;// 应用程序

	@Override
	public void onCreate(Bundle savedInstanceState) {
		appContext = (YxApplication) getApplicationContext();
		// A DataService intent is stored on the application only when none is set.
		if (appContext.getDataServiceIntent() == null) {
			Intent mIntent = new Intent(this, DataService.class);
			appContext.setDataServiceIntent(mIntent);
		}
		super.onCreate(savedInstanceState);
		// The window feature request comes before setContentView, because the platform rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置全屏展示
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.data_manager_history_video);

		// The extras must exist and hold filePath; a missing bundle fails on the next line.
		Bundle bundle = this.getIntent().getExtras();
		LogUtil.error("视频Activity--路径", bundle.getString("filePath"));
		File videoFile = new File(bundle.getString("filePath"));
		
		//获取当前的窗口大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		if (videoFile.exists()) {
			videoView = (VideoView) findViewById(R.id.history_video);
			videoView.setVideoPath(videoFile.getAbsolutePath());
			
			mediaController = new MediaController(this);
			// The controller drives the VideoView, and the view shows the controller's play, pause
			// and seek bar when touched.
			mediaController.setMediaPlayer(videoView);
			videoView.setMediaController(mediaController);
			videoView.start();
			// Focus goes to the video view so it receives key events for the controller.
			videoView.requestFocus();
		}
	}
}
