/*
 * Drives the app's invite screens end to end under Robolectric against the shared TestServer,
 * whose store is seeded per test so that invited friends, orders and cards produce known amounts.
 * Each test logs a user in, builds invitations by setting inviteBy and registerTime on store
 * users, opens the earn-cash tab of MainActivity and follows a hot-activity picture or task item
 * through AppStart.next. The screen's texts, dialogs and pager pages are then read, waiting with
 * TestServer.idleUntil for server answers before asserting. The server is started once per class
 * and settled after each test, so state carried between tests goes through the store and the app's
 * saved session.
 */
package com.alvator.android.invite

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.dialog.AwardDialog
import com.alvator.android.dialog.ExtraRedPacketDialog
import com.alvator.android.dialog.IncomeDialog
import com.alvator.android.dialog.InviteRuleDialog
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.activity.ShareInviteEarningDetailActivity
import com.alvator.android.mvp.view.activity.invite.InviteFriendsActivity
import com.alvator.android.mvp.view.activity.invite.InviteFriendsPkActivity
import com.alvator.android.mvp.view.activity.invite.InviteProgressActivity
import com.alvator.android.mvp.view.activity.invite.ShareEarningCardActivity
import com.alvator.android.mvp.view.fragment.EarnCashFragment
import com.alvator.android.mvp.view.fragment.InviteFriendFragment
import com.alvator.android.mvp.view.my.ExtensionActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import kotlin.reflect.KClass
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class InviteTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @After fun settle() = TestServer.settle()

    private val store get() = TestServer.server.store
    /**
     * Takes the last matching fragment, so when the same dialog type has been shown twice the
     * newest one is checked; null when none is attached.
     */
    private fun <T : Any> FragmentManager.find(c: KClass<T>): T? = fragments.filterIsInstance(c.java).lastOrNull()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.tap() { performClick(); shadowOf(Looper.getMainLooper()).idle() }
    /**
     * Collects the text of every TextView under a view depth-first, in child order; any other leaf
     * such as an ImageView adds nothing, so an empty list means no text anywhere below.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** A logged-in user whose invite code three friends registered with (seeded: goods received, ordered, order void), and [more]. */
    private fun inviter(phone: String, vararg more: String): Store.User {
        val user = TestServer.loggedIn(phone)
        // An existing user is reused rather than recreated, so a seeded member passed in [more]
        // keeps its card and orders and only gains inviteBy and a registration today at 08:00.
        for (friend in listOf("13900000011", "13900000012", "13900000013") + more) {
            (store.userByPhone(friend) ?: store.newUser(friend)).apply { inviteBy = user.userId; registerTime = "${LocalDate.now()} 08:00:00" }
        }
        return user
    }

    private fun earnTab(): MainActivity {
        // The launcher opens the start screen and the next started activity is taken as
        // MainActivity, which needs the session from TestServer.loggedIn.
        val main = AppStart.next(AppStart.open(AppStart.launcherIntent())) as MainActivity
        main.rb_tab3.tap()
        // The tab is taken as loaded once tv_integral shows any text; the safe calls cover the
        // view not being inflated yet.
        TestServer.idleUntil { main.findViewById<TextView>(R.id.tv_integral)?.text?.isNotEmpty() == true }
        return main
    }

    /** The screen that a hot-task picture of the earn-cash tab opens. */
    private fun fromEarnTab(picture: Int): Activity {
        val main = earnTab()
        main.findViewById<View>(picture).tap()
        // Fails with a NullPointerException if the picture starts no activity.
        return AppStart.next(main)!!
    }

    @Test
    fun inviteRewardsShowIncomeFriendsDialogsAndTheExtraRedPacketOnce() {
        inviter("13600000101")
        val invite = fromEarnTab(R.id.img_hot_activity_1) as InviteFriendsActivity
        // The total 7.00 is the cash income 5.00 plus the rebate income 2.00 checked just below,
        // so waiting on it means both parts have arrived.
        TestServer.idleUntil { invite.text(R.id.tv_all_income) == "7.00" }
        assertEquals("5.00", invite.text(R.id.tv_cash_income))
        assertEquals("2.00", invite.text(R.id.tv_rebate_income))
        // The texts are passed as the message so that a failure prints what the screen did show.
        assertTrue(AppStart.texts(invite).toString(), AppStart.texts(invite).containsAll(listOf("用户0011", "成功到账", "用户0012", "待领取", "订单失效", "6元现金/人", "用户0101", "已赚10.00元")))
        assertNotNull(invite.findViewById<ImageView>(R.id.img_cq_code).drawable)
        val fm = invite.supportFragmentManager
        invite.findViewById<View>(R.id.fl_red_packet_2).tap()
        assertEquals("6元/位", fm.find(AwardDialog::class)!!.requireView().findViewById<TextView>(R.id.tv_title).text)
        invite.findViewById<View>(R.id.tv_rule).tap()
        assertTrue(fm.find(InviteRuleDialog::class)!!.requireView().findViewById<TextView>(R.id.tv_msg).text.startsWith("1. 好友通过你的邀请链接"))
        invite.findViewById<View>(R.id.textView2).tap()
        assertTrue(fm.find(IncomeDialog::class)!!.requireView().findViewById<TextView>(R.id.tv_msg).text.startsWith("好友注册并首单确认收货后"))
        // closing the poster popup the first time offers the extra red packet; opening it shows the amounts and shares
        invite.findViewById<View>(R.id.img_click_invite).tap()
        assertEquals(View.VISIBLE, invite.findViewById<View>(R.id.ll_shared).visibility)
        invite.findViewById<View>(R.id.img_delete).tap()
        // The offer appears only after closing the poster popup, and may come after a server round
        // trip, so it is waited for rather than read at once.
        TestServer.idleUntil { fm.find(ExtraRedPacketDialog::class) != null }
        assertEquals(View.VISIBLE, invite.findViewById<View>(R.id.ll_down_box).visibility)
        fm.find(ExtraRedPacketDialog::class)!!.requireView().findViewById<View>(R.id.img_separate).tap()
        // The amount is filled in asynchronously after the tap on img_separate; every step is a
        // safe call because the dialog may be replaced in the meantime.
        TestServer.idleUntil { fm.find(ExtraRedPacketDialog::class)?.requireView()?.findViewById<TextView>(R.id.tv_money)?.text == "20" }
        val open = fm.find(ExtraRedPacketDialog::class)!!.requireView()
        assertEquals("－邀请一位可获得5元－", open.findViewById<TextView>(R.id.tv_extra_money).text)
        open.findViewById<View>(R.id.tv_go_invite).tap()
        // Going to invite must both show the share dialog and dismiss the red packet dialog.
        TestServer.idleUntil { fm.findFragmentByTag("sharedDialog") != null && fm.find(ExtraRedPacketDialog::class) == null }
        invite.findViewById<View>(R.id.img_delete).tap()
        // Passes only when waiting two rounds for a second offer ends in an IllegalStateException;
        // if the dialog does appear, the AssertionError is thrown instead and is not caught here.
        try { TestServer.idleUntil(2) { fm.find(ExtraRedPacketDialog::class) != null }; throw AssertionError("offered twice") } catch (e: IllegalStateException) {}
    }

    @Test
    fun theExtraRedPacketBroughtBackWithoutItsProcessCloses() {
        TestServer.loggedIn("13600000103")
        val invite = fromEarnTab(R.id.img_hot_activity_1) as InviteFriendsActivity
        invite.findViewById<View>(R.id.img_click_invite).tap()
        invite.findViewById<View>(R.id.img_delete).tap()
        TestServer.idleUntil { invite.supportFragmentManager.find(ExtraRedPacketDialog::class) != null }
        // The activity is recreated as after its process was killed, so any dialog fragment it
        // held is restored by the fragment manager.
        val back = AppStart.afterProcessDeath(invite) as InviteFriendsActivity
        TestServer.settle()
        // The restored red packet dialog must have closed itself once the activity settled.
        assertNull(back.supportFragmentManager.find(ExtraRedPacketDialog::class))
    }

    @Test
    fun rankingListsYesterdaysAndThisWeeksInviters() {
        inviter("13600000102")
        // One of the three friends is moved to yesterday at noon, so the daily list and the weekly
        // list differ.
        store.userByPhone("13900000011")!!.registerTime = "${LocalDate.now().minusDays(1)} 12:00:00"
        val pk = fromEarnTab(R.id.img_hot_activity_2) as InviteFriendsPkActivity
        // A lambda so that each call re-reads the fragment manager, whose pages are created
        // lazily; sorting by the position argument makes index 0 the first tab.
        val pages = { pk.supportFragmentManager.fragments.filterIsInstance<InviteFriendFragment>().sortedBy { it.requireArguments().getInt("position") } }
        TestServer.idleUntil { pages().size == 2 && pages().all { it.view != null } }
        assertTrue(texts(pages()[0].requireView()).containsAll(listOf("用户0102", "已赚5.00元")))
        // On a Monday yesterday lies in the previous week, so only today's registrations count
        // toward this week and the expected total drops to 5.00.
        val week = if (LocalDate.now().dayOfWeek == DayOfWeek.MONDAY) "已赚5.00元" else "已赚10.00元"
        assertTrue(texts(pages()[1].requireView()).containsAll(listOf("用户0102", week)))
        pk.findViewById<View>(R.id.tv_rule).tap()
        assertTrue(pk.supportFragmentManager.find(InviteRuleDialog::class)!!.requireView().findViewById<TextView>(R.id.tv_msg).text.startsWith("1. 榜单按邀请好友数计算"))
    }

    @Test
    fun inviteProgressListsFriendsByState() {
        inviter("13600000103")
        val invite = fromEarnTab(R.id.img_hot_activity_1)
        TestServer.idleUntil { invite.text(R.id.tv_all_income) == "7.00" }
        Thread.sleep(1000) // the app takes no second tap within a second of the last (DoubleClickPrevent)
        invite.findViewById<View>(R.id.img_select_more).tap()
        val progress = AppStart.next(invite) as InviteProgressActivity
        // The progress screen fetches its own totals, so it is waited for separately even though
        // the invite screen already showed 7.00.
        TestServer.idleUntil { progress.text(R.id.tv_all_income) == "7.00" }
        assertEquals(listOf("5.00", "5.00", "2.00", "2.00"), listOf(R.id.tv_has_been_booked, R.id.tv_not_has_been_booked,
            R.id.tv_has_been_booked_2, R.id.tv_not_has_been_booked_2).map { progress.text(it) })
        val pager = progress.findViewById<ViewPager2>(R.id.vp_invite)
        fun page(i: Int): View {
            // Switching without animation makes the pager create the page's fragment right away,
            // so the lookup below can find it.
            pager.setCurrentItem(i, false)
            return progress.supportFragmentManager.fragments.filterIsInstance<InviteFriendFragment>().first { it.requireArguments().getInt("position") == i }.requireView()
        }
        TestServer.idleUntil { texts(page(0)).contains("已获得5.00元现金奖励") }
        TestServer.idleUntil { texts(page(1)).containsAll(listOf("预计可获得5.00元现金奖励", "订单失效现金奖励")) }
        // The third page has no friends in that state, so its empty view shows and its list
        // adapter holds no rows.
        TestServer.idleUntil { page(2).findViewById<View>(R.id.ll_empty).visibility == View.VISIBLE }
        assertEquals(0, page(2).findViewById<RecyclerView>(R.id.rv_invite_list).adapter!!.itemCount)
    }

    @Test
    fun myPosterShowsTheInviteCodeAsQrCodeAndAFinishedTaskOpensNothing() {
        val user = TestServer.loggedIn("13600000104")
        val main = earnTab()
        val tasks = main.findViewById<RecyclerView>(R.id.rv_task)
        // The fourth task row opens the poster screen; the view holder exists only while the row
        // is laid out in the RecyclerView.
        tasks.findViewHolderForAdapterPosition(3)!!.itemView.tap()
        val poster = AppStart.next(main) as ExtensionActivity
        TestServer.idleUntil { poster.text(R.id.tv_invite) == "邀请码：${user.userId}" }
        assertNotNull(poster.findViewById<ImageView>(R.id.img_code).drawable)
        // The main looper is advanced 800 ms so the captured poster exists before sharing is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)) // the poster is captured once laid out
        poster.findViewById<View>(R.id.tv_share_poster).tap()
        assertNotNull(poster.supportFragmentManager.findFragmentByTag("sharedDialog"))
        (store.userByPhone("13900000014") ?: store.newUser("13900000014")).inviteBy = user.userId
        // Calling the fragment's refresh directly reloads the tasks after a friend was added to
        // the store, without navigating away.
        main.supportFragmentManager.find(EarnCashFragment::class)!!.onMyRefresh(20, 1)
        TestServer.idleUntil { texts(tasks.findViewHolderForAdapterPosition(3)!!.itemView).contains("已完成") }
        tasks.findViewHolderForAdapterPosition(3)!!.itemView.tap()
        // A finished task item starts no activity at all.
        assertNull(AppStart.next(main))
    }

    @Test
    fun shareToEarnShowsCardRewardsAndTheirDetails() {
        // The extra friend is a seeded member with a year card, so the card rewards come to 80.00.
        inviter("13600000105", "13900000811") // the last a seeded member with an open year card
        val card = fromEarnTab(R.id.img_hot_activity_3) as ShareEarningCardActivity
        TestServer.idleUntil { card.text(R.id.tv_award_count) == "80.00" }
        assertEquals("好友开卡 你得现金", card.text(R.id.tv_shareWordFriendOpenBonusInvite))
        assertTrue(AppStart.texts(card).toString(), AppStart.texts(card).containsAll(listOf("月卡", "年卡", "用户0105邀请4人，奖励80.00元现金")))
        card.findViewById<View>(R.id.rl_award_details).tap()
        val details = AppStart.next(card) as ShareInviteEarningDetailActivity
        TestServer.idleUntil { details.findViewById<RecyclerView>(R.id.rv_invite_earning_detail).adapter!!.itemCount == 1 }
        assertTrue(AppStart.texts(details).toString(), AppStart.texts(details).containsAll(listOf("139****0811", "年卡", "直接邀请", "80.00")))
        // a user whose friends opened no card sees the empty page, whose button shares the invite
        TestServer.loggedIn("13600000106")
        // The details screen is opened directly for the second user, since no card reward leads to
        // it from the share page.
        val none = AppStart.open(Intent(RuntimeEnvironment.getApplication(), ShareInviteEarningDetailActivity::class.java)) as FragmentActivity
        TestServer.idleUntil { none.findViewById<View>(R.id.ll_empty_contgent).visibility == View.VISIBLE }
        none.findViewById<View>(R.id.btn_goto_invite).tap()
        assertNotNull(none.supportFragmentManager.findFragmentByTag("sharedDialog"))
    }

    @Test
    fun inviteRewardsShownAsPaidReachTheBalanceOnce() {
        inviter("13600000107", "13900000814") // the last a seeded member with an open month card
        val main = earnTab()
        main.findViewById<View>(R.id.img_hot_activity_1).tap()
        val invite = AppStart.next(main)!!
        TestServer.idleUntil { invite.text(R.id.tv_cash_income) == "5.00" && invite.text(R.id.tv_rebate_income) == "2.00" } // received
        // Opening the balance twice with the same expected value shows that the rewards are
        // credited once and not again on each read.
        repeat(2) {
            Thread.sleep(1000) // the app takes no second tap within a second of the last (DoubleClickPrevent)
            main.findViewById<View>(R.id.tv_withdraw_deposit).tap()
            val balance = AppStart.next(main)!!
            TestServer.idleUntil { balance.text(R.id.tv_balance).startsWith("¥") }
            assertEquals("¥26.45", balance.text(R.id.tv_balance)) // 9.45 of its own, 5 + 2 for the friend's order, 10 for the card
        }
    }
}
