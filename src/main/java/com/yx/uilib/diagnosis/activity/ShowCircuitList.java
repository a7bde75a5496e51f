/*
 * Lists the PDF and image files of one directory and opens the one the user picks. onCreate reads
 * PATH and title from the intent, sets up the title bar and the click listener, then showPicList
 * scans the directory into listMenu and mPictureList, and initview binds listMenu to a
 * CircuitListAdapter. A click finds the file name by position in listMenu. PDFs open through
 * InstallUtil.viewFile, and images open in PictureViewerActivity at their index in mPictureList.
 * Both lists are filled in one loop, so images keep the same relative order in each.
 */
package com.yx.uilib.diagnosis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.R;
import com.yx.uilib.adapter.CircuitListAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.diagnosis.picture.PictureBean;
import com.yx.uilib.diagnosis.picture.PictureViewerActivity;
import com.yx.uilib.upgrade.engine.InstallUtil;
import com.yx.uilib.utils.ApkInstallHelper;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowCircuitList extends BaseActivity {

	// 数据源
	private String path;
	/**
	 * title comes from the intent and may be null; it is shown in the title bar and appended to
	 * the log text.
	 */
	private String title, readerPackageName = "com.adobe.reader",
			fileName = "com.adobe.reader.apk";

	private ListView listView;
	private List<Menu> listMenu;
	private CircuitListAdapter adapter;
	/**
	 * Holds full paths (directory + '/' + name) of image files only, in listing order; a viewer
	 * index is a position in this list, not in listMenu.
	 */
	private ArrayList<String> mPictureList;
	private ApkInstallHelper pdfHelper;

	/**
	 * Wraps every path as an SD-card PictureBean and passes the whole list plus the start
	 * position, so the viewer can page through all images of the directory.
	 */
	private void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(ShowCircuitList.this,
				PictureViewerActivity.class);
		ArrayList<PictureBean> data = new ArrayList<PictureBean>();
		for (String image : urls2) {
			PictureBean pictureBean = new PictureBean(
					PictureBean.FILE_TYPE_SDCARD, "张三", image);
			data.add(pictureBean);
		}
		intent.putExtra("picture_viewer_data_source", data);
		intent.putExtra("picture_viewer_default_index", position);
		startActivity(intent);
	}

	/**
	 * 初始化标题
	 * */
	private void initTitelView() {

		initTitleBarLeftButton();

		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		// A null title leaves the title bar text empty.
		if (title != null) {
			titleTextView.setText(title);
		} else {
			titleTextView.setText("");
		}
		LinearLayout titleLinearLayout = (LinearLayout) findViewById(R.id.layout_title);
		titleLinearLayout.setVisibility(View.INVISIBLE);

	}

	private void initview() {
		adapter = new CircuitListAdapter(ShowCircuitList.this, listMenu,
				ShowCircuitList.class);
		listView.setAdapter(adapter);
	}

	/**
	 * 显示文件的列表pdf或pic
	 * 
	 * @param str
	 */
	private void showPicList(String str) {

		// Both lists are recreated on each call, so a rescan replaces the earlier entries.
		listMenu = new ArrayList<Menu>();
		mPictureList = new ArrayList<String>();
		File file = new File(str);
		if (file.exists()) {
			// File.list returns bare names in no guaranteed order, so the list order follows the
			// file system.
			String picname[] = file.list();
			for (int i = 0; i < picname.length; i++) {
				// 跳过没有扩展名的文件
				int dot = picname[i].lastIndexOf(".");
				if (dot < 0) {
					continue;
				}
				// Only the text from the last dot on counts, and matching is case sensitive:
				// "map.v2.pdf" gives ".pdf", while "a.PDF" or "b.jpeg" is skipped.
				String strSup = picname[i].substring(dot,
						picname[i].length());
				if (".pdf".equals(strSup)) {
					Menu menu = new Menu();
					// The caption stays null; only the bare file name is stored as the path.
					menu.setCaption(null);
					menu.setPath(picname[i]);
					listMenu.add(menu);
				} else if (".jpg".equals(strSup) || ".png".equals(strSup)
						|| ".gif".equals(strSup)) {
					Menu menu = new Menu();
					menu.setCaption(null);
					menu.setPath(picname[i]);
					listMenu.add(menu);
					// Images go into both lists but PDFs only into listMenu, so indexes differ:
					// with a.pdf then b.png, b.png has click position 1 but viewer index 0.
					mPictureList.add(str + '/' + picname[i]);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showdirlist);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		path = bundle.getString("PATH");
		title = bundle.getString("title");
		initTitelView();
		listView = (ListView) findViewById(R.id.activity_showdirlist);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rebuilds the same full path that showPicList stored, so indexOf finds the image
				// by exact string match.
				String str = listMenu.get(position).getPath();
				String fileName = (path + '/') + str;
				// Every listed entry passed the extension check, so its name holds a dot and the
				// suffix found here is ".pdf" or an image suffix.
				String strSup = fileName.substring(fileName.lastIndexOf("."),
						fileName.length());
				if (".pdf".equals(strSup)) {
					InstallUtil.viewFile(ShowCircuitList.this, new File(
							fileName));

				} else {
					int index = mPictureList.indexOf(fileName);
					imageBrower(index, mPictureList);
				}
			}
		});
		// 展示列表
		showPicList(path);
		// initview reads the listMenu field, so it must run after showPicList has filled it.
		initview();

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
													"1070",
													getResources()
															.getString(
																	R.string.show_circuit)
															+ title)));
	}

}
