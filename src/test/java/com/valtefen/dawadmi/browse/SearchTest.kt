/*
 * Drives the search screen end to end under Robolectric against the test backend. One test opens
 * search from the home field, types a query, waits for the first page, scrolls to the end for the
 * next, then runs a second query and taps its result into details. The other reaches search from
 * the More tab's edit-place entry, where tapping a result opens the add-place form filled with
 * that place.
 */
package com.valtefen.dawadmi.browse

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amrhal.custom.customViews.CEditPhoneViewWithIcon
import com.amrhal.custom.customViews.CGeneralEditViewWithIcon
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.launchMain
import com.valtefen.dawadmi.views.contactInfo.AddPlaceFragment
import com.valtefen.dawadmi.views.details.DetailsFragment
import com.valtefen.dawadmi.views.home.HomeFragment
import com.valtefen.dawadmi.views.more.MoreFragment
import com.valtefen.dawadmi.views.search.SearchFragment
import com.valtefen.dawadmi.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 21: searching places, its next page, and a result opening details or the edit form. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Test
    fun searchPagesAndOpensDetails() {
        val activity = launchMain().get()
        activity.waitFor<HomeFragment>().requireView().findViewById<View>(R.id.et_search).tapLater()
        val f = activity.waitFor<SearchFragment>()
        f.requireView().findViewById<EditText>(R.id.et_search).search("cafe")
        // The waits assume pages of ten: ten rows after the query, twenty once the end has been
        // reached.
        waitUntil { f.adapter.itemCount == 10 }
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv_search)
        assertTrue(rv.texts().containsAll(listOf("Cafe 1", "Cafe Street 1")))
        rv.scrollToEnd()
        waitUntil { f.adapter.itemCount == 20 }
        // Every row of both pages must match the query, ignoring case.
        assertTrue(f.adapter.list.all { it.name.contains("cafe", ignoreCase = true) })

        // A new search lists only its own matches.
        f.requireView().findViewById<EditText>(R.id.et_search).search("grill")
        // Waiting for exactly one name shows the new results replaced the cafe rows instead of
        // being appended to them.
        waitUntil { f.adapter.list.map { it.name } == listOf("Grill House") }
        rv.tapRow("Grill House")
        // The details screen must receive the id of the row that was tapped.
        assertEquals(f.adapter.list[0].id, activity.waitFor<DetailsFragment>().placeId)
    }

    @Test
    fun editModeResultFillsTheAddPlaceForm() {
        val activity = launchMain().get()
        activity.waitFor<HomeFragment>()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_more
        activity.waitFor<MoreFragment>().requireView().findViewById<View>(R.id.text_edit_place).performClick()
        val f = activity.waitFor<SearchFragment>()
        f.requireView().findViewById<EditText>(R.id.et_search).search("Cafe 2")
        waitUntil { f.adapter.itemCount > 0 }
        // The first result is kept as the expected values the form is compared against.
        val place = f.adapter.list[0]
        f.requireView().findViewById<RecyclerView>(R.id.rv_search).tapRow(place.name)

        val v = activity.waitFor<AddPlaceFragment>().requireView()
        // Reads the text of one of the form's custom input fields by id.
        fun field(id: Int) = v.findViewById<CGeneralEditViewWithIcon>(id).getText()
        assertEquals(listOf(place.name, place.address, place.workTimes, place.description),
            listOf(field(R.id.et_name), field(R.id.et_address), field(R.id.et_work_times), field(R.id.et_details)))
        assertEquals(place.phone, v.findViewById<CEditPhoneViewWithIcon>(R.id.et_phone).getText())
        // In this mode the submit button carries the edit-place label.
        assertEquals(activity.getString(R.string.edit_place), v.findViewById<TextView>(R.id.text_submit).text.toString())
    }
}
