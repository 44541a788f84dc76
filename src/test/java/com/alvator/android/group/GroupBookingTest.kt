package com.alvator.android.group

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.onekeyshare.OnekeyShare
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.mvp.entity.GroupBookingDetailsEntity
import com.alvator.android.mvp.entity.GroupBookingEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.activity.group_booking.GroupBookingActivity
import com.alvator.android.mvp.view.activity.group_booking.GroupBookingDetailsActivity
import com.alvator.android.mvp.view.activity.group_booking.GroupBookingSuActivity
import com.alvator.android.mvp.view.adapter.group_booking.DiffGroupBookingCallback
import com.alvator.android.mvp.view.fragment.HomeFragment
import com.alvator.android.mvp.view.fragment.group_booking.HomeGroupBookingFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GroupBookingTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @After fun settle() = TestServer.settle()

    /** Runs the main looper until no request is in flight (answers start the next ones). */
    private fun quiet() = TestServer.settle()

    /** A tap after the app's 1 s double-tap guard. */
    private fun tap(view: View) { Thread.sleep(1100); view.performClick(); quiet() }

    private fun tapRow(adapter: BaseQuickAdapter<*, *>, position: Int) {
        Thread.sleep(1100)
        // Calls the adapter's item click listener directly with a throwaway view, as a row tap
        // would. The cast lets any adapter's data type through.
        @Suppress("UNCHECKED_CAST")
        (adapter.onItemClickListener as BaseQuickAdapter.OnItemClickListener).onItemClick(adapter as BaseQuickAdapter<Any, *>, View(adapter.headerLayout.context), position)
        quiet()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** The dialog shown last. */
    private fun dialog(activity: FragmentActivity) = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView()

    private fun openPage(phone: String): GroupBookingActivity {
        TestServer.loggedIn(phone)
        // the router's way in (nativePath groupBooking): ToActivity starts the page with no extras
        val page = AppStart.open(Intent(RuntimeEnvironment.getApplication(), GroupBookingActivity::class.java)) as GroupBookingActivity
        quiet()
        return page
    }

    private fun rows(page: Activity) = page.findViewById<RecyclerView>(R.id.rv_home_group_booking).adapter as BaseQuickAdapter<*, *>

    /** The details of the first product of the page's bottom grid (超值拼团), after the Taobao authorisation the page asks for. */
    private fun details(phone: String): GroupBookingDetailsActivity {
        val page = openPage(phone)
        tapRow(rows(page), rows(page).data.indexOfFirst { (it as GroupBookingEntity).type == 13 })
        val details = AppStart.next(page) as GroupBookingDetailsActivity
        quiet()
        // The bottom join button first asks for the Taobao authorisation. Submitting its dialog
        // starts the authorisation page, which is drained so later nextStartedActivity reads see
        // only newer starts.
        tap(details.findViewById(R.id.ll_at_once_group_booking))
        dialog(details).findViewById<View>(R.id.tv_submit).performClick()
        quiet()
        shadowOf(details).nextStartedActivity // the authorisation page
        return details
    }

    @Test
    fun activityPageShowsTheGroupsSharesTheFloatWindowAndOpensTheHeadline() {
        val page = openPage("13800009001")
        val header = rows(page).headerLayout
        assertEquals("碎花雪纺连衣裙 夏季新款", text(header, R.id.tv_top_commodity_title))
        assertEquals("79.2", text(header, R.id.tv_sum_group_booking_price))
        assertTrue(text(header, R.id.tv_take_part_in_people).matches(Regex("已有\\d+人参与拼团，")))
        val data = rows(page).data.map { it as GroupBookingEntity }
        // The first three rows are two of type 11 followed by one of type 12.
        assertEquals(listOf(11, 11, 12), data.map { it.type }.take(3))
        assertTrue(data.filter { it.type == 13 }.map { it.oneYuanToBuyCommodityEntity!!.prodAppShowTitle }.contains("碎花雪纺连衣裙 夏季新款"))
        val list = page.findViewById<RecyclerView>(R.id.rv_home_group_booking)
        // Measured 1080 wide with unbounded height, then laid out at full height, so every row
        // gets a child view and the title row can be found among them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        val titleRow = (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<View>(R.id.tv_title_two) != null }
        assertEquals("超值拼团", text(titleRow, R.id.tv_title_two))
        assertEquals("2人成团 团长补贴", text(titleRow, R.id.tv_small_title_two))

        // The float window's tap opens the share dialog. A WeChat share's link carries a
        // relationId with the secondsGroupBooking- prefix.
        tap(page.findViewById(R.id.ll_down_box))
        dialog(page).findViewById<View>(R.id.tv_share_weChat).performClick()
        assertTrue(OnekeyShare.shared.last().params.titleUrl.contains("relationId=secondsGroupBooking-"))

        // The headline's button opens details with groupBookingState 2, unlike the 0 a home-tab
        // row gives below.
        tap(header.findViewById(R.id.img_submit))
        val details = AppStart.next(page) as GroupBookingDetailsActivity
        assertEquals(2, details.groupBookingState)
        assertTrue(text(details.mAdapter.headerLayout, R.id.tv_take_part_in_people).matches(Regex("已有\\d+人参与拼团，")))
    }

    /** The group tab of the home page. */
    private fun homeTab(phone: String): Pair<MainActivity, HomeGroupBookingFragment> {
        TestServer.loggedIn(phone)
        val main = AppStart.next(AppStart.open(AppStart.launcherIntent())) as MainActivity
        quiet()
        // Selecting the second tab shows the group fragment, a child of the single HomeFragment.
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        return main to home.childFragmentManager.fragments.filterIsInstance<HomeGroupBookingFragment>().single()
    }

    @Test
    fun homeTabShowsTheGroupsAndOpensACategoryGroup() {
        val (main, tab) = homeTab("13800009002")
        val adapter = tab.requireView().findViewById<RecyclerView>(R.id.rv_home_group_booking).adapter as BaseQuickAdapter<*, *>
        assertEquals("万人拼团", text(adapter.headerLayout, R.id.tv_title))
        // Picks the last type-13 row, so its product title can be compared with the one on the
        // details screen.
        val row = adapter.data.indexOfLast { (it as GroupBookingEntity).type == 13 }
        tapRow(adapter, row)
        val details = AppStart.next(main) as GroupBookingDetailsActivity
        assertEquals(0, details.groupBookingState)
        assertEquals((adapter.data[row] as GroupBookingEntity).oneYuanToBuyCommodityEntity!!.prodAppShowTitle, details.entity!!.prodAppShowTitle)
    }

    @Test
    fun withNoSessionsTheSessionRowsGoAndTheGridStays() {
        // the server's answer on a day without time-limited sessions
        val noSessions = SeckillTimeEntity(activityList = mutableListOf())
        fun types(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as GroupBookingEntity).type }
        val page = openPage("13800009005")
        // The empty session list is fed to each screen's secondKillDetails directly, without a
        // server call.
        page.secondKillDetails(noSessions)
        quiet()
        // Session rows (type 11) must be gone, while grid rows (type 13) stay.
        assertTrue(types(page.findViewById(R.id.rv_home_group_booking)).let { 11 !in it && 13 in it })
        // The same phone logs in again, and the home tab is checked on a new main screen.
        val tab = homeTab("13800009005").second
        tab.secondKillDetails(noSessions)
        quiet()
        assertTrue(types(tab.requireView().findViewById(R.id.rv_home_group_booking)).let { 11 !in it && 13 in it })
    }

    @Test
    fun aSessionRowIsRedrawnWhenItsStockChanges() {
        // Builds rows that are alike in id and session key and differ only in remaining quantity.
        fun row(left: Int) = GroupBookingEntity().apply {
            type = 11
            groupBookingId = "2000"
            oneYuanToBuyCommodityEntity = OneYuanToBuyCommodityEntity().apply { prodSecondsKillId = "secondsGroupBooking-2026121812-1001"; remainingQuantity = left }
        }
        // The new list has 3 left and the old list 5.
        val diff = DiffGroupBookingCallback(mutableListOf(row(3))).apply { setOldList(mutableListOf(row(5))) }
        // The rows count as the same item, but their contents differ, so the row is redrawn.
        assertTrue(diff.areItemsTheSame(0, 0))
        assertFalse(diff.areContentsTheSame(0, 0))
    }

    @Test
    fun detailsJoinSomeonesGroupAndPayTheCashGiftOnTaobao() {
        val details = details("13800009003")
        val rows = details.mAdapter
        tapRow(rows, rows.data.indexOfFirst { (it as GroupBookingDetailsEntity).type == 11 })
        val join = dialog(details)
        assertEquals("参与小美的拼团", text(join, R.id.tv_title_take_part1))
        join.findViewById<View>(R.id.tv_submit2).performClick()
        quiet()
        // Confirming starts a VIEW intent for the product's Taobao item.
        val taobao = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, taobao.action)
        assertTrue(taobao.dataString!!.contains("itemId=600000001001"))

        // a second join of the same product: "already joined", with the payment reminder
        tap(details.findViewById(R.id.ll_at_once_group_booking))
        val again = dialog(details)
        // A second join shows the already-joined part of the dialog. Its buy button opens a link
        // with a cash gift record id.
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.fl_take_part2).visibility)
        again.findViewById<View>(R.id.tv_to_buy2).performClick()
        quiet()
        assertTrue(shadowOf(details).nextStartedActivity.dataString!!.contains("cashGiftRecordId="))

        // invite: the share link carries the group's invite code; buying alone opens the product on Taobao
        tap(details.mAdapter.headerLayout.findViewById(R.id.tv_shared))
        dialog(details).findViewById<View>(R.id.tv_share_weChat).performClick()
        // The invite link carries the group's code G1000.
        assertTrue(OnekeyShare.shared.last().params.titleUrl.contains("inviteCode=G1000"))
        tap(details.findViewById(R.id.ll_purchase_separately))
        assertTrue(shadowOf(details).nextStartedActivity.dataString!!.startsWith("https://uland.taobao.com/coupon/edetail?itemId=600000001001"))
    }

    @Test
    fun successPageAfterJoiningFromTheBottomButton() {
        // details() has already asked for the authorisation, so this bottom tap joins directly,
        // shows the success toast and starts the success page.
        val details = details("13800009004")
        tap(details.findViewById(R.id.ll_at_once_group_booking))
        assertEquals("恭喜获得拼团资格", ShadowToast.getTextOfLatestToast())
        val su = AppStart.next(details) as GroupBookingSuActivity
        quiet()
        val header = (su.findViewById<RecyclerView>(R.id.rv_su).adapter as BaseQuickAdapter<*, *>).headerLayout
        assertEquals(details.entity!!.prodAppShowTitle, text(header, R.id.tv_name))
        assertEquals(View.GONE, header.findViewById<View>(R.id.ll_go_group_booking).visibility) // no Taobao order yet
        assertTrue((su.findViewById<RecyclerView>(R.id.rv_su).adapter as BaseQuickAdapter<*, *>).data.isNotEmpty())
        // After two seconds of main-looper time, the page starts the cash-gift payment link
        // checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        quiet()
        assertTrue(shadowOf(su).nextStartedActivity.dataString!!.contains("cashGiftRecordId="))
        // Inviting from the success page shares a link whose invite code starts with G.
        tap(header.findViewById(R.id.tv_submit))
        dialog(su).findViewById<View>(R.id.tv_share_qq).performClick()
        assertTrue(OnekeyShare.shared.last().params.titleUrl.contains("inviteCode=G"))
    }
}
