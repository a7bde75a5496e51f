/*
 * Binds the text of each SignBean into the single text view of sign_item, one row per bean.
 */
package com.yx.uilib.donliyh.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.jsonbean.DongLiyh.SignBean;
import com.yx.uilib.R;

import java.util.List;

public class SignPickAdapter extends BaseQuickAdapter<SignBean, BaseViewHolder> {

    public SignPickAdapter(List<SignBean> data) {
        super(R.layout.sign_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, SignBean bean) {
        // The row shows only the bean's text; any selection handling is attached outside this
        // adapter.
        viewHolder.setText(R.id.tv, bean.getText());
    }
}
