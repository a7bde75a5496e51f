/*
 * Binds ServiceStationItemBean entries from the inherited list into
 * item_service_station_information rows. Each row shows the name with the person in charge, and
 * the station number. A tap reports code 1 and the row's bean to the inherited listener, and the
 * divider is hidden on the final row.
 */
package com.yx.uilib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.ljy.frame.base.BaseListAdapter;
import com.yx.uilib.R;
import com.yx.uilib.bean.ServiceStationItemBean;

public class ServiceStationAdapter extends BaseListAdapter<ServiceStationItemBean> {

    @Override
    public View view(int position, View convertView, ViewGroup parent) {
        final ServiceStationItemBean data = getList().get(position);
        Holder holder;
        // The new holder is stored with setTag after binding (further down), so a recycled row
        // returns it through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_station_information, null);
            holder = new Holder();
            holder.service_station_name = convertView.findViewById(R.id.service_station_name);
            holder.service_station_code = convertView.findViewById(R.id.service_station_code);
            holder.service_station_layout = convertView.findViewById(R.id.service_station_layout);
            holder.line = convertView.findViewById(R.id.line);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Name and person in charge are joined with a single space into one text.
        holder.service_station_name.setText(data.getAname() + " " + data.getChargePerson());
        holder.service_station_code.setText(data.getNo());
        // The listener is reset on every bind so that it captures this position's bean, not the
        // bean a recycled row showed before.
        holder.service_station_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != getListener()) {
                    getListener().onAdapterItemListener(1, data);
                }
            }
        });
        // Visibility is set both ways because recycled rows move between positions. For example,
        // with 3 items only position 2 hides its line.
        if (position == getList().size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        convertView.setTag(holder);
        return convertView;
    }

    class Holder {
        TextView service_station_name;
        TextView service_station_code;
        RelativeLayout service_station_layout;
        View line;
    }
}
