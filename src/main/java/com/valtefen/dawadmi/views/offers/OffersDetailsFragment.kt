/*
 * Shows the details screen for one offer. It reads offerId from the navigation arguments, hides
 * the activity's bottom nav and the keyboard, and asks OffersVM for the offer. When the observed
 * response has status 200, the result is stored in offerItem, and then the image pager, the text
 * fields and the map are filled in that order; any other status, or a null response, shows a toast
 * instead. The click listeners are attached once, before any data arrives, and read the shared
 * fields lat, lng, mLatLng and offerItem only when clicked, so they act on whatever offer has
 * loaded by then.
 */
package com.valtefen.dawadmi.views.offers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.ImageItem
import com.valtefen.dawadmi.data.models.newModels.OfferItem
import com.valtefen.dawadmi.utils.Constants
import com.valtefen.dawadmi.utils.Utils
import com.valtefen.dawadmi.utils.autoScrollToTheEnd
import com.valtefen.dawadmi.utils.openFullScreenImages
import com.valtefen.dawadmi.utils.showOnlyWithData
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.views.details.Action
import com.valtefen.dawadmi.views.details.ImagesAdaptor
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLink
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.ktx.Firebase
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

/**
 * The fragment is its own OnMapReadyCallback, so setupMap can pass this to getMapAsync and
 * onMapReady can read the fields that setData filled.
 */
class OffersDetailsFragment : Fragment(), OnMapReadyCallback {
    private lateinit var mMap: GoogleMap
    lateinit var mImagesAdsAdaptor: ImagesAdaptor
    private val viewModel by viewModels<OffersVM>()
    var offerId: Int? = null
    var offerItem: OfferItem? = null
    lateinit var mapFragment: SupportMapFragment
    var lat: String? = null
    var lng: String? = null
    /**
     * mLatLng stays null when either coordinate is missing, and that null controls both the map
     * marker and the directions click.
     */
    var mLatLng: LatLng? = null
    var images:List<ImageItem>?=null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_offers_details, container, false)

    }

    /**
     * This runs after onCreateView, so requireView() inside listeners() already has the inflated
     * layout. The arguments are read before the load starts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MainActivity).hideMainBottomNav()
        offerId = requireArguments().let { OffersDetailsFragmentArgs.fromBundle(it).offerId }
        hideKeyboard()
        offerId?.let { loadOfferDetails(it) }

        listeners()
    }

    /**
     * Shows the bottom nav again, matching the hideMainBottomNav call in onActivityCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).showMainBottomNav()

    }


    private fun hideKeyboard() {
        // Only when a view has focus:
        val view = activity?.currentFocus
        if (view != null) {
            val inputManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputManager?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun setupMap() {

        // The map is a child fragment declared in the layout under R.id.map. The cast throws
        // ClassCastException if that id holds anything else.
        mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment

        mapFragment.getMapAsync(this)
    }

    private fun setData() {
        lat = offerItem?.latitude
        lng = offerItem?.longitude
        // Without both coordinates mLatLng stays null and the map shows no marker. Present ones
        // must be numeric, or NumberFormatException is thrown.
        if (lat != null && lng != null) mLatLng = LatLng(
            lat!!.toDouble(),
            lng!!.toDouble()
        )
        // If the name is longer than one character, it is put on its own line above the converted
        // description. For example, "AB" gives "AB\n" plus the description, while "A" or "" gives
        // the description alone. A null name throws NullPointerException because of !!.
        requireView().findViewById<TextView>(R.id.text_desc).text = if (offerItem?.name!!.length>1)
            offerItem?.name+'\n'+ Utils.convertHtmlToText(offerItem?.description) else Utils.convertHtmlToText(offerItem?.description)

        requireView().findViewById<TextView>(R.id.text_location_details).text = offerItem?.address
        requireView().findViewById<TextView>(R.id.text_title_offers_details).text = offerItem?.name
        // The !! here relies on setData being called only from the 200 branch, after offerItem has
        // been assigned.
        requireView().findViewById<TextView>(R.id.text_phone_details).also {
            it.showOnlyWithData(offerItem!!.phone)
        }
        requireView().findViewById<TextView>(R.id.text_working_hour_details).also {
            it.showOnlyWithData(offerItem!!.workTimes)
        }


    }

    private fun listeners() {
        requireView().findViewById<ImageView>(R.id.image_back).setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_get_direction).setOnClickListener {
            // lat and lng are filled only by setData after a 200 response, so the destination
            // depends on the offer having loaded with its coordinates.
            val uri = "http://maps.google.com/maps?daddr=$lat,$lng"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            if (mLatLng != null) startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.text_phone_details).setOnClickListener {
            // The number dialled is whatever text the phone TextView currently shows, as written
            // into it by setData.
            val uri: Uri = Uri.parse("tel:" + requireView().findViewById<TextView>(R.id.text_phone_details).text)
            val intent = Intent(Intent.ACTION_DIAL, uri)
            startActivity(intent)
        }
        requireView().findViewById<ImageView>(R.id.image_share).setOnClickListener {
           // Does nothing until offerItem has loaded.
           val link= createDynamicLink(offerItem?.id ?: return@setOnClickListener)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // If description is null, the text begins with the literal "null" because of string
            // concatenation.
            shareIntent.putExtra(Intent.EXTRA_TEXT, offerItem?.description + " \n\nClick here $link")
            shareIntent.type = "text/plain"
            startActivity(Intent.createChooser(shareIntent, null))

        }
    }


    /**
     * Builds a long Dynamic Link on the device. The deep link is the universal link with the offer
     * id added as a query parameter, and the same string is also used as the domain prefix.
     * Android installs older than version 3 are sent to update, and iOS uses the bundle id, App
     * Store id and minimum version from resources. For example, offer 7 gives a deep link ending
     * in "?<param>=7".
     */
    fun createDynamicLink(offerId:Int): String {
        val dynamicLink = Firebase.dynamicLinks.dynamicLink {
            link =
                Uri.parse(getString(R.string.app_universal_link)+ "?${Constants.SHARING_DYNAMIC_LINK_OFFER_ID}=${offerId}" )
            domainUriPrefix = getString(R.string.app_universal_link)
            androidParameters(activity?.packageName!!) {
                minimumVersion = 3

            }
            iosParameters(getString(R.string.ios_bundle_id)) {
                appStoreId = getString(R.string.ios_app_store_id)
                minimumVersion = getString(R.string.ios_min_version)
            }

        }
        // For a link built this way, .uri is assembled from the parameters, so no network call is
        // made before returning.
        val link = dynamicLink.uri.toString()
        Log.e("TAG", "createDynamicLinks: link: "+link )
        return link
    }

    /**
     * Tapping any page opens the full-screen viewer with every image URL in the adapter, in list
     * order. The action, position and string passed to the callback are ignored, so the tapped
     * image is not chosen as the starting one.
     */
    private fun setupImagesAdaptor() {
        mImagesAdsAdaptor =
            ImagesAdaptor { _: Action, _: Int, _: String ->
                val mylist: ArrayList<String> = ArrayList()
                for (post in mImagesAdsAdaptor.list) {
                    mylist.add(post.image.toString())
                }
                openFullScreenImages(requireContext(), mylist)

            }
        // The dots indicator is attached to the same pager, after its adapter is set.
        requireView().findViewById<ViewPager2>(R.id.vp_images_details).adapter = mImagesAdsAdaptor
        requireView().findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator) .setViewPager2(requireView().findViewById<ViewPager2>(R.id.vp_images_details))
        requireView().findViewById<ViewPager2>(R.id.vp_images_details).registerOnPageChangeCallback(
            requireView().findViewById<ViewPager2>(R.id.vp_images_details).autoScrollToTheEnd(3000)
        )
        val list=ArrayList<ImageItem>()
        // The offer's image list is copied. If it is null or empty, the single main image is used
        // instead; for example, images = null with image "x" gives a one-item list. A null image
        // then throws because of !!.
        if(offerItem?.images!=null)list.addAll(offerItem?.images!!)
            if (list.size  <=0){
                list.add(ImageItem( offerItem?.image!!))
                Log.e("tag", offerItem?.image!!)

            }
            mImagesAdsAdaptor.updateList(list)
        // With zero or one page there is nothing to swipe between, so the dots are hidden.
        if (list.size <= 1)
            requireView().findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator).visibility =View.GONE


    }

    /**
     * Runs once the map has loaded asynchronously, after setupMap. When coordinates exist, it adds
     * one marker titled with the offer name and centres the camera on it at zoom level 14.
     */
    override fun onMapReady(googleMaps: GoogleMap?) {
        mMap = googleMaps!!
        if (mLatLng != null) {
            mMap.addMarker(
                MarkerOptions()
                    .position(mLatLng!!)
                    .title(offerItem?.name)
            )

            mMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    mLatLng, 14f
                )
            )
        }
    }
    /**
     * The observer is tied to viewLifecycleOwner, so emissions stop once the view is destroyed.
     * The progress indicator is hidden on every emission, before the status is checked.
     */
    private fun loadOfferDetails(id: Int) {
        (activity as MainActivity).showMainProgress()
        viewModel.getOfferDetails(id)
            .observe(viewLifecycleOwner, Observer { res ->
                (activity as MainActivity).hideMainProgress()

                if (res != null) {
                    when (res.statusCode) {
                        200 -> {

                            offerItem= res.data
                            // All three calls read offerItem, so they must come after it is
                            // assigned. setData fills mLatLng before setupMap requests the map, so
                            // onMapReady can place the marker.
                            setupImagesAdaptor()
                            setData()
                            setupMap()
                        }
                        else -> {
                            // For any status other than 200, only the numeric status code is
                            // shown, and the screen stays empty.
                            Toast.makeText(activity, "Error: ${res.statusCode}", Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.server_error), Toast.LENGTH_LONG)
                        .show()
                }
            })
    }


}
