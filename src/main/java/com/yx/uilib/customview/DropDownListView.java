/*
 * Spinner-like control: a label and arrow that, when clicked, open a PopupWindow holding a
 * ListView of the items, below the view or above it after setShowInUp(true). setItemsData fills
 * the list and preselects the default from InputBindInfo without notifying anyone. Picking a row
 * dismisses the popup, updates the label, marks the view checked and, when a SelectControl exists
 * at that position, reports its data, image and checked state to SpinnerSelectCallBack.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yx.uilib.ureapump.bean.InputBindInfo;
import com.yx.uilib.ureapump.bean.SelectControl;
import com.yx.uilib.ureapump.callback.SpinnerSelectCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 尿素泵测试的下拉选择框：显示当前档位，点击在下方(setShowInUp(true)时在上方)弹出档位列表。
 * 选中后，若档位来自选择控件(InputBindInfo.selectControlList)，通过SpinnerSelectCallBack通知
 * 该控件的命令参数列表、图片和选中状态
 */
public class DropDownListView extends LinearLayout {

    private TextView selectText;
    private TextView arrowView;
    /**
     * Replaced by a copy in setItemsData, so later changes to the caller's list do not show here.
     */
    private List<String> items = new ArrayList<String>();
    /**
     * Stays 0 even when there are no items.
     */
    private int selectIndex = 0;
    private boolean showInUp = false;
    private boolean checked = false;
    private InputBindInfo bindInfo;
    private SpinnerSelectCallBack spinnerSelectCallBack;
    private PopupWindow popupWindow;
    private ListView listView;

    public DropDownListView(Context context) {
        this(context, null);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        selectText = new TextView(context);
        selectText.setSingleLine(true);
        selectText.setTextColor(Color.BLACK);
        arrowView = new TextView(context);
        arrowView.setText("▼");
        arrowView.setTextColor(Color.DKGRAY);
        addView(selectText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(arrowView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before select so callbacks run with it already closed.
                popupWindow.dismiss();
                select(position);
            }
        });
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(listView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When disabled or empty, no popup opens; a non-empty list also means setItemsData
                // has already set the adapter used in showPopup.
                if (isEnabled() && !items.isEmpty()) {
                    showPopup();
                }
            }
        });
    }

    private void showPopup() {
        // The popup matches this view's width, with at least 1px so an unlaid-out view still gets
        // a valid width.
        popupWindow.setWidth(Math.max(getWidth(), 1));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (showInUp) {
            listView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The popup is not shown yet, so its height is taken by measuring each row: three 48px
            // rows give 144.
            int height = 0;
            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                View item = listView.getAdapter().getView(i, null, listView);
                item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height += item.getMeasuredHeight();
            }
            // showAsDropDown anchors below the view, so moving up by the view height plus the list
            // height puts the popup's bottom on the view's top. A 40px view with 144px of rows
            // gives an offset of -184.
            popupWindow.showAsDropDown(this, 0, -(getHeight() + height));
        } else {
            popupWindow.showAsDropDown(this);
        }
    }

    /**
     * 设置档位列表，默认选中InputBindInfo的默认档位(defalut，可带单位)，没有则选第一项
     */
    public void setItemsData(List<String> items, InputBindInfo bindInfo) {
        this.items = new ArrayList<String>(items);
        this.bindInfo = bindInfo;
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, this.items));
        int index = 0;
        if (bindInfo != null && bindInfo.getDefalut() != null) {
            // A null unit counts as "". With default "50" and unit "%", an item "50" or "50%" is
            // chosen.
            String unit = bindInfo.getUnit() == null ? "" : bindInfo.getUnit();
            for (int i = 0; i < this.items.size(); i++) {
                String item = this.items.get(i);
                if (item.equals(bindInfo.getDefalut()) || item.equals(bindInfo.getDefalut() + unit)) {
                    index = i;
                    break;
                }
            }
        }
        // Only the index and label change here: checked is untouched and the callback is not
        // called.
        selectIndex = index;
        // An empty list shows a blank label while the index stays 0.
        selectText.setText(this.items.isEmpty() ? "" : this.items.get(index));
    }

    private void select(int position) {
        selectIndex = position;
        selectText.setText(items.get(position));
        setChecked(true);
        // The callback runs only when a SelectControl exists at this position; beyond that list
        // only the label and checked state change.
        if (spinnerSelectCallBack != null && bindInfo != null && bindInfo.getSelectControlList() != null
                && position < bindInfo.getSelectControlList().size()) {
            SelectControl selectControl = bindInfo.getSelectControlList().get(position);
            // The calls go in this order: the control's command list for this ID, then its image,
            // then its checked state.
            spinnerSelectCallBack.updateSelectData(bindInfo.getID(), selectControl.getControlList());
            spinnerSelectCallBack.updateSelectImg(selectControl);
            spinnerSelectCallBack.setChecked(bindInfo.getID(), true);
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setShowInUp(boolean showInUp) {
        this.showInUp = showInUp;
    }

    /**
     * 选中状态：选过档位后为true，调用者复位时置false；以选中背景显示
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        // The view's selected state mirrors checked, so a selected-state background shows it.
        setSelected(checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setSpinnerSelectCallBack(SpinnerSelectCallBack spinnerSelectCallBack) {
        this.spinnerSelectCallBack = spinnerSelectCallBack;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        selectText.setEnabled(enabled);
        // The grey text signals the disabled state; clicks are already ignored through the
        // isEnabled check in the listener.
        selectText.setTextColor(enabled ? Color.BLACK : Color.GRAY);
    }
}
