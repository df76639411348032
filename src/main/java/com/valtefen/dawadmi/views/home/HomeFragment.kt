/*
 * Builds the home screen. It inflates fragment_home, wires click handlers, and sets up horizontal
 * lists for stories, services, offers and news plus a two-column grid of places. It then observes
 * HomeVM.getAllhomeData() and fills those lists from the response. The setup must run before
 * loading, because the observer pushes data into adapters that are lateinit and assigned only by
 * the setup methods. Sections start hidden and appear only for fields that arrive non-null, while
 * ads are sorted into four paged slots by their position. The handlers that debounce share one
 * timestamp, so two such taps within a second navigate only once.
 */
package com.valtefen.dawadmi.views.home

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.AdsViewPosition
import com.valtefen.dawadmi.data.models.newModels.Advertisement
import com.valtefen.dawadmi.data.models.newModels.Story
import com.valtefen.dawadmi.utils.autoScrollToTheEnd
import com.valtefen.dawadmi.utils.watchYoutubeVideo
import com.valtefen.dawadmi.views.MainActivity
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

class HomeFragment : Fragment(), View.OnClickListener {

    private lateinit var viewModel: HomeVM
    /**
     * Time in elapsedRealtime milliseconds of the last accepted tap, shared by onClick and the
     * stories, news, offers, services and places handlers. Starting at 0 lets the first tap
     * through; after a tap accepted at 5000, a tap at 5600 is dropped because 600 < 1000, and one
     * at 6100 is accepted.
     */
    var mLastClickTime:Long = 0
    /**
     * Stays empty until the data observer stores a non-empty streaming_link; the live-stream click
     * handler passes whatever is held here to watchYoutubeVideo.
     */
    var streamingLink: String = ""

    // Adaptors
    lateinit var mStoriesAdaptor :StoriesAdapter
    lateinit var mPlacesAdaptor: PlacesAdapter
    lateinit var mServiceAdaptor: ServicesAdapter
    lateinit var mOffersAdapter: OffersAdapter
    lateinit var mNewsAdaptor: NewsHAdaptor
    /**
     * The four ad adapters are assigned only inside addAdsToViews, so they stay uninitialized
     * until a response with non-null advertisements arrives.
     */
    lateinit var mAdsAdapterUnderServices: AdsAdaptor
    lateinit var mAdsAdapterUnderOffers: AdsAdaptor
    lateinit var mAdsAdapterUnderPlaces: AdsAdaptor
    lateinit var mAdsAdapterUnderNews: AdsAdaptor

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Runs after onCreateView, so the view!! calls below find a view. The list adapters are
     * assigned before loadAllHomeData because its observer calls updateList on them, and reading a
     * lateinit adapter before assignment throws UninitializedPropertyAccessException.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as MainActivity).showMainBottomNav()
        (activity as MainActivity).hideMainToolbar()
        (activity as MainActivity).hideMainProgress()

        listeners()
        setupStoriesAdaptor()
        setupServicesAdaptor()
        setupOffersAdaptor()
        setupPlacesAdaptor()
        setupNewsAdaptor()

        loadAllHomeData()
    }

    /**
     * Search, all categories, all news and all offers go through onClick and its one-second
     * debounce. The all-services and live-stream handlers are separate lambdas that act on every
     * tap.
     */
    private fun listeners() {
        view!!.findViewById<EditText>(R.id.et_search).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.text_view_all_categories_home).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.text_view_all_news_home).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.text_view_all_offers).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.text_view_all__services).setOnClickListener {
            val action = HomeFragmentDirections
                .actionHomeFragmentDestToServicesFragment("0")
            findNavController().navigate(action)
        }

        view!!.findViewById<ConstraintLayout>(R.id.ll_live_stream).setOnClickListener {
            requireContext().watchYoutubeVideo(streamingLink)
        }
    }

    /**
     * The framework passes the tapped view, which the code unwraps with v!!; ids not listed in the
     * when do nothing. A tap within 1000 ms of the last accepted one returns early without moving
     * the timestamp, so repeated fast taps cannot extend the window.
     */
    override fun onClick(v: View?) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        when (v!!.id) {
            R.id.et_search -> {
                val action = HomeFragmentDirections.actionHomeFragmentDestToSearchFragment()
                findNavController().navigate(action)
            }
            R.id.text_view_all_categories_home -> {
                val action = HomeFragmentDirections
                    .actionHomeFragmentDestToCategoriesFragment(false,0)
                findNavController().navigate(action)
            }
            R.id.text_view_all_news_home -> {
                val action = HomeFragmentDirections
                    .actionHomeFragmentDestToNewsFragment()
                findNavController().navigate(action)
            }
            R.id.text_view_all_offers -> {
                val action = HomeFragmentDirections
                    .actionHomeFragmentDestToOffersFragment()
                findNavController().navigate(action)
            }
        }
    }

    /**
     * Each story row stands for a group: list[pos] is a collection converted into an Array<Story>,
     * and the whole group is passed to the story screen. Tapping the third row therefore sends
     * every story held at index 2, not a single story.
     */
    fun setupStoriesAdaptor(){
        mStoriesAdaptor = StoriesAdapter { pos ->
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return@StoriesAdapter
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            val storiesList :Array<Story> = mStoriesAdaptor.list[pos].toTypedArray()
            val action = HomeFragmentDirections.actionHomeFragmentDestToStoryFragment(storiesList)
            findNavController().navigate(action)
        }

        view!!.findViewById<RecyclerView>(R.id.rv_stories).layoutManager =
            LinearLayoutManager(activity?.applicationContext,
                LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv_stories).adapter = mStoriesAdaptor
    }

    /**
     * A tap sends only the id of the news item at the tapped position to the details screen, using
     * the same debounce timestamp as onClick.
     */
    fun setupNewsAdaptor(){
        mNewsAdaptor  = NewsHAdaptor {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return@NewsHAdaptor
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            val newsID = mNewsAdaptor.list[it].id
            val action = HomeFragmentDirections
                .actionHomeFragmentDestToNewsDetailsFragment(newsID)
            findNavController().navigate(action)
        }
        view!!.findViewById<RecyclerView>(R.id.rv_news_home).layoutManager = LinearLayoutManager(
            activity?.applicationContext,
            LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv_news_home).adapter = mNewsAdaptor
    }

    /**
     * Like the news list, a tap passes only the tapped offer's id, here to the offer details
     * screen.
     */
    fun setupOffersAdaptor(){
        mOffersAdapter  = OffersAdapter {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return@OffersAdapter
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            val offerId = mOffersAdapter.list[it].id
            val action = HomeFragmentDirections
                .actionHomeFragmentDestToOffersdetailsFragment(offerId)
            findNavController().navigate(action)
        }
        view!!.findViewById<RecyclerView>(R.id.rv_offers_home).layoutManager = LinearLayoutManager(
            activity?.applicationContext,
            LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv_offers_home).adapter = mOffersAdapter
    }

    /**
     * Unlike the id-based lists, a tap passes the whole service object from mServiceAdaptor.list
     * to the services details screen.
     */
    fun setupServicesAdaptor(){
        mServiceAdaptor = ServicesAdapter {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return@ServicesAdapter
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            val serviceObj = mServiceAdaptor.list[it]
            val action = HomeFragmentDirections
                .actionHomeFragmentDestToServicesDetailsFragment(serviceObj)
            findNavController().navigate(action)
        }
        view!!.findViewById<RecyclerView>(R.id.rv_services_).layoutManager = LinearLayoutManager(
            activity?.applicationContext,
            LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv_services_).adapter = mServiceAdaptor
    }

    /**
     * Builds a fresh adapter for the under-services slot on each call and attaches it and the dots
     * indicator to vp_adv_under_servicess. It also registers the callback returned by
     * autoScrollToTheEnd(3000) on that pager, the only slot given such a callback. Ad taps
     * navigate with the tapped Advertisement and do not check mLastClickTime.
     */
    private fun setupAdsUnderServicesAdaptor() {
        mAdsAdapterUnderServices = AdsAdaptor {
            findNavController().navigate(HomeFragmentDirections
                .actionHomeFragmentDestToAdsDetailsFragment(mAdsAdapterUnderServices.list[it]))
        }
        view!!.findViewById<ViewPager2>(R.id.vp_adv_under_servicess).adapter = mAdsAdapterUnderServices
        view!!.findViewById<DotsIndicator>(R.id.dots_indicator_under_services).setViewPager2(
            view!!.findViewById<ViewPager2>( R.id.vp_adv_under_servicess))

        view!!.findViewById<ViewPager2>(R.id.vp_adv_under_servicess)
            .registerOnPageChangeCallback(
                view!!.findViewById<ViewPager2>( R.id.vp_adv_under_servicess)
                    .autoScrollToTheEnd(3000))
    }
    /**
     * Same wiring as the under-services slot, applied to vp_adv_under_offers and its dots, without
     * the autoScrollToTheEnd callback.
     */
    private fun setupAdsUnderOffersAdaptor() {
        mAdsAdapterUnderOffers = AdsAdaptor {
            findNavController().navigate(HomeFragmentDirections
                .actionHomeFragmentDestToAdsDetailsFragment(mAdsAdapterUnderOffers.list[it]))
        }
        view!!.findViewById<ViewPager2>(R.id.vp_adv_under_offers).adapter = mAdsAdapterUnderOffers
        view!!.findViewById<DotsIndicator>(R.id.dots_indicator_under_offers).setViewPager2(
            view!!.findViewById<ViewPager2>( R.id.vp_adv_under_offers))
    }
    /**
     * Same wiring for vp_adv_under_places and its dots, again without the autoScrollToTheEnd
     * callback.
     */
    private fun setupAdsUnderPlacesAdaptor() {
        mAdsAdapterUnderPlaces = AdsAdaptor {
            findNavController().navigate(HomeFragmentDirections
                .actionHomeFragmentDestToAdsDetailsFragment(mAdsAdapterUnderPlaces.list[it]))
        }
        view!!.findViewById<ViewPager2>(R.id.vp_adv_under_places).adapter = mAdsAdapterUnderPlaces
        view!!.findViewById<DotsIndicator>(R.id.dots_indicator_under_places).setViewPager2(
            view!!.findViewById<ViewPager2>( R.id.vp_adv_under_places))
    }
    /**
     * Same wiring for vp_adv_under_news and its dots; as with the offers and places slots, no
     * page-change callback is registered.
     */
    private fun setupAdsUnderNewsAdaptor() {
        mAdsAdapterUnderNews = AdsAdaptor {
            findNavController().navigate(HomeFragmentDirections
                .actionHomeFragmentDestToAdsDetailsFragment(mAdsAdapterUnderNews.list[it]))
        }
        view!!.findViewById<ViewPager2>(R.id.vp_adv_under_news).adapter = mAdsAdapterUnderNews
        view!!.findViewById<DotsIndicator>(R.id.dots_indicator_under_news).setViewPager2(view!!.findViewById<ViewPager2>(R.id.vp_adv_under_news))
    
    }



    fun setupCategoriesAdaptor(){
        

    }

    /**
     * Places fill rv_categories_home as a two-column grid, so items are laid out two per row. A
     * debounced tap passes the tapped place's id to the details screen.
     */
    fun setupPlacesAdaptor(){
        mPlacesAdaptor = PlacesAdapter {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return@PlacesAdapter
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            val itemID = mPlacesAdaptor.list[it].id
            val action = HomeFragmentDirections
                .actionHomeFragmentDestToDetailsFragment(itemID)
            findNavController().navigate(action)
        }
        view!!.findViewById<RecyclerView>(R.id.rv_categories_home).layoutManager =
            (GridLayoutManager(requireActivity().applicationContext, 2))
        view!!.findViewById<RecyclerView>(R.id.rv_categories_home).adapter = mPlacesAdaptor
    }

    /**
     * The ViewModel is scoped to this fragment through ViewModelProvider(this). The progress shown
     * here is hidden by the first emission, whatever that emission contains.
     */
    private fun loadAllHomeData(){
        (activity as MainActivity).showMainProgress()
        viewModel  = ViewModelProvider(this).get(HomeVM::class.java)
        // Hide all sections till the data is loaded first
        view!!.findViewById<ConstraintLayout>(R.id.ll_news).visibility = GONE
        view!!.findViewById<ConstraintLayout>(R.id.ll_categories).visibility = GONE
        view!!.findViewById<ConstraintLayout>(R.id.ll_offers).visibility = GONE
        view!!.findViewById<ConstraintLayout>(R.id.ll_services).visibility = GONE

        // Observed with viewLifecycleOwner, so delivery stops once the fragment's view is
        // destroyed. A null value shows server_error, a non-200 status shows "Error: " plus the
        // code, for example "Error: 500", and only a 200 fills the screen.
        viewModel.getAllhomeData().observe( viewLifecycleOwner ) {
            (activity as MainActivity).hideMainProgress()
            if (it != null) {
                if(it.statusCode == 200){
                    view!!.findViewById<TextView>(R.id.text_date).text = it.data?.hijri_date
                    // Stories are updated without any visibility change, so their row keeps
                    // whatever visibility the layout gives it.
                    it.data?.stories?.let { it1 -> mStoriesAdaptor.updateList(it1) }
                    // Each section becomes visible only when its field is non-null, and an empty
                    // list still shows it. If offers is null and news is present, ll_offers stays
                    // GONE while ll_news appears.
                    if(it.data?.offers !=null) {
                        view!!.findViewById<ConstraintLayout>(R.id.ll_offers).visibility = VISIBLE
                        mOffersAdapter.updateList(it.data?.offers)
                    }
                    if(it.data?.places !=null) {
                        view!!.findViewById<ConstraintLayout>(R.id.ll_categories).visibility = VISIBLE
                        mPlacesAdaptor.updateList(it.data?.places)
                    }
                    if(it.data?.services !=null) {
                        view!!.findViewById<ConstraintLayout>(R.id.ll_services).visibility = VISIBLE
                        mServiceAdaptor.updateList(it.data?.services)
                    }
                    if(it.data?.news !=null) {
                        view!!.findViewById<ConstraintLayout>(R.id.ll_news).visibility = VISIBLE
                        mNewsAdaptor.updateList(it.data?.news)
                    }
                    // Ads are handled only when the list is non-null; otherwise the four ad
                    // adapters are never assigned.
                    if(it.data?.advertisements !=null) {
                        addAdsToViews(it.data?.advertisements)
                    }
                    // The local streamingLink shadows the field, so this.streamingLink is required
                    // to store it. A null or empty link leaves both ll_live_stream and the field
                    // as they were.
                    it.data?.let { res ->
                        val streamingLink = res.streaming_link
                        if (streamingLink != null && streamingLink != ""){
                            view!!.findViewById<ConstraintLayout>(R.id.ll_live_stream)
                                .visibility = VISIBLE
                            this.streamingLink = streamingLink
                        }
                    }
                } else {
                    Toast.makeText(activity, "Error: " +  it.statusCode, Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(activity, getString(R.string.server_error),
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Calls all four setup methods first, so every call starts from new, empty ad adapters, then
     * sorts each ad into a slot by its position. Ads whose position is null, or matches none of
     * the four constants, are dropped.
     */
    private fun addAdsToViews(advertisements: ArrayList<Advertisement>?) {
        setupAdsUnderServicesAdaptor()
        setupAdsUnderOffersAdaptor()
        setupAdsUnderPlacesAdaptor()
        setupAdsUnderNewsAdaptor()
        advertisements.orEmpty().forEach {
            val pos = it.position ?: return@forEach
            if (pos == AdsViewPosition.UNDER_SERVICES) {
                // A slot's container appears only once an ad is placed in it, so slots that
                // receive no ads keep the visibility set by the layout.
                view!!.findViewById<LinearLayout>(R.id.ll_adv_under_services).visibility = VISIBLE
                mAdsAdapterUnderServices.addToList(it)
                // The dots are hidden while this slot holds at most one ad, because there is
                // nothing to page through, and shown again once it holds more.
                if (mAdsAdapterUnderServices.list.size <= 1){
                    view!!.findViewById<DotsIndicator>(R.id.dots_indicator_under_services).visibility = GONE
                } else {
                    view!!.findViewById<DotsIndicator>(R.id.dots_indicator_under_services).visibility = VISIBLE
                }
            } else if (pos == AdsViewPosition.UNDER_OFFERS) {
                // Each remaining branch repeats the under-services steps with its own container,
                // adapter and dots indicator.
                view!!.findViewById<LinearLayout>(R.id.ll_adv_under_offers).visibility = VISIBLE
                mAdsAdapterUnderOffers.addToList(it)
                if (mAdsAdapterUnderOffers.list.size <= 1){
                    view!!.findViewById<DotsIndicator>(R.id.dots_indicator_under_offers).visibility = GONE
                } else {
                    view!!.findViewById<DotsIndicator>(R.id.dots_indicator_under_offers).visibility = VISIBLE
                }
            } else if (pos == AdsViewPosition.UNDER_PLACES) {
                view!!.findViewById<LinearLayout>(R.id.ll_adv_under_places).visibility = VISIBLE
                mAdsAdapterUnderPlaces.addToList(it)
                if (mAdsAdapterUnderPlaces.list.size <= 1){
                    view!!.findViewById<DotsIndicator>(R.id.dots_indicator_under_places).visibility = GONE
                } else {
                    view!!.findViewById<DotsIndicator>(R.id.dots_indicator_under_places).visibility = VISIBLE
                }
            } else if (pos == AdsViewPosition.UNDER_NEWS) {
                view!!.findViewById<LinearLayout>(R.id.ll_adv_under_news).visibility = VISIBLE
                mAdsAdapterUnderNews.addToList(it)
                if (mAdsAdapterUnderNews.list.size <= 1){
                    view!!.findViewById<DotsIndicator>(R.id.dots_indicator_under_news).visibility = GONE
                } else {
                    view!!.findViewById<DotsIndicator>(R.id.dots_indicator_under_news).visibility = VISIBLE
                }
            }
        }
    }

}
