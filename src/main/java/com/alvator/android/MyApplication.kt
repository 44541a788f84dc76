/*
 * Sets up process-wide services when the app starts and gives the rest of the code a static way to
 * reach the running Application. onCreate stores the instance and configures the image loader to
 * cache in memory and on disk. It then gives OkGo an OkHttp client with the header and
 * time-calibration interceptors and 15-second timeouts, starts the push SDK and mirrors live
 * activities into ActivityStateManage. When the SERVER system property is set, one more
 * interceptor is added last, so it sees requests after the other two have changed them and points
 * each one at that host and port.
 */
package com.alvator.android

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alvator.android.net.HeaderInterceptor
import com.alvator.android.net.TimeCalibrationInterceptor
import com.alvator.android.service.MyIntentService
import com.alvator.android.service.MyPushService
import com.alvator.android.utils.ActivityStateManage
import com.igexin.sdk.PushManager
import com.lzy.okgo.OkGo
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class MyApplication : Application() {

    /**
     * 退出登录后置为 true，会员页下次显示时据此刷新并清除
     */
    var isOutLogin = false

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else so that code run later in onCreate, or afterwards, can
        // call instance(). Calling it before this line throws, because the property is lateinit.
        app = this
        //详情大图等使用的图片加载器
        ImageLoader.getInstance().init(
            ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build())
                .build()
        )
        //网络请求：公共请求头 + 用服务器时间校准本地时间
        OkGo.getInstance().init(this).setOkHttpClient(
            OkHttpClient.Builder()
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(TimeCalibrationInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .apply { System.getProperty(SERVER)?.let { addInterceptor(toServer(it)) } }
                .build()
        )
        //个推：启动推送服务，client id 由 MyIntentService 接收
        PushManager.getInstance().initialize(this, MyPushService::class.java)
        PushManager.getInstance().registerPushIntentService(this, MyIntentService::class.java)
        //Activity 栈，供 ActivityStateManage 关闭页面使用
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Activities are pushed when created and popped when destroyed, so the stack follows
            // the activities that are currently alive.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = ActivityStateManage.pushActivity(activity)
            override fun onActivityDestroyed(activity: Activity) = ActivityStateManage.popActivity(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /** Sends every request to the server at host:port (plain HTTP), keeping its path and query. */
    private fun toServer(hostPort: String) = Interceptor { chain ->
        val request = chain.request()
        // Only the scheme, host and port change. The value is split at its last colon, so
        // "box:8080" gives host "box" and port 8080. A value with no colon or no number after it
        // makes toInt throw on every request.
        val url = request.url().newBuilder().scheme("http")
            .host(hostPort.substringBeforeLast(':')).port(hostPort.substringAfterLast(':').toInt()).build()
        chain.proceed(request.newBuilder().url(url).build())
    }

    companion object {
        /** System property naming the app's server on this machine as host:port; unset, the addresses in the code stand */
        const val SERVER = "app.server"

        private lateinit var app: MyApplication

        fun instance(): MyApplication = app
    }
}
