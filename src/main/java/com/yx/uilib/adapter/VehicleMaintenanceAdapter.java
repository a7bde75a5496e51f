/*
 * Lists maintenance items, each row showing the item name and a checkbox whose state is read from
 * the static isSelected map, keyed by position. init, which setLists also runs, fills that map
 * with false for every position. init must run before the first getView, which reads the map and
 * unboxes the value. Because the map is static, every instance of this adapter shares it, and the
 * latest init wins.
 */
package com.yx.uilib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yx.corelib.xml.model.VehicleMaintenance;
import com.yx.uilib.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆维保信息
 */

public class VehicleMaintenanceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<VehicleMaintenance> lists;
    public static Map<Integer, Boolean> isSelected;

    public VehicleMaintenanceAdapter(Context context, List<VehicleMaintenance> lists) {
        this.context = context;
        this.lists = lists;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<VehicleMaintenance> getLists() {
        return lists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.vehiclemaintenance_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.cBox = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VehicleMaintenance vehicleMaintenance = lists.get(position);
        holder.name.setText(vehicleMaintenance.getName());
        // Needs an entry for this position, as init builds over the current lists.
        holder.cBox.setChecked(isSelected.get(position));
        return convertView;
    }

    @SuppressLint("UseSparseArrays")
    public void init() {
        isSelected = new HashMap<Integer,Boolean>();
        // Keys are positions 0 to size-1, so 3 items give keys 0, 1 and 2, all false.
        for (int i = 0; i < lists.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public void setLists(List<VehicleMaintenance> lists) {
        // Replacing the list resets every checkbox to unchecked.
        this.lists = lists;
        init();
    }

    public final class ViewHolder {
        public CheckBox cBox;
        public TextView name;
    }
}
