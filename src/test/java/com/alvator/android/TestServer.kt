package com.alvator.android

import android.os.Looper
import com.lzy.okgo.OkGo
import org.robolectric.Shadows.shadowOf
import com.alvator.android.utils.sharedPreference.sp_saveBool
import com.alvator.android.utils.sharedPreference.sp_saveString
import stubserver.Store
import stubserver.StubServer

/**
 * The server stand-in, started once for the tests' JVM, with the app pointed at it. A test class touches [server] in
 * its @BeforeClass, before Robolectric creates the app (which reads the setting when it builds its HTTP client).
 */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty(MyApplication.SERVER, "127.0.0.1:" + it.port()) }
    }

    /** A user logged in as the login screen leaves one: the server's new session saved in the app's preferences. */
    fun loggedIn(phone: String = "13800000001"): Store.User {
        val store = server.store
        val user = store.userByPhone(phone) ?: store.newUser(phone)
        user.alreadySetInterest = true
        sp_saveString("sid", store.newSid(user)); sp_saveString("userID", user.userId); sp_saveString("phone", phone)
        sp_saveBool("firstIN", true); sp_saveBool("isSetInterest", true)
        return user
    }

    /**
     * Opens a screen as it meets a network on a device: the server holds its answers until [open] returns, so the
     * screen is laid out before its first answer comes (what it draws from an answer has its size).
     */
    fun <T> beforeAnswers(open: () -> T): T = synchronized(server.store) { open() }

    /** Runs the main looper until [done] holds: HTTP answers arrive on it. */
    fun idleUntil(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the server's answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Runs the main looper until every request of the app has been answered and handled (and those that the answers
     * start). After each test too: an answer still on its way would reach the next test's setup.
     */
    fun settle() = idleUntil { OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle }
}
