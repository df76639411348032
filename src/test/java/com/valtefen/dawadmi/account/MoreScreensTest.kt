/*
 * Checks the More tab's entries, the settings screen's two entries and the contact form from the
 * user's side, reading navigation arguments and the backend's stored complaints to confirm what
 * each screen passed on.
 */
package com.valtefen.dawadmi.account

import android.os.Parcelable
import android.widget.EditText
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.backend
import com.valtefen.dawadmi.currentFragment
import com.valtefen.dawadmi.nav
import com.valtefen.dawadmi.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Jobs 23, 28, 29: the More entries, the settings entries and contact us. */
@RunWith(RobolectricTestRunner::class)
class MoreScreensTest {

    @Test
    fun eachMoreEntryOpensItsScreen() {
        val a = moreTab()
        // Each entry maps to the destination it must open; after each one, back must return to
        // More before the next tap.
        mapOf(
            R.id.text_add_place to R.id.addPlaceFragment,
            R.id.text_edit_place to R.id.searchFragment,
            R.id.text_offers_discount to R.id.offersFragment,
            R.id.text_prayers_time to R.id.prayersTimeFragment,
            R.id.text_settings to R.id.navigation_settings,
            R.id.text_about_city to R.id.about,
            R.id.text_contact_us to R.id.contactInfoFragment,
        ).forEach { (entry, screen) ->
            a.tap(entry)
            a.at(screen)
            a.onBackPressed()
            a.at(R.id.navigation_more)
        }
    }

    @Test
    fun settingsEntriesOpenAddFormAndSearchInEditMode() {
        val a = moreTab()
        a.tap(R.id.text_settings)
        a.at(R.id.navigation_settings)
        // The add entry passes a null place, so the form opens empty; the edit entry sends search
        // the flag that routes a chosen place to editing.
        a.tap(R.id.text_settings_add_place)
        a.at(R.id.addPlaceFragment)
        assertNull(a.nav.currentBackStackEntry!!.arguments!!.getParcelable<Parcelable>("placeItem"))
        a.onBackPressed()
        a.at(R.id.navigation_settings)
        a.tap(R.id.text_settings_edit_place)
        a.at(R.id.searchFragment)
        assertTrue(a.nav.currentBackStackEntry!!.arguments!!.getBoolean("isNextRouteIsEditChoosenPlace"))
    }

    @Test
    fun contactUsRefusesEmptyFieldsThenServerHoldsMessage() {
        val a = moreTab()
        a.tap(R.id.text_contact_us)
        a.at(R.id.contactInfoFragment)
        val view = a.currentFragment().requireView()
        val fields = listOf(R.id.et_contact_name, R.id.et_contact_phone, R.id.et_contact_message)
            .map { view.findViewById<EditText>(it) }
        // Tapping send with all three fields empty must mark every one of them with an error.
        a.tap(R.id.btn_send_contact)
        fields.forEach { assertNotNull(it.error) }

        // The timestamp makes the message unique, so single() finds exactly this complaint among
        // those stored by other tests on the shared backend.
        val text = "Street light broken ${System.nanoTime()}"
        fields[0].setText("Mona")
        fields[1].setText("0551234567")
        fields[2].setText(text)
        a.tap(R.id.btn_send_contact)
        // The fragment clears the message field only after a successful response, so its emptiness
        // signals the send completed.
        waitUntil { fields[2].text.isEmpty() }
        val held = backend().complaints().map { it.asJsonObject }.single { it["message"].asString == text }
        assertEquals("Mona", held["name"].asString)
        assertEquals("0551234567", held["phone"].asString)
        // The toast shows the server's reply message, the first choice in the fragment's fallback
        // chain.
        assertEquals("Thank you, your message was received", ShadowToast.getTextOfLatestToast())
    }
}
