/*
 * Lists services with category tabs above them that filter the list, and hides the host's bottom
 * navigation while it is open. Each load asks ServicesVM for the services of the selected
 * category, with null meaning all of them, and observes the answer for the view's lifetime. A
 * successful answer fills ServicesAdaptor and, the first time, adds one tab per returned category.
 * Selecting a tab maps its position back to categoryList, and tapping a row navigates to the
 * details screen with that Service. The host activity is cast to MainActivity for the progress
 * indicator and navigation, so the fragment only works inside it.
 */
package com.valtefen.dawadmi.views.services

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Category
import com.valtefen.dawadmi.data.models.newModels.ServicesRes
import com.valtefen.dawadmi.views.MainActivity
import com.google.android.material.tabs.TabLayout

class ServicesFragment : Fragment() {
    private val viewModel: ServicesVM by viewModels()
    lateinit var mServicesAdaptor: ServicesAdaptor

    /**
     * Null requests every service; otherwise this holds the chosen category's id as a string.
     */
    var selectedCategoryId: String? = null
    /**
     * Set after the first successful answer, so later answers, which also carry categories, add no
     * duplicate tabs.
     */
    var isCategoryLoaded = false
    /**
     * In tab order: categoryList[0] belongs to the tab at position 1.
     */
    var categoryList: List<Category> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_services, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MainActivity).hideMainProgress()
        (activity as MainActivity).hideMainBottomNav()

        // This must run before loadServices, because the observer writes into the lateinit
        // mServicesAdaptor, which would throw if it were still unset.
        setupAdaptor()
        // A view created again (after Back) starts as when it first opened: all services, and the
        // first response adds the category tabs to its new TabLayout.
        selectedCategoryId = null
        isCategoryLoaded = false
        loadServices(selectedCategoryId)


        setupTabsLayout()

        requireView().findViewById<ImageView>(R.id.image_back).setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }

    }

    /**
     * Bottom navigation comes back only when the fragment itself is destroyed, not each time its
     * view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).showMainBottomNav()

    }

    private fun setupTabsLayout() {
        requireView().findViewById<TabLayout>(R.id.tabs_news).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 is the tab that precedes all category tabs, and it clears the filter.
                if (tab.position == 0) {
                    selectedCategoryId = null
                    loadServices(selectedCategoryId)

                } else {
                    // Category tabs start at position 1, so the tab at position 3 reads
                    // categoryList[2].
                    selectedCategoryId = categoryList[tab.position - 1].id.toString()
                    loadServices(selectedCategoryId)

                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Add horizontal spacing around each tab view
        val tabCount = requireView().findViewById<TabLayout>(R.id.tabs_news).tabCount
        // Each tab's view is a child of the TabLayout's first child, so child i there is tab i.
        // The loop covers only the tabs that exist when it runs, and the 25-pixel side margins go
        // to each of them.
        for (i in 0 until tabCount) {
            val vg = requireView().findViewById<TabLayout>(R.id.tabs_news).getChildAt(0) as ViewGroup
            val tabViewChild = vg.getChildAt(i)
            val layoutParams: ViewGroup.LayoutParams = tabViewChild.layoutParams
            (layoutParams as ViewGroup.MarginLayoutParams).setMargins(25, 0, 25, 0)
            tabViewChild.requestLayout()
        }
    }

    private fun updateCategoriesTabsOnce(list: List<Category>) {
        if (!isCategoryLoaded) {
            // The tab bar becomes visible only once an answer carrying categories arrives.
            requireView().findViewById<TabLayout>(R.id.tabs_news).visibility = View.VISIBLE
            categoryList = list
            for (category in list) {
                requireView().findViewById<TabLayout>(R.id.tabs_news)
                    .addTab(
                        requireView().findViewById<TabLayout>(R.id.tabs_news).newTab()
                            .setText(category.name)
                    )
            }
        }
        // This is set even for an empty category list, which leaves the bar visible with no
        // category tabs, and later answers add none.
        isCategoryLoaded = true
    }

    fun setupAdaptor() {
        mServicesAdaptor = ServicesAdaptor { position: Int ->
            val service = mServicesAdaptor.list[position]
            val action =
                ServicesFragmentDirections.actionServicesFragmentToServiceDetailsFragment(
                    service
                )
            findNavController().navigate(action)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_services).layoutManager =
            LinearLayoutManager(activity?.applicationContext, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_services).adapter = mServicesAdaptor
    }

    /**
     * Every call adds another observer of the LiveData that getServices returns, and each observer
     * is tied to viewLifecycleOwner, so it stops when the view is destroyed. The progress
     * indicator shown here is hidden on every outcome.
     */
    private fun loadServices(selectedCategoryId: String?) {
        (activity as MainActivity).showMainProgress()
        viewModel.getServices(
            selectedCategoryId
        ).observe(viewLifecycleOwner) { res: ServicesRes? ->
            (activity as MainActivity).hideMainProgress()
            if (res != null) {
                // Only status 200 replaces the rows; any other code shows a toast such as "Error:
                // 404", and a null answer shows server_error, while the current rows stay in place
                // in both cases.
                if (res.statusCode == 200) {
                    mServicesAdaptor.updateList(res.data.services)
                    updateCategoriesTabsOnce(res.data.categories)
                } else {
                    Toast.makeText(
                        activity,
                        "Error: " + res.statusCode,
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
        }
    }

}
