/*
 * Shows ECUFileBean rows of two kinds: item type 1 is a directory row and item type 0 is a file
 * row. For file rows, convert fills in the flash count, size and type, and sets up the
 * DownloadButton from the bean's state. It also registers tv_download for child click callbacks.
 * refresh copies the state and progress from a DownLoadInfo into every file bean with the matching
 * ECU id, then posts notifyDataSetChanged to the main handler.
 */
package com.yx.uilib.ecudownload.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.BaseApplication;
import com.yx.uilib.R;
import com.yx.uilib.ecudownload.bean.ECUFileBean;
import com.yx.uilib.ecudownload.engine.DownLoadInfo;
import com.yx.uilib.widget.DownloadButton;

import java.util.List;

/**
 * ECU下载二级页Adapter
 */

public class EcuItemAdapter extends BaseMultiItemQuickAdapter<ECUFileBean, BaseViewHolder> {

    /**
     * Decides the label of a finished download (state 3): start-flash when true, downloaded when
     * false.
     */
    private boolean showFlash; //是否显示刷写按钮


    public EcuItemAdapter(List<ECUFileBean> data, boolean showFlash) {
        super(data);
        this.showFlash = showFlash;
        //目录类型
        addItemType(1, R.layout.ecu_dir_item);
        //文件类型
        addItemType(0, R.layout.ecu_file_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ECUFileBean item) {
        helper.setText(R.id.tv, item.getECUNAME());
        // Only file rows contain the download, count and size views that setFileState uses.
        if (helper.getItemViewType() == 0) {
            helper.addOnClickListener(R.id.tv_download);
            setFileState(item, helper);
        }
    }

    private void setFileState(ECUFileBean bean, BaseViewHolder helper) {
        helper.setText(R.id.tv_times, "刷写次数：" + bean.getBRUSHCOUNT());
        helper.setText(R.id.tv_size, bean.getShowFILESIZE());
        helper.setText(R.id.tv_type, bean.getTYPE() == null ? "" : bean.getTYPE());
        int state = bean.getState();
        DownloadButton downloadButton = helper.getView(R.id.tv_download);
        // State 0 shows the download label, 1 shows progress, 2 shows the error label, 3 marks the
        // file as downloaded, and 4 shows the update label. State -1 and unknown states only stop
        // the button and clear the download flag, leaving its text as it was.
        switch (state) {
            case -1:
                downloadButton.setStop(true);
                downloadButton.setDownload(false);
                break;
            case 0:
                downloadButton.setDownload(false);
                downloadButton.setText(R.string.download);
                downloadButton.setStop(true);
                break;
            case 1:
                downloadButton.setDownload(false);
                downloadButton.setStop(false);
                downloadButton.setProgress(bean.getmProgress());
                break;
            case 2:
                downloadButton.setDownload(false);
                downloadButton.setText(R.string.app_state_error);
                downloadButton.setStop(true);
                break;
            case 3:
                downloadButton.setDownload(true);
                downloadButton.setStop(true);
                downloadButton.setText(showFlash ? R.string.start_flash : R.string.app_state_downloaded);
                break;
            case 4:
                downloadButton.setDownload(false);
                downloadButton.setText(R.string.app_state_UPDATE);
                downloadButton.setStop(true);
                break;

            default:
                downloadButton.setStop(true);
                downloadButton.setDownload(false);
                break;
        }
    }

    public void refresh(final DownLoadInfo info) {
        List<ECUFileBean> list = getData();
        if (info != null) {
            for (ECUFileBean data : list) {
                if (data.getItemType() == 0) {
                    if (info.getID() == data.getECUID()) {
                        data.setState(info.getDownloadState());
                        // The percent is computed in long arithmetic; for example, 3000 of 4000
                        // bytes gives 300000 / 4000 = 75.
                        data.setmProgress((int) (info.getCurrentsize() * 100L / info.getDownloadSize()));
                    }
                }


            }
        }
        // Posted to the main handler, so refresh can be called from a download thread. The redraw
        // happens even when info is null or no bean matched.
        BaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
}
