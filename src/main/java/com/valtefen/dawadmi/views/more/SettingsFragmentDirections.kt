/*
 * Builds NavDirections for two navigation actions leaving settings. The private constructor leaves
 * the companion factories as the only entry point. Each factory returns a private data class that
 * pairs an action id with a freshly built argument Bundle.
 */
package com.valtefen.dawadmi.views.more

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Place
import java.io.Serializable

class SettingsFragmentDirections private constructor() {
  private data class ActionNavigationSettingsToSearchFragment(
    val isNextRouteIsEditChoosenPlace: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_settings_to_searchFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The destination reads the argument by this key string, so the two must match.
        result.putBoolean("isNextRouteIsEditChoosenPlace", this.isNextRouteIsEditChoosenPlace)
        return result
    }
  }

  private data class ActionNavigationSettingsToAddPlaceFragment(
    val placeItem: Place?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_settings_to_addPlaceFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Place is checked at runtime and Parcelable wins if Place implements both. If it
        // implements neither, the exception comes from getArguments, not at construction. A null
        // placeItem passes either cast and is stored as null.
        if (Parcelable::class.java.isAssignableFrom(Place::class.java)) {
          result.putParcelable("placeItem", this.placeItem as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Place::class.java)) {
          result.putSerializable("placeItem", this.placeItem as Serializable?)
        } else {
          throw UnsupportedOperationException(Place::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }
  }

  companion object {
    /**
     * The flag defaults to false, so callers may omit it.
     */
    fun actionNavigationSettingsToSearchFragment(isNextRouteIsEditChoosenPlace: Boolean = false):
        NavDirections = ActionNavigationSettingsToSearchFragment(isNextRouteIsEditChoosenPlace)

    fun actionNavigationSettingsToAddPlaceFragment(placeItem: Place?): NavDirections =
        ActionNavigationSettingsToAddPlaceFragment(placeItem)
  }
}
