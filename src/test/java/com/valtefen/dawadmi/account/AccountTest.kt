/*
 * Drives the account flows end to end through MainActivity against the test backend, using the
 * AccountKit helpers for navigation and sign-in. Each test starts from a fresh phone number, so
 * users, codes and tokens stored on the shared backend by other tests do not interfere. Assertions
 * check both the screen reached and what the backend recorded.
 */
package com.valtefen.dawadmi.account

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.backend
import com.valtefen.dawadmi.currentFragment
import com.valtefen.dawadmi.data.local.SharedPref
import com.valtefen.dawadmi.nav
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.views.addAds.AddAdsFragment
import com.valtefen.dawadmi.views.addAds.ChooseAdsPackage
import com.valtefen.dawadmi.views.auth.AuthVM
import com.valtefen.dawadmi.tapRow
import com.valtefen.dawadmi.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 30-35: sign up, OTP login and logout, profile, edit profile, ad packages, delete account. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Test
    fun signUpSendsPhoneAndOpensOtpScreen() {
        val a = signUpScreen()
        // freshPhone gives 11 characters; take(8) cuts it to 8, which the test expects the sign-up
        // screen to refuse without asking the backend for a code.
        val short = freshPhone().take(8)
        a.sendPhone(short)
        assertEquals(R.id.signUpFragment, a.nav.currentDestination!!.id)
        val phone = freshPhone()
        a.sendPhone(phone)
        a.at(R.id.signUpOTPFragment)
        assertNotNull(backend().lastOtp(phone))
        assertNull(backend().lastOtp(short))
        // The OTP screen receives the phone as its "phone" navigation argument.
        assertEquals(phone, a.nav.currentBackStackEntry!!.arguments!!.getString("phone"))
    }

    @Test
    fun otpLoginRefusesWrongCodeThenStoresToken() {
        val a = signUpScreen()
        val phone = freshPhone()
        a.sendPhone(phone)
        a.at(R.id.signUpOTPFragment)
        val code = backend().lastOtp(phone)
        // Guarantees a wrong code: "1111" when the real one is "0000", otherwise "0000".
        a.submitCode(if (code == "0000") "1111" else "0000")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error: Wrong code" }
        assertEquals(R.id.signUpOTPFragment, a.nav.currentDestination!!.id)
        assertNull(SharedPref.getAccessToken(a))
        a.submitCode(code)
        a.at(R.id.myProfileFragment)
        assertTrue(backend().accessTokens().contains(SharedPref.getAccessToken(a)))

        // Logs out through the activity-scoped AuthVM directly; its LiveData result is polled
        // until set.
        val out = ViewModelProvider(a).get(AuthVM::class.java).logout()
        waitUntil { out.value != null }
        assertEquals(200, out.value!!.statusCode)
        // The token kept in SharedPref must no longer be one the backend accepts.
        assertFalse(backend().accessTokens().contains(SharedPref.getAccessToken(a)))
    }

    @Test
    fun profileShowsUserAndDeleteSheetSendsOtp() {
        val (a, phone) = login()
        val shown = a.currentFragment().requireView().findViewById<TextView>(R.id.text_phone)
        waitUntil { shown.text == phone }
        // The test expects no pending code for this phone after login, so a code found after the
        // delete sheet shows that the sheet requested a new one.
        assertNull(backend().lastOtp(phone))
        a.openDeleteAccount()
        assertNotNull(backend().lastOtp(phone))
    }

    @Test
    fun profileThatCannotLoadTheUserIgnoresDelete() {
        val (a, phone) = login()
        val out = ViewModelProvider(a).get(AuthVM::class.java).logout()
        waitUntil { out.value != null }
        // The app comes back on the profile after the session ended: the user can't be loaded.
        val state = Bundle().also { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, it) }
        val b = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        b.at(R.id.myProfileFragment)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error: Unauthenticated" }
        b.tap(R.id.text_delete_account)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_yes).performClick()
        // With no user loaded, the yes tap must leave the app on the profile and request no code.
        assertEquals(R.id.myProfileFragment, b.nav.currentDestination!!.id)
        assertNull(backend().lastOtp(phone))
    }

    @Test
    fun editProfileNameComesBackFromServer() {
        val (a, phone) = login()
        a.tap(R.id.text_to_edit_profile)
        a.at(R.id.editProfileFragment)
        a.currentFragment().requireView().findViewById<TextView>(R.id.et_profile_name).text = "Nora Saad"
        a.tap(R.id.btn_save_profile)
        a.at(R.id.myProfileFragment)
        waitUntil { a.currentFragment().requireView().findViewById<TextView>(R.id.text_name).text == "Nora Saad" }
        // Checks the backend's stored user as well as the screen, so the name made the round trip.
        assertEquals("Nora Saad", backend().userByPhone(phone)["name"].asString)
    }

    @Test
    fun adPackagesListedAndOneChosen() {
        val (a) = login()
        a.tap(R.id.text_add_adv)
        a.at(R.id.addAdsFragment)
        val rv = a.currentFragment().requireView().findViewById<RecyclerView>(R.id.rv_ads_packages)
        // Row 1 is the second package; the test expects it to select package id 2 and take the
        // selected view type, while row 0 keeps the other one.
        rv.tapRow(1)
        val adapter = rv.adapter as ChooseAdsPackage
        assertEquals(listOf("Basic", "Plus", "Premium"), adapter.list.map { it.name })
        assertEquals(2, (a.currentFragment() as AddAdsFragment).selectedPackageId)
        assertEquals(adapter.SELECTED_ITEM_VIEW_TYPE, adapter.getItemViewType(1))
        assertEquals(adapter.NOTSELECTED_ITEMS_VIEW_TYPE, adapter.getItemViewType(0))
    }

    @Test
    fun deleteAccountRefusesShortCodeThenDeletesUser() {
        val (a, phone) = login()
        a.openDeleteAccount()
        a.submitCode("12")
        // A two-digit code is refused locally with a toast, and the user still exists on the
        // backend.
        assertEquals(a.getString(R.string.write_4_digits_that_sent), ShadowToast.getTextOfLatestToast())
        assertNotNull(backend().userByPhone(phone))
        a.submitCode(backend().lastOtp(phone))
        // Waits until the app leaves both the code screen and the profile, whichever screen it
        // moves to next.
        waitUntil { a.nav.currentDestination!!.id !in setOf(R.id.deleteAccountOTPFragment, R.id.myProfileFragment) }
        assertNull(backend().userByPhone(phone))
        assertEquals(" Account deleted ", ShadowToast.getTextOfLatestToast())
    }
}
