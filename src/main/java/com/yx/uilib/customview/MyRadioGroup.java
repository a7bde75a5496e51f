/*
 * LinearLayout that makes every RadioButton anywhere beneath it mutually exclusive, not only
 * direct children. hookRadioButtons walks a subtree and gives each RadioButton the shared
 * childListener; it runs for each added child and again on every layout pass. When a button
 * becomes checked, childListener walks the whole group through uncheckOthers, records the button's
 * id and reports it to the group's OnCheckedChangeListener. Buttons already checked when hooked
 * also set checkedId.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可把RadioButton放在子布局(如每行一个LinearLayout)中的单选组：组内任意层级的RadioButton互斥，选中时回调
 */
public class MyRadioGroup extends LinearLayout {

    /**
     * Stays NO_ID until a button is checked; a checked button that has no id also reports NO_ID.
     */
    private int checkedId = View.NO_ID;
    /**
     * Raised around uncheckOthers, whose setChecked(false) calls lead back into childListener;
     * together with the isChecked test it keeps those calls from doing work.
     */
    private boolean protectFromCheckedChange = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    /**
     * This listener replaces any listener set directly on a RadioButton inside the group, so
     * changes must be observed on the group instead.
     */
    private CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecks are ignored, so the group listener fires only when a button becomes
            // checked.
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            protectFromCheckedChange = true;
            uncheckOthers(MyRadioGroup.this, buttonView);
            protectFromCheckedChange = false;
            checkedId = buttonView.getId();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, checkedId);
            }
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads and XML inflation end up in this one, so every child
        // is hooked as it is added.
        super.addView(child, index, params);
        hookRadioButtons(child);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 子布局在加入本组之后还可能再加入RadioButton，布局时再挂一次监听
        hookRadioButtons(this);
        super.onLayout(changed, l, t, r, b);
    }

    private void hookRadioButtons(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(childListener);
            // If several buttons are checked before hooking, the last one met in child order sets
            // checkedId; nothing is unchecked at this point.
            if (((RadioButton) view).isChecked()) {
                checkedId = view.getId();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hookRadioButtons(group.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(View view, CompoundButton checked) {
        if (view instanceof RadioButton) {
            // Only the button just checked is skipped; every other RadioButton, however deeply
            // nested, is cleared.
            if (view != checked) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), checked);
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
