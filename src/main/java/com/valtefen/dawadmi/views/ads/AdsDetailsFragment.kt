/*
 * A fragment that shows one advertisement: its title, its brief converted from HTML by Utils, and
 * its image. The advert comes from the navigation arguments through navArgs. onCreateView inflates
 * the layout, and onActivityCreated then wires the back button and fills the views. Both steps
 * rely on requireView, so they can run only after the view exists.
 */
package com.valtefen.dawadmi.views.ads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs

import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.utils.Utils
import com.valtefen.dawadmi.views.MainActivity
import com.bumptech.glide.Glide

class AdsDetailsFragment : Fragment() {

    /**
     * The arguments are parsed on first read and throw if the "advert" argument is missing or
     * null, as in fromBundle.
     */
    private val args: AdsDetailsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ads_details, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        listeners()

        // onActivityCreated runs after onCreateView has returned the view, so requireView succeeds
        // here.
        requireView().apply {
            findViewById<TextView>(R.id.text_title_about_details).text = args.advert.title
            findViewById<TextView>(R.id.text_desc_about_details).text =
                Utils.convertHtmlToText(args.advert.brief)
            // Glide ties the load to the fragment's context, and the error drawable is shown when
            // the load fails.
            Glide.with(requireContext())
                .load(args.advert.image ?: "aaa")
                .centerCrop()
                .error(R.drawable.main_logo_small)
                .into(findViewById<ImageView>(R.id.image_about_us))
        }
    }

    private fun listeners() {
        requireView().apply {

            // This cast requires the host activity to be MainActivity; any other host would throw
            // ClassCastException on the tap.
            findViewById<ImageView>(R.id.image_back).setOnClickListener {
                (activity as MainActivity).onBackPressed()
            }
        }
    }

}
