package com.alvator.android.background

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import cn.sharesdk.framework.Platform
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.activity.ShareContentActivity
import com.alvator.android.mvp.view.fragment.HomeFragment
import com.alvator.android.service.DownloadService
import com.alvator.android.service.MyIntentService
import com.alvator.android.service.MyPushService
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_getString
import com.aliyun.sls.android.sdk.LOGClient
import com.google.gson.JsonParser
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @After fun settle() = TestServer.settle()

    @Before fun toasts() = ToastUtils.reset() // its Toast would still belong to an earlier test's app

    /** FileProvider keeps the folders that it read first for the JVM; each test's app has folders of its own. */
    @Before fun fileRoots() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Opens the launcher activity and takes the screen it starts; the cast fails unless the saved
     * session leads straight to the main tabs.
     */
    private fun main() = AppStart.next(AppStart.open(AppStart.launcherIntent())) as MainActivity

    /** The service the app asked the system to start. */
    private fun started(service: Class<*>) = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == service.name }

    @Test
    fun pushClientIdIsKeptAndSentWithEveryRequest() {
        TestServer.loggedIn()
        // the app's start asked for its push service (declared in the manifest); the system runs it
        val push = started(MyPushService::class.java)
        // Fails the test if the started service is not declared in the manifest, since
        // getServiceInfo throws for an unknown component.
        app.packageManager.getServiceInfo(push.component!!, 0)
        // Runs the service's onCreate and one onStartCommand (flags 0, start id 1), as the system
        // would after the start request.
        Robolectric.buildService(MyPushService::class.java, push).create().startCommand(0, 1)
        // the push service hands this install's client id to MyIntentService
        Robolectric.buildService(MyIntentService::class.java, started(MyIntentService::class.java)).create().startCommand(0, 1)
        val cid = sp_getString("clientId")
        // The saved id must be 32 characters long; every recorded header below is compared with
        // it.
        assertEquals(32, cid.length)
        val headers = ArrayList<String?>()
        val client = OkGo.getInstance().okHttpClient
        // A network interceptor sees each request as it is sent, after the app's own interceptors
        // have run, so it records the header value that actually goes out (null when it is
        // missing).
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addNetworkInterceptor { chain ->
            headers.add(chain.request().header("pushclientid"))
            chain.proceed(chain.request())
        }.build())
        try {
            main()
            // At least three requests from the main screen's start must be seen; all() then
            // requires every one of them to carry the id, so a missing or different value fails.
            TestServer.idleUntil { headers.size >= 3 }
            assertTrue(headers.all { it == cid })
        } finally {
            // Puts the original client back so later tests don't keep recording into this list.
            OkGo.getInstance().setOkHttpClient(client)
        }
    }

    @Test
    fun clicksAreLoggedWithTheUsersFieldsUnderAKeyFromTheServer() {
        val user = TestServer.loggedIn("13800001601").apply { gender = "2"; ageStart = "25"; ageEnd = "30" }
        val main = main()
        // Waits for a posted request whose first log has the given click name and returns the
        // latest such request from LOGClient.posted.
        fun logged(name: String): com.aliyun.sls.android.sdk.request.PostLogRequest {
            TestServer.idleUntil { LOGClient.posted.any { it.mlogGroup.GetLogs()[0].GetContent()["click_name"] == name } }
            return LOGClient.posted.last { it.mlogGroup.GetLogs()[0].GetContent()["click_name"] == name }
        }
        main.rb_tab2.performClick()
        val tab2 = logged("点击TAB2-1元购")
        assertEquals("app-click-log", tab2.mProject)
        assertEquals("app_click", tab2.mLogStoreName)
        val log = tab2.mlogGroup.GetLogs().single().GetContent()
        // Compared as a whole after dropping click name, time, channel code and business type, so
        // any extra or missing field fails the test.
        assertEquals(mapOf("click_page" to "APP-TAB", "click_pos" to "TAB2", "dev_type" to "android", "channel_name" to "sqrj",
            "app_version" to "1.0.0", "user_id" to user.userId, "phone" to "13800001601", "register_time" to user.registerTime,
            "gender" to "2", "age_range" to "25-30", "click_open_card_states" to "0"), log.filterKeys { it != "click_name" && it != "click_time" && it != "channel_code" && it != "click_business_type" })
        // the public IP, asked of the server meanwhile, marks the next log
        TestServer.settle()
        main.rb_tab3.performClick()
        assertEquals("127.0.0.1", logged("点击TAB3-赚现金").mlogGroup.GetSource())
    }

    @Test
    fun shareSheetHandsTheShareOnAndSavesThePicture() {
        TestServer.loggedIn()
        AppStart.launcherIntent() // the user allows the storage the poster is saved to
        val details = URL("http://127.0.0.1:${TestServer.server.port()}/app-api/product/queryProductDetail?productId=1002")
            .readText().let { JsonParser.parseString(it).asJsonObject["data"].toString() }
        val share = AppStart.open(Intent(app, ShareContentActivity::class.java).putExtra("details", details)) as ShareContentActivity
        // The command text is filled from a server answer, so the sheet is only used after it
        // appears.
        TestServer.idleUntil { share.findViewById<TextView>(R.id.tv_command).text.startsWith("复制这条（￥") }
        val pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        fun saved() = pictures.listFiles()?.size ?: 0
        // Opens the sheet and taps one of its buttons. The wait needs both a saved picture and the
        // sheet's view before the tap.
        fun sheet(button: Int) {
            share.findViewById<View>(R.id.tv_share).performClick()
            TestServer.idleUntil { saved() > 0 && share.supportFragmentManager.findFragmentByTag("sharedDialog")?.view != null }
            (share.supportFragmentManager.findFragmentByTag("sharedDialog") as DialogFragment).requireView().findViewById<View>(button).performClick()
            shadowOf(Looper.getMainLooper()).idle() // the sheet closes
        }
        sheet(R.id.tv_share_qq)
        // The last entry of OnekeyShare.shared must be a QQ image share whose image file is not
        // empty.
        OnekeyShare.shared.last().let {
            assertEquals(QQ.NAME, it.platform)
            assertEquals(Platform.SHARE_IMAGE, it.params.shareType)
            assertTrue(File(it.params.imagePath).length() > 0)
        }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        // The count is taken after the QQ share, so the check below counts only the files written
        // by the save.
        val before = saved()
        sheet(R.id.tv_save) // the sheet's poster and the saved copy
        TestServer.idleUntil { saved() == before + 2 }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUpdateDownloadsThePackageFromTheServerAndHandsItToTheInstaller() {
        TestServer.loggedIn()
        // Settles every request first, then looks for the update dialog the home fragment shows
        // under the tag down; null means no update was offered.
        fun offer(main: MainActivity): DialogFragment? {
            val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
            TestServer.settle()
            return home.childFragmentManager.findFragmentByTag("down") as DialogFragment?
        }
        val first = main()
        assertNull(offer(first)) // this version is the newest
        // Finishing the first screen means the next main() builds a new main screen with its own
        // home fragment.
        first.finish() // the user leaves the app
        val version = TestServer.server.store.raw.getAsJsonObject("home").getAsJsonObject("appVersion")
        version.addProperty("newestVersion", "1.1.0") // a new release is out
        // This Robolectric property lets the app's service bindings reach real service instances.
        // It is cleared in finally so other tests keep the default.
        System.setProperty("robolectric.bindRealServices", "true")
        try {
            val dialog = offer(main())!!.requireView()
            assertEquals("1.1.0", dialog.findViewById<TextView>(R.id.tv_version_code).text.toString())
            dialog.findViewById<View>(R.id.tv_start_upload).performClick()
            var install: Intent? = null
            // Allows up to 20 seconds for the download. Every activity started meanwhile is
            // drained, and the first ACTION_VIEW one is kept as the install request.
            TestServer.idleUntil(20) {
                generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }?.let { install = it }
                install != null
            }
            assertEquals("application/vnd.android.package-archive", install!!.type)
            val apk = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "sqrj.apk")
            // The package must be exactly 200 × 1024 bytes, and the dialog must show 100% once it
            // is done.
            assertEquals(200 * 1024L, apk.length())
            assertEquals("100%", dialog.findViewById<TextView>(R.id.tv_progress).text.toString())
            // The notification with id 1011 must carry the finished title.
            val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1011)
            assertEquals("下载完成", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        } finally {
            System.clearProperty("robolectric.bindRealServices")
            version.addProperty("newestVersion", "1.0.0")
        }
    }
}
