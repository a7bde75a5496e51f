/*
 * Shows each Menu's caption in R.id.tv of a dialog_menu_item row through BaseQuickAdapter, which
 * inflates the rows and calls convert once per bound item. The constructor also keeps a
 * currentPath string.
 */
package com.yx.uilib.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.R;

import java.util.List;

public class DialogMenuAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {
    private String currentPath;

    public DialogMenuAdapter(@Nullable List<Menu> data, String currentPath) {
        super(R.layout.dialog_menu_item, data);
        this.currentPath = currentPath;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Menu item) {

        helper.setText(R.id.tv,item.getCaption());
    }
}
