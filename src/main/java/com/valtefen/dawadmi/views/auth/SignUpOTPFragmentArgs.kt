/*
 * Wraps the one required navigation argument, a non-null phone string, and converts it to and from
 * a Bundle or a SavedStateHandle, both keyed by "phone". The from-methods reverse toBundle and
 * toSavedStateHandle, and they throw IllegalArgumentException instead of building an instance when
 * the value is absent.
 */
package com.valtefen.dawadmi.views.auth

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class SignUpOTPFragmentArgs(
    val phone: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("phone", this.phone)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("phone", this.phone)
        return result
    }

    companion object {
        /**
         * Tells apart a missing key and a key present with a null value, throwing a different
         * IllegalArgumentException for each; only a present non-null string becomes the phone.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignUpOTPFragmentArgs {
            bundle.setClassLoader(SignUpOTPFragmentArgs::class.java.classLoader)
            val __phone : String?
            if (bundle.containsKey("phone")) {
                __phone = bundle.getString("phone")
                if (__phone == null) {
                    throw IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"phone\" is missing and does not have an android:defaultValue")
            }
            return SignUpOTPFragmentArgs(__phone)
        }

        /**
         * Applies the same two checks as fromBundle, reading the key from a SavedStateHandle
         * instead.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SignUpOTPFragmentArgs {
            val __phone : String?
            if (savedStateHandle.contains("phone")) {
                __phone = savedStateHandle["phone"]
                if (__phone == null) {
                    throw IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"phone\" is missing and does not have an android:defaultValue")
            }
            return SignUpOTPFragmentArgs(__phone)
        }
    }
}
