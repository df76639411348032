/*
 * Builds the navigation action from the offers list to the offer details screen, carrying the
 * offer id under offer_id in the arguments Bundle. Callers can only get it through the companion
 * factory, typed as NavDirections.
 */
package com.valtefen.dawadmi.views.offers

import android.os.Bundle
import androidx.navigation.NavDirections
import com.valtefen.dawadmi.R

class OffersFragmentDirections private constructor() {
  private data class ActionOffersFragmentToOffersdetailsFragment(
    val offerId: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_offersFragment_to_offersdetailsFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("offer_id", this.offerId)
        return result
    }
  }

  companion object {
    fun actionOffersFragmentToOffersdetailsFragment(offerId: Int): NavDirections =
        ActionOffersFragmentToOffersdetailsFragment(offerId)
  }
}
