/*
 * Renders each comma-separated string as one info row. A three-part string fills two labelled
 * fields and a result field with a pass or fail icon and colour. Any other string is shown whole
 * in the first text view only. The shared static flag DiagnosticStorage.isReportSaved decides
 * whether a failing result is moved from the inline result view into the separate ll block, so
 * rows bound before and after that flag changes can look different.
 */
package com.yx.uilib.diagnosis.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.UiUtils;
import com.yx.uilib.R;

import java.util.List;

public class CanDisturbInfodapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CanDisturbInfodapter(@Nullable List<String> data) {
        super(R.layout.candisturb_info_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        LogUtil.error("cdz", "item=" + item);
        // Hides the ll block first whenever the report is not saved; only a failing three-part row
        // below shows it again.
        if (!DiagnosticStorage.isReportSaved){
            helper.setGone(R.id.ll,false);
        }
        // For example "A,B,无" splits into three parts. split drops trailing empty parts, so "A,B,"
        // gives two parts and falls to the whole-string branch.
        String[] items = item.split(",");
        if (items.length==3){
            helper.setGone(R.id.tv1,true);
            helper.setGone(R.id.tv2,true);
            helper.setGone(R.id.tv3,true);
            helper.setGone(R.id.iv_result,true);
            helper.setText(R.id.tv1,AppUtils.getStringById(R.string.can_item1)+items[0]);
            helper.setText(R.id.tv2,AppUtils.getStringById(R.string.can_item2)+items[1]);
            helper.setText(R.id.tv3,items[2]);
            // A third part containing 无 counts as a pass (green text, success icon); anything else
            // is a fail (red text, fail icon).
            if (items[2].contains("无")){
                helper.setImageResource(R.id.iv_result,R.drawable.can_success);
                helper.setTextColor(R.id.tv3, UiUtils.getColor2(R.color.green_can));
            }else {
                helper.setImageResource(R.id.iv_result,R.drawable.can_fail);
                helper.setTextColor(R.id.tv3,UiUtils.getColor2(R.color.red_light));
                // When the report is not saved, a failure is shown in the ll block through tv33
                // instead of the inline tv3 and icon.
                if (!DiagnosticStorage.isReportSaved){
                    helper.setGone(R.id.tv3,false);
                    helper.setGone(R.id.iv_result,false);
                    helper.setGone(R.id.ll,true);
                    helper.setTextColor(R.id.tv33,UiUtils.getColor2(R.color.red_light));
                    helper.setText(R.id.tv33,items[2]);
                }

            }
        }else {
            // Any part count other than three shows the raw string in tv1 and hides the other
            // fields.
            helper.setText(R.id.tv1,item);
            helper.setGone(R.id.tv1,true);
            helper.setGone(R.id.tv2,false);
            helper.setGone(R.id.tv3,false);
            helper.setGone(R.id.iv_result,false);
        }
    }
}
