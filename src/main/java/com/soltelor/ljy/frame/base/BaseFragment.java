/*
 * Base fragment that builds its view in onCreateView. A @ContentView layout on the class is
 * inflated, its @BindView fields are bound and a TitleBar is created with this fragment as
 * listener; without one, layout(inflater) supplies the view. onAttach keeps the host as the
 * context and, when it implements FragmentBackListener, as the back listener. onActivityCreated
 * then runs dataInit or dataRestore, followed by eventDispose. Key presses arrive through
 * onKeyDown when a host such as BaseFragmentActivity forwards them.
 */
package com.soltelor.ljy.frame.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.soltelor.ljy.frame.base.annotation.BindView;
import com.soltelor.ljy.frame.base.annotation.ContentView;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment implements View.OnClickListener, TitleBar.TitleBarListener{
    private String originTitle;
    private String pageTitle = "";
    private TitleBar titleManager;
    protected View contentView;
    private Context context;
    private FragmentBackListener listener;

    private View layoutContentView(LayoutInflater inflater) {
        // Only the runtime class is checked, not its superclasses, so a subclass of an annotated
        // fragment has to carry the annotation itself.
        ContentView layout = getClass().getAnnotation(ContentView.class);
        View v = null;
        if (layout != null) {
            int id = layout.value();
            if (id != -1) {
                v = inflater.inflate(id, null);
            }
        }
        return v;
    }

    /**
     * 未通过注解指定布局时，重写此方法返回布局视图
     */
    public View layout(LayoutInflater inflater) {
        // The default returns the current contentView, which is still null when no annotation
        // layout was inflated, so a fragment without @ContentView shows no view unless it
        // overrides this.
        return contentView;
    }

    public FragmentBackListener getListener() {
        return listener;
    }

    public void backAction(){}

    /**
     * Returns the context stored by onAttach or setContext rather than the Fragment one; it is
     * null before attachment.
     */
    public Context getContext() {
        return context;
    }

    /** 数据还原 */
    public void dataRestore(Bundle outState) {}

    public String getOriginTitle() {
        return originTitle;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public TitleBar getTitleManager() {
        return titleManager;
    }

    /**
     * 创建标题栏管理器并设置回调
     */
    public void initTitleManager() {
        titleManager = new TitleBar(contentView, true, false);
        titleManager.setListener(this);
    }

    /**
     * 对布局中的控件进行注解，如果要动态加载布局视图，则注解无用
     */
    protected void initComponent() {
        // Only fields declared directly on the runtime class are bound, and only by id; a view
        // missing from contentView leaves the field untouched.
        for (Field field : this.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (View.class.isAssignableFrom(field.getType())) {
                BindView bv = field.getAnnotation(BindView.class);
                if (bv != null) {
                    int id = bv.value();
                    if (id != -1) {
                        if (contentView != null) {
                            View v = contentView.findViewById(id);
                            if (v != null) {
                                try {
                                    field.set(this, v);
                                    if (bv.isBindListener()) {
                                        v.setOnClickListener(this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** 没有保存的状态时，在onActivityCreated中调用 */
    public void dataInit() {
    }

    /**********************/
    /* 生命周期方法 */
    /**********************/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            dataInit();
        } else
            dataRestore(savedInstanceState);
        eventDispose();
    }

    /**
     * Empty and without a call to super, so results forwarded by BaseFragmentActivity go nowhere
     * unless a subclass overrides this.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    @Override
    public void onAttach(final Activity context) {
        super.onAttach(context);
        this.context = context;
        // A host that is not a FragmentBackListener leaves listener unchanged, and onKeyDown then
        // forwards nothing.
        if (context instanceof FragmentBackListener) {
            listener = (FragmentBackListener) context;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = layoutContentView(inflater);
        if (contentView == null) {
            contentView = layout(inflater);
        } else {
            // With an annotation layout, views are bound and the title bar created before
            // layout(inflater) runs, and that call's return value is ignored.
            initComponent();
            initTitleManager();
            layout(inflater);
        }
        return contentView;
    }

    public void onSelect() {
    }

    public void onUnSelect() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener != null) {
            // Back is forwarded on ACTION_DOWN only, and true is returned for every key, so a host
            // that forwards keys treats them all as handled.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                listener.back();
            }
        }
        return true;
    }

    /** 在onActivityCreated中数据初始化或还原之后调用 */
    public void eventDispose() {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public void refresh() {
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** 设置回退按钮监听 */
    public void setListener(FragmentBackListener listener) {
        this.listener = listener;
    }

    public void setOriginTitle(String title) {
        originTitle = title;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * 返回Fragment上级Activity的回退按钮监听，如果是FragmentActivity，则关闭
     */
    public interface FragmentBackListener {
        void back();
    }

    /**
     * 标题栏的回调
     */
    public void rightAction(){}

    public void showShortToast(String text) {
        // Relies on the stored context, so it needs onAttach or setContext to have run first.
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取contentView
     */
    public View getContentView() {
        return contentView;
    }

    public void onClick(final View v) {
    }
}
