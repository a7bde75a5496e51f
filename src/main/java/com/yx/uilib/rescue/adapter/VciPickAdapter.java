/*
 * Binds each BindVDIInfo to a vci_item row, showing only its VDISN value in the R.id.tv text view;
 * selection is left to any item-click listener set on the adapter.
 */
package com.yx.uilib.rescue.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.uilib.R;

import java.util.List;

public class VciPickAdapter extends BaseQuickAdapter<BindVDIInfo, BaseViewHolder> {
    public VciPickAdapter(@Nullable List<BindVDIInfo> data) {
        super(R.layout.vci_item, data);
    }

    @Override
    protected  void convert(@NonNull BaseViewHolder helper, BindVDIInfo item) {
        helper.setText(R.id.tv, item.getVDISN());
    }
}
