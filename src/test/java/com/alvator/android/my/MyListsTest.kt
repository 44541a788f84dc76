/*
 * Drives the screens reached from the personal centre's order link and tool grid against the test
 * server. Each test logs in with its own phone number. It then opens a screen through open or tool
 * and waits with TestServer.idleUntil until the server's answers fill the lists. Next it finds
 * rows by their text, taps them, and checks the clipboard, the latest toast, a dialog or the
 * server's own answer. All view helpers come from MyPageTest's companion, including main, which
 * myPage sets and tool opens from.
 */
package com.alvator.android.my

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.sharesdk.onekeyshare.OnekeyShare
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.view.my.CollectActivity
import com.alvator.android.mvp.view.my.CustomerServiceActivity
import com.alvator.android.mvp.view.my.FeedbackActivity
import com.alvator.android.mvp.view.my.MyFansActivity
import com.alvator.android.mvp.view.my.OrderActivity
import com.alvator.android.mvp.view.my.OrderSearchActivity
import com.alvator.android.mvp.view.my.fragment.FansFragment
import com.alvator.android.mvp.view.my.fragment.OrderFragment
import com.alvator.android.my.MyPageTest.Companion.allTexts
import com.alvator.android.my.MyPageTest.Companion.dialog
import com.alvator.android.my.MyPageTest.Companion.itemTexts
import com.alvator.android.my.MyPageTest.Companion.main
import com.alvator.android.my.MyPageTest.Companion.myPage
import com.alvator.android.my.MyPageTest.Companion.open
import com.alvator.android.my.MyPageTest.Companion.rows
import com.alvator.android.my.MyPageTest.Companion.send
import com.alvator.android.my.MyPageTest.Companion.tap
import com.alvator.android.my.MyPageTest.Companion.text
import com.alvator.android.my.MyPageTest.Companion.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Orders, fans, favourites and customer service, reached from the personal centre. */
@RunWith(RobolectricTestRunner::class)
class MyListsTest {
    /**
     * Reads TestServer.server before the first test of the class; the value itself is discarded.
     */
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    /**
     * TestServer.settle runs after every test, before the next test logs in.
     */
    @After fun settle() = TestServer.settle()

    /** The tool named [title] in the page's grid, tapped: the screen it opens. */
    private fun tool(head: View, title: String) =
        open(main) { head.findViewById<RecyclerView>(R.id.rv_tools).rows().first { title in it.allTexts() }.performClick() }

    /**
     * Reads the first item of the primary clip as text; the !! fails the test with a
     * NullPointerException when nothing was copied.
     */
    private fun Context.clipboard() = (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun ordersShowByStatusAndAGroupOrderIsShared() {
        val head = myPage("13900000021")
        // Tapping tv_order_2 must open the order screen already on pager index 1, which the next
        // line checks.
        val orders = open(main) { head.tap(R.id.tv_order_2) } as OrderActivity
        assertEquals(1, orders.findViewById<ViewPager2>(R.id.vp).currentItem)
        // The fragments are keyed by their orderPos argument, so tabs.getValue(1) is the fragment
        // for index 1 whatever order the fragment manager lists them in.
        val tabs = orders.supportFragmentManager.fragments.filterIsInstance<OrderFragment>().associateBy { it.requireArguments().getInt("orderPos") }
        val pending = tabs.getValue(1).requireView().findViewById<RecyclerView>(R.id.rv_order)
        // The list fills only after the server answers, so its texts are read once it holds two
        // rows.
        TestServer.idleUntil { pending.adapter!!.itemCount == 2 }
        assertTrue(pending.itemTexts().containsAll(listOf("蓝牙耳机 真无线 降噪", "每日坚果 750g 30袋装", "拼团中")))
        // The group-order row is found by its 拼团中 text, and the share dialog that its button
        // brings up lives in the fragment's child fragment manager, not the activity's.
        pending.rows().first { "拼团中" in it.allTexts() }.tap(R.id.tv_need_group_booking)
        dialog<SharedDialog>(tabs.getValue(1).childFragmentManager)

        orders.findViewById<ViewPager2>(R.id.vp).currentItem = 0
        val all = tabs.getValue(0).requireView().findViewById<RecyclerView>(R.id.rv_order)
        // Switching to index 0 shows the all-orders tab; both the six rows and the notice text
        // must be present before rows are searched.
        TestServer.idleUntil { all.adapter!!.itemCount == 6 && "订单状态以淘宝为准。" in all.itemTexts() }
        // Membership in allTexts is exact string equality, so the row must hold the whole
        // "订单编号:2201000000004" text.
        all.rows().first { "订单编号:2201000000004" in it.allTexts() }.tap(R.id.tv_order_copy)
        assertEquals("2201000000004", orders.clipboard())
        assertEquals("订单已复制到剪贴板", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun orderSearchFromTheTitleBarFindsByNameAndItsGroupRowShares() {
        val head = myPage("13900000022")
        val orders = open(main) { head.tap(R.id.tv_order_2) } as OrderActivity
        val bar = orders.findViewById<ViewGroup>(R.id.titleBar)
        // The search action is the one direct child of the title bar reading 搜索; single fails on
        // none or several, and the cast fails if any child is not a TextView.
        val right = (0 until bar.childCount).map { bar.getChildAt(it) as TextView }.single { it.text == "搜索" }
        // isShown and a positive width check that the action is visible and laid out, not merely
        // present.
        assertTrue(right.isShown && right.width > 0 && "订单记录" in bar.allTexts())
        val search = open(orders) { right.performClick() } as OrderSearchActivity
        search.type(R.id.edit_search, "坚果")
        search.tap(R.id.tv_search)
        val list = search.findViewById<RecyclerView>(R.id.rv_order)
        TestServer.idleUntil { list.adapter!!.itemCount == 2 }
        list.rows().first { "拼团中" in it.allTexts() }.tap(R.id.tv_need_group_booking)
        dialog<SharedDialog>(search.supportFragmentManager).tap(R.id.tv_share_weChat)
        // The last OnekeyShare share carries relationId=1002 in its titleUrl, so the WeChat tap
        // passed the group order's share link on.
        assertTrue(OnekeyShare.shared.last().params.titleUrl.contains("relationId=1002"))
    }

    @Test
    fun fansShowTheCountsAndBothLevels() {
        val me = TestServer.loggedIn("13900000031")
        val store = TestServer.server.store
        // Builds two levels: 0032 and 0033 are invited by this user, and 0034 by 0032, so 2 direct
        // + 1 indirect = 3 fans in tv_fans.
        val first = store.newUser("13900000032").apply { inviteBy = me.userId }
        store.newUser("13900000033").inviteBy = me.userId
        store.newUser("13900000034").inviteBy = first.userId
        val fans = tool(myPage("13900000031"), "我的粉丝") as MyFansActivity
        TestServer.idleUntil { fans.text(R.id.tv_fans) == "3" }
        assertEquals("邀请ID：" + me.userId, fans.text(R.id.tv_invite_id))
        val lists = fans.supportFragmentManager.fragments.filterIsInstance<FansFragment>().map { it.requireView().findViewById<RecyclerView>(R.id.rv_fans) }
        // One list per level is expected, and the sizes are compared sorted as [1, 2], so it does
        // not matter which fragment comes first.
        TestServer.idleUntil { lists.size == 2 && lists.map { it.adapter!!.itemCount }.sorted() == listOf(1, 2) }
        assertTrue(AppStart.texts(fans).containsAll(listOf("直属粉丝(2)", "间接粉丝(1)")))
        assertTrue(lists.flatMap { it.itemTexts() }.containsAll(listOf("用户0032", "139****0033", "用户0034")))
        fans.tap(R.id.tv_copy)
        // tv_copy puts the invite ID on the clipboard, which is the user's own userId.
        assertEquals(me.userId, fans.clipboard())
    }

    @Test
    fun favouritesAreListedAndRemovedAndAProductGoneOffSaleIsRefused() {
        val user = TestServer.loggedIn("13900000041")
        // collected earlier on the product screens: one product still sold, one gone off sale
        send(user, "user/collet/addOrCancelCollet", "collectSource" to "product", "productId" to "1001", "numIid" to "600000001001",
            "prodAppShowTitle" to "碎花雪纺连衣裙 夏季新款", "dealPrice" to "99.0", "mainPicUrl" to "/img/p1001.png")
        // The second favourite comes from search and has no mainPicUrl.
        send(user, "user/collet/addOrCancelCollet", "collectSource" to "search", "productId" to "9001", "numIid" to "600000009001",
            "prodAppShowTitle" to "已下架的台灯", "dealPrice" to "39.0")
        val collect = tool(myPage("13900000041"), "我的收藏") as CollectActivity
        val list = collect.findViewById<RecyclerView>(R.id.rv_collect)
        TestServer.idleUntil { list.adapter!!.itemCount == 2 }
        val rows = list.rows()
        // Titles are matched exactly, leading full-width and normal spaces included; tapping the
        // off-sale product's content only raises a toast.
        rows.first { "　　  已下架的台灯" in it.allTexts() }.tap(R.id.fl_content)
        assertEquals("商品已失效", ShadowToast.getTextOfLatestToast())

        // Removal is awaited in the adapter, then confirmed by asking the server's collect list
        // directly.
        rows.first { "　　  碎花雪纺连衣裙 夏季新款" in it.allTexts() }.tap(R.id.fl_delete)
        TestServer.idleUntil { list.adapter!!.itemCount == 1 }
        assertTrue(send(user, "user/collet/collectList").contains("\"total\":1"))
    }

    @Test
    fun customerServiceCallsCopiesTheWechatIdAndTakesFeedback() {
        val service = tool(myPage("13900000051"), "客服中心") as CustomerServiceActivity
        assertEquals("400-000-0000", service.text(R.id.tv_phone))
        service.tap(R.id.tv_call)
        val call = shadowOf(service).nextStartedActivity
        // The call button must start a dial intent carrying the number, read from the
        // started-activity queue; no call is placed.
        assertTrue(call.action == Intent.ACTION_DIAL && call.dataString == "tel:400-000-0000")
        service.tap(R.id.tv_copy)
        assertEquals("service_helper", service.clipboard())

        service.tap(R.id.tv_feedback)
        val feedback = AppStart.next(service) as FeedbackActivity
        // A text of spaces alone counts as empty and is refused with a toast.
        feedback.type(R.id.edit_feedback, "   ")
        feedback.tap(R.id.btn_submit)
        assertEquals("请输入您的宝贵意见！", ShadowToast.getTextOfLatestToast())
        feedback.type(R.id.edit_feedback, "希望多一些数码商品")
        // The counter shows the typed length over 300: 希望多一些数码商品 has 9 characters, so 9/300.
        assertEquals("9/300", feedback.text(R.id.tv_num))
        feedback.tap(R.id.btn_submit)
        // Success shows as the feedback screen finishing, and only then is the latest toast
        // checked.
        TestServer.idleUntil { feedback.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
    }
}
