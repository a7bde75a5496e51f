/*
 * A TextView that shows one entry of a string list and, when tapped, drops a PopupWindow holding a
 * ListView of every entry just below itself. setItems installs the list and shows entry 0. A row
 * tap sets itemChosen, updates the text through setSelectedIndex, closes the popup and then tells
 * the item listener. The popup's dismiss listener fires the nothing-selected callback only while
 * itemChosen is still false, and expand resets that flag before each showing. The popup width
 * comes from setListviewwidth when it is positive, and otherwise from the spinner's own width.
 */
package com.yx.uilib.customview.materialspinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下拉选择框：显示当前选中项，点击弹出列表选择；选中后回调OnItemSelectedListener，
 * 弹出列表关闭而未选择时回调OnNothingSelectedListener
 */
public class MaterialSpinner extends TextView {

    /**
     * Replaced as a whole by setItems; the adapter is built over this same list, so ListView
     * positions equal indexes here.
     */
    private List<String> items = new ArrayList<String>();
    /**
     * Starts at 0 even with no items; getSelectedItem checks the bounds, so it returns null in
     * that case.
     */
    private int selectedIndex = 0;
    /**
     * Popup width in pixels; 0 or less means the popup takes the spinner's own width.
     */
    private int listviewwidth = 0;
    private PopupWindow popupWindow;
    private ListView listView;
    /**
     * Lets the dismiss listener tell a row pick apart from closing by outside touch or back, since
     * both end in onDismiss.
     */
    private boolean itemChosen;
    private OnItemSelectedListener<String> onItemSelectedListener;
    private OnNothingSelectedListener onNothingSelectedListener;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8dp to pixels, e.g. density 2.0 gives 16px, used for the padding and the
        // drawable gap.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setCompoundDrawablePadding(pad);
        setText("");
        setTextColor(Color.BLACK);

        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before popupWindow.dismiss() so the dismiss listener already sees a choice
                // and skips the nothing-selected callback.
                itemChosen = true;
                setSelectedIndex(position);
                popupWindow.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(MaterialSpinner.this, position, id, items.get(position));
                }
            }
        });
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(listView);
        // Outside-touchable plus focusable lets a touch outside or the back key close the popup,
        // which reaches onDismiss with itemChosen false.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!itemChosen && onNothingSelectedListener != null) {
                    onNothingSelectedListener.onNothingSelected(MaterialSpinner.this);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No popup opens while disabled or with an empty list, so neither callback can
                // fire then.
                if (isEnabled() && !items.isEmpty()) {
                    expand();
                }
            }
        });
    }

    private void expand() {
        itemChosen = false;
        // Example: listviewwidth 0 and a spinner 300px wide gives 300; a spinner not yet laid out
        // (width 0) gives 1 through Math.max.
        popupWindow.setWidth(listviewwidth > 0 ? listviewwidth : Math.max(getWidth(), 1));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(this);
    }

    public void setItems(String[] items) {
        // Copies the array into a new ArrayList, so the list the adapter reads is separate from
        // the caller's array.
        this.items = new ArrayList<String>(Arrays.asList(items));
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, this.items));
        selectedIndex = 0;
        // Clearing first keeps the text blank for an empty array, because setSelectedIndex(0)
        // changes nothing when there are no items.
        setText("");
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int position) {
        // Out-of-range positions are ignored: with 3 items, position 3 or -1 leaves both the index
        // and the text as they were.
        if (position >= 0 && position < items.size()) {
            selectedIndex = position;
            setText(items.get(position));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 当前选中项的文字；没有条目时为null
     */
    public String getSelectedItem() {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            return items.get(selectedIndex);
        }
        return null;
    }

    public void setListviewwidth(int listviewwidth) {
        this.listviewwidth = listviewwidth;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<String> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setOnNothingSelectedListener(OnNothingSelectedListener onNothingSelectedListener) {
        this.onNothingSelectedListener = onNothingSelectedListener;
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(MaterialSpinner view, int position, long id, T item);
    }

    public interface OnNothingSelectedListener {
        void onNothingSelected(MaterialSpinner spinner);
    }
}
