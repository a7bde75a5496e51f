/*
 * Receives SuperBluetoothManager events: search start and finish, each newly listed device,
 * pairing requests and bond-state changes.
 */
package com.yx.uilib.bluetooth;

import com.yx.corelib.model.BlueDeviceModel;

import java.util.List;

public interface BluetoothCallback {
	
	 public void	onBondStateChanged(BlueDeviceModel bm);

	 public void onStartSearch();
	 
	 public void onFinishSearch(List<BlueDeviceModel> list);
	 
	 public void onFound(BlueDeviceModel bm);
	 
	 public void	onStartBind(BlueDeviceModel bm);
}
