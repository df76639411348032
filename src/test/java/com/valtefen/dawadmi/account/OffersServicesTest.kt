/*
 * Opens the offers and services lists, filters each by a category tab, opens one item's details
 * and checks its fields, then goes back and checks that the list and tabs are whole again. The
 * private helper backListsAll holds the shared back-navigation check and takes a function that
 * pulls item names out of either adapter type.
 */
package com.valtefen.dawadmi.account

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.currentFragment
import com.valtefen.dawadmi.launchMain
import com.valtefen.dawadmi.names
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.views.offers.OffersAdaptor
import com.valtefen.dawadmi.views.services.ServicesAdaptor
import com.valtefen.dawadmi.tapRow
import com.valtefen.dawadmi.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 17-20: offers and services lists with their category tabs, and their details screens. */
@RunWith(RobolectricTestRunner::class)
class OffersServicesTest {

    /** Back from details lands on [dest], whose [list] shows [items] again under the visible tab bar with [tabNames]. */
    private fun MainActivity.backListsAll(dest: Int, list: Int, items: List<String>, tabNames: List<String>,
                                          names: (RecyclerView.Adapter<*>) -> List<String?>) {
        // Back must restore the full list and the tab bar; the helper waits for a non-empty list
        // before comparing, since the adapter may be refilled after the destination is reached.
        onBackPressed()
        at(dest)
        val again = currentFragment().requireView()
        val adapter = again.findViewById<RecyclerView>(list).adapter!!
        waitUntil { names(adapter).isNotEmpty() }
        assertEquals(items, names(adapter))
        // Both screens use the same tab layout id, so one helper serves offers and services alike.
        assertEquals(View.VISIBLE, again.findViewById<TabLayout>(R.id.tabs_news).visibility)
        assertEquals(tabNames, again.findViewById<TabLayout>(R.id.tabs_news).names())
    }

    @Test
    fun offersCategoryTabAndDetails() {
        val a = moreTab()
        a.tap(R.id.text_offers_discount)
        a.at(R.id.offersFragment)
        val view = a.currentFragment().requireView()
        val rv = view.findViewById<RecyclerView>(R.id.rv_offers)
        val tabs = view.findViewById<TabLayout>(R.id.tabs_news)
        // Three tabs means the categories have loaded: one for all items plus two categories.
        waitUntil { tabs.tabCount == 3 }
        assertEquals(listOf("Family meal 30% off", "Buy one get one", "Free delivery"), (rv.adapter as OffersAdaptor).list.map { it.name })
        assertEquals("Shopping", tabs.getTabAt(2)!!.text)
        // Tab index 2 is the third tab; selecting it must narrow the list to the single offer in
        // that category.
        tabs.getTabAt(2)!!.select()
        waitUntil { (rv.adapter as OffersAdaptor).list.map { it.name } == listOf("Buy one get one") }

        // After filtering, row 0 is the one remaining offer, so its details must carry its title,
        // place, phone and description.
        rv.tapRow(0)
        a.at(R.id.offersdetailsFragment)
        val title = a.currentFragment().requireView().findViewById<TextView>(R.id.text_title_offers_details)
        // The details screen fills its title after arriving, so the test polls for it before
        // reading the other fields.
        waitUntil { title.text == "Buy one get one" }
        val details = a.currentFragment().requireView()
        assertEquals("Dawadmi Mall", details.findViewById<TextView>(R.id.text_location_details).text)
        assertEquals("+966500000008", details.findViewById<TextView>(R.id.text_phone_details).text)
        assertTrue(details.findViewById<TextView>(R.id.text_desc).text.contains("On all shoes."))

        // Back shows the tab bar with every category again and all offers.
        a.backListsAll(R.id.offersFragment, R.id.rv_offers, listOf("Family meal 30% off", "Buy one get one", "Free delivery"),
            listOf("All", "Food", "Shopping")) { (it as OffersAdaptor).list.map { offer -> offer.name } }
    }

    @Test
    fun offerWithoutLocationShowsItsDetails() {
        val a = moreTab()
        a.tap(R.id.text_offers_discount)
        a.at(R.id.offersFragment)
        // Row 2 is the third offer in the unfiltered list; the test expects its location line to
        // show the text asserted below.
        a.currentFragment().requireView().findViewById<RecyclerView>(R.id.rv_offers).tapRow(2)
        a.at(R.id.offersdetailsFragment)
        val details = a.currentFragment().requireView()
        waitUntil { details.findViewById<TextView>(R.id.text_title_offers_details).text == "Free delivery" }
        assertEquals("Anywhere in the city", details.findViewById<TextView>(R.id.text_location_details).text)
    }

    @Test
    fun servicesCategoryTabAndDetails() {
        // Services are reached from the home screen's view-all link rather than from More.
        val a = launchMain().get()
        a.tap(R.id.text_view_all__services)
        a.at(R.id.servicesFragment)
        val view = a.currentFragment().requireView()
        val rv = view.findViewById<RecyclerView>(R.id.rv_services)
        val tabs = view.findViewById<TabLayout>(R.id.tabs_news)
        waitUntil { tabs.tabCount == 3 }
        // Before any tab is picked, the list shows both services.
        assertEquals(listOf("City Taxi", "Fix It Plumbing"), (rv.adapter as ServicesAdaptor).list.map { it.name })
        tabs.getTabAt(2)!!.select()
        waitUntil { (rv.adapter as ServicesAdaptor).list.map { it.name } == listOf("Fix It Plumbing") }

        rv.tapRow(0)
        a.at(R.id.serviceDetailsFragment)
        val details = a.currentFragment().requireView()
        // The description view is expected to hold the service name and its description on two
        // lines.
        assertEquals("Fix It Plumbing\nHome plumbing repairs.", details.findViewById<TextView>(R.id.text_desc).text.toString())
        assertEquals("Industrial Area", details.findViewById<TextView>(R.id.text_location_details).text)
        assertEquals("08:00 - 20:00", details.findViewById<TextView>(R.id.text_working_hour_details).text)

        // Back shows the tab bar with every category again and all services.
        a.backListsAll(R.id.servicesFragment, R.id.rv_services, listOf("City Taxi", "Fix It Plumbing"),
            listOf("All", "Transport", "Maintenance")) { (it as ServicesAdaptor).list.map { service -> service.name } }
    }
}
