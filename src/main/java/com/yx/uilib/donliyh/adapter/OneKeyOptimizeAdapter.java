/*
 * Shows ReportItem rows with a name, a sign and an editable value bound to each item's pending
 * value, treating position 0 as a header. A level index chosen from outside replaces every pending
 * value with the item's spec at that index and redraws the list. Typing in a value box writes
 * straight back to the item's pending value through one TextWatcher per recycled EditText; tag
 * et_tag_second holds the row's current position, and the shared isSetChange flag keeps text set
 * during binding from being written back.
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
import com.yx.corelib.xml.model.ReportItem;
import com.yx.uilib.R;

import java.util.List;

/**
 * 动力优化Adapter类
 */
public class OneKeyOptimizeAdapter extends BaseQuickAdapter<ReportItem, BaseViewHolder> {
    /**
     * The last level applied; starts at 0 and is only changed through setLevel_type.
     */
    private int level_type = 0;

    public OneKeyOptimizeAdapter(@Nullable List<ReportItem> data) {
        super(R.layout.one_key_optimize_item, data);
    }

    public int getLevel_type() {
        return level_type;
    }

    public void setLevel_type(int level_type) {
        this.level_type = level_type;
        //开始更新
        List<ReportItem> list = getData();
        // Every item, the header included, is overwritten; e.g. level 1 sets each pending value to
        // getSpecByIndex(1), replacing anything typed.
        for (ReportItem item : list) {
            item.setPendingValue(item.getSpecByIndex(level_type));
        }
        // The refresh rebinds all rows; isSetChange keeps the new texts from being stored a second
        // time by the watchers.
        notifyDataSetChanged();
    }

    private boolean isSetChange;

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, ReportItem item) {

        isSetChange = true;

        // The header row shows a fixed "值" in a disabled box, so the header item's pending value
        // is never displayed.
        if (viewHolder.getLayoutPosition() == 0) {
            viewHolder.setGone(R.id.line, false);
            viewHolder.setText(R.id.tv_index, "序号");

            viewHolder.setEnabled(R.id.tv_value, false);
            viewHolder.setText(R.id.tv_value, "值");
        } else {
            viewHolder.setEnabled(R.id.tv_value, true);

            viewHolder.setGone(R.id.line, false);
            viewHolder.setText(R.id.tv_index, viewHolder.getLayoutPosition() + "");
            viewHolder.setText(R.id.tv_value, item.getPendingValue());

        }

        viewHolder.setText(R.id.tv_name, item.getCaption());
        viewHolder.setText(R.id.tv_sign, item.getText());

        // Even positions are blue and odd ones gray, so rows alternate starting with a blue
        // header.
        viewHolder.setBackgroundColor(R.id.ll, UiUtils.getColor2(viewHolder.getLayoutPosition() % 2 == 0 ? R.color.dl_blue_bg : R.color.dl_gray_bg));

        EditText et = ((EditText) viewHolder.getView(R.id.tv_value));
        int tag = R.id.et_tag_second;
        // Views are recycled, so the position is stored on every bind for the watcher to look up
        // the right item.
        et.setTag(tag, viewHolder.getLayoutPosition());

        // Attaches the watcher only once per EditText; the first tag records that it is already
        // there.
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
                    // Text set by convert arrives while the flag is true and is skipped; only user
                    // edits pass.
                    if (isSetChange) {
                        return;
                    }
                    int index = (int) et.getTag(R.id.et_tag_second);
                    ReportItem info = getData().get(index);
                    String value = s.toString();
                    info.setPendingValue(value);
                    LogUtil.warn("cdz", "编辑了index=" + index + "....value" + value);

                }
            });
            et.setTag(R.id.et_tag_first, true);
        }
        // Reset once binding text is in place, so the next keystroke is written to the item.
        isSetChange = false;

    }
}
