/*
 * Shows a directory entry as a list row holding only its ECUNAME; initView runs from the
 * BaseHolder constructor, so tv_ecu_dir exists before setData calls refreshView.
 */
package com.yx.uilib.ecudownload.holder;

import android.view.View;
import android.widget.TextView;

import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;
import com.yx.uilib.ecudownload.bean.ECUFileBean;

public class ECUDirHolder extends BaseHolder<ECUFileBean> {

    private TextView tv_ecu_dir;

    @Override
    protected View initView() {
        View view = View.inflate( AppUtils.getContext(), R.layout.ecudir_item_layout,null);
        tv_ecu_dir = (TextView) view.findViewById(R.id.tv_ecu_dir);
        return view;
    }

    @Override
    protected void refreshView(ECUFileBean data) {
        tv_ecu_dir.setText(data.getECUNAME());
    }



}
