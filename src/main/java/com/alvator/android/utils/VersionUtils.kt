/*
 * Gathers app and device facts: version comparison, package details, channel meta-data, Android
 * ID, phone number, process name and IMEI. It can also start an APK install. Every method is
 * stateless. Most read from MyApplication.instance(); the rest use the Context passed in.
 * getVersionName and getAppInfo both go through getPackageInfo, which turns any lookup failure
 * into null. Most getters fall back to an empty string rather than null, but getProcessName can
 * return null.
 */
package com.alvator.android.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.core.content.FileProvider

import com.alvator.android.MyApplication
import com.umeng.commonsdk.statistics.common.DeviceConfig
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import java.io.File

import kotlin.math.min

object VersionUtils {
    /**
     * Compares dotted numeric versions and returns 1, 0 or -1. Trailing empty segments are
     * dropped, so "1.2." splits like "1.2". Any non-numeric segment makes Integer.parseInt throw a
     * NumberFormatException that is not caught here. Example: "1.10" vs "1.9" gives diff 10-9 at
     * index 1, so the result is 1, not the string order.
     */
    fun compareVersion(version1: String, version2: String): Int {
        if (version1 == version2) {
            return 0
        }
        val version1Array = version1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val version2Array = version2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        var index = 0
        // 获取最小长度值
        val minLen = min(version1Array.size, version2Array.size)
        var diff = 0
        // 循环判断每位的大小
        while (index < minLen && (Integer.parseInt(version1Array[index])
                    - Integer.parseInt(version2Array[index])).also { diff = it } == 0
        ) {
            index++
        }
        return if (diff != 0) {
            if (diff > 0) 1 else -1
        } else {
            // 如果位数不一致，比较多余位数
            var i = index
            val len = version1Array.size
            while (i < len) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1
                }
                i++
            }
            var i2 = index
            val len2 = version2Array.size
            while (i2 < len2) {
                if (Integer.parseInt(version2Array[i2]) > 0) {
                    return -1
                }
                i2++
            }
            0
        }
    }

    /**
     *  获取手机型号
     */
    fun getSystemModel(): String {
        return Build.MODEL
    }

    /**
     * 获取品牌
     */
    fun getDeviceBrand(): String {
        return Build.BRAND
    }

    /**
     * 获取版本名
     */
    fun getVersionName(context: Context):String {
        // Returns "" when package info is unavailable or versionName is null or empty.
        var versionName = ""
        val pi = getPackageInfo(context)
        if (pi != null) {
            versionName = pi.versionName ?: ""
            if (TextUtils.isEmpty(versionName)) {
                versionName = ""
            }
        }
        return versionName
    }

    /**
     * 获取包的信息
     */
    private fun getPackageInfo(context: Context): PackageInfo? {
        var packageInfo: PackageInfo? = null
        // Any exception, not only NameNotFoundException, is printed and turns into a null result,
        // which callers treat as missing.
        try {
            packageInfo = context.applicationContext.packageManager.getPackageInfo(
                context.applicationContext.packageName,
                PackageManager.GET_CONFIGURATIONS
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return packageInfo
    }

    /**
     * 安装apk
     */
    fun install(file: File, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致 参数3 共享的文件
            val apkUri = FileProvider.getUriForFile(
                context.applicationContext,
                MyApplication.instance().packageName + ".FileProvider",
                file
            )
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive"
            )
        }
        context.startActivity(intent)
    }

    /**
     * applicationId  清单文件中的packages是applicationId
     */
    fun getAppInfo(context: Context): String {
        // Returns "" when package info could not be read.
        val pi = getPackageInfo(context)
        var applicationId = ""
        try {
            if (pi != null) applicationId = pi.packageName
        } catch (e: Exception) {
            e.stackTrace
        }
        return applicationId
    }

    /**
     * 是否安装App
     */
    fun isAppInstalled(context: Context, packagename: String): Boolean {
        // Only NameNotFoundException maps to false. Any other exception from getPackageInfo
        // propagates to the caller.
        var packageInfo: PackageInfo?
        try {
            packageInfo = context.packageManager.getPackageInfo(packagename, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            packageInfo = null
            e.printStackTrace()
        }
        return packageInfo != null
    }

    /**
     * 获取手机系统版本号
     */
    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * @return 获得设备的AndroidId
     */
    fun getAndroidId(): String {

        val androidId = Settings.Secure.getString(
            MyApplication.instance().contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // Null or empty IDs become "" so callers never get null.
        return if (TextUtils.isEmpty(androidId)) {
            ""
        } else androidId
    }

    /**
     * 获取渠道名(通道名) AndroidManifest中UMENG_CHANNEL对应值 是给 来源打标识用的
     */
    fun getChannel(): String {
        // The default channel is kept when the UMENG_CHANNEL entry is absent or empty, or when the
        // package lookup throws NameNotFoundException.
        var channel = "sqrj"
        try {
            val appInfo: ApplicationInfo = MyApplication.instance().packageManager.getApplicationInfo(
                    DeviceConfig.getPackageName(MyApplication.instance()),
                    PackageManager.GET_META_DATA
                )
            val value = appInfo.metaData.getString("UMENG_CHANNEL")
            channel = if (!TextUtils.isEmpty(value)) value.toString() else channel
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return channel
    }


    /**
     * TelephonyManager 获取系统相关信息
     */
    fun getSystemPhone(): String {
        val telephonyManager =
            MyApplication.instance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // A null line number becomes "".
        return telephonyManager.line1Number ?: ""
    }

    /**
     * 通过ActivityManager 获取指定进程名
     */
    fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Finds the entry whose pid matches the current process. Returns null if no entry matches.
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    /**
     * Returns "" unless AndPermission reports READ_PHONE_STATE as granted. On API 26–28
     * TelephonyManager.imei is read directly. Other levels go through the reflective getIMEI. Any
     * exception leaves the result as "".
     */
    fun setPhoneStateManifest(): String {
        var imei = ""
        if (AndPermission.hasPermissions(
                MyApplication.instance(),
                Permission.READ_PHONE_STATE
            )
        ) {
            try {
                val tm =
                    MyApplication.instance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { // android8.0
                    imei = if (tm.imei != null) {
                        tm.imei
                    } else {
                        ""
                    }
                } else {
                    imei = getIMEI(MyApplication.instance())
                }
            } catch (e: Exception) {
                e.stackTrace
            }
        }
        return imei
    }


    private fun getIMEI(context: Context): String {
        var imei = ""
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Reflection is used so the call compiles against any SDK. Only levels above 21
            // attempt it, and any failure is printed and leaves "".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // > 21
                val method = telephonyManager.javaClass.getMethod("getImei")
                imei = method.invoke(telephonyManager).toString()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return imei
    }

    fun getAppMetaData(): String {
        return ""
    }
}
