/*
 * Discovers nearby Bluetooth devices and pairs with them, keeping a list of devices that are
 * unique by address and whose names pass a substring filter, and reporting events to one
 * BluetoothCallback. Every constructor gets the default adapter, asks for it to be turned on, and
 * registers a broadcast receiver that release later unregisters. findBluetoothDevice clears the
 * list, seeds it with bonded devices, then starts discovery; found broadcasts feed addDevice, and
 * the finish broadcast hands the list to the callback. bindDevice starts a bond and sets a flag so
 * the next pairing request is answered with the stored PIN.
 */
package com.yx.uilib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.soltelor.ljy.frame.util.Logger;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.BluetoothConnector;
import com.yx.corelib.model.BlueDeviceModel;
import com.yx.uilib.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class SuperBluetoothManager {
	
	/**
	 * Static, so all instances share it and the most recently constructed manager replaces it;
	 * getContext returns whatever was stored last.
	 */
	private static Context context;									
	/**
	 * Context this instance registered its receiver with.
	 */
	private Context receiverContext;
	private BluetoothAdapter mBluetoothAdapter;					
	
	/**
	 * Name substrings; while null, filtering is off and every device passes, even one without a
	 * name.
	 */
	private  List<String>filterList;							
	
	/**
	 * PIN given to BluetoothConnector.setPin when a pairing request follows bindDevice;
	 * setBluetoothPairPassword replaces it.
	 */
	private  String bluetoothPairPassword ="5555";
	
	private BluetoothCallback callback;							
	
	/**
	 * Set by bindDevice when it starts a bond; the next pairing request is consumed and
	 * answered with the PIN.
	 */
	private boolean isCreateBond;
	
	/**
	 * Accepted devices, unique by address; created lazily by addDevice and cleared by
	 * findBluetoothDevice and release. onFinishSearch receives this same object, which is still
	 * null if nothing was ever added.
	 */
	private List<BlueDeviceModel> list;								
	
	/**
	 * Keeps the caller's list itself as the filter, so later addBluetoothNameFilter calls add to
	 * that list; a null list leaves filtering off.
	 */
	public SuperBluetoothManager(Context context,List<String>list)
	{
		this.context =context;
		
		getBluetoothAdapter();
		
		registerReceiver();
		
		if(list!=null)
		{
			filterList = list;
		}
	}
	
	
	/**
	 * Starts with at most one filter; a null filter leaves filtering off.
	 */
	public SuperBluetoothManager(Context context,String filter)
	{
		this.context =context;
		
		getBluetoothAdapter();
		
		registerReceiver();
		
		if(filter==null)
			return;
		
		if(filterList==null)
		{
			filterList = new ArrayList<String>();
		}
		
		filterList.add(filter);
	}
	
	
	
	/**
	 * Sets a single filter taken from a string resource, so only devices whose names contain it
	 * are listed, unless that lookup returns null.
	 */
	public  SuperBluetoothManager(Context context) 
	{
		this.context =context;
		
		getBluetoothAdapter();
		
		registerReceiver();
		
		//增加默认过滤器
		addBluetoothNameFilter(AppUtils.getStringById(R.string.bluetooth_filter));
		
	}
	
	/**
	 * 已配对蓝牙列表;
	 */
	private void GetBondedDevices() {

		// Bonded devices enter marked as paired before discovery starts, so a later found
		// broadcast for the same address is dropped as a duplicate.
		for (BluetoothDevice device : mBluetoothAdapter
				.getBondedDevices()) {

			addDevice(device, true, false);
		}
	}
	
	/**
	 * @Description 增加蓝牙过滤器
	 */
	public  void addBluetoothNameFilter(String filter)
	{
		if(filter==null)
			return;
		
		if(filterList==null)
		{
			filterList = new ArrayList<String>();
		}
		
		filterList.add(filter);
		
	}
	
	/**
	 * @Description 新增蓝牙设备并回调接口
	 */
	public void addDevice(BluetoothDevice device, boolean bPair,
			boolean bConnect) {
		if (device == null) {
			return;
		}

		if (list == null) {
			list = new ArrayList<BlueDeviceModel>();
		}

		boolean isFound = isFound(device);
		
		// The labelled block lets a device that fails the name filter leave without being added or
		// reported; a duplicate address also skips it, so onFound fires once per address until the
		// list is cleared.
		auth:
		if (!isFound) {

			boolean filter = filterBluetoothDeviceName(device);
			if (!filter)
				break auth;

			BlueDeviceModel bm = new BlueDeviceModel();
			bm.setBluetoothDevice(device);
			bm.setbPair(bPair);
			bm.setbConnect(bConnect);

			list.add(bm);

			if (callback != null) {
				callback.onFound(bm);
			}
		}
	}
	
	/**
	 * Discovered devices enter as neither paired nor connected.
	 */
	public void addDevice(BluetoothDevice device) {
		addDevice(device, false, false);
	}
	
	/**
	 * @Description 判断蓝牙名称
	 */
	private boolean filterBluetoothDeviceName(BluetoothDevice device)
	{
		if(filterList!=null)
		{
			// With any filter set, a device without a name is rejected. Example: filter "AB"
			// accepts name "XAB1" and rejects "XY".
			String mBluetoothDeviceName = device.getName();
		
			if(mBluetoothDeviceName==null)
				return false;
		
			for (String filter : filterList) {

				if (mBluetoothDeviceName.contains(filter)) {
					return true;
				}
			}

			return false;
		}
		else
		{
			return true;
		}
		
		
	}
	
	/**
	 * Runs from every constructor, so creating a manager may ask for the adapter to be turned on.
	 */
	private void getBluetoothAdapter()
	{
		if(mBluetoothAdapter==null)
		{
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		
		setEnable();
	}
	
	public static  Context getContext()
	{
		return context;
	}
	
	/**
	 * @Description 注册蓝牙事件
	 */
	private void registerReceiver()
	{
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(BluetoothDevice.ACTION_FOUND);
		mFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		mFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		// High priority lets this receiver see the ordered pairing-request broadcast early, so
		// abortBroadcast can keep it from lower-priority receivers.
		mFilter.setPriority(1000);
		// Remembered apart from the static context because release must unregister against this
		// context even after another instance has replaced the static one.
		receiverContext = context;
		receiverContext.registerReceiver(searchBluetoothDeviceReceiver, mFilter);
	}
	
	/**
	 * @Description 搜索蓝牙广播监听
	 */
	private BroadcastReceiver searchBluetoothDeviceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			BluetoothDevice device = intent
					.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			boolean bPair = false;
			// A fresh model is built for each broadcast rather than taken from the list, so bond
			// and pairing callbacks get a new object carrying only the device and these flags.
			BlueDeviceModel bm = new BlueDeviceModel();
			bm.setBluetoothDevice(device);
			bm.setbConnect(false);
			bm.setbPair(false);
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				Log.i("cdz", "ACTION_FOUND");

				Logger.error("name::::" + device.getName() + "--mac:::" + device.getAddress());
				addDevice(device);
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				Log.i("cdz", "ACTION_BOND_STATE_CHANGED");

				if (device == null) {
					return;
				}
				// Bonding and none both report unpaired; only none also sets bondFail, which
				// separates a bond that ended without pairing from one still in progress.
				int state = device.getBondState();
				switch (state) {
				case BluetoothDevice.BOND_BONDING:
					
					bPair = false;
					Log.i("cdz", "正在绑定");
					break;
				case BluetoothDevice.BOND_BONDED:
				
					bPair = true;
					Log.i("cdz", "绑定成功");
					break;
				case BluetoothDevice.BOND_NONE:
					
					bPair = false;
					Log.i("cdz", "未绑定");
					bm.setBondFail(true);
					break;
				default:
					break;
				}
				bm.setbConnect(false);
				bm.setbPair(bPair);

				if (callback != null) {
					
					// Bond changes for devices outside the name filter are not reported.
					if(filterBluetoothDeviceName(device))
						callback.onBondStateChanged(bm);
				}
			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
				Log.i("cdz", "ACTION_PAIRING_REQUEST");

				try {

					if (callback != null) {
						
						if(filterBluetoothDeviceName(device))
							callback.onStartBind(bm);
					}

					// Only a request that follows bindDevice is consumed; the flag is cleared
					// first so any later request passes on to other receivers, then the PIN is
					// supplied.
					if (isCreateBond) {
						isCreateBond = false;
						abortBroadcast();

						BluetoothConnector.setPin(
								device.getClass(), device, bluetoothPairPassword);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

				Log.i("cdz", "ACTION_DISCOVERY_STARTED");

				if (callback != null) {
					callback.onStartSearch();
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				Log.i("cdz", "ACTION_DISCOVERY_FINISHED");
				if (callback != null) {
					callback.onFinishSearch(list);
				}
			}

		}
	};
	
	

	/**
	 * 判断设备是否已在列表中;
	 */
	public boolean isFound(BluetoothDevice device) {

		// A null device reports true, as if already listed.
		if (device == null) {
			return true;
		}

		if (list == null) {

			return false;
		}

		for (BlueDeviceModel bm : list) {
			try {
				// Matches by hardware address; an entry whose comparison throws is skipped and the
				// search continues.
				if (device.getAddress().equals(bm.getBluetoothDevice().getAddress())) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
	
	/**
	 * @Description 搜索蓝牙设备
	 */
	public void findBluetoothDevice()
	{
		// Cancelling ends any running discovery so startDiscovery begins a fresh one; loading
		// bonded devices before it means the found broadcasts that follow skip bonded addresses.
		if (list != null) {
			list.clear();
		}

		// 取消搜索周边蓝牙
		mBluetoothAdapter.cancelDiscovery();
		
		GetBondedDevices();
		
		mBluetoothAdapter.startDiscovery();
	}
	
	public boolean isBluetoothEnabled()
	{
		// 如果蓝牙没有打开
		if (mBluetoothAdapter==null || !mBluetoothAdapter.isEnabled()) {

			return false;
		}

		return true;
	}
	
	public void setEnable()
	{
		// enable only requests the change, so isBluetoothEnabled can still return false right
		// after this call.
		if (mBluetoothAdapter!=null && !mBluetoothAdapter.isEnabled()) {

			mBluetoothAdapter.enable();
		}
	}
	
	public String getBluetoothPairPassword() {
		return bluetoothPairPassword;
	}

	public void setBluetoothPairPassword(String bluetoothPair) {
		this.bluetoothPairPassword = bluetoothPair;
	}

	public void setCallback(BluetoothCallback callback) {
		this.callback = callback;
	}
	
	
	public void bindDevice(BlueDeviceModel bm)
	{
		if(bm==null)
			return;
		
		BluetoothDevice device  = bm.getBluetoothDevice();
		
		if(device==null)
		{
			
			return ;
		}
		
		
		mBluetoothAdapter.cancelDiscovery();
		
		// An already-paired device is reported as bonded at once, with no new bond request.
		if (bm.isbPair()) {

			callback.onBondStateChanged(bm);
		} else {
			
			// Set before createBond so the pairing-request broadcast that results finds it true.
			isCreateBond = true;
			
			try {
					BluetoothConnector.createBond(device.getClass(), device);
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}
	
	public void release()
	{
		try {
			if(mBluetoothAdapter!=null)
			{
				mBluetoothAdapter.cancelDiscovery();
			}
		
			receiverContext.unregisterReceiver(searchBluetoothDeviceReceiver);
		
			// The shared static context is cleared only while it still belongs to this instance,
			// so another live manager keeps its context.
			if (context == receiverContext)
				context = null ;
		
			receiverContext = null ;
		
			callback = null ;
		
			if(list!=null)
				list.clear();
		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
}
