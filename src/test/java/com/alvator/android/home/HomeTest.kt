/*
 * Holds the on-screen helpers that the home tests share, and the tests of the home screen itself.
 * Ui advances Robolectric's main looper and waits on TestServer. It starts a logged-in
 * MainActivity, finds the home and featured fragments, reads texts, scrolls to rows and takes
 * started intents. HomeTest finds pop-ups as child fragments of HomeFragment by tag, so those
 * tags, which differ only in case, matter. It covers the category tabs and search bar, the
 * all-categories pop-up, the newbie and update dialogs, the featured page's sections and
 * countdown, and the paging of the best-selected list.
 */
package com.alvator.android.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.activity.SearchActivity
import com.alvator.android.mvp.view.activity.SecondKillDetailsActivity
import com.alvator.android.mvp.view.activity.TikTokVideoActivity
import com.alvator.android.mvp.view.fragment.HomeFirstContentFragment
import com.alvator.android.mvp.view.fragment.HomeFragment
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.mvp.view.my.red_packet.RedPacketActivity
import com.alvator.android.utils.sharedPreference.sp_saveBool
import com.alvator.android.utils.sharedPreference.sp_saveString
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

/** What the tests of the home area do on screen: wait, pull, tap rows, read texts. */
internal object Ui {
    /**
     * idleFor moves Robolectric's clock on by ms and runs the main-looper tasks that fall due, 300
     * ms unless told otherwise.
     */
    fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the answers on their way arrive (and those of the requests that they start). */
    fun settle() = TestServer.settle()

    /** Waits for the server's answers that [done] looks for, then lets the screen settle. */
    fun until(done: () -> Boolean) { TestServer.idleUntil(done = done); idle() }

    fun main(phone: String): MainActivity {
        // The session is set up on the server before the launcher starts, so the first screen
        // already sees a logged-in user.
        TestServer.loggedIn(phone)
        // AppStart.next follows the launcher to the activity it starts; the cast throws if that is
        // not MainActivity.
        return AppStart.next(AppStart.open(AppStart.launcherIntent())) as MainActivity
    }

    /**
     * first throws NoSuchElementException if no HomeFragment has been added yet.
     */
    fun home(main: MainActivity) = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
    /** The featured page, once the home pager has made it. */
    fun featured(main: MainActivity): View {
        val home = home(main)
        until { home.childFragmentManager.fragments.any { it is HomeFirstContentFragment } }
        return home.childFragmentManager.fragments.first { it is HomeFirstContentFragment }.requireView()
    }

    /**
     * Depth-first, in child order, keeping the non-blank text of every TextView, including
     * subclasses such as Button; other leaf views add nothing.
     */
    fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString()).filter { it.isNotBlank() }
        else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOf()

    /** The row at [pos] of the list, scrolled into view. */
    fun row(rv: RecyclerView, pos: Int): View { rv.scrollToPosition(pos); idle(); return rv.findViewHolderForAdapterPosition(pos)!!.itemView }

    /** A finger pulling the content up at the end of the list. */
    fun pullUp(v: View) {
        // All four events share one down time. Their y values are measured from 10 px above the
        // bottom, e.g. a height of 1920 gives 1910, 1860, 1510, 1510: a drag of 400 px upward at
        // mid-width.
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -50f, MotionEvent.ACTION_MOVE to -400f, MotionEvent.ACTION_UP to -400f)) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.width / 2f, v.height - 10f + y, 0))
        }
    }

    /** A tap a second after the last one: the app ignores quicker taps. */
    fun tap(v: View) { Thread.sleep(1000); v.performClick() }

    /**
     * nextStartedActivity removes the intent it returns, so a second call gives the next one or
     * null; peekNextStartedActivity leaves it in place.
     */
    fun started(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    /**
     * The product travels as JSON in the "details" extra and is parsed back with Gson.
     */
    fun details(i: Intent): OneYuanToBuyCommodityEntity = Gson().fromJson(i.getStringExtra("details"), OneYuanToBuyCommodityEntity::class.java)
}

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @After fun settle() = TestServer.settle()

    /**
     * Tags are compared exactly, so "homeDialog" and "HomeDialog" name different pop-ups.
     */
    private fun popup(home: HomeFragment, tag: String): Fragment? = home.childFragmentManager.findFragmentByTag(tag)

    @Test
    fun homeShowsCategoryTabsSearchWordsAndTheAllCategoriesPopup() {
        val main = Ui.main("13800000611")
        val home = Ui.home(main)
        // Waits for both the category answer, which builds the tabs, and the search hint.
        Ui.until { home.tabLayout.tabCount > 0 && home.tv_top_select.text.isNotEmpty() }
        assertEquals(listOf("精选", "拼团", "女装", "美食", "数码"), (0 until home.tabLayout.tabCount).flatMap { Ui.texts(home.tabLayout.getTabAt(it)!!.customView!!) })
        assertEquals("复制淘宝商品标题，搜索领券再省钱", home.tv_top_select.text.toString())
        assertTrue(main.oneRuleStr.startsWith("1. 每个时段商品数量有限"))

        home.iv_all_category.performClick()
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = pop.contentView.findViewById<RecyclerView>(R.id.rv_all_catergory)
        // The pop-up's list gets no layout pass in this test, so it is measured (1080 wide
        // exactly, at most 1920 high) and laid out by hand; only then do holders exist for texts
        // and clicks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        assertEquals(listOf("精选", "拼团", "女装", "美食", "数码"), Ui.texts(list))
        // Tapping item 3 must close the pop-up and select tab 3, the same index.
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.ll_item_root_view).performClick()
        assertFalse(pop.isShowing)
        assertEquals(3, home.tabLayout.selectedTabPosition)

        home.ll_top_search.performClick()
        assertEquals(SearchActivity::class.java.name, Ui.started(main)!!.component!!.className)
    }

    @Test
    fun newbiePopupOpensTheRedPacketOnceThenShowsTheNextBanner() {
        val main = Ui.main("13800000612")
        val home = Ui.home(main)
        Ui.until { popup(home, "homeDialog") != null }
        // No update dialog ("down") may show alongside the newbie pop-up.
        assertNull(popup(home, "down"))
        popup(home, "homeDialog")!!.requireView().findViewById<View>(R.id.img_center).performClick()
        Ui.until { popup(home, "ReceiveRedPacketDialog") != null }
        val packet = popup(home, "ReceiveRedPacketDialog")!!.requireView()
        assertEquals("5.88", packet.findViewById<TextView>(R.id.tv_money).text.toString())
        packet.findViewById<View>(R.id.img_delete).performClick()
        Ui.idle()
        // the second banner of the pop-up list follows; it leads to the red packets
        popup(home, "HomeDialog")!!.requireView().findViewById<View>(R.id.img_center).performClick()
        assertEquals(RedPacketActivity::class.java.name, Ui.started(main)!!.component!!.className)

        // opened once: the next start (the user left the app) leads with that banner
        main.finish()
        // The same phone starts again, so the red packet counts as already opened.
        val again = Ui.home(Ui.main("13800000612"))
        Ui.until { popup(again, "homeDialog") != null }
        popup(again, "homeDialog")!!.requireView().findViewById<View>(R.id.img_center).performClick()
        Ui.idle()
        assertNull(popup(again, "ReceiveRedPacketDialog"))
        // The intent is taken from the new activity, not from the finished main.
        assertEquals(RedPacketActivity::class.java.name, Ui.started(again.requireActivity())!!.component!!.className)
    }

    @Test
    fun theRedPacketPopupBroughtBackWithoutItsProcessCloses() {
        val main = Ui.main("13800000613")
        val home = Ui.home(main)
        Ui.until { popup(home, "homeDialog") != null }
        popup(home, "homeDialog")!!.requireView().findViewById<View>(R.id.img_center).performClick()
        Ui.until { popup(home, "ReceiveRedPacketDialog") != null }
        // The activity is rebuilt as after process death; the red packet dialog must not come back
        // with it.
        val back = Ui.home(AppStart.afterProcessDeath(main) as MainActivity)
        Ui.settle()
        assertNull(popup(back, "ReceiveRedPacketDialog"))
    }

    @Test
    fun newbiePopupWithAnExpiredSessionOpensLogin() {
        // The preferences are set by hand instead of through TestServer.loggedIn, so the app
        // starts with the session id "expired".
        sp_saveBool("firstIN", true); sp_saveBool("isSetInterest", true); sp_saveString("sid", "expired")
        val main = AppStart.next(AppStart.open(AppStart.launcherIntent())) as MainActivity
        val home = Ui.home(main)
        Ui.until { popup(home, "homeDialog") != null }
        // Nothing starts before the tap; the login screen opens only after the server's answer to
        // it.
        assertNull(Ui.started(main))
        popup(home, "homeDialog")!!.requireView().findViewById<View>(R.id.img_center).performClick()
        Ui.until { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(VerificationCodeActivity::class.java.name, Ui.started(main)!!.component!!.className)
    }

    @Test
    fun aNewerVersionShowsTheUpdateDialogBeforeThePopup() {
        // The raw store is shared by every test of the class, so the version is put back in
        // finally whatever the outcome.
        val version = TestServer.server.store.raw.getAsJsonObject("home").getAsJsonObject("appVersion")
        version.addProperty("newestVersion", "9.9.0")
        try {
            val home = Ui.home(Ui.main("13800000613"))
            Ui.until { popup(home, "down") != null && home.tabLayout.tabCount > 0 }
            val update = popup(home, "down")!!.requireView()
            assertEquals("9.9.0", update.findViewById<TextView>(R.id.tv_version_code).text.toString())
            assertEquals(version.get("updateContent").asString, update.findViewById<TextView>(R.id.tv_content).text.toString())
            // The newbie pop-up waits until the update dialog is closed.
            assertNull(popup(home, "homeDialog"))
            Ui.settle()
            update.findViewById<View>(R.id.img_delete).performClick()
            Ui.idle()
            assertTrue(popup(home, "homeDialog")!!.isVisible)
        } finally {
            version.addProperty("newestVersion", "1.0.0")
        }
    }

    @Test
    fun featuredPageShowsItsSectionsAndOpensWhatIsTapped() {
        val main = Ui.main("13800000614")
        val page = Ui.featured(main)
        val kills = page.findViewById<RecyclerView>(R.id.mRvcColumnSecondKill)
        Ui.until { (kills.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("拼团", "我的红包", "积分兑换", "邀请有奖", "夏日穿搭"), Ui.texts(page.findViewById(R.id.rv_label)))
        val slots = Ui.texts(page.findViewById(R.id.mRvSecondKill))
        assertEquals(listOf("00:00", "10:00", "14:00"), slots.filter { it.contains(":") })
        // one slot runs (past 20:00 it is the fourth, not shown), and the page counts down to its end
        val now = Calendar.getInstance()
        val hour = now.get(Calendar.HOUR_OF_DAY)
        // Only the 00:00, 10:00 and 14:00 slots are shown, so from 20:00 on none of them is
        // running.
        assertEquals(if (hour < 20) 1 else 0, slots.count { it == "疯抢中" })
        // The end is midnight plus the first boundary after the current hour: at 15 it is 20:00;
        // at 23 it is 24, the next midnight.
        val end = (now.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); add(Calendar.HOUR_OF_DAY, listOf(10, 14, 20, 24).first { it > hour }) }
        val shown = listOf(R.id.tv_hour, R.id.tv_minute, R.id.tv_second).map { page.findViewById<TextView>(it).text.toString().toLong() }
        // The shown hours, minutes and seconds must be within 60 s of the real time left.
        assertTrue(Math.abs(shown[0] * 3600 + shown[1] * 60 + shown[2] - (end.timeInMillis - now.timeInMillis) / 1000) < 60)

        Ui.row(kills, 0).performClick()
        Ui.until { shadowOf(main).peekNextStartedActivity() != null }
        val kill = Ui.started(main)!!
        assertEquals(SecondKillDetailsActivity::class.java.name, kill.component!!.className)
        assertTrue(Ui.details(kill).prodSecondsKillId.startsWith("secondsKill-"))

        Ui.row(page.findViewById(R.id.rv_douquan), 1).performClick()
        val video = Ui.started(main)!!
        assertEquals(TikTokVideoActivity::class.java.name, video.component!!.className)
        assertEquals(1, video.getIntExtra("position", 0))
        // Position 1 of the douquan list must carry the itemId of raw douyinVideos[1] inside its
        // "video" extra.
        assertTrue(video.getStringExtra("video")!!.contains(TestServer.server.store.raw.getAsJsonArray("douyinVideos")[1].asJsonObject["itemId"].asString))
    }

    @Test
    fun bestSelectedProductsPageOnAndOpenTheirDetails() {
        val main = Ui.main("13800000615")
        val page = Ui.featured(main)
        val list = page.findViewById<RecyclerView>(R.id.rv_bottom_commodity)
        val rows = list.adapter as BaseQuickAdapter<*, *>
        Ui.until { rows.data.isNotEmpty() }
        assertEquals(20, rows.data.size)
        // Scrolls to the last row first, so the pull happens at the end of the list.
        Ui.row(list, rows.itemCount - 1)
        Ui.pullUp(page.findViewById(R.id.mSmartRefreshLayout))
        Ui.until { rows.data.size > 20 }
        val ids = rows.data.map { (it as OneYuanToBuyCommodityEntity).productId }
        // The pages must hold no duplicate ids, and together they must include every store
        // product.
        assertEquals(ids.size, ids.toSet().size)
        assertTrue(ids.containsAll(TestServer.server.store.products.map { it.productId }))
        // the last page: pulling again asks for nothing more
        Ui.pullUp(page.findViewById(R.id.mSmartRefreshLayout)); Ui.idle()
        assertEquals(ids.size, rows.data.size)

        val items = rows.data.map { it as OneYuanToBuyCommodityEntity }
        // Adapter positions are data indexes plus 1 because of a header at position 0.
        Ui.row(list, 1 + items.indexOfFirst { it.positionType == "zeroBuy" }).performClick()
        Ui.until { shadowOf(main).peekNextStartedActivity() != null }
        val zero = Ui.started(main)!!
        assertTrue(zero.getBooleanExtra("nYuanBuy", false))
        assertEquals(0.0, Ui.details(zero).dealPrice, 0.0)
        // A positionType of "" marks a plain product row.
        val product = items.first { it.positionType == "" }
        // Ui.tap waits a second, because the zero-buy tap just before it would make a quicker tap
        // be ignored.
        Ui.tap(Ui.row(list, 1 + items.indexOf(product)))
        Ui.until { shadowOf(main).peekNextStartedActivity() != null }
        val details = Ui.started(main)!!
        assertEquals(CommodityDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(product.prodAppShowTitle, Ui.details(details).prodAppShowTitle)
    }
}
