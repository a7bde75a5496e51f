/*
 * Binds each DeviceBean to an installment_vci_item row, with the serial number in tv and a
 * due-status text in tv_day chosen by DEVICESTATUS.
 */
package com.yx.uilib.installment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.jsonbean.installment.DeviceBean;
import com.yx.uilib.R;

import java.util.List;

public class InstallmentVciAdapter extends BaseQuickAdapter<DeviceBean, BaseViewHolder> {
    public InstallmentVciAdapter(@Nullable List<DeviceBean> data) {
        super(R.layout.installment_vci_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DeviceBean item) {
        // Appending "" turns the serial number into a String whatever its type.
        holder.setText(R.id.tv, item.getSN()+"");
        // Status 0 means not yet due, 1 means days remaining and 2 means overdue; any other value
        // sets no text on tv_day.
        switch (item.getDEVICESTATUS()){
            case 0:
                holder.setText(R.id.tv_day, "未到期");
                break;
            case 1:
                // The "D" placeholder becomes the day count; with DAYS 5, for example, the text
                // reads 剩余5天到期.
                holder.setText(R.id.tv_day, "剩余D天到期".replace("D",item.getDAYS()+""));
                break;
            case 2:
                holder.setText(R.id.tv_day, "已逾期");
                break;
        }
    }
}
