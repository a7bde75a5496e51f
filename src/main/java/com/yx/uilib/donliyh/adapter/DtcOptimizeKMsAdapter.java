/*
 * Shows CellItem entries as numbered rows whose text box is editable, writing each user edit into
 * the item's modify value. One TextWatcher is attached per recycled EditText and marked by tag
 * et_tag_first; tag et_tag_second is refreshed on every bind with the row's current position, so
 * the watcher always writes to the item now shown. The shared flag isSetChange is true only while
 * convert runs, so text set by binding is ignored and only typing is recorded.
 */
package com.yx.uilib.donliyh.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.xml.model.CellItem;
import com.yx.uilib.R;

import java.util.List;

/**
 * 动力优化Adapter类
 */
public class DtcOptimizeKMsAdapter extends BaseQuickAdapter<CellItem, BaseViewHolder> {

    public DtcOptimizeKMsAdapter(@Nullable List<CellItem> data) {
        super(R.layout.dtc_kms_optimize_item, data);
    }

    /**
     * Shared by all rows; true only during convert so the watchers skip callbacks caused by
     * setText in binding.
     */
    private boolean isSetChange;

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, CellItem item) {

        isSetChange = true;

        if (viewHolder.getLayoutPosition() == 0) {
            // Both branches pass false to setGone, so the divider is visible on every row.
            viewHolder.setGone(R.id.line, false);
            viewHolder.setText(R.id.tv_index, "序号");

            // The header row's text box is disabled so its label cannot be edited.
            viewHolder.setEnabled(R.id.tv_name, false);
        } else {
            viewHolder.setEnabled(R.id.tv_name, true);

            viewHolder.setGone(R.id.line, false);
            viewHolder.setText(R.id.tv_index, viewHolder.getLayoutPosition() + "");
        }

        viewHolder.setText(R.id.tv_name, item.getContext());

        // Even positions get the blue background and odd ones gray; the header at 0 is blue, row 1
        // gray.
        viewHolder.setBackgroundColor(R.id.ll, UiUtils.getColor2(viewHolder.getLayoutPosition() % 2 == 0 ? R.color.dl_blue_bg : R.color.dl_gray_bg));

        EditText et = ((EditText) viewHolder.getView(R.id.tv_name));
        int tag = R.id.et_tag_second;
        // Recycled views move between positions, so the position is stored anew on each bind for
        // the watcher to read.
        et.setTag(tag, viewHolder.getLayoutPosition());

        // A missing first tag means this EditText has no watcher yet; setting the tag below
        // prevents a second watcher when the view is reused.
        if (et.getTag(R.id.et_tag_first) == null) {
            //第一次初始化
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    //代码在convert中设置EditText的值时不处理此回调
                    LogUtil.warn("cdz", "isSetChange=" + isSetChange);
                    if (isSetChange) {
                        return;
                    }
                    // The position stored at the last bind is the index into getData, so the edit
                    // lands on the item currently displayed.
                    int index = (int) et.getTag(R.id.et_tag_second);
                    CellItem info = getData().get(index);
                    String value = s.toString();
                    info.setModifyValue(value);
                    LogUtil.warn("cdz", "编辑了index=" + index + "....value" + value);

                }
            });
            et.setTag(R.id.et_tag_first, true);
        }
        // Cleared after all programmatic text is set, so later keystrokes are saved to the item.
        isSetChange = false;

    }
}
