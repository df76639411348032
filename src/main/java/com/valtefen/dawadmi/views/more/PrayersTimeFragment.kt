/*
 * Shows the current, maximum and minimum temperature and a list of prayer times loaded through
 * MoreVM. After the view exists, onActivityCreated wires the back button, then builds the list
 * adapter, then starts loading. The adapter must exist before loading starts, because the result
 * callback pushes prayers into it. While loading, the content is hidden and the activity's
 * progress indicator is shown. Each result reverses both, then fills the fields or shows an error
 * toast.
 */
package com.valtefen.dawadmi.views.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.views.MainActivity
import kotlinx.android.synthetic.main.fragment_prayers_time.view.*

class PrayersTimeFragment : Fragment() {
    private val viewModel: MoreVM by viewModels()
    lateinit var mPrayersAdaptor: PrayersAdaptor

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_prayers_time, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().image_back.setOnClickListener { (activity as MainActivity).onBackPressed() }
        // This must run before loadCityTempAndPrayersTime so the observer finds mPrayersAdaptor
        // already assigned.
        setupPrayersAdaptor()
        loadCityTempAndPrayersTime()
    }

    private fun setupPrayersAdaptor() {
        mPrayersAdaptor = PrayersAdaptor()
        requireView().rv_prayer_times.layoutManager = LinearLayoutManager(activity?.applicationContext, LinearLayoutManager.VERTICAL, false)
        requireView().rv_prayer_times.adapter = mPrayersAdaptor
    }

    private fun loadCityTempAndPrayersTime() {
        (activity as MainActivity).showMainProgress()
        // INVISIBLE keeps the layout space reserved while the content is hidden.
        requireView().sv_temps_prayers.visibility = View.INVISIBLE

        // Observing with viewLifecycleOwner stops callbacks once the view is destroyed.
        viewModel.getCityTempAndPrayersTime().observe(
            viewLifecycleOwner,
            { res ->
                requireView().sv_temps_prayers.visibility = View.VISIBLE;(activity as MainActivity).hideMainProgress()
                // A null result shows server_error; a non-200 code shows its number, for example
                // "Error: 404".
                if (res != null) {
                    if (res.statusCode == 200) {
                        // Any fraction is dropped toward zero by toInt, so 31.8 is shown as "31".
                        requireView().text_current_temp.text = res.data.temperature.temp.toInt().toString()
                        requireView().text_max_temp.text = res.data.temperature.tempMax.toInt().toString()
                        requireView().text_min_temp.text = res.data.temperature.tempMin.toInt().toString()
                        mPrayersAdaptor.updateList(res.data.prayers)
                    } else
                        Toast.makeText(activity, "Error: " + res.statusCode, Toast.LENGTH_LONG).show()
                } else
                    Toast.makeText(activity, getString(R.string.server_error), Toast.LENGTH_LONG).show()
            }
        )
    }
}
