/*
 * Exercises four screens reached from the main activity: the story viewer, the place video player,
 * ad details, and the map location picker behind the add-place form. Each test starts MainActivity
 * against the test backend, navigates by taps or through the navigation controller, then reads the
 * resulting fragment, started intent, or activity result. The video test also builds
 * ExoPlayerActivity from the intent that details started and takes it through pause, resume, and
 * recreate.
 */
package com.valtefen.dawadmi.start

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.exoplayer2.ui.PlayerView
import com.valtefen.dawadmi.MapsActivity
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.backend
import com.valtefen.dawadmi.currentFragment
import com.valtefen.dawadmi.launchMain
import com.valtefen.dawadmi.nav
import com.valtefen.dawadmi.tapRow
import com.valtefen.dawadmi.views.ads.AdsDetailsFragment
import com.valtefen.dawadmi.views.contactInfo.AddPlaceFragment
import com.valtefen.dawadmi.views.home.ExoPlayerActivity
import com.valtefen.dawadmi.views.home.HomeFragmentDirections
import com.valtefen.dawadmi.views.stories.StoryFragment
import com.valtefen.dawadmi.waitUntil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Story viewer (job 8), video player (13), ad details (22), map location picker (37). */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun storyViewerMovesThroughTheGroupAndClosesAtTheEnd() {
        val main = launchMain().get()
        idle(1000) // the home screen ignores taps in its first second
        main.findViewById<RecyclerView>(R.id.rv_stories).tapRow(0)
        assertEquals(R.id.story_fragment, main.nav.currentDestination!!.id)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_main)!!
        // The viewer is found among the nav host's child fragments; single() fails unless there is
        // exactly one.
        val story = host.childFragmentManager.fragments.filterIsInstance<StoryFragment>().single()
        val pager = story.requireView().findViewById<ViewPager2>(R.id.vp_stories)
        // The first story group holds two stories and opens on the first.
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals(0, pager.currentItem)
        // Just over five seconds later, the pager has moved to the second story.
        idle(5100)
        assertEquals(1, pager.currentItem)
        // Waiting that long again past the last story closes the viewer: navigation is back on
        // home and the fragment is no longer added.
        idle(5100)
        assertEquals(R.id.home_fragment_dest, main.nav.currentDestination!!.id)
        assertFalse(story.isAdded)
    }

    @Test
    fun videoPlayerOpensWithThePlaceVideo() {
        val main = launchMain().get()
        // Opens details for place 2 directly through the navigation controller, without a tap.
        main.nav.navigate(HomeFragmentDirections.actionHomeFragmentDestToDetailsFragment(2))
        // Place 2's gallery has three entries, and the wait lasts until all of them are in the
        // pager.
        waitUntil { main.findViewById<ViewPager2>(R.id.vp_images_details)?.adapter?.itemCount == 3 }
        val pager = main.findViewById<ViewPager2>(R.id.vp_images_details)
        pager.currentItem = 1
        // The short idle lets the pager bind page 1 before its view holder is looked up.
        idle(100)
        // A ViewPager2's first child is its inner RecyclerView, which holds the page views.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView
        page.findViewById<View>(R.id.image_play).performClick()
        val started = shadowOf(main).nextStartedActivity
        // The expected URL comes from the backend's record of place 2, entry 1 of its images.
        val url = backend().place(2)["images"].asJsonArray[1].asJsonObject["image"].asString
        assertEquals(url, started.getStringExtra("VIDEOS"))
        val controller = Robolectric.buildActivity(ExoPlayerActivity::class.java, started).setup()
        val player = controller.get().findViewById<PlayerView>(R.id.video_view).player!!
        // The player gets exactly that one URL as its media item.
        assertEquals(1, player.mediaItemCount)
        assertEquals(url, player.currentMediaItem!!.localConfiguration!!.uri.toString())

        // A pause keeps the player where it is, and a rotation goes on from there.
        player.seekTo(4000)
        // After pause and resume, the activity still shows the same player object.
        controller.pause().resume()
        assertSame(player, controller.get().findViewById<PlayerView>(R.id.video_view).player)
        controller.recreate()
        val rotated = controller.get().findViewById<PlayerView>(R.id.video_view).player!!
        // After recreate, the new player goes on from the 4000 ms position and still has one item.
        assertEquals(4000, rotated.currentPosition)
        assertEquals(1, rotated.mediaItemCount)
    }

    @Test
    fun adOnHomeOpensItsDetails() {
        val main = launchMain().get()
        val ads = main.findViewById<ViewPager2>(R.id.vp_adv_under_servicess)
        // The ads pager fills asynchronously, so the tap waits for at least one ad.
        waitUntil { ads.adapter?.itemCount ?: 0 > 0 }
        (ads.getChildAt(0) as RecyclerView).tapRow(0)
        val details = main.currentFragment() as AdsDetailsFragment
        // The title and description come from the first ad in the backend data.
        assertEquals("Summer sale", details.requireView().findViewById<TextView>(R.id.text_title_about_details).text.toString())
        assertEquals("Up to 50%", details.requireView().findViewById<TextView>(R.id.text_desc_about_details).text.toString())
    }

    @Test
    fun mapPickerResultFillsTheAddPlaceForm() {
        val main = launchMain().get()
        main.tapTab(R.id.navigation_more)
        main.findViewById<View>(R.id.text_add_place).performClick()
        idle()
        val form = main.currentFragment() as AddPlaceFragment
        val location = form.requireView().findViewById<View>(R.id.et_choose_location)
        // Without the location permission, the first tap only asks for it, and Robolectric records
        // the request as a started activity with the request-permissions action.
        location.performClick()
        idle()
        val ask = shadowOf(main).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in ask.requestedPermissions)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).nextStartedActivityForResult.intent.action)
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        idle()
        // Denying every requested permission shows the denial toast.
        assertEquals(main.getString(R.string.perrmission_denied), ShadowToast.getTextOfLatestToast())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With the permission granted, the same tap opens MapsActivity for a result.
        location.performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(MapsActivity::class.java.name, pick.intent.component!!.className)
        val maps = Robolectric.buildActivity(MapsActivity::class.java, pick.intent).setup().get()
        // The picker starts and stays open.
        assertFalse(maps.isFinishing)
        // The result is one "lat,long" string, which the form splits at the comma into lat "24.47"
        // and long "44.39".
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra(AddPlaceFragment.EXTRA_KEY_Location, "24.47,44.39"))
        idle()
        assertEquals("24.47", form.lat)
        assertEquals("44.39", form.long)
    }
}
