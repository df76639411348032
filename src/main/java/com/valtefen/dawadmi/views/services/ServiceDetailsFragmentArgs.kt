/*
 * Carries one required Service argument for the service details screen and moves it in and out of
 * a Bundle or a SavedStateHandle under the key "service". The two writers store it as Parcelable
 * or Serializable, whichever interface Service implements. The two companion factories read it
 * back and throw IllegalArgumentException when the key is absent or holds null. All four paths
 * throw UnsupportedOperationException when Service implements neither interface.
 */
package com.valtefen.dawadmi.views.services

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.valtefen.dawadmi.data.models.newModels.Service
import java.io.Serializable

data class ServiceDetailsFragmentArgs(
  val service: Service
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a Service implementing both interfaces is stored as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(Service::class.java)) {
      result.putParcelable("service", this.service as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Service::class.java)) {
      result.putSerializable("service", this.service as Serializable)
    } else {
      throw UnsupportedOperationException(Service::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(Service::class.java)) {
      result.set("service", this.service as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Service::class.java)) {
      result.set("service", this.service as Serializable)
    } else {
      throw UnsupportedOperationException(Service::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ServiceDetailsFragmentArgs {
      // The bundle uses this class's loader when it unparcels the value, so it can find the app's
      // Service class.
      bundle.setClassLoader(ServiceDetailsFragmentArgs::class.java.classLoader)
      val __service : Service?
      if (bundle.containsKey("service")) {
        if (Parcelable::class.java.isAssignableFrom(Service::class.java) ||
            Serializable::class.java.isAssignableFrom(Service::class.java)) {
          // The cast accepts null but throws ClassCastException if something other than a Service
          // is stored under the key.
          __service = bundle.get("service") as Service?
        } else {
          throw UnsupportedOperationException(Service::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key present with a null value is rejected here, separately from a missing key, and
        // each case has its own message.
        if (__service == null) {
          throw IllegalArgumentException("Argument \"service\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"service\" is missing and does not have an android:defaultValue")
      }
      return ServiceDetailsFragmentArgs(__service)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ServiceDetailsFragmentArgs {
      val __service : Service?
      if (savedStateHandle.contains("service")) {
        if (Parcelable::class.java.isAssignableFrom(Service::class.java) ||
            Serializable::class.java.isAssignableFrom(Service::class.java)) {
          // As with the bundle, a non-Service value fails the cast and a null value is caught just
          // below.
          __service = savedStateHandle.get("service") as Service?
        } else {
          throw UnsupportedOperationException(Service::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__service == null) {
          throw IllegalArgumentException("Argument \"service\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"service\" is missing and does not have an android:defaultValue")
      }
      return ServiceDetailsFragmentArgs(__service)
    }
  }
}
