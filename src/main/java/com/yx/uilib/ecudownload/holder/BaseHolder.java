package com.yx.uilib.ecudownload.holder;

import android.view.View;

public abstract class BaseHolder<T> {
    /**
     * 根布局对象
     */
    private View rootView;

    /**
     * 界面由数据实体类对象 data
     */
    private T data;

    /**
     * initView runs from this constructor, before subclass field initializers, so subclass fields
     * it assigns must have no initializer. It must also return a non-null view.
     */
    public BaseHolder() {
        rootView = initView();
        rootView.setTag(this); // 将这个holder记录在rootview(View), 找rootview的时候,同时就找到了这个holder
    }

    /**
     * 利于布局文件,实例化holder的界面
     */
    protected abstract View initView();

    /**
     * 根据数据刷新界面
     *
     * @param data 界面数据
     */
    protected abstract void refreshView(T data);

    public void recycle(){

    }

    /**
     * 返回item根布局
     *
     * @return 填充的view对象
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 返回对应的数据
     *
     * @return model数据
     */
    public T getData() {
        return data;
    }

    /**
     * 给条目设置数据
     *
     * @param data 具体的model数据
     */
    public void setData(T data) {
        // The data is stored first so that getData() already returns it inside refreshView.
        this.data = data;
        refreshView(data); // 根据数据刷新界面
    }
}
