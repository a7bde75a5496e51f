/*
 * Feeds a ListView with a flat list of ECUFileBean rows, and each row's ISDIR flag picks whether
 * it is drawn as a directory row or a file row. Holders of visible rows are tracked in
 * mDisplayedHolders: getView adds them, and onMovedToScrapHeap removes and recycles them. Between
 * startObserver and stopObserver the adapter is registered with DownLoadManager, and each progress
 * or state callback is matched by ECU ID against the tracked file holders. File numbering and
 * selection both assume that currDirCount directory rows come before the file rows in Mdata.
 */
package com.yx.uilib.ecuonlinedownload.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.yx.corelib.util.AppUtils;
import com.yx.uilib.ecuonlinedownload.bean.ECUFileBean;
import com.yx.uilib.ecuonlinedownload.engine.DownLoadInfo;
import com.yx.uilib.ecuonlinedownload.engine.DownLoadManager;
import com.yx.uilib.ecuonlinedownload.holder.BaseHolder;
import com.yx.uilib.ecuonlinedownload.holder.ECUDirHolder;
import com.yx.uilib.ecuonlinedownload.holder.ECUFileHolder;
import com.yx.uilib.ecuonlinedownload.inter.DownLoadObserver;

import java.util.ArrayList;
import java.util.List;

public class ECULISTAdapter extends BaseAdapter implements DownLoadObserver, AbsListView.RecyclerListener {
    private Context Mcontext;
    private List<ECUFileBean> Mdata;
    private final static int DIR_ITEM = 0;
    private final static int FILE_ITEM = 1;
    /**
     * Mdata index of the selected row, or -1 until setFileSelectChange picks one.
     */
    private int currentSelectFile = -1;
    /**
     * Count of directory rows at the head of Mdata, set through setDirCount; getView and
     * setFileSelectChange subtract or add it to map between Mdata indexes and file numbers.
     */
    public int currDirCount = 0;
    /**
     * Items that setFileSelectChange unchecks before checking the new row.
     */
    private List<ECUFileBean> tempData;
    private ListView lv;
    /**
     * File-row holders that are currently on screen. Access to it is locked on the list itself,
     * and refreshHolder reads a copy.
     */
    public List<BaseHolder> mDisplayedHolders = new ArrayList<>();

    public ECULISTAdapter(Context Mcontext, List<ECUFileBean> Mdata, List<ECUFileBean> tempData, ListView lv) {
        this.Mcontext = Mcontext;
        this.Mdata = Mdata;
        this.tempData = tempData;
        this.lv = lv;
    }

    @Override
    public int getCount() {
        return Mdata.size();
    }

    public int getCurrentSelectFile() {
        return currentSelectFile;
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
    public int getItemViewType(int position) {
        ECUFileBean data = Mdata.get(position);
        // The row type decides which holder getView builds; it returns 0 or 1, inside the two
        // types that getViewTypeCount declares.
        return data.getISDIR() ? DIR_ITEM : FILE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder = null;
        // A recycled view is reused only when it carries an ECUFileHolder. Directory rows always
        // get a new ECUDirHolder. A reused holder is tracked again, as onMovedToScrapHeap dropped it.
        if (null != convertView && convertView.getTag() instanceof ECUFileHolder) {
            holder = (BaseHolder) convertView.getTag();
            synchronized (mDisplayedHolders) {
                if (!mDisplayedHolders.contains(holder)) {
                    mDisplayedHolders.add(holder);
                }
            }
        } else {
            int itemViewType = getItemViewType(position);
            if (itemViewType == DIR_ITEM) {
                holder = getDIRHolder();
            } else {
                holder = getECUFileHolder();
                mDisplayedHolders.add(holder);
            }
        }
        ECUFileBean data = Mdata.get(position);
        // Directory rows are not counted in the file number. With currDirCount 2, position 2
        // becomes file 1 and position 4 becomes file 3, while the directory rows get 0 and -1.
        data.setPosition(position + 1-currDirCount);
        holder.setData(data,position);
        return holder.getRootView();
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter reports one view type, so this returns 2, one for directory rows and one for
        // file rows.
        return super.getViewTypeCount() + 1;
    }

    private BaseHolder getDIRHolder() {
        return new ECUDirHolder();
    }

    private BaseHolder getECUFileHolder() {
        return new ECUFileHolder(this);
    }

    public void setCurrentSelectFile(int currentSelectFile) {
        this.currentSelectFile = currentSelectFile;
    }

    @Override
    public void onDownloadProgress(DownLoadInfo info) {
        refreshHolder(info);
    }

    @Override
    public void onDownloadStateChanged(DownLoadInfo info) {
        refreshHolder(info);
    }

    private void refreshHolder(DownLoadInfo info) {
        // Works on a snapshot so that getView and onMovedToScrapHeap can change the live list
        // while this loop runs.
        List<BaseHolder> holders = getmDisplayedHolders();
        for (int i = 0; i < holders.size(); i++) {
            BaseHolder holder = holders.get(i);
            if (holder instanceof ECUFileHolder) {
                ECUFileHolder fileHolder = (ECUFileHolder) holder;
                ECUFileBean data = fileHolder.getData();
                // Every tracked holder whose bean has the download's ECU ID is refreshed, so the
                // same ECU shown twice updates in both rows.
                if (info.getID() == data.getECUID()) {
                    final ECUFileHolder finalFileHolder = fileHolder;
                    AppUtils.postToMainHandler(new Runnable() {
                        @Override
                        public void run() {
                            // The percentage is current size times 100 divided by total size,
                            // computed in long. For example, 300 of 1200 gives 25.
                            finalFileHolder.refreshState(info.getDownloadState(), (int) ((info.getCurrentsize() * 100L) / info.getDownloadSize()));
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns a copy made under the lock, so callers can iterate it without holding the lock.
     */
    public List<BaseHolder> getmDisplayedHolders() {
        synchronized (mDisplayedHolders) {
            return new ArrayList<>(mDisplayedHolders);
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Any BaseHolder, directory or file, is dropped from tracking and recycled once its view
        // goes to the scrap heap. getView adds a reused file holder back.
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

    public void setDirCount(int currDirCount) {
        this.currDirCount = currDirCount;
    }

    /**
     * i is the one-based file number that getView gives a file row, so i must be at least 1: the
     * row after the currDirCount directory rows, Mdata index i-1+currDirCount, becomes checked and
     * selected. Every tempData item is unchecked first, leaving a single checked row.
     */
    public void setFileSelectChange(int i){
        for (ECUFileBean data:tempData){
            data.setChecked(false);
        }
        Log.d("devuser_2","all size:"+Mdata.size()+" i:"+i);
        Mdata.get(i-1+currDirCount).setChecked(true);
        setCurrentSelectFile(i-1+currDirCount);
        notifyDataSetChanged();
    }

    public void startObserver(){
        // Must be paired with stopObserver, or DownLoadManager keeps a reference to this adapter
        // and goes on calling it.
        DownLoadManager.getInstances().registerObserver(this);
    }

    public void stopObserver(){
        DownLoadManager.getInstances().unregisterObsetver(this);
    }

}
