/*
 * Binds ECUFileBean items to ecufile_item_layout rows through BaseQuickAdapter; convert sets
 * nothing, so each row shows only what the layout itself contains.
 */
package com.yx.uilib.ecudownload.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.uilib.R;
import com.yx.uilib.ecudownload.bean.ECUFileBean;

import java.util.List;

public class EcuFileAdapter extends BaseQuickAdapter<ECUFileBean, BaseViewHolder> {

    public EcuFileAdapter(@Nullable List<ECUFileBean> data) {
        super(R.layout.ecufile_item_layout, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ECUFileBean item) {


    }
}
