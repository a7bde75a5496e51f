/*
 * Maps each navigation call of the ActivityControl interface to a concrete screen class. Every
 * method points the caller's Intent at one fixed activity with setClass and then launches it from
 * the given Context. Methods without a request code use Context.startActivity, so nothing comes
 * back to the caller. Methods taking a requestCode cast the Context to Activity and use
 * startActivityForResult, so the reply reaches that activity's onActivityResult. No state is kept
 * between calls; the only shared object is the caller's Intent, which is changed in place, so
 * extras and flags must be set on it before the call.
 */
package com.yx.uilib.app.activitycontrol.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yx.uilib.DTCComplete.OnlineDtcActivity;
import com.yx.uilib.DTCComplete.SearchCommDTCActivity;
import com.yx.uilib.DTCComplete.ShowDTCTwoDimensionActivity;
import com.yx.uilib.app.activitycontrol.ActivityControl;
import com.yx.uilib.datastream.ColorSetActivity;
import com.yx.uilib.datastream.DSSelectForRecordDlg;
import com.yx.uilib.datastream.DSselectStrikeDlg;
import com.yx.uilib.datastream.DTCSelectStrikeDlg;
import com.yx.uilib.datastream.DriveRecordDatastreamSelectDlg;
import com.yx.uilib.datastream.EngineTestDSSelectDlg;
import com.yx.uilib.datastream.LearnReferenValueChooose;
import com.yx.uilib.datastream.NewDataStreamSelectDlg;
import com.yx.uilib.datastream.ShowDSWithFilterDlg;
import com.yx.uilib.datastream.ShowDataStreamDataDlg;
import com.yx.uilib.datastream.ShowDataStreamGroupWaveDlg;
import com.yx.uilib.datastream.ShowDataStreamWaveDlg;
import com.yx.uilib.declaration.AddDeclarationFormActivity;
import com.yx.uilib.declaration.ApprovalOffsiteServiceBasicSheetActivity;
import com.yx.uilib.declaration.ApprovalServiceBasicSheetActivity;
import com.yx.uilib.declaration.DeclarationFormActivity;
import com.yx.uilib.declaration.ListDeclarationFormActivity;
import com.yx.uilib.diagnosis.activity.AuthorizeActivity;
import com.yx.uilib.diagnosis.activity.DTCDlg;
import com.yx.uilib.diagnosis.activity.DTCRepairGuide;
import com.yx.uilib.diagnosis.activity.DiagnosisReportActivity;
import com.yx.uilib.diagnosis.activity.ECUSelectDlg;
import com.yx.uilib.diagnosis.activity.FillEcuFileNameDlg;
import com.yx.uilib.diagnosis.activity.FreezeFrameDTCDlg;
import com.yx.uilib.diagnosis.activity.FreezeFrameDataStreamDataDlg;
import com.yx.uilib.diagnosis.activity.FunctionListActivity;
import com.yx.uilib.diagnosis.activity.GridMenuActivity;
import com.yx.uilib.diagnosis.activity.IndexMenuActivity;
import com.yx.uilib.diagnosis.activity.ListMenuActivity;
import com.yx.uilib.diagnosis.activity.LoadSaveConfigActivity;
import com.yx.uilib.diagnosis.activity.MDSListDlg;
import com.yx.uilib.diagnosis.activity.PinVoltageActivity;
import com.yx.uilib.diagnosis.activity.RecentDiaSystemActivity;
import com.yx.uilib.diagnosis.activity.SearchFreezeFrameDTC;
import com.yx.uilib.diagnosis.activity.SelfDiagnosisActivity;
import com.yx.uilib.diagnosis.activity.ShowCircuitList;
import com.yx.uilib.diagnosis.activity.ShowCircuitPicture;
import com.yx.uilib.diagnosis.activity.VehicleInfoDlg;
import com.yx.uilib.ecudownload.ECUDownLoadActivity;
import com.yx.uilib.ecudownload.EcuDownloadNewActivity;
import com.yx.uilib.ecuonlinedownload.ECUOnlineDownLoadActivity;
import com.yx.uilib.feedback.ImageGridActivity;
import com.yx.uilib.feedback.PhotoActivity;
import com.yx.uilib.feedback.QuestionFeedBackActivity;
import com.yx.uilib.history.DataManagerDTCItem;
import com.yx.uilib.history.DataManagerEcuInfoItem;
import com.yx.uilib.history.DataManagerHistoryVideo;
import com.yx.uilib.history.DataManagerPictureShow;
import com.yx.uilib.history.DataManagerShowDataItemFree;
import com.yx.uilib.log.LogUploadActivity;
import com.yx.uilib.loginandupgrade.DiaMenuSelectActivity;
import com.yx.uilib.map.DistributionStationActivity;
import com.yx.uilib.map.NearbyActivity;
import com.yx.uilib.map.ServerStationActivity;
import com.yx.uilib.onlinesearch.CJOnlineActivity;
import com.yx.uilib.onlinesearch.ServiceOnlineActivity;
import com.yx.uilib.onlinesearch.WebClientActivity;
import com.yx.uilib.push.MsgCenterActivity;
import com.yx.uilib.push.PushShowHtmlActivity;
import com.yx.uilib.repairguide.RepairGuideActivity;
import com.yx.uilib.repairguide.RepairGuideStreamActivity;
import com.yx.uilib.rescue.RescueActivity;
import com.yx.uilib.systemsetting.AboutActivity;
import com.yx.uilib.systemsetting.BindVdiActivity;
import com.yx.uilib.systemsetting.CommonQuestionActivity;
import com.yx.uilib.systemsetting.EditPasswordActivity;
import com.yx.uilib.systemsetting.FeedBackActivity;
import com.yx.uilib.systemsetting.FindPasswordActivity;
import com.yx.uilib.systemsetting.GuideActivity;
import com.yx.uilib.systemsetting.HelpActivity;
import com.yx.uilib.systemsetting.LoginActivity;
import com.yx.uilib.systemsetting.MainSetAccountActivity;
import com.yx.uilib.systemsetting.MainSetBluetoothActivity;
import com.yx.uilib.systemsetting.MainSetLanguageActivity;
import com.yx.uilib.systemsetting.MainSetUsbActivity;
import com.yx.uilib.systemsetting.MainSetVciInfoActivity;
import com.yx.uilib.systemsetting.RegBINDVDIActivity;
import com.yx.uilib.systemsetting.RegisterNewActivity;
import com.yx.uilib.systemsetting.RegisterUsingTermsActivity;
import com.yx.uilib.systemsetting.ResetPasswordActivity;
import com.yx.uilib.systemsetting.SellActivity;
import com.yx.uilib.systemsetting.SetLightActivity;
import com.yx.uilib.systemsetting.TwoDimensioncodeActivity;
import com.yx.uilib.systemsetting.UserInformationActivity;
import com.yx.uilib.systemsetting.WechatQrCodeActivity;
import com.yx.uilib.systemsetting.YxServicePicActivity;
import com.yx.uilib.systemsetting.isSellVDIActivity;
import com.yx.uilib.systemsetting.register.RegisterNewAct;
import com.yx.uilib.upgrade.AllRESVersionActivity;
import com.yx.uilib.upgrade.UpgradeSoftwareActivity;
import com.yx.uilib.upgrade.UpgradeVdiActivity;
import com.yx.uilib.upgrade.UpgradeVehicleActivity;
import com.yx.uilib.upgrade.VersionMngActivity;
import com.yx.uilib.ureapump.EGRTestActivity;
import com.yx.uilib.ureapump.ILLEGALAreaWarnActivity;
import com.yx.uilib.ureapump.InjectorTestActivity;
import com.yx.uilib.ureapump.LiquidLevelSensor;
import com.yx.uilib.ureapump.LoadAdActivity;
import com.yx.uilib.ureapump.MeteringValveTestActivity;
import com.yx.uilib.ureapump.MotorTestActivity;
import com.yx.uilib.ureapump.NOXActivity;
import com.yx.uilib.ureapump.OtherValveTestActivity;
import com.yx.uilib.ureapump.PressureSensor;
import com.yx.uilib.ureapump.SersorSignalTestActivity;
import com.yx.uilib.ureapump.SersorTestActivity;
import com.yx.uilib.ureapump.TemperatureSensor;
import com.yx.uilib.ureapump.UreaPumpActivity;
import com.yx.uilib.vehiclemanage.CameraImgChoose;
import com.yx.uilib.vehiclemanage.DataManagerCommChoose;
import com.yx.uilib.vehiclemanage.DataManagerCommList;
import com.yx.uilib.vehiclemanage.DataManagerMediaActivity;
import com.yx.uilib.vehiclemanage.DataManagerMediaChoose;
import com.yx.uilib.vehiclemanage.DelMaintainRecord;
import com.yx.uilib.vehiclemanage.MaintainRecord;
import com.yx.uilib.vehiclemanage.VehicleDetail;
import com.yx.uilib.vehiclemanage.VehicleEdit;
import com.yx.uilib.vehiclemanage.VehicleMaintenanceActivity;
import com.yx.uilib.vehiclemanage.VehicleManagement;
import com.yx.uilib.vehiclemanage.VehicleNew;

/**
 * Declared abstract, so it is only used through a subclass, which can override a single method to
 * send that navigation to a different screen while keeping the rest. Callers must pass a non-null
 * Intent: every method calls setClass on it without a check, so a null Intent throws
 * NullPointerException before any screen starts.
 */
public abstract class DefaultActivityControlImpl implements ActivityControl {


	// 故障码现场数据
	@Override
	public void startShowDTCTwoDimension(Context context, Intent intent) {
		// setClass replaces whatever component the Intent already named, so an Intent reused after
		// this call still targets ShowDTCTwoDimensionActivity unless the caller resets it.
		intent.setClass(context, ShowDTCTwoDimensionActivity.class);
		// The platform requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a Context
		// that is not an Activity. No method here adds flags, so callers using a Service or
		// Application context must set that flag on the Intent themselves.
		context.startActivity(intent);
	}

	@Override
	public void startOnlineDtcActivity(Context context, Intent intent) {
		// Opens OnlineDtcActivity from the DTCComplete package; extras the caller put on the
		// Intent are delivered unchanged, because setClass only touches the component.
		intent.setClass(context, OnlineDtcActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startSearchCommDTCActivity(Context context, Intent intent) {
		// Same start-and-forget pattern as the two methods above; SearchCommDTCActivity is the
		// third DTCComplete screen reachable through this class.
		intent.setClass(context, SearchCommDTCActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startLoadAdActivity(Context context, Intent intent) {
		// Although named with an ad-loading prefix, LoadAdActivity comes from the ureapump
		// package, like the urea pump test screens that follow.
		intent.setClass(context, LoadAdActivity.class);
		context.startActivity(intent);
	}

	// 尿素泵页面
	@Override
	public void startUreaPumpActivity(Context context, Intent intent) {
		// Plain launch with no result; any outcome of the urea pump screen has to reach other
		// screens by a path other than onActivityResult.
		intent.setClass(context, UreaPumpActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startILLEGALAreaWarnActivity(Context context, Intent intent) {
		// Opens the warning screen; the separate startIllegalAreaRescueActivity below reaches a
		// different class, so the two entries can be redirected independently.
		intent.setClass(context, ILLEGALAreaWarnActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startIllegalAreaRescueActivity(Context context, Intent intent) {
		// Target is RescueActivity from the rescue package, not ILLEGALAreaWarnActivity, even
		// though the method name mentions the illegal area.
		intent.setClass(context, RescueActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startLiquidLevelSensorActivity(Context context, Intent intent) {
		// LiquidLevelSensor, TemperatureSensor and PressureSensor are launched as activities even
		// though their class names carry no Activity suffix.
		intent.setClass(context, LiquidLevelSensor.class);
		context.startActivity(intent);
	}

	@Override
	public void startNOXActivity(Context context, Intent intent) {
		// NOXActivity is started the same way as the sensor screens, with the caller's Intent
		// as-is apart from its component.
		intent.setClass(context, NOXActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startTemperatureSensorActivity(Context context, Intent intent) {
		// Target class is TemperatureSensor from the ureapump package.
		intent.setClass(context, TemperatureSensor.class);
		context.startActivity(intent);
	}

	@Override
	public void startPressureSensorActivity(Context context, Intent intent) {
		// Target class is PressureSensor from the ureapump package.
		intent.setClass(context, PressureSensor.class);
		context.startActivity(intent);
	}

	@Override
	public void startMotorTestActivity(Context context, Intent intent) {
		// The motor, injector, metering valve, other valve and EGR test methods all follow the
		// same two steps, so a new actuator test only needs its class named in setClass.
		intent.setClass(context, MotorTestActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startInjectorTestActivity(Context context, Intent intent) {
		// Opens InjectorTestActivity; no request code, so the caller learns nothing when the test
		// screen closes.
		intent.setClass(context, InjectorTestActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startMeteringValveTestActivity(Context context, Intent intent) {
		intent.setClass(context, MeteringValveTestActivity.class);
		// The blank line that follows has no effect; the method ends after the launch.
		context.startActivity(intent);

	}

	@Override
	public void startOtherValveTestActivity(Context context, Intent intent) {
		intent.setClass(context, OtherValveTestActivity.class);
		// Opens the catch-all valve test screen, OtherValveTestActivity, distinct from the
		// metering valve screen above.
		context.startActivity(intent);

	}

	@Override
	public void startEGRTestActivity(Context context, Intent intent) {

		// Target is EGRTestActivity from the ureapump package.
		intent.setClass(context, EGRTestActivity.class);
		context.startActivity(intent);

	}

	@Override
	public void startSersorActivity(Context context, Intent intent) {

		// The method name is startSersorActivity but the target is SersorTestActivity;
		// startSersorSignalTestActivity below opens a different class, SersorSignalTestActivity.
		intent.setClass(context, SersorTestActivity.class);
		context.startActivity(intent);

	}

	@Override
	public void startSersorSignalTestActivity(Context context, Intent intent) {
		// Opens the signal test screen, separate from the general SersorTestActivity above.
		intent.setClass(context, SersorSignalTestActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startHelpActivity(Context context, Intent intent) {
		// HelpActivity lives in the systemsetting package, like most account and device setting
		// screens further down.
		intent.setClass(context, HelpActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startFillEcuFileDlgActivity(Context context, Intent intent) {
		// Started without a request code, so whatever happens in FillEcuFileNameDlg cannot come
		// back through the caller's onActivityResult; only the methods taking a requestCode
		// provide that path.
		intent.setClass(context, FillEcuFileNameDlg.class);
		context.startActivity(intent);
	}

	@Override
	public void startColorSetActivity(Context context, Intent intent) {
		// ColorSetActivity comes from the datastream package, not from system settings.
		intent.setClass(context, ColorSetActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startSetLightActivity(Context context, Intent intent) {
		// SetLightActivity comes from the systemsetting package.
		intent.setClass(context, SetLightActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startShowDSWithFilterDlgActivity(Context context, Intent intent) {
		// ShowDSWithFilterDlg is an activity despite the Dlg suffix; every class named here is
		// started through an Intent, so it must be a registered activity.
		intent.setClass(context, ShowDSWithFilterDlg.class);
		context.startActivity(intent);
	}

	@Override
	public void startShowDataStreamDataDlg(Context context, Intent intent) {
		// Opens ShowDataStreamDataDlg; the streams to show must already be on the Intent as
		// extras, since no other data is passed.
		intent.setClass(context, ShowDataStreamDataDlg.class);
		context.startActivity(intent);
	}

	@Override
	public void startAuthorizeActivity(Context context, Intent intent) {
		// Opens AuthorizeActivity from the diagnosis activity package.
		intent.setClass(context, AuthorizeActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startUpgradeSoftwareActivity(Context context, Intent intent) {
		// The upgrade screens (software, VDI, vehicle, version manager, all resource versions) are
		// each a plain launch with no result.
		intent.setClass(context, UpgradeSoftwareActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startVersionMngActivity(Context context, Intent intent) {
		// Target is VersionMngActivity from the upgrade package.
		intent.setClass(context, VersionMngActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startDiagnosisReportActivity(Context context, Intent intent) {
		// DiagnosisReportActivity comes from the diagnosis package even though it is grouped with
		// the upgrade methods here.
		intent.setClass(context, DiagnosisReportActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startUpgradeVdiActivity(Context context, Intent intent) {
		// Target is UpgradeVdiActivity.
		intent.setClass(context, UpgradeVdiActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startUpgradeVehicleActivity(Context context, Intent intent) {
		// Target is UpgradeVehicleActivity.
		intent.setClass(context, UpgradeVehicleActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startLoadSaveConfigActivity(Context context, Intent intent) {
		// LoadSaveConfigActivity is started without a request code, so a loaded configuration is
		// not handed back through onActivityResult.
		intent.setClass(context, LoadSaveConfigActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startAddDeclarationFormActivity(Context context, Intent intent) {
		// The declaration screens (add, view, list, and the two approval sheets near the end) all
		// come from the declaration package.
		intent.setClass(context, AddDeclarationFormActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startDeclarationFormActivity(Context context, Intent intent) {
		// Opens DeclarationFormActivity.
		intent.setClass(context, DeclarationFormActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startListDeclarationFormActivity(Context context, Intent intent) {
		// Opens ListDeclarationFormActivity.
		intent.setClass(context, ListDeclarationFormActivity.class);
		context.startActivity(intent);
	}

	// 驾驶行为
	@Override
	public void startActivityDriveRecordDatastreamSelectDlg(Context context, Intent intent) {
		// Opens DriveRecordDatastreamSelectDlg from the datastream package with no result
		// returned.
		intent.setClass(context, DriveRecordDatastreamSelectDlg.class);
		context.startActivity(intent);
	}

	// 数据流选择框 用于录制
	@Override
	public void startDSSelectForRecordDlg(Context context, Intent intent) {
		// Start-and-forget variant; startActivityForResultDSSelectForRecordDlg below opens the
		// same dialog but returns its reply to the caller.
		intent.setClass(context, DSSelectForRecordDlg.class);
		context.startActivity(intent);
	}

	@Override
	public void startActivityForResultDSSelectForRecordDlg(Context context, Intent intent, int requestCode) {
		// The next line casts the Context to Activity, so an Application or Service context throws
		// ClassCastException after the component is set but before anything starts. The request
		// code comes back unchanged: a caller passing 7 sees requestCode 7 in onActivityResult
		// when the dialog finishes.
		intent.setClass(context, DSSelectForRecordDlg.class);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	public void startPinVoltageActivity(Context context, Intent intent) {
		// Target is PinVoltageActivity from the diagnosis activity package.
		intent.setClass(context, PinVoltageActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startActivityForResultLearnReferenValueChooose(Context context, Intent intent, int requestCode) {
		// Uses the same Activity cast as the other for-result methods, so the Context must be the
		// Activity that will receive the chosen reference value in onActivityResult.
		intent.setClass(context, LearnReferenValueChooose.class);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	public void startAllRESVersionActivity(Context context, Intent intent) {
		// Opens AllRESVersionActivity from the upgrade package.
		intent.setClass(context, AllRESVersionActivity.class);
		context.startActivity(intent);
	}

	// 问题反馈相关
	@Override
	public void startImageGridActivity(Context context, Intent intent) {
		// ImageGridActivity, PhotoActivity and QuestionFeedBackActivity come from the feedback
		// package; none returns a result to the caller through this class.
		intent.setClass(context, ImageGridActivity.class);
		context.startActivity(intent);

	}

	@Override
	public void startPhotoActivity(Context context, Intent intent) {
		// Target is PhotoActivity.
		intent.setClass(context, PhotoActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startQuestionFeedBackActivity(Context context, Intent intent) {
		// Target is QuestionFeedBackActivity; FeedBackActivity further down is a different class
		// from systemsetting.
		intent.setClass(context, QuestionFeedBackActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startEditPasswordActivity(Context context, Intent intent) {
		// Opens EditPasswordActivity; ResetPasswordActivity and FindPasswordActivity below are
		// separate screens.
		intent.setClass(context, EditPasswordActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startFeedBackActivity(Context context, Intent intent) {
		// FeedBackActivity from systemsetting, not the feedback package used by
		// startQuestionFeedBackActivity.
		intent.setClass(context, FeedBackActivity.class);
		context.startActivity(intent);

	}

	@Override
	public void startTwoDimensionCodeActivity(Context context, Intent intent) {
		// Method name spells TwoDimensionCode while the class is TwoDimensioncodeActivity; both
		// refer to the same launch.
		intent.setClass(context, TwoDimensioncodeActivity.class);
		context.startActivity(intent);

	}

	@Override
	public void startYxServicePicActivity(Context context, Intent intent) {
		// Opens YxServicePicActivity from systemsetting.
		intent.setClass(context, YxServicePicActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startWechatQrCodeActivity(Context context, Intent intent) {

		// Opens WechatQrCodeActivity from systemsetting.
		intent.setClass(context, WechatQrCodeActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startCommonQuestionActivity(Context context, Intent intent) {
		// Target is CommonQuestionActivity.
		intent.setClass(context, CommonQuestionActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startResetPasswordActivity(Context context, Intent intent) {
		// Target is ResetPasswordActivity.
		intent.setClass(context, ResetPasswordActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startFindPasswordActivity(Context context, Intent intent) {
		// Target is FindPasswordActivity.
		intent.setClass(context, FindPasswordActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startRegisterUsingTermsActivity(Context context, Intent intent) {
		// Opens RegisterUsingTermsActivity without a result, so the caller is not told whether the
		// terms were accepted.
		intent.setClass(context, RegisterUsingTermsActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startGuideActivity(Context context, Intent intent) {
		// Target is GuideActivity.
		intent.setClass(context, GuideActivity.class);
		context.startActivity(intent);
	}

	// 接口返回的消息
	@Override
	public void startMsgCenterActivity(Context context, Intent intent) {
		// MsgCenterActivity and PushShowHtmlActivity come from the push package.
		intent.setClass(context, MsgCenterActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startPushShowHtmlActivity(Context context, Intent intent) {
		// Opens PushShowHtmlActivity; what it shows must be carried by the Intent's extras.
		intent.setClass(context, PushShowHtmlActivity.class);
		context.startActivity(intent);
	}

	// 操作指南
	@Override
	public void startRepairGuideActivity(Context context, Intent intent) {
		intent.setClass(context, RepairGuideActivity.class);
		// RepairGuideActivity and RepairGuideStreamActivity are two separate classes from the
		// repairguide package.
		context.startActivity(intent);

	}

	// 操作指南
	@Override
	public void startRepairGuideStreamActivity(Context context, Intent intent) {
		// Target is RepairGuideStreamActivity.
		intent.setClass(context, RepairGuideStreamActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startRecentDiaSystemActivity(Context context, Intent intent) {
		// Opens RecentDiaSystemActivity from the diagnosis package.
		intent.setClass(context, RecentDiaSystemActivity.class);
		context.startActivity(intent);
	}

	// 电路图相关
	@Override
	public void startShowCircuitList(Context context, Intent intent) {
		// ShowCircuitList and ShowCircuitPicture are launched as activities despite having no
		// Activity suffix.
		intent.setClass(context, ShowCircuitList.class);
		context.startActivity(intent);

	}

	@Override
	public void startShowCircuitPicture(Context context, Intent intent) {
		// Target is ShowCircuitPicture.
		intent.setClass(context, ShowCircuitPicture.class);
		context.startActivity(intent);

	}

	// 在线刷写相关

	@Override
	public void startECUOnlineDownLoadActivity(Context context, Intent intent) {
		// ECUOnlineDownLoadActivity is from the ecuonlinedownload package, separate from
		// ECUDownLoadActivity in ecudownload below.
		intent.setClass(context, ECUOnlineDownLoadActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startECUDownLoadActivity(Context context, Intent intent) {
		// Target is ECUDownLoadActivity; startECUDownloadDlg further down opens
		// EcuDownloadNewActivity instead.
		intent.setClass(context, ECUDownLoadActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startRegBINDVDIActivity(Context context, Intent intent) {
		// RegBINDVDIActivity and BindVdiActivity are different classes, reached by
		// startRegBINDVDIActivity and startBindVdiActivity respectively.
		intent.setClass(context, RegBINDVDIActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startMainSetUsbActivity(Context context, Intent intent) {
		// The MainSet methods (USB, Bluetooth, account, language, VCI info) each open their own
		// systemsetting screen with no result.
		intent.setClass(context, MainSetUsbActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startMainSetBluetoothActivity(Context context, Intent intent) {
		intent.setClass(context, MainSetBluetoothActivity.class);
		// Target is MainSetBluetoothActivity.
		context.startActivity(intent);
	}

	@Override
	public void startMainSetAccountActivity(Context context, Intent intent) {
		intent.setClass(context, MainSetAccountActivity.class);
		// Target is MainSetAccountActivity.
		context.startActivity(intent);
	}

	@Override
	public void startMainSetLanguageActivity(Context context, Intent intent) {
		intent.setClass(context, MainSetLanguageActivity.class);
		// Target is MainSetLanguageActivity.
		context.startActivity(intent);
	}

	@Override
	public void startUserInformationActivity(Context context, Intent intent) {
		intent.setClass(context, UserInformationActivity.class);
		// Target is UserInformationActivity.
		context.startActivity(intent);
	}

	@Override
	public void startMainSetVciInfoActivity(Context context, Intent intent) {
		intent.setClass(context, MainSetVciInfoActivity.class);
		// Target is MainSetVciInfoActivity.
		context.startActivity(intent);
	}

	@Override
	public void startAboutActivity(Context context, Intent intent) {
		intent.setClass(context, AboutActivity.class);
		// Target is AboutActivity.
		context.startActivity(intent);
	}

	@Override
	public void startBindVdiActivity(Context context, Intent intent) {
		intent.setClass(context, BindVdiActivity.class);
		// Opens BindVdiActivity without a result.
		context.startActivity(intent);
	}

	@Override
	public void startLoginActivity(Context context, Intent intent) {
		intent.setClass(context, LoginActivity.class);
		// Opens LoginActivity; no flags are added, so any back-stack clearing after login has to
		// be requested through the caller's Intent flags.
		context.startActivity(intent);
	}

	@Override
	public void startSellActivity(Context context, Intent intent) {
		intent.setClass(context, SellActivity.class);
		// Target is SellActivity; isSellVDIActivity below is a separate class.
		context.startActivity(intent);
	}

	@Override
	public void startRegisterNewActivity(Context context, Intent intent) {
		// Plain launch of RegisterNewActivity; the overload below opens the same class but returns
		// a result.
		intent.setClass(context, RegisterNewActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startRegisterNewActivityForResult(Context context, Intent intent, int requestCode) {
		// Same class as startRegisterNewActivity, started for a result, so the Context must be an
		// Activity or the cast on the next line throws ClassCastException.
		intent.setClass(context, RegisterNewActivity.class);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	public void startisSellVDIActivity(Context context, Intent intent) {
		// Target is isSellVDIActivity, whose class name starts in lower case.
		intent.setClass(context, isSellVDIActivity.class);
		context.startActivity(intent);
	}

	// 诊断菜单相关
	@Override
	public void startResMenuSelectActivity(Context context, Intent intent) {

		// The method name mentions ResMenuSelect, but the target is DiaMenuSelectActivity from the
		// loginandupgrade package.
		intent.setClass(context, DiaMenuSelectActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startAtsGridMenuActivity(Context context, Intent intent) {
		// startAtsGridMenuActivity and startGridMenuActivity both open GridMenuActivity; a
		// subclass overriding one does not change the other.
		intent.setClass(context, GridMenuActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startFunctionListActivity(Context context, Intent intent) {
		// Target is FunctionListActivity.
		intent.setClass(context, FunctionListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startSelfDiagnosisActivity(Context context, Intent intent) {
		// Target is SelfDiagnosisActivity.
		intent.setClass(context, SelfDiagnosisActivity.class);
		context.startActivity(intent);

	}

	@Override
	public void startECUDownloadDlg(Context context, Intent intent) {
		// Despite the Dlg name, this opens EcuDownloadNewActivity, a different class from the
		// ECUDownLoadActivity opened by startECUDownLoadActivity.
		intent.setClass(context, EcuDownloadNewActivity.class);
		context.startActivity(intent);

	}

	@Override
	public void startMDSListDlg(Context context, Intent intent) {
		// Target is MDSListDlg from the diagnosis activity package.
		intent.setClass(context, MDSListDlg.class);
		context.startActivity(intent);
	}

	@Override
	public void startAtsListMenuActivity(Context context, Intent intent) {
		intent.setClass(context, ListMenuActivity.class);
		// Opens ListMenuActivity, the same class startListMenuActivity opens; the two entries
		// differ only in name.
		context.startActivity(intent);

	}

	@Override
	public void startCJOnlineActivity(Context context, Intent intent) {
		intent.setClass(context, CJOnlineActivity.class);
		// CJOnlineActivity, ServiceOnlineActivity and WebClientActivity come from the onlinesearch
		// package.
		context.startActivity(intent);
	}

	@Override
	public void startWebClientActivity(Context context, Intent intent) {
		intent.setClass(context, WebClientActivity.class);
		// Opens WebClientActivity; whatever it loads must be named in the Intent's extras.
		context.startActivity(intent);

	}

	@Override
	public void startListMenuActivity(Context context, Intent intent) {
		intent.setClass(context, ListMenuActivity.class);
		// Same target as startAtsListMenuActivity above.
		context.startActivity(intent);
	}

	@Override
	public void startIndexMenuActivity(Context context, Intent intent) {
		intent.setClass(context, IndexMenuActivity.class);
		// Target is IndexMenuActivity.
		context.startActivity(intent);
	}

	@Override
	public void startGridMenuActivity(Context context, Intent intent) {
		intent.setClass(context, GridMenuActivity.class);
		// Same target as startAtsGridMenuActivity above.
		context.startActivity(intent);
	}

	@Override
	public void startECUSelectDlg(Context context, Intent intent) {
		intent.setClass(context, ECUSelectDlg.class);
		// Opens ECUSelectDlg without a result, so the ECU choice is not returned through
		// onActivityResult.
		context.startActivity(intent);

	}

	@Override
	public void startNewDataStreamSelectDlg(Context context, Intent intent) {
		intent.setClass(context, NewDataStreamSelectDlg.class);
		// Target is NewDataStreamSelectDlg.
		context.startActivity(intent);
	}

	@Override
	public void startActivityDTCSelectStrikeDlg(Context context, Intent intent) {
		intent.setClass(context, DTCSelectStrikeDlg.class);
		// DTCSelectStrikeDlg and DSselectStrikeDlg are distinct classes, one for DTCs and one for
		// data streams.
		context.startActivity(intent);
	}

	@Override
	public void startActivityDSselectStrikeDlg(Context context, Intent intent) {
		intent.setClass(context, DSselectStrikeDlg.class);
		// Target is DSselectStrikeDlg.
		context.startActivity(intent);
	}

	@Override
	public void startVehicleInfoDlg(Context context, Intent intent) {
		intent.setClass(context, VehicleInfoDlg.class);
		// Target is VehicleInfoDlg.
		context.startActivity(intent);
	}

	@Override
	public void startActivityEngineTestDSSelectDlg(Context context, Intent intent) {

		// Opens EngineTestDSSelectDlg from the datastream package.
		intent.setClass(context, EngineTestDSSelectDlg.class);
		context.startActivity(intent);

	}

	@Override
	public void startFreezeFrameDTCDlg(Context context, Intent intent) {
		// FreezeFrameDTCDlg, SearchFreezeFrameDTC and FreezeFrameDataStreamDataDlg are each opened
		// with a plain launch.
		intent.setClass(context, FreezeFrameDTCDlg.class);
		context.startActivity(intent);

	}

	@Override
	public void startSearchFreezeFrameDTC(Context context, Intent intent) {
		// Target is SearchFreezeFrameDTC.
		intent.setClass(context, SearchFreezeFrameDTC.class);
		context.startActivity(intent);

	}

	@Override
	public void startFreezeFrameDataStreamDataDlg(Context context, Intent intent) {
		// Target is FreezeFrameDataStreamDataDlg.
		intent.setClass(context, FreezeFrameDataStreamDataDlg.class);
		context.startActivity(intent);

	}

	@Override
	public void startShowDataStreamGroupWaveDlg(Context context, Intent intent) {
		// Group wave and single wave views are separate classes; this one opens
		// ShowDataStreamGroupWaveDlg.
		intent.setClass(context, ShowDataStreamGroupWaveDlg.class);
		context.startActivity(intent);

	}

	@Override
	public void startShowDataStreamWaveDlg(Context context, Intent intent) {
		// Target is ShowDataStreamWaveDlg.
		intent.setClass(context, ShowDataStreamWaveDlg.class);
		context.startActivity(intent);
	}

	@Override
	public void startDTCRepairGuide(Context context, Intent intent) {
		// DTCRepairGuide is a separate class from RepairGuideActivity opened earlier.
		intent.setClass(context, DTCRepairGuide.class);
		context.startActivity(intent);
	}

	@Override
	public void startDTCDlg(Context context, Intent intent) {
		intent.setClass(context, DTCDlg.class);
		// Target is DTCDlg.
		context.startActivity(intent);
	}

	@Override
	public void startVehicleEdit(Context context, Intent intent) {
		intent.setClass(context, VehicleEdit.class);
		// Plain launch of VehicleEdit; startVehicleEditForResult below opens the same class but
		// returns the edit outcome.
		context.startActivity(intent);

	}

	@Override
	public void startDelMaintainRecord(Context context, Intent intent) {
		intent.setClass(context, DelMaintainRecord.class);
		// Plain launch of DelMaintainRecord; startActivityForResultDelMaintainRecord below opens
		// it for a result.
		context.startActivity(intent);

	}

	@Override
	public void startMaintainRecord(Context context, Intent intent) {
		intent.setClass(context, MaintainRecord.class);
		// Target is MaintainRecord.
		context.startActivity(intent);
	}

	@Override
	public void startVehicleMaintenanceActivity(Context context, Intent intent, int requestCode) {
		// Takes a requestCode even though ForResult is not in its name, so the Context must be an
		// Activity and VehicleMaintenanceActivity's reply reaches that activity's
		// onActivityResult.
		intent.setClass(context, VehicleMaintenanceActivity.class);
		((Activity) context).startActivityForResult(intent, requestCode);

	}

	@Override
	public void startRegisterActForResultNew(Context context, Intent intent, int requestCode) {
		// Opens RegisterNewAct from the register subpackage, which is not the RegisterNewActivity
		// used by startRegisterNewActivityForResult.
		intent.setClass(context, RegisterNewAct.class);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	public void startVehicleEditForResult(Context context, Intent intent, int requestCode) {
		// Same class as startVehicleEdit, started for a result through the Activity cast below.
		intent.setClass(context, VehicleEdit.class);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivityForResultDelMaintainRecord(Context context, Intent intent, int requestCode) {
		// Same class as startDelMaintainRecord; the caller gets its requestCode back when the
		// screen finishes.
		intent.setClass(context, DelMaintainRecord.class);
		((Activity) context).startActivityForResult(intent, requestCode);

	}

	@Override
	public void startVehicleDetail(Context context, Intent intent) {
		// Target is VehicleDetail.
		intent.setClass(context, VehicleDetail.class);
		context.startActivity(intent);
	}

	@Override
	public void startVehicleManagement(Context context, Intent intent) {
		// Target is VehicleManagement.
		intent.setClass(context, VehicleManagement.class);
		context.startActivity(intent);
	}

	@Override
	public void startVehicleNew(Context context, Intent intent) {
		// Target is VehicleNew.
		intent.setClass(context, VehicleNew.class);
		context.startActivity(intent);
	}

	@Override
	public void startCameraImgChoose(Context context, Intent intent, int requestCode) {
		// Started for a result with the Activity cast below, so an image picked in CameraImgChoose
		// can come back to the calling activity.
		intent.setClass(context, CameraImgChoose.class);
		((Activity) context).startActivityForResult(intent, requestCode);

	}

	@Override
	public void startDataManagerMediaActivity(Context context, Intent intent) {
		// Target is DataManagerMediaActivity.
		intent.setClass(context, DataManagerMediaActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startDataManagerCommList(Context context, Intent intent) {
		intent.setClass(context, DataManagerCommList.class);
		// DataManagerCommList is a plain launch, whereas DataManagerCommChoose below returns a
		// result.
		context.startActivity(intent);

	}

	@Override
	public void startDataManagerCommChoose(Context context, Intent intent, int requestCode) {
		// For-result launch: the Context must be an Activity, and the choice comes back under the
		// given requestCode.
		intent.setClass(context, DataManagerCommChoose.class);
		((Activity) context).startActivityForResult(intent, requestCode);

	}

	// 数据管理相关
	@Override
	public void startDataManagerEcuInfoItem(Context context, Intent intent) {
		// The history screens (ECU info, video, picture, DTC, free data item) come from the
		// history package and are all plain launches.
		intent.setClass(context, DataManagerEcuInfoItem.class);
		context.startActivity(intent);
	}

	@Override
	public void startDataManagerHistoryVideo(Context context, Intent intent) {
		// Target is DataManagerHistoryVideo.
		intent.setClass(context, DataManagerHistoryVideo.class);
		context.startActivity(intent);

	}

	@Override
	public void startDataManagerMediaChoose(Context context, Intent intent) {
		// Unlike DataManagerCommChoose, DataManagerMediaChoose is started without a request code,
		// so no choice is returned through onActivityResult.
		intent.setClass(context, DataManagerMediaChoose.class);
		context.startActivity(intent);
	}

	@Override
	public void startDataManagerPictureShow(Context context, Intent intent) {
		// Target is DataManagerPictureShow.
		intent.setClass(context, DataManagerPictureShow.class);
		context.startActivity(intent);
	}

	@Override
	public void startDataManagerDTCItem(Context context, Intent intent) {
		// Target is DataManagerDTCItem.
		intent.setClass(context, DataManagerDTCItem.class);
		context.startActivity(intent);
	}

	@Override
	public void startDataManagerShowDataItemFree(Context context, Intent intent) {
		// Target is DataManagerShowDataItemFree.
		intent.setClass(context, DataManagerShowDataItemFree.class);
		context.startActivity(intent);
	}

	// 在线服务办理

	@Override
	public void startServiceOnlineActivity(Context context, Intent intent) {
		// Target is ServiceOnlineActivity from the onlinesearch package.
		intent.setClass(context, ServiceOnlineActivity.class);
		context.startActivity(intent);

	}

	@Override
	public void startNearbyActivity(Context context, Intent intent) {
		// NearbyActivity, DistributionStationActivity and ServerStationActivity come from the map
		// package.
		intent.setClass(context, NearbyActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startDistributionStationActivity(Context context, Intent intent) {
		intent.setClass(context, DistributionStationActivity.class);
		// Target is DistributionStationActivity.
		context.startActivity(intent);
	}

	@Override
	public void startServerStationActivity(Context context, Intent intent) {
		intent.setClass(context, ServerStationActivity.class);
		// Target is ServerStationActivity.
		context.startActivity(intent);

	}

	@Override
	public void startUploadLogActivity(Context context, Intent intent) {
		// The method name says UploadLog while the class is LogUploadActivity from the log
		// package.
		intent.setClass(context, LogUploadActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startApprovalServiceBasicSheetActivity(Context context, Intent intent) {
		// The two approval sheet screens come from the declaration package, like the declaration
		// form screens earlier.
		intent.setClass(context, ApprovalServiceBasicSheetActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startApprovalOffsiteServiceBasicSheetActivity(Context context, Intent intent) {
		// Target is ApprovalOffsiteServiceBasicSheetActivity, separate from the non-offsite sheet
		// above.
		intent.setClass(context, ApprovalOffsiteServiceBasicSheetActivity.class);
		context.startActivity(intent);
	}

}
