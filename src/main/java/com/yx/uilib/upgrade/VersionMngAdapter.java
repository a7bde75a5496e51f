/*
 * Binds a list of DiagnosisBean entries to expandable rows and sends install requests to the
 * owning screen. Each row shows a caption, an optional icon, a formatted version, a size in
 * kilobytes and a description inside a foldable area. Fold and install state are kept on the
 * beans, not the views, so recycled rows are redrawn correctly from the data. Clicking a row
 * toggles its area, and expanding one first collapses the other expanded rows through callbacks
 * each bean holds. Clicking the install button of an uninstalled entry marks it as installing and
 * posts it to the activity handler with code 1.
 */
package com.yx.uilib.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.model.DiagnosisBean;
import com.yx.corelib.model.updateCallback;
import com.yx.corelib.util.PathUtils;
import com.yx.corelib.util.PathUtils;
import com.yx.uilib.R;

import java.util.List;

public class VersionMngAdapter extends BaseAdapter {
    private static final String TAG = VersionMngAdapter.class.getSimpleName();
    private Context mContext;
    private List<DiagnosisBean> mList;
    private Handler activityHandler;
    /**
     * These values are stored on each bean through setVersionState and choose the button icon and
     * label in getView.
     */
    public static final int STATE_UNINSTALL = 0;
    public static final int STATE_INSTALLING = 1;
    public static final int STATE_INSTALLED = 2;

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    class Holder {
        LinearLayout upgradeItem;
        LinearLayout folderArea;
        LinearLayout versionSizeArea;
        TextView caption;
        ImageView icon;
        TextView currentVerion;
        TextView size;
        LinearLayout updateArea;
        ImageView updateAreaIcon;
        TextView updateAreaText;
        ImageView arrow;
        TextView description;

    }

    /**
     * The list is shared with the caller, which modifies it and then calls notifyDataSetChanged;
     * the handler receives install requests.
     */
    public VersionMngAdapter(Context context, List<DiagnosisBean> list, Handler activityHandler) {
        mContext = context;
        mList = list;
        this.activityHandler = activityHandler;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, because the beans carry no id that this adapter uses.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        View v = null;
        // A row is inflated only when no recycled view is offered; a recycled view already holds
        // its Holder in its tag.
        if (null == convertView) {
            holder = new Holder();
            v = LayoutInflater.from(mContext).inflate(R.layout.version_mng_item, null);
            holder.upgradeItem = (LinearLayout) v.findViewById(R.id.upgrade_item);
            holder.folderArea = (LinearLayout) v.findViewById(R.id.folder_area);
            holder.caption = (TextView) v.findViewById(R.id.caption);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.currentVerion = (TextView) v.findViewById(R.id.version);
            holder.size = (TextView) v.findViewById(R.id.size);
            holder.updateArea = (LinearLayout) v.findViewById(R.id.update_area);
            holder.updateAreaIcon = (ImageView) v.findViewById(R.id.update_area_icon);
            holder.updateAreaText = (TextView) v.findViewById(R.id.update_area_text);
            holder.arrow = (ImageView) v.findViewById(R.id.update_arrow);
            holder.description = (TextView) v.findViewById(R.id.folder_description);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (Holder) v.getTag();
        }

        final DiagnosisBean bean = mList.get(position);
        String caption = bean.getCaption();
        int icon = bean.getIcon();
        String currentVerion = bean.getCurrentVerion();
        String size = bean.getSize();
        String description = bean.getDescription();
        int versionState = bean.getVersionState();

        holder.caption.setText(caption);

        // An icon value of -1 means the entry has no icon, and the image is removed from the
        // layout.
        if (icon != -1) {
            holder.icon.setBackgroundResource(icon);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        if (currentVerion != null) {
            holder.currentVerion.setText(PathUtils.formatVersion(currentVerion));
        }

        if (size != null) {
            // The size string is parsed as an integer and divided by 1024 with integer division,
            // so "5120" shows "5KB" and "1000" shows "0KB".
            int length = Integer.parseInt(size);
            holder.size.setText(length / 1024 + "KB");
        }

        if (description != null) {
            String desc = PathUtils.formatText(description);
            holder.description.setText(desc);
        }

        // Each bind replaces the bean's callback with one that collapses the row view currently
        // showing it; updateAllFolderArea uses it to fold rows from outside this method.
        bean.setmCallBack(new updateCallback() {
            @Override
            public void update() {
                holder.arrow.setBackgroundResource(R.drawable.arrow_up);
                holder.folderArea.setVisibility(View.GONE);
            }
        });

        // The fold flag is reapplied on every bind, so a recycled view takes the state of the bean
        // it now shows.
        if (bean.isFold()) {
            holder.arrow.setBackgroundResource(R.drawable.arrow_up);
            holder.folderArea.setVisibility(View.GONE);
        } else {
            holder.arrow.setBackgroundResource(R.drawable.arrow_down);
            holder.folderArea.setVisibility(View.VISIBLE);
        }

        holder.upgradeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding first collapses every other expanded row and then opens this one,
                // while collapsing only hides this row; in both cases the flag is flipped
                // afterwards to match.
                boolean folderState = bean.isFold();
                if (folderState) {
                    updateAllFolderArea();
                    holder.arrow.setBackgroundResource(R.drawable.arrow_down);
                    holder.folderArea.setVisibility(View.VISIBLE);
                } else {
                    holder.arrow.setBackgroundResource(R.drawable.arrow_up);
                    holder.folderArea.setVisibility(View.GONE);
                }
                bean.setFold(!folderState);
            }
        });

        // An unknown state value leaves the icon and label as they were, which may be from an
        // earlier bean on a recycled view.
        switch (versionState) {
        case STATE_UNINSTALL:
            holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_update_normal);
            holder.updateAreaText.setText(mContext.getResources().getString(R.string.install));
            break;
        case STATE_INSTALLING:
            holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_cancel_normal);
            holder.updateAreaText.setText(mContext.getResources().getString(R.string.installing));
            break;
        case STATE_INSTALLED:
            holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_update_disable);
            holder.updateAreaText.setText(mContext.getResources().getString(R.string.installed));
            break;

        default:
            break;
        }

        holder.updateArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an uninstalled entry reacts; clicks while installing or installed do
                // nothing. The row is updated directly so the change shows without a full refresh.
                int beanState = bean.getVersionState();
                switch (beanState) {
                case STATE_UNINSTALL:
                    bean.setVersionState(STATE_INSTALLING);
                    holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_cancel_normal);
                    holder.updateAreaText.setText(mContext.getResources().getString(R.string.installing));
                    // the activity runs the install task for this bean
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = bean;
                    activityHandler.sendMessage(msg);
                    break;

                default:
                    break;
                }

            }
        });

        return v;
    }

    /**
     * Sets the fold flag and calls the callback for every expanded bean that has one; a bean that
     * was never bound has no callback and keeps its flag.
     */
    protected void updateAllFolderArea() {
        for (int i = 0; i < mList.size(); i++) {
            DiagnosisBean bean = mList.get(i);
            if (!bean.isFold() && null != bean.getmCallBack()) {
                bean.setFold(true);
                bean.getmCallBack().update();
            }
        }
    }
}
