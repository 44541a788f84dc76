/*
 * Holds the helpers that this class and MyListsTest share to drive the app under Robolectric
 * against the test server, plus the tests of the personal centre itself. myPage logs in, starts
 * the app, selects the fourth tab and returns the header of the page's list. It also stores the
 * main activity in main, which later calls to open read, so myPage must run first in a test. open
 * pauses, taps and returns the next started activity, while dialog, rows and itemTexts wait for or
 * lay out the views under test. send and smsCode reach the server directly, and balance,
 * bindScreen and bind chain into the withdrawal setup.
 */
package com.alvator.android.my

import android.app.Activity
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.dialog.DownLoadDialog
import com.alvator.android.dialog.ExplainDialog
import com.alvator.android.dialog.MessageDialog
import com.alvator.android.dialog.WithdrawDepositDialog
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.fragment.PersonageFragment
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.mvp.view.my.AboutAgreementActivity
import com.alvator.android.mvp.view.my.AboutMeActivity
import com.alvator.android.mvp.view.my.AccountDetailsActivity
import com.alvator.android.mvp.view.my.BalanceActivity
import com.alvator.android.mvp.view.my.BalanceWithdrawActivity
import com.alvator.android.mvp.view.my.ChangeAliActivity
import com.alvator.android.mvp.view.my.NickUpdateActivity
import com.alvator.android.mvp.view.my.SMSCertification
import com.alvator.android.mvp.view.my.SettingActivity
import com.alvator.android.mvp.view.my.fragment.AccountDetailsFragment
import com.alvator.android.mvp.view.my.fragment.WithdrawDetailsFragment
import com.alvator.android.mvp.view.web.BridgeWebViewActivity
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.utils.sharedPreference.sp_saveString
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_main.*
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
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
import stubserver.Store
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

/** The personal centre from the app's start: tab "我的", settings, balance, Alipay, withdrawal and the account stream. */
@RunWith(RobolectricTestRunner::class)
class MyPageTest {
    companion object {
        /**
         * Reads TestServer.server before the first test of the class; the value itself is
         * discarded.
         */
        @BeforeClass @JvmStatic fun server() { TestServer.server }

        /**
         * Assigned by myPage and by the logged-out test; as a lateinit, reading it before either
         * ran in the process throws.
         */
        lateinit var main: MainActivity

        /** Logged in as [phone], the app started and tab "我的" tapped: the page's header once the server answered. */
        fun myPage(phone: String): View {
            TestServer.loggedIn(phone)
            // The activity AppStart.next returns for the launched start screen must be
            // MainActivity, or the cast fails.
            main = AppStart.next(AppStart.open(AppStart.launcherIntent())) as MainActivity
            main.rb_tab4.performClick()
            // The tab click only starts the switch, so the fragment manager is polled until the
            // PersonageFragment is present.
            TestServer.idleUntil { main.supportFragmentManager.fragments.any { it is PersonageFragment } }
            val page = main.supportFragmentManager.fragments.first { it is PersonageFragment }
            // The header is the header layout of rv_me_commodity's BaseQuickAdapter; every header
            // id the tests use is looked up inside it.
            val head = (page.requireView().findViewById<RecyclerView>(R.id.rv_me_commodity).adapter as BaseQuickAdapter<*, *>).headerLayout
            // Waiting for a non-empty tv_name holds the header back until the user's name has been
            // filled in.
            TestServer.idleUntil { head.text(R.id.tv_name).isNotEmpty() }
            return head
        }

        /** A user's tap (the page ignores taps less than a second apart), then the screen it opens once the server answered. */
        fun open(from: Activity, tap: () -> Unit): Activity {
            // Sleeping before the tap keeps any earlier tap in the same test at least a second
            // back; a dropped tap would leave peekNextStartedActivity null and idleUntil waiting.
            Thread.sleep(1000)
            tap()
            // peekNextStartedActivity only looks, leaving the started intent queued for
            // AppStart.next.
            TestServer.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
            // The !! fails the test if the tap started no activity.
            return AppStart.next(from)!!
        }

        /** The dialog of type [T] that the screen shows through [fragments], once it shows. */
        inline fun <reified T : DialogFragment> dialog(fragments: FragmentManager): View {
            // reified T makes the is-check work at run time; a dialog counts as shown only once
            // its view exists, since requireView throws before that.
            TestServer.idleUntil { fragments.fragments.any { it is T && it.view != null } }
            return fragments.fragments.first { it is T }.requireView()
        }

        /**
         * tap and text look ids up under the activity's decor view, so they also reach views
         * outside the content view; an id not found fails with a null pointer.
         */
        fun View.tap(id: Int) = findViewById<View>(id).performClick()
        fun Activity.tap(id: Int) = window.decorView.tap(id)
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        fun Activity.text(id: Int) = window.decorView.text(id)
        /**
         * type sets the text directly rather than through key events; TextView.setText still
         * notifies the field's TextWatchers.
         */
        fun Activity.type(id: Int, text: String) { findViewById<TextView>(id).text = text }

        /**
         * Collects the text of every TextView depth first, buttons and edit fields included,
         * without checking visibility.
         */
        fun View.allTexts(): List<String> =
            if (this is TextView) listOf(text.toString()) else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).allTexts() } else emptyList()

        /** The rows of this list, laid out as on a phone's screen. */
        fun RecyclerView.rows(): List<View> {
            // Measuring at exactly 1080 wide and at most 4000 high, then laying out, makes the
            // list create views for the rows that fit, so a very long list may yield fewer rows
            // than its adapter holds.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            layout(0, 0, 1080, measuredHeight)
            return (0 until childCount).map { getChildAt(it) }
        }

        fun RecyclerView.itemTexts() = rows().flatMap { it.allTexts() }

        /** A request of the user's session to the server, as the app or an outside page sends it: the answer's text. */
        fun send(user: Store.User, path: String, vararg fields: Pair<String, String>): String {
            // Each pair becomes a form field in the order given; with no fields the body is an
            // empty form, still sent as POST.
            val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
            val url = "http://127.0.0.1:" + TestServer.server.port() + "/app-api/" + path
            // The session travels in the sid header, so user.sid must be set, and the body is read
            // as text whatever the status code.
            return OkHttpClient().newCall(Request.Builder().url(url).header("sid", user.sid!!).post(form).build()).execute().body()!!.string()
        }

        /** The SMS code that [send] made the server send to the user's phone. */
        fun smsCode(send: () -> Unit): String {
            val out = System.out
            val sms = ByteArrayOutputStream()
            // Autoflush lets each printed line reach the buffer at once while idleUntil polls it.
            System.setOut(PrintStream(sms, true))
            // System.out is restored in finally even when send or the wait fails.
            try { send(); TestServer.idleUntil { "SMS code" in sms.toString() } } finally { System.setOut(out) }
            // Takes the six digits after the first matching "SMS code for <digits>:" line; with no
            // match, the !! fails the test.
            return Regex("SMS code for \\d+: (\\d{6})").find(sms.toString())!!.groupValues[1]
        }

        /** The balance screen, reached by "去提现" on the page, once it shows the amounts. */
        fun balance(phone: String): BalanceActivity {
            val head = myPage(phone)
            val balance = open(main) { head.tap(R.id.tv_withdraw_deposit) } as BalanceActivity
            // Waiting for the ¥ prefix holds the screen back until the balance has been set as an
            // amount.
            TestServer.idleUntil { balance.text(R.id.tv_balance).startsWith("¥") }
            return balance
        }

        /** "提现" with Taobao authorised (Taobao's page reported it to the server) and no Alipay account: the bind screen offered. */
        fun bindScreen(phone: String): Pair<BalanceActivity, ChangeAliActivity> {
            val balance = balance(phone)
            // The authorisation is posted after the balance screen opened and before the tap, so
            // the tap's check already sees it.
            send(TestServer.server.store.userByPhone(phone), "ve/updateTaobaoInfo", "nick" to "tb$phone")
            balance.tap(R.id.tv_withdraw_deposit)
            val ask = dialog<MessageDialog>(balance.supportFragmentManager)
            // This message separates the missing-Alipay case from the Taobao prompt that an
            // unauthorised user gets.
            assertEquals("您还未绑定支付宝账号！", ask.text(R.id.tv_message_no_title))
            // The balance screen is returned too, because the tests later open the withdraw screen
            // from it.
            return balance to open(balance) { ask.tap(R.id.tv_submit) } as ChangeAliActivity
        }

        /** Binds [account] on the bind screen with the SMS code; the screen hands the result back to its caller. */
        fun bind(change: ChangeAliActivity, account: String) {
            change.type(R.id.edit_name, "张三"); change.type(R.id.edit_ali, account)
            val sms = open(change) { change.tap(R.id.btn_submit) }
            // The send-code tap runs inside smsCode so the code printed by the server is captured
            // while it is sent.
            sms.type(R.id.edit_code, smsCode { sms.tap(R.id.tv_send_code) })
            sms.tap(R.id.btn_submit)
            TestServer.idleUntil { sms.isFinishing }
            // The SMS screen's result code and intent are handed to the bind screen by hand with
            // receiveResult, matched to the intent it started for a result.
            shadowOf(change).receiveResult(shadowOf(change).nextStartedActivityForResult.intent, shadowOf(sms).resultCode, shadowOf(sms).resultIntent)
        }
    }

    @After fun settle() = TestServer.settle()

    @Test
    fun myPageShowsProfileIncomeToolsAndGuessLikeAndOpensTheMemberPage() {
        val head = myPage("13900000001")
        // The same three amounts reappear on the balance screen with a ¥ in the balance test.
        assertEquals(listOf("用户0001", "9.45", "8.45", "12.22"),
            listOf(R.id.tv_name, R.id.tv_balance, R.id.tv_the_rebate_amount, R.id.tv_for_rebate).map { head.text(it) })
        assertTrue(head.findViewById<RecyclerView>(R.id.rv_tools).itemTexts().containsAll(listOf("我的粉丝", "我的收藏", "客服中心")))
        val guess = main.findViewById<RecyclerView>(R.id.rv_me_commodity).adapter as BaseQuickAdapter<*, *>
        // Guess-you-like holds up to 20 products, or every product when the store has fewer.
        TestServer.idleUntil { guess.data.size == minOf(20, TestServer.server.store.products.size) }

        val web = open(main) { head.tap(R.id.img_vip) }
        // The member page opens in a web screen whose web extra ends with index.html#/member.
        assertTrue(web is BridgeWebViewActivity && web.intent.getStringExtra("web")!!.endsWith("index.html#/member"))
    }

    @Test
    fun myTabAfterLoggingOutAsksToLogIn() {
        TestServer.loggedIn("13900000002")
        main = AppStart.next(AppStart.open(AppStart.launcherIntent())) as MainActivity
        // Clearing the stored sid after start and before the tap leaves the app logged out at the
        // moment of the tap.
        sp_saveString("sid", "")
        main.rb_tab4.performClick()
        assertTrue(AppStart.next(main) is VerificationCodeActivity)
        // The tab selection falls back to the first tab while the login screen is offered.
        assertTrue(main.rb_tab1.isChecked)
    }

    @Test
    fun settingsRenamesTheUserAndTheServerKeepsTheNick() {
        val head = myPage("13900000003")
        val setting = open(main) { head.tap(R.id.img_me_setting) } as SettingActivity
        assertEquals("用户0003", setting.text(R.id.tv_nick))
        val nick = open(setting) { setting.tap(R.id.ll_nick) } as NickUpdateActivity
        assertEquals("用户0003", nick.text(R.id.edit_nick))
        nick.type(R.id.edit_nick, "  ")
        // A nick of spaces alone keeps submit disabled.
        assertTrue(!nick.findViewById<View>(R.id.btn_submit).isEnabled)
        nick.type(R.id.edit_nick, "小明")
        nick.tap(R.id.btn_submit)
        TestServer.idleUntil { nick.isFinishing }
        // The nick screen's result is handed back to settings by hand, as in bind.
        shadowOf(setting).receiveResult(shadowOf(setting).nextStartedActivityForResult.intent, shadowOf(nick).resultCode, shadowOf(nick).resultIntent)
        assertEquals("小明", setting.text(R.id.tv_nick))
        // A newly opened settings screen must show 小明 too, not only the one that received the
        // result.
        assertEquals("小明", open(main) { head.tap(R.id.img_me_setting) }.text(R.id.tv_nick))
    }

    @Test
    fun aboutShowsTheVersionAndDownloadsANewerOne() {
        val head = myPage("13900000004")
        val setting = open(main) { head.tap(R.id.img_me_setting) }
        val about = open(setting) { setting.tap(R.id.ll_about_me) } as AboutMeActivity
        TestServer.idleUntil { about.text(R.id.tv_version_new_code).isNotEmpty() }
        assertEquals("1.0.0", about.text(R.id.tv_version_code))
        about.tap(R.id.ll_version_new_upload)
        // With the newest version equal to the installed 1.0.0, the update row only shows a toast.
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())

        // The store's raw JSON is changed in place so later answers carry 1.1.0; the finally block
        // restores 1.0.0 for other tests.
        val version = TestServer.server.store.raw.getAsJsonObject("home").getAsJsonObject("appVersion")
        version.addProperty("newestVersion", "1.1.0") // a new version is published
        try {
            // A fresh about screen is opened so it asks for the version again.
            val newer = open(setting) { setting.tap(R.id.ll_about_me) } as FragmentActivity
            TestServer.idleUntil { newer.text(R.id.tv_version_new_code) == "1.1.0" }
            newer.tap(R.id.ll_version_new_upload)
            val download = dialog<DownLoadDialog>(newer.supportFragmentManager)
            assertEquals("1.1.0", download.text(R.id.tv_version_code))
            // The property is set only around this download and cleared in finally.
            System.setProperty("robolectric.bindRealServices", "true") // the system's part: binding creates DownloadService
            download.tap(R.id.tv_start_upload)
            // Progress at 100% marks the download done; then an installer intent for the package
            // type must have started and the file must hold data.
            TestServer.idleUntil { download.text(R.id.tv_progress) == "100%" }
            assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.type)
            assertTrue(File(newer.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "sqrj.apk").length() > 0)
        } finally {
            version.addProperty("newestVersion", "1.0.0")
            System.clearProperty("robolectric.bindRealServices")
        }
    }

    @Test
    fun settingsOpensTheAgreementsAndLogsOut() {
        val head = myPage("13900000005")
        val setting = open(main) { head.tap(R.id.img_me_setting) }
        val agreement = open(setting) { setting.tap(R.id.ll_agreement) }
        assertTrue(agreement is AboutAgreementActivity && AppStart.texts(agreement).any { it.startsWith("用户协议与隐私政策") })

        val sid = sp_getString("sid")
        setting.tap(R.id.btn_out_login)
        TestServer.idleUntil { sp_getString("sid").isEmpty() }
        assertNull(TestServer.server.store.userBySid(sid))
    }

    @Test
    fun balanceShowsTheIncomeAndAsksForTaobaoAuthorisationBeforeWithdrawing() {
        val balance = balance("13900000011")
        // The leading spaces are part of the shown text, so the comparison needs them.
        assertEquals(listOf("¥9.45", " ¥8.45", " ¥12.22"), listOf(R.id.tv_balance, R.id.tv_total_pic, R.id.tv_rebate_pic).map { balance.text(it) })
        balance.tap(R.id.tv_return_money_hint)
        assertEquals("累计返利说明", dialog<ExplainDialog>(balance.supportFragmentManager).text(R.id.tv_title))

        balance.tap(R.id.tv_withdraw_deposit)
        val ask = dialog<MessageDialog>(balance.supportFragmentManager)
        assertEquals("申请淘宝授权", ask.text(R.id.title))
        ask.tap(R.id.tv_submit)
        val web = shadowOf(balance).nextStartedActivity
        // Confirming starts a web screen of type authUri that points at Taobao's OAuth page.
        assertTrue(web.getStringExtra("webType") == "authUri" && web.getStringExtra("web")!!.startsWith("https://oauth.taobao.com/"))
    }

    @Test
    fun theExplanationBroughtBackWithoutItsProcessCloses() {
        val balance = balance("13900000019")
        balance.tap(R.id.tv_return_money_hint)
        dialog<ExplainDialog>(balance.supportFragmentManager)
        // After the screen is brought back with AppStart.afterProcessDeath and settle runs, no
        // ExplainDialog may be among its fragments.
        val back = AppStart.afterProcessDeath(balance) as BalanceActivity
        TestServer.settle()
        assertTrue(back.supportFragmentManager.fragments.none { it is ExplainDialog })
    }

    @Test
    fun bindingAlipayChecksTheAccountAndTheSmsCode() {
        val (balance, change) = bindScreen("13900000012")
        change.type(R.id.edit_name, "张三"); change.type(R.id.edit_ali, "zhangsan@")
        change.tap(R.id.btn_submit)
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "请输入正确的支付宝账号" }
        change.type(R.id.edit_ali, "13912345678")
        val sms = open(change) { change.tap(R.id.btn_submit) } as SMSCertification
        // The SMS screen shows the user's own phone masked, 139****0012, not the Alipay account.
        assertEquals("139****0012", sms.text(R.id.tv_phone))
        sms.type(R.id.edit_code, "000000")
        sms.tap(R.id.btn_submit)
        // A wrong code is refused with a toast; bind then starts the binding over with a new SMS
        // screen.
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" }

        bind(change, "13912345678")
        // The bind screen's result carries the bound account in the ali extra.
        assertEquals("13912345678", shadowOf(change).resultIntent.getStringExtra("ali"))
        val withdraw = open(balance) { balance.tap(R.id.tv_withdraw_deposit) }
        TestServer.idleUntil { withdraw.text(R.id.tv_user_ali) == "13912345678" }
    }

    @Test
    fun withdrawalIsCheckedAgainstTheBalanceAndMovesIt() {
        val (balance, change) = bindScreen("13900000013")
        bind(change, "zs@example.com")
        val withdraw = open(balance) { balance.tap(R.id.tv_withdraw_deposit) } as BalanceWithdrawActivity
        // 9.45 is the user's whole balance, the same as on the page.
        TestServer.idleUntil { withdraw.text(R.id.tv_balance) == "可提现金额：9.45元" }
        assertEquals("收取 1%手续费，最低0.10元/笔", withdraw.text(R.id.tv_service_charge))
        withdraw.type(R.id.edit_money, "20")
        withdraw.tap(R.id.btn_submit)
        // 20 exceeds the 9.45 available, so submit is refused with a toast.
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "可提现余额不足" }

        withdraw.type(R.id.edit_money, "5")
        withdraw.tap(R.id.btn_submit)
        val confirm = dialog<WithdrawDepositDialog>(withdraw.supportFragmentManager)
        // For 5, 1% is 0.05, below the 0.10 minimum, so the fee is 0.10 and 5 − 0.10 = 4.9
        // arrives.
        assertEquals(listOf("到账金额：4.9元", "提现手续费：0.10元"), listOf(confirm.text(R.id.tv_money), confirm.text(R.id.tv_service_charge)))
        confirm.tap(R.id.btn_submit)
        TestServer.idleUntil { withdraw.isFinishing }
        // Only the result code is passed back, with no intent; the balance must then show 9.45 − 5
        // = 4.45.
        shadowOf(balance).receiveResult(shadowOf(balance).nextStartedActivityForResult.intent, shadowOf(withdraw).resultCode, null)
        TestServer.idleUntil { balance.text(R.id.tv_balance) == "¥4.45" }
    }

    @Test
    fun accountDetailsListAndFilterTheStreamAndShowNoWithdrawalsYet() {
        val balance = balance("13900000014")
        val details = open(balance) { balance.tap(R.id.tv_balance_detail) } as AccountDetailsActivity
        val streams = details.supportFragmentManager.fragments.first { it is AccountDetailsFragment }.requireView()
        val list = streams.findViewById<RecyclerView>(R.id.recyclerView)
        // The stream starts with three entries for this user, among them the sign-up reward and
        // two credits.
        TestServer.idleUntil { list.adapter!!.itemCount == 3 }
        assertTrue(list.itemTexts().containsAll(listOf("新人注册奖励", "+1.00", "+4.95")))
        // rb_screen_4 narrows the stream to one entry, and rb_screen_3 to none, which shows
        // ll_empty.
        details.tap(R.id.rb_screen_4)
        TestServer.idleUntil { list.adapter!!.itemCount == 1 }
        details.tap(R.id.rb_screen_3)
        TestServer.idleUntil { streams.findViewById<View>(R.id.ll_empty).visibility == View.VISIBLE }

        details.findViewById<ViewPager2>(R.id.vp).currentItem = 1
        // The withdrawals fragment is looked up only after the switch to page 1, which may first
        // create it.
        val withdrawals = details.supportFragmentManager.fragments.first { it is WithdrawDetailsFragment }.requireView()
        TestServer.idleUntil { withdrawals.findViewById<View>(R.id.ll_empty).visibility == View.VISIBLE }
        assertEquals("暂无提现记录", withdrawals.text(R.id.tv_status_empty_content))
    }
}
