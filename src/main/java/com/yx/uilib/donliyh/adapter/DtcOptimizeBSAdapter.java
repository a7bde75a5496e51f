/*
 * Lists CellItem fault entries with a checkbox per row, treating position 0 as a header that shows
 * "序号" and no checkbox image. Every other row shows its position as its number, and when the item
 * is marked modified, each of its texts is drawn in red. Tapping a row's ll_cb area flips that
 * item's selection flag and redraws the whole list.
 */
package com.yx.uilib.donliyh.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.xml.model.CellItem;
import com.yx.uilib.R;

import java.util.List;

/**
 * 动力优化Adapter类
 */
public class DtcOptimizeBSAdapter extends BaseQuickAdapter<CellItem, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    public DtcOptimizeBSAdapter(@Nullable List<CellItem> data) {
        super(R.layout.dtc_optimize_item, data);
        setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes getData directly, so a tap on the header row flips the header
        // item's flag too, even though no checkbox is drawn for it.
        CellItem item = getData().get(position);
        boolean select = item.getSelect();
        item.setSelect(!select);

        // A full refresh is used so the changed row rebinds and its checkbox image follows the new
        // flag.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, CellItem item) {
        // Layout position 0 is always the header row; rows from 1 show their position, e.g. the
        // third entry shows 2.
        if (viewHolder.getLayoutPosition() == 0) {
            viewHolder.setText(R.id.tv, "序号");
            viewHolder.setBackgroundRes(R.id.iv, 0);
            viewHolder.setBackgroundColor(R.id.ll, UiUtils.getColor2(R.color.dl_gray));
        } else {
            viewHolder.setBackgroundRes(R.id.iv, (item.getSelect()) ? R.drawable.dx_checkbox_on : R.drawable.dx_checkbox_off);
            viewHolder.setBackgroundColor(R.id.ll, UiUtils.getColor2(R.color.white));
            viewHolder.setText(R.id.tv, viewHolder.getLayoutPosition() + "");
        }

        viewHolder.setText(R.id.tv_name, item.getDtcCaption());
        viewHolder.setText(R.id.tv_sign, item.getDtcDescription());
        viewHolder.setText(R.id.tv_value, item.getDtcState());

        //根据是否有修改过判断
        if (item.isModified()) {
            viewHolder.setTextColor(R.id.tv, UiUtils.getColor2(R.color.red_light));
            viewHolder.setTextColor(R.id.tv_name, UiUtils.getColor2(R.color.red_light));
            viewHolder.setTextColor(R.id.tv_sign, UiUtils.getColor2(R.color.red_light));
            viewHolder.setTextColor(R.id.tv_value, UiUtils.getColor2(R.color.red_light));
        } else {
            viewHolder.setTextColor(R.id.tv, UiUtils.getColor2(R.color.black));
            viewHolder.setTextColor(R.id.tv_name, UiUtils.getColor2(R.color.black));
            viewHolder.setTextColor(R.id.tv_sign, UiUtils.getColor2(R.color.black));
            viewHolder.setTextColor(R.id.tv_value, UiUtils.getColor2(R.color.black));
        }

        // Registered for every row, header included, so each tap routes through onItemChildClick
        // above.
        viewHolder.addOnClickListener(R.id.ll_cb);
    }
}
