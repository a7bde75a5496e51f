/*
 * Base for list row holders. The constructor builds the row view through initView and tags the
 * view with the holder, so a reused view leads back to its holder. setData stores the item and
 * position, then calls refreshView to redraw the row.
 */
package com.yx.uilib.ecuonlinedownload.holder;

import android.view.View;

public abstract class BaseHolder<T> {
    private T data;// 把数据类型,定义成泛型
    private int position;
    private View rootView;

    public BaseHolder() {
        // Runs before any subclass constructor body or field initializer, so fields assigned in
        // initView must not have initializers.
        rootView = initView();
        rootView.setTag(this);// 将holder对象设置到tag中, 回头可以通过view对象获取到tag,最终获取到Holder对象
    }

    /**
     * * 在构造方法中初始化的原因,一进来就需要加载布局文件的
     */
    protected abstract View initView();

    /**
     * 释放资源, 默认空实现
     */
    public void recycle() {

    }

    /**
     * 设置和刷新数据
     */
    public void setData(@SuppressWarnings("unchecked") T data, int position) {
        this.data = data;
        this.position = position;
        refreshView(data, position);
    }

    protected abstract void refreshView(T data, int position);

    public T getData() {
        return data;
    }

    public int getI() {
        return position;
    }

    public void setI(int position) {
        this.position = position;
    }

    public View getRootView() {
        return rootView;
    }
}
