/*
 * Carries the search screen's single boolean navigation argument and converts it to and from a
 * Bundle or a SavedStateHandle under one shared string key. Both read paths return false when the
 * key is absent, matching the constructor default, so a caller that passes no arguments gets
 * false.
 */
package com.valtefen.dawadmi.views.search

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SearchFragmentArgs(
  val isNextRouteIsEditChoosenPlace: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("isNextRouteIsEditChoosenPlace", this.isNextRouteIsEditChoosenPlace)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("isNextRouteIsEditChoosenPlace", this.isNextRouteIsEditChoosenPlace)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SearchFragmentArgs {
      bundle.classLoader = SearchFragmentArgs::class.java.classLoader
      val __isNextRouteIsEditChoosenPlace : Boolean
      // A bundle without the key produces the same false as the constructor default.
      if (bundle.containsKey("isNextRouteIsEditChoosenPlace")) {
        __isNextRouteIsEditChoosenPlace = bundle.getBoolean("isNextRouteIsEditChoosenPlace")
      } else {
        __isNextRouteIsEditChoosenPlace = false
      }
      return SearchFragmentArgs(__isNextRouteIsEditChoosenPlace)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SearchFragmentArgs {
      val __isNextRouteIsEditChoosenPlace : Boolean?
      if (savedStateHandle.contains("isNextRouteIsEditChoosenPlace")) {
        __isNextRouteIsEditChoosenPlace = savedStateHandle["isNextRouteIsEditChoosenPlace"]
        // A SavedStateHandle can hold an explicit null under the key, so contains() can be true
        // while the value is null. For example, a key set to null throws here, while a handle
        // without the key gives false.
        if (__isNextRouteIsEditChoosenPlace == null) {
          throw IllegalArgumentException("Argument \"isNextRouteIsEditChoosenPlace\" of type boolean does not support null values")
        }
      } else {
        __isNextRouteIsEditChoosenPlace = false
      }
      return SearchFragmentArgs(__isNextRouteIsEditChoosenPlace)
    }
  }
}
