/*
 * Carries the single required navigation argument, an Advertisement, under the key "advert". It
 * converts the argument to and from a Bundle and a SavedStateHandle. Each direction checks at run
 * time whether Advertisement implements Parcelable or Serializable, and throws
 * UnsupportedOperationException when it implements neither. Both readers throw
 * IllegalArgumentException when the key is absent or holds null, so any instance they return has a
 * non-null advert.
 */
package com.valtefen.dawadmi.views.ads

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import com.valtefen.dawadmi.data.models.newModels.Advertisement

import java.io.Serializable

data class AdsDetailsFragmentArgs(
    val advert: Advertisement
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a class that implements both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Advertisement::class.java)) {
            result.putParcelable("advert", this.advert as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Advertisement::class.java)) {
            result.putSerializable("advert", this.advert as Serializable)
        } else {
            // This failure happens when the method is called, not when the args object is built.
            throw UnsupportedOperationException(Advertisement::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(Advertisement::class.java)) {
            result.set("advert", this.advert as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Advertisement::class.java)) {
            result.set("advert", this.advert as Serializable)
        } else {
            throw UnsupportedOperationException(Advertisement::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AdsDetailsFragmentArgs {
            // Setting the class loader lets the bundle rebuild a Parcelable Advertisement with
            // this app's classes.
            bundle.classLoader = AdsDetailsFragmentArgs::class.java.classLoader
            val __advert : Advertisement?
            if (bundle.containsKey("advert")) {
                if (Parcelable::class.java.isAssignableFrom(Advertisement::class.java) ||
                        Serializable::class.java.isAssignableFrom(Advertisement::class.java)) {
                    // bundle.get returns an untyped value, so this cast throws ClassCastException
                    // when the key holds some other type.
                    __advert = bundle.get("advert") as Advertisement?
                } else {
                    throw UnsupportedOperationException(Advertisement::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but stores null is rejected here.
                if (__advert == null) {
                    throw IllegalArgumentException("Argument \"advert\" is marked as non-null but was passed a null value.")
                }
            } else {
                // An absent key is rejected here, since this argument has no default to fall back
                // on.
                throw IllegalArgumentException("Required argument \"advert\" is missing and does not have an android:defaultValue")
            }
            return AdsDetailsFragmentArgs(__advert)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AdsDetailsFragmentArgs {
            val __advert : Advertisement?
            if (savedStateHandle.contains("advert")) {
                if (Parcelable::class.java.isAssignableFrom(Advertisement::class.java) ||
                        Serializable::class.java.isAssignableFrom(Advertisement::class.java)) {
                    __advert = savedStateHandle.get<Advertisement?>("advert")
                } else {
                    throw UnsupportedOperationException(Advertisement::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // As in fromBundle, a stored null is rejected instead of being passed into the
                // non-null constructor.
                if (__advert == null) {
                    throw IllegalArgumentException("Argument \"advert\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"advert\" is missing and does not have an android:defaultValue")
            }
            return AdsDetailsFragmentArgs(__advert)
        }
    }
}
