/*
 * Lists offers, optionally filtered by a category chosen from a tab strip, and opens an offer's
 * details when a row is tapped. Each time the view is created, it sets up the adapter, resets the
 * filter, requests all offers and attaches the tab listener. Every successful reply replaces the
 * list, and the first one also adds a tab per category. Selecting a tab queries the view model
 * again, so categoryList must stay in the same order as the tabs after the first. The host
 * activity must be MainActivity, whose toolbar, progress indicator and bottom navigation this
 * fragment toggles.
 */
package com.valtefen.dawadmi.views.offers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Category
import com.valtefen.dawadmi.views.MainActivity
import com.google.android.material.tabs.TabLayout

class OffersFragment : Fragment() {


    private val viewModel: OffersVM by viewModels()
    lateinit var mOffersAdaptor: OffersAdaptor
    /**
     * Null means no category filter; otherwise this holds the selected category's id as text.
     */
    var selectedCategoryId: String? = null
    var categoryList: List<Category> = listOf()
    /**
     * Every reply carries categories, so this flag keeps the tabs from being added more than once
     * per view.
     */
    var isCategoryLoaded = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_offers, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MainActivity).showMainToolbarwithTitle(getString(R.string.offers))
        (activity as MainActivity).hideMainProgress()
        (activity as MainActivity).hideMainBottomNav()
        setupAdaptor()
        // A view created again (after Back) starts as when it first opened: all offers, and the
        // first response adds the category tabs to its new TabLayout.
        selectedCategoryId = null
        isCategoryLoaded = false
        loadOffers(selectedCategoryId);
        setupTabsLayout()
        requireView().findViewById<ImageView>(R.id.image_back).setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.image_back).setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).showMainBottomNav()

    }

    // Updates UI, Tabs Menu
    private fun setupTabsLayout() {

        requireView().findViewById<TabLayout>(R.id.tabs_news)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {

                    // Position 0 is the all-offers tab. Position n maps to categoryList[n-1], so
                    // position 2 filters by categoryList[1].
                    if(tab.position== 0){
                        selectedCategoryId = null
                        loadOffers(selectedCategoryId)
                    }else{
                        selectedCategoryId = categoryList.get(tab.position-1).id.toString()
                        loadOffers(selectedCategoryId)
                    }

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            })

        val tabs = requireView().findViewById<TabLayout>(R.id.tabs_news)
        // Only tabs already present when this runs get 25 px side margins. Category tabs added
        // later by updateCategoriesTabsOnce are not reached by this loop.
        for (i in 0 until tabs.tabCount) {
            val tab: View =
                (requireView().findViewById<TabLayout>(R.id.tabs_news).getChildAt(0) as ViewGroup).getChildAt(i)
            val p = tab.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(25, 0, 25, 0)
            tab.requestLayout()
        }

    }

    // Updates UI, Tabs Menu
    private fun updateCategoriesTabsOnce( list: List<Category>) {
        if(!isCategoryLoaded) {
            //Setup tabs menu
            requireView().findViewById<TabLayout>(R.id.tabs_news)
                .setVisibility(View.VISIBLE)
            // Kept so that onTabSelected can map a tab position back to a category id.
            categoryList = list
            for (category in list) {
                requireView().findViewById<TabLayout>(R.id.tabs_news).addTab(
                    requireView().findViewById<TabLayout>(R.id.tabs_news).newTab().setText(category.name)
                );
            }
        }
        isCategoryLoaded = true

    }

     fun setupAdaptor() {
        mOffersAdaptor = OffersAdaptor() {
            // The adapter passes only a position, so the item is read from the adapter's current
            // list to get the id for the details screen.
            val item = mOffersAdaptor.list.get(it);
            OffersFragmentDirections.actionOffersFragmentToOffersdetailsFragment(
                item.id
            ).run {
                Navigation.findNavController(requireView().findViewById(R.id.rv_offers))
                    .navigate(this)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_offers).layoutManager = LinearLayoutManager(
            activity?.applicationContext,
            RecyclerView.VERTICAL,
            false
        )
        requireView().findViewById<RecyclerView>(R.id.rv_offers).adapter = mOffersAdaptor
    }


    // Loads offers from server.
    private fun loadOffers(categoryId: String?) {
        (activity as MainActivity).showMainProgress()
        // Each call starts a new observation tied to the view's lifecycle, so it ends when the
        // view is destroyed. The progress indicator is hidden on every reply.
        viewModel.getOffers(categoryId).observe(viewLifecycleOwner) {
            (activity as MainActivity).hideMainProgress()
            // A null reply counts as a server failure, and the current list and tabs stay as they
            // are.
            it ?: run {
                Toast.makeText(
                    activity,
                    getString(R.string.server_error),
                    Toast.LENGTH_LONG
                ).show()
                return@observe
            }
            when (it?.statusCode) {
                200 -> {
                    // Only status 200 replaces the list. Any other code leaves the previous offers
                    // showing and just shows the code in a toast.
                    mOffersAdaptor.updateList(it.data.offers)
                    updateCategoriesTabsOnce(it.data.categories)
                }
                else -> {
                    Toast.makeText(
                        activity,
                        "Error: ${it?.statusCode}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }


}
