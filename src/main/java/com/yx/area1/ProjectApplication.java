/*
 * Sets up the process-wide application. When the context attaches, it enables MultiDex and starts
 * the Sophix patch manager, whose listener posts each patch-load result on the default EventBus as
 * a SophixEvent. onCreate fills DiagnosticStorage's static defaults from string resources and
 * clears the diagnosing flag. It then runs the shared app setup and makes ActivityNavigator the
 * activity controller.
 */
package com.yx.area1;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.yx.area1.navigation.ActivityNavigator;
import com.yx.corelib.eventBus.SophixEvent;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.app.YxApplication;

import org.greenrobot.eventbus.EventBus;

public class ProjectApplication extends YxApplication {
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex needs the base context, so it must follow super.attachBaseContext.
		MultiDex.install(this);
		// The hot-fix SDK starts here; each patch status reaches the screens as a SophixEvent.
		SophixManager.getInstance().setPatchLoadStatusStub(new PatchLoadStatusListener() {
			@Override
			public void onLoad(int mode, int code, String info, int handlePatchVersion) {
				EventBus.getDefault().post(new SophixEvent(code, handlePatchVersion, mode, info));
			}
		}).initialize();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// These defaults are set before initYxApp and setActivityControl run.
		DiagnosticStorage.currentVehicleType = getResources().getString(R.string.first_vehicle);
		DiagnosticStorage.selectedMenuPath = getResources().getString(R.string.default_vehicle_path);
		DiagnosticStorage.appFolderName = getResources().getString(
				R.string.app_folder_name);
		DiagnosticStorage.currentSoftwareVersion = getResources().getString(R.string.first_vehicle_softwareversion);
		DiagnosticStorage.isDiagnosing=false;
		DiagnosticStorage.currentSearchText=getResources().getString(R.string.first_vehicle_currentsearchtext);
		initYxApp();
		setActivityControl(ActivityNavigator.getInstance());
		
	}

}
