/*
 * Runs ECU file downloads on a shared thread pool, one task per ECU id, and reports state and
 * progress to registered observers. downLoad creates or reuses a DownLoadInfo in downloadinfos and
 * queues a DownLoadTask in taskinfos. The task posts the request and streams the response into a
 * file under the diagnostics directory. When the byte count matches exactly, it records the bean
 * through ECUFileDAO. Stopping removes map entries, cancels queued tasks and moves the state away
 * from STATE_DOWNLOADING, which a running task checks after every chunk.
 */
package com.yx.uilib.ecudownload.engine;

import android.os.Build;
import android.util.Log;

import com.yx.corelib.util.IoUtils;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.util.FileUtil;
import com.yx.uilib.ecudownload.ECUListView;
import com.yx.uilib.ecudownload.bean.ECUFileBean;
import com.yx.uilib.ecudownload.db.ECUFileDAO;
import com.yx.uilib.ecudownload.inter.DownLoadObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载管理器
 * */

public class DownLoadManager {
    //状态 0空闲状态 1下载中 2下载失败
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_ERROR = 2 ;
    //3 下载完成
    public static final int STATE_DOWNLOAD = 3 ;
    public static final int STATE_UPDATE = 4 ;
    /**
     * Created by the first task that needs it and then shared by every later task.
     */
    public ECUFileDAO ecuFileDAO;
    /**
     * Once stopALLDownLoadTask stores this, every task that finishes afterwards also calls
     * onFinish.
     */
    public ECUListView.StopTaskDownLoadCallBack callBack;

    private DownLoadManager() {
    }

    // 观察者集合
    public List<DownLoadObserver> mObservers = new ArrayList<DownLoadObserver>();
    /**
     * Keyed by ECU id. An entry stays until its task ends or is stopped, so a second downLoad call
     * for the same id reuses the record and its state.
     */
    private Map<Integer, DownLoadInfo> downloadinfos = new ConcurrentHashMap<Integer,DownLoadInfo>();
    /**
     * An entry means a task is queued or running for that id. hasDownLoadTask and the isCurrent
     * check in run both depend on this.
     */
    private Map<Integer, DownLoadTask> taskinfos = new ConcurrentHashMap<Integer,DownLoadTask>();
    private static DownLoadManager instances;

    /**
     * 获取下载管理器
     * */
    public static DownLoadManager getInstances(){
        if(instances == null){
            instances =new DownLoadManager();
        }
        return instances;
    }

    /**
     * 新注册数据观察者。
     * @param observer
     */
    public void registerObserver(final DownLoadObserver observer) {
        // 避免重复添加相同的元素
        synchronized (mObservers) {
            // The contains check keeps one observer from being notified twice per event.
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }

        }
    }

    /**
     * 移除已注册的数据观察者
     * @param observer
     */
    public void unregisterObsetver(final DownLoadObserver observer) {
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }

    /**
     * 下载开始
     * @param info INFO
     */
    public void downLoad(ECUFileBean info){
        DownLoadInfo downLoadInfo = downloadinfos.get(info.getECUID());
        if(downLoadInfo == null){
            Log.e("wupenghaha" , "info==null");
            downLoadInfo= DownLoadInfo.clone(info);
            downloadinfos.put(info.getECUID() , downLoadInfo);
        }
        Log.e("wupenghaha" , "info==" + downLoadInfo);
        // Only idle or failed records start a task, and a record fresh from clone is always
        // STATE_NONE. A call while downloading or after completion does nothing.
        if(downLoadInfo.getDownloadState() == STATE_NONE || downLoadInfo.getDownloadState() == STATE_ERROR){
            DownLoadTask downLoadTask = new DownLoadTask(downLoadInfo , info);
            // This replaces any older task for the same id, so the older task no longer counts as
            // current when it finishes.
            taskinfos.put(info.getECUID(), downLoadTask);
            //加入执行的线程池中
            ThreadPoolManager.getInstance().getPoolA().execute(downLoadTask);

        }
    }

    /**
     * 下载停止
     * @param info INFO
     */
    public void stopDownLoad(ECUFileBean info){
        // The task is removed first so that a run still in progress sees isCurrent as false. It
        // then neither reports STATE_ERROR nor clears the map entries of a later download.
        DownLoadTask downLoadTask =taskinfos.remove(info.getECUID());
        if(downLoadTask != null){
            //把下载的任务从线程池中移除
            ThreadPoolManager.getInstance().getPoolA().cancel(downLoadTask);
        }
        // Removing the record makes the next downLoad build a new DownLoadInfo. The running task
        // keeps the old object, and its STATE_NONE ends the task's read loop.
        DownLoadInfo downLoadInfo = downloadinfos.remove(info.getECUID());
        if(downLoadInfo != null){
            //改变下载的状态
            downLoadInfo.setDownloadState(STATE_NONE);
            // 通知所有的observer,状态改变了
            notifyDownloadStateChange(downLoadInfo);
        }
    }

    /**
     * 下载停止
     **/
    public void stopALLDownLoadTask(ECUListView.StopTaskDownLoadCallBack callBack){
        this.callBack = callBack;
        for (Map.Entry<Integer, DownLoadTask> entry : taskinfos.entrySet() ) {
            Integer ecuid = entry.getKey();
            DownLoadTask downLoadTask =taskinfos.get(ecuid);
            if(downLoadTask != null){
                //把下载的任务从线程池中移除
                Log.e("wupenghaha" , "task==" + downLoadTask);
                ThreadPoolManager.getInstance().getPoolA().cancel(downLoadTask);
                // Claiming started here means a task that has not begun never runs. Its run will
                // then never call onFinish, so this method removes the entry and calls onFinish
                // itself. A task already running fails this test and calls onFinish when it ends.
                if (downLoadTask.started.compareAndSet(false, true)) {
                    taskinfos.remove(ecuid, downLoadTask);
                    if (callBack != null) {
                        callBack.onFinish();
                    }
                }
            }
            // The record stays in downloadinfos. STATE_NONE makes a running task leave its read
            // loop, and because its size falls short it finishes through the failure branch of
            // run.
            DownLoadInfo downLoadInfo = downloadinfos.get(ecuid);
            if(downLoadInfo != null){
                //改变下载的状态
                downLoadInfo.setDownloadState(STATE_NONE);
                // 通知所有的observer,状态改变了
                notifyDownloadStateChange(downLoadInfo);
            }
        }

    }


    /**
     * 发布文件下载的状态改变
     * Description: 提供给DownLoadTask回调用
     * @param info
     */
    public void notifyDownloadStateChange(DownLoadInfo info){
        // Observers are called on the calling thread, usually a pool thread, while the list is
        // locked. An observer that registers or unregisters from inside its callback changes the
        // ArrayList mid-iteration, which throws ConcurrentModificationException.
        synchronized (mObservers) {
            for (DownLoadObserver observer : mObservers) {
                observer.onDownloadStateChanged(info);
            }
        }
    }
    /**
     * 发布文件下载中的进度
     * Description: 提供给DownLoadTask回调用
     * @param info INFO
     */
    public void notifyDownloadProgressed(DownLoadInfo info) {
        synchronized (mObservers) {
            for (DownLoadObserver observer : mObservers) {
                observer.onDownloadProgress(info);
            }
        }
    }

    public Map<Integer, DownLoadTask> getTaskinfos() {
        return taskinfos;
    }

    public DownLoadInfo getDownloadInfo(int ecuid){
        return downloadinfos.get(ecuid);
    }

    /**
     * 判断任务中是否还有着下载的内容
     * @return boolean
     */
    public boolean hasDownLoadTask(){
        return taskinfos.size()>0;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The added separator keeps out a sibling with a longer name: base "/data/diag" accepts
     * "/data/diag/a.zip" but not "/data/diagx/a.zip". An IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     *
     * 下载任务类
     * */
    public class DownLoadTask implements Runnable{

        private DownLoadInfo mDownLoadInfo;
        private ECUFileBean ecuinfo;
        /**
         * Whichever of run or stopALLDownLoadTask sets this first goes ahead, so a task is never
         * both run and discarded.
         */
        private final AtomicBoolean started = new AtomicBoolean(false);

        public DownLoadTask(DownLoadInfo info , ECUFileBean upgradeinfo){
            this.mDownLoadInfo=info;
            this.ecuinfo = upgradeinfo;
        }

        @Override
        public void run() {
            // A second run of the same task, or a run already claimed by stopALLDownLoadTask,
            // returns at once.
            if (!started.compareAndSet(false, true)) {
                return;
            }
            String sdPath = DiagnosticStorage.diagnosticsDirPath+ File.separator +mDownLoadInfo.getPath();
            File record = new File(sdPath);
            String diagnosticsDir = String.valueOf(DiagnosticStorage.diagnosticsDirPath);
            File unzipDir = new File(DiagnosticStorage.diagnosticsDirPath+File.separator+ mDownLoadInfo.getUnzippath() + File.separator);
            // Both the target file and its folder must resolve inside the diagnostics directory
            // before anything is deleted or written. Otherwise the task ends as STATE_ERROR
            // without touching the network.
            if (!isInsideDir(diagnosticsDir, record) || !isInsideDir(diagnosticsDir, unzipDir)) {
                mDownLoadInfo.setDownloadState(DownLoadManager.STATE_ERROR);
                notifyDownloadStateChange(mDownLoadInfo);
                taskinfos.remove(mDownLoadInfo.getID());
                downloadinfos.remove(mDownLoadInfo.getID());
                if (callBack !=null){
                    callBack.onFinish();
                }
                return;
            }
            // Any earlier file and its database row are dropped before the transfer, so a row
            // exists only for a download that has just completed.
            if (record.exists()) {
                record.delete();
            }
            if (ecuFileDAO == null){
                ecuFileDAO = new ECUFileDAO(AppUtils.getContext());
            }
            ecuFileDAO.deleteDataFrECUID(mDownLoadInfo.getID());
            //从头开始下载 设置状态 开始下载
            mDownLoadInfo.setDownloadState(DownLoadManager.STATE_DOWNLOADING);
            notifyDownloadStateChange(mDownLoadInfo);
            InputStream is =null;
            PrintWriter printWriter =null;
            RandomAccessFile raf=null;
            try {
                URL url = new URL(DiagnosticStorage.currentCarSeries);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);


                con.setRequestProperty("accept", "*/*");
                con.setRequestProperty("connection", "Keep-Alive");
                con.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                //开启post向服务器请求数据 默认是get
                con.setDoOutput(true);
                con.setDoInput(true);

                // The body is written and flushed before getInputStream, which sends the request
                // and reads the response.
                printWriter = new PrintWriter(con.getOutputStream());
                printWriter.print(mDownLoadInfo.getGetRequestJson());
                printWriter.flush();


                con.getContentLength();

                is = con.getInputStream();

                //创建 文件夹 生成文件

                    File dirfile = new File(DiagnosticStorage.diagnosticsDirPath+File.separator+ mDownLoadInfo.getUnzippath() + File.separator);
                    if (!dirfile.exists()){
                        dirfile.mkdirs();
                    }
                    //在指定的目录下 创建一个空文件
                    if (!record.exists()){
                        record.createNewFile();
                    }
                    //使用随机流来写数据
                    raf = new RandomAccessFile(record, "rw");
                    byte[] buffer = new byte[1024];
                    int count = -1;
                    //生成文件
                    while ((count = is.read(buffer)) != -1 && (mDownLoadInfo.getDownloadState() ==DownLoadManager.STATE_DOWNLOADING )) {
                        raf.write(buffer, 0, count);
                        mDownLoadInfo.setCurrentsize(mDownLoadInfo.getCurrentsize() + count);
                        // The ratio uses long division before the float cast. For example, 512 of
                        // 2048 bytes gives 512*100/2048 = 25, which is logged as 0.25.
                        Log.i("wupenghaha", "count大小："+count+"当前大小："+mDownLoadInfo.getCurrentsize()+"总大小:"+mDownLoadInfo.getDownloadSize() + "比例：" + ((float) (mDownLoadInfo.getCurrentsize()*100/mDownLoadInfo.getDownloadSize())/ 100));
                        notifyDownloadProgressed(mDownLoadInfo);
                    }
            } catch (Exception e) {
                // Errors end the transfer quietly, and the size check below decides the outcome.
                e.printStackTrace();
            }finally {
                IoUtils.closeQuietly(printWriter);
                IoUtils.closeQuietly(is);
                IoUtils.closeQuietly(raf);
            }

            // isCurrent is false when a stop removed this task or a newer downLoad replaced it.
            DownLoadTask currentTask = taskinfos.get(mDownLoadInfo.getID());
            boolean isCurrent = currentTask == this;
            // Completion needs an exact byte match with FILESIZE from the bean. A short stream, a
            // stop or an exception all lead to the else branch.
            if(mDownLoadInfo.getCurrentsize() == mDownLoadInfo.getDownloadSize()){
                //下载完成
                mDownLoadInfo.setDownloadState(DownLoadManager.STATE_DOWNLOAD);
                notifyDownloadStateChange(mDownLoadInfo);
                if (ecuFileDAO == null){
                    ecuFileDAO = new ECUFileDAO(AppUtils.getContext());
                }
                ecuFileDAO.insertECUFILE(ecuinfo);
                // On Android 11 and later, the finished file is copied under
                // DiagnosticStorage.getBaseDir() only when the destination resolves inside that
                // folder. The source file is deleted afterwards.
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.R){
                    try {
                        File sourceFile = new File(DiagnosticStorage.diagnosticsDirPath+File.separator +  mDownLoadInfo.getPath());
                        File unzipDestFile = new File(DiagnosticStorage.getBaseDir() + mDownLoadInfo.getPath());
                        if (isInsideDir(String.valueOf(DiagnosticStorage.getBaseDir()), unzipDestFile)) {
                            FileUtil.copyFileScoped(sourceFile, unzipDestFile);
                        }
                        sourceFile.delete();
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
                }else {
                    // A stopped or replaced task reports no error, so it cannot overwrite the
                    // state observers see for a newer download.
                    if (isCurrent) {
                        mDownLoadInfo.setDownloadState(DownLoadManager.STATE_ERROR);
                        notifyDownloadStateChange(mDownLoadInfo);
                    }
                    mDownLoadInfo.setCurrentsize(0);
                    // The partial file is kept when a newer task exists for this id, because that
                    // task may be writing the same file.
                    if (isCurrent || currentTask == null) {
                        record.delete();
                    }
                }

            //移除当前下载的文件
            if (isCurrent) {
                taskinfos.remove(mDownLoadInfo.getID());
                downloadinfos.remove(mDownLoadInfo.getID());
            }
            // Runs after every finished run, stopped or not, once stopALLDownLoadTask has stored a
            // callback.
            if (callBack !=null){
                callBack.onFinish();
            }

        }

    }


}
