/*
 * Shows the "more" screen, where each text entry opens another screen. Once the activity exists,
 * it hides the host activity's progress indicator, attaches a click listener to every entry, and
 * then hides the profile entry. Most entries navigate through MoreFragmentDirections actions on
 * the nav graph. The privacy entry instead starts WebActivity directly with a link taken from a
 * string resource.
 */
package com.valtefen.dawadmi.views.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.views.WebActivity
import kotlinx.android.synthetic.main.fragment_more.view.*

class MoreFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    // This runs after onCreateView has returned the inflated layout, so requireView() is available
    // in the helpers called here. The cast assumes the host is MainActivity and throws
    // ClassCastException under any other activity.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MainActivity).hideMainProgress()
        listeners()
        // Runs after listeners(), so the profile entry already has a click listener. Setting it to
        // GONE removes it from layout and touch handling, so that listener never fires.
        authEnabledForSomeBuilds()
    }

    private fun authEnabledForSomeBuilds() {
        requireView().text_my_profile.visibility = View.GONE
    }

    // NavController.navigate throws IllegalArgumentException if an action ID is not reachable from
    // the current destination, so each action used here must be defined on this fragment's
    // destination in the nav graph.
    private fun listeners() {
        requireView().text_my_profile.setOnClickListener {
            findNavController().navigate(
                MoreFragmentDirections.actionNavigationMoreToSignupNowFragment()
            )
        }

        // Passing null as placeItem opens the add-place screen with no existing place attached.
        requireView().text_add_place.setOnClickListener {
            findNavController().navigate(
                MoreFragmentDirections.actionNavigationMoreToAddPlaceFragment(null)
            )
        }

        // Passing true sets isNextRouteIsEditChoosenPlace for the search screen; other callers get
        // the default of false.
        requireView().text_edit_place.setOnClickListener {
            findNavController().navigate(
                MoreFragmentDirections.actionNavigationMoreToSearchFragment(true)
            )
        }
        requireView().text_offers_discount.setOnClickListener {
            findNavController().navigate(
                MoreFragmentDirections.actionNavigationMoreToOffersFragment()
            )
        }
        requireView().text_prayers_time.setOnClickListener {
            findNavController().navigate(
                MoreFragmentDirections.actionNavigationMoreToPrayersTimeFragment()
            )
        }
        requireView().text_settings.setOnClickListener {
            findNavController().navigate(
                MoreFragmentDirections.actionNavigationMoreToNavigationSettings()
            )
        }
        // This entry opens WebActivity through an Intent rather than the nav graph. The link is
        // passed under the extra key WebActivity.EXTRA_URL.
        requireView().text_privecy_policy.setOnClickListener {
            val intent = Intent(requireActivity(), WebActivity::class.java)
            intent.putExtra(WebActivity.EXTRA_URL, getString(R.string.privacy_link))
            startActivity(intent)
        }
        requireView().text_about_city.setOnClickListener {
            findNavController().navigate(
                MoreFragmentDirections.actionNavigationMoreToAbout()
            )
        }

        requireView().text_contact_us.setOnClickListener {
            findNavController().navigate(
                MoreFragmentDirections.actionNavigationMoreToContactInfoFragment()
            )
        }

    }

}
