/*
 * Top-level helpers that pass the application instance, the message and a short or long duration
 * to CommonImpl.toast.
 */
@file:JvmName("ToastExtKt")

package com.alvator.android.utils.toast

import android.widget.Toast

import com.alvator.android.MyApplication

fun _toast(msg: CharSequence) = CommonImpl.toast(MyApplication.instance(), msg, Toast.LENGTH_SHORT)

fun _long_toast(msg: CharSequence) = CommonImpl.toast(MyApplication.instance(), msg, Toast.LENGTH_LONG)
