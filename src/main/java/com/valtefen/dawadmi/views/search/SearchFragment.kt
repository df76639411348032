/*
 * Lets the user search places by keyword, with paged results. A search action with at least three
 * characters resets pageNo, empties the adapter and requests page 1. Scrolling to the end requests
 * the next page while pageNo is below totalPageCount. Each response appends its items and updates
 * both counters from its paginator. Tapping a result opens either the add-place screen with the
 * Place or the details screen with its id, depending on a navigation argument.
 */
package com.valtefen.dawadmi.views.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.utils.addOnScrolledToEnd
import com.valtefen.dawadmi.views.MainActivity
import kotlinx.android.synthetic.main.fragment_search.*

class SearchFragment : Fragment() {
    private val viewModel: SearchVM by viewModels()
    private val args: SearchFragmentArgs by navArgs()
    // pageNo and totalPageCount are shared by the search action, the scroll callback and the
    // response observer.
    var pageNo = 1
    var totalPageCount = 1
    lateinit var adapter: SearchAdaptor
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MainActivity).hideMainProgress()
        (activity as MainActivity).showMainToolbarwithTitle(getString(R.string.search))

        listeners()
        setupSearchedAdaptor()
    }


    /**
     *======================================Setup Methods ===================================
     */
    private fun listeners() {
        image_back.setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }


        et_search.setOnEditorActionListener { textView, action, keyEvent ->
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                // Runs of spaces become one.
                val keyword = et_search.text.toString().trim().replace(Regex(" +"), " ")
                // The length is checked after trimming and collapsing spaces. For example, "  a  b
                // " becomes "a b", which has length 3 and is accepted.
                if (keyword.length > 2) {
                    pageNo = 1
                    // The list is emptied before page 1 so that rows from an earlier keyword do
                    // not stay on screen, because responses are only appended.
                    adapter.updateList(ArrayList())
                    getSearchedPlaces(keyword, pageNo)
                } else
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.write_3_ch_at_least),
                        Toast.LENGTH_SHORT
                    ).show()
                // Returning true marks the search action as handled. Any other action returns
                // false so the default handling runs.
                true
            } else {
                false
            }
        }

        image_back.setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }

    }


    private fun setupSearchedAdaptor() {
        // The adapter is created here, before any scroll callback or response can use the lateinit
        // field.
        adapter = SearchAdaptor { position ->
            val selectedPlace = adapter.list[position]
            if (args.isNextRouteIsEditChoosenPlace) {
                val action =
                    SearchFragmentDirections.actionSearchFragmentToAddPlaceFragment(selectedPlace)
                findNavController().navigate(action)
            } else {
                val action =
                    SearchFragmentDirections.actionSearchFragmentToDetailsFragment(selectedPlace.id)
                rv_search.findNavController().navigate(action)
            }
        }

        rv_search.layoutManager = GridLayoutManager(requireActivity().applicationContext, 1)
        rv_search.adapter = adapter
        //set callback to rv_search
        rv_search.addOnScrolledToEnd {
            //check if the next page is not the last page
            if (pageNo < totalPageCount) {
                //increase the page for the next request
                pageNo += 1
                // The text field is read again at this point, so if the text was edited without
                // pressing search, the next page is requested for the new text.
                getSearchedPlaces(
                    et_search.text.toString().trim().replace(Regex(" +"), " "),
                    pageNo
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        et_search.isFocusableInTouchMode = true
        et_search.requestFocus()
        et_search.performClick()
        (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            et_search,
            0
        )
    }

    /**
     *======================================Server Request Methods ===================================
     */

    private fun getSearchedPlaces(keyword: String, pageNO: Int) {
        (activity as MainActivity).showMainProgress()

        // Each call returns a new LiveData and registers a new observer tied to the view
        // lifecycle.
        viewModel.getSearch(keyword, pageNO).observe(viewLifecycleOwner, Observer {
            (activity as MainActivity).hideMainProgress()
            if (it != null) {
                if (it.statusCode == 200) {
                    // Empty-view visibility depends only on the size of the latest page, not on
                    // the whole list in the adapter.
                    if (it.data?.size!! > 0) {
                        ll_empty_view_search.visibility = View.GONE
                    } else {
                        ll_empty_view_search.visibility = View.VISIBLE
                    }
                    adapter.addToList(it.data!!)
                    // For example, a response for page 2 of 5 sets pageNo to 2 and totalPageCount
                    // to 5, so the next scroll to the end can request page 3.
                    pageNo = it.paginator.currentPage
                    totalPageCount = it.paginator.pages
                } else {
                    // A non-200 status shows a fixed message, and the list and counters stay
                    // unchanged.
                    Toast.makeText(activity, "No Data", Toast.LENGTH_LONG).show()

                }
            } else {
                // A null result is reported as a server error, and the progress indicator has
                // already been hidden above.
                Toast.makeText(activity, getString(R.string.server_error), Toast.LENGTH_LONG).show()

            }

        })

    }

}
