/*
 * Renders DiagnosisBean rows for an upgrade list: caption, optional icon, current or "old -> new"
 * version, size in B or KB, an expandable description area, and an action area whose icon, label
 * and progress views follow the bean's numeric state. Tapping a row flips its fold flag,
 * collapsing every row first when opening one, rebinds the list and 100 ms later scrolls so the
 * tapped row is fully in view. Progress reaches the screen only when callers change bean fields
 * and call notifyDataSetChanged, since getView reads them afresh on each bind.
 */
package com.yx.uilib.adapter;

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

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.PathUtils;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.uilib.R;

import java.util.List;

public class DiagUpgradeAdapter extends BaseAdapter {
    private static final String TAG = "DiagUpgradeAdapter";

    /**
     * Can be replaced through setmList; callers must call notifyDataSetChanged afterwards for the
     * new list to show.
     */
    private List<DiagnosisBean> mList;
    private Context mContext;
    private Handler activityHandler;

    public DiagUpgradeAdapter(Context mContext, List<DiagnosisBean> mList,
                              Handler activityHandler) {
        super();
        this.mContext = mContext;
        LogUtil.debug("yubl", "constructor setmList");
        this.mList = mList;
        this.activityHandler = activityHandler;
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
        return position;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    static class Holder {
        LinearLayout upgradeItem;
        LinearLayout folderArea;
        TextView caption;
        ImageView icon;
        LinearLayout versionSizeArea;
        TextView currentVerion;
        TextView size;
        LinearLayout updateArea;
        ImageView updateAreaIcon;
        TextView updateAreaText;
        ImageView arrow;

        RelativeLayout progressArea;
        ProgressBar progressBar;
        TextView downloadState;
        TextView downloadSize;
        Button historyVersion;
        TextView description;

        ImageView tip;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.diagnosis_upgrade_item, null);
            holder.upgradeItem = (LinearLayout) view.findViewById(R.id.upgrade_item);
            holder.folderArea = (LinearLayout) view.findViewById(R.id.folder_area);
            holder.caption = (TextView) view.findViewById(R.id.caption);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.currentVerion = (TextView) view.findViewById(R.id.version);
            holder.size = (TextView) view.findViewById(R.id.size);
            holder.updateArea = (LinearLayout) view
                    .findViewById(R.id.update_area);
            holder.updateAreaIcon = (ImageView) view
                    .findViewById(R.id.update_area_icon);
            holder.updateAreaText = (TextView) view
                    .findViewById(R.id.update_area_text);
            holder.arrow = (ImageView) view.findViewById(R.id.update_arrow);

            holder.versionSizeArea = (LinearLayout) view.findViewById(R.id.frame_version);

            holder.progressArea = (RelativeLayout) view.findViewById(R.id.frame_progress);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
            holder.downloadState = (TextView) view.findViewById(R.id.download_state);
            holder.tip = (ImageView) view.findViewById(R.id.update_tip);
            holder.description = (TextView) view
                    .findViewById(R.id.folder_description);
            holder.downloadSize = (TextView) view.findViewById(R.id.download_size);
            holder.historyVersion = (Button) view.findViewById(R.id.folder_history);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }

        // Each field is read from the bean on every bind; a view that a branch below does not set
        // keeps whatever it showed for the bean the recycled row last held.
        final DiagnosisBean bean = mList.get(position);
        String caption = bean.getCaption();
        int icon = bean.getIcon();
        String currentVerion = bean.getCurrentVerion();
        String newVerion = bean.getNewVerion();
        String size = bean.getSize();
        String downLoadSize = bean.getDownLoadSize();
        String description = bean.getDescription();
        int state = bean.getState();
        boolean fold = bean.isFold();


        // A null description becomes empty text, so a recycled row does not show the previous
        // bean's text.
        if (description != null) {
            holder.description.setText(PathUtils.formatText(description));
        } else {
            holder.description.setText("");
        }

        // fold true means collapsed, with the arrow up and the folder area gone; false shows the
        // area with the arrow down.
        if (fold) {
            holder.arrow.setBackgroundResource(R.drawable.arrow_up);
            holder.folderArea.setVisibility(View.GONE);
        } else {
            holder.arrow.setBackgroundResource(R.drawable.arrow_down);
            holder.folderArea.setVisibility(View.VISIBLE);
        }

        holder.caption.setText(caption);

        // -1 stands for no icon; any other value is used as a drawable resource id.
        if (icon != -1) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setBackgroundResource(icon);
        } else
            holder.icon.setVisibility(View.GONE);

        // Versions are compared as strings ignoring case, not as numbers: "2.0" against "1.9"
        // shows both with an arrow, but "10.0" against "9.0" compares lower and shows only the
        // current version.
        if (currentVerion != null && newVerion != null) {

            if (newVerion.compareToIgnoreCase(currentVerion) > 0) {
                String currentText = AppUtils.formatVersion(currentVerion);
                String newText = AppUtils.formatVersion(newVerion);
                holder.currentVerion.setText(currentText + " -> " + newText);
            } else {
                holder.currentVerion.setText(AppUtils.formatVersion(currentVerion));
            }
        }

        if (size != null) {
            // Integer.valueOf throws NumberFormatException on non-numeric text. Sizes under 1024
            // show as bytes, larger ones as whole kilobytes rounded down, so 1536 shows "1KB".
            int sizeInt = Integer.valueOf(size);
            if (sizeInt < 1024) {
                holder.size.setText(sizeInt + "B");
            } else {
                holder.size.setText(sizeInt / 1024 + "KB");
            }
        }

        // The bar runs from 0 to 1000 so progress is shown in tenths of a percent.
        holder.progressBar.setMax(1000);

        // 点击区域
        final ListView listView = (ListView) parent;
        final View item = view;
        final int position2 = position;
        // Opening a row first folds every bean, so only one row is expanded at a time, and closing
        // a row leaves the others as they are.
        holder.upgradeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, not at bind time, because other clicks may have
                // changed it since.
                boolean fold = bean.isFold();
                if (fold) {
                    updateAllFolderArea();
                }
                bean.setFold(!fold);
                notifyDataSetChanged();
                // The delay lets the list lay out again after notifyDataSetChanged before the
                // row's bounds are measured.
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        int listViewHeight = listView.getHeight();
                        int parentMin = item.getBottom();

                        LogUtil.debug("listView", "listView.getHeight=" + listViewHeight
                                + " item.getHeight=" + item.getHeight());

                        // A negative top means the row starts above the list, so it is scrolled to
                        // the top. A bottom past the list height means it is cut off below, so its
                        // bottom is aligned with the list's: height 800 and row height 200 give an
                        // offset of 600. Both scrolls take 300 ms.
                        int offset = item.getTop();
                        if (offset < 0) {
                            LogUtil.debug("listView", "scroll offset=" + offset);
                            listView.smoothScrollToPositionFromTop(position2, 0, 300);
                        } else if (parentMin > listViewHeight) {
                            LogUtil.debug("listView", "scroll offset=" + (parentMin - listViewHeight));
                            listView.smoothScrollToPositionFromTop(position2, listViewHeight - item.getHeight(), 300);
                        }
                    }
                }, 100);
            }
        });

        // State 0 shows the version area with the update action, 1 and 4 show download progress
        // with cancel, 2 shows a full bar with the unzip-and-install text, 3 shows the disabled
        // update icon, and 5 only changes the state text.
        switch (state) {
            case 0:
                // 1.未更新状态
                holder.versionSizeArea.setVisibility(View.VISIBLE);
                holder.progressArea.setVisibility(View.GONE);
                holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_update_normal);
                holder.updateAreaText.setText(mContext.getResources().getString(R.string.update_apps));
                break;
            case 1:
            case 4:
                // 2.正在下载状态
                holder.versionSizeArea.setVisibility(View.GONE);
                holder.progressArea.setVisibility(View.VISIBLE);

                if (size != null && downLoadSize != null) {
                    int count = Integer.valueOf(downLoadSize);
                    int total = Integer.valueOf(size);
                    // The fraction is scaled to the 1000 range: 512000 of 1024000 bytes gives 500.
                    int progress = (int) ((float) count / (float) total * 1000);
                    LogUtil.debug(TAG, "count:" + count + " total:" + total
                            + " rate:" + progress);
                    holder.progressBar.setProgress(progress);

                    String downloadSize = "";
                    // The unit is chosen from the total so both numbers share it: 512000 of
                    // 1024000 shows "500KB/1000KB", and a total under 1024 shows both in bytes.
                    if (total < 1024) {
                        downloadSize += count + "B";
                        downloadSize += "/" + total + "B";
                    } else {
                        downloadSize += (count / 1024) + "KB";
                        downloadSize += "/" + (total / 1024) + "KB";
                    }

                    holder.downloadSize.setText(downloadSize);
                }

                holder.downloadState.setText(mContext.getResources().getString(R.string.download_ing));
                holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_cancel_normal);
                holder.updateAreaText.setText(mContext.getResources().getString(R.string.cancel));

                break;
            case 2:
                // 3.正在解压并安装
                holder.versionSizeArea.setVisibility(View.GONE);
                holder.progressArea.setVisibility(View.VISIBLE);

                if (size != null) {
                    int sizeInt = Integer.valueOf(size);
                    // Count and total are both the full size, so for any nonzero size the bar is
                    // filled to 1000 and the text reads size/size.
                    float countFloat = sizeInt;
                    float totalFloat = sizeInt;
                    holder.progressBar.setProgress((int) (countFloat / totalFloat * 1000));

                    String downloadSize = "";
                    if (sizeInt < 1024) {
                        downloadSize += sizeInt + "B";
                        downloadSize += "/" + sizeInt + "B";
                    } else {
                        downloadSize += (sizeInt / 1024) + "KB";
                        downloadSize += "/" + (sizeInt / 1024) + "KB";
                    }

                    holder.downloadSize.setText(downloadSize);
                }
                holder.downloadState.setText(mContext.getResources().getString(R.string.unzip_install));
                holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_cancel_normal);
                holder.updateAreaText.setText(mContext.getResources().getString(R.string.cancel));

                break;
            case 3:
                // 4.更新完成
                holder.versionSizeArea.setVisibility(View.VISIBLE);
                holder.progressArea.setVisibility(View.GONE);
                holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_update_disable);
                holder.updateAreaText.setText(mContext.getResources().getString(R.string.new_version_now));
                break;
            case 5:
                // Only the state text changes here; visibility and the action area keep what this
                // row last showed.
                LogUtil.debug("yubl_upgrade", "set down load fail text");
                holder.downloadState.setText(R.string.down_load_fail);
                break;
            default:
                break;
        }


        return view;

    }

    /**
     * Sets fold on every bean, including the one being tapped; the click handler then flips that
     * one open.
     */
    protected void updateAllFolderArea() {
        for (int i = 0; i < mList.size(); ++i) {
            DiagnosisBean bean = mList.get(i);
            if (!bean.isFold())
                bean.setFold(true);
        }
    }

    public List<DiagnosisBean> getmList() {
        return mList;
    }

    /**
     * Only the reference changes; the list on screen does not refresh until notifyDataSetChanged
     * is called.
     */
    public void setmList(List<DiagnosisBean> mList) {
        LogUtil.debug("yubl", "setmList");
        this.mList = mList;
    }

}
