package com.soltelor.ljy.frame.base;

/**
 * 列表适配器的子项事件回调. args[0] is the event code the adapter chose, args[1] the row's data.
 */
public interface AdapterListener {

    boolean onAdapterItemListener(Object... args);

    public interface ItemListener extends AdapterListener {
    }
}
