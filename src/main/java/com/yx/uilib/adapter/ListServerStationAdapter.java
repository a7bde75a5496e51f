/*
 * Renders nearby service stations as list rows. Each row shows a 1-based index with the name, a
 * fixed repair-type label, the address and a distance converted to kilometres. Four tappable areas
 * report the station to the adapter's listener, each with its own code: 1 for go-there, 2 for
 * navigation, 3 for phone and 4 for details. The listener decides what each code does.
 */
package com.yx.uilib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.frame.base.BaseListAdapter;
import com.yx.uilib.R;
import com.yx.uilib.bean.ListServiceStationData;

import java.text.DecimalFormat;

public class ListServerStationAdapter extends BaseListAdapter<ListServiceStationData> {
	/**
	 * The pattern "#.0" always prints one decimal and no leading zero, so a distance of 2345
	 * becomes 2.3 and 500 becomes .5 after dividing by 1000.
	 */
	DecimalFormat distanceFormat = new DecimalFormat("#.0");

	@Override
	public View view(final int position, View convertView, ViewGroup vg) {
		Holder holder;
		final ListServiceStationData data = getList().get(position);
		if (null == convertView) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_service_station_model, null);
			holder = new Holder();
			holder.item = (LinearLayout) convertView.findViewById(R.id.item);
			holder.details = (LinearLayout) convertView
					.findViewById(R.id.details);
			holder.navigation = (LinearLayout) convertView
					.findViewById(R.id.navigation);
			holder.phone = (LinearLayout) convertView.findViewById(R.id.phone);
			holder.tothere = (LinearLayout) convertView
					.findViewById(R.id.tothere);
			holder.map_name = (TextView) convertView
					.findViewById(R.id.map_name);
			holder.map_distance = (TextView) convertView
					.findViewById(R.id.map_distance);
			holder.map_type = (TextView) convertView
					.findViewById(R.id.map_type);
			holder.map_passengers = (TextView) convertView
					.findViewById(R.id.map_passengers);
			holder.map_location = (TextView) convertView
					.findViewById(R.id.map_location);
			holder.line =  convertView.findViewById(R.id.line);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Rows are numbered from 1, so position 0 is shown as "1 " followed by the name.
		holder.map_name.setText((position+1)+" "+data.getAname());
		holder.map_type.setText("汽车维修");
		holder.map_location.setText(data.getAaddress());
		// A null or empty distance blanks the label so a recycled row shows no stale value; any
		// other string is parsed as a number and divided by 1000 before the 公里 suffix is added.
		if (null != data.getDistance()
				&& !"".equals(data.getDistance())) {
			holder.map_distance
					.setText(distanceFormat.format(Double.parseDouble(data
							.getDistance()) / 1000)
							+ "公里");
		} else {
			holder.map_distance.setText("");
		}

		// Each area reads the listener at tap time and sends the station captured for this
		// position; the listeners are replaced on every bind, so recycled rows report their
		// current station.
		holder.tothere.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null != getListener()){
					getListener().onAdapterItemListener(1, data);
				}
			}
		});
		holder.navigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null != getListener()){
					getListener().onAdapterItemListener(2, data);
				}
			}
		});
		holder.phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null != getListener()){
					getListener().onAdapterItemListener(3, data);
				}
			}
		});
		holder.details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != getListener()){
					getListener().onAdapterItemListener(4, data);
				}
			}
		});
		// The divider is hidden only under the last row.
		if(position == getList().size() - 1){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		// The Holder is stored after binding so the next reuse of this view can retrieve it.
		convertView.setTag(holder);
		return convertView;
	}

	class Holder {
		/**
		 * 整个item
		 */
		LinearLayout item;
		/**
		 * 详情布局
		 */
		LinearLayout details;
		/**
		 * 导航布局
		 */
		LinearLayout navigation;
		/**
		 * 拨打电话布局
		 */
		LinearLayout phone;
		/**
		 * 去这里布局
		 */
		LinearLayout tothere;
		/**
		 * 服务站名称
		 */
		TextView map_name;
		/**
		 * 服务站距离
		 */
		TextView map_distance;
		/**
		 * 服务站类型
		 */
		TextView map_type;
		/**
		 * 服务站停车位
		 */
		TextView map_passengers;
		/**
		 * 服务站位置
		 */
		TextView map_location;
		/**
		 * 线
		 */
		View line;
	}
}
