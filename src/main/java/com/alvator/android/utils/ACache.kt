/*
 * Each key maps to a cache-directory file named by the key's hash code. Reads check the expiry on
 * the first line and delete stale files.
 */
package com.alvator.android.utils

import android.content.Context
import java.io.File

/**
 * 文件缓存：每个 key 一个文件，首行为过期时间(毫秒)，其后为内容
 */
class ACache private constructor(private val dir: File) {

    private fun file(key: String) = File(dir, key.hashCode().toString())

    /**
     * @param saveTime 有效期(秒)
     */
    fun put(key: String, value: String, saveTime: Int) {
        // Uses Long arithmetic: a saveTime of 60 puts the expiry 60000 ms ahead.
        file(key).writeText("${System.currentTimeMillis() + saveTime * 1000L}\n$value")
    }

    /**
     * 没有或已过期时为 null(过期的文件会被删除)
     */
    fun getAsString(key: String): String? {
        val f = file(key)
        if (!f.exists()) return null
        val text = f.readText()
        // A first line that is not a number counts as expiry 0, so the entry is treated as expired
        // and removed.
        val expiry = text.substringBefore('\n').toLongOrNull() ?: 0
        if (expiry < System.currentTimeMillis()) {
            f.delete()
            return null
        }
        return text.substringAfter('\n')
    }

    companion object {
        fun get(context: Context): ACache = ACache(File(context.cacheDir, "ACache").apply { mkdirs() })
    }
}
