/*
 * Callback that hands one selected string to a listener.
 */
package com.yx.uilib.ureapump.view;

public interface onSelectListener {
    public void onSelect(String str);
}
