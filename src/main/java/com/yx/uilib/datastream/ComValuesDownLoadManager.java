/*
 * Downloads compare-value or engine-test data files from a server and reports progress to a UI
 * Handler. A single shared manager builds a DownLoadTask per request, records it in taskinfos by
 * numeric ID and runs it on a thread pool. Each task posts a JSON request, streams the response
 * into a file under a per-type DOWNLOAD folder and sends state messages, then removes itself from
 * the map and fires the stop callback if one is registered. stopALLDownLoadTask races the tasks
 * through each task's started flag, so a task is either run or dropped, never both. typeStr, fixed
 * when the singleton is built, selects the service name, target folder and server address.
 */
package com.yx.uilib.datastream;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.IoUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.uilib.datastream.adapter.ComValuesOnlineAdapter;
import com.yx.uilib.datastream.bean.ComFileBean;
import com.yx.uilib.datastream.bean.ComValueFileDownInfo;
import com.yx.uilib.datastream.bean.DownLoadComFileBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ComValuesDownLoadManager {

    private String typeStr = "";

    /**
     * State codes sent as Message.what to the Handler; STATE_DOWNLOADING also carries the byte
     * count so far in arg1.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_DOWNLOAD = 3;
    public static final int STATE_NOFILE = 4;
    private static ComValuesDownLoadManager instances;
    /**
     * Bean of the most recent downLoad call; stopALLDownLoadTask resets its state, so downLoad
     * must have run at least once before a stop.
     */
    private ComFileBean mComFileBean;

    /**
     * Only the first call's typestr takes effect; later calls return the same manager whatever
     * they pass.
     */
    public static ComValuesDownLoadManager getInstances(String typestr) {
        if (instances == null) {
            instances = new ComValuesDownLoadManager(typestr);
        }
        return instances;
    }


    /**
     * Maps a file ID to its pending or running task; a concurrent map because worker threads
     * remove entries while stopALLDownLoadTask iterates it.
     */
    private Map<Integer, DownLoadTask> taskinfos = new ConcurrentHashMap<Integer, DownLoadTask>();
    /**
     * Registered by stopALLDownLoadTask; from then on it is fired once for each task that ends,
     * whether the task is dropped or finishes run().
     */
    public ComValuesOnlineAdapter.StopTaskDownLoadCallBack callBack;

    private ComValuesDownLoadManager(String typestr) {
        this.typeStr = typestr;
    }

    /**
     * Builds the POST body: a form-style "JSON=" prefix followed by the serialized request naming
     * the service for typeStr, the current user's ID and the file ID. For a typeStr other than the
     * two known values no service name is set.
     */
    private String getRequestJson(ComFileBean bean) {
        RequestInfo info = null;
        UserInfo userInfo = null;
        DownLoadComFileBean downLoadComFileBean = new DownLoadComFileBean();
        info = new RequestInfo();
        if ("comValue".equals(typeStr)) {
            info.setSERVICE("YX_DATA_FLOW_DOWN_LOAD");
        } else if ("engineDS".equals(typeStr)) {
            info.setSERVICE("YX_ENGINE_PERFORMANCE_TEST_DOWN_LOAD");
        }
        userInfo = new UserInfo();
        userInfo.setCHATID(DiagnosticStorage.currentUser.getUSERID());
        ComValueFileDownInfo comValueFileCommitInfo = new ComValueFileDownInfo();
        comValueFileCommitInfo.setID(bean.getID());
        downLoadComFileBean.setREQUESTINFO(info);
        downLoadComFileBean.setUSERINFO(userInfo);
        downLoadComFileBean.setDOWNLOADINFO(comValueFileCommitInfo);
        String jsonStr = JsonUtil.toJson(downLoadComFileBean);
        return "JSON=" + jsonStr;
    }

    /**
     * Registers the task before handing it to the pool, so a stop issued right away can find it.
     */
    public void downLoad(ComFileBean bean, Handler handler) {
        this.mComFileBean = bean;
        DownLoadTask task = new DownLoadTask(bean, handler);
        // The ID must be a decimal integer or parseInt throws NumberFormatException. A second
        // download with the same ID replaces the map entry, and the earlier task is then out of
        // reach of stopALLDownLoadTask.
        int id = Integer.parseInt(bean.getID());
        this.taskinfos.put(Integer.valueOf(id), task);
        ThreadPoolManager.getInstance().getPoolA().execute(task);
    }

    public Map<Integer, DownLoadTask> getTaskinfos() {
        return taskinfos;
    }

    /**
     * Stays true until every task has reached the end of run() or was removed from the queue by
     * stopALLDownLoadTask.
     */
    public boolean hasDownLoadTask() {
        boolean has = false;
        if (taskinfos.size() > 0) {
            has = true;
        }
        return has;
    }

    /**
     * For each registered task, asks the pool to cancel it, then tries to claim its started flag.
     * If the claim wins, the task has not begun, so it is removed here and the callback fires for
     * it; if run() already claimed it, the task stays in the map and reports through the callback
     * when it ends.
     */
    public void stopALLDownLoadTask(ComValuesOnlineAdapter.StopTaskDownLoadCallBack callBack) {
        this.callBack = callBack;
        mComFileBean.setState(STATE_NONE);
        for (Map.Entry<Integer, DownLoadTask> taskbean : taskinfos.entrySet()) {
            Integer key = taskbean.getKey();
            DownLoadTask task = taskinfos.get(key);
            if (task != null) {
                LogUtil.error("devCV","task=="+task);
                ThreadPoolManager.getInstance().getPoolA().cancel(task);
                if (task.started.compareAndSet(false, true)) {
                    // The two-argument remove deletes the entry only while it still maps to this
                    // task, so a newer task under the same ID is kept.
                    taskinfos.remove(key, task);
                    if (this.callBack != null) {
                        this.callBack.onFinish();
                    }
                }
            }
        }
    }

    public class DownLoadTask implements Runnable {
        private ComFileBean comFileBean;
        private Handler handler;
        private int progress;
        /**
         * Set once by whichever comes first, run() or stopALLDownLoadTask, giving each task
         * exactly one owner.
         */
        private final AtomicBoolean started = new AtomicBoolean(false);

        public DownLoadTask(ComFileBean bean, Handler handler) {
            comFileBean = bean;
            this.handler = handler;
        }


        /**
         * Canonical paths resolve ".." and symbolic links, so a file name such as "../x" lands
         * outside dir and fails; an IOException also counts as outside.
         */
        private boolean isInsideDir(File dir, File file) {
            try {
                String base = dir.getCanonicalPath();
                String path = file.getCanonicalPath();
                // The trailing separator stops a sibling such as "DOWNLOAD2" from passing as
                // inside "DOWNLOAD".
                String prefix = base.endsWith(File.separator) ? base : base + File.separator;
                return path.startsWith(prefix);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * The Handler passed to downLoad decides which thread handles these messages.
         */
        private void updateUI(int state, int completeNum) {
            Message message = new Message();
            message.what = state;
            message.arg1 = completeNum;
            handler.sendMessage(message);
        }

        public void run() {
            // Returns at once if stopALLDownLoadTask already claimed this task, since it has then
            // removed and reported it.
            if (!started.compareAndSet(false, true)) {
                return;
            }


            RandomAccessFile raf = null;
            HttpURLConnection connection = null;
            InputStream is = null;
            PrintWriter pw = null;
            File cacheFile = null;
            if ("comValue".equals(typeStr)) {
                cacheFile = new File(DiagnosticStorage.getUserDataDir() + DiagnosticStorage.currentUser.getUSERID() + "/" + DiagnosticStorage.currentSysResFolder + "/DSCompareValue/DOWNLOAD/" + comFileBean.getID() + "_" + comFileBean.getFILENAME());
            } else if ("engineDS".equals(typeStr)) {
                cacheFile = new File(DiagnosticStorage.getEptdsDir() + "DOWNLOAD/" + comFileBean.getFILENAME());
            }
            File downloadDir = null;
            if ("comValue".equals(typeStr)) {
                downloadDir = new File(DiagnosticStorage.getUserDataDir() + DiagnosticStorage.currentUser.getUSERID() + "/" + DiagnosticStorage.currentSysResFolder + "/DSCompareValue/DOWNLOAD/");
            } else if ("engineDS".equals(typeStr)) {
                downloadDir = new File(DiagnosticStorage.getEptdsDir() + "DOWNLOAD/");
            }
            // Rejects a file name that would resolve outside the DOWNLOAD folder, reporting an
            // error and releasing the task the same way a normal end does.
            if (downloadDir != null && cacheFile != null && !isInsideDir(downloadDir, cacheFile)) {
                updateUI(STATE_ERROR, 0);
                taskinfos.remove(Integer.valueOf(Integer.parseInt(comFileBean.getID())));
                if (callBack != null) {
                    callBack.onFinish();
                }
                return;
            }
            // An old file is deleted because RandomAccessFile in "rw" mode writes from the start
            // without truncating, which would leave stale trailing bytes after a shorter download.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            updateUI(STATE_DOWNLOADING, 0);
            try {
                String serviceUrl = "";
                if ("comValue".equals(typeStr)) {
                    serviceUrl = DiagnosticStorage.serverUrl;
                } else if ("engineDS".equals(typeStr)) {
                    serviceUrl = DiagnosticStorage.currentCarSeries;
                }
                URL url = new URL(serviceUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");
                connection.setRequestProperty("user-agent",
                        "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                // Enabling output makes HttpURLConnection send a POST carrying the JSON body
                // written below.
                connection.setDoOutput(true);
                connection.setDoInput(true);
                pw = new PrintWriter(connection.getOutputStream());
                pw.print(getRequestJson(comFileBean));
                pw.flush();
                int fileCount = 0;
                // Reading the content length sends the request and waits for the response headers;
                // a length of -1 (unknown) or 0 is treated as no file on the server.
                if ((fileCount = connection.getContentLength()) <= 0) {

                    updateUI(STATE_NOFILE, 0);
                    taskinfos.remove(Integer.valueOf(Integer.parseInt(comFileBean.getID())));
                    if (callBack != null) {
                        callBack.onFinish();
                    }
                    return;
                }
                // Records the expected size, which the check after the copy loop compares against
                // the bytes received.
                comFileBean.setFILESIZE(fileCount + "");
                is = connection.getInputStream();
                File parent = null;
                if ("comValue".equals(typeStr)) {
                    parent = new File(DiagnosticStorage.getUserDataDir() + DiagnosticStorage.currentUser.getUSERID() + "/" + DiagnosticStorage.currentSysResFolder + "/DSCompareValue/DOWNLOAD/");
                } else if ("engineDS".equals(typeStr)) {
                    parent = new File(DiagnosticStorage.getEptdsDir() + "DOWNLOAD/");
                }
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
                raf = new RandomAccessFile(cacheFile, "rw");
                byte[] buffer = new byte[1024];
                int len = -1;
                // Copies in 1024-byte chunks and sends a progress message after each one; for a
                // 2500-byte file arg1 goes 1024, 2048, 2500.
                while ((len = is.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    progress += len;
                    updateUI(STATE_DOWNLOADING, progress);
                }
            } catch (Exception e) {
                // Any failure ends the copy early, and the size check below then reports it as an
                // error.
                e.printStackTrace();

            } finally {
                IoUtils.closeQuietly(pw);
                IoUtils.closeQuietly(is);
                IoUtils.closeQuietly(raf);
            }
            // Success only when every announced byte arrived; for example 3072 of 5000 bytes gives
            // STATE_ERROR.
            if (progress == Integer.parseInt(comFileBean.getFILESIZE())) {
                updateUI(STATE_DOWNLOAD, 0);
            } else {
                updateUI(STATE_ERROR, 0);
            }
            // Removing by ID here is what lets hasDownLoadTask turn false once the last task ends.
            taskinfos.remove(Integer.valueOf(Integer.parseInt(comFileBean.getID())));
            if (callBack != null) {
                callBack.onFinish();
            }
        }
    }

}
