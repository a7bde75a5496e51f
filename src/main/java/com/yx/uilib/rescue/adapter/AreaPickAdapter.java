/*
 * Binds each AreaBean to an area_item row by writing its name into the R.id.tv text view; the area
 * picker grid uses it with its own item-click listener.
 */
package com.yx.uilib.rescue.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.uilib.R;
import com.yx.uilib.rescue.bean.AreaBean;

import java.util.List;

public class AreaPickAdapter extends BaseQuickAdapter<AreaBean, BaseViewHolder> {
    public AreaPickAdapter(@Nullable List<AreaBean> data) {
        super(R.layout.area_item, data);
    }

    @Override
    protected  void convert(@NonNull BaseViewHolder helper, AreaBean item) {
        helper.setText(R.id.tv, item.getName());
    }
}
