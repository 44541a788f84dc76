/*
 * Robolectric tests of the in-app web screen (BridgeWebViewActivity): each test opens it through
 * AppStart.open, marks the page loaded, and then acts as the page by dispatching bridge handlers
 * and reading the last script the native side evaluated. The tests check session injection,
 * navigation to native screens, product screens built from TestServer answers, the Taobao buying
 * flow, sharing, calendar reminders and lifecycle hooks. TestServer is shared by every test: the
 * class touches it before the first test, settles it after each one, and tests wait on it with
 * idleUntil whenever the screen's work depends on a server answer. The SizedWebView shadow gives
 * the WebView a real size, so page areas such as the ones used for screenshots can be captured.
 */
package com.alvator.android.web

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.mvp.event.MainEvent
import com.alvator.android.mvp.view.activity.CommodityColumnActivity
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.activity.GetRedPacketVideoActivity
import com.alvator.android.mvp.view.activity.SearchActivity
import com.alvator.android.mvp.view.activity.SecondKillDetailsActivity
import com.alvator.android.mvp.view.activity.group_booking.GroupBookingDetailsActivity
import com.alvator.android.mvp.view.activity.group_booking.GroupBookingActivity
import com.alvator.android.mvp.view.activity.invite.InviteProgressActivity
import com.alvator.android.mvp.view.activity.member.MemberActivity
import com.alvator.android.mvp.view.activity.member.MemberPayActivity
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.mvp.view.my.CollectActivity
import com.alvator.android.mvp.view.my.ExtensionActivity
import com.alvator.android.mvp.view.my.MyFansActivity
import com.alvator.android.mvp.view.my.red_packet.RedPacketActivity
import com.alvator.android.mvp.view.web.BridgeWebViewActivity
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_getString
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.activity_base_bridge_web_view.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import kotlin.reflect.KClass

/** The in-app web page; the page's part (calling handlers, answering native calls) is played through the JsBridge stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WebTest.SizedWebView::class])
class WebTest {
    /** A WebView that takes the size its layout gives it, as on a device (Robolectric's has no engine to size it). */
    @Implements(WebView::class)
    class SizedWebView : ShadowWebView() {
        @field:RealObject private lateinit var view: WebView
        @Implementation protected fun onMeasure(w: Int, h: Int) = reflector(ViewSize::class.java, view).onMeasure(w, h)
        @Implementation protected fun setFrame(l: Int, t: Int, r: Int, b: Int) = reflector(ViewSize::class.java, view).setFrame(l, t, r, b)
        @ForType(View::class) interface ViewSize {
            @Direct fun onMeasure(w: Int, h: Int)
            @Direct fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean
        }
    }

    companion object {
        /**
         * Referencing TestServer.server once per class sets the server up before any activity
         * starts; answer later reads its port.
         */
        @BeforeClass @JvmStatic fun server() { TestServer.server }
        /**
         * Every page-load and session assertion below is made against this address; a page on
         * another host (see sessionHandlersAnswerThePage) is given no session.
         */
        const val PAGE = "https://cms.shop.example/app/index.html#/member"
    }

    /**
     * Runs after every test, so the next test does not start while this test's server work is
     * still pending.
     */
    @After fun settle() = TestServer.settle()

    @Before fun toasts() = ToastUtils.reset() // its Toast would still belong to an earlier test's app

    /**
     * Runs every task queued on the main looper, so work that the screen posted (handler answers,
     * dialog fragments, started activities) is done before the test asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The web screen as BaseActivity.toWeb opens it. */
    private fun intent() = Intent(RuntimeEnvironment.getApplication(), BridgeWebViewActivity::class.java).putExtra("web", PAGE)

    /** The engine's part of a page load: progress, then the page finished (the page side of the bridge is then in place). */
    private fun loaded(web: WebView) = shadowOf(web).run {
        // This is the order an engine reports a load in: progress reaches 100, then
        // onPageFinished; the first test shows that the loading dialog closes and the session
        // script is written only after this.
        webChromeClient.onProgressChanged(web, 100)
        webViewClient.onPageFinished(web, web.url)
    }

    /** The web screen with its page loaded. */
    private fun open(): BridgeWebViewActivity = (AppStart.open(intent()) as BridgeWebViewActivity).also { loaded(it.mWebView!!) }

    /** The page calls a native handler. */
    private fun BridgeWebViewActivity.page(handler: String, data: String?, callbackId: String? = null) {
        // With callbackId null the page expects no reply, and sessionHandlersAnswerThePage checks
        // that no script is run for it.
        mWebView!!.dispatch(handler, data, callbackId)
        idle()
    }

    /** The last script the native side ran in the page. */
    private fun BridgeWebViewActivity.js() = shadowOf(mWebView).lastEvaluatedJavascript

    /**
     * Clicks one button of the share sheet tagged sharedDialog; the first idle lets the fragment
     * commit and create its view (requireView throws before that), and the second lets the click's
     * work run.
     */
    private fun BridgeWebViewActivity.sheet(button: Int) {
        idle()
        (supportFragmentManager.findFragmentByTag("sharedDialog") as DialogFragment).requireView().findViewById<View>(button).performClick()
        idle()
    }

    @Test
    fun opensTheAddressWithItsSettingsAndBackGoesThroughThePageHistory() {
        // A signed-in user, so the screen has a sid to put into the page.
        val user = TestServer.loggedIn()
        val a = AppStart.open(intent()) as BridgeWebViewActivity
        val web = a.mWebView!!
        assertEquals(PAGE, shadowOf(web).lastLoadedUrl)
        // The screen appends the app's own tag to the engine's user agent; the version in it
        // matches the one the softversion handler gives.
        assertTrue(web.settings.userAgentString.endsWith("XyApp(Xylc/1.0.0)"))
        assertTrue(web.settings.javaScriptEnabled && web.settings.domStorageEnabled)
        // The loading dialog is showing from the moment the screen opens until loaded reports the
        // page finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        loaded(web)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Once the page has finished loading, the native side stores the user's sid in the page's
        // localStorage.
        assertEquals("localStorage.setItem('sid',\"${user.sid}\");", a.js())
        // Two history entries make canGoBack true exactly once, so the first back click goes back
        // in the page instead of closing the screen.
        shadowOf(web).pushEntryToHistory(PAGE)
        shadowOf(web).pushEntryToHistory("$PAGE/detail") // a link in the page
        val back = a.titleBar.getChildAt(0)
        back.performClick()
        assertEquals(1, shadowOf(web).goBackInvocations)
        // After one goBack only a single entry is left, so nothing is left to go back to and the
        // screen is still open; the second click must therefore finish it.
        assertFalse(web.canGoBack() || a.isFinishing)
        back.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun sessionHandlersAnswerThePage() {
        val user = TestServer.loggedIn()
        val a = open()
        // Each handler answers through _handleResponse with the page's callback id: sid gives the
        // user's sid, userInfo the user id, and softversion "1.0.0".
        for ((handler, answer) in listOf("sid" to user.sid, "userInfo" to user.userId, "softversion" to "1.0.0")) {
            a.page(handler, null, "cb_$handler")
            assertEquals("WebViewJavascriptBridge._handleResponse(\"cb_$handler\",\"$answer\");", a.js())
        }
        val before = a.js()
        a.page("sid", null) // no callback from the page: nothing to answer
        assertEquals(before, a.js())
        // A load on a different host; after it finishes, the session script must not carry the
        // sid, and the sid handler answers an empty string.
        a.mWebView!!.loadUrl("https://ads.other.example/landing") // a link to another site: no session for it
        loaded(a.mWebView!!)
        assertFalse(a.js().contains(user.sid))
        a.page("sid", null, "cb_sid")
        assertEquals("WebViewJavascriptBridge._handleResponse(\"cb_sid\",\"\");", a.js())
    }

    @Test
    fun navigationHandlersOpenTheirScreens() {
        TestServer.loggedIn()
        // Opens a fresh screen for each case, so a screen that finishes cannot affect the next
        // case; the handler and data go into each assertion message, so a failure names its case.
        fun opens(handler: String, data: String?, screen: KClass<*>, closes: Boolean = false): Intent {
            val a = open()
            a.page(handler, data)
            val next = shadowOf(a).nextStartedActivity
            assertEquals("$handler $data", screen.java.name, next.component!!.className)
            assertEquals("$handler $data", closes, a.isFinishing)
            return next
        }
        // toFance is the only case here that also closes the web screen, apart from login further
        // down.
        opens("toFance", null, MyFansActivity::class, true)
        for ((value, screen) in listOf("select" to SearchActivity::class, "promotion" to ExtensionActivity::class,
                "redPacketList" to RedPacketActivity::class, "InviteProgressController" to InviteProgressActivity::class,
                "ShakeStampsVideo" to GetRedPacketVideoActivity::class, "GroupBooking" to GroupBookingActivity::class)) {
            opens("jumpType", value, screen)
        }
        opens("vipCardController", null, MemberActivity::class)
        opens("vipCardRenewController", null, MemberPayActivity::class)
        // The fields of the page's JSON become intent extras of the same names.
        val column = opens("specialConfig", """{"specialConfigId":"7","title":"夏日专场"}""", CommodityColumnActivity::class)
        assertEquals("7", column.getStringExtra("specialConfigId"))
        assertEquals("夏日专场", column.getStringExtra("title"))
        opens("h5BannerToNative", """{"jumpType":"native","nativePath":"myCollect"}""", CollectActivity::class)
        // The page's URL becomes the data of the started intent, so any scheme the system can
        // handle is passed on unchanged.
        val browser = open().apply { page("OpenUrlWithSystemBrowser", "weixin://") }
        assertEquals(Uri.parse("weixin://"), shadowOf(browser).nextStartedActivity.data)
        // These jumpType values start no screen: they post a sticky MainEvent with tab index 0, 1
        // or 2 and close the web screen, so the main screen can pick the tab.
        for ((value, tab) in listOf("home" to 0, "priceFor" to 1, "integral" to 2)) {
            val a = open()
            a.page("jumpType", value)
            assertEquals(tab, EventBus.getDefault().getStickyEvent(MainEvent::class.java).tagPos)
            assertTrue(a.isFinishing)
        }
        // An unknown jumpType value does nothing: no screen starts and the web screen stays open.
        val unknown = open().apply { page("jumpType", "nowhere") }
        assertNull(shadowOf(unknown).nextStartedActivity)
        assertFalse(unknown.isFinishing)
        assertTrue(open().apply { page("goBack", null) }.isFinishing)
        // login opens the code screen, closes the web screen and clears the stored sid to an empty
        // string.
        opens("login", null, VerificationCodeActivity::class, true)
        assertEquals("", sp_getString("sid"))
    }

    /** What the caller gets from the server for [path], for the signed-in user. */
    private fun answer(path: String, query: String) =
        URL("http://127.0.0.1:${TestServer.server.port()}/app-api/$path?$query").openConnection()
            .apply { setRequestProperty("sid", sp_getString("sid")) }.getInputStream().reader().readText()

    /** The screen [a] opened once the server answered. */
    private fun opened(a: BridgeWebViewActivity): Intent {
        // peekNextStartedActivity only looks at the queue, so the wait does not use up the intent;
        // nextStartedActivity then takes it.
        TestServer.idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }

    @Test
    fun productHandlersOpenTheProductsTheServerDescribes() {
        TestServer.loggedIn()
        // Unlike navigationHandlersOpenTheirScreens, the screen opens only after the server's
        // answer, so opened waits for it.
        fun opens(handler: String, data: String, screen: KClass<*>): Intent =
            opened(open().apply { page(handler, data) }).also { assertEquals(handler, screen.java.name, it.component!!.className) }
        // The product screens carry the product as JSON under either "details" or "details_data",
        // so the helper reads whichever is present and takes its productId.
        fun Intent.product() = JsonParser.parseString(getStringExtra("details") ?: getStringExtra("details_data")).asJsonObject["productId"].asString
        assertEquals("1001", opens("commonDetails", "1001", CommodityDetailsActivity::class).product())
        opens("newCommonDetails", """{"productId":"1002","joinActivityType":"newWelfare","activityDesc":"新人专享"}""", CommodityDetailsActivity::class).let {
            assertEquals("1002", it.product())
            assertEquals("newWelfare", it.getStringExtra("joinActivityType"))
        }
        opens("doubleCardCommonDetails", """{"productId":"1003","doubleCardRecordId":"7"}""", CommodityDetailsActivity::class).let {
            assertEquals("1003", it.product())
            assertEquals("7", it.getStringExtra("doubleCardRecordId"))
        }
        // The page sends only its own id "z1"; productId 1004 comes from the server's answer, and
        // the nYuanBuy flag marks this kind of purchase.
        opens("zeroYuanBuy", "z1", CommodityDetailsActivity::class).let {
            assertEquals("1004", it.product())
            assertTrue(it.getBooleanExtra("nYuanBuy", false))
        }
        val kill = "secondsKill-2030060110-1011"
        // The same activity id serves killProductDetail here and groupBuyDetail with type 1 just
        // below, where it gives groupBookingState 1; with type 0 the id is a product id and the
        // state is 0.
        assertEquals("1011", opens("killProductDetail", kill, SecondKillDetailsActivity::class).product())
        assertEquals(1, opens("groupBuyDetail", """{"activityId":"$kill","type":1}""", GroupBookingDetailsActivity::class).getIntExtra("groupBookingState", -1))
        opens("groupBuyDetail", """{"activityId":"1002","type":0}""", GroupBookingDetailsActivity::class).let {
            assertEquals("1002", it.product())
            assertEquals(0, it.getIntExtra("groupBookingState", -1))
        }
        // toTaobao waits for no server answer: it starts an ACTION_VIEW intent straight away.
        val taobao = open().apply { page("toTaobao", "https://uland.taobao.com/coupon/edetail?itemId=600000001001") }
        assertEquals(Intent.ACTION_VIEW, shadowOf(taobao).nextStartedActivity.action)
        // a product the server does not know: its message, and nothing opens
        val missing = open().apply { page("killProductDetail", "secondsKill-2030060110-9999") }
        // For an id the server does not know, the screen only shows the server's message as a
        // toast, so the test waits for that text before checking that nothing opened.
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "秒杀商品不存在" }
        assertNull(shadowOf(missing).nextStartedActivity)
    }

    @Test
    fun buyingAsksForALoginThenTheTaobaoAuthorisationThenOpensTaobao() {
        val pay = """{"numIid":"600000001001","promoteType":"taobao"}"""
        // The dialog fragment exists only after the server has answered, so the test waits until
        // the fragment tagged MessageDialog has a view.
        fun messageDialog(a: BridgeWebViewActivity): View {
            TestServer.idleUntil { a.supportFragmentManager.findFragmentByTag("MessageDialog")?.view != null }
            return a.supportFragmentManager.findFragmentByTag("MessageDialog")!!.requireView()
        }
        // No loggedIn call comes before this, so the screen has no session, and the dialog's
        // submit button leads to the sign-in code screen.
        val guest = open().apply { page("newGoPay", pay) }
        messageDialog(guest).findViewById<View>(R.id.tv_submit).performClick()
        assertEquals(VerificationCodeActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)

        TestServer.loggedIn("13800001401")
        val a = open().apply { page("newGoPay", pay) }
        messageDialog(a).findViewById<View>(R.id.tv_submit).performClick() // 前往淘宝授权
        // Submitting now starts a second web screen for the Taobao authorisation, which the test
        // opens itself.
        val auth = AppStart.open(opened(a)) as BridgeWebViewActivity
        val web = auth.mWebView!!
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://oauth.taobao.com/authorize?"))
        // the engine: the page sends the authorisation, then ends on the success page
        val engine = shadowOf(web).webViewClient
        // A POST of the authorisation form passes through the client's shouldInterceptRequest,
        // which puts up the WebLoadingDialog.
        engine.shouldInterceptRequest(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://oauth.taobao.com/authorize.do")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "POST"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        idle()
        assertTrue(auth.supportFragmentManager.findFragmentByTag("WebLoadingDialog")!!.isAdded)
        // Reaching the success page removes the loading dialog again.
        engine.onPageFinished(web, "https://cms.shop.example/app/sqrj.html#/success")
        idle()
        assertNull(auth.supportFragmentManager.findFragmentByTag("WebLoadingDialog"))
        // Records the Taobao sign-in on the server for the sid stored in preferences, so that the
        // next newGoPay skips the dialogs.
        answer("ve/updateTaobaoInfo", "nick=") // Taobao's sign-in, as the app reports it to the server

        // The same request on the first screen now goes straight to Taobao, as a view intent for
        // the item.
        a.page("newGoPay", pay)
        val taobao = opened(a)
        assertEquals(Intent.ACTION_VIEW, taobao.action)
        assertTrue(taobao.dataString!!.contains("itemId=600000001001"))
    }

    @Test
    fun sharingHandlersShareAndTellThePageHowItEnded() {
        TestServer.loggedIn()
        val a = open()
        a.page("share", """{"title":"好物","content":"一起省","url":"https://cms.shop.example/s/1","imgUrl":"https://cms.shop.example/i.png"}""")
        a.sheet(R.id.tv_share_weChat)
        // OnekeyShare.shared holds the shares made so far; its last entry is the one the sheet
        // button just made.
        OnekeyShare.shared.last().let {
            assertEquals(Wechat.NAME, it.platform)
            assertEquals("好物", it.title)
            assertEquals("https://cms.shop.example/s/1", it.url)
        }
        // After a share, the screen sends the page a shareFinished message with "true".
        assertTrue(a.js().contains("(\"shareFinished\",\"true\","))
        // shareNoHaveDialog shares straight to the platform named in shareName, without showing
        // the sheet.
        a.page("shareNoHaveDialog", """{"shareName":"QQ","title":"直接分享","url":"https://cms.shop.example/s/2"}""")
        assertEquals(QQ.NAME, OnekeyShare.shared.last().platform)
        assertEquals("直接分享", OnekeyShare.shared.last().title)
        // the page's area as a picture file, then the sheet
        a.page("shareBigImg", """{"left":0,"top":0,"width":40,"height":30}""")
        TestServer.idleUntil { a.supportFragmentManager.findFragmentByTag("sharedDialog")?.isAdded == true }
        a.sheet(R.id.tv_share_qq)
        val pic = File(OnekeyShare.shared.last().params.imagePath)
        assertEquals(QQ.NAME, OnekeyShare.shared.last().platform)
        assertTrue(pic.length() > 0)
        val sheet = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", sheet.type)
        // the file as the app's provider serves it to the app chosen on the sheet
        RuntimeEnvironment.getApplication().contentResolver.query(sheet.getParcelableExtra(Intent.EXTRA_STREAM)!!, null, null, null, null)!!.use {
            // For a file URI with no projection, the provider gives the display name in column 0
            // and the size in column 1, which must match the written file.
            assertTrue(it.moveToFirst() && it.getString(0) == pic.name && it.getLong(1) == pic.length())
        }
        a.page("screenshot", """{"left":0,"top":0,"width":40,"height":30}""")
        TestServer.idleUntil { a.supportFragmentManager.findFragmentByTag("sharedDialog")?.isAdded == true }
        a.sheet(R.id.tv_cancel)
        // Cancelling the sheet still tells the page, this time with shareFinished "false".
        assertTrue(a.js().contains("(\"shareFinished\",\"false\","))
    }

    /** The system calendar: events and reminders kept in a database, as the calendar provider keeps them. */
    class Calendar : ContentProvider() {
        /**
         * An in-memory database, created on the first provider call; only title and dtstart of
         * events and the count of reminders are checked, so the columns are left untyped.
         */
        private val db by lazy {
            SQLiteDatabase.create(null).apply {
                execSQL("create table calendars(_id integer primary key, name, account_name, account_type, calendar_displayName, visible, calendar_access_level, ownerAccount, sync_events, calendar_timezone)")
                execSQL("create table events(_id integer primary key, calendar_id integer, title, description, dtstart integer, dtend integer, hasAlarm, eventTimezone)")
                execSQL("create table reminders(_id integer primary key, event_id integer, minutes integer, method integer)")
            }
        }
        override fun onCreate() = true
        /**
         * The first path segment of the URI is the table name, so Events.CONTENT_URI reads events
         * and Reminders.CONTENT_URI reads reminders.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = db.query(uri.pathSegments[0], p, s, a, null, null, o)
        /**
         * The new row id is appended to the URI as the provider would; if the insert fails,
         * db.insert gives -1 and the URI ends in -1.
         */
        override fun insert(uri: Uri, v: ContentValues?) = ContentUris.withAppendedId(uri, db.insert(uri.pathSegments[0], null, v))
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = db.delete(uri.pathSegments[0], s, a)
        /**
         * Updates change no row and report 0 rows changed.
         */
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun remindersWriteAndRemoveCalendarEvents() {
        // Registers this provider under the calendar authority, so the app's resolver calls reach
        // it.
        Robolectric.setupContentProvider(Calendar::class.java, CalendarContract.AUTHORITY)
        TestServer.loggedIn()
        val a = open()
        val resolver = a.contentResolver
        fun events() = resolver.query(CalendarContract.Events.CONTENT_URI, arrayOf("title", "dtstart"), null, null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) to c.getLong(1) else null }.toList() }
        // One item with two reminder times gives one event row and two reminder rows.
        a.page("dateToRemind", """[{"title":"秒杀开场","context":"10点开抢","startTime":"2030-06-01 10:00:00","endTime":"2030-06-01 11:00:00","remindTime1":"5","remindTime2":"30"}]""")
        // dtstart is startTime read with this pattern in the default time zone, in milliseconds.
        assertEquals(listOf("秒杀开场" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-06-01 10:00:00")!!.time), events())
        assertEquals(2, resolver.query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null)!!.use { it.count })
        // An object where a list is expected writes nothing, so exactly one event remains.
        a.page("dateToRemind", """{"title":"not a list"}""") // a page mistake: nothing is written
        assertEquals(1, events().size)
        // Cancelling by title deletes the event written above.
        a.page("cancelDateToRemind", """[{"title":"秒杀开场"}]""")
        assertEquals(emptyList<Pair<String, Long>>(), events())
    }

    @Test
    fun returningToThePageCallsItsNativeHooks() {
        TestServer.loggedIn()
        // A controller is kept so the test can drive the lifecycle steps itself.
        val screen = Robolectric.buildActivity(BridgeWebViewActivity::class.java, intent()).setup()
        val a = screen.get()
        loaded(a.mWebView!!)
        // another screen of the app covered it
        screen.pause().stop().restart().start().resume()
        idle()
        assertTrue(a.js().startsWith("WebViewJavascriptBridge._handleMessageFromNative(\"viewWillAppear\","))
        // the whole app went to the background and came back
        val am = shadowOf(a.getSystemService(android.app.ActivityManager::class.java))
        // While the screen stops, no process is listed as running, so the app seems to be in the
        // background; by the time it resumes, the package is listed in the foreground, and the
        // page gets onResume instead.
        am.setProcesses(emptyList())
        screen.pause().stop()
        am.setProcesses(listOf(android.app.ActivityManager.RunningAppProcessInfo(a.packageName, 0, null)
            .apply { importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }))
        screen.restart().start().resume()
        idle()
        assertTrue(a.js().startsWith("WebViewJavascriptBridge._handleMessageFromNative(\"onResume\","))
    }
}
