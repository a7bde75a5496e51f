/*
 * Row holder for a directory entry: it inflates a layout with one text field and shows the bean's
 * ECUNAME each time data is bound.
 */
package com.yx.uilib.ecuonlinedownload.holder;

import android.view.View;
import android.widget.TextView;

import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;
import com.yx.uilib.ecuonlinedownload.bean.ECUFileBean;

public class ECUDirHolder extends BaseHolder<ECUFileBean> {
    private TextView tv_ecu_dir;

    @Override
    protected View initView() {
        View view = View.inflate(AppUtils.getContext(), R.layout.ecudir_item_layout, null);
        tv_ecu_dir=(TextView)view.findViewById(R.id.tv_ecu_dir);
        return view;
    }


    @Override
    protected void refreshView(ECUFileBean data, int position) {
        // Called from BaseHolder.setData, so the label follows every rebound bean.
        tv_ecu_dir.setText(data.getECUNAME());
    }

}
