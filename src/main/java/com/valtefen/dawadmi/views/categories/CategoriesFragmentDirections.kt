/*
 * Builds the NavDirections for the three actions that leave the categories screen: to places, to
 * search, and back to the categories destination itself. Each private data class pairs an action
 * id from R with a Bundle of its arguments. Because the outer constructor and the nested classes
 * are private, the companion factories are the only way to obtain them. Being data classes, two
 * directions with equal arguments compare equal.
 */
package com.valtefen.dawadmi.views.categories

import android.os.Bundle
import androidx.navigation.NavDirections
import com.valtefen.dawadmi.R

class CategoriesFragmentDirections private constructor() {
    private data class ActionCategoriesFragmentToPlacesFragment(
        val categoryId: Int, val itemName: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_categoriesFragment_to_placesFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("categoryId", this.categoryId)
            // Receivers must read the name under "item_name", not under "itemName".
            result.putString("item_name", this.itemName)
            return result
        }
    }

    private data class ActionCategoriesFragmentToSearchFragment(
        val isNextRouteIsEditChoosenPlace: Boolean = false
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_categoriesFragment_to_searchFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // When the caller passes nothing, the Bundle still contains this key set to false.
            result.putBoolean(
                "isNextRouteIsEditChoosenPlace", this.isNextRouteIsEditChoosenPlace
            )
            return result
        }
    }

    private data class ActionNavigationCategoriesSelf(
        val isItSubCategory: Boolean = false, val subcategoryId: Int = 0
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigation_categories_self

        override fun getArguments(): Bundle {
            val result = Bundle()
            // These keys match the ones CategoriesFragmentArgs.fromBundle reads, so the same
            // destination can be reopened with isItSubCategory true and a subcategory id.
            result.putBoolean("isItSubCategory", this.isItSubCategory)
            result.putInt("subcategory_id", this.subcategoryId)
            return result
        }
    }

    companion object {
        fun actionCategoriesFragmentToPlacesFragment(
            categoryId: Int, itemName: String
        ): NavDirections = ActionCategoriesFragmentToPlacesFragment(categoryId, itemName)

        fun actionCategoriesFragmentToSearchFragment(
            isNextRouteIsEditChoosenPlace: Boolean = false
        ): NavDirections = ActionCategoriesFragmentToSearchFragment(isNextRouteIsEditChoosenPlace)

        fun actionNavigationCategoriesSelf(
            isItSubCategory: Boolean = false, subcategoryId: Int = 0
        ): NavDirections = ActionNavigationCategoriesSelf(isItSubCategory, subcategoryId)
    }
}
