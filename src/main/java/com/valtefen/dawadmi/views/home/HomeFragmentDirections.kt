/*
 * Builds the navigation requests that leave the home screen for the story, category, search,
 * subcategory, news, offer, service, place and ad screens. Each private data class pairs one fixed
 * R.id action with a getArguments that copies its constructor values into a new Bundle under the
 * string keys the destination reads. Outside code reaches these classes only through the companion
 * factories, which return the NavDirections interface type. The two actions that carry no values
 * use ActionOnlyNavDirections, which supplies an empty Bundle.
 */
package com.valtefen.dawadmi.views.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Advertisement
import com.valtefen.dawadmi.data.models.newModels.Service
import com.valtefen.dawadmi.data.models.newModels.Story
import java.io.Serializable

/**
 * The private constructor means instances are never created; all access goes through the companion
 * object.
 */
class HomeFragmentDirections private constructor() {
  /**
   * Because stories is an Array, the generated equals and hashCode compare the array reference, so
   * two directions built from separate arrays with equal contents are not equal.
   */
  private data class ActionHomeFragmentDestToStoryFragment(
    public val stories: Array<Story>
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_home_fragment_dest_to_story_fragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // putParcelableArray only accepts this array because Story is Parcelable; the stories are
        // written under the key "stories" in their array order.
        result.putParcelableArray("stories", this.stories)
        return result
    }
  }

  private data class ActionHomeFragmentDestToCategoriesFragment(
    public val isItSubCategory: Boolean = false,
    public val subcategoryId: Int = 0
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_home_fragment_dest_to_categoriesFragment

    /**
     * Both values are always written, so a receiver finds them even when the caller kept the
     * defaults.
     */
    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("isItSubCategory", this.isItSubCategory)
        // The key is the snake_case "subcategory_id", not the property name, so a receiver must
        // read that exact string.
        result.putInt("subcategory_id", this.subcategoryId)
        return result
    }
  }

  private data class ActionHomeFragmentDestToSearchFragment(
    public val isNextRouteIsEditChoosenPlace: Boolean = false
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_home_fragment_dest_to_searchFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("isNextRouteIsEditChoosenPlace", this.isNextRouteIsEditChoosenPlace)
        return result
    }
  }

  private data class ActionHomeFragmentDestToSubCategoryFragment(
    public val categoryId: Int,
    public val itemName: String
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_home_fragment_dest_to_subCategoryFragment

    /**
     * The keys mix styles: "categoryId" keeps camelCase while "item_name" is snake_case, and each
     * must match the receiving screen exactly.
     */
    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("categoryId", this.categoryId)
        result.putString("item_name", this.itemName)
        return result
    }
  }

  private data class ActionHomeFragmentDestToNewsDetailsFragment(
    public val newsId: Int
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_home_fragment_dest_to_newsDetailsFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("news_id", this.newsId)
        return result
    }
  }

  private data class ActionHomeFragmentDestToOffersdetailsFragment(
    public val offerId: Int
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_home_fragment_dest_to_offersdetailsFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("offer_id", this.offerId)
        return result
    }
  }

  private data class ActionHomeFragmentDestToServicesFragment(
    public val categoryId: String?
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_home_fragment_dest_to_servicesFragment

    /**
     * With a null categoryId, putString still stores the key with a null value, so the key is
     * present but holds no text.
     */
    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("categoryId", this.categoryId)
        return result
    }
  }

  private data class ActionHomeFragmentDestToDetailsFragment(
    public val placeId: Int
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_home_fragment_dest_to_detailsFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("place_id", this.placeId)
        return result
    }
  }

  private data class ActionHomeFragmentDestToAdsDetailsFragment(
    public val advert: Advertisement
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_home_fragment_dest_to_adsDetailsFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The branch is chosen from the declared class Advertisement, not from the runtime object.
        // Parcelable is tested first, so a type implementing both is written with putParcelable. A
        // type implementing neither throws here when the arguments are built, not when the
        // direction is created.
        if (Parcelable::class.java.isAssignableFrom(Advertisement::class.java)) {
          result.putParcelable("advert", this.advert as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Advertisement::class.java)) {
          result.putSerializable("advert", this.advert as Serializable)
        } else {
          throw UnsupportedOperationException(Advertisement::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }
  }

  private data class ActionHomeFragmentDestToServicesDetailsFragment(
    public val service: Service
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_home_fragment_dest_to_servicesDetailsFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // This follows the same choice as the advert case. Service goes through putParcelable if
        // it implements Parcelable, otherwise through putSerializable, and it throws
        // UnsupportedOperationException if it implements neither.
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
  }

  public companion object {
    public fun actionHomeFragmentDestToStoryFragment(stories: Array<Story>): NavDirections =
        ActionHomeFragmentDestToStoryFragment(stories)

    /**
     * Calling this with no arguments produces isItSubCategory false and subcategory_id 0 in the
     * Bundle.
     */
    public fun actionHomeFragmentDestToCategoriesFragment(isItSubCategory: Boolean = false,
        subcategoryId: Int = 0): NavDirections =
        ActionHomeFragmentDestToCategoriesFragment(isItSubCategory, subcategoryId)

    /**
     * With the default, the Bundle carries isNextRouteIsEditChoosenPlace as false.
     */
    public fun actionHomeFragmentDestToSearchFragment(isNextRouteIsEditChoosenPlace: Boolean =
        false): NavDirections =
        ActionHomeFragmentDestToSearchFragment(isNextRouteIsEditChoosenPlace)

    /**
     * The news and offers lists need no arguments, so only their action ids are wrapped.
     */
    public fun actionHomeFragmentDestToNewsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_home_fragment_dest_to_newsFragment)

    public fun actionHomeFragmentDestToOffersFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_home_fragment_dest_to_offersFragment)

    /**
     * Both parameters are required and have no defaults. A String here cannot be null, unlike the
     * nullable categoryId taken by the services action.
     */
    public fun actionHomeFragmentDestToSubCategoryFragment(categoryId: Int, itemName: String):
        NavDirections = ActionHomeFragmentDestToSubCategoryFragment(categoryId, itemName)

    public fun actionHomeFragmentDestToNewsDetailsFragment(newsId: Int): NavDirections =
        ActionHomeFragmentDestToNewsDetailsFragment(newsId)

    public fun actionHomeFragmentDestToOffersdetailsFragment(offerId: Int): NavDirections =
        ActionHomeFragmentDestToOffersdetailsFragment(offerId)

    public fun actionHomeFragmentDestToServicesFragment(categoryId: String?): NavDirections =
        ActionHomeFragmentDestToServicesFragment(categoryId)

    public fun actionHomeFragmentDestToDetailsFragment(placeId: Int): NavDirections =
        ActionHomeFragmentDestToDetailsFragment(placeId)

    /**
     * The advert object is stored as given, and its serialization path is only decided later when
     * getArguments runs.
     */
    public fun actionHomeFragmentDestToAdsDetailsFragment(advert: Advertisement): NavDirections =
        ActionHomeFragmentDestToAdsDetailsFragment(advert)

    public fun actionHomeFragmentDestToServicesDetailsFragment(service: Service): NavDirections =
        ActionHomeFragmentDestToServicesDetailsFragment(service)
  }
}
