/*
 * Shows each FaultPieceItemBean from the base adapter's list as a name row. A tap on the row is
 * passed to the base class listener with code 1 and that row's bean, if a listener is set. The
 * divider line is hidden under the final row only.
 */
package com.yx.uilib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.ljy.frame.base.BaseListAdapter;
import com.yx.uilib.R;
import com.yx.uilib.bean.FaultPieceItemBean;

public class FaultPieceAdapter extends BaseListAdapter<FaultPieceItemBean> {
    @Override
    public View view(int index, View convertView, ViewGroup parent) {
        FaultPieceItemBean data = getList().get(index);
        Holder holder = null;
        View v;
        if (convertView == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_fault_piece, null);
            holder= new Holder();
            holder.fault_piece_name =v.findViewById(R.id.fault_piece_name);
            holder.fault_piece_layout =v.findViewById(R.id.fault_piece_layout);
            holder.line=v.findViewById(R.id.line);
        } else {
            v = convertView;
            // The holder comes from the tag that is set on every bind at the end of this method.
            holder=(Holder)v.getTag();
        }
        holder.fault_piece_name.setText(data.getName());

        holder.fault_piece_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener()!=null) {
                    // Code 1 plus the bean, captured for this bind, tells the listener which item
                    // was tapped.
                    getListener().onAdapterItemListener(1,data);
                }
            }
        });
        // With 3 items, only index 2 hides its divider; visibility is set in both branches so
        // recycled rows get it back.
        if (index==getList().size()-1){
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }

        v.setTag(holder);
        return v;
    }

    class Holder{
        TextView fault_piece_name;
        RelativeLayout fault_piece_layout;
        View line;
    }
}
