/*
 * Builds the navigation request from sign-up to the OTP screen and carries the phone number to it
 * in a Bundle.
 */
package com.valtefen.dawadmi.views.auth

import android.os.Bundle
import androidx.navigation.NavDirections
import com.valtefen.dawadmi.R

class SignUpFragmentDirections private constructor() {
  private data class ActionSignUpFragmentToSignUpOTPFragment(
    val phone: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_signUpFragment_to_signUpOTPFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The "phone" key must match the argument name that the OTP screen reads through its
        // navArgs.
        result.putString("phone", this.phone)
        return result
    }
  }

  public companion object {
    public fun actionSignUpFragmentToSignUpOTPFragment(phone: String): NavDirections =
        ActionSignUpFragmentToSignUpOTPFragment(phone)
  }
}
