/*
 * Wraps each navigation action that leaves the "more" screen in a NavDirections object, which
 * NavController.navigate consumes for an action ID and an argument Bundle. Actions without
 * arguments use ActionOnlyNavDirections. The two actions with arguments use private data classes
 * that build their Bundle on request. The constructor is private and both data classes are
 * private, so callers obtain directions only through the companion factories.
 */
package com.valtefen.dawadmi.views.more

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Place
import java.io.Serializable

class MoreFragmentDirections private constructor() {
    /**
     * As a data class, two instances are equal when their flags are equal. The default of false
     * matches the default on the companion factory.
     */
    private data class ActionNavigationMoreToSearchFragment(val isNextRouteIsEditChoosenPlace: Boolean = false) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigation_more_to_searchFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The key string must match the argument name the search destination reads, or the
            // flag is lost.
            result.putBoolean("isNextRouteIsEditChoosenPlace", this.isNextRouteIsEditChoosenPlace)
            return result
        }
    }

    /**
     * placeItem may be null, and null is stored in the Bundle as is.
     */
    private data class ActionNavigationMoreToAddPlaceFragment(val placeItem: Place?) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigation_more_to_addPlaceFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The branch depends on the Place class, not on the value, so a null placeItem takes
            // the same branch as a real one. If Place implements neither Parcelable nor
            // Serializable, every call throws here, when the arguments are requested during
            // navigation, not when the object is created.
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
        fun actionNavigationMoreToNavigationSettings(): NavDirections =
                ActionOnlyNavDirections(R.id.action_navigation_more_to_navigation_settings)

        fun actionNavigationMoreToOffersFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_navigation_more_to_offersFragment)

        fun actionNavigationMoreToPrayersTimeFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_navigation_more_to_prayersTimeFragment)

        fun actionNavigationMoreToContactInfoFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_navigation_more_to_contactInfoFragment)

        fun actionNavigationMoreToAbout(): NavDirections =
                ActionOnlyNavDirections(R.id.action_navigation_more_to_about)

        fun actionNavigationMoreToPrivacyFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_navigation_more_to_privacyFragment)

        /**
         * Calling this without an argument gives false, the same as calling it with false.
         */
        fun actionNavigationMoreToSearchFragment(isNextRouteIsEditChoosenPlace: Boolean = false):
                NavDirections = ActionNavigationMoreToSearchFragment(isNextRouteIsEditChoosenPlace)

        fun actionNavigationMoreToAddPlaceFragment(placeItem: Place?): NavDirections =
                ActionNavigationMoreToAddPlaceFragment(placeItem)

        fun actionNavigationMoreToMyProfileFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_navigation_more_to_myProfileFragment)

        fun actionNavigationMoreToSignupNowFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_navigation_more_to_signupNowFragment)
    }
}
