/*
 * Renders each RescueRecord into a rescue_record_item row. The phone is shown bare; area, device
 * serial, start time and end time each get a label prefix; an icon reflects the status. The four
 * labels are read from string resources once, when the adapter is built, not once per row.
 */
package com.yx.uilib.rescue.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;
import com.yx.uilib.rescue.bean.RescueRecord;

import java.util.List;

public class RescueRecordAdapter extends BaseQuickAdapter<RescueRecord, BaseViewHolder> {
    /**
     * Each label ends in a full-width colon, so a label "Area" and value "X" show as "Area：X".
     */
    private String areaLabel = AppUtils.getStringById(R.string.rescue_area) + "：";
    private String vciLabel = AppUtils.getStringById(R.string.rescue_vci) + "：";
    private String startTimeLabel = AppUtils.getStringById(R.string.rescue_start_time) + "：";
    private String endTimeLabel = AppUtils.getStringById(R.string.rescue_end_time) + "：";

    public RescueRecordAdapter(@Nullable List<RescueRecord> data) {
        super(R.layout.rescue_record_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RescueRecord item) {
        // Joining with an empty string passes the phone to setText as a String.
        helper.setText(R.id.tv_user, "" + item.getTELPHONE());

        helper.setText(R.id.tv_area, areaLabel + item.getAREA());
        helper.setText(R.id.tv_vci, vciLabel + item.getSN());
        helper.setText(R.id.tv_start_time, startTimeLabel + item.getSTARTDATE());
        helper.setText(R.id.tv_end_time, endTimeLabel + item.getENDDATE());
        // STATUS 0 selects rescue_intime; any other value, including negatives, selects
        // rescue_out_time.
        if (item.getSTATUS() == 0) {
            helper.setImageResource(R.id.iv, R.drawable.rescue_intime);
        } else {
            helper.setImageResource(R.id.iv, R.drawable.rescue_out_time);
        }
    }
}
