package com.alvator.android

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The server stand-in, started once for the tests' JVM, with the app pointed at it. */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty(MyApplication.SERVER, "127.0.0.1:" + it.port()) }
    }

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
}
