/*
 * Binds each RecodeBean to one row of the remote-diagnosis record list, filling its text fields
 * and enabling the start button only for online records. The mark area and the start button are
 * registered as child click targets, so the hosting screen receives those taps through the
 * adapter's item-child click listener.
 */
package com.yx.uilib.remotedia.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.jsonbean.remotedia.RecodeBean;
import com.yx.uilib.R;

import java.util.List;

public class RemoteDiaRecordAdapter extends BaseQuickAdapter<RecodeBean, BaseViewHolder> {

    public RemoteDiaRecordAdapter(@Nullable List<RecodeBean> data) {
        super(R.layout.remote_dia_record_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RecodeBean item) {
        // The shown index is one-based: adapter position 0 displays "1".
        helper.setText(R.id.tv_position, "" + (helper.getAdapterPosition() + 1));
        helper.setText(R.id.tv_mobile, item.getTELPHONE());
        helper.setText(R.id.tv_type, item.getSN());
        helper.setText(R.id.tv_start_time, "远程时间:" + item.getDATE());
        helper.setText(R.id.tv_code, item.getCODE());
        helper.setText(R.id.tv_status, item.getSTATUS() + "");
        helper.setText(R.id.tv_mark, "备注:" + item.getNAME());

        // Only status 1 counts as online; any other value, including 0, shows offline and disables
        // the start button, replacing the raw number written above.
        if (item.getSTATUS() == 1) {
            helper.setText(R.id.tv_status, "在线");
            helper.setEnabled(R.id.tv_start, true);
        } else {
            helper.setText(R.id.tv_status, "离线");
            helper.setEnabled(R.id.tv_start, false);
        }
        helper.addOnClickListener(R.id.ll_mark, R.id.tv_start);
    }
}
