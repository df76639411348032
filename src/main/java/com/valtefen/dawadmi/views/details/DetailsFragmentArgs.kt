/*
 * Carries the one required navigation argument, the place id, to the details screen and converts
 * it to and from a Bundle or a SavedStateHandle under the key "place_id". Both readers throw
 * IllegalArgumentException when the key is missing, so the screen must always be reached with the
 * id set.
 */
package com.valtefen.dawadmi.views.details

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class DetailsFragmentArgs(
  val placeId: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("place_id", this.placeId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("place_id", this.placeId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DetailsFragmentArgs {
      // Sets the class loader before reading so the bundle can unparcel its contents with this
      // app's classes.
      bundle.classLoader = DetailsFragmentArgs::class.java.classLoader
      val __placeId : Int
      if (bundle.containsKey("place_id")) {
        __placeId = bundle.getInt("place_id")
      } else {
        throw IllegalArgumentException("Required argument \"place_id\" is missing and does not have an android:defaultValue")
      }
      return DetailsFragmentArgs(__placeId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DetailsFragmentArgs {
      val __placeId : Int?
      if (savedStateHandle.contains("place_id")) {
        // The handle holds boxed values, so a key that is present but maps to null is rejected
        // separately from a missing key.
        __placeId = savedStateHandle["place_id"]
        if (__placeId == null) {
          throw IllegalArgumentException("Argument \"place_id\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"place_id\" is missing and does not have an android:defaultValue")
      }
      return DetailsFragmentArgs(__placeId)
    }
  }
}
