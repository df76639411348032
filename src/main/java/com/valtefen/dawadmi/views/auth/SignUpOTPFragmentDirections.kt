/*
 * Exposes the argument-free navigation action from the sign-up OTP screen to the profile screen,
 * through a companion of a class that cannot be instantiated from outside.
 */
package com.valtefen.dawadmi.views.auth

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.valtefen.dawadmi.R

class SignUpOTPFragmentDirections private constructor() {
    companion object {
        fun actionSignUpOTPFragmentToMyProfileFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_signUpOTPFragment_to_myProfileFragment)
    }
}
