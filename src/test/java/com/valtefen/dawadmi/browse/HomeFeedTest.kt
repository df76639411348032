/*
 * Robolectric test that launches MainActivity and checks that the home fragment shows the server's
 * feed: visible sections, the Hijri date, list rows, ads and the live-stream link. Visibility of
 * the news section is taken as the sign that the feed has arrived. The local streamOpens clicks
 * the live-stream area and returns the data Uri of the activity started by that click. It is run
 * once for the default link and once after streamingLink is set on the fragment.
 */
package com.valtefen.dawadmi.browse

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.launchMain
import com.valtefen.dawadmi.views.home.AdsAdaptor
import com.valtefen.dawadmi.views.home.HomeFragment
import com.valtefen.dawadmi.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.ZoneId
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Job 7: the home feed shows what the server sends. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    @Test
    fun homeShowsTheServersFeed() {
        val activity = launchMain().get()
        val home = activity.waitFor<HomeFragment>().requireView()
        waitUntil { home.findViewById<View>(R.id.ll_news).visibility == View.VISIBLE }
        // Checked only after the news section is shown, since these sections appear with the same
        // feed.
        for (id in listOf(R.id.ll_offers, R.id.ll_categories, R.id.ll_services, R.id.ll_adv_under_places))
            assertEquals(View.VISIBLE, home.findViewById<View>(id).visibility)

        // The expected date is today's Hijri date in the Asia/Riyadh zone, formatted as day, full
        // English month name and year.
        val hijri = DateTimeFormatter.ofPattern("d MMMM y", Locale.ENGLISH).format(HijrahDate.now(ZoneId.of("Asia/Riyadh")))
        assertEquals(hijri, home.findViewById<TextView>(R.id.text_date).text.toString())
        fun shown(id: Int) = home.findViewById<RecyclerView>(id).texts()
        assertTrue(shown(R.id.rv_stories).containsAll(listOf("Festival", "Park")))
        assertTrue(shown(R.id.rv_offers_home).containsAll(listOf("Family meal 30% off", "Buy one get one")))
        assertTrue(shown(R.id.rv_services_).containsAll(listOf("City Taxi", "Fix It Plumbing")))
        assertTrue(shown(R.id.rv_news_home).containsAll(listOf("New road opens", "Local club wins cup")))
        // Four category rows are laid out.
        assertEquals(4, home.findViewById<RecyclerView>(R.id.rv_categories_home).childCount)
        val ads = home.findViewById<ViewPager2>(R.id.vp_adv_under_places).adapter as AdsAdaptor
        // Ads are read from the adapter, since a ViewPager2 lays out only the shown page.
        assertEquals(listOf("Book a room", "Car wash"), ads.list.map { it.title })
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.dots_indicator_under_places).visibility)
        // Dots show under the places ads but not under services.
        assertEquals(View.GONE, home.findViewById<View>(R.id.dots_indicator_under_services).visibility)

        // The live stream opens its video in the YouTube app; a short link is handed on as it is.
        fun streamOpens(): String {
            home.findViewById<View>(R.id.ll_live_stream).performClick()
            // nextStartedActivity consumes the recorded intent, so each call sees only the
            // activity started by its own click.
            return shadowOf(activity).nextStartedActivity.data.toString()
        }
        assertEquals("vnd.youtube:dQw4w9WgXcQ", streamOpens())
        // Changing streamingLink on the live fragment makes the next click use the new value.
        activity.waitFor<HomeFragment>().streamingLink = "https://youtu.be/dQw4w9WgXcQ"
        assertEquals("https://youtu.be/dQw4w9WgXcQ", streamOpens())
    }
}
