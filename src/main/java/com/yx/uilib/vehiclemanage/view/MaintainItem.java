/*
 * Draws one tile of a vehicle's maintenance-record grid: the record's date is the label, the
 * vehicle's image is the thumbnail, and a selection mark (icon2) appears only in delete mode. With
 * bAddFlag set, position 0 is an add-record tile. In delete mode, taps on the tile or the mark
 * toggle the selected field and report it to the adapter's selectItem. Otherwise a tap starts the
 * maintenance record screen through YxApplication and passes the vehicle, plus the record when the
 * tile is a record tile in add mode. Only the full constructor sets context, parent and vehicle,
 * which init and refreshItem read.
 */
package com.yx.uilib.vehiclemanage.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.BitmapUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.model.VehicleInfo;
import com.yx.corelib.xml.model.MaintainInfo;
import com.yx.uilib.R;
import com.yx.uilib.adapter.MaintainAdapter;
import com.yx.uilib.app.YxApplication;

import java.io.File;

public class MaintainItem extends LinearLayout implements View.OnClickListener {
	
	private LinearLayout rootLayout = null;
	private Context context = null;
	/**
	 * Set only by the constructor; refreshItem never changes it, so every rebind keeps this
	 * vehicle's thumbnail.
	 */
	private VehicleInfo vehicle;
	private MaintainInfo maintainInfo; 
	private MaintainAdapter parent = null;
	private boolean selected = false;
	private int position;
	
	private boolean deleteTag = false;
	private boolean	bAddFlag = false;
	
	//控件
	private ImageView img ,icon2;
	private TextView text;
	
	public MaintainItem(Context context) {
		super(context);
	}
	
	private void init(){
		
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.vehicle_item,  null);
		text = (TextView) rootLayout.findViewById(R.id.text);
		img = (ImageView)rootLayout.findViewById(R.id.icon1);
		icon2 = (ImageView)rootLayout.findViewById(R.id.icon2);
		
		rootLayout.setOnClickListener(this);
		icon2.setOnClickListener(this);
	}
	
	/**
	 * The position argument picks the add tile here and is stored in the position field that
	 * onClick reads.
	 */
	public void refreshItem(MaintainInfo maintainInfo, int position, boolean deleteTag, boolean bAddFlag){
		this.maintainInfo = maintainInfo;
		this.position = position;
		this.deleteTag	=	deleteTag;
		this.bAddFlag = bAddFlag;
		
		if (deleteTag) {
			icon2.setVisibility(View.VISIBLE);
			// The selection comes from the adapter's selectSet, so a row bound to another record
			// shows that record's selection.
			selected = parent.getSelectSet().contains(maintainInfo);
			icon2.setBackgroundResource(selected ? R.drawable.icon32_select_active : R.drawable.icon32_select_normal);
		} else {
			icon2.setVisibility(View.GONE);
		}
		if(bAddFlag){
			if (position == 0) {
				text.setText(R.string.vehicle_addrecord);
				img.setImageResource(R.drawable.icon_add_200x150);
				// Hiding icon2 here overrides the delete-mode visibility set above, so the add
				// tile cannot be selected.
				icon2.setVisibility(View.GONE);
			} else {
				
				text.setText(maintainInfo.getDate());
				// Every record tile shows the same vehicle image, not a per-record one. With
				// license_no "ABC" and vehicle_image "v.jpg", the path is the management directory
				// + "ABC" + the separator + "img/v.jpg", and the image loads at 200 by 150 dp.
				Bitmap bitmap =  BitmapUtils.loadFileThumbnail(DiagnosticStorage.getVehicleManagementDir()+vehicle.getLicense_no()+File.separator+"img/"+vehicle.getVehicle_image(),
						AppUtils.dpToPx(getContext(),200f), AppUtils.dpToPx(getContext(),150f));
				img.setImageBitmap(bitmap);
			}
		} else{
			text.setText(maintainInfo.getDate());
			Bitmap bitmap =  BitmapUtils.loadFileThumbnail(DiagnosticStorage.getVehicleManagementDir()+vehicle.getLicense_no()+File.separator+"img/"+vehicle.getVehicle_image(),
					AppUtils.dpToPx(getContext(),200f), AppUtils.dpToPx(getContext(),150f));
			img.setImageBitmap(bitmap);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// icon2 shows only in delete mode and never on the add tile, so the position check is a
		// second guard against selecting the add tile.
		if(icon2 == v){
			
			if(bAddFlag){
				if(position != 0 ){
					// Selection lives in the adapter's selectSet, which each rebind draws into
					// selected. The adapter gets the new state after every toggle.
					if(selected){
						icon2.setBackgroundResource(R.drawable.icon32_select_normal);
						selected = false;
					}else{
						icon2.setBackgroundResource(R.drawable.icon32_select_active);
						selected = true;
					}
					parent.selectItem(maintainInfo, selected);
				}
			}else{
				if(selected){
					icon2.setBackgroundResource(R.drawable.icon32_select_normal);
					selected = false;
				}else{
					icon2.setBackgroundResource(R.drawable.icon32_select_active);
					selected = true;
				}
				parent.selectItem(maintainInfo, selected);
			}

		}else if(rootLayout == v){
			
			if(!deleteTag){	//非删除状态
				if(bAddFlag){
					// Only a record tile in add mode passes its MaintainInfo. The add tile, and
					// every tile when there is no add flag, passes just the vehicle.
					if(position != 0 ){
						Intent intent = new Intent();
						intent.putExtra("VehicleInfo", vehicle);
						intent.putExtra("MaintainInfo", maintainInfo);
						YxApplication.getACInstance().startMaintainRecord(context, intent);
						
					}else{
						Intent intent = new Intent();
						intent.putExtra("VehicleInfo", vehicle);
						YxApplication.getACInstance().startMaintainRecord(context, intent);
					}
				}else{
					Intent intent = new Intent();
					intent.putExtra("VehicleInfo", vehicle);
					YxApplication.getACInstance().startMaintainRecord(context, intent);
				}
			}else{
				// In delete mode, a tap on the tile toggles the selection the same way a tap on
				// icon2 does.
				if(bAddFlag){
					if(position != 0 ){
						if(selected){
							icon2.setBackgroundResource(R.drawable.icon32_select_normal);
							selected = false;
						}else{
							icon2.setBackgroundResource(R.drawable.icon32_select_active);
							selected = true;
						}
						parent.selectItem(maintainInfo, selected);
					}
				}else{
					if(selected){
						icon2.setBackgroundResource(R.drawable.icon32_select_normal);
						selected = false;
					}else{
						icon2.setBackgroundResource(R.drawable.icon32_select_active);
						selected = true;
					}
					parent.selectItem(maintainInfo, selected);
				}
			}
		}
		
	}
	
	public MaintainItem(Context context, MaintainAdapter parent, MaintainInfo maintainInfo, VehicleInfo vehicle, boolean deleteTag, int position, boolean bAddFlag){
		super(context);
		this.context = context;
		this.maintainInfo = maintainInfo;
		this.deleteTag = deleteTag;
		this.vehicle = vehicle;
		this.position = position;
		this.parent = parent;
		this.bAddFlag = bAddFlag;
		// parent must be set before refreshItem, because its delete branch reads the adapter's
		// selectSet. init must also come first, because refreshItem uses the views that init
		// finds.
		init();

		setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(rootLayout, params);

		refreshItem(maintainInfo, position, deleteTag,bAddFlag);
	}
	

}
