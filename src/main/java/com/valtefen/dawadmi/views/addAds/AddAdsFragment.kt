/*
 * Shows the ad-package picker: a horizontal RecyclerView whose ChooseAdsPackage adapter is filled
 * from AdsVM.adsPackages, while the host MainActivity's progress indicator covers the load.
 * Picking a package stores its id in selectedPackageId. A non-200 status shows a generic "Error"
 * toast, and a null result shows a server-error toast.
 */
package com.valtefen.dawadmi.views.addAds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.AdvPackage
import com.valtefen.dawadmi.views.MainActivity

class AddAdsFragment : Fragment() {
    /**
     * Stays 0 until a package is selected; a later deselection leaves the last selected id in
     * place.
     */
    var selectedPackageId :Int= 0
    lateinit var  mAdapter : ChooseAdsPackage

    private val viewModel : AdsVM by viewModels()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_ads, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter must exist before loading starts, because the observer calls
        // mAdapter.updateList and reading an unset lateinit throws.
        setupAdsPackagesAdaptor()
        loadAdsPackages()
    }

    fun setupAdsPackagesAdaptor() {
        mAdapter = ChooseAdsPackage { selection,id,  ap ->
                if (selection == Selection.SELECTED)
                    selectedPackageId = id
            }
        requireView().findViewById<RecyclerView>(R.id.rv_ads_packages).layoutManager = LinearLayoutManager(
            requireContext().applicationContext,
            LinearLayoutManager.HORIZONTAL, false
        )
        requireView().findViewById<RecyclerView>(R.id.rv_ads_packages).adapter = mAdapter
    }

    private fun loadAdsPackages() {
        (activity as MainActivity).showMainProgress()

        // The VM comes from viewModels(), so it is scoped to this fragment, and this observer ends
        // with the view.
        viewModel.adsPackages.observe(viewLifecycleOwner,{ res->
            (activity as MainActivity).hideMainProgress()
            if (res!=null){
                if (res.statusCode==200){
                    mAdapter.updateList(res.data as ArrayList<AdvPackage>)
                }else{
                    Toast.makeText(activity,"Error",Toast.LENGTH_LONG).show()
                }
            }else{
                Toast.makeText(activity,getString(R.string.server_error),Toast.LENGTH_LONG).show()
            }
        })

    }

}
