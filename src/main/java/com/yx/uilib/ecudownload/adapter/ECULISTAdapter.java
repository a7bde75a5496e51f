/*
 * Adapts a list of ECUFileBean to ListView rows, with ECUDirHolder for directory rows and
 * ECUFileHolder for file rows. File holders on screen are tracked in mDisplayedHolders: getView
 * adds them and onMovedToScrapHeap removes and recycles them. Between startObserver and
 * stopObserver, the adapter receives DownLoadManager callbacks and refreshes every tracked holder
 * whose bean has the matching ECU id, posting the update to the main thread. Row numbers shown to
 * the user are counted from 1 after the directory rows, using currDirCount.
 */
package com.yx.uilib.ecudownload.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.yx.corelib.util.AppUtils;
import com.yx.uilib.ecudownload.bean.ECUFileBean;
import com.yx.uilib.ecudownload.engine.DownLoadInfo;
import com.yx.uilib.ecudownload.engine.DownLoadManager;
import com.yx.uilib.ecudownload.holder.BaseHolder;
import com.yx.uilib.ecudownload.holder.ECUDirHolder;
import com.yx.uilib.ecudownload.holder.ECUFileHolder;
import com.yx.uilib.ecudownload.inter.DownLoadObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * ECU下载二级页Adapter
 */

public class ECULISTAdapter extends BaseAdapter implements DownLoadObserver, AbsListView.RecyclerListener {
    private Context Mcontext;
    private List<ECUFileBean> Mdata;
    private ListView lv;
    /**
     * Count of directory rows, subtracted from positions so file numbering starts at 1.
     */
    public int currDirCount = 0;

    public List<BaseHolder> mDisplayedHolders = new ArrayList<>();


    public ECULISTAdapter(Context context, List<ECUFileBean> data, ListView listView) {
        Mcontext = context;
        Mdata = data;
        lv =listView;
    }

    private static final int DIR_ITEM = 0;
    private static final int FILE_ITEM = 1;

    @Override
    public int getViewTypeCount() {
        // BaseAdapter's default count is 1, so this returns 2, matching DIR_ITEM and FILE_ITEM.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        ECUFileBean filebean = Mdata.get(position);
        if (filebean.getISDIR()) {
            return DIR_ITEM;
        } else {
            return FILE_ITEM;
        }
    }


    @Override
    public int getCount() {
        return Mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return Mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder;
        // Only views holding a file holder are reused; any other row gets a new holder. A reused
        // holder is tracked again, as onMovedToScrapHeap dropped it.
        if (convertView != null && convertView.getTag() instanceof ECUFileHolder) {
            holder = (BaseHolder) convertView.getTag();
            // Locked because the download callbacks read this list through getmDisplayedHolders.
            synchronized (mDisplayedHolders) {
                if (!mDisplayedHolders.contains(holder)) {
                    mDisplayedHolders.add(holder);
                }
            }
        } else {

            int type = getItemViewType(position);
            if (type == DIR_ITEM) {
                holder = getDIRHolder();
            } else {
                holder = getECUFileHolder();
                // Only file holders are tracked; directory holders never receive download updates.
                mDisplayedHolders.add(holder);
            }
        }

        ECUFileBean data = Mdata.get(position);
        // For example, with currDirCount 3, the first file at position 3 gets 3 + 1 - 3 = 1.
        data.setPosition(position + 1 - currDirCount);
        holder.setData(data);
        return holder.getRootView();
    }

    private BaseHolder getECUFileHolder() {
        return new ECUFileHolder();
    }

    private BaseHolder getDIRHolder() {
        return new ECUDirHolder();
    }

    @Override
    public void onDownloadStateChanged(final DownLoadInfo info) {
        refreshHolder(info);
    }

    @Override
    public void onDownloadProgress(DownLoadInfo info) {
        refreshHolder(info);
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            Object tag = view.getTag();
            if (tag instanceof BaseHolder) {
                BaseHolder holder = (BaseHolder) tag;
                synchronized (mDisplayedHolders) {
                    mDisplayedHolders.remove(holder);
                }
                holder.recycle();
            }
        }
    }

    /**
     * Returns a copy so refreshHolder can iterate without holding the lock while rows are added or
     * scrapped.
     */
    public List<BaseHolder> getmDisplayedHolders() {
        synchronized (mDisplayedHolders) {
            return new ArrayList<>(mDisplayedHolders);
        }
    }

    private void refreshHolder(final DownLoadInfo info) {
        List<BaseHolder> holders = getmDisplayedHolders();
        ECUFileBean data;
        for (int i = 0; i < holders.size(); i++) {
            BaseHolder holder1 = holders.get(i);
            if (holder1 instanceof ECUFileHolder) {
                final ECUFileHolder holder = (ECUFileHolder) holder1;
                data = holder.getData();
                if (data != null) {
                    // Matches on ECU id, so every tracked holder showing that file is refreshed.
                    if (info.getID() == data.getECUID()) {
                        AppUtils.postToMainHandler(new Runnable() {
                            @Override
                            public void run() {
                                int state = info.getDownloadState();
                                // The 100L makes the product long, so large sizes do not overflow
                                // int; for example, 512 of 2048 bytes gives 51200 / 2048 = 25
                                // percent.
                                holder.refreshState(state, (int) (info.getCurrentsize() * 100L / info.getDownloadSize()));
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Must be paired with stopObserver so the manager stops calling this adapter.
     */
    public void startObserver() {
        DownLoadManager.getInstances().registerObserver(this);
    }

    public void stopObserver() {
        DownLoadManager.getInstances().unregisterObsetver(this);
    }


    /**
     * Takes effect on rows bound after the call.
     */
    public void setDirCount(int count) {
        currDirCount = count;
    }
}
