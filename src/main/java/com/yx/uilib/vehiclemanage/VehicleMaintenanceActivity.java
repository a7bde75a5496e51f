/*
 * Shows the maintenance records stored in VehicleMaintenance.xml under
 * DiagnosticStorage.rootDirPath as a checkable list. The user can add, overwrite, delete and pick
 * records, and the picked records go back to the caller. initData reloads listall and rebuilds the
 * adapter. The adapter's isSelected map, keyed by list position, drives the pick, delete and
 * select-all actions, and each maps positions back into listall. Adding runs through showBuilder,
 * which hands off to coverBulider when the typed name already exists; both give the new record an
 * id one above the current maximum and rewrite the whole shared file.
 */
package com.yx.uilib.vehiclemanage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xmlio.VehicleMaintenanceXml;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.xml.model.VehicleMaintenance;
import com.yx.uilib.R;
import com.yx.uilib.adapter.VehicleMaintenanceAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.EditTextDialog;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VehicleMaintenanceActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private Button ok,cancle,delete,selectall;
	private TextView titleTextView;
	private ListView lv;
	/**
	 * Writer used for every save; initData replaces it with a fresh instance on each reload.
	 */
	private VehicleMaintenanceXml vmp=new VehicleMaintenanceXml();
	private VehicleMaintenanceAdapter adapter;
	/**
	 * Records picked on confirm; cleared when the write fails, so a retry starts from an empty
	 * list.
	 */
	List<VehicleMaintenance> lists=new ArrayList<VehicleMaintenance>();
	/**
	 * Records loaded from the shared file; an index here equals the adapter position used as a key
	 * in isSelected.
	 */
	private List<VehicleMaintenance> listall;
	private static final String VehicleMaintenance = null;
	/**
	 * Directory prefix taken from the intent's "path" extra; the file name is appended directly,
	 * so the value must end with a separator.
	 */
	private String path;
	private EditTextDialog cusdialog;
	private QuestionDlg queDialog;
	private QuestionDlg delDialog;
	private VehicleMaintenanceXml vehicleMaintenanceParse;
	/**
	 * Whether select-all is on; it decides what the select-all button does next and what it shows.
	 */
	boolean isSelceted=false;
	/**
	 * Reused by delete: onClick fills it with checked records to test for a selection, then the
	 * confirm handler refills it with the unchecked records to keep.
	 */
	List<VehicleMaintenance> noselected=new ArrayList<VehicleMaintenance>();
	
	/**
	 * 重名提示框
	 */
	private void coverBulider(final String text) {
		// Asks whether to overwrite the record named text. Yes drops the entries with that name,
		// appends a new record, rewrites the shared file and refreshes the list; No reopens the
		// name dialog.
		QuestionDlg.Builder exitBuilder = new QuestionDlg.Builder(this);
		exitBuilder.setTitle(this.getResources().getString(R.string.str_information));
		exitBuilder.setMessage(getResources().getString(R.string.cover_filename))
				.setYesButton(this.getResources().getString(R.string.alert_yes),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								//添加前删除原重复的内容
								for (int i = 0; i < listall.size(); i++) {
									if(text.equals(listall.get(i).getName()))
									listall.remove(i);
								}
								// The id is computed after removal, so the replaced record's id no
								// longer counts: with ids 1, 2, 3 and the name at id 3, max
								// becomes 2 and the new record gets id 3.
								int max=getMax(listall);
								VehicleMaintenance vm=new VehicleMaintenance((max+1)+"",text);
								listall.add(vm);
								
								// Write errors here are only printed; the list and adapter are
								// refreshed either way.
								try {
									vmp.writeMaintenances(listall,
											new FileOutputStream(
													DiagnosticStorage.rootDirPath
															+"VehicleMaintenance.xml"));
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								adapter.setLists(listall);
								adapter.notifyDataSetChanged();
								queDialog.dismiss();
							}
						});
		
		exitBuilder.setNoButton(this.getResources().getString(R.string.alert_no),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// No reopens the name-entry dialog so the user can type a different name.
						showBuilder(getResources().getString(R.string.maintenance_add_notice));
						queDialog.dismiss();
					}
				});
		// Kept in a field so both button handlers can dismiss it.
		queDialog = exitBuilder.create();
		queDialog.setOwnerActivity(this);
		queDialog.setCancelable(false);
		queDialog.show();
	}

	/**
	 * 记录名提示框
	 */
	private void showBuilder(String str) {
		// Name-entry dialog for a new record; str is shown as the input hint.
		EditTextDialog.Builder vehicleBuilder = new EditTextDialog.Builder(this);
		vehicleBuilder.setTitle(getResources().getString(R.string.recode_filename));

		vehicleBuilder.setMessage("");
		vehicleBuilder.setHint(str);

		vehicleBuilder.setYesButton(getResources().getString(
				R.string.str_information_ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						cusdialog.dismiss();
						// Only the exact empty string is rejected; whitespace-only names are
						// accepted as typed.
						final String text = vehicleBuilder.getContent();
						if("".equals(text)){
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.maintenance_null), 
		    						Toast.LENGTH_SHORT).show();
		    			}
						else{
							// Duplicate test uses exact, case-sensitive String matching against
							// every loaded name.
							List<String> reName=new ArrayList<String>();
							for (int i = 0; i < listall.size(); i++) {
								reName.add(listall.get(i).getName());
							}
							if(reName.contains(text)){//记录名存在提示覆盖已有项目
								coverBulider(text);
							}
							else{
								// New id is the largest existing id plus one; an empty list gives
								// id 1.
								int max=getMax(listall);
								VehicleMaintenance vm=new VehicleMaintenance((max+1)+"",text);
								listall.add(vm);
								
								try {
									vmp.writeMaintenances(listall,
											new FileOutputStream(
													DiagnosticStorage.rootDirPath
															+"VehicleMaintenance.xml"));
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									// On a failed write the new record is taken back out of
									// listall, so the refreshed list does not show it, and a toast
									// reports the failure.
									listall.remove(vm);
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									e.printStackTrace();
									listall.remove(vm);
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
								}
								adapter.setLists(listall);
								adapter.notifyDataSetChanged();
								
							}
						}
					}
				});

		vehicleBuilder.setNoButton(getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						cusdialog.dismiss();
					}
				});

		// Stored in a field because the button handlers dismiss it through cusdialog.
		cusdialog = vehicleBuilder.create();
		cusdialog.setCancelable(false);
		cusdialog.show();
	}
	
	
	/**
	 * 初始化标题
	 */
	@Override
	public void initTitleBarLeftButton() {
		// The back arrow closes the screen without setting a result.
		back = (ImageView) findViewById(R.id.titlebar_back);

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 初始化Title
	 */
	private void initTitleView() {
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(getResources().getString(R.string.maintenance_info));
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_title);
		// The generic title layout is hidden on this screen.
		linearLayout.setVisibility(View.GONE);
		tipScreenRecorder();
	}
	
	/**
	 * 初始化用户控件
	 */
	private void initView() {
		lv=(ListView) findViewById(R.id.lv);
		ok=(Button) findViewById(R.id.ok);
		// This button (id cancer) opens the add-record dialog in onClick; it does not cancel.
		cancle=(Button) findViewById(R.id.cancer);
		delete=(Button) findViewById(R.id.delete);
		selectall=(Button) findViewById(R.id.selectall);
		
		//设置按钮点击事件监听
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
		delete.setOnClickListener(this);
		selectall.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclemaintenance);
		// The starting intent must carry extras with a "path" string, or getExtras() returns null
		// here.
		path=getIntent().getExtras().getString("path");
		initTitleBarLeftButton();
		// initView must run before initData, because initData sets the adapter on lv.
		initView();
		initTitleView();
		initData();	
		
		// Logs the visit under code "1036" only when the diagnosis log handler exists.
		if (null != BaseApplication.getDataService().diagnosisLogHandler) {
        	BaseApplication.getDataService().diagnosisLogHandler.sendMessage(
        			DiagnosisLogger.getMessage(
        					DiagnosisLogger.RECORDACTIVITYS,
        					CreateActLogUtils.createActLog("1036", getResources().getString(R.string.maintenance_info))));	
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ok) {
			// Collects the listall entry for each checked position: isSelected {0:true, 1:false,
			// 2:true} picks listall[0] and listall[2].
			for (Map.Entry<Integer, Boolean> entry : adapter.isSelected.entrySet()) {
					if (entry.getValue())
						lists.add(listall.get(entry.getKey()));
			}
			// Picked records are written to path's own VehicleMaintenance.xml and returned under
			// "selected" with result code 20. If nothing is checked, no result is set and the
			// screen just closes. If the write throws, the user is told and the screen stays open.
			if(lists!=null&&lists.size()>0){
				try {
					vmp.writeMaintenances(lists,
							new FileOutputStream(path
									+"VehicleMaintenance.xml"));
					Intent intent = new Intent();
					intent.putExtra("selected", (Serializable) lists);
					setResult(20, intent);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					lists.clear();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					lists.clear();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			finish();
		} else if (id == R.id.cancer) {
			showBuilder(getResources().getString(R.string.maintenance_add_notice));
		} else if (id == R.id.delete) {
			// This pass only checks whether anything is ticked; the confirm dialog recomputes the
			// list of records to keep.
			noselected.clear();
			for (Map.Entry<Integer, Boolean> entry : adapter.isSelected.entrySet()) {
				if (entry.getValue())
					noselected.add(listall.get(entry.getKey()));
		    }
			if(!noselected.isEmpty()){
				delBuilder(getResources().getString(R.string.is_del_maintain));
			}
			else{
				Toast.makeText(appContext, R.string.select_delete_items, Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.selectall) {
			// Turning select-all off reloads from disk through initData, which rebuilds the
			// adapter with nothing checked, instead of unticking entries one by one.
			if(isSelceted){//全选之后点击取消全选，恢复原来的全选状态 
				initData();
				selectall.setText(getResources().getString(R.string.datastream_select_all));
				isSelceted=false;
			}else{
				// Turning select-all on sets every false entry to true in place and redraws.
				for (Map.Entry<Integer, Boolean> entry : adapter.isSelected.entrySet()) {
					if (!entry.getValue()) {
						adapter.isSelected.put(entry.getKey(), true);
					}
				}
				adapter.notifyDataSetChanged();
				selectall.setText(getResources().getString(R.string.cancle_datastream_select_all));
				isSelceted=true;
			}
		}
		// Runs after every button handled above, including the add and delete paths.
		AppUtils.hideKeyboard(v);
	}
	
	private void delBuilder(String str) {
		// Confirms a delete. Yes rewrites the shared file with only the unchecked records, then
		// reloads.
		QuestionDlg.Builder exitBuilder = new QuestionDlg.Builder(this);
		exitBuilder.setTitle(R.string.str_information);
		exitBuilder.setMessage(str).setYesButton(
				this.getResources().getString(R.string.alert_yes),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//只保留未选中的项目
						noselected.clear();
						// Example: with three records and only position 1 checked, the file is
						// rewritten with records 0 and 2.
						for (Map.Entry<Integer, Boolean> entry : adapter.isSelected.entrySet()) {
							if (!entry.getValue())
								noselected.add(listall.get(entry.getKey()));
					    }
						try {
							vmp.writeMaintenances(noselected,
									new FileOutputStream(
											DiagnosticStorage.rootDirPath
													+"VehicleMaintenance.xml"));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reloads from disk even when the write failed, so the list shows what the
						// file now holds.
						initData();
						delDialog.dismiss();
					}
				});

		exitBuilder.setNoButton(this.getResources().getString(R.string.alert_no),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						delDialog.dismiss();
					}
				});
		delDialog = exitBuilder.create();
		delDialog.setOwnerActivity(this);
		delDialog.setCancelable(false);
		delDialog.show();
	}
	
	/**
	 * 初始listView数据
	 */
	private void initData() {
		// The local path shadows the field, so records always come from the shared root directory,
		// never from the intent's directory.
		String path=DiagnosticStorage.rootDirPath;
		vmp = new VehicleMaintenanceXml();
		listall=vmp.readMaintenances(path, "VehicleMaintenance.xml",  "MaintenanceInfo");
		// A new adapter on each load discards all checkbox state; init() runs before it is
		// attached.
		adapter = new VehicleMaintenanceAdapter(this, listall);
		adapter.init();
		lv.setAdapter(adapter);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles the row's checkbox through the ViewHolder stored as the view tag and mirrors the
		// new state into isSelected by position.
		VehicleMaintenanceAdapter.ViewHolder holder = (VehicleMaintenanceAdapter.ViewHolder) view.getTag();  
        holder.cBox.toggle();  
        adapter.isSelected.put(position, holder.cBox.isChecked());  
	}
	
	//求列表中最大值
	public int getMax(List<VehicleMaintenance> myList) {
		// Returns the largest id parsed as an int, or 0 for a null or empty list; ids "2", "7",
		// "5" give 7. Every id must be numeric, or Integer.parseInt throws NumberFormatException.
		int max = 0;
		if (myList != null) {
			if (myList.size() > 0) {
				for (VehicleMaintenance vm : myList) {
					if (Integer.parseInt(vm.getId()) > max) {
						max = Integer.parseInt(vm.getId());
					}
				}
			}
		}
		return max;
	}
}
