package com.yx.area1;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.yx.area1.navigation.ActivityNavigator;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.app.YxApplication;

public class ProjectApplication extends YxApplication {
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs secondary dex files right after the base context is attached, before other app
		// classes load.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Storage defaults come from resources after super.onCreate and before initYxApp.
		DiagnosticStorage.currentVehicleType = getResources().getString(R.string.first_vehicle);
		DiagnosticStorage.selectedMenuPath = getResources().getString(R.string.default_vehicle_path);
		DiagnosticStorage.appFolderName = getResources().getString(
				R.string.app_folder_name);
		DiagnosticStorage.currentSoftwareVersion = getResources().getString(R.string.first_vehicle_softwareversion);
		DiagnosticStorage.isDiagnosing=false;
		DiagnosticStorage.currentSearchText=getResources().getString(R.string.first_vehicle_currentsearchtext);
		initYxApp();
		// The navigator is set last, once the app is initialised.
		setActivityControl(ActivityNavigator.getInstance());
		
	}

}
