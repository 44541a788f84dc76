/*
 * Exercises login, registration and password flows through the real app screens under Robolectric,
 * with TestServer answering the requests and its store holding users, passwords and sessions. SMS
 * codes are obtained by capturing System.out while the code button is clicked, since the server
 * prints the code it would text. Each flow types into fields, clicks buttons and then checks the
 * server's answer in a toast, in the app's MessageDialog, in the saved shared preferences (sid,
 * userID, phone) or in the next started activity. The last tests go through settings from
 * MainActivity to show how a password change and an expired session affect the screens left open.
 */
package com.alvator.android.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.mvp.view.activity.InterestInTheLabelActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.login.PwdLoginActivity
import com.alvator.android.mvp.view.login.RegisterActivity
import com.alvator.android.mvp.view.login.SetPwdActivity
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.mvp.view.my.ModifyPwdActivity
import com.alvator.android.mvp.view.my.SettingActivity
import com.alvator.android.mvp.view.web.BridgeWebViewActivity
import com.alvator.android.utils.sharedPreference.sp_getBool
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.utils.sharedPreference.sp_saveBool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @After fun settle() = TestServer.settle()

    private val store get() = TestServer.server.store

    /** The app from its launcher, past the guide, without a session: the SMS login screen. */
    private fun loginScreen(): Activity {
        // Marking the guide as seen makes the launcher go straight on to the SMS login screen
        // instead of the guide pages.
        sp_saveBool("firstIN", true)
        return AppStart.next(AppStart.open(AppStart.launcherIntent())) as VerificationCodeActivity
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Reading nextStartedActivity removes it from the shadow's queue, so each started activity can
     * be checked only once.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity?.component?.className
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** Clicks the code button and reads the code that the server "texts" to the phone (it prints it). */
    private fun Activity.smsCode(phone: String): String {
        // System.out is swapped for a buffer only while the code is requested, and restored in
        // finally so a failing wait does not leave later output captured.
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out, true))
        try {
            click(R.id.tv_code)
            // The button turning disabled marks the start of the countdown, i.e. the server has
            // answered and printed the code.
            TestServer.idleUntil { !findViewById<View>(R.id.tv_code).isEnabled } // the countdown after "验证码已发送"
        } finally {
            System.setOut(console)
        }
        // Takes the six digits printed for this phone; fails with a NullPointerException if no
        // code was printed.
        return Regex("SMS code for $phone: (\\d{6})").find(out.toString())!!.groupValues[1]
    }

    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /** The app's message dialog once the server's answer has shown it: its message and its right button. */
    private fun Activity.dialog(): Pair<String, String> {
        val fm = (this as FragmentActivity).supportFragmentManager
        // Waits for the server's answer, since the dialog is shown only once it arrives.
        TestServer.idleUntil { fm.findFragmentByTag("MessageDialog") != null }
        val view = (fm.findFragmentByTag("MessageDialog") as DialogFragment).requireView()
        val message = view.findViewById<TextView>(R.id.tv_message_no_title).text.toString()
        // When the dialog has no untitled message, its title is read instead, so either layout
        // yields one string.
        return (message.ifEmpty { view.findViewById<TextView>(R.id.title).text.toString() }) to
            view.findViewById<TextView>(R.id.tv_submit).text.toString()
    }

    @Test
    fun smsLoginSavesTheSessionAndSendsANewUserToTheLabels() {
        val login = loginScreen()
        // With no phone typed the request is refused in the app itself with a toast.
        login.click(R.id.tv_code)
        assertEquals("请输入手机号！", toast())
        login.type(R.id.edit_phone, "13900000001")
        val code = login.smsCode("13900000001")
        // Choosing 111111 when the real code is 000000 guarantees a code that differs from the one
        // sent.
        login.type(R.id.edit_code, if (code == "000000") "111111" else "000000")
        login.click(R.id.btn_login)
        assertEquals("验证码错误或已过期" to "", login.dialog())
        // A refused code must leave no session saved.
        assertEquals("", sp_getString("sid"))

        login.type(R.id.edit_code, code)
        login.click(R.id.btn_login)
        TestServer.idleUntil { sp_getString("sid").isNotEmpty() }
        val user = store.userByPhone("13900000001")
        assertEquals(user.sid, sp_getString("sid"))
        assertEquals(user.userId, sp_getString("userID"))
        assertEquals("13900000001", sp_getString("phone"))
        // A new user without interests set is sent to the labels screen, not to MainActivity.
        assertEquals(InterestInTheLabelActivity::class.java.name, login.started())
    }

    @Test
    fun passwordLoginOpensMainAndAWrongPasswordOffersRecovery() {
        val user = store.newUser("13900000002")
        store.setPassword(user, "abc123")
        // With interests already set the login goes to MainActivity, and isSetInterest is saved as
        // true.
        user.alreadySetInterest = true
        val login = loginScreen()
        login.click(R.id.tv_user_pwd_login)
        val pwd = AppStart.next(login) as PwdLoginActivity
        pwd.type(R.id.edit_phone, "13900000002")
        pwd.type(R.id.edit_pwd, "abc124")
        pwd.click(R.id.btn_login)
        // A wrong password yields a dialog whose right button offers password recovery.
        assertEquals("密码错误" to "找回密码", pwd.dialog())

        pwd.type(R.id.edit_pwd, "abc123")
        pwd.click(R.id.btn_login)
        TestServer.idleUntil { pwd.isFinishing }
        assertEquals(user.sid, sp_getString("sid"))
        assertTrue(sp_getBool("isSetInterest"))
        assertEquals(MainActivity::class.java.name, pwd.started())
    }

    @Test
    fun registerReadsTheAgreementsThenSetsTheFirstPassword() {
        val login = loginScreen()
        login.click(R.id.tv_register)
        val register = AppStart.next(login) as RegisterActivity
        // Each agreement link opens the web activity, whose loaded URL must end at that page's
        // route.
        for ((link, page) in listOf(R.id.tv_user_agreement to "#/userProtocol", R.id.tv_privacy to "#/privateProtocol")) {
            register.click(link)
            val web = AppStart.next(register) as BridgeWebViewActivity
            // The WebView is found by searching the decor view, since the activity's layout is not
            // reached by id here.
            val loaded = shadowOf(webView(web.window.decorView)!!).lastLoadedUrl
            assertTrue(loaded, loaded.endsWith("/app/index.html$page"))
        }

        register.type(R.id.edit_phone, "13900000003")
        val code = register.smsCode("13900000003")
        // Dropping the first digit leaves five digits, which the app refuses itself with the code
        // hint toast before any request.
        register.type(R.id.edit_code, code.substring(1))
        register.click(R.id.btn_register)
        assertEquals(register.getString(R.string.str_hint_code), toast())
        register.type(R.id.edit_code, code)
        register.click(R.id.btn_register)
        assertEquals("注册成功" to "设置密码", register.dialog())
        // Registering already saves the new user's session, before any password is set.
        assertEquals(store.userByPhone("13900000003").sid, sp_getString("sid"))

        (register.supportFragmentManager.findFragmentByTag("MessageDialog") as DialogFragment).requireView()
            .findViewById<View>(R.id.tv_submit).performClick()
        val setPwd = AppStart.next(register) as SetPwdActivity
        setPwd.type(R.id.edit_pwd, "abc123")
        setPwd.click(R.id.btn_submit)
        // The stored hash is written asynchronously, so the store is polled until it is set.
        TestServer.idleUntil { store.userByPhone("13900000003").pwdHash != null }
        assertTrue(store.passwordMatches(store.userByPhone("13900000003"), "abc123"))
        // Peeking does not consume the intent, which started() below then reads.
        TestServer.idleUntil { shadowOf(setPwd).peekNextStartedActivity() != null }
        assertEquals(InterestInTheLabelActivity::class.java.name, setPwd.started())
    }

    @Test
    fun forgottenPasswordIsSetAgainWithAnSmsCode() {
        val user = store.newUser("13900000004")
        store.setPassword(user, "abc123")
        val login = loginScreen()
        login.click(R.id.tv_user_pwd_login)
        val pwd = AppStart.next(login) as PwdLoginActivity
        pwd.click(R.id.tv_forget_pwd)
        val forgot = AppStart.next(pwd) as ModifyPwdActivity
        assertTrue(AppStart.texts(forgot).contains("忘记密码"))
        forgot.type(R.id.edit_phone, "13900000004")
        val code = forgot.smsCode("13900000004")
        forgot.type(R.id.edit_code, code)
        for (bad in listOf("new_pw", "12345678", "abcdefgh", "1abc23")) { // the rule's branches: only letters and digits,
            forgot.type(R.id.edit_pwd, bad)                                  // not all digits, not all letters, no leading digit
            forgot.click(R.id.btn_set_pwd)
            // The bad password is the assertion message, so a failure names which case passed the
            // check.
            assertEquals(bad, "6-16位数字字母混合,不能全为数字,不能全为字母,首位不能为数字", toast())
            // Resetting keeps the next round from seeing this round's toast.
            ShadowToast.reset()
        }
        forgot.type(R.id.edit_pwd, "newpw1")
        forgot.click(R.id.btn_set_pwd)
        TestServer.idleUntil { forgot.isFinishing }
        assertEquals("修改成功", toast())
        assertEquals(131, shadowOf(forgot).resultCode)
        assertTrue(store.passwordMatches(user, "newpw1"))
    }

    /** A logged-in user on the main screen opens settings, then "change password". */
    private fun changePassword(phone: String): Triple<MainActivity, Activity, ModifyPwdActivity> {
        TestServer.loggedIn(phone)
        val main = AppStart.next(AppStart.open(AppStart.launcherIntent())) as MainActivity
        // Settings is opened on top of the kept main screen, whose context starts it.
        val settings = AppStart.open(Intent(main, SettingActivity::class.java))
        settings.click(R.id.ll_modify_pwd)
        return Triple(main, settings, AppStart.next(settings) as ModifyPwdActivity)
    }

    @Test
    fun loggedInUserChangesThePasswordAndAWrongCodeIsRefused() {
        val (_, _, modify) = changePassword("13900000005")
        assertTrue(AppStart.texts(modify).containsAll(listOf("修改密码", "139****0005")))
        val code = modify.smsCode("13900000005")
        modify.type(R.id.edit_code, if (code == "000000") "111111" else "000000")
        modify.type(R.id.edit_pwd, "abc456")
        modify.click(R.id.btn_set_pwd)
        assertEquals("验证码错误或已过期" to "", modify.dialog())
        assertFalse(store.passwordMatches(store.userByPhone("13900000005"), "abc456"))

        modify.type(R.id.edit_code, code)
        modify.click(R.id.btn_set_pwd)
        TestServer.idleUntil { modify.isFinishing }
        assertTrue(store.passwordMatches(store.userByPhone("13900000005"), "abc456"))
    }

    @Test
    fun expiredSessionClosesTheOtherScreensClearsItAndOpensLogin() {
        val (main, settings, modify) = changePassword("13900000006")
        val code = modify.smsCode("13900000006")
        store.newSid(store.userByPhone("13900000006")) // signed in elsewhere: this session ends
        modify.type(R.id.edit_code, code)
        modify.type(R.id.edit_pwd, "abc456")
        modify.click(R.id.btn_set_pwd)
        TestServer.idleUntil { modify.isFinishing }
        // The expired session finishes the screens above main but keeps main itself alive.
        assertTrue(settings.isFinishing)
        assertFalse(main.isFinishing)
        // The session and phone are both cleared from preferences.
        assertEquals("", sp_getString("sid"))
        assertEquals("", sp_getString("phone"))
        // Login is started by main for a result, so main can receive the outcome of logging in
        // again.
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals(VerificationCodeActivity::class.java.name, login.intent.component!!.className)
        assertEquals(58, login.requestCode)

        // logging in again brings back the kept main screen, not a second one
        val again = AppStart.open(login.intent)
        again.type(R.id.edit_phone, "13900000006")
        again.type(R.id.edit_code, again.smsCode("13900000006"))
        again.click(R.id.btn_login)
        TestServer.idleUntil { again.isFinishing }
        // After logging in, the next activity is the same main instance that was kept, not a newly
        // created one.
        assertSame(main, AppStart.next(again))
    }
}
