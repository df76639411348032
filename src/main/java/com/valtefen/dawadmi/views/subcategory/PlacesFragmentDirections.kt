/*
 * Gives the navigation action that opens the details screen for one place: the companion factory
 * wraps the id, and getArguments builds a fresh Bundle holding it on each call.
 */
package com.valtefen.dawadmi.views.subcategory

import android.os.Bundle
import androidx.navigation.NavDirections
import com.valtefen.dawadmi.R

class PlacesFragmentDirections private constructor() {
    /**
     * A data class, so actions with equal placeId are equal.
     */
    private data class ActionSubCategoryFragmentToDetailsFragment(val placeId: Int) : NavDirections {
        override fun getActionId(): Int = R.id.action_subCategoryFragment_to_detailsFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // DetailsFragmentArgs reads the id under this exact key.
            result.putInt("place_id", this.placeId)
            return result
        }
    }

    companion object {
        fun actionSubCategoryFragmentToDetailsFragment(placeId: Int): NavDirections =
                ActionSubCategoryFragmentToDetailsFragment(placeId)
    }
}
