/*
 * A single selectable row in a data-stream group: a caption and a checkbox inflated from
 * ds_stream_item. It is tagged with an int key that callers set and later read back to identify
 * the item. Selection is pushed in through update, which only sets the checkbox.
 */
package com.yx.uilib.datastream.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.uilib.R;

public class DsStreamItem extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {


    private Context mContext;
    private RelativeLayout root;
    private CheckBox mCheckBox;
    private TextView mCaption;
    private int key;
    private Handler mHandler;

    public DsStreamItem(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.mHandler = handler;
        root = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.ds_stream_item, null);
        mCheckBox = (CheckBox) root.findViewById(R.id.ds_check);
        mCaption = (TextView) root.findViewById(R.id.ds_caption);

        mCheckBox.setOnCheckedChangeListener(this);

        this.addView(root);
    }

    /**
     * These two constructors skip inflation and leave mCheckBox and mCaption null, so
     * setGroupCaption and update need the Handler constructor.
     */
    public DsStreamItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DsStreamItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public int getKey() {
        return key;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
    }

    /**
     * Despite the group-style name, this sets this row's own caption text.
     */
    public void setGroupCaption(String caption) {
        mCaption.setText(caption);
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void update(boolean select) {
        this.mCheckBox.setChecked(select);
    }


}
