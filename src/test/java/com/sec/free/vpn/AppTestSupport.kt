/*
 * Test helpers that set up a fresh app process under Robolectric. startApp clears static state by
 * reflection and registers a VpnStateService that the app's bindService calls reach, and openHome
 * builds home as skip would start it. The rest drive the main looper, accept the VPN consent
 * dialog, and read a screen's texts or save it as a PNG.
 */
package com.sec.free.vpn

import android.app.Activity
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sec.free.vpn.activity.HomeActivity.HomeActivity
import com.sec.free.vpn.manager.VpnServiceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.strongswan.android.logic.VpnStateService
import java.io.File
import java.io.FileOutputStream

/**
 * Does Android's part for a test or the start: a fresh process state, then the VPN service that
 * bindService reaches.
 */
object AppTestSupport {
    /**
     * Set by startApp; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var service: VpnStateService

    fun startApp(): MyApplication {
        // Static fields survive from test to test in one JVM, so the VpnServiceManager singleton,
        // its last state and its connected-since time go back to start-up values.
        resetStatic(VpnServiceManager::class.java, "instance", null)
        resetStatic(VpnServiceManager::class.java, "lastState", VpnStateService.State.DISABLED)
        resetStatic(VpnServiceManager::class.java, "connectedSince", 0L)
        resetStatic(HomeActivity::class.java, "currentState", VpnStateService.State.DISABLED)
        resetStatic(com.myad.AdManager::class.java, "instance", null)
        // Clears the process-wide config cache so that each test reads the asset again.
        resetStatic(Class.forName("com.sec.free.vpn.viewmodel.BaseViewModel"), "cached", null)
        com.sec.free.vpn.utils.AnalyticsState.setConfigFetched(false)
        System.clearProperty("firebase.remoteconfig.server")
        val app = RuntimeEnvironment.getApplication() as MyApplication
        // bindService to the VpnStateService component then returns this service's binder.
        service = Robolectric.setupService(VpnStateService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VpnStateService::class.java), service.onBind(null))
        return app
    }

    /**
     * The app's start up to home, as skip on the trial offer leads there.
     */
    fun openHome(): HomeActivity {
        startApp()
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            android.content.Intent().putExtra("source", "TryPurchaseActivity")).setup().get()
        idle()
        return home
    }

    /**
     * The user accepts the system's VPN consent dialog that the activity asked for.
     */
    fun grantVpnConsent(activity: Activity) {
        val request = shadowOf(activity).nextStartedActivityForResult
        // Answers the most recent startActivityForResult with RESULT_OK and no data, delivered to
        // the activity's onActivityResult.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
    }

    private fun resetStatic(type: Class<*>, name: String, value: Any?) {
        val field = try {
            type.getDeclaredField(name)
        } catch (e: NoSuchFieldException) {
            // When the outer class has no such field, looks in its nested Companion class; first
            // throws if there is none.
            type.declaredClasses.first { it.simpleName == "Companion" }.getDeclaredField(name)
        }
        field.isAccessible = true
        field.set(null, value)
    }

    fun idle(millis: Long = 0) {
        // Advances the paused looper's clock by millis and runs every task due by then; 0 runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis))
    }

    /**
     * Runs the main looper's tasks one by one until the condition holds (the clock moves with them).
     */
    fun runUntil(condition: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        var tasks = 0
        while (!condition()) {
            // Fails with IllegalStateException after 500 tasks, so an unmet condition fails the
            // test instead of looping forever.
            check(tasks++ < 500) { "condition not reached" }
            looper.runOneTask()
        }
    }

    fun texts(view: View): List<String> {
        // Hidden or gone views and their children yield nothing, and empty texts are dropped.
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is TextView) return listOf(view.text.toString()).filter { it.isNotEmpty() }
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }

    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        // Width and height are raised to at least 1 because createBitmap rejects zero, as for a
        // view that has not been laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
