/*
 * Checks start-up helpers outside any screen: the side menu's order, the first-run and language
 * preferences, date formatting in both app languages, the WhatsApp launcher, and hiding empty
 * text. The first-run test clears preferences so it sees the defaults, and the WhatsApp tests read
 * the intent that a chooser wraps.
 */
package com.valtefen.dawadmi.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.utils.LocaleHelper
import com.valtefen.dawadmi.utils.Utils
import com.valtefen.dawadmi.utils.openWhatsApp
import com.valtefen.dawadmi.utils.showOnlyWithData
import com.valtefen.dawadmi.views.mainActivity.Menu
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Rules the start-up jobs rest on: menu order, first run, dates, WhatsApp numbers, optional text. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun menuListPutsEachItemAtItsConstant() {
        val titles = Menu.MenuList(app).map { it.title }
        val expected = mapOf(
            Menu.HOME to R.string.home, Menu.CATEGORY to R.string.categories, Menu.SEARCH to R.string.search,
            Menu.OFFERS to R.string.offers, Menu.NEWS to R.string.news, Menu.CITY to R.string.shaqraa_city,
            Menu.WEBSITE to R.string.shaqraa_website
        )
        // Equal sizes mean the list holds no rows beyond the constants checked below.
        assertEquals(expected.size, titles.size)
        // Each constant must be the index of its own row in the list.
        expected.forEach { (pos, title) -> assertEquals(app.getString(title), titles[pos]) }
    }

    @Test
    fun firstRunLastsUntilMarkedAndLanguageDefaultsToEnglish() {
        // Clearing the "local" preferences gives the defaults: English, and a first run.
        app.getSharedPreferences("local", 0).edit().clear().commit()
        assertEquals("en", LocaleHelper.getAppLanguage(app))
        assertTrue(LocaleHelper.isitFirstRun(app))
        LocaleHelper.setFirstRuntobeFalse(app)
        assertFalse(LocaleHelper.isitFirstRun(app))
        // setAppLocale stores the language, so getAppLanguage reads it back.
        LocaleHelper.setAppLocale(app, "ar")
        assertEquals("ar", LocaleHelper.getAppLanguage(app))
    }

    @Test
    fun formatDateSpellsTheMonthInTheAppLanguage() {
        // Input is day-month-year with dashes; the output keeps the two-digit day and the year and
        // spells out the month name.
        assertEquals("05 March 2024", Utils.formatDate("05-03-2024"))
        assertEquals("", Utils.formatDate(null))
        // Null, and text that is not such a date, both give an empty string.
        assertEquals("", Utils.formatDate("soon"))
        LocaleHelper.setAppLocale(app, "ar")
        // In Arabic the day drops its leading zero, the digits are Arabic-Indic, and the month may
        // be any single word.
        assertTrue(Utils.formatDate("05-03-2024").matches(Regex("٥ \\S+ ٢٠٢٤")))
    }

    private fun whatsAppNumber(activity: Activity, number: String): String {
        activity.openWhatsApp(number)
        // openWhatsApp starts a chooser, and the intent it wraps carries the number.
        val chooser = shadowOf(activity).nextStartedActivity
        val sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("com.whatsapp", sms.`package`)
        // The scheme-specific part of the data URI is the number as it was sent.
        return sms.data!!.schemeSpecificPart
    }

    @Test
    fun whatsAppPrefixesEgyptianMobileNumbers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        for (prefix in listOf("010", "011", "012", "015")) {
            // For each of these four prefixes the eleven-digit number gains a leading 002.
            assertEquals("002${prefix}12345678", whatsAppNumber(activity, "${prefix}12345678"))
        }
        // A ten-digit number starting 013 goes through unchanged.
        assertEquals("0131234567", whatsAppNumber(activity, "0131234567"))
    }

    @Test
    fun whatsAppThatCannotOpenShowsAToast() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With activity checking on, starting an intent that no app handles throws
        // ActivityNotFoundException, and the launcher must turn that into this toast.
        shadowOf(app).checkActivities(true)
        activity.openWhatsApp("0101234567")
        assertEquals(app.getString(R.string.there_is_no_whats_app_on_the_phone), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun showOnlyWithDataHidesEmptyAndPlaceholderText() {
        val view = TextView(app)
        for (empty in listOf(null, "", "-", ".")) {
            // Showing text first means each empty value must hide a view that was visible.
            view.showOnlyWithData("shown")
            view.showOnlyWithData(empty)
            assertEquals(View.GONE, view.visibility)
        }
        // Real text is both made visible and set on the view.
        view.showOnlyWithData("+966500000001")
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("+966500000001", view.text.toString())
    }
}
