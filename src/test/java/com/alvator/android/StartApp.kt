package com.alvator.android

import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start example (README): the server stand-in, then the app from its launcher activity, printing each screen that
 * opens and what it shows. Not a test: run it with `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @Test
    fun start() {
        println("server stand-in on port " + TestServer.server.port())
        var screen = AppStart.open(AppStart.launcherIntent())
        while (true) {
            println("screen: " + screen.javaClass.simpleName + " shows " + AppStart.texts(screen))
            screen = AppStart.next(screen) ?: break
        }
    }
}
