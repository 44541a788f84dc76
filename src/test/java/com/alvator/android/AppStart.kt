package com.alvator.android

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The host's part: opens the launcher activity from the manifest and follows the screens that the app opens. */
object AppStart {
    fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        // the user's answer to the permission prompts: the manifest's permissions granted
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*requested!!)
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    private val singleTasks = HashMap<String, ActivityController<out Activity>>()
    private val controllers = HashMap<Activity, ActivityController<out Activity>>()

    /** Opens the screen the intent names (from [saved], its saved state, if given); a running singleTask screen of this app gets the intent in onNewIntent. */
    fun open(intent: Intent, saved: Bundle? = null): Activity {
        val name = intent.component!!.className
        singleTasks[name]?.get()?.takeIf { it.application === RuntimeEnvironment.getApplication() && !it.isFinishing }
            ?.let { return singleTasks[name]!!.newIntent(intent).get() }
        val controller = TestServer.beforeAnswers {
            Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).run { if (saved == null) setup() else setup(saved) }
        }
        val info = RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0)
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) singleTasks[name] = controller
        controllers[controller.get()] = controller
        return controller.get()
    }

    /** [screen] as the system brings it back after it ended the app's process while away: gone for good, then made anew from its saved state. */
    fun afterProcessDeath(screen: Activity): Activity {
        val controller = controllers.remove(screen)!!
        singleTasks.remove(screen.javaClass.name)
        val saved = Bundle()
        controller.pause().stop().saveInstanceState(saved).destroy()
        return open(controller.intent, saved)
    }

    /** The screen [from] started last, opened as the system would, or null. */
    fun next(from: Activity): Activity? = shadowOf(from).nextStartedActivity?.let { open(it) }

    /** The texts that the screen shows, and a mark for each picture. */
    fun texts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ImageView && v.drawable != null) out.add("[picture]")
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }
}
