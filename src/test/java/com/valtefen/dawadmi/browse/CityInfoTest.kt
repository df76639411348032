/*
 * Robolectric tests for two More-tab screens, prayer times with temperatures and about the city,
 * including their failure with the network down. more() launches MainActivity, waits for home and
 * switches the bottom navigation to More. openFromMore clicks an entry and waits for a fragment of
 * the given type. failsOffline clicks inside offline, waits for a new toast, then checks the
 * server-error text and the hidden progress card.
 */
package com.valtefen.dawadmi.browse

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.currentFragment
import com.valtefen.dawadmi.launchMain
import com.valtefen.dawadmi.offline
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.views.about.AboutFragment
import com.valtefen.dawadmi.views.home.HomeFragment
import com.valtefen.dawadmi.views.more.MoreFragment
import com.valtefen.dawadmi.views.more.PrayersTimeFragment
import com.valtefen.dawadmi.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Jobs 24 and 25: prayer times with the temperature, and about the city, from the More tab. */
@RunWith(RobolectricTestRunner::class)
class CityInfoTest {
    /** MainActivity with the More tab shown. */
    private fun more(): MainActivity {
        val activity = launchMain().get()
        activity.waitFor<HomeFragment>()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_more
        activity.waitFor<MoreFragment>()
        return activity
    }

    /**
     * Reified T lets waitFor check the fragment type. The shown fragment's root view is returned.
     */
    private inline fun <reified T : Fragment> openFromMore(entry: Int): View {
        val activity = more()
        activity.currentFragment().requireView().findViewById<View>(entry).performClick()
        return activity.waitFor<T>().requireView()
    }

    /** Opens [entry] of the More tab with the network down: the server error shows and the progress hides. */
    private fun failsOffline(entry: Int): View {
        val activity = more()
        val entryView = activity.currentFragment().requireView().findViewById<View>(entry)
        // Counting toasts before the click makes the wait catch a toast raised by this click, not
        // an earlier one.
        val toasts = ShadowToast.shownToastCount()
        // Only the click and the wait run inside offline, so the request started by this click is
        // the one that meets the dead network.
        offline {
            entryView.performClick()
            waitUntil { ShadowToast.shownToastCount() > toasts }
        }
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.card_main_progress).visibility)
        // Returns whichever fragment is shown after the failure.
        return activity.currentFragment().requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun prayerTimesAndTemperature() {
        val v = openFromMore<PrayersTimeFragment>(R.id.text_prayers_time)
        val rv = v.findViewById<RecyclerView>(R.id.rv_prayer_times)
        // Six rows come from the server's prayer times.
        waitUntil { rv.adapter!!.itemCount == 6 }
        // Current, max and min temperatures, in that order, as the server sends them.
        assertEquals(listOf("31", "36", "22"), listOf(R.id.text_current_temp, R.id.text_max_temp, R.id.text_min_temp).map { v.text(it) })
        // texts() flattens rows in order, so the first four texts are the name and time of the
        // first two prayers.
        assertEquals(listOf("Fajr", "04:15", "Sunrise", "05:38"), rv.texts().take(4))
    }

    @Test
    fun cityInfoWithTheNetworkDownShowsTheServerError() {
        val prayers = failsOffline(R.id.text_prayers_time)
        // The temperatures and prayers area stays visible after the failure.
        assertEquals(View.VISIBLE, prayers.findViewById<View>(R.id.sv_temps_prayers).visibility)
        // A second call launches a fresh activity, so the about entry fails on its own.
        failsOffline(R.id.text_about_city)
    }

    @Test
    fun aboutTheCity() {
        val v = openFromMore<AboutFragment>(R.id.text_about_city)
        // The title arrives after the load, so the test waits for it before comparing.
        waitUntil { v.text(R.id.text_title_about_details).isNotEmpty() }
        assertEquals("About Dawadmi", v.text(R.id.text_title_about_details))
        assertEquals("Dawadmi guide: places, news, offers and services of the city in one app.", v.text(R.id.text_desc_about_details))
    }
}
