/*
 * A collapsible group row for a data-stream list: a header with a checkbox, caption, collapse
 * arrow and delete icon, above a content area for child rows. Beyond showing or hiding the
 * content, user actions are not handled here. Each one becomes a MsgEntry carrying the group key
 * and is posted to the Handler given at construction: what 0 for delete, 1 for a header click and
 * 2 for a checkbox change. Collapse state lives in the collapse field, which both the header click
 * and setGroupCollapse keep up to date. When remote control is active, each collapse change is
 * also sent out as a RemoteMessage.
 */
package com.yx.uilib.datastream.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.uilib.R;

public class DsGroupItem extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Context mContext;
    private RelativeLayout root;
    private CheckBox mCheckBox;
    private TextView mCaption;
    private ImageView mCollapse;
    private ImageView mDelete;
    private LinearLayout mContent;
    private RelativeLayout mHead;
    private String key;
    private boolean collapse = false;
    private Handler mHandler;

    /**
     * Only the (Context, Handler) constructor inflates the layout and stores the handler. Rows
     * built with this constructor or the next one have null views and a null handler, so the other
     * methods need the Handler constructor.
     */
    public DsGroupItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DsGroupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DsGroupItem(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.mHandler = handler;
        // The inflated layout is added as the single child of this LinearLayout, so the row's look
        // comes entirely from ds_group_item.
        root = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.ds_group_item, null);
        mCheckBox = (CheckBox) root.findViewById(R.id.gp_check);
        mCaption = (TextView) root.findViewById(R.id.gp_caption);
        mCollapse = (ImageView) root.findViewById(R.id.gp_collapse);
        mDelete = (ImageView) root.findViewById(R.id.gp_delete);
        mContent = (LinearLayout) root.findViewById(R.id.gp_content);
        mHead = (RelativeLayout) root.findViewById(R.id.gp_head);
        mCheckBox.setOnCheckedChangeListener(this);
        mDelete.setOnClickListener(this);
        mHead.setOnClickListener(this);
        this.addView(root);
    }

    /**
     * Sends the state to the remote side first, then applies it. True hides the content with GONE,
     * so it takes no space, and shows the up arrow; false shows the content and the down arrow. It
     * does not write the collapse field; callers do that.
     */
    private void handleCollapse(boolean collapse) {
        if (RemoteMessage.isControl()) {
            RemoteMessage rm = new RemoteMessage(RemoteConstant.CONTROL_DATASTREAM_SELECT_UNFOLD);
            rm.setArg4(key);
            rm.setArg2(collapse);
            rm.sendMsg();
        }

        if (collapse) {
            mContent.setVisibility(View.GONE);
            mCollapse.setBackgroundResource(R.drawable.arrow_up);
        } else {
            mCollapse.setBackgroundResource(R.drawable.arrow_down);
            mContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Messages come from the shared pool via Message.obtain. mHandler must be non-null, which only
     * the Handler constructor ensures.
     */
    private void sendMsgToHandler(int what, MsgEntry entry) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = entry;
        mHandler.sendMessage(msg);

    }

    /**
     * Payload posted to the handler. isCheck carries meaning only for what 2; for 0 and 1 it stays
     * at its default of false.
     */
    public static class MsgEntry {
        boolean isCheck;
        String key;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            this.isCheck = check;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    public String getKey() {
        return key;
    }

    public LinearLayout getmContent() {
        return mContent;
    }

    public RelativeLayout getmHead() {
        return mHead;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // CheckBox fires this listener whenever setChecked actually changes the state, so a
        // programmatic setChecked also posts what 2.
        if (buttonView.getId() == R.id.gp_check) {
            MsgEntry entry = new MsgEntry();
            entry.setCheck(isChecked);
            entry.setKey(key);
            sendMsgToHandler(2, entry);
        }
    }

    @Override
    public void onClick(View v) {
        MsgEntry entry;
        int id = v.getId();
        if (id == R.id.gp_head) {
            // The flag is toggled before it is applied. Starting from false, the first click
            // collapses the content and the second expands it.
            collapse = !collapse;
            handleCollapse(collapse);

            entry = new MsgEntry();
            entry.setKey(key);
            sendMsgToHandler(1, entry);
        } else if (id == R.id.gp_delete) {
            entry = new MsgEntry();
            entry.setKey(key);
            sendMsgToHandler(0, entry);
        }

    }

    public void setChecked(boolean checked) {
        this.mCheckBox.setChecked(checked);
    }

    public void setDeleteVisible(boolean visible) {
        // Hides the icon's parent rather than the icon itself, and uses INVISIBLE so the header
        // keeps its layout space.
        if (visible) {
            ((View) mDelete.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) mDelete.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    public void setGroupCaption(String caption) {
        mCaption.setText(caption);
    }

    /**
     * Also writes the field, so the next header click toggles from this state rather than the old
     * one.
     */
    public void setGroupCollapse(boolean collapse) {
        this.collapse = collapse;
        handleCollapse(collapse);
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Only swaps the reference and does not attach the view. Later collapse changes act on the new
     * view.
     */
    public void setmContent(LinearLayout mContent) {
        this.mContent = mContent;
    }

}
