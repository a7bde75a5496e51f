/*
 * Backs a ListView of engine data-stream waveforms. Each EngineDSBean owns a chart view from its
 * chart manager, and getView moves that chart into the row's container and labels it with the
 * caption and a prefixed reference caption. The chart is filled with data only on the first bind,
 * guarded by the bean's update flag, so scrolling reuses the drawn chart.
 */
package com.yx.uilib.datastream.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.model.EngineDSBean;
import com.yx.uilib.R;

import java.util.List;

public class EngineDSWaveAdapter extends BaseAdapter {
    private Context context;
    private List<EngineDSBean> engineDSBeanList;

    public EngineDSWaveAdapter(Context mContext, List<EngineDSBean> EngineDSBeanList) {
        this.context = mContext;
        this.engineDSBeanList = EngineDSBeanList;
    }

    @Override
    public int getCount() {
        return engineDSBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return engineDSBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are found once per inflated row and reused through the tag when the list recycles
        // convertView.
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.engineds_wave_item, null);
            holder = new ViewHolder();
            holder.engineds_wave_show = convertView.findViewById(R.id.engineds_wave_show);
            holder.engineds_num = convertView.findViewById(R.id.engineds_num);
            holder.engineds_caption1 = convertView.findViewById(R.id.engineds_caption1);
            holder.engineds_caption2 = convertView.findViewById(R.id.engineds_caption2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EngineDSBean dsInfo = engineDSBeanList.get(position);
        holder.engineds_num.setText((position + 1) + "、");
        holder.engineds_caption1.setText(dsInfo.getDsCaption());
        // The second caption is the first with a fixed prefix, naming the reference trace drawn
        // beside the live one.
        String strRefname = "参考-" + dsInfo.getDsCaption();
        holder.engineds_caption2.setText(strRefname);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The chart view belongs to the bean, not to the row, so the same object follows its data
        // from one recycled row to the next.
        View chart = dsInfo.getChartManager().getChart();
        // The container may still hold another bean's chart from its last use, so it is emptied
        // first.
        holder.engineds_wave_show.removeAllViews();
        // A View can have only one parent, and adding a chart still attached to another row's
        // container would throw IllegalStateException, so it is detached first.
        if (chart.getParent() instanceof ViewGroup) {
            ((ViewGroup) chart.getParent()).removeView(chart);
        }
        holder.engineds_wave_show.addView(chart, lp);
        // updateChart runs once per bean with the test values, live values and Y range. Setting
        // the flag afterwards keeps later rebinds from redrawing the same data.
        if (!dsInfo.isUpdateChart()) {
            dsInfo.getChartManager().updateChart(dsInfo.getDsValueTestMap(), dsInfo.getDsValueMap(), dsInfo.getMinYY(),
                    dsInfo.getMaxYY());
            dsInfo.setUpdateChart(true);
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout engineds_wave_show;
        TextView engineds_num, engineds_caption1, engineds_caption2;
    }

}
