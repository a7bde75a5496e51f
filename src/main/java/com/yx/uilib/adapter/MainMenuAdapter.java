/*
 * Supplies MainMenuItem views for a list of MDSMenu entries. Each new item is built with the
 * shared Handler, and recycled items are refreshed in place. A position set through
 * setLastFocusPos is applied on each getView: that item's first child gets focus, and every other
 * item's first child loses it.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yx.corelib.xml.model.MDSMenu;
import com.yx.uilib.diagnosis.view.MainMenuItem;

import java.util.List;

public class MainMenuAdapter extends BaseAdapter {

    private List<MDSMenu> modelSelectionList;
    private Context context;
    private Handler handler;
    private int focusPos=-1;
    public MainMenuAdapter(Context mcontext, List<MDSMenu> mcarlist, Handler handler) {
        modelSelectionList = mcarlist;
        context = mcontext;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested; getItem has no such guard.
        return modelSelectionList == null ? 0 : modelSelectionList.size();
    }

    @Override
    public Object getItem(int position) {

        return modelSelectionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MainMenuItem main_menu_item;
        if (convertView == null) {
            // Only newly built items receive the handler; recycled items get just the new menu and
            // position through refreshItem.
            main_menu_item = new MainMenuItem(context, modelSelectionList.get(position), handler, position);
        } else {
            main_menu_item = (MainMenuItem) convertView;
            main_menu_item.refreshItem(modelSelectionList.get(position), position);
        }
        if(position==focusPos){
            setLastSelectItem(main_menu_item);
        }else{
            setLastSelectItemLostFocus(main_menu_item);
        }
        return main_menu_item;
    }
    public void setLastFocusPos(int pos){
        focusPos=pos;
    }
    /**
     * The item must have at least one child. The child is made focusable in touch mode so
     * requestFocus can succeed while the screen is in touch mode.
     */
    public void setLastSelectItem(ViewGroup view) {
        View childAt = view.getChildAt(0);
        childAt.setFocusableInTouchMode(true);
        childAt.requestFocus();
    }

    public void setLastSelectItemLostFocus(ViewGroup view) {
        View childAt = view.getChildAt(0);
        // Turning off touch-mode focusability before clearing focus keeps a recycled item from
        // holding focus at its new position.
        childAt.setFocusableInTouchMode(false);
        childAt.clearFocus();
    }
}
