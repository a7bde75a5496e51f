/*
 * Lists USB devices from a caller-owned list, one row each, showing the device description and a
 * radio icon drawn active or normal from the model's isbSelect flag. Rows are recycled through
 * ItemHolder, so getView inflates only when the list view hands in no old row.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.corelib.model.UsbDeviceModel;
import com.yx.uilib.R;

import java.util.List;

public class UsbViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<UsbDeviceModel> usbDeviceModels;

    public UsbViewAdapter(Context context, List<UsbDeviceModel> usbDeviceModels) {
        mContext = context;
        this.usbDeviceModels = usbDeviceModels;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return usbDeviceModels.size();
    }

    @Override
    public Object getItem(int position) {
        return usbDeviceModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not stay with a device when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {                          //convertView为空使用ViewHolder优化
            holder = new ItemHolder();
            convertView = mInflater.inflate(R.layout.list_item_usb, null);
            holder.name = (TextView)convertView.findViewById(R.id.txt_usb_device);
            holder.radioUsb = (ImageView)convertView.findViewById(R.id.radio_usb_state);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder)convertView.getTag();
        }
        // The list is read at each bind, so changes the caller makes to it show up on the next
        // bind; position must be within its size.
        UsbDeviceModel usbDeviceModel = usbDeviceModels.get(position);
        holder.name.setText(usbDeviceModel.getDesription());
        // Both branches set a background because rows are recycled: without the normal case, a row
        // would keep the active icon of the device it showed before.
        if (usbDeviceModel.isbSelect()) {
            holder.radioUsb.setBackgroundResource(R.drawable.icon32_radio_active);
        } else {
            holder.radioUsb.setBackgroundResource(R.drawable.icon32_radio_normal);
        }

        return convertView;
    }

    class ItemHolder {                      //使用内部类ItemHolder优化,适配器中使用该类来替代findViewById()的方式
        TextView name;
        ImageView radioUsb;
    }
}
