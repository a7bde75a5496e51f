/*
 * Callbacks for a download's progress changes and its state changes, each given the download info.
 */
package com.yx.uilib.ecuonlinedownload.inter;

import com.yx.uilib.ecuonlinedownload.engine.DownLoadInfo;

public interface DownLoadObserver {
    void onDownloadProgress(DownLoadInfo downloadInfo); // 下载进度发生变化

    void onDownloadStateChanged(DownLoadInfo downloadInfo); // 下载状态发生改变
}
