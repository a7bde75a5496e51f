/*
 * Shows the vehicle maintenance records read from VehicleMaintenance.xml in the directory given by
 * the "path" extra, and lets the user tick records to delete. Tick state lives in the static map
 * VehicleMaintenanceAdapter.isSelected, keyed by list position: row taps write into it and the
 * delete button reads it. When the user confirms, the unticked records are written back over the
 * same file, so a record is deleted by leaving it out of the rewrite. The screen then finishes
 * with result 20 or RESULT_CANCELED.
 */
package com.yx.uilib.vehiclemanage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.xmlio.VehicleMaintenanceXml;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.xml.model.VehicleMaintenance;
import com.yx.uilib.R;
import com.yx.uilib.adapter.VehicleMaintenanceAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 删除维护记录
 ***/

public class DelMaintainRecord extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView lv_del_maintain_record;
	private Button bt_del;
	private QuestionDlg dialog ;

	VehicleMaintenanceXml vehicleMaintenanceParse = new VehicleMaintenanceXml();
	private String path;
	private VehicleMaintenanceAdapter adapter;
	private List<VehicleMaintenance> listall;
	private boolean isSelected = false;
	/**
	 * Records to keep. The list is filled only in the confirm handler, from the positions that map
	 * to false.
	 */
	List<VehicleMaintenance> noselected = new ArrayList<VehicleMaintenance>();

	private void initTitleView(){
		TextView mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText(this.getResources().getString(R.string.maintenance_info));
		((LinearLayout) findViewById(R.id.layout_title)).setVisibility(View.GONE);
	}

	/**
	 * listall keeps the file's record order, and the keys of isSelected index into that order.
	 */
	private void initdata() {
		listall = vehicleMaintenanceParse.readMaintenances(path, "VehicleMaintenance.xml", "MaintenanceInfo");
		adapter = new VehicleMaintenanceAdapter(this, listall);
		adapter.init();
		lv_del_maintain_record.setAdapter(adapter);
	}

	private void showBuilder(String content) {
		com.yx.uilib.customview.QuestionDlg.Builder builder = new com.yx.uilib.customview.QuestionDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.str_information));
		builder.setMessage(content);
		builder.setYesButton(getResources().getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A position that maps to false is kept and one that maps to true is dropped. For
				// example, three records with {0:false, 1:true, 2:false} are rewritten as records
				// 0 and 2. A position with no entry in the map is also left out of the rewrite.
				for (Map.Entry<Integer, Boolean> entry : VehicleMaintenanceAdapter.isSelected.entrySet()) {
					int i = entry.getKey();
					boolean b = entry.getValue();
					if (!b) {
						noselected.add(listall.get(i));
					}
				}
				int result = 20;
				if (noselected.size() >= 0) {
					try {
						// The file name is appended directly to path, so path must already end
						// with a separator. On a write error the screen closes with
						// RESULT_CANCELED instead of result 20.
						VehicleMaintenanceXml.writeMaintenances(noselected,
								new FileOutputStream(path + "VehicleMaintenance.xml"));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						result = RESULT_CANCELED;
					} catch (Exception e) {
						e.printStackTrace();
						result = RESULT_CANCELED;
					}
				}

				// The screen finishes even after a failed write; only the result code tells the
				// caller which case happened.
				Intent intent = new Intent();
				setResult(result, intent);
				finish();
			}
		});
		builder.setNoButton(getResources().getString(R.string.alert_no),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialog = builder.create();
		dialog.setOwnerActivity(this);
		// The dialog can't be cancelled, so it ends only through Yes, which finishes the screen,
		// or No, which just closes it and keeps the ticks.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Relies on the launching intent carrying a "path" extra.
		path = extras.getString("path");
		setContentView(R.layout.del_maintain_record);
		lv_del_maintain_record = (ListView) findViewById(R.id.lv_del_maintain_record);
		lv_del_maintain_record.setOnItemClickListener(this);
		bt_del = (Button) findViewById(R.id.bt_del);
		bt_del.setOnClickListener(this);
		initTitleBarLeftButton();
		initTitleView();
		// The list view must already be bound here, because initdata() sets the adapter on it.
		initdata();
		BaseApplication.getDataService();
		// The activity log entry is sent only when the diagnosis log handler exists. It is built
		// from code "1042" and the maintenance_info title.
		if (DataService.diagnosisLogHandler != null) {
			BaseApplication.getDataService();
			DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
					CreateActLogUtils.createActLog("1042",
							getResources().getString(R.string.maintenance_info))));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_del) {
			isSelected = false;
			// The loop stops at the first ticked position. If nothing is ticked, a toast asks for
			// a selection instead of opening the dialog.
			for (Map.Entry<Integer, Boolean> entry : VehicleMaintenanceAdapter.isSelected.entrySet()) {
				entry.getKey();
				boolean b = entry.getValue();
				if (b) {
					isSelected = true;
					break;
				}
			}
			if (isSelected == true) {
				showBuilder(getResources().getString(R.string.is_del_maintain));
			} else {
				Toast.makeText(appContext, R.string.select_delete_items, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row view's tag holds the adapter's ViewHolder. Toggling its CheckBox and storing the
		// new state under the row position keeps the map in step with what the row shows.
		VehicleMaintenanceAdapter.ViewHolder vHollder = (VehicleMaintenanceAdapter.ViewHolder) view.getTag();
		vHollder.cBox.toggle();// 改变CheckBox的状态
		VehicleMaintenanceAdapter.isSelected.put(position, vHollder.cBox.isChecked());
	}
}
