/*
 * Uploads locally recorded vehicle data to the server in two batches. uploadVins asks the DAO for
 * VINs not yet uploaded, builds one JSON request per VIN with that VIN's ECIDs and posts it.
 * uploadVinSysNums does the same with system numbers. A VIN is marked uploaded through the DAO
 * only when its asynchronous response contains YX_RP_OK, so VINs whose request failed or was
 * rejected stay unmarked.
 */
package com.yx.corelib.sysupload;

import android.content.Context;

import com.yx.corelib.http.HttpCallbacks;
import com.yx.corelib.http.HttpUtil;
import com.yx.corelib.dao.ActiveSysMethodDao;
import com.yx.corelib.db.bean.ElecControlsQuestBean;
import com.yx.corelib.db.bean.VechileInfo;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.util.List;

import okhttp3.Call;

public class ElecControlUploader {
    private List<String> vinList;
    private List<String> vinSysNumList;
    /**
     * Created once per instance from the constructor's context and used for every query and every
     * flag update.
     */
    private ActiveSysMethodDao dao = null;

    public ElecControlUploader(Context context) {
        if (dao == null) {
            dao = new ActiveSysMethodDao(context);
        }
    }

    /**
     * Builds the form body: the request bean serialised to JSON and prefixed with JSON=.
     * DiagnosticStorage.currentUser must be non-null before this runs, because its user id is read
     * here.
     */
    private String buildElecJson(String vin, String []ecids) {
        ElecControlsQuestBean bean = new ElecControlsQuestBean();

        RequestInfo requestInfo = new RequestInfo();
        //"YX_SM_UPLOAD_ELECTRONIC_SYSTEM"电控上传
        requestInfo.setSERVICE("YX_SM_UPLOAD_ELECTRONIC_SYSTEM");
        bean.setREQUESTINFO(requestInfo);

        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        bean.setUSERINFO(userInfo);

        VechileInfo vechileInfo = new VechileInfo();
        vechileInfo.setVIN(vin);
        vechileInfo.setELECTRONICINFO(ecids);
        bean.setVECHILEINFO(vechileInfo);

        String strJson = "JSON=" + JsonUtil.toJson(bean);
        LogUtil.error("hxwAI","strJson" + strJson);
        return strJson;
    }

    /**
     * Same shape as buildElecJson, but with the hand-upload service name and the system numbers
     * placed in DIAGNOSIS instead of ELECTRONICINFO.
     */
    private String buildHandJson(String vin, String[] sysNums){
        ElecControlsQuestBean bean = new ElecControlsQuestBean();

        RequestInfo requestInfo = new RequestInfo();
        //"电控手册上传"
        requestInfo.setSERVICE("YX_SM_UPLOAD_ELECTRONIC_SYSTEM_HAND");
        bean.setREQUESTINFO(requestInfo);

        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        bean.setUSERINFO(userInfo);

        VechileInfo vechileInfo = new VechileInfo();
        vechileInfo.setVIN(vin);
        vechileInfo.setDIAGNOSIS(sysNums);
        bean.setVECHILEINFO(vechileInfo);

        String strJson = "JSON=" + JsonUtil.toJson(bean);
        LogUtil.error("hxwAI","strJson1" + strJson);
        return strJson;
    }

    private String[] queryEcids(String vin) {
        List<String> ecids = dao.queryECIDS(vin, 0);
        // An empty ECID list gives an empty array, and the request is still built and sent for
        // that VIN.
        String[] ecidArr = ecids.toArray(new String[0]);
        return ecidArr;

    }

    private String[] querySysNums(String vin) {
        List<String> sysNums = dao.querySysNums(vin, 0);
        String[] sysNumsArr = sysNums.toArray(new String[0]);
        return sysNumsArr;
    }

    public void uploadVins(){// region 上传 电控时用vin查询字典表得到响应的ecid，ecid也是一个数组。

        vinList = dao.queryVIN(0); //得到没有上传的车架号
        // If nothing is pending, no requests are sent.
        if (vinList.size() == 0){
            return;
        }
        // Requests are sent one per VIN without waiting for replies. Until a reply marks a VIN, a
        // repeat call queries and posts that VIN again, because it is still not marked uploaded.
        for (int i  = 0; i < vinList.size(); i++) {
            String vin = vinList.get(i);
            String[] ecids = queryEcids(vin);
            String strJson = buildElecJson(vin, ecids);
            uploadElecControl(vin, strJson);
        }
    }//endregion;

    public void uploadVinSysNums() {// region 上传 电控手册
        vinSysNumList = dao.queryVINSysNum(0);

        if (vinSysNumList.size() == 0){
            return;
        }

        for (int i = 0; i < vinSysNumList.size(); i++) {
            String vin = vinSysNumList.get(i);
            String[] sysNums = querySysNums(vin);
            String strJson = buildHandJson(vin, sysNums);
            uploadSysNumControl(vin, strJson);
        }
    }//endregion;

    /**
     *电控上传的方法
     * @param vin vin号 参数用
     * @param strJson 请求参数用
     */
    public void uploadElecControl(String vin, String strJson) {
        LogUtil.debug("hxwDD", vin + " ================ " + strJson);

        // Posted to the URL held in DiagnosticStorage.selectedMenuPath; the result arrives later
        // in one of the callbacks.
        HttpUtil.post(
                DiagnosticStorage.selectedMenuPath,
                strJson,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A failure is only logged, and the VIN stays unmarked.
                        LogUtil.debug("hxwDD", "onFailure 111 " + e.toString());
                    }


                    @Override
                    public void onResponse(String response) {
                        LogUtil.debug("hxwDD", "response 111 " + response);
                        // Success is judged by a substring match on YX_RP_OK anywhere in the
                        // response text. Any other reply leaves the VIN unmarked.
                        if (response.contains("YX_RP_OK")) {
                            dao.updateElecControlUpload(vin);
                        }
                    }

                });
    }

    /**
     * 电控手册上传的方法
     * @param vin vin号 参数用
     * @param strJson 请求参数用
     */
    public void uploadSysNumControl(String vin, String strJson) {
        LogUtil.debug("hxwDD", vin + " 222 " + strJson);
        HttpUtil.post(
                DiagnosticStorage.selectedMenuPath,
                strJson,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        LogUtil.debug("hxwDD", "onFailure 222 " );
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.debug("hxwDD", "onResponse 222 " + response);
                        // As in uploadElecControl, only a reply containing YX_RP_OK marks this
                        // VIN's system numbers as uploaded.
                        if (response.contains("YX_RP_OK")) {
                            dao.updateSysNumUpload(vin);
                        }
                    }

                });
    }

}
