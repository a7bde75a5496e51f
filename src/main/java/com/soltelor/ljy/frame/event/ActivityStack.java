/*
 * Process-wide registry of live BaseActivity pages. They are kept as a stack in push order plus
 * two indexes, one by class name and one by page tag. BaseActivity pushes itself in onCreate and
 * leaves through finishActivity, which removes it from all three and then finishes it. The two top
 * lookups discard unusable entries from the top as they go, finishing each one they pop.
 */
package com.soltelor.ljy.frame.event;

import android.text.TextUtils;
import android.util.Log;

import com.soltelor.ljy.frame.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;

    private final Stack<BaseActivity> activityStack;
    // 按类名保存堆栈中的Activity，同名时保存最后压入的一个
    private final HashMap<String, BaseActivity> activityByClass;
    private final HashMap<String, ArrayList<BaseActivity>> activitiesByTag;

    public static ActivityStack getInstance() {
        if (instance == null) instance = new ActivityStack();
        return instance;
    }

    private ActivityStack() {
        activityStack = new Stack<>();
        activityByClass = new HashMap<>();
        activitiesByTag = new HashMap<>();
    }

    /**
     * Activity已关闭时，调用此方法移除
     * @param activity BaseActivity
     */
    public void removeActivity(BaseActivity activity) {
        activityStack.remove(activity);
        activityByClass.remove(activity.getClass().getName());
        removeFromTag(activity);
    }

    public void removeFromTag(BaseActivity activity) {
        if (!TextUtils.isEmpty(activity.getPageTag())) {
            ArrayList<BaseActivity> arrayList = activitiesByTag.get(activity.getPageTag());
            if (arrayList != null) arrayList.remove(activity);
        }
    }

    /**
     * 获取栈顶的有效Activity。若栈顶activity为空或正在结束，则弹出它，继续查找栈顶。
     */
    public BaseActivity getValidTopActivity() {
        if (activityStack.isEmpty()) return null;
        BaseActivity activity = activityStack.peek();
        // Unlike getTopActivity, entries already finishing are popped too. For a stack [A, B] with
        // B finishing, B is removed, its finish() skipped because it is already finishing, and A
        // is returned.
        while (activity == null || activity.isFinishing()) {
            popTopActivity();
            if (activityStack.isEmpty()) return null;
            activity = activityStack.peek();
        }
        return activity;
    }

    public BaseActivity getTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        BaseActivity activity = activityStack.peek();
        while (activity == null) {
            popTopActivity();
            if (activityStack.isEmpty()) {
                return null;
            }
            activity = activityStack.peek();
        }
        return activity;
    }

    /**
     * 弹出栈顶activity
     */
    public void popTopActivity() {
        if (activityStack.isEmpty()) {
            return;
        }
        // finishActivity also calls removeActivity to clear the class and tag indexes; the stack
        // removal there finds nothing unless the same activity was pushed twice.
        finishActivity(activityStack.pop());
    }

    public void finishActivity(BaseActivity activity) {
        if (activity != null) {
            // Removal comes first, so the activity leaves every index even if finish() throws;
            // BaseActivity.finish() throws after finishing, and the catch below logs it.
            removeActivity(activity);
            if (!activity.isFinishing()) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    Log.e(ActivityStack.class.getSimpleName(), "finish " + activity.getClass().getSimpleName());
                }
            }
        }
    }

    public void pushActivity(BaseActivity activity) {
        // Null or already-finishing activities are not registered.
        if (activity != null && !activity.isFinishing()) {
            activityStack.push(activity);
            activityByClass.put(activity.getClass().getName(), activity);
            addToTag(activity);
        }
    }

    public void addToTag(BaseActivity activity) {
        if (!TextUtils.isEmpty(activity.getPageTag())) {
            ArrayList<BaseActivity> arrayList = activitiesByTag.get(activity.getPageTag());
            if (arrayList == null) {
                arrayList = new ArrayList<>();
                activitiesByTag.put(activity.getPageTag(), arrayList);
            }
            arrayList.add(activity);
        }
    }
}
