/*
 * Adapter that lists Bluetooth devices from BlueDeviceModel entries, showing name, MAC address, a
 * state icon and a status label. The context passed in must also be a View.OnClickListener. It
 * receives clicks on each row's connect button, and the button carries its row position as a tag
 * so the listener can find the device. Connected devices hide the connect button and show a blue
 * connected label. The others show the button with a grey paired or not-paired label.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.corelib.model.BlueDeviceModel;
import com.yx.uilib.R;

import java.util.List;

/**
 * 蓝牙详细列表
 *
 */
public class BluetoothViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<BlueDeviceModel> bluetoothDevices;

    /**
     * The context is used both to inflate rows and, cast, as the click listener for connect
     * buttons.
     */
    public BluetoothViewAdapter(Context context, List<BlueDeviceModel> bluetoothDevices) {
        this.mContext = context;
        this.bluetoothDevices = bluetoothDevices;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.bluetoothDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return this.bluetoothDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = mInflater.inflate(R.layout.bluetooth_item, null);
            holder.tv_connect = (TextView) convertView.findViewById(R.id.tv_connect);
            // The cast throws ClassCastException if the context does not implement
            // View.OnClickListener; the listener is attached once per inflated row.
            holder.tv_connect.setOnClickListener((View.OnClickListener) mContext);
            holder.name = (TextView) convertView.findViewById(R.id.bluetooth_name);
            holder.mac = (TextView) convertView.findViewById(R.id.bluetooth_mac);
            holder.blueState = (ImageView) convertView.findViewById(R.id.blue_tagimage);
            holder.bluePair = (TextView) convertView.findViewById(R.id.link_tag_txt);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // The position tag is refreshed on every bind because a recycled row may now show a
        // different device.
        holder.tv_connect.setTag(position);
        BlueDeviceModel model = bluetoothDevices.get(position);
        holder.name.setText(model.getBluetoothDevice().getName());
        holder.mac.setText(model.getBluetoothDevice().getAddress());
        // Visibility is set in both branches so a recycled row never keeps the previous device's
        // button state.
        if (model.isbConnect()) {
            holder.blueState.setBackgroundResource(R.drawable.icon32_bluetooth_active);
            holder.tv_connect.setVisibility(View.GONE);
        } else {
            holder.blueState.setBackgroundResource(R.drawable.icon32_bluetooth_normal);
            holder.tv_connect.setVisibility(View.VISIBLE);
        }
        if (model.isbConnect()) {
            // Opaque blue from RGB (0, 172, 255); the connected state takes priority over the
            // paired flag.
            holder.bluePair.setTextColor(Color.rgb(0, 172, 255));
            holder.bluePair.setText(R.string.txt_bluetooth_connect);
        } else {
            holder.bluePair.setTextColor(Color.GRAY);
            // The paired flag only matters for devices that are not connected.
            if (model.isbPair()) {
                holder.bluePair.setText(R.string.txt_bluetooth_pair);
            } else {
                holder.bluePair.setText(R.string.txt_bluetooth_not_pair);
            }

        }

        return convertView;
    }

    class ItemHolder {
        TextView tv_connect;
        TextView name;
        TextView mac;
        ImageView blueState;
        TextView bluePair;
    }
}
