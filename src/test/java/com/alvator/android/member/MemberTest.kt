/*
 * Covers the membership card screens under Robolectric against TestServer: the member tab of
 * MainActivity, the stand-alone MemberActivity, the renewal page, purchase records and the Q&A
 * page. Seeded users with no card, an open card, an expired card or a card with a free order show
 * the tab's different states. memberTab logs a user in and waits until the tab shows an expected
 * text and no HTTP calls remain, so later toasts belong to the test. Paying by balance goes
 * through MemberPayDialog and then MemberPayVerificationCodeDialog, whose code is read from the
 * server's printed SMS while System.out is captured. Dialogs are waited for with dialog<T>() and
 * navigation is checked through the started intents.
 */
package com.alvator.android.member

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.dialog.MemberCalculatorDialog
import com.alvator.android.dialog.MemberOpenTheRenewalDialog
import com.alvator.android.dialog.MemberPayDialog
import com.alvator.android.dialog.MemberPayVerificationCodeDialog
import com.alvator.android.dialog.MemberRuleDialog
import com.alvator.android.dialog.MemberServiceDialog
import com.alvator.android.mvp.view.activity.CommodityColumnActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.activity.SecondKillDetailsActivity
import com.alvator.android.mvp.view.activity.member.MemberActivity
import com.alvator.android.mvp.view.activity.member.MemberBuyRecordActivity
import com.alvator.android.mvp.view.activity.member.MemberPayActivity
import com.alvator.android.mvp.view.activity.member.UserCommentActivity
import com.alvator.android.mvp.view.adapter.member.MemberBuyRecordAdapter
import com.alvator.android.mvp.view.fragment.member.MemberFragment
import com.alvator.android.mvp.view.my.red_packet.RedPacketActivity
import com.alvator.android.mvp.view.web.BridgeWebViewActivity
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_main.*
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
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MemberTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @After fun settle() = TestServer.settle()

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * Matches a substring of any text on screen, so a label and a value sharing one TextView can
     * be found by either part.
     */
    private fun Activity.shows(text: String) = AppStart.texts(this).any { text in it }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** A click on a view that ignores a second click within a second (DoubleClickPrevent). */
    private fun View.tap(id: Int) { Thread.sleep(1001); click(id) }

    /** The dialog of the type once shown, as its view. */
    private inline fun <reified T : DialogFragment> FragmentManager.dialog(): View {
        // Waits until a fragment of type T exists and has a view, then takes the last one so the
        // newest dialog of that type is used.
        TestServer.idleUntil { fragments.any { it is T && it.view != null } }
        return fragments.last { it is T }.requireView()
    }

    /** The app from its launcher with the user signed in, on the member tab once [shows] is on it. */
    private fun memberTab(phone: String, shows: String): MemberFragment {
        TestServer.loggedIn(phone)
        val main = AppStart.next(AppStart.open(AppStart.launcherIntent())) as MainActivity
        // A plain click rather than tap, since nothing was clicked within the last second.
        main.img_bottom_vip_card.performClick()
        // and the other tabs' answers are in, so that their messages come before this test's
        TestServer.idleUntil { main.shows(shows) && OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 }
        // Fails unless exactly one MemberFragment is attached.
        return main.supportFragmentManager.fragments.single { it is MemberFragment } as MemberFragment
    }

    /** Pays by balance in the open pay dialog: the code dialog asks the server to text a code, which it prints. */
    private fun FragmentManager.balancePay(phone: String): Pair<View, String> {
        // The pay dialog must already be opening; balance is chosen before pay is clicked, which
        // makes the app request an SMS code.
        val pay = dialog<MemberPayDialog>()
        val out = ByteArrayOutputStream()
        val console = System.out
        // Output is captured only while the code is requested and restored in finally, so a failed
        // wait cannot leave System.out redirected.
        System.setOut(PrintStream(out, true))
        try {
            pay.click(R.id.ll_balance)
            pay.click(R.id.tv_pay_money)
            TestServer.idleUntil { toast() == "验证码发送成功" }
        } finally {
            System.setOut(console)
        }
        // Returns the code dialog's view with the six digits printed for this phone; fails with a
        // NullPointerException if none was printed.
        return dialog<MemberPayVerificationCodeDialog>() to Regex("SMS code for $phone: (\\d{6})").find(out.toString())!!.groupValues[1]
    }

    private fun View.enter(code: String) {
        (findViewById<ViewGroup>(R.id.verifyView).getChildAt(1) as EditText).setText(code)
        click(R.id.tv_pay_money)
    }

    @Test
    fun notOpenTabShowsCardsPacketsFreeOrdersSeckillQaAndBulletinsWithRulesAndOpening() {
        val tab = memberTab("13800000801", "开卡每月领300.00元红包")
        val page = tab.requireActivity()
        // Each text is the assertion message, so a failure names which one is missing.
        for (shown in listOf("体验卡", "¥158.00", "满99可用", "¥129", "00:00", "9.9元抢", "赚钱卡能省多少钱？", "139****0811   开通了   年卡")) {
            assertTrue(shown, page.shows(shown))
        }
        page.window.decorView.click(R.id.img_pic3)
        // The free-order picture starts a web screen whose target is passed in the web extra.
        assertEquals("https://cms.shop.example/app/index.html#/freeOrder", shadowOf(page).nextStartedActivity.getStringExtra("web"))
        page.window.decorView.click(R.id.fl_rule)
        assertTrue(tab.childFragmentManager.dialog<MemberRuleDialog>().text(R.id.tv_msg).startsWith("1. 赚钱卡自开通之时起生效"))

        // Keeps this click more than a second after the rule click, in line with the double-click
        // rule noted for tap.
        Thread.sleep(1001)
        page.findViewById<RecyclerView>(R.id.rv_month_free_of_charge_commodity).getChildAt(0).performClick()
        // Without a card, a free item first offers opening a card, and opening leads to the pay
        // dialog with the card price.
        assertEquals("立即开通", tab.childFragmentManager.dialog<MemberOpenTheRenewalDialog>().text(R.id.tv_submit))
        page.window.decorView.click(R.id.tv_open)
        assertEquals("确认支付¥6.90", tab.childFragmentManager.dialog<MemberPayDialog>().text(R.id.tv_pay_money))
    }

    @Test
    fun openMemberTakesTodaysRedPacketOnceAndTheCalculatorCountsIt() {
        val tab = memberTab("13900000811", "您的赚钱卡将在")
        val page = tab.requireActivity().window.decorView
        page.click(R.id.cl_red_packet2)
        TestServer.idleUntil { toast() == "恭喜你获得红包" }
        // Once the packet is taken its button is disabled and a second tap only answers with a
        // toast.
        assertFalse(page.findViewById<View>(R.id.tv_bg2).isEnabled)
        page.click(R.id.cl_red_packet2)
        assertEquals("您已经领取过了", toast())

        page.click(R.id.tv_nice_name)
        val calculator = tab.childFragmentManager.dialog<MemberCalculatorDialog>()
        // The calculator's total shows 1.00 after the one packet just taken.
        assertEquals("1.00", calculator.text(R.id.tv_all_money))
        assertEquals("继续努力", calculator.text(R.id.tv_pay_money))

        Thread.sleep(1001)
        page.findViewById<RecyclerView>(R.id.mRvcColumnSecondKill).getChildAt(0).performClick()
        TestServer.idleUntil { shadowOf(tab.requireActivity()).peekNextStartedActivity() != null }
        // the intent alone: a details screen left open would get its answer in the next test's setup
        assertEquals(SecondKillDetailsActivity::class.java.name, shadowOf(tab.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCardHolderGoesToTheMonthsFreeOrderAndWhereTheBannersLead() {
        val tab = memberTab("13900000814", "去免单x1")
        val page = tab.requireActivity().window.decorView
        // A card holder with a free order left sees the remaining count and the tab leads to the
        // free-order web page.
        assertEquals("本月还可免单1次", page.text(R.id.tv_next_free_of_charge))
        page.click(R.id.tv_free_of_charge)
        val web = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals("https://cms.shop.example/app/index.html#/freeOrder", web.getStringExtra("web"))
        assertEquals("我的红包", page.text(R.id.tv_activity_title))
        // Each banner id is paired with the screen class it must start; reading
        // nextStartedActivity consumes the intent, so each pass checks only its own.
        for ((id, screen) in listOf(R.id.img_activity to RedPacketActivity::class, R.id.img_activity3 to CommodityColumnActivity::class, R.id.img_activity4 to BridgeWebViewActivity::class)) {
            page.click(id)
            assertEquals(screen.java.name, shadowOf(tab.requireActivity()).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun expiredCardInMemberActivityShowsItsEndAndAPacketAsksToRenew() {
        TestServer.loggedIn("13900000812")
        // as the router (club_card) opens it
        val page = AppStart.open(Intent(RuntimeEnvironment.getApplication(), MemberActivity::class.java)) as MemberActivity
        TestServer.idleUntil { page.shows("您的赚钱卡已过期") }
        // The expired card's end date is shown.
        assertTrue(page.shows("2021-01-31"))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.img_left_cancel).visibility)

        // a banner asks to renew instead of leading on
        val tab = page.supportFragmentManager.findFragmentByTag("member")!!
        page.window.decorView.click(R.id.img_activity3)
        assertEquals("立即续费", tab.childFragmentManager.dialog<MemberOpenTheRenewalDialog>().text(R.id.tv_submit))
        // A renewal dialog in place of navigation means no activity was started.
        assertNull(shadowOf(page).nextStartedActivity)
        tab.childFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        // All dialogs are dismissed and waited out, so the next
        // dialog<MemberOpenTheRenewalDialog>() finds the one opened by the red packet.
        TestServer.idleUntil { tab.childFragmentManager.fragments.none { it is DialogFragment } }

        page.window.decorView.click(R.id.cl_red_packet1)
        val renew = tab.childFragmentManager.dialog<MemberOpenTheRenewalDialog>()
        assertEquals("立即续费", renew.text(R.id.tv_submit))
        renew.click(R.id.tv_submit)
        // Renewing from that dialog leads to the pay screen.
        assertTrue(AppStart.next(page) is MemberPayActivity)
        page.window.decorView.click(R.id.img_left_cancel)
        assertTrue(page.isFinishing)
    }

    @Test
    fun renewingByBalanceChecksTheSmsCodeThenOpensTheCardAndTakesTheBalance() {
        val tab = memberTab("13900000813", "您的赚钱卡已过期")
        tab.requireActivity().window.decorView.tap(R.id.ll_next)
        val pay = AppStart.next(tab.requireActivity()) as FragmentActivity
        val screen = pay.window.decorView
        TestServer.idleUntil { screen.text(R.id.tv_time_stale_dated_label) == "您的赚钱卡已过期" }
        screen.tap(R.id.tv_pay)
        // Keeps only digits and dots, dropping the currency sign and label, so the balance can be
        // parsed as a number.
        val before = pay.supportFragmentManager.dialog<MemberPayDialog>().text(R.id.tv_balance).filter { it.isDigit() || it == '.' }
        val (code, sent) = pay.supportFragmentManager.balancePay("13900000813")
        // A code other than the one sent; the card must still be expired after the server refuses
        // it.
        code.enter(if (sent == "000000") "111111" else "000000")
        TestServer.idleUntil { toast() == "验证码错误或已过期" }
        assertEquals("您的赚钱卡已过期", screen.text(R.id.tv_time_stale_dated_label))

        code.enter(sent)
        TestServer.idleUntil { screen.text(R.id.tv_time_stale_dated_label) == "您的赚钱卡将在" }
        assertEquals("恭喜你\n成功开通赚钱卡！", pay.supportFragmentManager.dialog<MemberOpenTheRenewalDialog>().text(R.id.tv_title))
        // The new end date is seven days from now, 7 × 24 × 3 600 000 ms, formatted in the default
        // time zone as the screen shows it.
        val end = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() + 7 * 24 * 3600_000L))
        assertEquals(end, screen.text(R.id.tv_time_stale_dated))
        // The member tab behind the pay page also refreshes to the open state.
        TestServer.idleUntil { tab.requireActivity().shows("您的赚钱卡将在") }

        screen.tap(R.id.tv_pay)
        val left = pay.supportFragmentManager.dialog<MemberPayDialog>()
        // The balance dropped by the 6.90 price, for example 20.00 before gives 13.10; the format
        // rounds to two decimals.
        assertEquals("%.2f".format(before.toDouble() - 6.90), left.text(R.id.tv_balance_title).filter { it.isDigit() || it == '.' })
        assertEquals(View.VISIBLE, left.findViewById<View>(R.id.rl_not_sufficient_funds).visibility)
    }

    @Test
    fun alipayAnswersNotPaidAndTheServiceDialogShowsTheContacts() {
        TestServer.loggedIn("13900000812")
        // as the router (club_card_renew) opens it
        val pay = AppStart.open(Intent(RuntimeEnvironment.getApplication(), MemberPayActivity::class.java)) as MemberPayActivity
        val screen = pay.window.decorView
        TestServer.idleUntil { screen.text(R.id.tv_time_stale_dated_label) == "您的赚钱卡已过期" }
        // The service dialog shows the contact values from the server.
        screen.tap(R.id.ll_service)
        val service = pay.supportFragmentManager.dialog<MemberServiceDialog>()
        assertEquals("微信号：club_service", service.text(R.id.tv_wx_content))
        assertEquals("电话号：400-800-0000", service.text(R.id.tv_phone_content))

        screen.tap(R.id.tv_pay)
        // Pressing pay without choosing balance makes the server answer with a failed payment
        // toast.
        pay.supportFragmentManager.dialog<MemberPayDialog>().click(R.id.tv_pay_money)
        TestServer.idleUntil { toast() == "支付错误:支付码支付失败" }
        // A failed payment never shows the success dialog.
        assertFalse(pay.supportFragmentManager.fragments.any { it is MemberOpenTheRenewalDialog })
    }

    @Test
    fun purchaseRecordsComePageByPageNewestFirst() {
        TestServer.loggedIn("13900000814")
        // as the router (club_card_renew) opens the pay page, whose title bar leads to the records
        val pay = AppStart.open(Intent(RuntimeEnvironment.getApplication(), MemberPayActivity::class.java))
        Thread.sleep(1001)
        // The records screen is reached through the third child of the title bar.
        pay.findViewById<ViewGroup>(R.id.titleBar).getChildAt(2).performClick()
        val records = AppStart.next(pay) as MemberBuyRecordActivity
        val list = records.findViewById<RecyclerView>(R.id.rv_record)
        // The first page holds 20 records; loading more brings the list to 24.
        TestServer.idleUntil { list.adapter!!.itemCount == 20 }
        assertTrue(records.shows("余额支付"))
        records.onLoadMore(records.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout))
        TestServer.idleUntil { list.adapter!!.itemCount == 24 }
        val times = (list.adapter as MemberBuyRecordAdapter).data.map { it.buyTime }
        // The buy times, compared as the strings they are, must already be in descending order,
        // i.e. newest first across both pages.
        assertEquals(times.sortedDescending(), times)
    }

    @Test
    fun qaListsTheIssuesAndOpensACardByBalance() {
        val tab = memberTab("13800000807", "查看全部")
        tab.requireActivity().window.decorView.click(R.id.tv_select_all_info)
        val qa = AppStart.next(tab.requireActivity()) as UserCommentActivity
        val rows = qa.findViewById<RecyclerView>(R.id.rv_issue_answer).adapter!!
        TestServer.idleUntil { rows.itemCount == 6 } // three issues, the last one without answers, and three answers
        assertTrue(qa.shows("赚钱卡能省多少钱？") && qa.shows("每天领红包，一个月下来省了两百多"))
        // The current price line shows the card name and its price together.
        assertEquals("体验卡  ¥6.90", qa.window.decorView.text(R.id.tv_current_price))

        qa.window.decorView.click(R.id.tv_open)
        val (code, sent) = qa.supportFragmentManager.balancePay("13800000807")
        // Four digits are refused by the app itself with a toast, checked right after the click
        // without waiting for any server answer.
        code.enter(sent.take(4))
        assertEquals("请输入完整的验证码", toast())
        code.enter(sent)
        assertEquals("恭喜你\n成功开通赚钱卡！", qa.supportFragmentManager.dialog<MemberOpenTheRenewalDialog>().text(R.id.tv_title))
        // Opening the card from the Q&A page also updates the member tab behind it.
        TestServer.idleUntil { tab.requireActivity().shows("您的赚钱卡将在") }
    }
}
