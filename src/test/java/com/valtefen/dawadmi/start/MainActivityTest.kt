/*
 * Checks navigation in MainActivity: bottom tabs, side-menu rows, the back arrow, the outcome of a
 * failed update check, and the privacy entry on the More tab. Each test launches the activity,
 * acts on a view, and compares the navigation controller's current destination, or the next
 * started activity, with what was expected.
 */
package com.valtefen.dawadmi.start

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.launchMain
import com.valtefen.dawadmi.nav
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.waitUntil
import com.valtefen.dawadmi.views.mainActivity.Menu
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** MainActivity: bottom tabs, side menu, back arrow, update check (job 6); More → privacy page (job 36). */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Id of the navigation controller's current destination; the !! fails the test when there is
     * none.
     */
    private val MainActivity.destination get() = nav.currentDestination!!.id

    @Test
    fun bottomTabsOpenTheirScreens() {
        val main = launchMain().get()
        // Home comes last, so the loop also checks going back to the start tab.
        for (id in listOf(R.id.navigation_categories, R.id.navigation_more, R.id.home_fragment_dest)) {
            main.tapTab(id)
            assertEquals(id, main.destination)
        }
    }

    @Test
    fun eachSideMenuRowGoesWhereItSays() {
        val main = launchMain().get()
        val rows = main.findViewById<RecyclerView>(R.id.rv_menu)
        fun tap(row: Int) {
            // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
            // !! fails on a missing row.
            rows.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            idle()
        }
        // linkedMapOf keeps this order, so rows are tapped as listed and the walk ends on HOME.
        val targets = linkedMapOf(
            Menu.CATEGORY to R.id.navigation_categories, Menu.SEARCH to R.id.searchFragment,
            Menu.OFFERS to R.id.offersFragment, Menu.NEWS to R.id.newsFragment, Menu.CITY to R.id.about,
            Menu.HOME to R.id.home_fragment_dest
        )
        for ((row, destination) in targets) {
            tap(row)
            assertEquals(destination, main.destination)
        }
        // After the walk ends on home, no earlier screen stays below it on the back stack.
        assertNull(main.nav.previousBackStackEntry)
        // The WEBSITE row leaves the app's navigation and starts a view intent for the website
        // link resource.
        tap(Menu.WEBSITE)
        val site = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals(main.getString(R.string.website_link), site.dataString)
    }

    @Test
    fun backArrowReturnsToThePreviousScreen() {
        val main = launchMain().get()
        main.tapTab(R.id.navigation_more)
        main.findViewById<View>(R.id.image_back_main).performClick()
        idle()
        // The back arrow on the More tab must return to home.
        assertEquals(R.id.home_fragment_dest, main.destination)
    }

    @Test
    fun failedUpdateCheckLeavesTheScreenAsItIs() {
        val main = launchMain().get()
        // The update check fails under test; the wait lasts until the PlayCore log shows its error
        // callback.
        waitUntil { ShadowLog.getLogsForTag("PlayCore").any { it.msg.contains("onError") } }
        idle()
        assertEquals(R.id.home_fragment_dest, main.destination)
        // A failed check starts nothing, shows no toast, and does not finish the activity.
        assertNull(shadowOf(main).nextStartedActivity)
        assertNull(ShadowToast.getLatestToast())
        assertFalse(main.isFinishing)
    }

    @Test
    fun morePrivacyOpensThePrivacyLinkInWebActivity() {
        val main = launchMain().get()
        main.tapTab(R.id.navigation_more)
        main.findViewById<View>(R.id.text_privecy_policy).performClick()
        assertOpensWebPage(shadowOf(main).nextStartedActivity, main.getString(R.string.privacy_link))
    }
}
