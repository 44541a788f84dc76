/*
 * Drives the product details screen end to end under Robolectric against the test server; Screens
 * is the toolkit this package's tests share. Screens opens activities inside
 * TestServer.beforeAnswers and keeps their controllers, so closeAll can settle pending answers and
 * tear the screens down newest first after each test. started, next and taobao drain the queue of
 * intents a screen started, so each call sees only intents launched since the previous call.
 * answer fetches a server reply directly with the stored sid, which lets a test build the
 * "details" extra the way a list would. Each test signs in a seeded user, opens details, taps,
 * lets requests finish, then checks texts, dialogs, toasts or started intents.
 */
package com.alvator.android.product

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.dialog.BrowseDialog
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.activity.ShareContentActivity
import com.alvator.android.mvp.view.activity.member.MemberActivity
import com.alvator.android.mvp.view.adapter.DetailsImgAdapter
import com.alvator.android.mvp.view.adapter.provider.GuessLikeAdapter
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.mvp.view.my.red_packet.ViewRedPacketListActivity
import com.alvator.android.mvp.view.web.BridgeWebViewActivity
import com.alvator.android.service.ImageService
import com.alvator.android.utils.sharedPreference.sp_getString
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Before
import com.alvator.android.utils.ToastUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.net.URLEncoder

/** The screens a test opened (closed after it, which stops their timers), and what the user sees and does on them. */
internal object Screens {
    /**
     * Holds every controller opened through open, in opening order, until closeAll destroys them
     * and clears the list.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * bundleOf throws for a value type that a Bundle cannot hold. The cast to T is unchecked and
     * relies on cls matching the intent's class.
     */
    fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any?>): T = open(Intent(RuntimeEnvironment.getApplication(), cls).putExtras(bundleOf(*extras))) as T

    /**
     * The class is loaded from the intent's component, so the intent must name it explicitly.
     * setup() takes the activity through create, start and resume before the controller is kept.
     */
    fun open(intent: Intent): Activity =
        TestServer.beforeAnswers { Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup() }.also { opened.add(it) }.get()

    /** The screen [from] started last (as the system opens it). */
    fun next(from: Activity): Activity = open(started(from)!!)

    /**
     * Takes every queued started intent and keeps only the last. Earlier ones are discarded, and a
     * second call returns null unless something new was started meanwhile.
     */
    fun started(from: Activity): Intent? = generateSequence { shadowOf(from).nextStartedActivity }.lastOrNull()

    /** Closes them once their answers are handled: an answer left on its way would reach the next test's setup. */
    fun closeAll() { answered(); opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }; opened.clear() }

    /** Runs the main looper until every request of the app has been answered and handled. */
    fun answered() = TestServer.settle()

    /** A tap on a view that DoubleClickPrevent guards (it refuses a second tap within a second). */
    fun tap(v: View) { Thread.sleep(1100); v.performClick(); answered() }

    /** The view of the dialog shown last on the screen (but the browse reward's, which comes after 10 s of real time). */
    fun dialog(a: FragmentActivity): View { answered(); return a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last { it !is BrowseDialog }.requireView() }

    /**
     * Collects visible, non-blank TextView texts depth first in child order. A hidden group's
     * whole subtree is skipped, because isShown is false for everything under it.
     */
    fun texts(v: View): List<String> = ArrayList<String>().also { out ->
        fun walk(v: View) { if (v.isShown && v is TextView && v.text.isNotBlank()) out.add(v.text.toString()); if (v.isShown && v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(v)
    }

    /** The server's answer to [path] for the signed-in user, as a caller gets it before it opens a screen. */
    fun answer(path: String, vararg params: Pair<String, String>): JsonObject {
        // Only the values are URL-encoded. For example, "productId" to "1001" gives
        // /app-api/product/queryProductDetail?productId=1001, and with no params the URL ends in a
        // bare "?".
        val query = params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        val c = URL("http://127.0.0.1:" + TestServer.server.port() + "/app-api/" + path + "?" + query).openConnection()
        // Sends the same sid that HeaderInterceptor puts on the app's requests, so the reply is
        // the one the signed-in user would get.
        c.setRequestProperty("sid", sp_getString("sid"))
        // Reads the whole reply and parses it as one JSON object; callers take fields such as
        // "data" from it.
        return JsonParser.parseString(c.getInputStream().reader().readText()).asJsonObject
    }

    /** A signed-in user who has authorised Taobao earlier (the app reports the Taobao sign-in with ve/updateTaobaoInfo). */
    fun authorisedUser(phone: String) { TestServer.loggedIn(phone); answer("ve/updateTaobaoInfo", "nick" to "") }

    /** The product's details screen, opened as the lists open it: with the details the server gave them. */
    fun details(productId: String, vararg extras: Pair<String, Any?>) =
        open(CommodityDetailsActivity::class.java, "details" to answer("product/queryProductDetail", "productId" to productId)["data"].toString(), *extras).also { answered() }

    /** The Taobao page that the Baichuan stand-in was asked to open from [a], if any. */
    fun taobao(a: Activity): String? = started(a)?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString
}

@RunWith(RobolectricTestRunner::class)
class ProductDetailsTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @Before fun toasts() = ToastUtils.reset() // its Toast would still belong to an earlier test's app
    @After fun close() = Screens.closeAll()

    /**
     * These read the text of the TextView with the given id, from a dialog's view or from a
     * screen.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun detailsShowMeasuredPicturesPricesGuessLikeAndKeepACollect() {
        TestServer.loggedIn("13800000711")
        val a = Screens.details("1001")
        val shown = AppStart.texts(a)
        // The figures agree with each other: paying 99 with 4.95 back leaves 94.05, and the 30
        // coupon plus the 4.95 make the 34.95 saved.
        assertTrue(shown.containsAll(listOf("领券减30元", "付99返4.95", "到手价:94.05元", "（省 ¥34.95）", "淘宝付款99", "花语女装店")))
        // ImageService measures the detail pictures that product/queryProductDetailPic listed
        val app = RuntimeEnvironment.getApplication()
        // Robolectric only records started services without running them. The ImageService start
        // is picked out and run here by hand, otherwise the pictures would never be measured.
        val measure = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == ImageService::class.java.name }
        Robolectric.buildIntentService(ImageService::class.java, measure).create().startCommand(0, 1)
        val pictures = a.findViewById<RecyclerView>(R.id.mRvDetails).adapter as DetailsImgAdapter
        // The measured pictures reach the adapter through the main looper, so the test runs it
        // until all three are in.
        TestServer.idleUntil { pictures.data.size == 3 }
        assertTrue(pictures.data.all { it!!.picUrl.contains("/img/d1001_") && it.width == 64 && it.height == 64 })
        // guess-you-like: the other dresses first
        val like = a.findViewById<RecyclerView>(R.id.rv_like_commodity).adapter as GuessLikeAdapter
        assertEquals("法式方领泡泡袖连衣裙", like.data[0].prodAppShowTitle)

        a.findViewById<View>(R.id.cb_collect).performClick()
        // The collect tap sends a request; this lets the reply and its toast arrive before they
        // are checked.
        Screens.answered()
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        assertEquals("取消收藏", a.text(R.id.cb_collect))
        // A freshly opened details screen shows the same state, so the server kept the collect,
        // not just the open screen.
        assertEquals("取消收藏", Screens.details("1001").text(R.id.cb_collect))
    }

    @Test
    fun aCardHolderSeesTheMemberPrice() {
        TestServer.loggedIn("13900000811") // a seeded member with an open year card
        val a = Screens.details("1001")
        // The member rebate is twice the 4.95 shown to others, so 99 − 9.90 = 89.10.
        assertEquals("本单返利9.90元，到手价89.10元", a.text(R.id.tv_vip_price))
        assertEquals("已开通赚钱卡", a.text(R.id.tv_earn_card_coopon))
    }

    @Test
    fun aProductsCardRedPacketAsksToOpenTheCardOrLeadsAHolderToIt() {
        // No one is signed in yet, so a guest sees the offer to open the card.
        assertEquals("开通赚钱卡领5元红包", Screens.details("1005").text(R.id.tv_earn_card_coopon))
        TestServer.loggedIn("13900000811")
        val a = Screens.details("1005")
        assertEquals("赚钱卡可领5元红包", a.text(R.id.tv_earn_card_coopon))
        assertEquals("本单到手价107.10元", a.text(R.id.tv_vip_price))
        Screens.tap(a.findViewById(R.id.img_upgrade))
        // next opens the screen the tap started, which must be the member screen.
        assertTrue(Screens.next(a) is MemberActivity)
    }

    @Test
    fun buyingAsksAGuestToLogIn() {
        val a = Screens.details("1002")
        a.findViewById<View>(R.id.ll_to_tao_bao).performClick()
        // Without a sign-in, buying only shows this dialog.
        val dialog = Screens.dialog(a)
        assertTrue(Screens.texts(dialog).contains("您还没有登录请先登录！"))
        dialog.findViewById<View>(R.id.tv_submit).performClick()
        assertTrue(Screens.next(a) is VerificationCodeActivity)
    }

    @Test
    fun buyOnTaobaoAfterTheTaobaoAuthorisation() {
        TestServer.loggedIn("13800000712")
        val a = Screens.details("1003")
        a.findViewById<View>(R.id.ll_to_tao_bao).performClick()
        Screens.answered()
        val ask = Screens.dialog(a)
        assertTrue(Screens.texts(ask).contains("申请淘宝授权"))
        ask.findViewById<View>(R.id.tv_submit).performClick()
        Screens.answered()
        // started drains the queue, so the later taobao call sees only what the second buy starts.
        val auth = Screens.started(a)!!
        assertEquals(BridgeWebViewActivity::class.java.name, auth.component!!.className)
        // The authorisation goes through the in-app web screen, whose "web" extra holds the oauth
        // URL.
        assertTrue(auth.getStringExtra("web")!!.startsWith("https://oauth.taobao.com/"))

        a.findViewById<View>(R.id.ll_to_tao_bao).performClick()
        Screens.answered()
        assertTrue(Screens.taobao(a)!!.contains("itemId=600000001003"))
    }

    @Test
    fun aChosenRedPacketLowersThePriceAndGoesWithTheOrder() {
        Screens.authorisedUser("13800000713")
        val a = Screens.details("1001")
        // This user has three offers for product 1001.
        assertEquals("发现3个优惠>", a.text(R.id.tv_use_red_packet))
        a.findViewById<View>(R.id.ll_red_packet).performClick()
        val list = Screens.next(a) as ViewRedPacketListActivity
        Screens.answered()
        // Tab 1 of the chooser lists red packets; tab 0 lists double cards, which the next test
        // uses.
        list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tl_packet).getTabAt(1)!!.select()
        Screens.answered()
        val packets = list.supportFragmentManager.findFragmentByTag("f1")!!.requireView().findViewById<RecyclerView>(R.id.rv_red_packet)
        // Checking the first packet hands it back to the details screen that is still open, which
        // updates without being reopened.
        packets.layoutManager!!.findViewByPosition(0)!!.findViewById<View>(R.id.cb_use_rate).performClick()
        Screens.answered()
        assertEquals("红包返5元>", a.text(R.id.tv_use_red_packet))
        // The 5 comes off the 99: 99 − 5 = 94.
        assertEquals("¥94", a.text(R.id.tv_current_price))

        a.findViewById<View>(R.id.ll_to_tao_bao).performClick()
        Screens.answered()
        assertTrue(Screens.taobao(a)!!.contains("itemId=600000001001"))
        // the packet now goes with the order: one fewer to choose from
        assertEquals("发现2个优惠>", a.text(R.id.tv_use_red_packet))
    }

    @Test
    fun aDoubleCardDoublesTheRebateAndIsSpentOnTheOrder() {
        Screens.authorisedUser("13800000714")
        val a = Screens.details("1001")
        a.findViewById<View>(R.id.ll_red_packet).performClick()
        val list = Screens.next(a) as ViewRedPacketListActivity
        Screens.answered()
        val cards = list.supportFragmentManager.findFragmentByTag("f0")!!.requireView().findViewById<RecyclerView>(R.id.rv_red_packet)
        cards.layoutManager!!.findViewByPosition(0)!!.findViewById<View>(R.id.cb_use_rate).performClick()
        Screens.answered()
        assertEquals("翻倍卡x2倍>", a.text(R.id.tv_use_red_packet))
        // The double card doubles the 4.95 rebate to 9.9 on a 99 payment.
        assertEquals("付99返9.9", a.text(R.id.tv_order_label))

        a.findViewById<View>(R.id.ll_to_tao_bao).performClick()
        Screens.answered()
        // Only checks that an item page was opened. After it, the card counts as spent, which
        // leaves two offers.
        assertTrue(Screens.taobao(a) != null)
        assertEquals("发现2个优惠>", a.text(R.id.tv_use_red_packet))
    }

    @Test
    fun theTreasureBoxGivesPointsThenMakesTheUserWait() {
        TestServer.loggedIn("13800000715")
        val a = Screens.details("1002")
        val box = a.findViewById<View>(R.id.flTreasureBox)
        assertEquals(View.VISIBLE, box.visibility)
        // The first tap grants points. tap sleeps past a second, so the toast after the second tap
        // comes from the box's own waiting rule, not from the double-tap guard.
        Screens.tap(box)
        assertTrue(Screens.texts(Screens.dialog(a)).contains("获得20个积分"))
        Screens.tap(box)
        assertEquals("还未到领取时间", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun browsingTenSecondsEarnsPoints() {
        TestServer.loggedIn("13800000716")
        val a = Screens.details("1002")
        // The browse dialog arrives only after 10 s of real time and Screens.dialog skips it. So
        // the test waits for its tag and reads the dialog itself.
        TestServer.idleUntil(15) { a.supportFragmentManager.findFragmentByTag("BrowseDialog") != null }
        assertTrue(Screens.texts((a.supportFragmentManager.findFragmentByTag("BrowseDialog") as DialogFragment).requireView()).contains("+10"))
    }

    @Test
    fun aZeroYuanBuyIsConfirmedHandedToTaobaoAndTakenOnce() {
        Screens.authorisedUser("13800000717")
        val goods = Screens.answer("zeroBuy/queryZeroBuyDetail", "goodsId" to "z1")["data"].toString()
        // Opens the screen the way the zero-yuan list does: with the nYuanBuy flag and the goods
        // the server returned as details.
        val a = Screens.open(CommodityDetailsActivity::class.java, "nYuanBuy" to true, "details" to goods)
        Screens.answered()
        // The coupon price equals the platform's rebate, so the buy costs nothing.
        assertTrue(AppStart.texts(a).contains("领券购买19.9 平台返19.9"))
        a.findViewById<View>(R.id.tv_bottom_zero).performClick()
        val confirm = Screens.dialog(a)
        assertTrue(Screens.texts(confirm).contains("确认使用0元购名额"))
        confirm.findViewById<View>(R.id.tv_submit).performClick()
        Screens.answered()
        assertTrue(Screens.taobao(a)!!.contains("itemId=600000001004"))

        // A second try shows that the place is already taken instead of asking again.
        a.findViewById<View>(R.id.tv_bottom_zero).performClick()
        val again = Screens.dialog(a)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.ll_get_activity).visibility)
        assertEquals("您已抢到0元购名额，去淘宝下单即可", again.text(R.id.tv_get_activity_message))
    }

    @Test
    fun newUserWelfareIsJoinedForOneProductOnly() {
        Screens.authorisedUser("13800000718")
        // The same extras mark both screens as joining the new-user welfare. The second product is
        // refused because the first used up the single place.
        val welfare = arrayOf("joinActivityType" to "newUser", "activityDesc" to "新人专享")
        val a = Screens.details("1002", *welfare)
        assertEquals("新人专享", a.text(R.id.tv_new_label_telephone))
        // Red packets are hidden while the welfare is joined.
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_red_packet).visibility)
        a.findViewById<View>(R.id.ll_to_tao_bao).performClick()
        val confirm = Screens.dialog(a)
        assertTrue(Screens.texts(confirm).contains("确认参与新人福利"))
        confirm.findViewById<View>(R.id.tv_submit).performClick()
        Screens.answered()
        assertTrue(Screens.taobao(a)!!.contains("itemId=600000001002"))

        val other = Screens.details("1004", *welfare)
        other.findViewById<View>(R.id.ll_to_tao_bao).performClick()
        val refused = Screens.dialog(other)
        assertEquals(View.VISIBLE, refused.findViewById<View>(R.id.ll_restriction_num).visibility)
        assertEquals("新人福利每人仅限参与一次", refused.text(R.id.tv_restriction_message))
    }

    @Test
    fun shareShowsTheTaobaoCommandAndAShareEarnsPoints() {
        Screens.authorisedUser("13800000719")
        AppStart.launcherIntent() // the user allows the storage the poster is saved to
        val a = Screens.details("1001")
        a.findViewById<View>(R.id.ll_shared).performClick()
        Screens.answered()
        val share = Screens.next(a) as ShareContentActivity
        Screens.answered()
        // single fails unless exactly one shown text is the share command.
        val command = AppStart.texts(share).single { it.startsWith("复制这条（￥") }
        assertTrue(command.endsWith("￥）进入【tao宝】即可抢购"))
        share.findViewById<View>(R.id.tv_share).performClick()
        // Choosing the tv_share_weChat entry is what reports the share.
        Screens.dialog(share).findViewById<View>(R.id.tv_share_weChat).performClick()
        Screens.answered()
        // the share's points (the details' 10 s browse may add its own meanwhile)
        val points = Screens.answer("user/stream/get_score_stream_list")["data"].asJsonObject["list"].asJsonArray.map { it.asJsonObject }
        // Filtering by title leaves out any browse points, so exactly one +10 for the share must
        // remain.
        assertEquals(listOf("+10"), points.filter { it["scoreStreamTitle"].asString == "分享商品奖励" }.map { it["changeScore"].asString })
    }
}
