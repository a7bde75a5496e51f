/*
 * Callback with one method that hands the newly selected value, as a String, to its implementer.
 */
package com.yx.uilib.ureapump.callback;

/**
 * 更新当前选择回调
 */
public interface UpdateSelectCallBack {
      void updateCurrSelect(String value );
}
