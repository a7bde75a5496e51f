/*
 * Lists a vehicle's maintenance records in a grid. Each subfolder of
 * VehicleManagement/<license>/VehicleMoreData under the storage root holds an XML file named after
 * that folder, which loads as a MaintainInfo; records that load as null are skipped. onCreate
 * takes the vehicle from the fragment arguments, onCreateView inflates the layout and builds the
 * adapter, and onResume and refreshData rebuild the adapter from disk. isDeleteFlag puts the
 * adapter in delete mode or in add mode.
 */
package com.yx.uilib.vehiclemanage;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xmlio.XmlStorage;
import com.yx.corelib.model.VehicleInfo;
import com.yx.corelib.xml.model.MaintainInfo;
import com.yx.uilib.R;
import com.yx.uilib.adapter.MaintainAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Dependencies come through this constructor, which also keeps the vehicle in the fragment
 * arguments, so the system can rebuild the fragment through the no-arg constructor. The
 * ValidFragment lint check would otherwise flag the constructor.
 */
@SuppressLint("ValidFragment")
public class VehicleMaintainFragment extends Fragment implements View.OnClickListener{

	
	private Context context;
	private View view;
	
	/**
	 * Not stored in the arguments, so a fragment rebuilt by the system through the no-arg
	 * constructor starts in add mode.
	 */
	private boolean isDeleteFlag = false;
	private VehicleInfo vehicle;
	private Context mContext;
	
	public VehicleMaintainFragment(){
	}

	public VehicleMaintainFragment(Context mContext,VehicleInfo vehicle,boolean isDeleteFlag){
		this.mContext = mContext;
		this.vehicle = vehicle;
		this.isDeleteFlag = isDeleteFlag;
		Bundle args = new Bundle();
		args.putSerializable("VehicleInfo", vehicle);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the vehicle from the arguments rather than the field means it is also restored
		// when the system rebuilds the fragment.
		vehicle = (VehicleInfo) getArguments().getSerializable("VehicleInfo");
	}
	
	private GridView gridView;
	public MaintainAdapter adapter;
	
	public List<MaintainInfo> currMaintainList;
	
	/**
	 * Rebuilds the list from disk on each call, creating the folder when it is absent, and
	 * attaches a new adapter to the grid; gridView must already be set by initView.
	 */
	private void initAdapter(){
		String moreDataPath = DiagnosticStorage.rootDirPath + "VehicleManagement/" + vehicle.getLicense_no()+ File.separator + "VehicleMoreData";
		currMaintainList = new ArrayList<MaintainInfo>();
		File moreDataFile = new File(moreDataPath);
		if (!moreDataFile.exists()) {
			moreDataFile.mkdirs();
		}
		List<String> maintainXmlLists = new ArrayList<String>();
		File[] moreDataFiles = moreDataFile.listFiles();
		for (File file : moreDataFiles != null ? moreDataFiles : new File[0]) {
			if (file.isDirectory()) {
				maintainXmlLists.add(file.getName());
			}
		}
		for (int i = 0; i < maintainXmlLists.size(); i++) {
			moreDataPath = DiagnosticStorage.rootDirPath + "VehicleManagement/" + vehicle.getLicense_no()+ File.separator + "VehicleMoreData" + File.separator;
			XmlStorage mStorage = new XmlStorage();
			// For a folder named x, this reads x.xml inside .../VehicleMoreData/x/.
			MaintainInfo mWarningInfo = (MaintainInfo) mStorage
					.loadFromXml(moreDataPath + maintainXmlLists.get(i), maintainXmlLists.get(i) + ".xml", "MaintainInfo");
			if (mWarningInfo != null) {
				currMaintainList.add(mWarningInfo);
			}
		}
		adapter = new MaintainAdapter(context, moreDataPath, false,vehicle,currMaintainList);
		// Delete mode and add mode exclude each other.
		if (isDeleteFlag) {
			adapter.setDeleteTag(true);
			adapter.setbAddFlag(false);
		} else {
			adapter.setDeleteTag(false);
			adapter.setbAddFlag(true);
		}
		gridView.setAdapter(adapter);
		
	}
	
	private void initView(View view){
		getResources();
		// The adapter gets the attached activity as its context.
		context = getActivity();
		
		gridView = (GridView)view.findViewById(R.id.maintain_list);
		initAdapter();
		
	}
	
	
	public boolean isDeleteFlag() {
		return isDeleteFlag;
	}

	public void setIsDeleteFlag(boolean isDeleteFlag) {
		this.isDeleteFlag = isDeleteFlag;
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout parameters on the layout's root are ignored.
		view = inflater.inflate(R.layout.layout_vehicle_maintain, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		// Reloads on every resume so records changed on disk while paused appear. On first display
		// this repeats the load already done in onCreateView.
		initAdapter();
		super.onResume();
	}

	public void refreshData(){
		initAdapter();
	}

}
