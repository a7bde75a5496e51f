/*
 * Shows the image files found in the Picture folder under the history data directory as a grid and
 * lets the user pick some. initData collects the matching files into datas, and ImageGridAdapter
 * displays them, keeps the chosen paths in mMap, reports the count through TextCallback and posts
 * messages to mHandler. The finish button copies the chosen paths into the shared static
 * Bimp.mDrrs list, which holds at most 10 images, then closes the screen. The column count follows
 * the screen orientation, and each visit is logged when a diagnosis log handler exists.
 */
package com.yx.uilib.feedback;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.FileBean;
import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.feedback.adapter.ImageGridAdapter;
import com.yx.uilib.feedback.engine.Bimp;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * 这个是进入相册显示所有图片的界面
 */
public class ImageGridActivity extends BaseActivity {

	public static final int PROT_NUM = 3;
	public static final int LAND_NUM = 4;
	public ArrayList<FileBean> datas = new ArrayList<FileBean>();
	public String path = DiagnosticStorage.getHistoryDataDir() + "Picture/";
	public GridView gridview;
	public Button bt;
	public ImageGridAdapter adapter;
	/**
	 * Defaults to the portrait count; it stays 3 when the orientation is neither portrait nor
	 * landscape.
	 */
	private int mColumns = PROT_NUM;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectimg_grid_activity);

		initView();
		initData();
		// The adapter is built after initData, so it receives the already filled and sorted datas
		// list.
		adapter = new ImageGridAdapter(ImageGridActivity.this, mHandler, datas);
		gridview.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				bt.setText(AppUtils.getResources2().getString(R.string.select_photo_finish) + "(" + count + ")");
			}
		});
		// The visit is logged only when the data service has a log handler; otherwise nothing is
		// recorded.
		if (BaseApplication.getDataService().diagnosisLogHandler != null) {
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(
					DiagnosisLogger.RECORDACTIVITYS,
					CreateActLogUtils.createActLog("1080", getResources().getString(R.string.feedback_selectpic))));
		}
	}

	private void initData() {
		File file = new File(path);
		// A missing folder, or a path that is a file, leaves datas empty and the grid blank.
		if (!file.isDirectory()) return;
		String[] files = file.list();

		for (int i = 0; i < files.length; i++) {
			// The extension test is case-sensitive except for PNG: "a.JPG" is skipped while
			// "b.PNG" is kept.
			if (files[i].endsWith(".jpg") || files[i].endsWith(".jpeg") || files[i].endsWith(".png") || files[i].endsWith(".PNG")) {
				FileBean bean = new FileBean();
				bean.setFileName(files[i]);
				bean.setFilePath(path + "/" + files[i]);
				datas.add(bean);
			}
		}
		// Sorts in reverse of FileBean's own natural order, once all files have been added.
		Collections.sort(datas, Collections.reverseOrder());
	}

	/**
	 * 标题和底部按钮
	 */
	private void initView() {
		initTitleBarLeftButton();
		TextView tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText(getResources().getString(R.string.datamanager_head));
		LinearLayout layoutTitle = (LinearLayout) findViewById(R.id.layout_title);
		layoutTitle.setVisibility(View.GONE);

		Configuration mConfiguration = this.getResources().getConfiguration();  //获取设置的配置信息
		int ori = mConfiguration.orientation;   //获取屏幕方向
		// For example, landscape gives 4 columns and portrait gives 3.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			mColumns = LAND_NUM;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			mColumns = PROT_NUM;
		}

		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setNumColumns(mColumns);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		bt = (Button) findViewById(R.id.bt);

		gridview.setOnItemClickListener(new OnItemClickListener() {


			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}
		});
		bt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// The values of mMap are the file paths the user has chosen in the adapter.
				Collection<String> c = adapter.mMap.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext(); ) {
					list.add(it.next());
				}
				for (int i = 0; i < list.size(); i++) {
					// Adding stops once mDrrs holds 10 images. For example, with 8 already stored
					// and 4 chosen, only the first 2 are added and the rest are dropped without
					// notice. mMax grows by one with each image actually added.
					if (Bimp.mDrrs.size() < 10) {
						FileBean bean = new FileBean();
						bean.setFileName(new File(list.get(i)).getName());
						bean.setFilePath(list.get(i));
						Bimp.mDrrs.add(bean);
						Bimp.mMax++;
					}
				}
				finish();
			}
		});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// what 0 shows how many images can still be added; with 7 in mDrrs, the number
					// shown is 3.
					ToastUtils.showToast(AppUtils.getContext(), getResources().getString(R.string.select_photo_hint) + (10 - Bimp.mDrrs.size()) + getResources().getString(R.string.select_photo_hint1));
					break;
				case 1:
					// what 1 opens the picture viewer at the tapped position, passing the whole
					// datas list so the viewer can page through every image.
					int position = msg.arg1;
					Intent intent = new Intent();
					intent.putExtra("position", position);
					intent.putExtra("data", datas);
					YxApplication.getACInstance().startDataManagerPictureShow(ImageGridActivity.this, intent);
					break;
			}
		}
	};
}
