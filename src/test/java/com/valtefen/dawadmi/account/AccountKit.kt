package com.valtefen.dawadmi.account

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amrhal.custom.customViews.CEditPhoneViewWithIcon
import com.chaos.view.PinView
import com.google.firebase.FirebaseApp
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.backend
import com.valtefen.dawadmi.currentFragment
import com.valtefen.dawadmi.launchMain
import com.valtefen.dawadmi.nav
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.waitUntil
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

fun MainActivity.tap(id: Int) {
    currentFragment().requireView().findViewById<View>(id).performClick()
}

fun MainActivity.at(dest: Int) = waitUntil { nav.currentDestination?.id == dest }

/** MainActivity with the More tab shown. */
fun moreTab(): MainActivity {
    val a = launchMain().get()
    a.findViewById<View>(R.id.navigation_more).performClick()
    a.at(R.id.navigation_more)
    return a
}

/** A phone of 11 digits that no other test uses. */
fun freshPhone() = "05" + (System.nanoTime() % 1_000_000_000).toString().padStart(9, '0')

/** The sign-up screen, reached through More's profile entry and the sign-up-now button. */
fun signUpScreen(): MainActivity {
    FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
    val a = moreTab()
    a.tap(R.id.text_my_profile)
    a.at(R.id.signupNowFragment)
    a.tap(R.id.btn_signup_now)
    a.at(R.id.signUpFragment)
    return a
}

fun MainActivity.sendPhone(phone: String) {
    currentFragment().requireView().findViewById<CEditPhoneViewWithIcon>(R.id.et_phone).setText(phone)
    tap(R.id.btn_send_otp)
}

fun MainActivity.submitCode(code: String) {
    currentFragment().requireView().findViewById<PinView>(R.id.pin_view).setText(code)
    tap(R.id.submit)
}

/** Signs a new user up and in; ends on the profile screen. Returns the activity and the phone. */
fun login(): Pair<MainActivity, String> {
    val a = signUpScreen()
    val phone = freshPhone()
    a.sendPhone(phone)
    a.at(R.id.signUpOTPFragment)
    a.submitCode(backend().lastOtp(phone))
    a.at(R.id.myProfileFragment)
    return a to phone
}

/** From the profile, once it shows the user: the delete-account sheet's yes; ends on the code screen. */
fun MainActivity.openDeleteAccount() {
    waitUntil { currentFragment().requireView().findViewById<TextView>(R.id.text_phone).text.isNotEmpty() }
    tap(R.id.text_delete_account)
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_yes).performClick()
    at(R.id.deleteAccountOTPFragment)
}
