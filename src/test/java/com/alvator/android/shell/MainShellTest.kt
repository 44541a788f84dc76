/*
 * Drives the app's main shell through Robolectric against TestServer. It covers bottom tabs and
 * sign-in gating, the first-run interest pages, deep links, the red packet pop-up, the navigation
 * router and clipboard offers on return. Most tests sign a user in, open the launcher intent and
 * follow AppStart.next to MainActivity. They then act through clicks, sticky EventBus events or
 * navigationState calls. Started screens are read from the shadow's recorded intents, and later
 * work is awaited with TestServer.idleUntil; writing an empty "sid" preference signs the user out
 * mid-test.
 */
package com.alvator.android.shell

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.event.MainEvent
import com.alvator.android.mvp.view.activity.CommodityColumnActivity
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.activity.InterestInTheLabelActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.activity.SearchActivity
import com.alvator.android.mvp.view.activity.group_booking.GroupBookingActivity
import com.alvator.android.mvp.view.activity.group_booking.GroupBookingDetailsActivity
import com.alvator.android.mvp.view.activity.invite.InviteFriendsActivity
import com.alvator.android.mvp.view.activity.invite.InviteFriendsPkActivity
import com.alvator.android.mvp.view.activity.invite.ShareEarningCardActivity
import com.alvator.android.mvp.view.activity.member.MemberActivity
import com.alvator.android.mvp.view.activity.member.MemberPayActivity
import com.alvator.android.mvp.view.fragment.EarnCashFragment
import com.alvator.android.mvp.view.fragment.HomeFragment
import com.alvator.android.mvp.view.fragment.OneYuanToBuyFragment
import com.alvator.android.mvp.view.fragment.PersonageFragment
import com.alvator.android.mvp.view.fragment.group_booking.HomeGroupBookingFragment
import com.alvator.android.mvp.view.fragment.member.MemberFragment
import com.alvator.android.mvp.view.interest.AgeFragment
import com.alvator.android.mvp.view.interest.GenderFragment
import com.alvator.android.mvp.view.interest.InterestFragment
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.mvp.view.my.BalanceActivity
import com.alvator.android.mvp.view.my.CollectActivity
import com.alvator.android.mvp.view.my.CustomerServiceActivity
import com.alvator.android.mvp.view.my.ExtensionActivity
import com.alvator.android.mvp.view.my.IntegralConversionActivity
import com.alvator.android.mvp.view.my.MyFansActivity
import com.alvator.android.mvp.view.my.SettingActivity
import com.alvator.android.mvp.view.my.red_packet.RedPacketActivity
import com.alvator.android.mvp.view.my.red_packet.RedPacketDetailsActivity
import com.alvator.android.mvp.view.web.BridgeWebViewActivity
import com.alvator.android.utils.sharedPreference.sp_getBool
import com.alvator.android.utils.sharedPreference.sp_saveBool
import com.alvator.android.utils.sharedPreference.sp_saveString
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    /**
     * Reading TestServer.server before any test means whatever its getter sets up exists for the
     * whole class.
     */
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @After fun settle() = TestServer.settle()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Runs every task queued on the main looper, so that posted fragment transactions and event
     * deliveries have taken effect before a check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Opens start, which is the launcher intent unless a link is given, and follows it through
     * AppStart.next. The cast fails the test if that path ends anywhere but MainActivity.
     */
    private fun main(start: Intent = AppStart.launcherIntent()) = AppStart.next(AppStart.open(start)) as MainActivity
    /**
     * Tab pages stay in fl_content and are hidden rather than removed, so the visible page is the
     * single unhidden fragment there. single throws if none or several are visible.
     */
    private fun MainActivity.shown(): Fragment = supportFragmentManager.fragments.single { it.id == R.id.fl_content && !it.isHidden }
    /**
     * Takes the oldest recorded start off the shadow's queue, so repeated calls see each start
     * once. It returns null when none is left.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity
    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    @Test
    fun bottomTabsSwitchPagesMyPageNeedsALoginAndBackTwiceLeaves() {
        TestServer.loggedIn("13900000021")
        val main = main()
        // Each tab is clicked and the looper idled before its page is checked, because the switch
        // lands through queued work.
        for ((tab, page) in listOf(main.rb_tab2 to OneYuanToBuyFragment::class.java, main.rb_tab3 to EarnCashFragment::class.java,
                main.img_bottom_vip_card to MemberFragment::class.java, main.rb_tab4 to PersonageFragment::class.java)) {
            tab.performClick()
            idle()
            assertTrue(page.isInstance(main.shown()))
        }
        // Posting sticky delivers MainEvent(1) to the registered main screen, and clearing
        // stickies right after keeps it from reaching later subscribers. As the checks show, 1
        // selects the second tab. A VIP card click afterwards unchecks that tab and shows the
        // card's selected image.
        EventBus.getDefault().postSticky(MainEvent(1))
        EventBus.getDefault().removeAllStickyEvents()
        idle()
        assertTrue(main.rb_tab2.isChecked)
        assertTrue(main.shown() is OneYuanToBuyFragment)
        main.img_bottom_vip_card.performClick()
        assertFalse(main.rb_tab2.isChecked)
        assertEquals(View.VISIBLE, main.img_bottom_vip_card_select.visibility)

        sp_saveString("sid", "") // signed out
        // With no sid, the my-page tab falls back to the home tab. It also starts the login screen
        // for a result with request code 58.
        main.rb_tab4.performClick()
        idle()
        assertTrue(main.rb_tab1.isChecked)
        assertTrue(main.shown() is HomeFragment)
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals(VerificationCodeActivity::class.java.name, login.intent.component!!.className)
        assertEquals(58, login.requestCode)
        EventBus.getDefault().postSticky(MainEvent(3)) // a way to my page while signed out
        EventBus.getDefault().removeAllStickyEvents()
        idle()
        assertTrue(main.shown() is HomeFragment)

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)) // the test clock starts at 0.1 s; a user presses back later than 1.5 s
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press only shows the toast; the second, pressed right after it, finishes
        // the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出省钱日记", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    @Test
    fun genderAgeAndAtLeastThreeLabelsAreSavedThenMainOpens() {
        val user = TestServer.loggedIn("13900000022")
        // Both the server's user and the local isSetInterest flag say no interests are set, so the
        // launcher path ends on the label screen instead of MainActivity.
        user.alreadySetInterest = false
        sp_saveBool("isSetInterest", false)
        val labels = AppStart.next(AppStart.open(AppStart.launcherIntent())) as InterestInTheLabelActivity
        // Idles before the lookup so the page's fragment transaction has been committed. single
        // fails if the page is missing or present twice.
        fun <T : Fragment> page(cls: Class<T>): T { idle(); return cls.cast(labels.supportFragmentManager.fragments.single { cls.isInstance(it) }) }
        page(GenderFragment::class.java).run { click(R.id.btn_man); click(R.id.btn_next) }
        page(AgeFragment::class.java).run { click(R.id.rBtn_gender_man_age_3); click(R.id.btn_next) }
        val interests = page(InterestFragment::class.java)
        val list = interests.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.mRecyclerView)
        // Rows are bound from the server's answer, so the test waits until six are laid out before
        // clicking any.
        TestServer.idleUntil { list.childCount == 6 }
        val next = interests.requireView().findViewById<View>(R.id.btn_next)
        // Two picks (rows 1 and 3) leave next disabled, and the third pick (row 4) enables it, so
        // three labels are the fewest accepted.
        for (row in listOf(1, 3)) list.getChildAt(row).findViewById<View>(R.id.cb_select_goods).performClick()
        assertFalse(next.isEnabled)
        list.getChildAt(4).findViewById<View>(R.id.cb_select_goods).performClick()
        assertTrue(next.isEnabled)
        next.performClick()

        // The saved flag marks that the submission has finished, after which the server's user
        // record is checked.
        TestServer.idleUntil { sp_getBool("isSetInterest") }
        // Rows 1, 3 and 4 come back as ids 2,4,5, with their names in the same order. The third
        // age option is stored as 21 to 30.
        assertEquals(listOf("man", "21", "30", "2,4,5", "服饰,数码,家居"),
            listOf(user.gender, user.ageStart, user.ageEnd, user.interestIds, user.interestDescs))
        assertEquals(MainActivity::class.java.name, labels.started().component!!.className)
    }

    /** A link opened from outside (a browser, a shared invite), sent to the screen that the system resolves it to. */
    private fun link(uri: String): Intent {
        AppStart.launcherIntent() // the permissions granted
        // Resolves the browsable view intent through the package manager and makes it explicit for
        // the resolved activity, so AppStart.open starts exactly that screen. The !! fails the
        // test if no activity accepts the link.
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
        return view.setClassName(app, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
    }

    @Test
    fun deepLinksSelectTheGroupBookingTabAndOpenAGroupsDetails() {
        TestServer.loggedIn("13900000023")
        val main = main(link("alvator://main?jumpType=homeGroupBooking"))
        val home = main.shown() as HomeFragment
        // The group booking child page is resumed inside home only after queued work, hence the
        // wait.
        TestServer.idleUntil { home.childFragmentManager.fragments.any { it is HomeGroupBookingFragment && it.isResumed } }

        // later links pass the splash on to the running main screen
        assertSame(main, main(link("alvator://main?jumpType=groupBookingDetails&id=1001&groupBookingType=0")))
        // With the same MainActivity reused and all work settled, a details link without an
        // inviteCode has started no screen.
        settle()
        assertNull(shadowOf(main).peekNextStartedActivity())
        main(link("alvator://main?jumpType=groupBookingDetails&id=1001&groupBookingType=0&inviteCode=U7"))
        // The details screen starts only after queued work, so the test waits for a recorded start
        // rather than idling once.
        TestServer.idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val details = main.started()
        assertEquals(GroupBookingDetailsActivity::class.java.name, details.component!!.className)
        // The group id travels as a JSON string value inside details_data. groupBookingType=0
        // arrives as groupBookingState 0, and the default of -1 would reveal a missing extra.
        assertTrue(details.getStringExtra("details_data")!!.contains("\"prodCategoryGoodsId\":\"1001\""))
        assertEquals("U7", details.getStringExtra("inviteCode"))
        assertEquals(0, details.getIntExtra("groupBookingState", -1))
    }

    @Test
    fun tabChangePopsTheWaitingRedPacketOnceAndItOpensItsDetails() {
        TestServer.loggedIn("13900000024")
        val main = main()
        // A tab switch is what brings up the waiting red packet dialog, tagged RedPacketDialog,
        // once its data has come in.
        main.rb_tab2.performClick()
        TestServer.idleUntil { main.supportFragmentManager.findFragmentByTag("RedPacketDialog") != null }
        val pop = main.supportFragmentManager.findFragmentByTag("RedPacketDialog") as DialogFragment
        val texts = listOf(R.id.tv_get_money, R.id.tv_take_apart_money, R.id.tv_time).map { pop.requireView().findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("¥ 5.0", "¥ 5.0"), texts.take(2))
        // The leading number may be 47 or 48, followed by any count of minutes.
        assertTrue(texts[2], texts[2].matches(Regex("4[78]小时\\d+分后消失")))
        pop.click(R.id.img_red_packet_bg)
        // The background click records a start on main, and AppStart.open launches it so the
        // details screen can load its goods.
        val details = AppStart.open(main.started()) as RedPacketDetailsActivity
        TestServer.idleUntil { AppStart.texts(details).contains("蓝牙耳机 真无线 降噪") }

        // After the dialog is closed, a further tab change must not show it again, which is the
        // "once" in the test's name.
        pop.click(R.id.img_delete)
        main.rb_tab3.performClick()
        settle()
        assertNull(main.supportFragmentManager.findFragmentByTag("RedPacketDialog"))
    }

    @Test
    fun routerOpensTheScreenEachEntryNamesFromScreensAndPages() {
        TestServer.loggedIn("13900000025")
        val main = main()
        val home = main.shown() as HomeFragment
        // Each native path is paired with the screen it must open. Every entry needs a login,
        // which the signed-in user has.
        val screens = mapOf("specialColumn" to CommodityColumnActivity::class.java, "myFans" to MyFansActivity::class.java,
            "myRedPackage" to RedPacketActivity::class.java, "myPopularizeReward" to InviteFriendsActivity::class.java,
            "myCollect" to CollectActivity::class.java, "scoreExchange" to IntegralConversionActivity::class.java,
            "myPopularize" to ExtensionActivity::class.java, "customerCenter" to CustomerServiceActivity::class.java,
            "myBalance" to BalanceActivity::class.java, "myPopularizeRank" to InviteFriendsPkActivity::class.java,
            "groupBooking" to GroupBookingActivity::class.java, "club_card" to MemberActivity::class.java,
            "club_card_renew" to MemberPayActivity::class.java, "club_card_invite_earn_cash" to ShareEarningCardActivity::class.java)
        for ((path, screen) in screens) {
            val entry = PictureListEntity(jumpType = "native", nativePath = path, params = "sp3", title = "专栏", isLogin = 1)
            // The screen's and the home page's navigationState must route alike. started()
            // consumes each start, and the path serves as the failure message.
            main.navigationState(entry, "首页", "banner")
            assertEquals(path, screen.name, main.started()?.component?.className)
            home.navigationState(entry, "首页", "banner", false)
            assertEquals(path, screen.name, main.started()?.component?.className)
        }
        // A product entry opens details only after queued work, so the test waits for the start
        // instead of reading it at once.
        main.navigationState(PictureListEntity(jumpType = "native", nativePath = "productDetail", params = "1001"), "首页", "banner")
        TestServer.idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val product = main.started()
        assertEquals(CommodityDetailsActivity::class.java.name, product.component!!.className)
        assertTrue(product.getStringExtra("details")!!.contains("1001"))

        val link = "https://cms.shop.example/app/index.html#/activity"
        // For an h5 entry, "app" opens the in-app web screen with the link in the web extra. The
        // two other modes send a view intent carrying the link as its data.
        for ((open, action) in listOf("app" to null, "browser" to Intent.ACTION_VIEW, "taobao" to Intent.ACTION_VIEW)) {
            home.navigationState(PictureListEntity(jumpType = "h5", h5OpenPath = open, jumpLink = link), "首页", "banner", false)
            val sent = main.started()
            if (action == null) assertEquals(link, sent.getStringExtra("web")) else assertEquals(action to link, sent.action to sent.dataString)
        }
        // The promote entry leaves no started screen to check, so it is verified through the
        // DyAdApi log line that carries the ad id.
        main.navigationState(PictureListEntity(jumpType = "promote", promoteType = "duoYouSingle", params = "ad9"), "首页", "banner")
        assertTrue(ShadowLog.getLogsForTag("DyAdApi").any { it.msg.contains("jumpAdDetail") && it.msg.contains("adId=ad9") })

        // myPoint switches tab through a sticky event instead of starting a screen. Stickies are
        // cleared and the looper idled before the page is checked.
        main.navigationState(PictureListEntity(jumpType = "native", nativePath = "myPoint"), "首页", "banner")
        EventBus.getDefault().removeAllStickyEvents()
        idle()
        assertTrue(main.shown() is EarnCashFragment)

        sp_saveString("sid", "") // signed out: an entry that needs a login asks for it
        main.navigationState(PictureListEntity(jumpType = "native", nativePath = "myFans", isLogin = 1), "首页", "banner")
        assertEquals(VerificationCodeActivity::class.java.name, main.started().component!!.className)
    }

    @Test
    fun clipboardTextIsOfferedOnceOnReturnThenSearchedOrOpenedAsTheCardGame() {
        TestServer.loggedIn("13900000026")
        // The activity is built through a controller so the test can drive pause, stop, restart
        // and resume by hand.
        val control = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val screen = control.get()
        val processes = shadowOf(app.getSystemService(ActivityManager::class.java))
        // Builds a one-entry process list for this app with the given importance. It makes the app
        // look cached while away and in the foreground on return.
        fun process(importance: Int) = listOf(RunningAppProcessInfo(app.packageName, Process.myPid(), arrayOf(app.packageName)).also { it.importance = importance })
        // Copies text, sends the screen to the background and back, and returns the
        // smartSearchDialog fragment, or null when none is shown.
        fun awayAndBack(copied: String): DialogFragment? {
            app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", copied))
            processes.setProcesses(process(RunningAppProcessInfo.IMPORTANCE_CACHED))
            control.pause().stop()
            processes.setProcesses(process(RunningAppProcessInfo.IMPORTANCE_FOREGROUND))
            control.restart().resume()
            idle()
            return screen.supportFragmentManager.findFragmentByTag("smartSearchDialog") as DialogFragment?
        }
        fun search(dialog: DialogFragment?, shown: String): Intent {
            assertEquals(shown, dialog!!.requireView().findViewById<TextView>(R.id.tv_message).text.toString())
            dialog.click(R.id.tv_search)
            idle()
            return screen.started()
        }

        // Surrounding spaces are trimmed before the text is shown and passed to search. Copying
        // the same text again then brings no dialog.
        val searched = search(awayAndBack("  蓝牙耳机 降噪 "), "蓝牙耳机 降噪")
        assertEquals(SearchActivity::class.java.name, searched.component!!.className)
        assertEquals("蓝牙耳机 降噪", searched.getStringExtra("pasteVersionContent"))
        assertNull(awayAndBack("蓝牙耳机 降噪"))

        // This copied text opens the web screen instead of search, with the whole text URL-encoded
        // into the command query parameter.
        val game = search(awayAndBack("¥K8pQ¥ alvatorGolden"), "¥K8pQ¥ alvatorGolden")
        assertEquals(BridgeWebViewActivity::class.java.name, game.component!!.className)
        assertEquals("https://cms.diaryapp.example/h5_game/h5-jfk/index.html?command=" + Uri.encode("¥K8pQ¥ alvatorGolden"), game.getStringExtra("web"))
    }
}
