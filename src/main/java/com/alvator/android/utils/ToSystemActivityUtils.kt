/*
 * Opens other apps' screens from URIs and shows a toast when no installed app can handle one.
 * Browser and chat-app links share one ACTION_VIEW helper. Dialing uses ACTION_DIAL, which only
 * fills in the number and needs no call permission.
 */
package com.alvator.android.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity

/**
 * 打开系统页面：浏览器、拨号、微信/QQ 等外部应用
 */
object ToSystemActivityUtils {

    private fun view(context: Context, uri: String, hint: String) {
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show(context, hint)
        }
    }

    fun toBrowser(context: Context, url: String) = view(context, url, "未找到可用的浏览器")

    /**
     * 打开拨号界面
     */
    fun call(activity: FragmentActivity, phone: String) {
        // The phone text goes into the tel: URI exactly as given, with no checks.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show(activity, "无法拨打电话")
        }
    }

    /**
     * 用 scheme 地址(如 weixin://、mqqwpa://)打开微信或 QQ
     */
    fun jumpWxOrQQ(context: Context, url: String) = view(context, url, "请先安装对应的应用")
}
