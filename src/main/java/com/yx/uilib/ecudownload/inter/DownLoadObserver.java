package com.yx.uilib.ecudownload.inter;

import com.yx.uilib.ecudownload.engine.DownLoadInfo;

/**
 * General Observer to receive Download Info changes
 */
public interface DownLoadObserver {
	/**
	 * 进度信息更新
	 * 
	 * @param info
	 */
	void onDownloadProgress(DownLoadInfo info);

	/**
	 * 文件下载状态
	 * 
	 * @param info
	 */
	void onDownloadStateChanged(DownLoadInfo info);
}
