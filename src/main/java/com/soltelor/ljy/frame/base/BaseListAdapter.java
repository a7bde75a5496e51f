/*
 * Backs an Android list with a List<T>: the framework's count, item and view calls all resolve to
 * that list and to the subclass's view(), while context and listener are only stored here for
 * subclasses to read. Because setList swaps the data without refreshing, notifyDataSetChanged must
 * follow it.
 */
package com.soltelor.ljy.frame.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类. Subclasses build each row in view(); row events go to the listener set with
 * setListener.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Marker subtypes with no methods of their own; any of them can be given to setListener.
     */
    public interface OnItemListener extends AdapterListener {
    }

    public interface OnAdapterItemListener extends AdapterListener {
    }

    public interface AdapterItemListener extends AdapterListener {
    }

    private Context context;
    private List<T> list;
    private AdapterListener listener;

    public abstract View view(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return getData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return view(position, convertView, parent);
    }

    public T getData(int position) {
        // Unlike getCount, there is no null guard here: with no list set, or with an out-of-range
        // position, this throws.
        return list.get(position);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<T> getList() {
        return list;
    }

    /** 只替换数据，刷新由调用者 notifyDataSetChanged */
    public void setList(List<T> list) {
        this.list = list;
    }

    public AdapterListener getListener() {
        return listener;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }
}
