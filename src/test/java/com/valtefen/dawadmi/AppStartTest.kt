/*
 * Starts the app from its launcher intent under Robolectric and follows it from SplashActivity
 * into MainActivity's home screen. The terms-accepted and first-run flags are set first, and the
 * test expects the splash to start another activity, whose intent then builds the real
 * MainActivity.
 */
package com.valtefen.dawadmi

import android.widget.TextView
import com.valtefen.dawadmi.data.local.SharedPref
import com.valtefen.dawadmi.utils.LocaleHelper
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.views.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The README's start command: the launcher SplashActivity through to the home screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherReachesTheHomeFeed() {
        val app = RuntimeEnvironment.getApplication()
        backend()
        SharedPref.setTermsToAccepted(app)
        LocaleHelper.setFirstRuntobeFalse(app)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Advances the main looper's clock by three seconds so delayed tasks due in that span run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        assertEquals(R.id.home_fragment_dest, main.nav.currentDestination!!.id)
        // The date text is polled, since it may be set only after setup returns.
        waitUntil { main.findViewById<TextView>(R.id.text_date).text.isNotEmpty() }
        println("Home screen shows " + main.findViewById<TextView>(R.id.text_date).text)
    }
}
