/*
 * Robolectric tests for the categories tab: paging, sub-categories, search rules and the places
 * list of a leaf category. openCategories launches MainActivity, waits for home, switches the
 * bottom navigation to categories and waits for a filled adapter. Each test then drives the list
 * with scrollToEnd, tapRow and search. It checks adapter contents through names() and laid-out
 * rows through texts(). The counts asserted follow the backend's data: 13 top-level categories in
 * pages of 10, 12 sports clubs, and 20 cafes.
 */
package com.valtefen.dawadmi.browse

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.currentFragment
import com.valtefen.dawadmi.launchMain
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.views.categories.CategoriesFragment
import com.valtefen.dawadmi.views.details.DetailsFragment
import com.valtefen.dawadmi.views.home.HomeFragment
import com.valtefen.dawadmi.views.subcategory.PlacesFragment
import com.valtefen.dawadmi.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Jobs 9 and 10: categories, their sub-categories and their places. */
@RunWith(RobolectricTestRunner::class)
class CategoriesTest {
    /**
     * The wait on a non-empty adapter means every test starts with page one loaded. The activity
     * is returned for later navigation and back presses.
     */
    private fun openCategories(): Pair<MainActivity, CategoriesFragment> {
        val activity = launchMain().get()
        activity.waitFor<HomeFragment>()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_categories
        val f = activity.waitFor<CategoriesFragment>()
        waitUntil { f.mCategoriesAdaptor.itemCount > 0 }
        return activity to f
    }

    /**
     * Reads the adapter's list, not the screen, so rows that are not laid out are counted too.
     */
    private fun CategoriesFragment.names() = mCategoriesAdaptor.list.map { it.name }

    @Test
    fun listNextPageAndSubCategories() {
        val (activity, f) = openCategories()
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv_categories)
        // texts() sees only laid-out rows, so only rows near the top are checked on screen.
        assertEquals(10, f.names().size)
        assertTrue(rv.texts().containsAll(listOf("Restaurants", "Hotels")))
        rv.scrollToEnd()
        // 13 is the first page of 10 plus the 3 left on page two, which end with "Museums" and
        // "Sports".
        waitUntil { f.names().size == 13 }
        assertEquals(listOf("Museums", "Sports"), f.names().takeLast(2))

        // tapRow searches only attached children, so the last row must be laid out before it is
        // tapped.
        rv.scrollToPosition(12)
        rv.tapRow("Sports")
        // A category with children opens another CategoriesFragment, and waitFor returns that new
        // instance.
        val sub = activity.waitFor<CategoriesFragment>()
        waitUntil { sub.mCategoriesAdaptor.itemCount > 0 }
        assertEquals(10, sub.names().size)
        // The search bar is hidden in a sub-category list.
        assertEquals(View.GONE, sub.requireView().findViewById<View>(R.id.ll_before_search).visibility)
        sub.requireView().findViewById<RecyclerView>(R.id.rv_categories).scrollToEnd()
        // 10 plus 2 gives the 12 clubs.
        waitUntil { sub.names().size == 12 }
        assertEquals(listOf("Sports club 11", "Sports club 12"), sub.names().takeLast(2))

        // Back lists the first page again.
        activity.onBackPressed()
        // The identity check requires the same fragment instance to come back, with its 13 rows
        // replaced by page one's 10.
        waitUntil { activity.currentFragment() === f && f.names().size == 10 }
        assertEquals("Restaurants", f.names().first())
    }

    @Test
    fun searchNeedsThreeCharactersAndAsksForPageOne() {
        val (activity, f) = openCategories()
        // Loading 13 rows first shows that a search replaces the list rather than appending to it.
        f.requireView().findViewById<RecyclerView>(R.id.rv_categories).scrollToEnd()
        waitUntil { f.names().size == 13 }
        val et = f.requireView().findViewById<EditText>(R.id.et_search)
        // Padded to four characters, " ca " still draws the three-character toast, so the spaces
        // are not counted.
        et.search(" ca ")
        assertEquals(activity.getString(R.string.write_3_ch_at_least), ShadowToast.getTextOfLatestToast())
        // Exactly one toast means the short query raised nothing else.
        assertEquals(1, ShadowToast.shownToastCount())
        et.search("cafe")
        // One result in place of 13 rows shows the search asked for page one and cleared the list.
        waitUntil { f.names() == listOf("Cafes") }
        assertEquals(listOf("Cafes"), f.requireView().findViewById<RecyclerView>(R.id.rv_categories).texts())
    }

    @Test
    fun searchPagesAreListedOneAfterTheOther() {
        val (_, f) = openCategories()
        f.requireView().findViewById<EditText>(R.id.et_search).search("club")
        // Waiting on the first name, not the size, avoids matching the 10 rows left over from
        // before the search.
        waitUntil { f.names().first() == "Sports club 1" }
        f.requireView().findViewById<RecyclerView>(R.id.rv_categories).scrollToEnd()
        waitUntil { f.names().size == 12 }
        // Page two's 2 results follow page one's 10 in order, giving clubs 1 to 12.
        assertEquals((1..12).map { "Sports club $it" }, f.names())
    }

    @Test
    fun placesOfACategoryPageAndOpen() {
        val (activity, f) = openCategories()
        f.requireView().findViewById<RecyclerView>(R.id.rv_categories).tapRow("Restaurants")
        val sub = activity.waitFor<CategoriesFragment>()
        // "Restaurants" has 3 sub-categories.
        waitUntil { sub.mCategoriesAdaptor.itemCount == 3 }
        // "Cafes" has no children, so tapping it opens PlacesFragment instead.
        sub.requireView().findViewById<RecyclerView>(R.id.rv_categories).tapRow("Cafes")

        val places = activity.waitFor<PlacesFragment>()
        // The page title is the tapped category's name.
        assertEquals("Cafes", places.requireView().findViewById<TextView>(R.id.text_page_title).text.toString())
        waitUntil { places.mPlacesAdaptor.itemCount == 10 }
        val rv = places.requireView().findViewById<RecyclerView>(R.id.rv_subcategories_subcat)
        assertTrue(rv.texts().containsAll(listOf("Cafe 1", "Cafe Street 1")))
        rv.scrollToEnd()
        // 20 is two pages of 10.
        waitUntil { places.mPlacesAdaptor.itemCount == 20 }
        assertEquals("Cafe 20", places.mPlacesAdaptor.list.last().name)
        // Sorting by distance orders every loaded page.
        assertEquals(places.mPlacesAdaptor.list.map { it.name }, places.list.map { it.name })

        // Scrolls back so that the "Cafe 2" row is attached when it is tapped.
        rv.scrollToPosition(0)
        rv.tapRow("Cafe 2")
        val details = activity.waitFor<DetailsFragment>()
        // The details screen gets the id of the second adapter item, the row that was tapped.
        assertEquals(places.mPlacesAdaptor.list[1].id, details.placeId)
        waitUntil { details.placeObj != null }
        assertEquals("Cafe 2", details.requireView().findViewById<TextView>(R.id.text_title_details).text.toString())

        // Back lists the first page again.
        activity.onBackPressed()
        waitUntil { activity.currentFragment() === places && places.mPlacesAdaptor.itemCount > 0 }
        // After back, both the adapter and the fragment's own list hold only page one, "Cafe 1" to
        // "Cafe 10".
        assertEquals((1..10).map { "Cafe $it" }, places.mPlacesAdaptor.list.map { it.name })
        assertEquals((1..10).map { "Cafe $it" }, places.list.map { it.name })
    }
}
