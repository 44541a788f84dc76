/*
 * Keeps a process-wide list of activities in push order, treats the last entry as the top, and
 * finishes them singly, by class, or in bulk. Activities are added and removed by whoever calls
 * pushActivity and popActivity; the finish helpers also remove entries themselves. Class matching
 * is by exact runtime class, so subclasses never match.
 */
package com.alvator.android.utils

import android.app.Activity
import com.alvator.android.utils.log._d
import me.jessyan.autosize.utils.LogUtils
import java.util.Collections
import java.util.LinkedList

object ActivityStateManage {
    /**
     * Each single call is synchronized; compound steps such as size-then-get are atomic only
     * inside synchronized(mActivitys).
     */
    var mActivitys: MutableList<Activity> =
        Collections.synchronizedList(LinkedList<Activity>())

    fun pushActivity(activity: Activity) {
        mActivitys.add(activity)
        _d(this,"activityList:size:${mActivitys.size}")
    }

    fun popActivity(activity: Activity) {
        mActivitys.remove(activity)
        _d(this,"activityList:size:${mActivitys.size}")
    }

    /**
     * 获取当前Activity
     */
    fun currentActivity(): Activity? {
        // Same result as getTopActivity, returning null on an empty list.
        return if (mActivitys.isEmpty()) null else mActivitys[mActivitys.size - 1]
    }

    /**
     * 结束当前Activity
     */
    fun finishCurrentActivity() {
        if (mActivitys.isEmpty()) return
        finishActivity(mActivitys[mActivitys.size - 1])
    }

    /**
     * 结束指定的Activity
     * @param activity 指定的Activity实例
     */
    fun finishActivity(activity: Activity) {
        // On an empty list this returns before finish(), so an untracked activity is left running.
        if (mActivitys.isEmpty()) return
        mActivitys.remove(activity)
        activity.finish()
    }

    /**
     * 结束指定的Activity
     * @param cls 指定的Activity类
     */
    fun finishActivity(cls: Class<*>) {
        if (mActivitys.isEmpty()) return
        // 遍历副本，finishActivity 会从列表中移除元素
        for (activity in mActivitys.toList()) {
            if (activity.javaClass == cls) {
                finishActivity(activity)
            }
        }
    }

    /**
     * 查找指定类的Activity
     * @param cls 指定的Activity类
     */
    fun findActivity(cls: Class<*>): Activity? {
        var activity: Activity? = null
        // Scans from the bottom, so with duplicates the earliest-pushed match is returned.
        for (acti in mActivitys) {
            if (acti.javaClass == cls) {
                activity = acti
                break
            }
        }
        return activity
    }

    /**
     * 获取栈顶Activity（堆栈中最后一个压入的）
     */
    fun getTopActivity(): Activity? {
        synchronized(mActivitys) {
            val size = mActivitys.size - 1
            return if (size < 0) {
                null
            } else mActivitys[size]
        }
    }

    /**
     * 获得当前栈顶Activity的名称
     */
    fun getTopActivityName(): String? {
        val cls: Class<*>
        synchronized(mActivitys) {
            val size = mActivitys.size - 1
            return if (size < 0) {
                null
            } else {
                cls = mActivitys[size].javaClass
                cls.name
            }
        }
    }

    /**
     * 结束所有Activity
     */
    fun finishAllActivity() {
        for (activity in mActivitys) {
            activity.finish()
        }
        // Clears after finishing, so later popActivity calls from those activities find nothing to
        // remove.
        mActivitys.clear()
    }

    /**
     * 除了cls 一个，其他都关闭
     * @param cls
     */
    fun finishAllActivityOnly(cls: Class<*>) {
        for (activity in mActivitys) {
            if (activity.javaClass != cls) {
                activity.finish()
            }
        }
        // Drops every entry not of class cls; all instances of cls, if several, stay.
        mActivitys.retainAll { it.javaClass == cls }
    }

    /**
     * 除了cls和cls2，其他都关闭
     * @param cls
     * @param cls2
     */
    fun finishAllActivityOnly(cls: Class<*>, cls2: Class<*>) {
        // Unlike the single-class overload, entries are removed one by one through finishActivity.
        if (mActivitys.isEmpty()) return
        // 遍历副本，finishActivity 会从列表中移除元素
        for (activity in mActivitys.toList()) {
            if (activity.javaClass != cls && activity.javaClass != cls2) {
                finishActivity(activity)
            }
        }
    }

    /**
     * 退出app
     */
    fun appExit() {
        // Any exception from logging or finishing is swallowed, which can leave the list
        // uncleared.
        try {
            LogUtils.e("app exit")
            finishAllActivity()
        } catch (e: Exception) {

        }

    }

}
