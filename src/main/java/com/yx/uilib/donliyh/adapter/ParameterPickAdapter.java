/*
 * Binds each ReportItem's caption into the single text view of parameter_item; the adapter adds no
 * click handling of its own.
 */
package com.yx.uilib.donliyh.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.xml.model.ReportItem;
import com.yx.uilib.R;

import java.util.List;

/**
 * 参数提取Adapter类
 */
public class ParameterPickAdapter extends BaseQuickAdapter<ReportItem, BaseViewHolder> {

    public ParameterPickAdapter(@Nullable List<ReportItem> data) {
        super(R.layout.parameter_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, ReportItem info) {
        // Only the caption is shown; other fields of the item are not bound.
        viewHolder.setText(R.id.tv, info.getCaption());
    }
}
