package com.valtefen.dawadmi.views.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.views.MainActivity

/**
 * Two entries: add a new place, or pick a place through search to edit it.
 */
class SettingsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MainActivity).showMainToolbarwithTitle(getString(R.string.settings_title))
        (activity as MainActivity).hideMainProgress()
        listeners()
    }

    private fun listeners() {
        // A null placeItem opens the add-place form empty.
        requireView().findViewById<TextView>(R.id.text_settings_add_place).setOnClickListener {
            findNavController().navigate(
                SettingsFragmentDirections.actionNavigationSettingsToAddPlaceFragment(null)
            )
        }
        // True makes search open the chosen place in the edit form.
        requireView().findViewById<TextView>(R.id.text_settings_edit_place).setOnClickListener {
            findNavController().navigate(
                SettingsFragmentDirections.actionNavigationSettingsToSearchFragment(true)
            )
        }
    }
}
