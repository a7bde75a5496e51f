/*
 * Binds each DataStreamInfo to a battery_item row through BaseQuickAdapter, which calls convert
 * for each row it shows. The row name gets a 1-based position prefix, and the item's flag picks
 * the rounded background drawn behind the value text.
 */
package com.yx.uilib.datastream.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.uilib.R;

import java.util.List;

public class BatteryAdapter extends BaseQuickAdapter<DataStreamInfo, BaseViewHolder> {
    public BatteryAdapter(List<DataStreamInfo> data) {
        super(R.layout.battery_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DataStreamInfo item) {
        // Position and caption are joined with no separator, so the first row with caption "Cell"
        // reads "1Cell".
        holder.setText(R.id.tv_name,""+(holder.getAdapterPosition()+1)+item.getStrCaption());
        holder.setText(R.id.tv_value,item.getStrValue());
        // the flag picks the background colour of the value
        switch (item.getFlag()){
            case 0:
                holder.setBackgroundRes(R.id.tv_value,R.drawable.gray_corner13_shape);

                // Flag 0 replaces the value set just above with "--", so an item with this flag
                // never shows its raw value.
                holder.setText(R.id.tv_value,"--");
                break;
            case 1:
                holder.setBackgroundRes(R.id.tv_value,R.drawable.yellow_corner13_shape);
                break;
            case 2:
                holder.setBackgroundRes(R.id.tv_value,R.drawable.green_corner13_shape);
                break;
            case 3:
                holder.setBackgroundRes(R.id.tv_value,R.drawable.red_corner13_shape);
                break;
            case 4:
                holder.setBackgroundRes(R.id.tv_value,R.drawable.blue_corner13_shape);
                break;

        }
    }
}
