/*
 * Binds DiagnosisBean records to expandable rows that show caption, icon, version change, size and
 * a state area. That area switches between version/size info and a download progress bar. getView
 * reuses each row's Holder and picks visibility, labels and the action icon from the bean's state
 * code. Tapping a row flips that bean's fold flag, collapsing every bean first when it opens, then
 * rebinds the list and scrolls the row into view after a short delay. The caller's list is held by
 * reference, so bean changes made elsewhere appear on the next notifyDataSetChanged.
 */
package com.yx.uilib.systemsetting.register.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.util.PathUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.uilib.R;

import java.util.List;

/**
 * 更新RES页面数据控制
 *
 */
public class ResDownloadAdapter extends BaseAdapter {
    private static final String TAG = "DiagUpgradeAdapter";
    private Context mContext;
    /**
     * Shared with the caller rather than copied; getView, getCount and updateAllFolderArea all
     * read this list, and fold flags are changed on its beans in place.
     */
    private List<DiagnosisBean> mList;
    private Handler activityHandler;

    public ResDownloadAdapter(Context context, List<DiagnosisBean> srcList, Handler handler) {
        mContext = context;
        LogUtil.debug("yubl", "constructor setmList");
        mList = srcList;
        activityHandler = handler;
    }

    @Override
    public int getCount() {
        LogUtil.debug("yubl", "getCount:" + mList.size());
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change when the list is replaced or reordered.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Holder holder;
        final View item;

        // Child views are looked up only for a newly inflated row; a recycled convertView already
        // carries its Holder as tag, so each bind below must set every field it shows rather than
        // rely on defaults.
        if (convertView == null) {
            //创建holder对象
            holder = new Holder();
            //获取item的view对象
            item = LayoutInflater.from(mContext).inflate(R.layout.res_download_item, null);

            //初始化
            holder.upgradeItem = (LinearLayout) item.findViewById(R.id.upgrade_item);
            holder.folderArea = (LinearLayout) item.findViewById(R.id.folder_area);
            holder.caption = (TextView) item.findViewById(R.id.caption);
            holder.icon = (ImageView) item.findViewById(R.id.icon);

            holder.currentVerion = (TextView) item.findViewById(R.id.version);
            holder.size = (TextView) item.findViewById(R.id.size);
            holder.updateArea = (LinearLayout) item.findViewById(R.id.update_area);
            holder.updateAreaIcon = (ImageView) item.findViewById(R.id.update_area_icon);
            holder.updateAreaText = (TextView) item.findViewById(R.id.update_area_text);
            holder.arrow = (ImageView) item.findViewById(R.id.update_arrow);
            holder.versionSizeArea = (LinearLayout) item.findViewById(R.id.frame_version);
            holder.progressArea = (RelativeLayout) item.findViewById(R.id.frame_progress);
            holder.progressBar = (ProgressBar) item.findViewById(R.id.download_progress);
            holder.downloadState = (TextView) item.findViewById(R.id.download_state);
            holder.tip = (ImageView) item.findViewById(R.id.update_tip);
            holder.description = (TextView) item.findViewById(R.id.folder_description);
            holder.downloadSize = (TextView) item.findViewById(R.id.download_size);
            holder.historyVersion = (Button) item.findViewById(R.id.folder_history);

            item.setTag(holder);//设置tag
        } else {
            item = convertView;
            holder = (Holder) item.getTag();
        }

        //初始化变量数据
        final DiagnosisBean diagnosisBean = mList.get(position);

        final String caption = diagnosisBean.getCaption();
        final int icon = diagnosisBean.getIcon();
        final String currentVer = diagnosisBean.getCurrentVerion();
        final String newVer = diagnosisBean.getNewVerion();
        final String size = diagnosisBean.getSize();
        final String count = diagnosisBean.getDownLoadSize();
        final String desc = diagnosisBean.getDescription();
        int state = diagnosisBean.getState();
        boolean isFolder = diagnosisBean.isFold();

        // Cleared explicitly when there is no description because a recycled row may still show
        // another bean's text.
        if (desc != null) {
            holder.description.setText(PathUtils.formatText(desc));
        } else {
            holder.description.setText("");
        }

        // A true fold flag means collapsed: details hidden and the arrow pointing up; false shows
        // the details with the arrow down.
        if (isFolder) {
            holder.arrow.setBackgroundResource(R.drawable.arrow_up);
            holder.folderArea.setVisibility(View.GONE);
        } else {
            holder.arrow.setBackgroundResource(R.drawable.arrow_down);
            holder.folderArea.setVisibility(View.VISIBLE);
        }

        //设置文字和图片
        holder.caption.setText(caption);

        // -1 marks a bean without an icon; any other value is used as a drawable resource id.
        if (icon != -1) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setBackgroundResource(icon);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        //检测到新版本
        if (currentVer != null && newVer != null) {
            // Versions are compared as text, character by character ignoring case, not as numbers.
            // For example "0200" against "0100" is positive, so the row shows the formatted
            // current version, an arrow and the formatted new one; an equal or lower new version
            // shows only the current one, and nothing is set when either is null.
            int maxVer = newVer.compareToIgnoreCase(currentVer);

            if (maxVer > 0) {
                String cuverion = AppUtils.formatVersion(currentVer);
                String newVerion = AppUtils.formatVersion(newVer);

                String text = cuverion + " -> " + newVerion;
                holder.currentVerion.setText(text);
            } else {
                String version = AppUtils.formatVersion(currentVer);
                holder.currentVerion.setText(version);
            }
        }

        if (size != null) {//size有值
            // size must be a decimal byte count or parseInt throws NumberFormatException. From
            // 1024 up it is shown in whole KB with the remainder dropped, so "1500" shows 1KB.
            int count1 = Integer.parseInt(size);
            if (count1 < 1024) {//size小于1024B单位用B
                holder.size.setText(count1 + "B");
            } else {//size不小于1024B单位用KB
                int count2 = count1 / 1024;
                holder.size.setText(count2 + "KB");
            }
        }
        // Progress is kept in thousandths, so every progress value below is scaled to 0..1000.
        holder.progressBar.setMax(1000);

        // The adapter must sit in a ListView, since parent is cast to it here and the click
        // handler scrolls it.
        final ListView listView = (ListView) parent;
        final View row = item;

        //设置点击事件
        holder.upgradeItem.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // The flag is read again at click time because other clicks may have changed the
                // bean since binding. Opening a collapsed row first collapses every bean, so only
                // this row stays expanded; closing an open row collapses just that one.
                boolean isFolder = diagnosisBean.isFold();
                if (isFolder) {
                    updateAllFolderArea();
                }
                isFolder = !isFolder;
                diagnosisBean.setFold(isFolder);
                notifyDataSetChanged();
                // The 100 ms delay lets the list lay out the rebound rows, so the row's top,
                // bottom and height are read after its size change.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int listHeight = listView.getHeight();
                        int itemBottom = row.getBottom();
                        LogUtil.debug("listView", "listView.getHeight=" + listHeight + " item.getHeight=" + row.getHeight());
                        int offsetTop = row.getTop();

                        // A row starting above the visible area is scrolled to the top; one whose
                        // bottom is past the list's bottom is scrolled so the bottoms line up.
                        // Example: list height 800, row height 200, bottom 900 gives a top offset
                        // of 600, so the row ends at 800.
                        if (offsetTop < 0) {
                            LogUtil.debug("listView", "scroll offset=" + offsetTop);
                            listView.smoothScrollToPositionFromTop(position, 0, 300);
                        } else if (itemBottom > listHeight) {
                            offsetTop = itemBottom - listHeight;
                            LogUtil.debug("listView", "scroll offset=" + offsetTop);
                            listView.smoothScrollToPositionFromTop(position, listHeight - row.getHeight(), 300);
                        }
                    }
                }, 100);
            }
        });
        /**
         * none：尚未下载的软件和资料显示为none，状态为0
         * ing：内容为加载中并显示进度条，状态为1。
         * Downloading：内容为加载中并显示进度条，状态为4。
         * downloadFail：内容为下载失败，状态为5。
         * unzip：解压缩中 状态为2；
         * finish：内容为已经是最新版本，状态为3。
         */
        //设置状态
        switch (state) {
            // States 0 to 4 each set both the info and progress area visibility because a recycled
            // row may have been showing the other one.
            case 0://none
                holder.versionSizeArea.setVisibility(View.VISIBLE);
                holder.progressArea.setVisibility(View.GONE);
                holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_update_normal);
                holder.updateAreaText.setText(mContext.getResources().getString(R.string.update_apps));
                break;

            case 1://ing
            case 4://Downloading
                holder.versionSizeArea.setVisibility(View.GONE);
                holder.progressArea.setVisibility(View.VISIBLE);

                // Progress is downloaded over total bytes times 1000 in float math: count 512 and
                // size 2048 give 0.25, so 250. Both numbers take the unit chosen by the total,
                // truncated after dividing by 1024, so that example shows 0KB/2KB.
                if (size != null && count != null) {
                    //size有值，count有值
                    int count2 = Integer.parseInt(count);
                    int size2 = Integer.parseInt(size);
                    int iprogress = (int) ((((float) (count2)) / size2) * 1000.0f);
                    LogUtil.debug(TAG, "count:" + count2 + " total:" + size2 + " rate:" + iprogress);
                    //设置进度
                    holder.progressBar.setProgress(iprogress);
                    String countAndSize;
                    //size小于1024B单位用B
                    if (size2 < 1024) countAndSize = count2 + "B/" + size2 + "B";
                        //否则单位用KB
                    else {
                        int count3 = count2 / 1024;
                        int size3 = size2 / 1024;
                        countAndSize = count3 + "KB/" + size3 + "KB";
                    }

                    //设置count
                    holder.downloadSize.setText(countAndSize);
                }
                //设置状态
                holder.downloadState.setText(mContext.getResources().getString(R.string.download_ing));
                // While a download runs the action area shows the cancel icon and label.
                holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_cancel_normal);
                holder.updateAreaText.setText(mContext.getResources().getString(R.string.cancel));

                break;
            case 2://解压缩中
                holder.versionSizeArea.setVisibility(View.GONE);
                holder.progressArea.setVisibility(View.VISIBLE);

                if (size != null) {//size有值
                    int count3 = Integer.parseInt(size);
                    // Size is divided by itself, so the bar is drawn full at 1000 while unpacking
                    // and the text shows the total on both sides of the slash.
                    float iprogress3 = ((float) count3) / count3;
                    int realProgress3 = (int) (iprogress3 * 1000);
                    //设置进度
                    holder.progressBar.setProgress(realProgress3);
                    String countAndSize;
                    //size小于1024B单位用B
                    if (count3 < 1024) countAndSize = count3 + "B/" + count3 + "B";
                        //否则单位用KB
                    else {
                        int count4 = count3 / 1024;
                        countAndSize = count4 + "KB/" + count4 + "KB";
                    }
                    //设置count
                    holder.downloadSize.setText(countAndSize);
                }
                //设置状态
                //解压中
                holder.downloadState.setText(mContext.getResources().getString(R.string.unzip_install));
                //取消
                holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_cancel_normal);
                //取消
                holder.updateAreaText.setText(mContext.getResources().getString(R.string.cancel));

                break;
            case 3://finish
                //最新版本
                holder.versionSizeArea.setVisibility(View.VISIBLE);
                holder.progressArea.setVisibility(View.GONE);
                //最新版本，灰色
                holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_update_disable);
                holder.updateAreaText.setText(mContext.getResources().getString(R.string.new_version_now));
                break;

            // Only the state label is set for a failed download; area visibility and the action
            // icon stay as this row view last had them.
            case 5://下载失败
                LogUtil.debug("yubl_upgrade", "set down load fail text");
                holder.downloadState.setText(R.string.down_load_fail);
                break;
        }
        return item;
    }

    public List<DiagnosisBean> getmList() {
        return mList;
    }

    /**
     * Swaps the list reference without refreshing; call notifyDataSetChanged afterwards so the
     * view reads the new list.
     */
    public void setmList(List<DiagnosisBean> mList) {
        LogUtil.debug("yubl", "setmList");
        this.mList = mList;
    }


    /**
     * Sets the fold flag on every bean, collapsing all rows; only data changes here, and the click
     * handler's notifyDataSetChanged redraws them.
     */
    protected void updateAllFolderArea() {
        for (int i = 0; i < mList.size(); i++) {
            DiagnosisBean info = mList.get(i);
            boolean isFolder = info.isFold();
            if (!isFolder) {
                info.setFold(true);
            }
        }

    }

    /**
     * Stored as each row's tag so the findViewById lookups run once per inflated row instead of on
     * every bind.
     */
    static class Holder {
        LinearLayout upgradeItem;
        LinearLayout folderArea;
        TextView caption;
        ImageView icon;
        TextView currentVerion;
        TextView size;
        LinearLayout updateArea;
        ImageView updateAreaIcon;
        TextView updateAreaText;
        ImageView arrow;
        LinearLayout versionSizeArea;
        RelativeLayout progressArea;
        ProgressBar progressBar;
        TextView downloadState;
        TextView downloadSize;
        ImageView tip;
        TextView description;
        Button historyVersion;
    }
}
