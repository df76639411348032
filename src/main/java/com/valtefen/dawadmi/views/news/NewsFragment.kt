/*
 * Shows a paged, searchable list of news with category tabs and opens a tapped item's details.
 * Every load goes through loadNews, which observes one page from NewsVM.getNews: a 200 response
 * appends the items, takes pageNo and totalPageCount from the paginator and adds category tabs
 * once per view. Tab changes and accepted searches reset pageNo to 1 and empty the adapter before
 * loading, and scrolling to the end loads the next page while pageNo is below totalPageCount.
 */
package com.valtefen.dawadmi.views.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Category
import com.valtefen.dawadmi.data.models.newModels.NewsItem
import com.valtefen.dawadmi.data.models.newModels.NewsRes
import com.valtefen.dawadmi.utils.addOnScrolledToEnd
import com.valtefen.dawadmi.views.MainActivity
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_news.*

class NewsFragment: Fragment() {
    lateinit var mNewsAdaptor: NewsAdaptor
    private val viewModel: NewsVM by viewModels()
    var selectedCategoryId: String? = null
    var categoryList: List<Category> = ArrayList()
    var isCategoryLoaded = false
    var pageNo = 1
    // Starts at 1, so scrolling cannot request page 2 before a response has set the real page
    // count.
    var totalPageCount = 1
    // Counts the lists started with a page 1 request; a response for an earlier list is dropped.
    private var listNo = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MainActivity).showMainToolbarwithTitle(getString(R.string.news))
        (activity as MainActivity).hideMainProgress()
        // The adapter and tab listener must exist before loadNews, because its response appends to
        // mNewsAdaptor and may add tabs.
        setupNewsAdaptor()
        setupTabsLayout()
        // A view created again (after Back) starts as when it first opened: page 1 of all news,
        // and the first response adds the category tabs to its new TabLayout.
        pageNo = 1
        selectedCategoryId = null
        isCategoryLoaded = false
        // This first load passes the field's raw text, untrimmed and not checked for length,
        // unlike the search action.
        loadNews(null, getSearchQueryFromEditText(), pageNo)
        listeners()
    }

    private fun listeners() {
        image_back.setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
        et_search.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trims and collapses runs of spaces, e.g. "  a   b " becomes "a b", length 3,
                // which passes the check below.
                val searchKey = et_search.text.toString().trim().replace(Regex(" +")," ")
                if (searchKey.length > 2){
                    pageNo = 1
                    // bindNewsData appends, so the old list is emptied before page 1 of the new
                    // search.
                    mNewsAdaptor.updateList(ArrayList())
                    loadNews(selectedCategoryId, searchKey, pageNo)
                }else{
                    Toast.makeText(requireActivity(),getString(R.string.write_3_ch_at_least), Toast.LENGTH_SHORT).show()
                }
                return@OnEditorActionListener true
            }
            false
        })
    }

    // Runs on every successful response, but only the first call per view adds tabs, one per
    // category after the existing ones, so later responses never refresh categoryList.
    private fun updateCategoriesTabsOnce(list: List<Category>) {
        if (!isCategoryLoaded) {
            tabs_news.visibility = View.VISIBLE
            categoryList = list
            for (category in list) {
                tabs_news.addTab(tabs_news.newTab().setText(category.name))
            }
        }
        isCategoryLoaded = true
    }

    private fun setupTabsLayout(){
        tabs_news.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 0 shows all news; the rest map to categoryList shifted by one
                if (tab.position == 0){
                    selectedCategoryId = null
                    pageNo = 1
                    mNewsAdaptor.updateList(ArrayList())
                    loadNews(selectedCategoryId, getSearchQueryFromEditText(), pageNo)
                }
                else {
                    // tab.position - 1 relies on categoryList holding the categories in the order
                    // their tabs were added; the id is sent as a string.
                    selectedCategoryId = categoryList[tab.position - 1].id.toString()
                    pageNo = 1
                    mNewsAdaptor.updateList(ArrayList())
                    loadNews(selectedCategoryId, getSearchQueryFromEditText(), pageNo)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Only tabs present when this runs get the 25 px side margins; category tabs added later
        // by updateCategoriesTabsOnce keep their default layout.
        for (i in 0 until tabs_news.tabCount) {
            val vgTab = (tabs_news.getChildAt(0) as ViewGroup).getChildAt(i)
            val lp = vgTab.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(25, 0, 25, 0)
            vgTab.requestLayout()
        }
    }

    // Returns the text as typed, without the trimming or length check of the search action; an
    // empty field gives null.
    private fun getSearchQueryFromEditText():String?{
        val searchKey = et_search.text.toString()
        return if (searchKey.isNotEmpty()) searchKey else null
    }

    fun setupNewsAdaptor(){
        mNewsAdaptor = NewsAdaptor{position: Int ->
            val item = mNewsAdaptor.list[position]
            val action = NewsFragmentDirections.actionNewsFragmentToNewsDetailsFragment(item.id)
            Navigation.findNavController(rv_news).navigate(action)
        }
        rv_news.layoutManager = LinearLayoutManager(activity?.applicationContext, LinearLayoutManager.VERTICAL, false)
        rv_news.adapter = mNewsAdaptor

        // pageNo is advanced before the request and later replaced by the paginator's currentPage;
        // e.g. on page 2 of 5 this sets 3 and loads page 3.
        rv_news.addOnScrolledToEnd {
            if (pageNo<totalPageCount) {
                pageNo++
                loadNews(selectedCategoryId, getSearchQueryFromEditText(),pageNo)
            }
        }
    }

    private fun loadNews(queryCategoryId: String?, searchQuery: String?, pageNo: Int) {
        (activity as MainActivity).showMainProgress()
        if (pageNo == 1) listNo++
        val requestListNo = listNo
        // Each call gets a new LiveData tied to viewLifecycleOwner, so its observer is dropped
        // when this view is destroyed.
        viewModel.getNews(queryCategoryId, searchQuery, pageNo).observe(viewLifecycleOwner,
            Observer { res ->
                // A tab or search chosen since this request has emptied the list for its own.
                if (requestListNo != listNo) return@Observer
                (activity as MainActivity).hideMainProgress()
                if (res != null) {
                    if (res.statusCode == 200) {
                        bindNewsData(res.data.news)
                        this@NewsFragment.pageNo =res.paginator.currentPage
                        this@NewsFragment.totalPageCount = res.paginator.pages
                        updateCategoriesTabsOnce(res.data.categories)
                    } else {
                        // A non-200 status shows its code and leaves the adapter as it was.
                        Toast.makeText(activity, "Error: ${res.statusCode}", Toast.LENGTH_LONG).show()
                    }
                }
                else Toast.makeText(activity, getString(R.string.server_error), Toast.LENGTH_LONG).show()
            })
    }

    // Appends to the adapter rather than replacing; an empty page shows the empty view and hides
    // rv_news whatever the adapter already holds.
    private fun bindNewsData(news: ArrayList<NewsItem>) {
        if (news.size > 0){
            mNewsAdaptor.addToList(news)
            ll_empty_view_search.visibility = View.GONE
            rv_news.visibility= View.VISIBLE
        }else{
            ll_empty_view_search.visibility = View.VISIBLE
            rv_news.visibility= View.GONE
        }
    }
}
