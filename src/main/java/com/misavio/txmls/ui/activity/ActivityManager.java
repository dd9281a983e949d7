/*
 * Process-wide stack of open activities, created lazily on first use. Activities are added and
 * removed by instance, and popAllActivity finishes them all.
 */
package com.misavio.txmls.ui.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 打开中的页面栈，BaseActivity创建时入栈、销毁时出栈
 */
public class ActivityManager {

    private static ActivityManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    public static ActivityManager getActivityManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public void popActivity(Activity activity) {
        // Removes the first equal entry wherever it sits, not only the top one; an activity that
        // is not in the stack is ignored.
        activityStack.remove(activity);
    }

    /**
     * 关闭所有页面。finish后的onDestroy会再调用popActivity，所以遍历副本
     */
    public void popAllActivity() {
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        for (Activity activity : activities) {
            activity.finish();
        }
        // Cleared at once, so the stack is empty even before the finished activities reach
        // onDestroy.
        activityStack.clear();
    }
}
