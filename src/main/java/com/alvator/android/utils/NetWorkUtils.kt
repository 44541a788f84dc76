/*
 * Both checks read the active network; with none, the null result makes each return false.
 * isNetworkAvailable always uses the application context, while isMobile uses the context passed
 * in.
 */
package com.alvator.android.utils

import android.content.Context
import android.net.ConnectivityManager
import com.alvator.android.MyApplication

object NetWorkUtils {
    private fun activeInfo(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    /**
     * 当前是否有可用网络
     */
    fun isNetworkAvailable(): Boolean = activeInfo(MyApplication.instance())?.isConnected == true

    /**
     * 当前是否在用移动网络
     */
    fun isMobile(context: Context): Boolean = activeInfo(context)?.type == ConnectivityManager.TYPE_MOBILE
}
