package com.alvator.android.earn

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.dialog.ConversionDialog
import com.alvator.android.dialog.HomeDialog
import com.alvator.android.dialog.SignDialog
import com.alvator.android.dialog.TreasureBoxIntegralDialog
import com.alvator.android.dialog.WelcomeToTheNewCoupleDialog
import com.alvator.android.mvp.view.activity.GetRedPacketVideoActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.activity.TikTokVideoActivity
import com.alvator.android.mvp.view.fragment.EarnCashFragment
import com.alvator.android.mvp.view.fragment.GetRedPacketByClickFragment
import com.alvator.android.mvp.view.my.IntegralConversionActivity
import com.alvator.android.mvp.view.my.IntegralDetailActivity
import com.alvator.android.mvp.view.my.red_packet.RedPacketActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_main.*
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class EarnTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @After fun settle() = TestServer.settle()

    /**
     * Returns the last fragment of the type, so a dialog shown again is found in its latest
     * instance; returns null when none is attached.
     */
    private fun <T : Any> FragmentManager.find(c: KClass<T>): T? = fragments.filterIsInstance(c.java).lastOrNull()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun Fragment.find(id: Int) = requireView().findViewById<View>(id)
    /**
     * Idling runs only what the click posted to the main looper; answers from the server still
     * need idleUntil.
     */
    private fun View.tap() { performClick(); shadowOf(Looper.getMainLooper()).idle() }

    /** The earn-cash tab of a logged-in user, once its header data has arrived. */
    private fun earnTab(): Pair<MainActivity, EarnCashFragment> {
        // The launcher's next screen is the main tabs only when a user was logged in beforehand.
        val main = AppStart.next(AppStart.open(AppStart.launcherIntent())) as MainActivity
        main.rb_tab3.tap()
        val tab = main.supportFragmentManager.find(EarnCashFragment::class)!!
        // The points field stays empty until the tab's header data arrives, so a non-empty value
        // marks that data as shown.
        TestServer.idleUntil { tab.text(R.id.tv_integral).isNotEmpty() }
        return main to tab
    }

    /** The same user asks the server directly, as from a second phone. */
    private fun post(user: Store.User, path: String) = OkHttpClient().newCall(Request.Builder()
        .url("http://127.0.0.1:${TestServer.server.port()}/app-api/$path").header("sid", user.sid)
        .post(FormBody.Builder().build()).build()).execute().body()!!.string()

    @Test
    fun earnTabWelcomesTheNewcomerAndSignsIn() {
        TestServer.loggedIn("13700000101")
        val (main, tab) = earnTab()
        // For a new user, 888 is both the tab's total and the welcome dialog's figure.
        assertEquals("888", tab.text(R.id.tv_integral))
        assertEquals("888", tab.childFragmentManager.find(WelcomeToTheNewCoupleDialog::class)!!.requireView().findViewById<TextView>(R.id.tv_integral).text)
        assertEquals("已连续签到0/7天", tab.text(R.id.tv_continuous_sign_day))
        tab.find(R.id.tv_sign).tap()
        // A sign-in adds 5 points: 888 + 5 = 893, the 5 being the figure the sign dialog shows.
        // The streak moves from 0/7 to 1/7.
        TestServer.idleUntil { tab.text(R.id.tv_integral) == "893" }
        assertEquals("5", tab.childFragmentManager.find(SignDialog::class)!!.requireView().findViewById<TextView>(R.id.tv_integral).text)
        assertEquals("已连续签到1/7天", tab.text(R.id.tv_continuous_sign_day))
        // The failure message lists all of the main screen's texts, so a failure shows what was on
        // screen.
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).containsAll(listOf("今日已签到", "(1/4)")))
    }

    @Test
    fun theDailyPopUpFollowsTheWelcomeAndItsPictureLeadsOn() {
        TestServer.loggedIn("13700000107")
        val (main, tab) = earnTab()
        // The daily pop-up is awaited only after the welcome dialog's main area is tapped.
        tab.childFragmentManager.find(WelcomeToTheNewCoupleDialog::class)!!.requireView().findViewById<View>(R.id.fl_main).tap()
        TestServer.idleUntil { tab.childFragmentManager.find(HomeDialog::class)?.view != null }
        tab.childFragmentManager.find(HomeDialog::class)!!.requireView().findViewById<View>(R.id.img_center).tap()
        // The start is read from the main activity because it hosts the tab and its dialogs.
        assertEquals(RedPacketActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theServerRefusesASecondSignInOnTheSameDay() {
        val user = TestServer.loggedIn("13700000102")
        val (main, tab) = earnTab()
        // Signing in from outside first makes the app's own sign-in the day's second. The server
        // refuses it with a toast, and no sign dialog appears.
        post(user, "user/score/daily_sign")
        tab.find(R.id.tv_sign).tap()
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "您今日已签到" }
        assertNull(tab.childFragmentManager.find(SignDialog::class))
        // The server's usable score is 893, one sign-in of 5 over the 888 and not two.
        assertEquals("\"myCurUsableScore\":893", Regex("\"myCurUsableScore\":\\d+").find(post(user, "user/score/exchange/get_score_exchange_page_data"))!!.value)
    }

    @Test
    fun treasureBoxAndTasksGivePoints() {
        val user = TestServer.loggedIn("13700000103")
        val (main, tab) = earnTab()
        tab.find(R.id.fl_treasureBox).tap()
        TestServer.idleUntil { tab.childFragmentManager.find(TreasureBoxIntegralDialog::class) != null }
        // The box gives 20 points and then shows its wait text.
        assertEquals("获得20个积分", tab.childFragmentManager.find(TreasureBoxIntegralDialog::class)!!.requireView().findViewById<TextView>(R.id.tv_get_integral).text)
        assertTrue(tab.text(R.id.tv_time).endsWith("可拆"))
        // A second later the box is still waiting, so a tap only brings the not-yet-time toast.
        Thread.sleep(1000)
        tab.find(R.id.fl_treasureBox).tap()
        assertEquals("还未到领取时间", ShadowToast.getTextOfLatestToast())
        // the element red-packet task: the page opens in Taobao's stand-in and the server gives its points once a day
        tab.requireView().findViewById<RecyclerView>(R.id.rv_task).findViewHolderForAdapterPosition(2)!!.itemView.tap()
        TestServer.settle() // the points given before the pull
        // Asks the tab to reload its data, so the total includes the box and task points.
        tab.onMyRefresh(20, 1)
        // Over the 888 start and the box's 20, the task accounts for the remaining 30.
        TestServer.idleUntil { tab.text(R.id.tv_integral) == "938" }
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).containsAll(listOf("今日热点", "邀请赏金", "赚遍全网优惠", "做任务 领现金")))
        assertTrue(tab.requireView().findViewById<RecyclerView>(R.id.rv_column).adapter!!.itemCount > 1)
    }

    @Test
    fun exchangeMovesPointsToBalance() {
        TestServer.loggedIn("13700000104")
        val (main, tab) = earnTab()
        // The balance is read before the exchange so the final check is relative to it.
        val balance = tab.text(R.id.tv_balance).toDouble()
        tab.find(R.id.tv_exchange).tap()
        val exchange = AppStart.next(main) as IntegralConversionActivity
        TestServer.idleUntil { exchange.text(R.id.tv_integral) == "888" }
        // 900 is more than the 888 held, so confirming only shows the not-enough-points toast.
        exchange.findViewById<EditText>(R.id.edit_integral).setText("900")
        exchange.findViewById<View>(R.id.btn_verify).tap()
        assertEquals("您的积分不足，请重新输入", ShadowToast.getTextOfLatestToast())
        exchange.findViewById<EditText>(R.id.edit_integral).setText("0") // a leading zero wipes the field
        // With the field wiped, the confirm button stays disabled.
        assertFalse(exchange.findViewById<View>(R.id.btn_verify).isEnabled)
        exchange.findViewById<EditText>(R.id.edit_integral).setText("500")
        exchange.findViewById<View>(R.id.btn_verify).tap()
        val dialog = exchange.supportFragmentManager.find(ConversionDialog::class)!!.requireView()
        // 500 points convert to 5.0 in balance, the amount the final check adds.
        assertEquals("5.0元余额", dialog.findViewById<TextView>(R.id.tv_money).text)
        dialog.findViewById<View>(R.id.btn_confirm).tap()
        TestServer.idleUntil { exchange.isFinishing }
        // Once the exchange succeeds, the screen finishes with result code 62.
        assertEquals(62, shadowOf(exchange).resultCode)
        tab.onMyRefresh(20, 1)
        // After the refresh the points are 888 − 500 = 388. The balance is compared as a double
        // with a tolerance of 0.001.
        TestServer.idleUntil { tab.text(R.id.tv_integral) == "388" }
        assertEquals(balance + 5, tab.text(R.id.tv_balance).toDouble(), 0.001)
    }

    @Test
    fun pointsHistoryPagesAndShowsEmpty() {
        val user = TestServer.loggedIn("13700000105")
        // Before the earn tab has ever opened, this user's history is empty and the screen shows
        // its empty message.
        val empty = AppStart.open(Intent(RuntimeEnvironment.getApplication(), IntegralDetailActivity::class.java))
        TestServer.idleUntil { AppStart.texts(empty).contains("没有积分信息") }
        // a day's tasks give fewer lines than a page: the history of earlier days, as other endpoints write it
        val add = Class.forName("stubserver.EarnApi").getDeclaredMethod("addScore", Store.User::class.java,
            Int::class.javaPrimitiveType, String::class.java, String::class.java).apply { isAccessible = true }
        repeat(24) { add.invoke(null, user, 5, "浏览商品奖励", "browse") }
        val (main, tab) = earnTab()
        tab.find(R.id.tv_integral_detail).tap()
        val history = AppStart.next(main) as IntegralDetailActivity
        val rows = history.findViewById<RecyclerView>(R.id.rv_integral_info).adapter!!
        TestServer.idleUntil { rows.itemCount == 20 }
        assertTrue(AppStart.texts(history).toString(), AppStart.texts(history).containsAll(listOf("新人见面礼", "+888")))
        // Asks for the second page through the history's load-more path.
        history.onMyLoad(20, 2)
        TestServer.idleUntil { rows.itemCount == 25 }
    }

    /** The main screen, right after a tap on its video goods entry (past the app's 1 s double-tap guard). */
    private fun videoGoodsTapped(): MainActivity {
        val main = AppStart.next(AppStart.open(AppStart.launcherIntent())) as MainActivity
        TestServer.idleUntil { main.findViewById<View>(R.id.rl_douquan_head_content) != null }
        // 1100 ms clears the guard's 1 s with room to spare.
        Thread.sleep(1100)
        main.findViewById<View>(R.id.rl_douquan_head_content).tap()
        return main
    }

    @Test
    fun treasureBoxWithVideoGoods() {
        TestServer.loggedIn("13700000106")
        val main = videoGoodsTapped()
        // The tap starts the video red-packet page.
        val page = AppStart.next(main) as GetRedPacketVideoActivity
        val goods = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The page is ready once its goods list has rows and its treasure box is visible.
        TestServer.idleUntil { goods.adapter!!.itemCount > 0 && page.findViewById<View>(R.id.flTreasureBox).visibility == View.VISIBLE }
        assertTrue(AppStart.texts(page).contains("每日坚果 750g 30袋装"))
        page.findViewById<View>(R.id.flTreasureBox).tap()
        // The box's dialog belongs to the list fragment's child manager, not the activity's.
        TestServer.idleUntil { page.supportFragmentManager.find(GetRedPacketByClickFragment::class)!!.childFragmentManager.find(TreasureBoxIntegralDialog::class) != null }
        assertTrue(page.text(R.id.tv_time).endsWith("可拆"))
        page.findViewById<View>(R.id.flTreasureBox).tap()
        assertEquals("还未到领取时间", ShadowToast.getTextOfLatestToast())
        // Tapping the second goods row starts the video player screen.
        goods.findViewHolderForAdapterPosition(1)!!.itemView.tap()
        assertEquals(TikTokVideoActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // The close button finishes the page.
        page.findViewById<View>(R.id.img_delete).tap()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aFailedLoadOfTheNextGoodsPageIsAskedForAgain() {
        TestServer.loggedIn("13700000108")
        // 14 videos: a second page of 4
        val videos = TestServer.server.store.raw.getAsJsonArray("douyinVideos")
        val seed = videos.size()
        for (i in seed + 1..14) videos.add(videos[0].deepCopy().asJsonObject.apply { addProperty("itemId", "6000000010%02d".format(i)) })
        try {
            val main = videoGoodsTapped()
            val page = AppStart.next(main) as GetRedPacketVideoActivity
            val list = page.supportFragmentManager.find(GetRedPacketByClickFragment::class)!!
            val goods = page.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
            // The first page holds 10 items, leaving 4 for the second.
            TestServer.idleUntil { goods.data.size == 10 }
            val more = page.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            // the connection drops while the next page is on its way
            TestServer.beforeAnswers { list.onLoadMore(more); OkGo.getInstance().okHttpClient.dispatcher().cancelAll() }
            TestServer.settle()
            // Reaching exactly 14 shows that the second page was asked for again after the
            // failure.
            list.onLoadMore(more)
            TestServer.idleUntil { goods.data.size == 14 }
        } finally {
            while (videos.size() > seed) videos.remove(seed)
        }
    }

    @Test
    fun theBoxOpensAgainWhenItsWaitEndedWhileAway() {
        val user = TestServer.loggedIn("13700000107")
        val main = videoGoodsTapped()
        // Built under beforeAnswers so the page is set up before any answer arrives. The
        // controller is kept so the page can be paused, stopped, restarted and resumed later.
        val control = TestServer.beforeAnswers { Robolectric.buildActivity(GetRedPacketVideoActivity::class.java, shadowOf(main).nextStartedActivity).setup() }
        val page = control.get()
        val box = page.findViewById<View>(R.id.flTreasureBox)
        TestServer.idleUntil { box.visibility == View.VISIBLE }
        box.tap()
        TestServer.idleUntil { page.findViewById<View>(R.id.tv_time).visibility == View.VISIBLE }
        // the user leaves the app, and comes back after the server's wait is over
        val app = RuntimeEnvironment.getApplication()
        // Builds a single running process, the app's own, with the given importance, for the
        // ActivityManager shadow to report.
        fun process(importance: Int) = listOf(RunningAppProcessInfo(app.packageName, Process.myPid(), arrayOf(app.packageName)).also { it.importance = importance })
        val processes = shadowOf(app.getSystemService(ActivityManager::class.java))
        // The app is reported as cached before the page is paused and stopped, as happens when the
        // user leaves.
        processes.setProcesses(process(RunningAppProcessInfo.IMPORTANCE_CACHED))
        control.pause().stop()
        val points = Class.forName("stubserver.EarnApi").getDeclaredMethod("of", Store.User::class.java).apply { isAccessible = true }.invoke(null, user)
        points.javaClass.getDeclaredField("boxNext").apply { isAccessible = true }.setLong(points, 0L)
        // The app is reported as foreground again before the page restarts and resumes.
        processes.setProcesses(process(RunningAppProcessInfo.IMPORTANCE_FOREGROUND))
        control.restart().resume()
        // The wait text is gone once the page has rechecked the box on its return.
        TestServer.idleUntil { page.findViewById<View>(R.id.tv_time).visibility == View.GONE }
        box.tap()
        TestServer.settle()
        // Any toast other than the not-yet-time one passes, and so does no toast at all.
        assertFalse(ShadowToast.getTextOfLatestToast() == "还未到领取时间")
    }
}
