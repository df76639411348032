/*
 * Builds the navigation actions that leave the search screen. One goes to the details screen with
 * an Int place id, and the other goes to the add-place screen with an optional Place. Because the
 * outer constructor and both action classes are private, callers get NavDirections only through
 * the two companion factories. Each factory pairs an action id with the bundle it packs.
 */
package com.valtefen.dawadmi.views.search

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Place
import java.io.Serializable

class SearchFragmentDirections private constructor() {
  private data class ActionSearchFragmentToDetailsFragment(
    val placeId: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_searchFragment_to_detailsFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The bundle key is "place_id", not the field name, so the details destination must read
        // that key.
        result.putInt("place_id", this.placeId)
        return result
    }
  }

  private data class ActionSearchFragmentToAddPlaceFragment(
    val placeItem: Place?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_searchFragment_to_addPlaceFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The branch depends on Place's class, not on the value, so a null placeItem is still
        // stored under "placeItem".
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
    fun actionSearchFragmentToDetailsFragment(placeId: Int): NavDirections =
        ActionSearchFragmentToDetailsFragment(placeId)

    fun actionSearchFragmentToAddPlaceFragment(placeItem: Place?): NavDirections =
        ActionSearchFragmentToAddPlaceFragment(placeItem)
  }
}
