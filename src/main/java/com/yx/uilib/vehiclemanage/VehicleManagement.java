/*
 * Shows saved vehicles in a grid, with search and multi-delete. Each vehicle is a folder named by
 * its licence number under VehicleManagement/ in rootDirPath, holding <licence>.xml. refreshData
 * scans those folders, skipping "temp", loads each file through XmlStorage and builds a fresh
 * VehicleAdapter. Search text filters through the adapter and toggles the adapter's add flag and
 * the delete button. Delete mode hides search and uses the adapter's selection set; after
 * confirmation each selected folder is removed recursively and the screen restarts.
 */
package com.yx.uilib.vehiclemanage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xmlio.XmlStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.VehicleInfo;
import com.yx.uilib.R;
import com.yx.uilib.adapter.VehicleAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 车辆管理界面
 * 
 */
public class VehicleManagement extends BaseActivity implements View.OnClickListener {
	private GridView gridview;
	private VehicleAdapter va;
	/**
	 * Set true by the confirm handler just before it calls vehicleManagentDelete.
	 */
	private boolean toDelFlag = false;
	/**
	 * Vehicles from the last refresh; delete mode will not start while this is empty.
	 */
	private List<VehicleInfo> currVehicleList;
	private RelativeLayout layout_search;
	private EditText vehicle_et_search;
	private ImageButton search_clear;
	private TextView titleTextView;
	private TextView titleDeleteTextView;
	private TextView titleDeleteCancelTextView;
	private DisplayMetrics dm;
	private YxApplication appContext;
	private ImageView titleDeleteBtn;
	/**
	 * 删除文件夹
	 * 
	 * @param dir
	 *            文件路径
	 * @return boolean
	 */
	private static boolean deleteDir(File dir) {
		// Depth-first: children go first because File.delete fails on a non-empty directory. It
		// stops at the first failure and returns false, leaving the remaining entries; a null
		// list() is treated as no children.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; children != null && i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		boolean bFlag = dir.delete();
		return bFlag;
	}

	/**
	 * 删除车辆记录
	 * 
	 * @param vi
	 */
	private void deleteVehicle(VehicleInfo vi) {
		// A licence "ABC" maps to rootDirPath + "VehicleManagement/ABC/".
		String licenseFloder = DiagnosticStorage.rootDirPath
				+ "VehicleManagement/" + vi.getLicense_no() + "/";
		System.out.println("delete folder" + licenseFloder);
		deleteDir(new File(licenseFloder));
	}

	/**
	 * 获取当前车辆牌照记录
	 * 
	 * @param licenseFile
	 *            牌照号文件夹
	 * @return 牌照号数组
	 */
	private ArrayList<String> getAllLicense(File licenseFile) {
		ArrayList<String> currLicense = new ArrayList<String>();
		// Only subdirectory names are kept, and "temp" is skipped. A missing or unreadable folder
		// gives null from listFiles and so an empty list.
		File licenseList[] = licenseFile.listFiles();
		if (licenseList != null) {
			for (File i : licenseList) {
				boolean dirFlag = i.isDirectory();
				if (dirFlag)// 判断是否是文件夹
				{
					if (!"temp".equals(i.getName()))
						currLicense.add(i.getName());
				}
			}
		}
		return currLicense;
	}

	/**
	 * 初始化Title
	 */
	private void initTitleView() {
		initTitleBarLeftButton();
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleDeleteTextView = (TextView) findViewById(R.id.titlebar_tv_delete);
		titleDeleteCancelTextView = (TextView) findViewById(R.id.titlebar_tv_cancel);
		vehicle_et_search = (EditText) findViewById(R.id.vehicle_et_search);
		search_clear = (ImageButton)  findViewById(R.id.search_clear);
		titleTextView.setText(getResources().getString(R.string.vehicle_management));

		// Hides the generic title layout and shows the delete bar with its controls.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_title);
		linearLayout.setVisibility(View.GONE);

		LinearLayout layoutDelete = (LinearLayout) findViewById(R.id.titlebar_delete);
		layoutDelete.setVisibility(View.VISIBLE);

		titleDeleteBtn = (ImageView) findViewById(R.id.titlebar_btn_delete);
		titleDeleteBtn.setOnClickListener(this);
		titleDeleteTextView.setOnClickListener(this);
		titleDeleteCancelTextView.setOnClickListener(this);
		search_clear.setOnClickListener(this);
		tipScreenRecorder();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		gridview = (GridView) findViewById(R.id.vehicle_list);
		layout_search = (RelativeLayout) findViewById(R.id.search_layout);
		vehicle_et_search = (EditText) findViewById(R.id.vehicle_et_search);
		vehicle_et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button's container is visible only while the box has text.
				if(s.length()>0){
					((View) search_clear.getParent()).setVisibility(View.VISIBLE);
				}else{
					((View) search_clear.getParent()).setVisibility(View.INVISIBLE);
				}
				// Non-empty text hides the delete button's container and turns the add flag off;
				// empty text restores both. Either way the adapter filters with the current text.
				if (!"".equals(s.toString())) {
					((View) titleDeleteBtn.getParent()).setVisibility(View.INVISIBLE);
					va.setbAddFlag(false);
					va.searchVehicle(s.toString());
				} else {
					((View) titleDeleteBtn.getParent()).setVisibility(View.VISIBLE);
					va.setbAddFlag(true);
					va.searchVehicle(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		vehicle_et_search.requestFocus();
		initTitleView();
		// Must come last: the watcher above uses va, and refreshData creates it.
		refreshData();
	}

	/**
	 * 初始化Adapter
	 * 
	 * @param currLicense
	 *            车牌列表
	 */
	private void initialAdapter(ArrayList<String> currLicense) {
		// Loads rootDirPath/VehicleManagement/<licence>/<licence>.xml for each licence; files that
		// load as null are left out.
		currVehicleList = new ArrayList<VehicleInfo>();
		String filePath = "";
		for (int i = 0; i < currLicense.size(); i++) {
			filePath = DiagnosticStorage.rootDirPath + "VehicleManagement/";
			VehicleInfo vi = (VehicleInfo) new XmlStorage().loadFromXml(
					filePath + currLicense.get(i), currLicense.get(i) + ".xml",
					"VehicleInfo");
			if (null != vi) {
				currVehicleList.add(vi);
			}
		}
		// A new adapter on every refresh resets its selection and delete state; the add flag
		// starts on.
		va = new VehicleAdapter(this, currVehicleList, filePath, false);
		va.setbAddFlag(true);
		gridview.setAdapter(va);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		String licensePath = DiagnosticStorage.rootDirPath
				+ "VehicleManagement/";
		File licenseFile = new File(licensePath);
		ArrayList<String> currLicense = getAllLicense(licenseFile);
		initialAdapter(currLicense);
	}

	/**
	 * 设置车管界面显示内容
	 */
	private void setVehicleTag() {
		// Enters delete mode: search is hidden, the adapter shows its delete tags, and the add
		// flag is off.
		layout_search.setVisibility(View.GONE);
		va.setDeleteTag(true);
		va.setbAddFlag(false);
		va.notifyDataSetChanged();
	}

	/**
	 * 初始化标题
	 */
	@Override
	public void initTitleBarLeftButton() {
		back = (ImageView) findViewById(R.id.titlebar_back);

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		boolean bflag = false;
		int id = v.getId();
		// Clicks from the grid view itself are ignored apart from hiding the keyboard.
		if (id != R.id.vehicle_list) {
			if (id == R.id.titlebar_btn_delete) {
				// Delete mode will not start when no vehicles are loaded.
				if (null == currVehicleList || currVehicleList.size() <= 0) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_del_data), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				((View) titleDeleteBtn.getParent()).setVisibility(View.GONE);
				titleDeleteTextView.setVisibility(View.VISIBLE);
				titleDeleteCancelTextView.setVisibility(View.VISIBLE);
				setVehicleTag();
			} else if (id == R.id.titlebar_tv_delete) {
				// Uses the adapter's selection set; with nothing selected, only a toast is shown.
				final HashSet selectSet = va.getSelectSet();
				if (null == selectSet || selectSet.size() <= 0) {
					Toast.makeText(this, getResources().getString(R.string.select_one_item),
							Toast.LENGTH_SHORT).show();
				} else {
					QuestionDlg exitDialog = null;
					QuestionDlg.Builder exitBuilder = new QuestionDlg.Builder(this);
					exitBuilder.setTitle(getResources().getString(R.string.str_information));
					exitBuilder.setMessage(getResources().getString(R.string.sure_delete))
							.setYesButton(
									this.getResources().getString(R.string.alert_yes),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Only the Yes button reaches the deletion, passing
											// true.
											toDelFlag = true;
											vehicleManagentDelete(toDelFlag);
										}
									});

					exitBuilder.setNoButton(
							this.getResources().getString(R.string.alert_no),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					exitDialog = exitBuilder.create();
					exitDialog.setOwnerActivity(this);
					exitDialog.setCancelable(false);
					exitDialog.show();
				}
			} else if (id == R.id.titlebar_tv_cancel) {
				// Leaves delete mode: restores the delete button and search bar, and clears the
				// adapter's selection set.
				bflag = true;
				((View) titleDeleteBtn.getParent()).setVisibility(View.VISIBLE);
				titleDeleteTextView.setVisibility(View.GONE);
				titleDeleteCancelTextView.setVisibility(View.GONE);
				layout_search.setVisibility(View.VISIBLE);
				va.setDeleteTag(false);
				va.setbAddFlag(bflag);
				va.getSelectSet().clear();
				va.notifyDataSetChanged();
			} else if (id == R.id.search_clear) {
				vehicle_et_search.requestFocus();
				// Clearing the text also fires the watcher; the code then filters again with the
				// empty string and turns the add flag on explicitly.
				vehicle_et_search.setText("");
				String str = vehicle_et_search.getText().toString().trim();
				va.setbAddFlag(true);
				va.searchVehicle(str);
				va.notifyDataSetChanged();
			}
		}
		AppUtils.hideKeyboard(v);
	}
	
	// onCreate()方法：
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When no DataService intent is stored on the application yet, one is created and stored
		// before super.onCreate; this code stores it but does not start it.
		appContext = (YxApplication) getApplicationContext();
		
		if(appContext.getDataServiceIntent() == null) {
			Intent startService = new Intent(this, DataService.class);
			appContext.setDataServiceIntent(startService);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_list);
		initView();
		
		// Logs the visit under code "1031" only when the diagnosis log handler exists.
		if (null != BaseApplication.getDataService().diagnosisLogHandler ) {
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(
					DiagnosisLogger.getMessage(
								DiagnosisLogger.RECORDACTIVITYS,
								CreateActLogUtils.createActLog("1031",getResources().getString(R.string.vehicle_management))));
		}	
	}

	@Override
	public void onDestroy() {
		 super.onDestroy();
	}

	/**
	 * 输入监控
	 * 
	 * @param keyCode
	 *            按键码
	 * @return boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down closes the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Reloads from disk on every resume, including right after onCreate. refreshData replaces
		// the adapter, so with search text present the filter, add flag and hidden delete button
		// are applied again.
		if (vehicle_et_search.getText().toString().trim().length() == 0) {
			refreshData();
			va.notifyDataSetChanged();
		} else {
			refreshData();
			((View) titleDeleteBtn.getParent()).setVisibility(View.INVISIBLE);
			va.setbAddFlag(false);
			va.searchVehicle(vehicle_et_search.getText().toString().trim());
			va.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * With isFlag true and a non-empty selection, deletes each selected vehicle's folder and
	 * removes the items from the adapter. It then starts VehicleManagement again through
	 * YxApplication and finishes this instance. With isFlag false it only shows a toast.
	 */
	public void vehicleManagentDelete(boolean isFlag) {
		if (isFlag) {
			final HashSet selectSet = va.getSelectSet();
			if (null != selectSet && selectSet.size() > 0) {
				VehicleInfo vi;
				Iterator iterator = selectSet.iterator();
				while (iterator.hasNext()) {
					vi = (VehicleInfo) iterator.next();
					deleteVehicle(vi);
				}
				va.removeSelectedItems();
				Intent vehicleIntent = new Intent();
				YxApplication.getACInstance().startVehicleManagement(this,vehicleIntent);
				finish();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.select_one_item), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
