/*
 * Shows EcuItems in ecu_item2 rows for the horizontal single-choice level, with a mark on the
 * checked item.
 */
package com.yx.uilib.ecudownload.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.uilib.R;
import com.yx.uilib.ecudownload.bean.EcuItems;

import java.util.List;

public class EcuFilterAdapter2 extends BaseQuickAdapter<EcuItems, BaseViewHolder> {

    public EcuFilterAdapter2(@Nullable List<EcuItems> data) {
        super(R.layout.ecu_item2, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EcuItems item) {
        helper.setText(R.id.tv, item.getName());
        // The iv mark is VISIBLE for a checked item and GONE otherwise, so FilterPage's
        // notifyDataSetChanged after a toggle updates it.
        helper.setGone(R.id.iv, item.isChecked());
    }

}
