/*
 * Holds the download record for one ECU, shared by DownLoadManager, its DownLoadTask threads and
 * the observers it notifies. clone turns an ECUFileBean into a fresh record in STATE_NONE. That
 * record carries the file path relative to the diagnostics directory and the POST body the task
 * will send. While the download runs, the task updates state and currentsize and the observers
 * read them.
 */
package com.yx.uilib.ecudownload.engine;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.uilib.ecudownload.bean.ECUDOWNLOADINFO;
import com.yx.uilib.ecudownload.bean.ECUDownloadjsonbean;
import com.yx.uilib.ecudownload.bean.ECUFileBean;

import java.io.File;

public class DownLoadInfo {

    private int ID;//ecuid
    private long downloadSize;//ecu下载的文件大小
    /**
     * Holds one of the DownLoadManager STATE_ constants. The task's read loop stops as soon as
     * this leaves STATE_DOWNLOADING.
     */
    private int downloadState;//下载的状态
    /**
     * Counts the bytes written so far. The download counts as complete only when this equals
     * downloadSize exactly.
     */
    private long currentsize ;//当前下载大小
    private String ECUname;//ecu名称
    private String md5 ;//md5
    private String version ;//版本
    /**
     * This path is relative to DiagnosticStorage.diagnosticsDirPath, which DownLoadTask prepends.
     */
    private String path ;//文件路径
    private String unzippath ;//解压路径
    private String getRequestJson ;//直接指向下载文件接口的的请求json

    /**
     * 根据ECUFileBean 数据类 创建一个 DownLoadInfo(下载数据类)
     * 同时设置 DownLoadInfo 的 下载状态
     * */

    public static DownLoadInfo clone(ECUFileBean bean){
        DownLoadInfo downLoadInfo = new DownLoadInfo();
        downLoadInfo.setID(bean.getECUID());
        // FILESIZE must be a decimal string. A non-numeric or null value makes Long.parseLong
        // throw, and no record is created.
        downLoadInfo.setDownloadSize(Long.parseLong(bean.getFILESIZE()));
        downLoadInfo.setDownloadState(DownLoadManager.STATE_NONE);
        downLoadInfo.setECUname(bean.getECUNAME());
        downLoadInfo.setMd5(bean.getMD5());
        downLoadInfo.setVersion(bean.getVERSION());
        downLoadInfo.setUnzippath(bean.getUNZIPPATH());
        // The file sits directly inside the unzip folder. For example, unzippath "ecu/12" and name
        // "a.zip" give "ecu/12/a.zip" when "/" is the separator.
        downLoadInfo.setPath(bean.getUNZIPPATH() + File.separator + bean.getECUNAME());
        // The request is built once here, so it carries the user id that is current at clone time.
        downLoadInfo.setGetRequestJson(getRequestJson(bean.getECUID()));
        return downLoadInfo;
    }

    /**
     *
     * 返回下载该文件的的请求json
     * */
    private static String getRequestJson(int ecuid){
        ECUDownloadjsonbean model = new ECUDownloadjsonbean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_ECU_DOWN_LOAD_FILE");
        model.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        // DiagnosticStorage.currentUser must already be set, otherwise this line throws.
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        model.setUSERINFO(userInfo);
        ECUDOWNLOADINFO ecudownloadinfo = new ECUDOWNLOADINFO();
        ecudownloadinfo.setECUID(ecuid);
        model.setECUDOWNLOADINFO(ecudownloadinfo);
        // The body is a form-style "JSON=" field followed by the serialized model, and
        // DownLoadTask posts it unchanged.
        String startJson = "JSON="+ JsonUtil.toJson(model);
        return startJson;
    }

    public long getCurrentsize() {
        return currentsize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getECUname() {
        return ECUname;
    }

    public String getGetRequestJson() {
        return getRequestJson;
    }

    public int getID() {
        return ID;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public String getUnzippath() {
        return unzippath;
    }

    public String getVersion() {
        return version;
    }

    public void setCurrentsize(long currentsize) {
        this.currentsize = currentsize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setECUname(String ECUname) {
        this.ECUname = ECUname;
    }

    public void setGetRequestJson(String getRequestJson) {
        this.getRequestJson = getRequestJson;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUnzippath(String unzippath) {
        this.unzippath = unzippath;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
