/*
 * Keeps a process-wide stack of activities that callers push with addActivity and later look up,
 * finish one by one, or finish all at once. getInstance hands out one lazily created instance, but
 * the stack itself is a static field, so every caller works on the same list. The stack only
 * exists after the first addActivity, which is why most methods first check it for null and then
 * return 0, null or false, or do nothing. AppExit finishes every tracked activity and then ends
 * the whole process.
 */
package com.jalribex.teethcare.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AppManager {
    /**
     * Tracked activities in the order they were added, with the most recent at the end; stays null
     * until the first addActivity.
     */
    private static Stack<Activity> mActivityStack;
    private static AppManager mAppManager;

    private AppManager() {
    }

    public int getTaskStackSize() {
        return (mActivityStack == null ? 0 : mActivityStack.size());
    }

    /**
     * Creates the single instance on first use; the private constructor keeps other code from
     * making more.
     */
    public static AppManager getInstance() {
        if (mAppManager == null) {
            mAppManager = new AppManager();
        }
        return mAppManager;
    }

    public void addActivity(Activity activity) {
        if (mActivityStack == null) {
            mActivityStack = new Stack<Activity>();
        }
        // No duplicate check, so adding the same activity twice stores it twice, and
        // killActivity(Activity) removes only the first occurrence.
        mActivityStack.add(activity);

    }

    public Activity getTopActivity() {
        return mActivityStack.lastElement();
    }

    public Activity getSpecificActivity(Class<?> cls) {
        if (mActivityStack == null) {
            return null;
        }
        Activity spec = null;
        // The loop does not stop at the first match, so when several instances of the class are
        // tracked, the one added last wins; the test is an exact class match, so subclasses do not
        // count.
        for (Activity activity : mActivityStack) {
            if (activity.getClass() == cls) {
                spec = activity;
            }
        }
        return spec;
    }

    public boolean isSpecificActivityInStack(Class<?> cls) {
        if (mActivityStack == null) {
            return false;
        }
        for (Activity activity : mActivityStack) {
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    public void killTopActivity() {
        if (mActivityStack == null) {
            return;
        }
        // Needs at least one tracked activity, because lastElement has nothing to return on an
        // empty stack.
        Activity activity = mActivityStack.lastElement();
        killActivity(activity);
    }

    public void killActivity(Activity activity) {
        if (activity != null) {
            // Removes the activity from tracking before finishing it; this needs a stack that
            // addActivity has already created.
            mActivityStack.remove(activity);
            activity.finish();
        }
    }

    public void killActivity(Class<?> cls) {
        if (mActivityStack == null) {
            return;
        }
        // Matches are gathered first and finished afterwards, because removing from the stack
        // inside the for-each loop would throw ConcurrentModificationException.
        List<Activity> waittingdList = new ArrayList<Activity>();
        for (Activity activity : mActivityStack) {
            if (activity.getClass().equals(cls)) {
                waittingdList.add(activity);
            }
        }
        for (int i = 0; i < waittingdList.size(); i++) {
            killActivity(waittingdList.get(i));
        }
    }

    public void killAllActivity() {
        if (mActivityStack == null) {
            return;
        }
        int cnt = mActivityStack.size();

        // Finishes the entries from the bottom of the stack to the top by index, then clear
        // empties the stack in one step instead of removing entries one at a time.
        for (int i = 0; i < cnt; i++) {
            if (mActivityStack.get(i) != null) {
                mActivityStack.get(i).finish();
            }
        }
        mActivityStack.clear();
    }

    public void AppExit(Context context) {
        try {
            killAllActivity();
            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Any exception from the service lookup or the kill call is swallowed, so the finally
            // block still runs and System.exit still ends the process.
            activityMgr.killBackgroundProcesses(context.getPackageName());
        } catch (Exception e) {
        } finally {
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Logs each class name at error level, with tags counting up from "Index:1" at the bottom of
     * the stack to the top.
     */
    public void PrintStack() {
        int i = 1;
        for (Activity activity : mActivityStack) {
            Log.e("Index:" + i, activity.getClass().getName());
            i++;
        }
    }

}
