/*
 * Robolectric test that boots the app through AppTestSupport, builds whatever activity the launch
 * intent names, and prints its visible texts and a screenshot path. When the start.skip system
 * property is true, it taps skip, builds the activity that tap started and does the same for it.
 */
package com.sec.free.vpn

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android does: MyApplication, then the launcher activity; prints what the
 * screen shows and saves a screenshot. With -Dstart.skip=true it taps skip and shows home too.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = AppTestSupport.startApp()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher class is read from the launch intent, so the test follows any change of
        // launcher activity.
        val launcher = Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java)
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // Lets 100 ms of main-looper time pass so posted tasks run before the screen is read.
        AppTestSupport.idle(100)
        show(activity, "launcher")
        if (System.getProperty("start.skip") == "true") {
            activity.findViewById<android.view.View>(R.id.skip_button).performClick()
            val next: Intent = shadowOf(activity).nextStartedActivity
            val home = Robolectric.buildActivity(Class.forName(next.component!!.className)
                .asSubclass(android.app.Activity::class.java), next).setup().get()
            AppTestSupport.idle(1000)
            show(home, "home")
        }
    }

    private fun show(activity: android.app.Activity, name: String) {
        println("== ${activity.javaClass.simpleName} ==")
        AppTestSupport.texts(activity.window.decorView).forEach { println(it) }
        println("screenshot: " + AppTestSupport.screenshot(activity, name).path)
    }
}
