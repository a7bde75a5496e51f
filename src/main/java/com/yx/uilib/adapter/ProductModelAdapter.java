/*
 * Binds ProductModelItemBean entries from the inherited list into item_product_model rows, showing
 * the id and model type. Taps are reported to the inherited listener with code 1 and the row's
 * bean. The divider is hidden on the final row.
 */
package com.yx.uilib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.ljy.frame.base.BaseListAdapter;
import com.yx.uilib.R;
import com.yx.uilib.bean.ProductModelItemBean;

public class ProductModelAdapter extends BaseListAdapter<ProductModelItemBean> {

    @Override
    public View view(int position, View convertView, ViewGroup parent) {
        final ProductModelItemBean data = getList().get(position);
        Holder holder;
        // The holder is attached with setTag after binding (below), so recycled rows return the
        // same holder through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_product_model, null);
            holder = new Holder();
            holder.product_model_name = convertView.findViewById(R.id.product_model_name);
            holder.product_model_code = convertView.findViewById(R.id.product_model_code);
            holder.product_model_layout = convertView.findViewById(R.id.product_model_layout);
            holder.line = convertView.findViewById(R.id.line);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.product_model_code.setText(data.getId() + "");
        holder.product_model_name.setText(data.getModeltype());
        // The listener is replaced on every bind so that it captures this position's bean rather
        // than one from an earlier use of a recycled row.
        holder.product_model_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != getListener()) {
                    getListener().onAdapterItemListener(1, data);
                }
            }
        });
        // Visibility is set in both branches, since a recycled row that was once last would
        // otherwise keep its divider hidden. For example, with 5 items only position 4 hides the
        // line.
        if (position == getList().size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        convertView.setTag(holder);
        return convertView;
    }

    class Holder {
        TextView product_model_name;
        TextView product_model_code;
        RelativeLayout product_model_layout;
        View line;
    }
}
