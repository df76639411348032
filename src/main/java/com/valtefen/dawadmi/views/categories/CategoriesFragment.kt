/*
 * Shows a paged list of categories, searchable by keyword, or the sub-categories of one category
 * when the navigation arguments ask for it, and opens a category's places or its children on tap.
 * Page 1 loads when the view is ready; reaching the end of the list loads the next page while
 * pageNo is below totalPageCount. Both loaders fetch through CategoriesVM, show the activity's
 * progress indicator until a response arrives, and copy the response paginator into pageNo and
 * totalPageCount.
 */
package com.valtefen.dawadmi.views.categories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Category
import com.valtefen.dawadmi.utils.addOnScrolledToEnd
import com.valtefen.dawadmi.views.MainActivity
import kotlinx.android.synthetic.main.fragment_categories.view.*

class CategoriesFragment : Fragment() {

    lateinit var mCategoriesAdaptor: CategoriesAdaptor2
    private val args: CategoriesFragmentArgs by navArgs()
    // Last page requested or reported by the server; starts at 1 and is overwritten from each
    // successful response's paginator.
    var pageNo = 1
    // Page count from the last successful response; at its initial 1, scrolling loads nothing
    // until a response reports more pages.
    var totalPageCount = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_categories, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MainActivity).showMainToolbarwithTitle(getString(R.string.categories))
        (activity as MainActivity).hideMainProgress()
        (activity as MainActivity).showMainBottomNav()

        setupCatAdaptor()
        // A view created again (after Back) starts its new adaptor from page 1.
        pageNo = 1

        // A top-level screen loads categories filtered by the current search text; a sub-category
        // screen hides the search area and loads the children of the id from its arguments.
        if(!args.isItSubCategory){
            loadCategories(requireView().et_search.text.toString(), pageNo)
        }else{
            requireView().ll_before_search.visibility = View.GONE
            loadSubCategories(args.subcategoryId, pageNo)
        }

        listeners()
    }

    private fun listeners() {
        requireView().et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trims the text and collapses runs of spaces, so "  ab  " gives "ab", too short,
                // and shows the hint, while "a   bc" gives "a bc" and searches from page 1.
                val keyword = requireView().et_search.text.toString().trim().replace(Regex(" +"), " ")
                if (keyword.length > 2) {
                    loadCategories(keyword, 1)
                }else{
                    Toast.makeText(requireActivity(), getString(R.string.write_3_ch_at_least), Toast.LENGTH_SHORT).show()
                }
                // Returning true consumes the search action; other actions return false so the
                // editor handles them itself.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        requireView().image_back.setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
    }

    fun setupCatAdaptor() {

        // A tapped category with no children opens its places with its id and name; one with
        // children reopens this screen in sub-category mode for its id.
        mCategoriesAdaptor = CategoriesAdaptor2{
            val cat = mCategoriesAdaptor.list[it]
            if(!cat.has_children){
                val directions =
                    CategoriesFragmentDirections.actionCategoriesFragmentToPlacesFragment(
                        cat.id,
                        cat.name!!
                    )
                findNavController().navigate(directions)
            }else{
                val directions = CategoriesFragmentDirections.actionNavigationCategoriesSelf(true, cat.id)
                findNavController().navigate(directions)
            }

        }
        requireView().rv_categories.adapter = mCategoriesAdaptor

        requireView().rv_categories.addOnScrolledToEnd {
            // Example: with pageNo 1 and totalPageCount 3, reaching the end raises pageNo to 2 and
            // loads page 2; once pageNo equals 3, further scrolling loads nothing.
            if (pageNo<totalPageCount) {
                pageNo++
                if (args.isItSubCategory) loadSubCategories(args.subcategoryId, pageNo)
                else loadCategories(requireView().et_search.text.toString(), pageNo)
            }
        }

    }

    private fun loadCategories(keyword: String, pageNo: Int) {
        (activity as MainActivity).showMainProgress()
        val viewModel = ViewModelProvider(this).get(CategoriesVM::class.java)
        viewModel.getCategories(keyword, pageNo).observe(viewLifecycleOwner, Observer {
            (activity as MainActivity).hideMainProgress()

            // A null response shows the server error message and a non-200 status shows its code;
            // in both cases the list and the paging values stay unchanged.
            if (it != null) {
                if (it.statusCode == 200) {
                    // The first page of a keyword search replaces the shown list; its later pages,
                    // and every page without a keyword, are appended to it.
                    if(keyword.isNotEmpty() && pageNo == 1)mCategoriesAdaptor.updateList(it.data!!)
                    else mCategoriesAdaptor.addToList(it.data as ArrayList<Category>)
                    this.pageNo = it.paginator.currentPage
                    totalPageCount = it.paginator.pages
                } else {
                    Toast.makeText(activity, "Error: " + it.statusCode, Toast.LENGTH_LONG)
                        .show()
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

    private fun loadSubCategories(categoryId: Int, pageNo: Int) {
        (activity as MainActivity).showMainProgress()
        val viewModel = ViewModelProvider(this).get(CategoriesVM::class.java)
        viewModel.getSubCategories(categoryId, pageNo).observe(viewLifecycleOwner, Observer {
            (activity as MainActivity).hideMainProgress()

            if (it != null) {
                if (it.statusCode == 200) {
                    // Every sub-category page is appended, never replacing the list.
                    mCategoriesAdaptor.addToList(it.data as ArrayList<Category>)
                    this.pageNo = it.paginator.currentPage
                    totalPageCount = it.paginator.pages
                } else {
                    Toast.makeText(activity, "Error: " + it.statusCode, Toast.LENGTH_LONG)
                        .show()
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
