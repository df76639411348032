/*
 * Shows the about screen once the host activity exists: it sets the MainActivity toolbar title,
 * wires the back image, shows the main progress indicator, then observes AboutVM.aboutUs. The
 * observer hides the progress and then does one of three things: fills the title, description and
 * image from res.data.about, shows a toast with the status code, or shows a server-error toast
 * when the result is null. Every call casts activity to MainActivity, so that must be the host.
 */
package com.valtefen.dawadmi.views.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.views.MainActivity
import com.squareup.picasso.Picasso

class AboutFragment : Fragment() {


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }
    /**
     * Runs after onCreateView, so requireView() in listeners and loadAboutUs already finds the
     * inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MainActivity).showMainToolbarwithTitle(getString(R.string.shaqraa_city))
       listeners()
        loadAboutUs()
    }
    private fun listeners() {
        requireView().findViewById<ImageView>(R.id.image_back).setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
    }

    private fun loadAboutUs() {
        (activity as MainActivity).showMainProgress()
        // The VM is scoped to this fragment, and the observer is bound to the view lifecycle, so
        // it stops when the view is destroyed even if the fragment lives on.
        ViewModelProvider(this).get(AboutVM::class.java).aboutUs.observe(
            viewLifecycleOwner,
            { res ->
                (activity as MainActivity).hideMainProgress()
                if (res != null) {
                    // Only status 200 fills the views; any other code, for example 404, shows the
                    // toast text "Error: 404".
                    if (res.statusCode == 200) {
                        requireView().findViewById<TextView>(R.id.text_title_about_details).text = res.data?.about?.title
                        requireView().findViewById<TextView>(R.id.text_desc_about_details).text = res.data?.about?.description
                        // Picasso crops the image to fill the ImageView and shows main_logo_small
                        // when loading fails.
                        Picasso.get().load(res.data?.about?.image ?: "aaa").centerCrop().fit()
                            .error(R.drawable.main_logo_small).into(requireView().findViewById<ImageView>(R.id.image_about_us))
                    } else {
                        Toast.makeText(
                            activity,
                            "Error: ${res.statusCode}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        activity,
                        getString(R.string.server_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }
}
