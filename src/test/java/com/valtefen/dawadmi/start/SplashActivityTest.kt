/*
 * Covers SplashActivity from launch to MainActivity, plus the push service that leads back into
 * it. laterRunReachesMain marks the terms and first run as done, so the splash goes straight to
 * its timed hand-off. The tests cover the terms dialog and its page, the first-run language
 * choice, the push token request and sending a token through HomeVM, a shared link whose lookup
 * fails, and a notification whose tap carries a place id through the splash into details.
 */
package com.valtefen.dawadmi.start

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.messaging.RemoteMessage
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.backend
import com.valtefen.dawadmi.data.local.SharedPref
import com.valtefen.dawadmi.data.remoteGateway.CloudMsgService
import com.valtefen.dawadmi.nav
import com.valtefen.dawadmi.utils.LocaleHelper
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.views.SplashActivity
import com.valtefen.dawadmi.views.home.HomeVM
import com.valtefen.dawadmi.waitUntil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** SplashActivity: terms, first-run language, push token, shared links, push message hand-off (jobs 1-5). */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun splash(intent: Intent? = null): SplashActivity {
        backend()
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /** A later run: terms accepted, language chosen; the 3 s wait passed and MainActivity started. */
    private fun laterRunReachesMain(intent: Intent? = null): Pair<SplashActivity, Intent> {
        SharedPref.setTermsToAccepted(app)
        LocaleHelper.setFirstRuntobeFalse(app)
        val splash = splash(intent)
        idle(3000)
        // Peeking leaves the intent queued, so the next line can still take it.
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        return splash to shadowOf(splash).nextStartedActivity
    }

    @Test
    fun termsAreAcceptedOnlyWithTheBoxTicked() {
        val splash = splash()
        val dialog = ShadowDialog.getLatestDialog()
        // Pressing yes without the box ticked only shows a toast; the dialog stays open and
        // nothing is stored.
        dialog.findViewById<Button>(R.id.btn_yes).performClick()
        assertEquals(app.getString(R.string.u_have_to_accept_our_terms_and_cond), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertFalse(SharedPref.isUserAcceptTheTerms(app))

        dialog.findViewById<AppCompatCheckBox>(R.id.check_terms).isChecked = true
        dialog.findViewById<Button>(R.id.btn_yes).performClick()
        // With the box ticked, the same button closes the dialog and stores the acceptance.
        assertFalse(dialog.isShowing)
        assertTrue(SharedPref.isUserAcceptTheTerms(app))
        idle(3000)
        // The first run has not been marked, so three seconds later the language buttons appear.
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.ll_language_btns).visibility)
    }

    @Test
    fun termsPageOpensInWebActivity() {
        val splash = splash()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.text_to_terms_conditions).performClick()
        // The terms page opened is the bundled English asset.
        assertOpensWebPage(shadowOf(splash).nextStartedActivity, "file:///android_asset/terms_en.html")
    }

    /** The device already speaks [lang]: a different one would restart the process (System.exit). */
    private fun firstRunChoice(button: Int, lang: String) {
        val saved = Locale.getDefault()
        // The device default is set to the chosen language and restored in finally, so other tests
        // keep their own locale.
        Locale.setDefault(Locale(lang))
        try {
            SharedPref.setTermsToAccepted(app)
            val splash = splash()
            idle(6000) // the language buttons wait for a tap
            splash.findViewById<Button>(button).performClick()
            // The tap ends the first run, saves the language, and finishes the splash.
            assertFalse(LocaleHelper.isitFirstRun(app))
            assertEquals(lang, LocaleHelper.getAppLanguage(app))
            assertTrue(splash.isFinishing)
            // MainActivity is built from the intent the splash started, and it must come up in the
            // chosen language.
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            assertEquals(lang, main.resources.configuration.locales[0].language)
            // No flow left waiting opens MainActivity a second time.
            idle(3000)
            // Beyond idling, the wait runs for two real seconds, so work off the main looper also
            // has time to run before the check that nothing else started.
            val end = System.currentTimeMillis() + 2000
            waitUntil { System.currentTimeMillis() > end }
            assertNull(shadowOf(splash).nextStartedActivity)
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun arabicChosenOnFirstRunReachesMain() = firstRunChoice(R.id.btn_choose_arabic, "ar")

    @Test
    fun englishChosenOnFirstRunReachesMain() = firstRunChoice(R.id.btn_choose_english, "en")

    @Test
    fun pushTokenIsRequestedAtStartAndItsFailureSendsNothing() {
        val before = backend().firebaseTokens().size()
        splash()
        // Fetching the token fails under test, which shows up as this log line under tag "tag".
        waitUntil { ShadowLog.getLogsForTag("tag").any { it.msg == "Fetching FCM registration token failed" } }
        // The backend's token list keeps its size, so nothing was posted after the failure.
        assertEquals(before, backend().firebaseTokens().size())
        // The failure leaves the terms dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun homeVmSendsAGivenTokenToTheBackend() {
        val splash = splash()
        // The view model is scoped to the splash; sendFirebaseToken returns a result whose value
        // the wait polls.
        val res = ViewModelProvider(splash).get(HomeVM::class.java).sendFirebaseToken("start-fcm-token")
        waitUntil { res.value != null }
        assertEquals(200, res.value!!.statusCode)
        // The backend must hold the token under player_id, with type ANDROID.
        assertTrue(backend().firebaseTokens().any {
            it.asJsonObject["player_id"].asString == "start-fcm-token" && it.asJsonObject["type"].asString == "ANDROID"
        })
    }

    @Test
    fun sharedLinkLookupFailureOpensMain() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://dawadmi.page.link/?place_id=3"))
        val (splash, next) = laterRunReachesMain(link)
        // The link lookup fails under test, and this is logged as onFailure under "TAG".
        assertTrue(ShadowLog.getLogsForTag("TAG").any { it.msg == "getDynamicLink:onFailure" })
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // A failed lookup passes no place id on to MainActivity.
        assertNull(next.extras?.get("place_id"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun pushMessageTapOpensThePlaceDetails() {
        val message = RemoteMessage.Builder("app@fcm.googleapis.com")
            .addData("gcm.n.e", "1").addData("gcm.n.title", "New place").addData("gcm.n.body", "Have a look")
            .addData("place_id", "3").build()
        Robolectric.setupService(CloudMsgService::class.java).onMessageReceived(message)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New place", shown.extras.getString(Notification.EXTRA_TITLE))
        // The intent saved behind the notification's content PendingIntent targets SplashActivity
        // and carries place_id 3.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertEquals("3", tap.getStringExtra("place_id"))

        val (_, next) = laterRunReachesMain(tap)
        // The splash forwards place_id unchanged to MainActivity.
        assertEquals("3", next.getStringExtra("place_id"))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // With a place id, MainActivity starts on details and shows place 3's name from the
        // backend.
        assertEquals(R.id.detailsFragment, main.nav.currentDestination!!.id)
        val name = backend().place(3)["name"].asString
        waitUntil { main.findViewById<TextView>(R.id.text_title_details).text.toString() == name }

        // A message with data alone shows its notification too, and its tap carries the data.
        Robolectric.setupService(CloudMsgService::class.java)
            .onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").addData("news_id", "2").build())
        // One notification remains after the second message, so the earlier one does not stay
        // alongside it.
        val dataOnly = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("2", shadowOf(dataOnly.contentIntent).savedIntent.getStringExtra("news_id"))
    }
}
