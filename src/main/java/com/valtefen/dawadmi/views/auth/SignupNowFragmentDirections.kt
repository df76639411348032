/*
 * Exposes the argument-free navigation action from the sign-up-now screen to the sign-up screen,
 * through a companion of a class that cannot be instantiated from outside.
 */
package com.valtefen.dawadmi.views.auth

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.valtefen.dawadmi.R

class SignupNowFragmentDirections private constructor() {
    companion object {
        fun actionSignupNowFragmentToSignUpFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_signupNowFragment_to_signUpFragment)
    }
}
