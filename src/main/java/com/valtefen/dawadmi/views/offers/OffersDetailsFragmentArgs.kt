/*
 * Carries the one integer offer id to the offer details screen. It writes the id under the key
 * offer_id into a Bundle or a SavedStateHandle and reads it back. The key must match the one
 * OffersFragmentDirections writes, or both readers throw.
 */
package com.valtefen.dawadmi.views.offers

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class OffersDetailsFragmentArgs(
  val offerId: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("offer_id", this.offerId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("offer_id", this.offerId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OffersDetailsFragmentArgs {
      bundle.setClassLoader(OffersDetailsFragmentArgs::class.java.classLoader)
      val __offerId : Int
      // A missing key throws instead of falling back to a default, because getInt alone would
      // return 0 for an absent key.
      if (bundle.containsKey("offer_id")) {
        __offerId = bundle.getInt("offer_id")
      } else {
        throw IllegalArgumentException("Required argument \"offer_id\" is missing and does not have an android:defaultValue")
      }
      return OffersDetailsFragmentArgs(__offerId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OffersDetailsFragmentArgs {
      val __offerId : Int?
      if (savedStateHandle.contains("offer_id")) {
        __offerId = savedStateHandle["offer_id"]
        // Values in the handle are boxed, so a key that is present but set to null is still
        // rejected.
        if (__offerId == null) {
          throw IllegalArgumentException("Argument \"offer_id\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"offer_id\" is missing and does not have an android:defaultValue")
      }
      return OffersDetailsFragmentArgs(__offerId)
    }
  }
}
