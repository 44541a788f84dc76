/*
 * Tests a seckill details screen and the search screen, using the Screens helpers of this package.
 * The seckill test takes the running slot's first product from the server and opens its details
 * with the extras the list would pass. It checks the countdown against the real clock, buys once,
 * then finds the limit dialog. The search tests type into the field and advance the main looper so
 * delayed work runs. They start searches through the keyboard action and check results, paging,
 * and the history that outlives the screen.
 */
package com.alvator.android.product

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.widget.TextView
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.activity.SearchActivity
import com.alvator.android.mvp.view.activity.SecondKillDetailsActivity
import com.alvator.android.mvp.view.adapter.CommodityAdapter
import com.alvator.android.mvp.view.adapter.SearchAdapter
import com.alvator.android.utils.TimeUtils
import kotlinx.android.synthetic.main.activity_search.*
import org.junit.After
import org.junit.Before
import com.alvator.android.utils.ToastUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class SeckillAndSearchTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @Before fun toasts() = ToastUtils.reset() // its Toast would still belong to an earlier test's app
    @After fun close() = Screens.closeAll()

    @Test
    fun seckillCountsDownByServerTimeAndIsRobbedOnce() {
        Screens.authorisedUser("13800000721")
        // the running slot's first product, opened as the 1-yuan tab opens it after activity/querySecondsProductDetail
        val row = Screens.answer("activity/secondsKill/list", "type" to "secondsKill")["data"].asJsonObject["activityProducts"].asJsonObject["list"].asJsonArray[0].asJsonObject
        val item = Screens.answer("activity/querySecondsProductDetail", "secondsKillId" to row["prodSecondsKillId"].asString)["data"].asJsonObject
        // Used below as milliseconds since the epoch, alongside System.currentTimeMillis.
        val end = TimeUtils.getStringToDate(item["endTime"].asString)
        val a = Screens.open(SecondKillDetailsActivity::class.java, "details" to item.toString(), "countDown" to end,
            "distanceEnd" to true, "endTime" to item["endTime"].asString)
        Screens.answered()
        // Turns the countdown's three fields back into seconds; for example 01:02:03 gives 3600 +
        // 120 + 3 = 3723.
        val left = a.tvHour.text.toString().toLong() * 3600 + a.tvMinute.text.toString().toLong() * 60 + a.tvSecond.text.toString().toLong()
        // The three seconds of slack cover the time spent opening the screen and the truncation of
        // both sides to whole seconds.
        assertTrue(abs(left - (end - System.currentTimeMillis()) / 1000) <= 3)

        Screens.tap(a.findViewById(R.id.tv_bottom))
        assertEquals("已抢过", a.tvState.text.toString())
        // The bought count rises by one with this user's buy.
        assertTrue(AppStart.texts(a).contains("已抢购" + (item["robQuantity"].asInt + 1) + "件"))
        // The dialog shows the price with two decimals, built with price below.
        assertTrue(Screens.texts(Screens.dialog(a)).contains("领券后付" + price(item["afterCouponPrice"].asDouble) + "元"))
        // Moves the main looper's clock on by 2 s so work posted with a delay up to that long
        // runs. It then lets the requests finish before the item page is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Screens.answered()
        assertTrue(Screens.taobao(a)!!.contains("itemId=" + item["numIid"].asString))

        // A second buy shows the limit dialog instead, naming when the activity ends.
        Screens.tap(a.findViewById(R.id.tv_bottom))
        val robbed = Screens.dialog(a)
        assertEquals(View.VISIBLE, robbed.findViewById<View>(R.id.ll_purchase_limitation).visibility)
        assertEquals(item["endTime"].asString + "活动结束", robbed.findViewById<TextView>(R.id.tv_double_ordering_time).text.toString())
    }

    /**
     * Formats with two decimals; for example 69.9 becomes "69.90".
     */
    private fun price(d: Double) = String.format("%.2f", d)

    @Test
    fun searchOffersHotWordsAndSuggestionsPagesResultsAndOpensOne() {
        val s = Screens.open(SearchActivity::class.java)
        Screens.answered()
        assertEquals(listOf("连衣裙", "坚果", "降噪耳机"), Screens.texts(s.stackLabelView_hot))
        s.edit_select.setText("耳机")
        // Advances the looper by 150 ms so suggestion work posted with a delay runs before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        Screens.answered()
        assertTrue((s.rv_search_get_info.adapter as SearchAdapter).data.contains("蓝牙耳机"))

        s.edit_select.setText("女装 美食 数码")
        // The keyboard's search action is what starts the search.
        s.edit_select.onEditorAction(IME_ACTION_SEARCH)
        Screens.answered()
        val results = s.rv_commodity_info.adapter as CommodityAdapter
        // The first page holds 20 results, and loading more adds the last 2, for 22.
        assertEquals(20, results.data.size)
        assertEquals("降噪耳机 主动降噪 旗舰款", results.data[0].prodAppShowTitle)
        s.onLoadMore(s.mSmartRefreshLayout)
        Screens.answered()
        assertEquals(22, results.data.size)

        Screens.tap(s.rv_commodity_info.findViewHolderForAdapterPosition(0)!!.itemView)
        val details = Screens.next(s) as CommodityDetailsActivity
        // The first result opens its details, where a shown text ends with that result's title.
        assertTrue(AppStart.texts(details).any { it.endsWith("降噪耳机 主动降噪 旗舰款") })
    }

    @Test
    fun anEmptyQueryIsRefusedAndTheHistoryIsKeptUntilCleared() {
        val s = Screens.open(SearchActivity::class.java)
        s.edit_select.onEditorAction(IME_ACTION_SEARCH)
        // With nothing typed, the search is refused with a toast and the field stays in place.
        assertEquals("请输入您要查询的商品！", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, s.edit_select.visibility)
        s.edit_select.setText("坚果")
        s.edit_select.onEditorAction(IME_ACTION_SEARCH)
        Screens.answered()
        // Closing and reopening shows that the history outlives the screen.
        Screens.closeAll()

        val again = Screens.open(SearchActivity::class.java)
        assertEquals(listOf("坚果"), Screens.texts(again.stackLabelView_history))
        again.img_delete_history.performClick()
        Screens.closeAll()
        // Once cleared, the history stays cleared on the next opening.
        assertEquals(emptyList<String>(), Screens.texts(Screens.open(SearchActivity::class.java).stackLabelView_history))
    }
}
