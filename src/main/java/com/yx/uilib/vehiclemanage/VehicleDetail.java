/*
 * Shows one vehicle, passed in as a serialized VehicleInfo extra, with two tabs that swap a
 * basic-info fragment and a maintenance-record fragment into the same container. One title-bar
 * image button changes its job with the tab, as tracked by ivIsEdit. On the info tab it opens the
 * edit screen for a result, and a returned change reloads the vehicle from its XML file. On the
 * maintenance tab it starts a multi-select delete mode, whose confirm and cancel text buttons act
 * on the maintenance fragment's adapter. A confirmed delete removes each selected record's folder
 * from storage before updating the list.
 */
package com.yx.uilib.vehiclemanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xmlio.XmlStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.VehicleInfo;
import com.yx.corelib.xml.model.MaintainInfo;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class VehicleDetail extends BaseActivity implements View.OnClickListener {

    private TextView vehicle_basicinfo;
    private TextView vehicle_maintenance;

    private VehicleBasicInfoFragment vehicleBasicInfoFragment;
    private VehicleMaintainFragment vehicleMaintainFrag;
    
    private FragmentManager fm;
    private FragmentTransaction ft;

    private VehicleInfo vehicle;

    private ImageView iv;
    private ImageView titleDeleteBtn;
    private TextView titleDeleteTextView;
    private TextView titleDeleteCancelTextView;
    private TextView titleTextView;
    /**
     * True while the basic-info tab is shown, so the title image button opens the editor; false on
     * the maintenance tab, where it starts delete mode instead.
     */
    private boolean ivIsEdit = true;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_detail);
        // The vehicle must be present: initTitleView calls getLicense_no() on it, so a missing
        // extra throws NullPointerException.
        vehicle = (VehicleInfo) getIntent().getSerializableExtra("VehicleInfo");
        
        initView();
        
        if(BaseApplication.getDataService().diagnosisLogHandler!=null){
       	BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,CreateActLogUtils.createActLog("1032", getResources().getString(R.string.maintenance_record))));}
    }

    @SuppressLint("CutPasteId")
    private void initView() {
        fm = getFragmentManager();
        // This field transaction is committed once, at startup; later tab switches begin a fresh
        // transaction because a committed one cannot be reused.
        ft = fm.beginTransaction();
        
        vehicle_basicinfo = (TextView) findViewById(R.id.vehicle_basicinfo);
        vehicle_maintenance = (TextView) findViewById(R.id.vehicle_maintenance);
        vehicle_basicinfo.setOnClickListener(this);
        vehicle_maintenance.setOnClickListener(this);
        vehicle_basicinfo.setSelected(true);
        vehicle_maintenance.setSelected(false);
        
        vehicleBasicInfoFragment = new VehicleBasicInfoFragment(VehicleDetail.this, vehicle);
        ft.replace(R.id.fragmenlayout, vehicleBasicInfoFragment, "vehicleBasicInfoFragment").commit();
        initTitleView();
    }
    
    private void initTitleView(){
        initTitleBarLeftButton();
        this.titleTextView = (TextView) this.findViewById(R.id.title_text);
        this.titleDeleteTextView = (TextView) this.findViewById(R.id.titlebar_tv_delete);
        this.titleDeleteCancelTextView = (TextView) this.findViewById(R.id.titlebar_tv_cancel);
        // Two-line title: the label, then the licence number in parentheses, e.g. "...\n(ABC123)".
        this.titleTextView.setText(getResources().getString(R.string.maintenance_record) + "\n(" +vehicle.getLicense_no() + ")");
        ((LinearLayout)findViewById(R.id.layout_title)).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.titlebar_delete)).setVisibility(View.VISIBLE);
        this.titleDeleteBtn = (ImageView) this.findViewById(R.id.titlebar_btn_delete);
        titleDeleteBtn.setOnClickListener(this);
        this.titleDeleteTextView.setOnClickListener(this);
        this.titleDeleteCancelTextView.setOnClickListener(this);
        // Same view id as titleDeleteBtn, so iv and titleDeleteBtn are one ImageView; the icon set
        // here is what shows the edit action first.
        iv = (ImageView) findViewById(R.id.titlebar_btn_delete);
        iv.setImageResource(R.drawable.titlebar_btn_edit_normal);
        iv.setOnClickListener(this);
		tipScreenRecorder();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The edit screen reports a saved change; reload the vehicle from its XML file
    	if(resultCode==Activity.RESULT_FIRST_USER+1){
    		
    	String VIPath = DiagnosticStorage.rootDirPath+"VehicleManagement/";
    	XmlStorage xmlStorage = new XmlStorage();
		vehicle=(VehicleInfo) xmlStorage.loadFromXml(VIPath+vehicle.getLicense_no(), vehicle.getLicense_no()+".xml", "VehicleInfo");
        vehicle_basicinfo.setSelected(true);
        vehicle_maintenance.setSelected(false);
        
        vehicleBasicInfoFragment = new VehicleBasicInfoFragment(VehicleDetail.this, vehicle);
        fm.beginTransaction().replace(R.id.fragmenlayout, vehicleBasicInfoFragment, "vehicleBasicInfoFragment").commit();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
        	// finish() is called, but the key still goes to super, so default back handling runs
        	// too.
        	finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Only the two tab branches commit this transaction; the title-bar branches leave it
        // unused.
        FragmentTransaction ft = fm.beginTransaction();
            int id = view.getId();
            if (id == R.id.vehicle_basicinfo) {
                ivIsEdit = true;
                // Returning to the info tab also leaves delete mode, restoring the image button
                // and hiding the delete and cancel texts.
                titleDeleteBtn.setVisibility(View.VISIBLE);
                titleDeleteTextView.setVisibility(View.GONE);
                titleDeleteCancelTextView.setVisibility(View.GONE);
                iv.setImageResource(R.drawable.titlebar_btn_edit_normal);
                vehicle_basicinfo.setSelected(true);
                vehicle_maintenance.setSelected(false);
                vehicleBasicInfoFragment = new VehicleBasicInfoFragment(VehicleDetail.this, vehicle);
                ft.replace(R.id.fragmenlayout, vehicleBasicInfoFragment, "vehicleBasicInfoFragment").commit();
            } else if (id == R.id.vehicle_maintenance) {
    			ivIsEdit = false;
    			iv.setImageResource(R.drawable.titlebar_btn_delete_normal);
                vehicle_basicinfo.setSelected(false);
                vehicle_maintenance.setSelected(true);
                // vehicleMaintainFrag is set only here, and ivIsEdit becomes false only in this
                // branch, so the delete-mode branch below always has a fragment to use.
                vehicleMaintainFrag = new VehicleMaintainFragment(VehicleDetail.this, vehicle,false);
                ft.replace(R.id.fragmenlayout, vehicleMaintainFrag, "vehicleMaintainFrag").commit();
            } else if (id == R.id.titlebar_btn_delete) {
            	if(ivIsEdit){
    			Intent intent = new Intent();
    			intent.putExtra("VehicleInfo", vehicle);
    			// Request code 0; the outcome arrives in onActivityResult, which checks only the
    			// result code.
    			YxApplication.getACInstance().startVehicleEditForResult(VehicleDetail.this, intent, 0);
            	}else{
            		List<MaintainInfo> currMaintainList = vehicleMaintainFrag.currMaintainList;
            		// With no records there is nothing to select, so delete mode is not entered
            		// and the title bar stays unchanged.
            		if(currMaintainList == null || currMaintainList.size() <= 0){
            			Toast.makeText(VehicleDetail.this, getResources().getString(R.string.no_del_data), Toast.LENGTH_SHORT).show();
    					return;
            		}
            		titleDeleteBtn.setVisibility(View.GONE);
            		titleDeleteTextView.setVisibility(View.VISIBLE);
            		titleDeleteCancelTextView.setVisibility(View.VISIBLE);
		             vehicle_basicinfo.setSelected(false);
		             vehicle_maintenance.setSelected(true);
		             // The flag must be set before refreshData so the rebuilt list shows selection
		             // controls; notifyDataSetChanged then redraws it.
		             vehicleMaintainFrag.setIsDeleteFlag(true);
		             vehicleMaintainFrag.refreshData();
		             vehicleMaintainFrag.adapter.notifyDataSetChanged();
            	}
            } else if (id == R.id.titlebar_tv_delete) {
            	// The adapter keeps selected rows as plain Objects; MaintainDelete later casts
            	// each to MaintainInfo.
            	HashSet<Object> deleteList =	vehicleMaintainFrag.adapter.getSelectSet();
            	if(deleteList == null || deleteList.size() <= 0){
            		Toast.makeText(VehicleDetail.this, getResources().getString(R.string.select_one_item), Toast.LENGTH_SHORT).show();
            		return;
            	}
				QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
				builder.setTitle(getResources().getString(R.string.str_information));
				builder.setMessage(getResources().getString(R.string.sure_delete))
						.setYesButton(getResources().getString(R.string.alert_yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// The dialog is dismissed first, then deletion runs on the
										// UI thread.
										MaintainDelete(true);
									}
								}).setNoButton(getResources().getString(R.string.alert_no),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				Dialog dialog = builder.create();
				dialog.setOwnerActivity(VehicleDetail.this);
				// Not cancelable, so back or an outside tap cannot close it; the user must choose
				// yes or no.
				dialog.setCancelable(false);
				dialog.show();
			} else if (id == R.id.titlebar_tv_cancel) {
				titleDeleteBtn.setVisibility(View.VISIBLE);
				titleDeleteTextView.setVisibility(View.GONE);
				titleDeleteCancelTextView.setVisibility(View.GONE);
				vehicleMaintainFrag.setIsDeleteFlag(false);
				vehicleMaintainFrag.refreshData();
				vehicleMaintainFrag.adapter.setDeleteTag(false);
				vehicleMaintainFrag.adapter.setbAddFlag(true);
				// Clearing the selection means the next delete mode starts with nothing ticked.
				vehicleMaintainFrag.adapter.getSelectSet().clear();
				vehicleMaintainFrag.adapter.notifyDataSetChanged();
            }
    }
    
	/**
	 * With bFlag true, reads the adapter's selection, deletes each record's folder, then drops
	 * those rows and restores the normal title bar; with false it only shows the select-one toast.
	 * The only call here passes true, after confirmation.
	 */
	public void MaintainDelete(boolean bFlag) {
		if(bFlag){
			HashSet<Object> deleteList =vehicleMaintainFrag.adapter.getSelectSet();
			
			// The selection may have been emptied since the dialog opened, so this returns without
			// touching files or the list.
			if(deleteList==null ||deleteList.size()<=0)
				return;
			for(Object obj: deleteList){
				deleteMaintain((MaintainInfo)obj);
			}
			// Storage is cleared before the rows leave the adapter, while the selected
			// MaintainInfo objects are still available.
			vehicleMaintainFrag.adapter.removeSelectedItems();
			vehicleMaintainFrag.adapter.setDeleteTag(false);
			vehicleMaintainFrag.adapter.setbAddFlag(true);
			vehicleMaintainFrag.adapter.notifyDataSetChanged();
			titleDeleteBtn.setVisibility(View.VISIBLE);
			titleDeleteTextView.setVisibility(View.GONE);
			titleDeleteCancelTextView.setVisibility(View.GONE);
			// The screen stays on the maintenance tab with ivIsEdit still false, so the button
			// keeps its delete icon.
			iv.setImageResource(R.drawable.titlebar_btn_delete_normal);
		}
		else{
			Toast.makeText(VehicleDetail.this, getResources().getString(R.string.select_one_item), Toast.LENGTH_SHORT).show();
		}
				
	}

    //删除文件夹方法
    private static boolean deleteDir(File dir) {
        // Deletes depth-first: children go before their parent, and the first failure returns
        // false, leaving later entries in place. A null listing is treated as an empty directory.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; children != null && i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // For a plain file this is the only step; for a directory it succeeds only if every child
        // was removed.
        return dir.delete();
    }

    private void deleteMaintain(MaintainInfo maintainInfo) {

        // Each record's data sits in a folder named by its date, e.g. rootDirPath +
        // "VehicleManagement/ABC123/VehicleMoreData/<date>/".
        String filepath = DiagnosticStorage.rootDirPath + "VehicleManagement/"+ vehicle.getLicense_no()+File.separator+"VehicleMoreData"+File.separator+maintainInfo.getDate()+"/";
        System.out.println("delete folder"+filepath);
        File file = new File(filepath);
        // The boolean from deleteDir is ignored, so MaintainDelete removes the row from the list
        // whether or not the folder went.
        deleteDir(file);
    }
}
