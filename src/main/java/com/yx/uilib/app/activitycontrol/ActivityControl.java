/*
 * Lets callers open screens and dialogs by method rather than by naming their classes. Every
 * method takes the Context to launch from and an Intent the caller has already prepared, and none
 * returns a value. A few also take an int requestCode, the kind of value Android pairs with a
 * result sent back to the launching activity. The implementing class decides which class each
 * method opens, which Intent extras it reads and what it does on a null argument; none of that is
 * fixed here. Related variants, such as a plain launch and its requestCode form, sit next to each
 * other.
 */
package com.yx.uilib.app.activitycontrol;

import android.content.Context;
import android.content.Intent;

/**
 * 公开方法调用通用接口
 */

public interface ActivityControl {
    /**
     * The Intent arrives already built, and the interface neither creates nor checks it. An
     * implementer may use it as given, or set the target class and extras on it before starting.
     */
    void startMainSetActivity(Context context, Intent intent);

    void startFindPasswordActivity(Context context, Intent intent);

    void startAboutActivity(Context context, Intent intent);

    void startAllRESVersionActivity(Context context, Intent intent);

    void startHelpActivity(Context context, Intent intent);

    void startWebClientActivity(Context context, Intent intent);

    void startUploadLogActivity(Context context, Intent intent);

    void startFeedBackActivity(Context context, Intent intent);

    void startQuestionFeedBackActivity(Context context, Intent intent);

    void startSellActivity(Context context, Intent intent);

    void startUserInformationActivity(Context context, Intent intent);

    void startEditPasswordActivity(Context context, Intent intent);

    void startFreezeFrameDTCDlg(Context context, Intent intent);

    void startFreezeFrameDataStreamDataDlg(Context context, Intent intent);

    void startCJOnlineActivity(Context context, Intent intent);

    void startMDSListDlg(Context context, Intent intent);

    void startDistributionStationActivity(Context context, Intent intent);

    void startRepairGuideStreamActivity(Context context, Intent intent);

    void startAuthorizeActivity(Context context, Intent intent);
    void startATSMainActivity(Context context, Intent intent);

    void startColorSetActivity(Context context, Intent intent);

    void startIndexMenuActivity(Context context, Intent intent);

    void startListMenuActivity(Context context, Intent intent);

    /**
     * startAtsGridMenuActivity and startAtsListMenuActivity further down are separate methods, so
     * changing how these menus open leaves those unaffected.
     */
    void startGridMenuActivity(Context context, Intent intent);

    void startGuideActivity(Context context, Intent intent);

    /**
     * 进入功能列表
     *
     * @param context
     * @param intent
     */
    void startFunctionListActivity(Context context, Intent intent);

    /**
     * 开始零件质量担保索赔的售后网点列表
     */
    void startServerStationActivity(Context context, Intent intent);

    /**
     * 开始零件质量担保索赔的网点详情
     *
     * @param context
     * @param intent
     */
    void startServiceOnlineActivity(Context context, Intent intent);

    void startLoginActivity(Context context, Intent intent);

    /**
     * Its requestCode counterpart is the next method. Callers choose between them by whether they
     * need a result, and each implementer must provide both.
     */
    void startRegisterNewActivity(Context context, Intent intent);

    /**
     * If an implementation hands requestCode to Activity.startActivityForResult, the Context must
     * be an Activity and a negative value means no result is delivered. Callers should therefore
     * pass a non-negative code that none of their other pending requests uses.
     */
    void startRegisterNewActivityForResult(Context context, Intent intent, int requestCode);

    void startRegisterUsingTermsActivity(Context context, Intent intent);

    void startResetPasswordActivity(Context context, Intent intent);

    void startPushShowHtmlActivity(Context context, Intent intent);

    void startVehicleDetail(Context context, Intent intent);

    void startVehicleEdit(Context context, Intent intent);

    void startTwoDimensionCodeActivity(Context context, Intent intent);

    /**
     * 注册车辆使用
     */
    void startVehicleEditForResult(Context context, Intent intent, int requestCode);

    /*绑定VDI*/
    void startBindVdiActivity(Context context, Intent intent);

    void startYxServicePicActivity(Context context, Intent intent);

    void startImageGridActivity(Context context, Intent intent);

    void startPhotoActivity(Context context, Intent intent);

    void startWechatQrCodeActivity(Context context, Intent intent);

    void startSetLightActivity(Context context, Intent intent);

    void startCommonQuestionActivity(Context context, Intent intent);

    void startRepairGuideActivity(Context context, Intent intent);

    void startSearchFreezeFrameDTC(Context context, Intent intent);

    void startNewDataStreamSelectDlg(Context context, Intent intent);

    void startRecentDiaSystemActivity(Context context, Intent intent);

    void startSelfDiagnosisActivity(Context context, Intent intent);

    /**
     * 维保记录
     */
    void startMaintainRecord(Context context, Intent intent);

    /**
     * startActivityForResultDelMaintainRecord, next, takes the same arguments plus a requestCode.
     */
    void startDelMaintainRecord(Context context, Intent intent);

    void startActivityForResultDelMaintainRecord(Context context, Intent intent, int requestCode);

    /**
     * Takes a requestCode although its name has no ForResult marker, so every caller must pass
     * one. The same request-code rules apply as for the other result-taking methods.
     */
    void startVehicleMaintenanceActivity(Context context, Intent intent, int requestCode);

    /**
     * 班组助理
     */
    void startDataManager(Context context, Intent intent);

    /**
     * Unlike the other DataManager methods around it, this one takes a requestCode.
     */
    void startDataManagerCommChoose(Context context, Intent intent, int requestCode);

    void startDataManagerCommList(Context context, Intent intent);

    void startDataManagerShowDataItemFree(Context context, Intent intent);

    void startDataManagerDTCItem(Context context, Intent intent);

    void startDataManagerPictureShow(Context context, Intent intent);

    void startDataManagerHistoryVideo(Context context, Intent intent);

    void startDataManagerMediaChoose(Context context, Intent intent);

    void startDataManagerMediaActivity(Context context, Intent intent);

    void startDataManagerEcuInfoItem(Context context, Intent intent);

    void startIllegalAreaRescueActivity(Context context, Intent intent);

    /**
     * Takes a requestCode. Reusing a code that another pending request already uses makes the two
     * results impossible to tell apart in one result callback.
     */
    void startCameraImgChoose(Context context, Intent intent, int requestCode);

    void startSearchCommDTCActivity(Context context, Intent intent);

    /**
     * startActivityForResultDSSelectForRecordDlg below takes the same Context and Intent plus a
     * requestCode.
     */
    void startDSSelectForRecordDlg(Context context, Intent intent);

    void startActivityDSselectStrikeDlg(Context context, Intent intent);

    void startActivityDriveRecordDatastreamSelectDlg(Context context, Intent intent);

    void startActivityForResultDSSelectForRecordDlg(Context context, Intent intent, int requestCode);

    void startDiagnosisReportActivity(Context context, Intent intent);

    void startShowCircuitList(Context context, Intent intent);

    void startShowCircuitPicture(Context context, Intent intent);
    //尿素泵
    void startUreaPumpActivity(Context context, Intent intent);

    /**
     * startSersorSignalTestActivity further down is a distinct method. Both keep the Sersor
     * spelling, so callers must use the names exactly as declared.
     */
    void startSersorActivity(Context context, Intent intent);

    void startMotorTestActivity(Context context, Intent intent);

    void startInjectorTestActivity(Context context, Intent intent);

    void startPressureSensorActivity(Context context, Intent intent);

    void startActivityDTCSelectStrikeDlg(Context context, Intent intent);

    void startEGRTestActivity(Context context, Intent intent);

    void startPinVoltageActivity(Context context, Intent intent);

    void startMeteringValveTestActivity(Context context, Intent intent);

    void startOtherValveTestActivity(Context context, Intent intent);

    void startLiquidLevelSensorActivity(Context context, Intent intent);

    void startTemperatureSensorActivity(Context context, Intent intent);

    void startActivityEngineTestDSSelectDlg(Context context, Intent intent);

    void startSersorSignalTestActivity(Context context, Intent intent);
    /**
     * 车辆使用
     */
    void startVehicleManagement(Context context, Intent intent);

    void startUpgradeSoftwareActivity(Context context, Intent intent);

    void startUpgradeVehicleActivity(Context context, Intent intent);

    void startOnlineDtcActivity(Context context, Intent intent);

    void startAtsGridMenuActivity(Context context, Intent intent);

    void startAtsListMenuActivity(Context context, Intent intent);


    void startResMenuSelectActivity(Context context, Intent intent);

    void startDTCDlg(Context context, Intent intent);

    void startShowDSWithFilterDlgActivity(Context context, Intent intent);

    void startShowDataStreamWaveDlg(Context context, Intent intent);

    void startShowDataStreamGroupWaveDlg(Context context, Intent intent);

    void startShowDataStreamDataDlg(Context context, Intent intent);

    void startShowDTCTwoDimension(Context context, Intent intent);

    void startVehicleInfoDlg(Context context, Intent intent);

    void startECUSelectDlg(Context context, Intent intent);

    /**
     * Another result-taking method; its requestCode follows the same rules as the others here.
     */
    void startActivityForResultLearnReferenValueChooose(Context context, Intent intent, int requestCode);

    /**
     * startECUDownloadDlg and startECUDownLoadActivity differ in the case of one letter and in
     * their suffix. Java names are case-sensitive, so each is implemented and called by its exact
     * spelling.
     */
    void startECUDownloadDlg(Context context, Intent intent);

    void startECUDownLoadActivity(Context context, Intent intent);

    void startECUOnlineDownLoadActivity(Context context, Intent intent);

    void startFillEcuFileDlgActivity(Context context, Intent intent);


    void startMainSetLanguageActivity(Context context, Intent intent);


    void startMainSetUsbActivity(Context context, Intent intent);

    void startMainSetAccountActivity(Context context, Intent intent);

    void startMainSetBluetoothActivity(Context context, Intent intent);

    void startMainSetVciInfoActivity(Context context, Intent intent);

    void startDTCRepairGuide(Context context, Intent intent);

    void startisSellVDIActivity(Context context, Intent intent);

    void startILLEGALAreaWarnActivity(Context context, Intent intent);

    /**
     * Separate from startRegisterNewActivityForResult although both take a requestCode; nothing
     * here states whether they open the same screen.
     */
    void startRegisterActForResultNew(Context context, Intent intent, int requestCode);


    /*服务历史单据*/
    void startListDeclarationFormActivity(Context context, Intent intent);

    void startApprovalServiceBasicSheetActivity(Context context, Intent intent);

    void startVehicleNew(Context context, Intent intent);

    void startMsgCenterActivity(Context context, Intent intent);

    void startNearbyActivity(Context context, Intent intent);

    void startAddDeclarationFormActivity(Context context, Intent intent);

    void startRegBINDVDIActivity(Context context, Intent intent);

    void startDeclarationFormActivity(Context context, Intent intent);

    void startApprovalOffsiteServiceBasicSheetActivity(Context context, Intent intent);

    void startUpgradeVdiActivity(Context context, Intent intent);

    //加载前幕广告
    void startLoadAdActivity(Context context, Intent intent);

    //版本管理模块
    void  startVersionMngActivity(Context context, Intent intent);
    //保存加载配置
    void startLoadSaveConfigActivity(Context context, Intent intent);
    /**
     * None of these methods has a default body, so any method added to this interface must be
     * implemented by every implementing class before that class compiles.
     */
    void startNOXActivity(Context context, Intent intent);
}
