/*
 * Carries an optional Place between navigation destinations, writing it to and reading it from a
 * Bundle or a SavedStateHandle under the single key "placeItem". Both the write and read sides
 * choose Parcelable or Serializable storage by checking Place's class, not the value, so every
 * call takes the same branch. A null place is still stored under the key and reads back as null.
 */
package com.valtefen.dawadmi.views.contactInfo

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.valtefen.dawadmi.data.models.newModels.Place
import java.io.Serializable

/**
 * The place to edit, or null to add a new one. The key "placeItem" defaults to null when absent.
 */
data class AddPlaceFragmentArgs(
  val placeItem: Place? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable wins when Place is both; if it is neither, nothing is stored, and fromBundle then
    // yields null because the key is absent.
    if (Parcelable::class.java.isAssignableFrom(Place::class.java)) {
      result.putParcelable("placeItem", this.placeItem as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(Place::class.java)) {
      result.putSerializable("placeItem", this.placeItem as Serializable?)
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(Place::class.java)) {
      result.set("placeItem", this.placeItem as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(Place::class.java)) {
      result.set("placeItem", this.placeItem as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AddPlaceFragmentArgs {
      // Sets this app's class loader before reading, so the stored Place can be unparcelled into
      // its own class.
      bundle.setClassLoader(AddPlaceFragmentArgs::class.java.classLoader)
      // Only a present key combined with a Place class that is neither Parcelable nor Serializable
      // throws; an absent key gives null, like the constructor default.
      val __placeItem : Place?
      if (bundle.containsKey("placeItem")) {
        if (Parcelable::class.java.isAssignableFrom(Place::class.java) ||
            Serializable::class.java.isAssignableFrom(Place::class.java)) {
          __placeItem = bundle.get("placeItem") as Place?
        } else {
          throw UnsupportedOperationException(Place::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __placeItem = null
      }
      return AddPlaceFragmentArgs(__placeItem)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AddPlaceFragmentArgs {
      // Same rules as fromBundle, but reads through the handle's typed get and needs no class
      // loader.
      val __placeItem : Place?
      if (savedStateHandle.contains("placeItem")) {
        if (Parcelable::class.java.isAssignableFrom(Place::class.java) ||
            Serializable::class.java.isAssignableFrom(Place::class.java)) {
          __placeItem = savedStateHandle.get<Place?>("placeItem")
        } else {
          throw UnsupportedOperationException(Place::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __placeItem = null
      }
      return AddPlaceFragmentArgs(__placeItem)
    }
  }
}
