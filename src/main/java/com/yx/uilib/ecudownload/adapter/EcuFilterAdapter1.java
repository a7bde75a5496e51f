/*
 * Shows EcuItems names in ecu_item rows for the vertical filter levels that FilterPage builds.
 */
package com.yx.uilib.ecudownload.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.uilib.R;
import com.yx.uilib.ecudownload.bean.EcuItems;

import java.util.List;

/**
 * 三级筛选第一个列表页Adapter
 */
public class EcuFilterAdapter1 extends BaseQuickAdapter<EcuItems, BaseViewHolder> {


    public EcuFilterAdapter1(@Nullable List<EcuItems> data) {
        super(R.layout.ecu_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EcuItems item) {
        // Only the name is bound; taps are handled by the item click listener that FilterPage
        // sets.
        helper.setText(R.id.tv, item.getName());
    }

}
