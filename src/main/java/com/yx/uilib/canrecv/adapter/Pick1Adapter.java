/*
 * Binds each BindVDIInfo to a vci_item row, showing only its VDISN in the tv text view.
 */
package com.yx.uilib.canrecv.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.uilib.R;

import java.util.List;

public class Pick1Adapter extends BaseQuickAdapter<BindVDIInfo, BaseViewHolder> {
    /**
     * The list may be null; it is passed unchanged to the base adapter.
     */
    public Pick1Adapter(@Nullable List<BindVDIInfo> data) {
        super(R.layout.vci_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BindVDIInfo item) {
        helper.setText(R.id.tv,item.getVDISN());
    }
}
