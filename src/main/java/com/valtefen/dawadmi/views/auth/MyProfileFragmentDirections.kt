/*
 * Builds the navigation actions that leave the profile screen; each factory wraps one action id in
 * ActionOnlyNavDirections, which carries no arguments.
 */
package com.valtefen.dawadmi.views.auth

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.valtefen.dawadmi.R

/**
 * The private constructor leaves the companion factories as the only entry point.
 */
class MyProfileFragmentDirections private constructor() {
    companion object {
        fun actionMyProfileFragmentToEditProfileFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_myProfileFragment_to_editProfileFragment)

        fun actionMyProfileFragmentToAddAdsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_myProfileFragment_to_addAdsFragment)

        fun actionMyProfileFragmentToDeleteAccountOTPFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_myProfileFragment_to_deleteAccountOTPFragment)
    }
}
