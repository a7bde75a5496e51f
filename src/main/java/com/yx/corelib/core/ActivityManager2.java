/*
 * Tracks the app's open activities in a static stack, which pushActivity adds to and the pop and
 * finish methods unwind from the top. It also keeps a static name-to-name string cache and a
 * per-instance name-to-activity map. Popping finishes the activity, drops it from the stack and
 * removes every map entry pointing at it, so the map does not keep finished activities. The stack
 * is created only by the first pushActivity call, and the other stack methods dereference it, so a
 * push must come first.
 */
package com.yx.corelib.core;

import android.app.Activity;
import android.content.Context;

import com.yx.corelib.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityManager2 {
    /**
     * Index 0 is the oldest (root) activity and the last element is the top; static, so shared by
     * every instance.
     */
    private static Stack<Activity> activityStack;
    private static ActivityManager2 instance;

    /**
     * Static cache keyed by name; getCacheMap hands out this live map, so changes made through it
     * affect getActivityNameByMenu lookups.
     */
    private static HashMap<String, String> stringCache = new HashMap();

    public static String getActivityNameByMenu(String name) {
        return stringCache.get(name);
    }

    public static HashMap<String,String> getCacheMap() {
        return stringCache;
    }


    public static void putCached(String name, String obj) {
        stringCache.put(name,obj);
    }

    public static void removeCached(String name) {
        stringCache.remove(name);
    }
    private ActivityManager2() {
    }


    public static ActivityManager2 getInstance() {
        if (instance == null) {
            instance = new ActivityManager2();
        }
        return instance;
    }
    public Activity getTopActivity(){
        Activity topAct =  activityStack.empty()?null:activityStack.lastElement();
        return topAct;
    }

    public Activity findActivity(String name){
        // Searches from the top down, so the most recently pushed match wins; the test is a
        // substring match on the component class name, so "Main" also matches "MainSettings".
        for(int i = activityStack.size()-1;i>-1;i--){
            Activity a = activityStack.get(i);

            if(a.getComponentName().getClassName().contains(name)){
                return a;
            }
        }
        return null;
    }

    private Map<String,Activity> activityMap = new ConcurrentHashMap();

    public Map<String, Activity> getActivityMap() {
        return activityMap;
    }

    public boolean hasSameClassActivity(Activity activity){
       boolean has = false;
       Stack<Activity> stack = activityStack;
       int n = stack.size()-1;
       // Leaves out the top element, so the given activity, when it is the one just pushed, is not
       // compared with itself; with an empty stack n is -1 and subList throws.
       List<Activity> activitys = stack.subList(0,n);
       for(Activity ay:activitys){
           if(ay.getClass().getName().equalsIgnoreCase(activity.getClass().getName())){
               has = true;
               break;
           }
       }
       return has;
    }
    /*
    弹出指定的Activity
     */
    public void popActivity(Activity activity) {
        if(activity == null) {
            return;
        }
        // Activities that were never pushed are left untouched rather than finished.
        if(!activityStack.contains(activity)) {
            return;
        }
        LogUtil.error("yubl_activity", "pop:" + activity);
        activity.finish();
        activityStack.remove(activity);
        // Removes every key mapped to this exact instance, compared by reference, since one
        // activity may sit under several names; the iterator's remove keeps the walk valid.
        Iterator it = activityMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            if(entry.getValue() == activity) {
                it.remove();
            }
        }
    }

    public void finishAboveRoot() {
        // get(0) throws on an empty stack, so the null check only covers a null root entry.
        Activity root = activityStack.get(0);
        if(root != null) {
            finishToActivity(root);
        }
    }


    public void finishAll() {
        // Walks from the top down; popActivity removes the element at i and lower indices do not
        // shift, so the loop stays valid.
        for (int i=activityStack.size() - 1;i>-1;i--) {
            Activity a = activityStack.get(i);
            if (a != null) {
                popActivity(a);
            }
        }
    }

    /**
     * Finishes every tracked activity except the given one.
     */
    public void finishOtherActivities(Context keep) {
        for (int i = activityStack.size() - 1; i > -1; i--) {
            Activity a = activityStack.get(i);
            // Compared by reference, so only that exact instance survives.
            if (a != null && a != keep) {
                popActivity(a);
            }
        }
    }

    public void finishRoot() {
        Activity root = activityStack.get(0);
        if (root != null) {
            popActivity(root);
        }
    }
    /**
     * 结束指定的activity之上的所有activity
     * @param activity
     * @param <T>
     */
    @SuppressWarnings("unchecked")
    public <T> void finishToActivity(Activity activity) {
       while (true){
               if (getTopActivity() == null) {
                   break;
               }
               // Example: stack [A, B, C] with target A pops C, then B, and stops with A on top;
               // if the target is not in the stack, the loop empties it.
               if (!(activity == getTopActivity())){
                   popActivity(getTopActivity());
               }else {
                   break;
               }
       }
    }


    /**
     * Pops from the top until the top activity's class string, such as "class com.x.HomeActivity",
     * contains one of the given names; an empty list matches nothing, so every activity is popped.
     */
    public <T>void finishUnlisted(List<String> cls){
        while (true){
            Activity ac = getTopActivity();

            if(ac !=null){
                boolean has =false;
                for (int i=0;i< cls.size();i++){
                    if(ac.getClass().toString().contains(cls.get(i))){
                        has = true;
                        break;
                    }else{
                        has = false;
                    }
                }
                if(has){
                    break;
                }else {
                    popActivity(ac);
                }
            }else {
                break;
            }

        }
    }

    /**
     * 将新建的activity压入栈顶.
     * @param activity 新建的activity
     */
    public void pushActivity(Activity activity) {
        // This is the only place the stack is created.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        LogUtil.error("yubl_activity", "push:" + activity);
        activityStack.add(activity);
    }

}
