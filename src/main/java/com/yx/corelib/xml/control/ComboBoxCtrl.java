/*
 * Drop-down model holding its ComboBoxItem entries; getItemList returns the stored list reference
 * itself.
 */
package com.yx.corelib.xml.control;

import com.yx.corelib.xml.model.ComboBoxItem;

import java.util.List;

public class ComboBoxCtrl extends CustomCtrl {

    // 多个下拉框每项的内容
    private List<ComboBoxItem> ListItems;

    public List<ComboBoxItem> getItemList() {
        return ListItems;
    }

    public void setItemList(List<ComboBoxItem> itemList) {
        this.ListItems = itemList;
    }

}
