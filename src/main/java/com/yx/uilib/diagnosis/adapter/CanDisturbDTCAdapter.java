/*
 * Binds each FAULTCODE in the given list to one candisturb_dtc_item row, copying its code, status,
 * description and count into four text views. It keeps no state beyond the list handed to the base
 * adapter.
 */
package com.yx.uilib.diagnosis.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.jsonbean.candisturb.FAULTCODE;
import com.yx.uilib.R;

import java.util.List;

public class CanDisturbDTCAdapter extends BaseQuickAdapter<FAULTCODE, BaseViewHolder> {

    public CanDisturbDTCAdapter(@Nullable List<FAULTCODE> data) {
        super(R.layout.candisturb_dtc_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FAULTCODE item) {
        helper.setText(R.id.tv_code, item.getCODE());
        helper.setText(R.id.tv_status, item.getSTATUS());
        helper.setText(R.id.tv_des, item.getDSESCRIPTION());
        helper.setText(R.id.tv_times, item.getCOUNT());
    }
}
