/*
 * Covers the red packet screens: the user's packets by status, a packet's details with its
 * helpers, the chooser that hands a packet or double card back to the product screen, paying with
 * a packet, and the banner lists. Screens are opened through AppStart.open and settled with quiet.
 * Tabs are selected and the looper idled so their lists load. Rows are reached by laying each
 * RecyclerView out at a fixed size before asking for a view holder. Choices in the chooser are
 * seen as UseRedPacketEvent posts, caught by this test instance while it is registered on the
 * default EventBus.
 */
package com.alvator.android.redpacket

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.onekeyshare.OnekeyShare
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.mvp.entity.Assist
import com.alvator.android.mvp.entity.ChildRedPacketListEntity
import com.alvator.android.mvp.event.UseRedPacketEvent
import com.alvator.android.mvp.view.activity.RedPacketListActivity
import com.alvator.android.mvp.view.my.fragment.RedPacketFragment
import com.alvator.android.mvp.view.my.fragment.RedPacketPlaceAnOrderFragment
import com.alvator.android.mvp.view.my.fragment.UseRedPacketFragment
import com.alvator.android.mvp.view.my.red_packet.RedPacketActivity
import com.alvator.android.mvp.view.my.red_packet.RedPacketDetailsActivity
import com.alvator.android.mvp.view.my.red_packet.ViewRedPacketListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RedPacketTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @After fun settle() = TestServer.settle()

    /**
     * Read on each use, so it is always the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun quiet() = TestServer.settle()

    /**
     * Extras are set by a receiver lambda on the Intent. The screen is settled before it is
     * returned, and the cast fails for a screen that is not a FragmentActivity.
     */
    private fun open(cls: Class<*>, extras: Intent.() -> Unit = {}) = AppStart.open(Intent(app, cls).apply(extras)).also { quiet() } as FragmentActivity

    /** The list laid out, and the row at [position]. */
    private fun row(rv: RecyclerView, position: Int): View {
        // Measuring and laying out at exactly 1080 by 6000 px makes the list bind every row that
        // fits in that height. A position beyond it, or the -1 that indexOfFirst gives when
        // nothing matches, has no holder, and the !! throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The tab the user picks; its list loads when it shows. */
    private fun select(activity: FragmentActivity, pos: Int) {
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(pos)!!.select()
        // Lets work the tab change posted with a delay run, then lets the tab's requests be
        // answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        quiet()
    }

    /**
     * Tabs are told apart by their "pos" argument. single throws if that tab's fragment does not
     * exist yet or exists twice.
     */
    private fun tab(activity: FragmentActivity, pos: Int) =
        activity.supportFragmentManager.fragments.filterIsInstance<RedPacketFragment>().single { it.requireArguments().getInt("pos") == pos }.requireView()

    private fun list(root: View) = root.findViewById<RecyclerView>(R.id.rv_red_packet)

    /**
     * Every row is cast to ChildRedPacketListEntity, so a row of another type fails.
     */
    private fun items(root: View) = (list(root).adapter as BaseQuickAdapter<*, *>).data.map { it as ChildRedPacketListEntity }

    /**
     * Settles first so that a dialog opened by a request's answer is present, then takes the last
     * DialogFragment.
     */
    private fun dialog(activity: FragmentActivity) = activity.also { quiet() }.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView()

    @Test
    fun myRedPacketsByStatusCancelOneAndReadTheRules() {
        TestServer.loggedIn("13800010001")
        // the router's way in (nativePath myRedPackage, web redPacketList, my page tools)
        val page = open(RedPacketActivity::class.java)
        // Tab 0 lists this user's three usable packets in the server's order.
        assertEquals(listOf("全场通用红包", "零食专享红包", "大额满减红包"), items(tab(page, 0)).map { it.redPackageTitle })
        select(page, 3)
        assertEquals(listOf("expired"), items(tab(page, 3)).map { it.useStatus })

        select(page, 1)
        // Tab 1 holds the packet in use, and cancelling it leaves that tab empty.
        row(list(tab(page, 1)), 0).findViewById<View>(R.id.tv_cancel_use).performClick()
        quiet()
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, tab(page, 1).findViewById<View>(R.id.ll_empty).visibility)
        tab(page, 0).findViewById<SmartRefreshLayout>(R.id.mRefreshOrder).autoRefresh()
        quiet()
        // After a refresh, tab 0 has 3 + 1 = 4 packets.
        assertEquals(4, items(tab(page, 0)).size) // the cancelled one is usable again

        select(page, 2)
        // a cash packet's copy button (id 2131297364 in the adapter) copies its stream number
        val used = items(tab(page, 2))
        // indexOfFirst finds the row of the used cash packet.
        row(list(tab(page, 2)), used.indexOfFirst { it.redPackageType == "cash" }).findViewById<View>(R.id.but_copy).performClick()
        assertEquals("S2201000000009", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)

        ((page.findViewById<ViewGroup>(R.id.titleBar)).getChildAt(2)).performClick()
        // The title bar's third child opens the rules dialog.
        assertEquals("红包在有效期内购买指定商品时使用。", dialog(page).findViewById<TextView>(R.id.tv_message).text.toString())
    }

    @Test
    fun usedPacketOpensItsDetailsWithTheAssistListAndShares() {
        TestServer.loggedIn("13800010002")
        val page = open(RedPacketActivity::class.java)
        select(page, 2)
        val used = items(tab(page, 2))
        // A partial packet still needs unlocking and its assist is not finished; the finished one
        // is found next.
        val partial = row(list(tab(page, 2)), used.indexOfFirst { it.needUnlock == 1 && !it.isAssistFinish })
        val finished = row(list(tab(page, 2)), used.indexOfFirst { it.isAssistFinish })
        // the track behind the progress (id 2131296533 in the adapter) shows while friends can still help
        assertEquals(View.VISIBLE, partial.findViewById<View>(R.id.view_progress_bg).visibility)
        assertEquals(View.GONE, finished.findViewById<View>(R.id.view_progress_bg).visibility)

        // next_use on the partly helped packet opens its details.
        partial.findViewById<View>(R.id.next_use).performClick()
        val details = AppStart.next(page) as RedPacketDetailsActivity
        quiet()
        assertEquals("蓝牙耳机 真无线 降噪", details.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("已返现¥5.0，", details.findViewById<TextView>(R.id.tv_use_amount).text.toString())
        val helpers = details.supportFragmentManager.fragments.filterIsInstance<RedPacketPlaceAnOrderFragment>().single()
        val grid = helpers.requireView().findViewById<RecyclerView>(R.id.rv_invite).adapter as BaseQuickAdapter<*, *>
        // The helpers grid starts with the user, lists helpers by masked phone, and ends with one
        // further entry.
        assertEquals(listOf("我", "136****1037", "137****1074", "图片"), grid.data.map { (it as Assist).phone })
        assertTrue((details.findViewById<RecyclerView>(R.id.rv_red_packet_details_commodity).adapter as BaseQuickAdapter<*, *>).data.isNotEmpty())

        details.findViewById<View>(R.id.tv_invite_shared).performClick()
        dialog(details).findViewById<View>(R.id.tv_share_wxp).performClick()
        // OnekeyShare.shared keeps the shares made; the last one's link ends with this packet's
        // record id.
        assertTrue(OnekeyShare.shared.last().params.titleUrl.endsWith(details.redPackageRecordId))
    }

    private var picked: UseRedPacketEvent? = null
    @Subscribe fun onPicked(event: UseRedPacketEvent) { picked = event }

    @Test
    fun chooseARedPacketOrADoubleCardForAProduct() {
        TestServer.loggedIn("13800010003")
        // Registers before the chooser opens so the event from a pick is caught; this test
        // instance is itself the subscriber.
        EventBus.getDefault().register(this)
        // the extras CommodityDetailsActivity gives (product 1002, after coupon 69.9)
        val extras: Intent.() -> Unit = {
            putExtra("numIid", "600000001002"); putExtra("productType", "taobao"); putExtra("afterCouponPrice", 69.9)
            putExtra("returnPrice", 3.5); putExtra("redPacketId", ""); putExtra("doubleCardRecordId", "")
        }
        val chooser = open(ViewRedPacketListActivity::class.java, extras)
        // Sorted by their "position" argument, the first page holds double cards and the second
        // holds packets. Destructuring needs at least two pages.
        val (cards, packets) = chooser.supportFragmentManager.fragments.filterIsInstance<UseRedPacketFragment>()
            .sortedBy { it.requireArguments().getInt("position") }.map { it.requireView() }
        assertEquals(listOf("返利翻倍卡", "返利三倍卡"), items(cards).map { it.doubleCardName })
        // the 200-yuan packet is over the price: not offered
        assertEquals(listOf("全场通用红包", "零食专享红包"), items(packets).map { it.redPackageTitle })

        // Picking row 1 posts its amount and record id and finishes the chooser.
        row(list(packets), 1).findViewById<View>(R.id.cb_use_rate).performClick()
        assertEquals(3.0, picked!!.redPackageAmount, 0.0)
        assertEquals(items(packets)[1].redPackageRecordId, picked!!.redPackageRecordId)
        assertTrue(chooser.isFinishing)

        // opened again with that packet chosen: tapping it only unchecks it; a double card is handed back with its times
        picked = null
        // Uses the same extras, but with redPacketId naming the packet just picked, as the details
        // screen sends once one has been chosen.
        val again = open(ViewRedPacketListActivity::class.java) { extras(); putExtra("redPacketId", items(packets)[1].redPackageRecordId) }
        val (cards2, packets2) = again.supportFragmentManager.fragments.filterIsInstance<UseRedPacketFragment>()
            .sortedBy { it.requireArguments().getInt("position") }.map { it.requireView() }
        row(list(packets2), 1).findViewById<View>(R.id.cb_use_rate).performClick()
        // Tapping the packet that is already chosen posts nothing and only clears its check.
        assertEquals(null, picked)
        assertEquals(false, items(packets2)[1].isChecked)
        row(list(cards2), 1).findViewById<View>(R.id.cb_use_rate).performClick()
        assertEquals(items(cards2)[1].doubleCardRecordId, picked!!.doubleCardRecordId)
        // The triple card is handed back with "3" as its times.
        assertEquals("3", picked!!.timer)
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun aPacketInUseIsPaidForOnTaobao() {
        TestServer.loggedIn("13800010005")
        val page = open(RedPacketActivity::class.java)
        select(page, 1)
        row(list(tab(page, 1)), 0).findViewById<View>(R.id.tv_go_pay).performClick()
        quiet()
        // Paying opens a view intent for the packet's product, carrying its item id.
        assertTrue(shadowOf(page).nextStartedActivity.dataString!!.contains("itemId=600000001002"))
    }

    @Test
    fun bannerListsOfRedPacketsAndWelfareShowTheirBannersAndOpenThem() {
        TestServer.loggedIn("13800010004")
        // Type 2 lists welfare and type 1 lists activities, each shown with its banner name in the
        // first row.
        val welfare = open(RedPacketListActivity::class.java) { putExtra("title", "福利"); putExtra("type", 2) }
        assertEquals("新人0元购", row(welfare.findViewById(R.id.rv_list), 0).findViewById<TextView>(R.id.tv_nbr).text.toString())
        val activities = open(RedPacketListActivity::class.java) { putExtra("title", "活动"); putExtra("type", 1) }
        val rv = activities.findViewById<RecyclerView>(R.id.rv_list)
        assertEquals("天天领红包", row(rv, 0).findViewById<TextView>(R.id.tv_nbr).text.toString())
        row(rv, 0).performClick()
        // Tapping a banner row opens the user's red packets.
        assertEquals(RedPacketActivity::class.java.name, shadowOf(activities).nextStartedActivity.component!!.className)
    }
}
