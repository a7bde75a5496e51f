/*
 * Runs ECU file downloads through one shared manager. It keeps one DownLoadInfo and one
 * DownLoadTask per ECU id, runs the tasks on a thread pool, and pushes state and progress changes
 * to registered observers. downLoad reuses or creates the record and submits a task only when that
 * record is idle or failed. A task posts the record's request body, streams the reply into a file
 * under the diagnostics directory, and on a full byte count stores the file in the local ECU
 * table. Stopping removes map entries and changes the record's state; both the task's read loop
 * and its final bookkeeping check these.
 */
package com.yx.uilib.ecuonlinedownload.engine;

import android.util.Log;

import com.yx.corelib.util.IoUtils;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.uilib.ecuonlinedownload.ECUListView;
import com.yx.uilib.ecuonlinedownload.bean.ECUFileBean;
import com.yx.uilib.ecudownload.db.ECUFileDAO;
import com.yx.uilib.ecuonlinedownload.inter.DownLoadObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载管理者
 */
public class DownLoadManager {
    //定义这个observer用于通知订阅者我的下载状态，进度 list
    public List<DownLoadObserver> mObservers = new ArrayList<DownLoadObserver>();
    private static DownLoadManager instances;
    /**
     * Records keyed by ECU id. An entry lives from downLoad until its task ends as the current
     * task, or until stopDownLoad removes it.
     */
    private Map<Integer, DownLoadInfo> downloadinfos = new ConcurrentHashMap<Integer, DownLoadInfo>();
    /**
     * Tasks keyed by ECU id. When a task finishes, it compares itself with this entry to learn
     * whether it is still the current task for its id.
     */
    private Map<Integer, DownLoadTask> taskinfos = new ConcurrentHashMap<Integer, DownLoadTask>();
    /**
     * Created by the first task that needs it, then shared by later tasks.
     */
    public ECUFileDAO ecuFileDAO;
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_DOWNLOAD = 3;
    public static final int STATE_UPDATE = 4;
    /**
     * The last callback given to stopALLDownLoadTask. Each task that passes its start check calls
     * onFinish when it ends, and a task cancelled before starting has onFinish called for it.
     */
    public ECUListView.StopTaskDownLoadCallBack callBack;

    private DownLoadManager() {
    }

    public static DownLoadManager getInstances() {
        if (instances == null) {
            instances = new DownLoadManager();
        }
        return instances;
    }

    //绑定observer
    public void registerObserver(DownLoadObserver downLoadObserver) {
        synchronized (mObservers) {
            if (!mObservers.contains(downLoadObserver)) {
                mObservers.add(downLoadObserver);
            }
        }
    }

    //解绑observer
    public void unregisterObsetver(DownLoadObserver downLoadObserver) {
        synchronized (mObservers) {
            if (mObservers.contains(downLoadObserver)) {
                mObservers.remove(downLoadObserver);
            }
        }
    }

    /**
     * Observers run on the caller's thread, usually the worker, while the list lock is held.
     */
    public void notifyDownloadStateChange(DownLoadInfo downLoadInfo) {
        synchronized (mObservers) {
            for (DownLoadObserver downLoadObserver : mObservers) {
                downLoadObserver.onDownloadStateChanged(downLoadInfo);
            }
        }
    }

    public void notifyDownloadProgressed(DownLoadInfo downLoadInfo) {
        synchronized (mObservers) {
            for (DownLoadObserver downLoadObserver : mObservers) {
                downLoadObserver.onDownloadProgress(downLoadInfo);
            }
        }
    }

    /**
     * Reuses an existing record for the id, so repeated calls report the same progress. A task is
     * queued only in STATE_NONE or STATE_ERROR; during STATE_DOWNLOADING or STATE_DOWNLOAD the
     * call does nothing.
     */
    public void downLoad(ECUFileBean downloadInfo) {
        DownLoadInfo mDownLoadInfo = downloadinfos.get(downloadInfo.getECUID());
        if (mDownLoadInfo == null) {
            Log.e("wupenghaha", "info==null");
            mDownLoadInfo = DownLoadInfo.clone(downloadInfo);
            downloadinfos.put(downloadInfo.getECUID(), mDownLoadInfo);
        }
        Log.e("wupenghaha", "info==" + mDownLoadInfo);
        if (mDownLoadInfo.getDownloadState() == STATE_NONE || mDownLoadInfo.getDownloadState() == STATE_ERROR) {
            DownLoadTask runnable = new DownLoadTask(mDownLoadInfo, downloadInfo);
            // The map entry is replaced before submission, so an older task for the same id finds
            // it is no longer current when it ends.
            taskinfos.put(downloadInfo.getECUID(), runnable);

            ThreadPoolManager.getInstance().getPoolA().execute(runnable);
        }
    }

    public DownLoadInfo getDownloadInfo(int id) {
        return downloadinfos.get(id);
    }

    public Map<Integer, DownLoadTask> getTaskinfos() {
        return taskinfos;
    }

    /**
     * 单个ECUfile停止下载
     */

    public void stopDownLoad(ECUFileBean downloadInfo) {
        // The task entry is removed first, so a running task no longer sees itself as current. It
        // will not clear the maps, and once its loop sees STATE_NONE it deletes the partial file
        // because no task is registered.
        DownLoadTask downLoadTask = taskinfos.remove(downloadInfo.getECUID());
        if (downLoadTask != null) {
            ThreadPoolManager.getInstance().getPoolA().cancel(downLoadTask);
        }
        DownLoadInfo mDownLoadInfo = downloadinfos.remove(downloadInfo.getECUID());
        if (mDownLoadInfo != null) {
            mDownLoadInfo.setDownloadState(STATE_NONE);
            notifyDownloadStateChange(mDownLoadInfo);
        }
    }

    /**
     * 停止所有下载
     */
    public void stopALLDownLoadTask(ECUListView.StopTaskDownLoadCallBack callBack) {

        this.callBack = callBack;
        // ConcurrentHashMap iterators tolerate removal during the walk below.
        Set<Map.Entry<Integer, DownLoadTask>> entries = taskinfos.entrySet();
        Iterator<Map.Entry<Integer, DownLoadTask>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, DownLoadTask> next = iterator.next();

            Integer id = next.getKey();
            DownLoadTask downLoadTask = taskinfos.get(id);
            if (downLoadTask != null) {
                Log.e("wupenghaha", "task==" + downLoadTask);
                ThreadPoolManager.getInstance().getPoolA().cancel(downLoadTask);
                // Claiming the flag succeeds only if run has not yet begun. That task then returns
                // at its first check and never reaches its own onFinish, so it is removed here and
                // onFinish is reported on its behalf. A task that is already running keeps its
                // entry and ends through its own path.
                if (downLoadTask.started.compareAndSet(false, true)) {
                    taskinfos.remove(id, downLoadTask);
                    if (callBack != null) {
                        callBack.onFinish();
                    }
                }
            }
            // The state is reset for each id and the record stays in the map. A running task's
            // read loop stops as soon as it sees the new state.
            DownLoadInfo mDownLoadInfo = downloadinfos.get(id);
            if (mDownLoadInfo != null) {
                mDownLoadInfo.setDownloadState(STATE_NONE);
                notifyDownloadStateChange(mDownLoadInfo);
            }
        }

    }

    /**
     * 判断是否有下载任务
     */
    public boolean hasDownLoadTask() {
        // Counts queued tasks as well as running ones, because entries leave the map only when a
        // task ends or is stopped.
        if (taskinfos.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. The trailing separator
     * keeps sibling names from matching. Base "/data/diag" accepts "/data/diag/x" and rejects
     * "/data/diag2/x". "/data/diag/../x" canonicalises to "/data/x" and is also rejected. An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public class DownLoadTask implements Runnable {

        private DownLoadInfo mDownLoadInfo;
        private ECUFileBean ecuinfo;
        /**
         * Set by whichever of run or stopALLDownLoadTask gets there first, so run's body executes
         * at most once per task object.
         */
        private final AtomicBoolean started = new AtomicBoolean(false);
        public DownLoadTask(DownLoadInfo mDownLoadInfo, ECUFileBean downloadInfo) {
            this.mDownLoadInfo = mDownLoadInfo;
            this.ecuinfo = downloadInfo;
        }

        @Override
        public void run() {
            if (!started.compareAndSet(false, true)) {
                return;
            }

            // Both the output file and the unzip directory must resolve inside the diagnostics
            // directory. If either does not, the record goes to STATE_ERROR, both map entries are
            // dropped, and onFinish is called without contacting the network.
            File baseDir = new File(DiagnosticStorage.diagnosticsDirPath + File.separator);
            File file = new File(DiagnosticStorage.diagnosticsDirPath + File.separator + mDownLoadInfo.getPath());
            File targetDir = new File(DiagnosticStorage.diagnosticsDirPath + File.separator + mDownLoadInfo.getUnzippath() + File.separator);
            if (!isInsideDir(baseDir, file) || !isInsideDir(baseDir, targetDir)) {
                mDownLoadInfo.setDownloadState(STATE_ERROR);
                notifyDownloadStateChange(mDownLoadInfo);
                mDownLoadInfo.setCurrentsize(0);
                taskinfos.remove(mDownLoadInfo.getID());
                downloadinfos.remove(mDownLoadInfo.getID());
                if (callBack != null) {
                    callBack.onFinish();
                }
                return;
            }
            Log.d("yubl_2","" + file);
            // The old file and its database row are both cleared before downloading. A failed
            // transfer therefore leaves no earlier copy registered.
            if (file.exists()) {
                file.delete();
            }

            if (ecuFileDAO == null) {
                ecuFileDAO = new ECUFileDAO(AppUtils.getContext());
            }
            ecuFileDAO.deleteDataFrECUID(mDownLoadInfo.getID());

            mDownLoadInfo.setDownloadState(STATE_DOWNLOADING);
            notifyDownloadStateChange(mDownLoadInfo);
            HttpURLConnection conn = null;
            PrintWriter out = null;
            InputStream in = null;
            RandomAccessFile raf = null;
            try {
                // Posts to DiagnosticStorage.currentCarSeries, the same endpoint the list engine
                // uses, with 30-second connect and read timeouts.
                conn = (HttpURLConnection) new URL(DiagnosticStorage.currentCarSeries).openConnection();
                conn.setConnectTimeout(30 * 1000);
                conn.setReadTimeout(30 * 1000);
                conn.setRequestProperty("accept", "*/*");
                conn.setRequestProperty("connection", "Keep-Alive");//维持长连接
                conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                out = new PrintWriter(conn.getOutputStream());
                out.print(mDownLoadInfo.getGetRequestJson());
                out.flush();

                conn.getContentLength();
                in = conn.getInputStream();

                // The unzip directory is created only after the response stream opens, so a failed
                // request creates no directories.
                File dir = new File(DiagnosticStorage.diagnosticsDirPath + File.separator + mDownLoadInfo.getUnzippath()+File.separator);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }

                // The file was deleted above, so writing starts at offset 0 of an empty file.
                raf = new RandomAccessFile(file, "rw");
                byte[] buffer = new byte[1024];
                // currentsize holds only the latest chunk; the running total is kept in the
                // record. Example: chunks of 1024 and then 512 bytes leave the record at 1536.
                int currentsize = 0;
                int count = 0;
                // 下载状态被改为非下载中时停止读取
                while ((count = in.read(buffer)) != -1 && mDownLoadInfo.getDownloadState() == STATE_DOWNLOADING) {
                    raf.write(buffer, 0, count);
                    currentsize = count;
                    mDownLoadInfo.setCurrentsize(mDownLoadInfo.getCurrentsize() + currentsize);
                    // The logged ratio is a fraction, not a percent: 512 of 2048 gives 51200 /
                    // 2048 = 25, then 25 / 100 = 0.25.
                    Log.i("wupenghaha", "count大小：" + count + "当前大小：" + mDownLoadInfo.getCurrentsize() + "总大小:" + mDownLoadInfo.getDownloadSize() + "比例：" + mDownLoadInfo.getCurrentsize() * 100L / mDownLoadInfo.getDownloadSize() / 100.0F);
                    notifyDownloadProgressed(mDownLoadInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                IoUtils.closeQuietly(out);
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(raf);
            }

            DownLoadTask currentTask = taskinfos.get(mDownLoadInfo.getID());
            boolean isCurrent = currentTask == this;
            // Success depends only on the byte total equalling FILESIZE, for example 2048 of 2048;
            // the MD5 is not checked.
            if (mDownLoadInfo.getCurrentsize() == mDownLoadInfo.getDownloadSize()) {

                mDownLoadInfo.setDownloadState(STATE_DOWNLOAD);
                notifyDownloadStateChange(mDownLoadInfo);

                if (ecuFileDAO == null) {
                    ecuFileDAO = new ECUFileDAO(AppUtils.getContext());
                }
                // The row is stored with the ECU bean type from the ecudownload package, built
                // from this task's file bean.
                ecuFileDAO.insertECUFILE(new com.yx.uilib.ecudownload.bean.ECUFileBean(ecuinfo.getECUID(), ecuinfo.getECUNAME(),
                        ecuinfo.getECUDIRID(), ecuinfo.getDESCRIPTION(), ecuinfo.getFILESIZE(), ecuinfo.getVERSION(), ecuinfo.getMD5(), ecuinfo.getUNZIPPATH()));
            } else {
                // The transfer was short or interrupted. Only a task that is still current marks
                // the record as failed.
                if (isCurrent) {
                    mDownLoadInfo.setDownloadState(STATE_ERROR);

                    notifyDownloadStateChange(mDownLoadInfo);
                }

                mDownLoadInfo.setCurrentsize(0);
                // The partial file is deleted when this task is current, or when stopDownLoad
                // removed the entry. If a newer task has taken over the id, the file is left for
                // it.
                if (isCurrent || currentTask == null) {
                    file.delete();
                }

            }
            // Only the current task clears the maps, so entries belonging to a newer task for the
            // same id survive.
            if (isCurrent) {
                taskinfos.remove(mDownLoadInfo.getID());
                downloadinfos.remove(mDownLoadInfo.getID());
            }
            // Reached by every run that passed the start check, whether it ended in success,
            // failure or a stop.
            if(callBack != null){
                callBack.onFinish();
            }
        }
    }


}
