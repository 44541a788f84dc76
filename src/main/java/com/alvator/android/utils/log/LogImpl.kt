package com.alvator.android.utils.log

import android.util.Log
import com.alvator.android.BuildConfig

/**
 * 调试日志，只在 DEBUG 构建中输出；priority 为 android.util.Log 的级别，默认 DEBUG
 */
object LogImpl {
    fun log_msg(tag: String, msg: String?, priority: Int = Log.DEBUG) {
        if (BuildConfig.DEBUG) Log.println(priority, tag, msg ?: "null")
    }
}

/**
 * 以调用者的类名为 tag 输出 DEBUG 日志
 */
fun _d(any: Any, msg: String) = LogImpl.log_msg(any.javaClass.simpleName, msg)
