/*
 * Binds a list of plain strings into R.layout.ecu_item rows, putting each string into the R.id.tv
 * text view. BaseQuickAdapter does the list handling and view holding.
 */
package com.yx.uilib.ecudownload.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.uilib.R;

import java.util.List;

/**
 * 输入搜索页的标签列表(搜索历史、推荐)Adapter
 */
public class EcuFilterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public EcuFilterAdapter(@Nullable List<String> data) {
        super(R.layout.ecu_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv, item);
    }

}
