/*
 * Reads and writes string, boolean and int values in the single "app_config" preferences file
 * through short top-level functions. Each call fetches the file again from the application
 * instance.
 */
package com.alvator.android.utils.sharedPreference

import android.content.Context
import android.content.SharedPreferences
import com.alvator.android.MyApplication

/**
 * 应用唯一的 SharedPreferences
 */
private val sp: SharedPreferences
    get() = MyApplication.instance().getSharedPreferences("app_config", Context.MODE_PRIVATE)

/**
 * A stored null string also yields the default.
 */
fun sp_getString(key: String, default: String = ""): String = sp.getString(key, default) ?: default

fun sp_getBool(key: String, default: Boolean = false): Boolean = sp.getBoolean(key, default)

fun sp_getInt(key: String, default: Int = 0): Int = sp.getInt(key, default)

/**
 * apply updates memory at once and writes to disk in the background.
 */
fun sp_saveString(key: String, value: String) = sp.edit().putString(key, value).apply()

fun sp_saveBool(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

fun sp_saveInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
