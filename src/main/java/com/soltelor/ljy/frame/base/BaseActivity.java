/*
 * Base activity for the app's pages. onCreate registers the page with ActivityStack, inflates the
 * layout named by @ContentView and fills @BindView and @BindText fields by reflection, then runs
 * the subclass hooks in a fixed order. Parameters travel forward between pages: the opening page
 * stores a map with setParams. When the new page's onCreate pushes itself onto the stack, it calls
 * execute() on the previous top, which hands a clone of that map to the new page as pending
 * params. Pages close through closeActivity(), which goes through ActivityStack, and the back key
 * does the same.
 */
package com.soltelor.ljy.frame.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.soltelor.ljy.frame.base.annotation.BindPageTag;
import com.soltelor.ljy.frame.base.annotation.BindText;
import com.soltelor.ljy.frame.base.annotation.BindView;
import com.soltelor.ljy.frame.base.annotation.ContentView;
import com.soltelor.ljy.frame.event.ActivityStack;
import com.soltelor.ljy.frame.util.CommonUtils2;

import java.lang.reflect.Field;
import java.util.HashMap;

public class BaseActivity extends FragmentActivity implements View.OnClickListener, TitleBar.TitleBarListener, Action{
    private View rootView;
    private HashMap<String, Object> params; // 待传给下一个Activity的参数
    private HashMap<String, Object> pendingParams; // 接收到的参数
    private boolean closeAfterHandOver; // 参数交给下一个Activity后再关闭
    private TitleBar titleManager;

    private void clearParams() {
        if (params != null) {
            params.clear();
            params = null;
        }
    }

    private void setContentLayout() {
        inflateLayoutAnnotation(getClass());
    }

    private void inflateLayoutAnnotation(final Class<?> cls) {
        // The walk goes from the runtime class upward and stops at BaseActivity. The first class
        // carrying @ContentView decides, so an annotated subclass overrides its parent; a value of
        // -1 on that class leaves the page without a content view instead of searching further.
        if (cls == BaseActivity.class) return;
        final ContentView annotation = cls.getAnnotation(ContentView.class);
        if (annotation != null) {
            int layoutId = annotation.value();
            if (layoutId != -1) {
                View rootView = LayoutInflater.from(this).inflate(layoutId, null);
                this.rootView = rootView;
                setContentView(rootView);
            }
        } else {
            if (cls.getSuperclass() != null) {
                inflateLayoutAnnotation(cls.getSuperclass());
            }
        }
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        openActivityWithParams(cls, bundle, null, false);
    }

    public void openActivityWithParams(Class<?> cls, Bundle bundle, HashMap<String, Object> params, boolean closeCurrentPage) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (params != null) {
            setParams(params);
        }
        startActivity(intent);
        // With params, this activity stays the top until the new activity's onCreate has taken
        // them through execute(), which then closes it; without, it closes at once.
        if (closeCurrentPage) {
            if (params != null) closeAfterHandOver = true; else closeActivity();
        }
    }

    /**
     * 跳转到下一个Activity前设置参数
     */
    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    @Override
    public void execute() {
        if (getParamMap() != null) {
            // This runs on the previous page. By now the new page has pushed itself, so the valid
            // top found here is the new page. It receives a clone, so clearing this page's map
            // does not empty what was handed over. If no valid top is found, the params stay in
            // place.
            BaseActivity predecessor = ActivityStack.getInstance().getValidTopActivity();
            if (predecessor != null) {
                predecessor.setPendingParams((HashMap<String, Object>) getParamMap().clone());
                clearParams();
            }
        }
        // Set only by openActivityWithParams when params were given together with
        // closeCurrentPage; the page closes here even if the hand-over found no target.
        if (closeAfterHandOver) closeActivity();
    }

    public void setPendingParams(HashMap<String, Object> params) {
        this.pendingParams = params;
    }

    // Not getParams(): that name is Context's own since API 31.
    public HashMap<String, Object> getParamMap() {
        return params;
    }

    public void clearPendingParams() {
        if (pendingParams != null) {
            pendingParams.clear();
            pendingParams = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveData(outState);
    }

    /** 保存数据 */
    protected void onSaveData(Bundle outState) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content view is set, which happens later in
        // setContentLayout().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 记下原栈顶Activity，当前Activity入栈后由它把待传参数交给当前Activity
        Action topActivity = ActivityStack.getInstance().getTopActivity();
        ActivityStack.getInstance().pushActivity(this);
        if (topActivity != null) {
            topActivity.execute();
        }
        // Order matters. Views are injected only after the layout exists, and initData runs before
        // restoreData and initViews. The title bar is built from rootView, which stays null when
        // no @ContentView layout was inflated.
        setContentLayout();
        injectViews();
        initData();
        restoreData(savedInstanceState);
        initViews();
        initTitleManager2();
        initFragments();
        afterInit();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View v) {

    }

    public void closeActivity() {
        // Pending params are dropped on close, and ActivityStack removes the page from all its
        // indexes before calling finish().
        clearPendingParams();
        onCloseActivity();
        ActivityStack.getInstance().finishActivity(this);
    }

    /** Do sth.after closing a Activity */
    protected void onCloseActivity() {}

    public void finish() {
        // super.finish() runs before the throw, so the activity does finish;
        // ActivityStack.finishActivity catches and logs the exception, which lets closeActivity()
        // return normally.
        super.finish();
        throw new RuntimeException(BaseActivity.class.getName() + " BaseActivity can't call finish,please call finishBase");
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 4是标准的返回键的键码
            // Back is consumed and routed through closeActivity() so the stack bookkeeping runs
            // instead of the default handling.
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStop() {
        super.onStop();
    }

    public Resources getResources() {
        final Resources res = super.getResources();
        // Every call resets the resources' configuration to Configuration defaults, for example a
        // font scale of 1, so system settings such as a larger font size do not reach this page's
        // resources.
        final Configuration conf = new Configuration();
        conf.setToDefaults();
        res.updateConfiguration(conf,res.getDisplayMetrics());
        return res;
    }

    public String getPageTag() {
        BindPageTag annotation = getClass().getAnnotation(BindPageTag.class);
        // Without @BindPageTag the tag is empty, and ActivityStack skips empty tags when indexing.
        if (annotation == null) return "";
        return annotation.value();
    }

    protected void injectViews(){
        injectFieldsInClass(this.getClass());
    }

    protected void injectFieldsInClass(final Class<?> cls) {
        // Walks the runtime class and each superclass below BaseActivity, so fields declared in
        // intermediate base pages are injected too.
        if (cls == BaseActivity.class) return;
        final Field[] fields = cls.getDeclaredFields();
        for (final Field field : fields) {
            field.setAccessible(true);
            if (View.class.isAssignableFrom(field.getType())) {
                final BindView annotation = field.getAnnotation(BindView.class);
                if (annotation != null) {
                    final int resId = annotation.value();
                    final String viewResName = annotation.name();
                    // An id takes precedence over a name. When findViewById finds nothing, the
                    // field is set to null, and if a click listener was requested the resulting
                    // exception is caught and logged.
                    if (resId != -1) {
                        try {
                            final View view = this.findViewById(resId);
                            field.set(this, view);
                            if (annotation.isBindListener()) {
                                view.setOnClickListener(this);
                            }
                        } catch (Exception e) {
                            Log.e(BaseActivity.class.getSimpleName(), "view field id not found");
                        }
                    } else if (CommonUtils2.isNotBlank(viewResName) && !"unknown".equalsIgnoreCase(viewResName)) {
                        try {
                            final int viewId = this.getResources().getIdentifier(viewResName, "id", this.getPackageName());
                            final View view2 = this.findViewById(viewId);
                            field.set(this, view2);
                            if (annotation.isBindListener()) {
                                view2.setOnClickListener(this);
                            }
                        } catch (Exception e) {
                            Log.e(BaseActivity.class.getSimpleName(), "view field id not found");
                        }
                    }
                }
            }
            final BindText annotation2 = field.getAnnotation(BindText.class);
            if (annotation2 != null) {
                final String name = annotation2.value();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                final Bundle extras = getIntent().getExtras();
                // The value comes from the launching intent's extras under the given key and is
                // assigned only when present. A value whose type does not fit the field makes
                // field.set throw IllegalArgumentException, which is printed, and the field keeps
                // its old value.
                final Object value = extras != null ? extras.get(name) : null;
                if (value != null) {
                    try {
                        field.set(this, value);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (cls.getSuperclass() != null) {
            injectFieldsInClass(cls.getSuperclass());
        }
    }

    protected void initData() {}

    protected void restoreData(final Bundle savedInstanceState) {}

    protected void afterInit() {}

    protected void initViews() {}

    protected void initFragments(){

    }

    public void initTitleManager2() {
        this.titleManager = new TitleBar(this.rootView, true, false);
        this.titleManager.setActivity(this);
    }

    public void backAction(){}

    public void rightAction(){}


}
