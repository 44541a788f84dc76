/*
 * Robolectric tests that drive the home area's category page, special columns, one-yuan tab and
 * save-money page against the shared TestServer, and check each list against the server's store.
 * Each test logs in through Ui.main or TestServer.loggedIn and opens a screen. It then waits with
 * Ui.until for the answers it needs, taps a view, and turns the recorded intent into the next
 * running activity with AppStart.open. The server starts once for the class and is settled after
 * every test. rows is the common way to read the product rows a list is showing.
 */
package com.alvator.android.home

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.view.activity.CommodityColumnActivity
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.activity.MerchandiseTwoCategoryActivity
import com.alvator.android.mvp.view.activity.SaveMoneyActivity
import com.alvator.android.mvp.view.fragment.ChildOneYuanToBuyFragment
import com.alvator.android.mvp.view.fragment.HomeContentFragment
import com.alvator.android.mvp.view.fragment.OneYuanToBuyFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.hjq.bar.TitleBar
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ColumnsTest {
    companion object {
        /**
         * Reading TestServer.server is enough to start it; this runs once, before any test of the
         * class.
         */
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    /**
     * Lets answers still on their way arrive, so none of them reaches the next test.
     */
    @After fun settle() = TestServer.settle()

    /**
     * A getter, so every read goes to the store of the server as it is now.
     */
    private val store get() = TestServer.server.store

    /**
     * Throws ClassCastException if the list has some other adapter; filterIsInstance drops any
     * adapter items that are not product entities, such as other row kinds.
     */
    private fun rows(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data.filterIsInstance<OneYuanToBuyCommodityEntity>()

    @Test
    fun categoryPageListsSubCategoriesAndProductsAndASubCategorySortsItsOwn() {
        val main = Ui.main("13800000621")
        val home = Ui.home(main)
        // Tabs are built from the server's category answer, so getTabAt(2) would be null before
        // they exist.
        Ui.until { home.tabLayout.tabCount > 0 }
        home.tabLayout.getTabAt(2)!!.select()
        // The page is matched by its "contentPos" argument, not by its place among the child
        // fragments, and it must be the one for the tab just selected.
        val page = home.childFragmentManager.fragments.filterIsInstance<HomeContentFragment>().first { it.arguments!!.getInt("contentPos") == 2 }
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_content)
        Ui.until { rows(list).isNotEmpty() }
        // Expected rows are every store product whose category has parent "1", in store order; the
        // list must show the same ids in the same order.
        val women = store.products.filter { p -> store.categories.any { it.categoryId == p.categoryId && it.parentId == "1" } }
        assertEquals(women.map { it.productId }, rows(list).map { it.productId })
        assertEquals(1, (list.adapter as BaseQuickAdapter<*, *>).footerLayoutCount)
        val subs = page.requireView().findViewById<RecyclerView>(R.id.rv_secondary_category)
        assertEquals(listOf("连衣裙"), Ui.texts(subs))

        // The click starts an activity; Ui.started takes its intent off the shadow's queue, so it
        // can be read only once.
        subs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = Ui.started(main)!!
        assertEquals(MerchandiseTwoCategoryActivity::class.java.name, open.component!!.className)
        val sub = AppStart.open(open)
        val subList = sub.findViewById<RecyclerView>(R.id.rv_category)
        Ui.until { rows(subList).isNotEmpty() }
        assertEquals("连衣裙", sub.findViewById<TitleBar>(R.id.titleBar).title)
        val dresses = store.products.filter { it.categoryId == "11" }
        assertEquals(dresses.map { it.productId }, rows(subList).map { it.productId })
        // The price sort needs a fresh answer, so the wait is for the first row to change; then
        // the prices must run from highest to lowest, e.g. 10, 30, 20 becomes 30, 20, 10.
        sub.findViewById<View>(R.id.tv_price).performClick()
        Ui.until { rows(subList).first().productId != dresses.first().productId }
        val prices = rows(subList).map { it.dealPrice }
        assertEquals(prices.sortedDescending(), prices)
        // its top banner leads to the column set for the category
        sub.findViewById<View>(R.id.img_top_banner).performClick()
        val column = Ui.started(sub)!!
        assertEquals(CommodityColumnActivity::class.java.name, column.component!!.className)
        assertEquals("sp1", column.getStringExtra("specialConfigId"))
    }

    @Test
    fun specialColumnFromAHomeIconListsItsProductsBySales() {
        val main = Ui.main("13800000622")
        val featured = Ui.featured(main)
        val icons = featured.findViewById<RecyclerView>(R.id.rv_label)
        Ui.until { (icons.adapter?.itemCount ?: 0) > 0 }
        // Finds the icon by its label's index among the list's texts; indexOf gives -1 if the
        // label is missing, and Ui.row then fails.
        Ui.row(icons, Ui.texts(icons).indexOf("夏日穿搭")).performClick()
        val column = AppStart.open(Ui.started(main)!!)
        val list = column.findViewById<RecyclerView>(R.id.rv_category)
        Ui.until { rows(list).isNotEmpty() }
        // The expected default order is the productIds of the first special in the raw home JSON.
        val ids = store.raw.getAsJsonObject("home").getAsJsonArray("specials")[0].asJsonObject.getAsJsonArray("productIds").map { it.asString }
        assertEquals(ids, rows(list).map { it.productId })
        column.findViewById<View>(R.id.tv_sales_volume).performClick()
        // Waits until the order differs from the default one, which shows the sales answer has
        // been applied.
        Ui.until { rows(list).map { it.productId } != ids }
        val sales = rows(list).map { it.volume.toLong() }
        assertEquals(sales.sortedDescending(), sales)

        // Adapter position 1 holds data row 0, because position 0 is taken by a header; the
        // assertion below compares against rows(list)[0].
        Ui.row(list, 1).performClick()
        // The details screen starts only after a further answer, so the test waits for it with
        // peek, which leaves the intent queued for Ui.started.
        Ui.until { shadowOf(column).peekNextStartedActivity() != null }
        val details = Ui.started(column)!!
        assertEquals(CommodityDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(rows(list)[0].productId, Ui.details(details).productId)
    }

    @Test
    fun aColumnsTopPictureOpensTheColumnOrTheProductItNames() {
        TestServer.loggedIn("13800000625")
        // The banner's listener is set only once the column's answer has arrived, so clicking
        // before then would do nothing.
        fun top(column: Activity) = column.findViewById<View>(R.id.img_top_banner).also { v -> Ui.until { v.hasOnClickListeners() } }
        val summer = AppStart.open(Intent(RuntimeEnvironment.getApplication(), CommodityColumnActivity::class.java).putExtra("specialConfigId", "sp1"))
        top(summer).performClick()
        val snacks = Ui.started(summer)!!
        // Column "sp1" names column "sp2" as the target of its banner.
        assertEquals("sp2", snacks.getStringExtra("specialConfigId"))
        val next = AppStart.open(snacks)
        top(next).performClick()
        Ui.until { shadowOf(next).peekNextStartedActivity() != null }
        // Column "sp2" names a product instead, so its banner opens the details of product "1002".
        assertEquals("1002", Ui.details(Ui.started(next)!!).productId)
    }

    @Test
    fun aColumnThatIsGoneSaysSo() {
        TestServer.loggedIn("13800000624")
        // "gone" is a column id the server doesn't have; the title extra is passed along as well.
        val intent = Intent(RuntimeEnvironment.getApplication(), CommodityColumnActivity::class.java).putExtra("specialConfigId", "gone").putExtra("title", "旧专题")
        val column = AppStart.open(intent)
        Ui.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("专题不存在", ShadowToast.getTextOfLatestToast())
        // After the error toast the list must stay empty.
        assertTrue(rows(column.findViewById(R.id.rv_category)).isEmpty())
    }

    /** The one-yuan tab of the main screen. */
    private fun oneYuanTab(phone: String): Fragment {
        val main = Ui.main(phone)
        // oneRuleStr is filled from the server's answer, so waiting for it shows main's first
        // answers are in before the tab switch.
        Ui.until { main.oneRuleStr.isNotEmpty() }
        // Switching tabs commits a fragment transaction, and idle lets it run before the fragment
        // is looked up.
        main.rb_tab2.performClick()
        Ui.idle()
        return main.supportFragmentManager.fragments.first { it is OneYuanToBuyFragment }
    }

    @Test
    fun oneYuanTabListsEachSlotsProductsAndShowsTheRules() {
        val one = oneYuanTab("13800000623")
        val tabs = one.requireView().findViewById<TabLayout>(R.id.tl_one_yuan_to_buy)
        Ui.until { tabs.tabCount > 0 }
        // The first marquee line must be "用户", three digits, four stars, four digits, a space,
        // then text around "抢到了".
        assertTrue(Ui.texts(one.requireView().findViewById(R.id.mVerticalScrollTextView)).first().matches(Regex("用户\\d{3}\\*{4}\\d{4} .+抢到了.+")))
        // Each tab's custom view yields its texts with duplicates removed; element 0 is the slot's
        // time and element 1 is its status.
        val slots = (0 until tabs.tabCount).map { Ui.texts(tabs.getTabAt(it)!!.customView!!).distinct() }
        assertEquals(listOf("00:00", "10:00", "14:00", "20:00"), slots.map { it[0] })
        // This is the index of the slot whose status is "疯抢中", or -1 if no slot has it.
        val running = slots.indexOfFirst { it[1] == "疯抢中" }
        fun shown(pos: Int): List<String?> {
            val child = one.childFragmentManager.fragments.filterIsInstance<ChildOneYuanToBuyFragment>().first { it.arguments!!.getInt("contentPos") == pos }
            val list = child.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            Ui.until { rows(list).any { it.positionType == "secondKill_11" } }
            // The distinct statuses of the slot's secondKill_11 rows; a one-element result means
            // every row agrees.
            return rows(list).filter { it.positionType == "secondKill_11" }.map { it.robStatusNew }.distinct()
        }
        Ui.idle(500)
        assertEquals(listOf("马上抢"), shown(running))
        // Tab 0 is checked unless it is the running one, in which case tab 1 is. With running = 2,
        // other = 0 must read "已结束"; with running = 0, other = 1 must read "即将开抢".
        val other = if (running > 0) 0 else 1
        tabs.getTabAt(other)!!.select()
        Ui.idle(1000)
        assertEquals(listOf(if (other < running) "已结束" else "即将开抢"), shown(other))

        one.requireView().findViewById<View>(R.id.tv_rule).performClick()
        Ui.idle()
        // The rules view is taken from the child fragment added last, which the rule tap just
        // showed.
        val rules = one.childFragmentManager.fragments.last().requireView()
        assertTrue(Ui.texts(rules).contains(store.words.first { it.wordKey == "one_buy_rules" }.wordContent))
    }

    @Test
    fun aFailedLoadOfTheNextRelatedPageIsAskedForAgain() {
        val one = oneYuanTab("13800000624")
        Ui.until { one.childFragmentManager.fragments.any { it is ChildOneYuanToBuyFragment && it.view != null } }
        val child = one.childFragmentManager.fragments.filterIsInstance<ChildOneYuanToBuyFragment>().first { it.view != null }
        val list = child.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun related() = rows(list).count { it.positionType == "secondKill_13" }
        // The first page has 20 related rows out of the 22 in the column.
        Ui.until { related() == 20 } // the column's first page; 22 products in all
        val more = child.requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        // the connection drops while the next page is on its way
        TestServer.beforeAnswers { child.onLoadMore(more); OkGo.getInstance().okHttpClient.dispatcher().cancelAll() }
        Ui.settle()
        child.onLoadMore(more)
        // 20 + 2 = 22, so the retried load must have asked for the same page again.
        Ui.until { related() == 22 }
    }

    @Test
    fun saveMoneyPageOpensAndItsBackArrowClosesIt() {
        val page = AppStart.open(Intent(RuntimeEnvironment.getApplication(), SaveMoneyActivity::class.java))
        // The back arrow is child 0 of the TitleBar; clicking it must leave the activity
        // finishing.
        page.findViewById<TitleBar>(R.id.titleBar).getChildAt(0).performClick()
        assertTrue(page.isFinishing)
    }
}
