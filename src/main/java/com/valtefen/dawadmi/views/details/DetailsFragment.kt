/*
 * Shows the details of one place, looked up by the placeId from the navigation arguments, and lets
 * the user add a review, call, get directions or share. onActivityCreated sets up the pager,
 * review and social adapters and the click listeners, then calls loadDetails. On a 200 response,
 * loadDetails stores placeObj, asks for the map and fills the views through setData, which also
 * sets mLatLng. The map callback, the direction button and the share button all read this shared
 * state. Posting a review goes through the view model, and a 201 reply shows a success dialog and
 * reloads the place.
 */
package com.valtefen.dawadmi.views.details

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.valtefen.dawadmi.BuildConfig
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.DefaultRes
import com.valtefen.dawadmi.data.models.newModels.ImageItem
import com.valtefen.dawadmi.data.models.newModels.Place
import com.valtefen.dawadmi.data.models.newModels.PlaceRes
import com.valtefen.dawadmi.data.models.newModels.SocialLinksItem
import com.valtefen.dawadmi.utils.Constants
import com.valtefen.dawadmi.utils.Utils
import com.valtefen.dawadmi.utils.autoScrollToTheEnd
import com.valtefen.dawadmi.utils.openLink
import com.valtefen.dawadmi.utils.showOnlyWithData
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.views.home.ExoPlayerActivity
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
import kotlinx.android.synthetic.main.dialog_add_review.view.*
import kotlinx.android.synthetic.main.dialog_done.view.*
import kotlinx.android.synthetic.main.fragment_place_details.*
import kotlinx.android.synthetic.main.fragment_place_details.view.*

class DetailsFragment : Fragment() , OnMapReadyCallback{
    // Read from the navigation arguments in onActivityCreated; loading, posting reviews and the
    // shared link all use it.
    var placeId: Int = 0
    lateinit var vm: DetailsVM

    // Stays null unless both coordinates arrive as parseable text; the direction button and
    // onMapReady check it before use.
    var mLatLng: LatLng? = null
    var images = arrayListOf<ImageItem>()
    var image = ""


    // Assigned only inside onMapReady, so it must not be read before the map callback has run.
    private lateinit var mMap: GoogleMap
    lateinit var mapFragment: SupportMapFragment
    lateinit var mImagesAdsAdaptor: ImagesAdaptor
    lateinit var mReviewAdapter: ReviewsAdaptor
    lateinit var mSocialAdaptor: SocialAdaptor

    // Null until the first 200 response, which is why the share text and the marker title read it
    // through safe calls.
    var placeObj: Place? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_place_details, container, false)
    }

    // The adapters must exist before loadDetails runs, because its observer passes data straight
    // into them.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        vm = ViewModelProvider(this).get(DetailsVM::class.java)

        val args: DetailsFragmentArgs = DetailsFragmentArgs.fromBundle(requireArguments())
        placeId = args.placeId
        (activity as MainActivity).hideMainBottomNav()

        hideKeyboard()
        setupImagesAdaptor()
        setupReviewsAdaptor()
        setupSocialAdaptor()
        // The four fixed icons stay hidden; social links are shown through the rv_social list
        // instead.
        hideSocialIcons()
        listeners()
        loadDetails(placeId)
    }

    private fun hideSocialIcons() {
        requireView().image_social_fb.visibility = View.GONE
        requireView().image_social_whatsapp.visibility = View.GONE
        requireView().image_social_insta.visibility = View.GONE
        requireView().image_social_twitter.visibility = View.GONE
    }

    // Does nothing when the activity has no focused view; flag 0 hides the keyboard without extra
    // conditions.
    private fun hideKeyboard() {
        val view = activity?.currentFocus
        view?.let { v ->
            val imm =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    // The cast fails if R.id.map is not a SupportMapFragment. Every successful load calls this, so
    // onMapReady runs again after each reload.
    private fun setupMap() {
        mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    private fun setData(data: Place) {
        (activity as MainActivity).showMainToolbarwithTitle(data.name)
        requireView().text_desc.text = Utils.convertHtmlToText(data.description)
        requireView().text_location_details.text = data.address
        requireView().text_phone_details.showOnlyWithData(
                data.phone
        )

        // The price is shown instead of work times when the application id equals
        // BuildConfig.madares.
        requireView().text_working_hour_details.showOnlyWithData(
           if (BuildConfig.APPLICATION_ID == BuildConfig.madares) data.price else data.workTimes

        )

        // The rate is shown as a float string, so a rate of 4 appears as "4.0".
        requireView().text_avg_rating.text = data.rate.toFloat().toString()
        // For example, 12 reviews give "12 " followed by the review string resource.
        requireView().text_reviews_count.text = data.rateCount.toString()+" "+ getString(R.string.review)
        requireView().text_title_details.text = data.name
        if (data.latitude != "null" && data.longitude != "null") {
            val lat = data.latitude!!.toDouble()
            val lng = data.longitude!!.toDouble()
            mLatLng = LatLng(
                lat,
                lng
            )
        }

        updateImageList(data)

        // An empty review list shows the placeholder text in place of the list.
        if (data.reviews.size == 0) {
            requireView().text_empty_view.visibility = View.VISIBLE
            requireView().rv_reviews.visibility = View.GONE
        } else {
            requireView().text_empty_view.visibility = View.GONE
            requireView().rv_reviews.visibility = View.VISIBLE
            mReviewAdapter.updateList(data.reviews)
        }
    }

    // Returns the first item whose image path contains ".mp4", or null when there is none or the
    // list is null.
    private fun checkIfThereIsVideo(images: ArrayList<ImageItem>?): String? {
        images?.forEach {
            if (it.image?.contains(".mp4") == true) {
                return it.image
            }
        }
        return null
    }

    // Restores the bottom navigation that onActivityCreated hid.
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).showMainBottomNav()
    }

    private fun listeners() {
        requireView().image_back.setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }

        requireView().text_add_comment.setOnClickListener {
            showAddReviewDialog()
        }
        requireView().ll_get_direction.setOnClickListener {
            // Without the place's coordinates there is no destination to open.
            if (mLatLng != null) startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=${mLatLng?.latitude},${mLatLng?.longitude}")
                )
            )
        }

        // Dials whatever the view currently shows; ACTION_DIAL only opens the dialer and does not
        // place the call.
        requireView().text_phone_details.setOnClickListener {
            val phoneNumber = requireView().text_phone_details.text
            val telIntent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:$phoneNumber")
            )
            startActivity(telIntent)
        }

        // The link is built synchronously on each tap. The description is sent as received,
        // without the HTML conversion that setData applies for display.
        requireView().image_share.setOnClickListener {
            val url = createDynamicLink()

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "${placeObj?.name} : ${placeObj?.description} \n\nClick here $url"
            )
            shareIntent.type = "text/plain"

            // A null title leaves the chooser with the system's default heading.
            startActivity(Intent.createChooser(shareIntent, null))
        }
    }

    // The adapter reports taps with an action type. Videos open in ExoPlayerActivity with the URL
    // under the "VIDEOS" key, and image taps do nothing.
    private fun setupImagesAdaptor() {
        mImagesAdsAdaptor = ImagesAdaptor { type, pos, url ->
            when (type) {
                Action.OPEN_VIDEO -> {
                    val intent = Intent(requireActivity(), ExoPlayerActivity::class.java)
                    intent.putExtra("VIDEOS", url)
                    startActivity(intent)
                }
                Action.OPEN_IMAGE -> {}
            }
        }
        requireView().vp_images_details.adapter = mImagesAdsAdaptor
        val dotsIndicator = spring_dots_indicator
        dotsIndicator.setViewPager2(vp_images_details)
        // The page callback is registered once here, not on each data load.
        vp_images_details.registerOnPageChangeCallback(vp_images_details.autoScrollToTheEnd(3_000))
    }

    private fun setupReviewsAdaptor() {
        mReviewAdapter = ReviewsAdaptor()
        requireView().rv_reviews.layoutManager = LinearLayoutManager(
                activity?.applicationContext,
                LinearLayoutManager.VERTICAL, false
        )
        requireView().rv_reviews.adapter = mReviewAdapter
    }

    private fun setupSocialAdaptor() {
        mSocialAdaptor = SocialAdaptor { url -> requireActivity().openLink(url) }
        requireView().rv_social.adapter = mSocialAdaptor
    }

    // The place's main image is appended after the gallery items, so two gallery images give three
    // pages. The dots are only ever hidden here and never shown again.
    private fun updateImageList(data: Place) {
        data.images?.add(ImageItem(data.image))
        val size = data.images!!.size
        // With a single page the dots serve no purpose, so they are hidden.
        if (size <= 1) {
            requireView().spring_dots_indicator.visibility = View.GONE
        }
        mImagesAdsAdaptor.updateList(data.images)
    }

    // Without coordinates the map stays at its default view. Otherwise a marker titled with the
    // place name is added, and the second camera move sets both the position and zoom level 13.
    override fun onMapReady(googleMaps: GoogleMap) {
        mMap = googleMaps
        mLatLng?.let {
            googleMaps.addMarker(
                MarkerOptions().position(it).title(placeObj?.name)
            )
            mMap.moveCamera(CameraUpdateFactory.newLatLng(it))
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 13f))
        }
    }

    // The rating bar's value is truncated to an Int, so 3.5 stars is sent as 3. The dialog closes
    // as soon as the request starts, before any reply.
    fun showAddReviewDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_add_review, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
            .setView(view)
            .show()

        view.image_close.setOnClickListener {
            dialog.dismiss()
        }

        view.btn_add_review.setOnClickListener {
            addReview(
                placeId = placeId,
                name = view.et_write_name.text.toString(),
                comment = view.et_write_review.text.toString(),
                rate = view.rating_review_item.rating.toInt()
            )
            dialog.dismiss()
        }
    }

    // Tapping done reloads the details, while addReview has already reloaded them on 201, so a tap
    // starts a second load.
    fun showSuccessDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_done, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
            .setView(view)
            .show()

        view.btn_done_.setOnClickListener {
            loadDetails(placeId)
            dialog.dismiss()
        }
    }

    /**
     * NETWORK
     * */
    private fun loadDetails(id: Int) {
        (activity as MainActivity).showMainProgress()
        // Each call adds a new observer to the LiveData returned by getPlace. Tying it to
        // viewLifecycleOwner removes it when the view is destroyed.
        vm.getPlace(id).observe(viewLifecycleOwner) { res: PlaceRes? ->
            (activity as MainActivity).hideMainProgress()
            if (res != null) {
                when (res.statusCode) {
                    200 -> {
                        placeObj = res.data
                        // placeObj is set first so that later steps, such as the marker title in
                        // onMapReady, can read the place name.
                        setupMap()
                        setData(res.data)
                        // The social list is left unchanged when the response carries no links.
                        if(res.data.socialLinksList!=null){
                            mSocialAdaptor.updateList(res.data.socialLinksList)
                        }
                    }
                    else -> {
                        // Any status other than 200 shows the code itself, for example "Error:
                        // 404".
                        Toast.makeText(
                                activity,
                                "Error: " + res.statusCode,
                                Toast.LENGTH_LONG
                        )
                                .show()
                    }
                }
            } else {
                // A null response is treated as a server failure and shows a generic message.
                Toast.makeText(
                        activity,
                        getString(R.string.server_error),
                        Toast.LENGTH_LONG
                )
                        .show()
            }
        }
    }

    private fun addReview(placeId: Int, name: String, comment: String, rate: Int) {
        (activity as MainActivity).showMainProgress()
        vm.addReview(placeId, name, comment, rate).observe(viewLifecycleOwner) { res: DefaultRes? ->
            (activity as MainActivity).hideMainProgress()
            if (res != null) {
                when (res.statusCode) {
                    // Only 201 counts as success for a review post; any other status shows the
                    // server's message.
                    201 -> {
                        showSuccessDialog()
                        loadDetails(placeId)

                    }
                    else -> {
                        Toast.makeText(activity, res.message.toString(), Toast.LENGTH_LONG)
                            .show()
                    }
                }
            } else {
                Toast.makeText(
                    activity,
                    getString(R.string.server_error),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Social
     * */
    private fun socialIconsWithListeners(socialLinksItem: SocialLinksItem) {
    }

    // Builds a long dynamic link locally from the universal link plus a query parameter holding
    // placeId. The same string serves as the domain prefix, Android requires minimum version 3,
    // and the iOS values come from string resources.
    fun createDynamicLink(): String {
        val dynamicLinkUri = Firebase.dynamicLinks.dynamicLink {
            link =
                Uri.parse(getString(R.string.app_universal_link) + "?${Constants.SHARING_DYNAMIC_LINK_PLACE_ID}=" + placeId)
            domainUriPrefix = getString(R.string.app_universal_link)

            // The !! throws when the fragment is not attached to an activity.
            androidParameters(activity?.packageName!!) {
                minimumVersion = 3
            }

            iosParameters(getString(R.string.ios_bundle_id)) {
                appStoreId = getString(R.string.ios_app_store_id)
                minimumVersion = getString(R.string.ios_min_version)
            }
        }.uri.toString()
        // Logs the generated link at error level on every share.
        Log.e("TAG", "createDynamicLinks: link: $dynamicLinkUri")
        return dynamicLinkUri
    }

}
