/*
 * Robolectric tests for a place's details screen and for adding a review to it. openPlace launches
 * MainActivity, navigates straight to a place id, waits for placeObj and stores the activity for
 * later checks. Expected values are read from the backend with backend().place, so the screen is
 * compared with what the server holds. sendReview fills the review dialog with a rating of 4, a
 * name and a comment. reviewNames lists the reviewer names stored for place 3.
 */
package com.valtefen.dawadmi.browse

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.backend
import com.valtefen.dawadmi.launchMain
import com.valtefen.dawadmi.nav
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.views.details.DetailsFragment
import com.valtefen.dawadmi.views.details.ImagesAdaptor
import com.valtefen.dawadmi.views.home.HomeFragment
import com.valtefen.dawadmi.views.home.HomeFragmentDirections
import com.valtefen.dawadmi.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 11 and 12: a place's details, and adding a review to it. */
@RunWith(RobolectricTestRunner::class)
class PlaceDetailsTest {
    /**
     * Set by each openPlace call, so it holds the activity of the current test.
     */
    private lateinit var activity: MainActivity

    private fun openPlace(id: Int): DetailsFragment {
        activity = launchMain().get()
        activity.waitFor<HomeFragment>()
        activity.nav.navigate(HomeFragmentDirections.actionHomeFragmentDestToDetailsFragment(id))
        val f = activity.waitFor<DetailsFragment>()
        waitUntil { f.placeObj != null }
        return f
    }


    @Test
    fun detailsShowTheServersPlace() {
        val server = backend().place(1)
        val v = openPlace(1).requireView()
        assertEquals(server["name"].asString, v.findViewById<TextView>(R.id.text_title_details).text.toString())
        val images = (v.findViewById<ViewPager2>(R.id.vp_images_details).adapter as ImagesAdaptor).list.map { it.image }
        // The pager shows the gallery images first and the main image last. For example, images
        // [a, b] with image c give [a, b, c].
        assertEquals(server["images"].asJsonArray.map { it.asJsonObject["image"].asString } + server["image"].asString, images)
        assertTrue(v.findViewById<RecyclerView>(R.id.rv_reviews).texts().containsAll(listOf("Sara", "Clean rooms", "Omar")))

        val social = v.findViewById<RecyclerView>(R.id.rv_social)
        // Two social links are listed. texts() lays them out so that child 1 can be clicked and
        // its link opened.
        assertEquals(2, social.adapter!!.itemCount)
        social.texts()
        social.getChildAt(1).performClick()
        assertEquals("https://example.com/alnakheel", shadowOf(activity).nextStartedActivity.dataString)
    }

    /**
     * Every review is sent with a rating of 4.
     */
    private fun sendReview(f: DetailsFragment, name: String, comment: String) {
        f.requireView().findViewById<View>(R.id.text_add_comment).performClick()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<RatingBar>(R.id.rating_review_item).rating = 4f
        d.findViewById<EditText>(R.id.et_write_name).setText(name)
        d.findViewById<EditText>(R.id.et_write_review).setText(comment)
        d.findViewById<View>(R.id.btn_add_review).performClick()
    }

    private fun reviewNames() = backend().place(3)["reviews"].asJsonArray.map { it.asJsonObject["name"].asString }

    @Test
    fun addedReviewAppears() {
        val f = openPlace(3)
        val name = "Reviewer ${System.nanoTime()}"
        sendReview(f, name, "Warm bread")
        // The done button in the latest dialog marks the review as accepted.
        waitUntil { ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_done_) != null }
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv_reviews)
        // The list must be reloaded to the server's review count and visible before its rows are
        // read.
        waitUntil { rv.adapter!!.itemCount == reviewNames().size && rv.visibility == View.VISIBLE }
        // The new review is expected last, so the list scrolls there to lay it out.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        assertTrue(rv.texts().containsAll(listOf(name, "Warm bread")))
        assertTrue(name in reviewNames())
    }

    @Test
    fun emptyReviewIsRefused() {
        val f = openPlace(3)
        val name = "Silent ${System.nanoTime()}"
        sendReview(f, name, "")
        // An empty comment is refused with a toast, and the name must not reach the server.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The comment field is required", ShadowToast.getTextOfLatestToast())
        assertFalse(name in reviewNames())
    }
}
