/*
 * Shows a list of FeedBackDesInfo options as check boxes, one per row, and writes each box's state
 * back into that item's public checked flag. The caller can therefore read the user's picks
 * straight from the list it passed in. Rows are plain CheckBox views reused through convertView.
 */
package com.yx.uilib.feedback.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

/**
 * 问题描述选项列表：每项一个复选框，勾选状态写回FeedBackDesInfo.checked
 */
public class FeedBackDesAdapter extends BaseAdapter {

    private List<FeedBackDesInfo> lists;

    public FeedBackDesAdapter(List<FeedBackDesInfo> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of a crash.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox checkBox;
        if (convertView == null) {
            checkBox = new CheckBox(parent.getContext());
        } else {
            checkBox = (CheckBox) convertView;
        }
        final FeedBackDesInfo info = lists.get(position);
        // A recycled box still holds the previous row's listener, so it is removed before
        // setChecked; otherwise restoring this row's state would write it into the other row's
        // item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(info.getDes());
        checkBox.setChecked(info.checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.checked = isChecked;
            }
        });
        return checkBox;
    }
}
