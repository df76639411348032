/*
 * Shows one service passed in through navigation arguments: a paged image gallery, name and
 * description, address, phone, working hours and a map marker. onActivityCreated reads the service
 * first, then builds the gallery, wires the click handlers, fills the text and coordinates, and
 * only then requests the map, so the coordinates are set by the time onMapReady runs. The share
 * button sends a Firebase dynamic link carrying the service id, the directions row opens a maps
 * URL, and tapping the phone number opens the dialer. The parsed coordinates in mLatLng decide
 * whether directions and the map marker are offered at all.
 */
package com.valtefen.dawadmi.views.services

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

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.ImageItem
import com.valtefen.dawadmi.data.models.newModels.Service
import com.valtefen.dawadmi.utils.Constants
import com.valtefen.dawadmi.utils.Utils
import com.valtefen.dawadmi.utils.autoScrollToTheEnd
import com.valtefen.dawadmi.utils.openFullScreenImages
import com.valtefen.dawadmi.utils.showOnlyWithData
import com.valtefen.dawadmi.views.MainActivity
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

class ServiceDetailsFragment : Fragment(), OnMapReadyCallback {

    private lateinit var mMap: GoogleMap
    lateinit var mImagesAdsAdaptor: ImagesAdaptor
    var images: List<ImageItem>? = null
    var item: Service? = null
    /**
     * Non-null only when both latitude and longitude were present and parsed in setData; both the
     * directions click and onMapReady check it.
     */
    var mLatLng: LatLng? = null
    /**
     * Raw coordinate strings, kept as they are so they can be placed directly into the directions
     * URL.
     */
    var lng: String? = null
    var lat: String? = null
    lateinit var mapFragment: SupportMapFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_service_details, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The later steps all read item, and most of them force it non-null, so the service
        // argument has to be read first.
        item = ServiceDetailsFragmentArgs.fromBundle(requireArguments()).service
        hideKeyboard()
        setupImagesAdaptor()
        listeners()
        setData()
        setupMap()
    }

    private fun hideKeyboard() {
        val view = activity?.currentFocus
        if (view != null) {
            val imm =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun setupMap() {

        mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    private fun setData() {
        lat = item?.latitude
        lng = item?.longitude

        // Without both coordinates mLatLng stays null and the map shows no marker; present ones must
        // parse as doubles, or this throws. For example, "24.47" and "44.39" give LatLng(24.47, 44.39).
        if (lat != null && lng != null) mLatLng = LatLng(java.lang.Double.valueOf(lat!!), java.lang.Double.valueOf(lng!!))

        val textDesc = requireView().findViewById<TextView>(R.id.text_desc)
        // The name is shown as a first line only when it is longer than one character; for
        // example, name "Gym" gives "Gym" plus a newline plus the plain text of the description,
        // while a one-letter name shows the description alone.
        textDesc?.text = if (item?.name!!.length > 1) {
            item?.name + "\n" + Utils.convertHtmlToText(item?.description)
        } else {
            Utils.convertHtmlToText(item?.description)
        }

        val textLocation = requireView().findViewById<TextView>(R.id.text_location_details)
        textLocation?.text = item?.address

        val textPhone = requireView().findViewById<TextView>(R.id.text_phone_details)
        textPhone.showOnlyWithData(item!!.phone)

        val textWorkingHour = requireView().findViewById<TextView>(R.id.text_working_hour_details)
        textWorkingHour.showOnlyWithData(item!!.workTimes)

    }

    private fun listeners() {
        val imageShare = requireView().findViewById<ImageView>(R.id.image_share)
        imageShare.setOnClickListener {

            // The link is built on each tap from the service id, which must be non-null here.
            val link = createDynamicLink(item?.id!!)

            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(
                    Intent.EXTRA_TEXT,
                    "${item?.name} : ${item?.description}" +
                            " \n\n" + "Click here $link"
                )
                type = "text/plain"
            }
            // A null chooser title leaves the system's default title in place.
            startActivity(Intent.createChooser(shareIntent, null))
        }

        val imageBack = requireView().findViewById<ImageView>(R.id.image_back)
        imageBack.setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }

        val layoutDirection = requireView().findViewById<LinearLayout>(R.id.ll_get_direction)
        layoutDirection.setOnClickListener {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=$lat,$lng"))
            // The URL is always built, but it is only launched when the coordinates parsed, so a
            // service without a location does nothing on tap.
            if (mLatLng != null) startActivity(intent)
        }

        val textPhone = requireView().findViewById<TextView>(R.id.text_phone_details)
        textPhone.setOnClickListener {
            // The number is taken from the text as currently displayed, not from the service
            // model.
            val phoneNumber = textPhone.text
            val uri = Uri.parse("tel:${phoneNumber}")
            val dialIntent = Intent(Intent.ACTION_DIAL, uri)
            startActivity(dialIntent)
        }

    }

    /**
     * The link targets the app's universal link with the service id as a query value; for id 42 it
     * is the prefix, then "?", the key from Constants, "=" and 42. It is read from the builder's
     * uri, so it is built locally as a long link and not shortened over the network.
     */
    fun createDynamicLink(id: Int): String {

        val link = Firebase.dynamicLinks.dynamicLink {
            link =
                Uri.parse(getString(R.string.app_universal_link) + "?${Constants.SHARING_DYNAMIC_LINK_SERVICE_ID}=" + id)
            domainUriPrefix = getString(R.string.app_universal_link)
            androidParameters(
                packageName = activity?.packageName!!
            ) {
                minimumVersion = 3
            }

            iosParameters(
                getString(R.string.ios_bundle_id)
            ) {
                appStoreId = getString(R.string.ios_app_store_id)
                minimumVersion = getString(R.string.ios_min_version)
            }
        }

        val dynamicLinkUri = link.uri.toString()
        Log.e("TAG", "createDynamicLinks: link: " + dynamicLinkUri)

        return dynamicLinkUri
    }

    private fun setupImagesAdaptor() {
        // The click arguments are ignored: every tap opens the full-screen viewer on the adapter's
        // whole list, read at click time, so the appended main image is included.
        mImagesAdsAdaptor = ImagesAdaptor { _, _, _ ->
            var images = ArrayList<String>()
            mImagesAdsAdaptor.list.forEach { it ->
                images.add(it.image.toString())
            }
            openFullScreenImages(requireContext(), images)
        }
        requireView().findViewById<ViewPager2>(R.id.vp_images_details).adapter =
            mImagesAdsAdaptor
        requireView().findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator)
            .setViewPager2(requireView().findViewById(R.id.vp_images_details))
        // The page-change callback returned by autoScrollToTheEnd(3000) is registered on the same
        // pager that the dots indicator follows.
        requireView().findViewById<ViewPager2>(R.id.vp_images_details)
            .registerOnPageChangeCallback(
                requireView().findViewById<ViewPager2>(R.id.vp_images_details)
                    .autoScrollToTheEnd(3000)
            )
        // The service's main image is shown after its gallery images
        item?.images!!.add(ImageItem(image = item?.image))
        mImagesAdsAdaptor.updateList(item?.images!!)
    }

    override fun onMapReady(googleMaps: GoogleMap) {
        mMap = googleMaps
        // Without coordinates the map is left at its default view with no marker; otherwise it
        // centres on the service at zoom level 14.
        mLatLng?.let {
            mMap.addMarker(
                MarkerOptions().position(it).title(item?.name)
            )
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 14f))
        }
    }
}
