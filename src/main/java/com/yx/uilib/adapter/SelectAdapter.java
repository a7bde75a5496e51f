/*
 * Binds ISelect items to select_item rows through BaseQuickAdapter, which calls convert for each
 * visible item. Selected items get a green-cornered background with white text; unselected ones
 * get gray with black text.
 */
package com.yx.uilib.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.util.UiUtils;
import com.yx.uilib.R;
import com.yx.uilib.bean.ISelect;

import java.util.List;

public class SelectAdapter extends BaseQuickAdapter<ISelect, BaseViewHolder> {
    public SelectAdapter(@Nullable List<ISelect> data) {
        super(R.layout.select_item, data);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ISelect item) {
        // A null text is written as an empty string, so a recycled row clears its previous label.
        if (null != item.getText()) {
            helper.setText(R.id.tv, item .getText());
        } else {
            helper.setText(R.id.tv, "");
        }
        helper.setBackgroundRes(R.id.tv, item.isSelect() ? R.drawable.tab_selected_green_corner : R.drawable.tab_selected_gray_corner);
        helper.setTextColor(R.id.tv,UiUtils.getColor2(item.isSelect() ? R.color.white : R.color.black));
    }

}
