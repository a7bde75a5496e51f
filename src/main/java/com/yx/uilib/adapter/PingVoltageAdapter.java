/*
 * Fills each list row with one PinVoBean. A pin_voltage_item row is inflated once, and its four
 * TextViews are cached in a ViewHolder kept as the row's tag, so recycled rows skip the lookups.
 * bindView then writes the bean's values into that holder, optionally taking the second column's
 * label from the constructor's protocol map.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.corelib.model.PinVoBean;
import com.yx.uilib.R;
import com.yx.uilib.diagnosis.CommProtocol;

import java.util.List;
import java.util.Map;

public class PingVoltageAdapter extends BaseAdapter {
	/****************************** 变量声明 ***********************************/
	/*上下文-对象*/
	private Context context;
	/*位号-列表*/
	private List<PinVoBean> data;
	/*布局-填充器*/
	private LayoutInflater inflater;
	/**
	 * Keyed by getXieyiInt() values. It may be null, in which case the second column keeps the raw
	 * getXieyi() text.
	 */
	private Map<Integer, CommProtocol> result;


	/****************************** 构造函数 ***********************************/
	public PingVoltageAdapter(Context ctx,
			final Map<Integer, CommProtocol> result, List<PinVoBean> pingvoltageData) {
		super();
		this.result = result;
		this.data = pingvoltageData;
		this.context = ctx;
		/*获取-填充器*/
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; // 视图持有者
		/*如果没有视图进行初始化*/
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pin_voltage_item, null,
					false);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		this.bindView(position, holder);
		return convertView;
	}

	/**绑定视图内容
	 * @param position 位置索引
	 * @param holder 视图持有者
	 */
	private void bindView(int position, ViewHolder holder) { // 刷新item各个控件的值
		/*获取-依据索引对应-数据*/
		PinVoBean pinData = data.get(position);

		holder.tv1.setText(pinData.getObdii());
		holder.tv2.setText(pinData.getXieyi());
		// getXieyi() is written first and replaced only when the map has an entry for the key, so
		// a missing key still leaves text in the column.
		if(result!= null && result.get(pinData.getXieyiInt()) != null)
			holder.tv2.setText(result.get(pinData.getXieyiInt()).getShow());
		String voltage = "";
		// Shows getBotelv() divided by 1000 with a K suffix. For example, "500000" divides evenly
		// and takes the integer path, giving "500K", while "250" gives "0.25K". A null or
		// non-numeric value, or "1000.0" (which passes the float test but fails Integer.parseInt),
		// throws inside the try and leaves the column empty.
		try {
			voltage = Float.parseFloat(pinData.getBotelv())%1000 == 0 ? (Integer.parseInt(pinData.getBotelv()) / 1000 + "K") : Float.parseFloat(pinData.getBotelv())/1000+"K";
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.tv3.setText(voltage);
		// Only the two escaped literals map to the localized yes/no strings. Any other value, null
		// included, shows an empty string, which also clears text left on a recycled row.
		String unit = "";
		if("\u662f".equals(pinData.getIsYinxing())){
			unit= context.getResources().getString(R.string.str_yes);
		}else if("\u5426".equals(pinData.getIsYinxing()))
			unit = context.getResources().getString(R.string.str_no);
		holder.tv4.setText(unit);
	}
	class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
	}
}
