/*
 * Device and process queries that read platform services through the given context or the
 * application context.
 */
package com.alvator.android.utils

import android.app.ActivityManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.alvator.android.MyApplication
import java.net.Inet4Address
import java.net.NetworkInterface

object AppUtils {

    /**
     * 本应用进程是否在前台
     */
    fun isRunningForeground(): Boolean {
        val context = MyApplication.instance()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The platform may return a null process list; that case gives false rather than throwing.
        return am.runningAppProcesses?.any {
            it.processName == context.packageName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } == true
    }

    /**
     * 是否允许通知
     */
    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * 本机第一个非回环的 IPv4 地址，没有时为 ""
     */
    fun getLocalIpAddress(): String = try {
        // Walks interfaces and their addresses in enumeration order. Any exception, such as a
        // socket error, is caught and gives an empty string.
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress ?: ""
    } catch (e: Exception) {
        ""
    }
}
