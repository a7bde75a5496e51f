/*
 * Binds BlueDeviceModel entries to register_bluetooth_item rows through BaseQuickAdapter, showing
 * each device's Bluetooth name after a localized label.
 */
package com.yx.uilib.systemsetting.register.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.model.BlueDeviceModel;
import com.yx.uilib.R;

import java.util.List;

public class BluetoothViewAdapter extends BaseQuickAdapter<BlueDeviceModel, BaseViewHolder> {

    public BluetoothViewAdapter(@Nullable List<BlueDeviceModel> data) {
        super(R.layout.register_bluetooth_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BlueDeviceModel item) {
        helper.setText(R.id.tv_sn, AppUtils.getStringById(R.string.register_bluetooth_sn_tip) + item.getBluetoothDevice().getName());
        // Registering tv_bind sends its taps to the adapter's item-child-click callback, set by
        // whoever owns the adapter, rather than to the whole-row click.
        helper.addOnClickListener(R.id.tv_bind);
    }
}
