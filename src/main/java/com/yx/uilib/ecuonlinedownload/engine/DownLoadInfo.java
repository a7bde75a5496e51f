/*
 * Holds the download record for one ECU file. The download manager, its worker task and the
 * observers all share this record. clone builds a fresh record from an ECU file bean. It starts in
 * DownLoadManager.STATE_NONE and already carries the request body that the worker later posts to
 * the server. The worker writes currentsize and downloadState while observers read them, so these
 * two fields carry progress and status between threads.
 */
package com.yx.uilib.ecuonlinedownload.engine;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.uilib.ecuonlinedownload.bean.ECUDOWNLOADINFO;
import com.yx.uilib.ecuonlinedownload.bean.ECUDownloadjsonbean;
import com.yx.uilib.ecuonlinedownload.bean.ECUFileBean;

import java.io.File;

public class DownLoadInfo {

    private String ECUname;//ECU名称

    private long downloadSize;//下载的总大小

    private long currentsize;//当前下载进度的大小

    /**
     * The manager uses this id as the key of both its record map and its task map.
     */
    private int ID;//该ECU的ID（文件的唯一标识）

    private String md5;//md5用于校验，不过在这里不需要用到这个校验

    private String version;//ECUversion

    /**
     * Holds one of the DownLoadManager STATE_ constants. The worker's read loop continues only
     * while this equals STATE_DOWNLOADING, so changing it from another thread ends a running
     * transfer.
     */
    private int downloadState;//下载状态，用于更新这个DownLoadInfo是否进入到下载线程

    /**
     * Relative to the diagnostics directory. clone sets it to the unzip path, a separator, then
     * the ECU name.
     */
    private String path;//下载的输出路径

    /**
     * The complete POST body, "JSON=" followed by the serialized request. It is built once in
     * clone and sent unchanged on every attempt.
     */
    private String getRequestJson;

    private String unzippath;

    /**
     * FILESIZE goes through Long.parseLong, so a non-numeric size throws NumberFormatException and
     * no record is made. Example: UNZIPPATH "ecu/a" with ECUNAME "x.bin" gives path "ecu/a/x.bin"
     * where the separator is "/".
     */
    public static DownLoadInfo clone(ECUFileBean fileInfo) {
        DownLoadInfo info = new DownLoadInfo();
        info.setID(fileInfo.getECUID());
        info.setDownloadSize(Long.parseLong(fileInfo.getFILESIZE()));
        info.setDownloadState(DownLoadManager.STATE_NONE);
        info.setECUname(fileInfo.getECUNAME());
        info.setMd5(fileInfo.getMD5());
        info.setVersion(fileInfo.getVERSION());
        info.setUnzippath(fileInfo.getUNZIPPATH());
        info.setPath(fileInfo.getUNZIPPATH() + File.separator + fileInfo.getECUNAME());
        //增加请求信息
        info.setGetRequestJson(getRequestJson(fileInfo.getECUID()));
        return info;
    }


    /**
     * Reads DiagnosticStorage.currentUser, so a user must already be set. The request names the
     * download service, the user id and the ECU id, and the "JSON=" prefix makes the body a single
     * form field.
     */
    private static String getRequestJson(int ecuid) {
        ECUDownloadjsonbean jsonBean = new ECUDownloadjsonbean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_ECU_DOWN_LOAD_FILE");
        jsonBean.setREQUESTINFO(requestInfo);

        UserInfo userInfo = new UserInfo();

        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());


        jsonBean.setUSERINFO(userInfo);

        ECUDOWNLOADINFO ecudolwnInfo = new ECUDOWNLOADINFO();
        ecudolwnInfo.setECUID(ecuid);
        jsonBean.setECUDOWNLOADINFO(ecudolwnInfo);

        String jsonString = JsonUtil.toJson(jsonBean);
        return "JSON=" + jsonString;
    }

    public long getCurrentsize() {
        return currentsize;
    }

    public void setCurrentsize(long currentsize) {
        this.currentsize = currentsize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getECUname() {
        return ECUname;
    }

    public void setECUname(String ECUname) {
        this.ECUname = ECUname;
    }

    public String getGetRequestJson() {
        return getRequestJson;
    }

    public void setGetRequestJson(String getRequestJson) {
        this.getRequestJson = getRequestJson;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUnzippath() {
        return unzippath;
    }

    public void setUnzippath(String unzippath) {
        this.unzippath = unzippath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
