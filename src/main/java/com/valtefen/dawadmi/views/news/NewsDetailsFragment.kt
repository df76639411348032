/*
 * Shows the details of one news item, whose id comes from the navigation arguments, and lets the
 * user share it or add a comment. The id goes to NewsVM; when the details response comes back with
 * status 200, the item is stored and then used to fill the text views, the image pager and the
 * comment list. The host must be MainActivity, because its toolbar and progress indicator are
 * shown and hidden around each network call. The item field stays null until that response
 * arrives, so sharing and the image gallery depend on the load succeeding. Comments are sent
 * through a dialog and the same view model, and a success dialog or an error toast reports the
 * result.
 */
package com.valtefen.dawadmi.views.news

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Comment
import com.valtefen.dawadmi.data.models.newModels.ImageItem
import com.valtefen.dawadmi.data.models.newModels.NewsItem
import com.valtefen.dawadmi.utils.Constants
import com.valtefen.dawadmi.utils.Utils
import com.valtefen.dawadmi.utils.autoScrollToTheEnd
import com.valtefen.dawadmi.utils.openFullScreenImages
import com.valtefen.dawadmi.views.MainActivity
import com.google.firebase.ktx.Firebase
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLink
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

class NewsDetailsFragment : Fragment() {
    private lateinit var mImagesAdsAdaptor: ImagesAdaptor

    private val viewModel: NewsVM by viewModels()
    lateinit var commentsAdaptor: CommentsAdaptor
    /**
     * Set only when the details response has status 200; until then it is null.
     */
    var item: NewsItem? = null
    var news_Id: Int? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_news_details, container, false)
    }

    /**
     * Runs after onCreateView, so requireView is safe here. The comments adaptor is created before
     * the load starts because the load's observer calls bindComments, which uses the lateinit
     * commentsAdaptor.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        news_Id = NewsDetailsFragmentArgs.fromBundle(requireArguments()).newsId
        (activity as MainActivity).showMainToolbarwithTitle(getString(R.string.news_details))
        (activity as MainActivity).hideMainProgress()
        setupReviewsAdaptor()
        news_Id?.let {
            loadNewsDetails(it)
        }

        listeners()
    }

    private fun listeners() {
        requireView().findViewById<ImageView>(R.id.image_back).setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.text_add_comment).setOnClickListener {
            showAddReviewDialog()
        }

        requireView().findViewById<ImageView>(R.id.image_share).setOnClickListener {
            // Does nothing until the details response has set item.
            val link = createDynamicLink(item?.id ?: return@setOnClickListener)

            val intent = Intent()
            intent.action = Intent.ACTION_SEND

            // The description goes into the share text exactly as received, without the HTML
            // conversion that setData applies.
            intent.putExtra(Intent.EXTRA_TEXT, "${item?.title} : ${item?.description} \n\nClick here $link")
            intent.type = "text/plain"

            startActivity(Intent.createChooser(intent, null))
        }
    }
    /**
     * Builds the link on the device from resource strings, with no network call. For news id 42
     * the deep link is the universal link, then "?", the news-id key from Constants, "=" and 42.
     * The same universal link string is also used as the domain prefix. Throws if the fragment is
     * detached, because activity is null and is force-unwrapped.
     */
    fun createDynamicLink(newsId: Int): String {
        val link = Uri.parse(getString(R.string.app_universal_link) + "?${Constants.SHARING_DYNAMIC_LINK_NEWS_ID}=" + newsId)
        val dynamicLink = Firebase.dynamicLinks.dynamicLink {
            this.link = link
            this.domainUriPrefix = getString(R.string.app_universal_link)
            androidParameters(activity?.packageName!!) {
                minimumVersion = 3
            }
            iosParameters(getString(R.string.ios_bundle_id)) {
                appStoreId = getString(R.string.ios_app_store_id)
                minimumVersion = getString(R.string.ios_min_version)
            }
        }

        val dynamicLinkUri = dynamicLink.uri.toString()
        Log.e("TAG", "createDynamicLinks: link: $dynamicLinkUri", )
        return dynamicLinkUri
    }
    /**
     * If item is still null, every field is set to null text.
     */
    private fun setData() {
        requireView().findViewById<TextView>(R.id.text_title_news_details).text=item?.title
        requireView().findViewById<TextView>(R.id.text_date).text=item?.createdAt
        requireView().findViewById<TextView>(R.id.text_sub_title).text=item?.subtitle
        // The description is treated as HTML and converted to display text through Utils.
        requireView().findViewById<TextView>(R.id.text_desc).text= Utils.convertHtmlToText(item?.description)
    }

    private fun setupReviewsAdaptor() {
        commentsAdaptor = CommentsAdaptor()
        requireView().findViewById<RecyclerView>(R.id.rv_reviews).layoutManager =
            LinearLayoutManager(activity?.applicationContext, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_reviews).adapter = commentsAdaptor

    }

    fun showAddReviewDialog() {
        val inflatedView =
            LayoutInflater.from(context).inflate(R.layout.dialog_add_comment, null)
        val mDialog =
            AlertDialog
                .Builder(requireContext(), R.style.CustomAlertDialog)
                .setView(inflatedView)
                .show()

        inflatedView.findViewById<ImageView>(R.id.image_close).setOnClickListener {
            mDialog.dismiss()
        }
        inflatedView.findViewById<Button>(R.id.btn_add_review).setOnClickListener {
            // The news id comes from the arguments, so a comment can be sent before the details
            // have loaded.
            addComment(
                news_Id!!,
                inflatedView.findViewById<TextView>(R.id.et_write_name).text.toString(),
                inflatedView.findViewById<EditText>(R.id.et_write_review).text.toString(),
                null
            )
            mDialog.dismiss()
        }
    }

    /**
     * Each call registers a new observer on the LiveData returned by the view model. The progress
     * indicator is hidden on any result, including a null one.
     */
    private fun addComment(newsId: Int, name: String, comment: String, rate: Int?) {
        (activity as MainActivity).showMainProgress()
        // Comments from the dialog always pass a null rate.
        viewModel.addCommentToNews(newsId, name, comment, rate).observe(viewLifecycleOwner) {
            (activity as MainActivity).hideMainProgress()
            it?.let {
                // Any status up to 201 counts as success: 201 opens the success dialog, while 400
                // shows the toast "Error: 400".
                if (it.statusCode <= 201) {
                    showSuccessDialog()
                } else {
                    Toast.makeText(activity, "Error: " + it.statusCode, Toast.LENGTH_LONG)
                        .show()
                }
            } ?: run {
                Toast.makeText(
                    activity,
                    getString(R.string.server_error),
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
    }

    fun showSuccessDialog() {
        val inflatedView =
            LayoutInflater.from(context).inflate(R.layout.dialog_done, null)
        val mDialog =
            AlertDialog
                .Builder(requireContext(), R.style.CustomAlertDialog)
                .setView(inflatedView)
                .show()

        inflatedView.findViewById<Button>(R.id.btn_done_).setOnClickListener {
            mDialog.dismiss()
        }
    }

    /**
     * Must run after item has been set, because the fallback below dereferences item.image.
     */
    private fun setupImagesAdaptor() {
        mImagesAdsAdaptor =
            ImagesAdaptor {
                val imagesList=ArrayList<String>()
                // Reads the adaptor's list when the user taps an image, so it sees the list passed
                // to updateList below.
                for(item in mImagesAdsAdaptor.list){
                    imagesList.add(item.image.toString())
                }
                openFullScreenImages(requireContext(),imagesList)
            }
        requireView().findViewById<ViewPager2>(R.id.vp_images_details).adapter = mImagesAdsAdaptor
        requireView().findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator)
            .setViewPager2(requireView().findViewById<ViewPager2>(R.id.vp_images_details))

        // Registers the callback returned by autoScrollToTheEnd, with 3000 passed, so the pager
        // advances by itself.
        requireView().findViewById<ViewPager2>(R.id.vp_images_details).registerOnPageChangeCallback(
            requireView().findViewById<ViewPager2>(R.id.vp_images_details).autoScrollToTheEnd(3000)
        )
        val imagesList = ArrayList<ImageItem>()
        item?.images?.let {
            imagesList.addAll(it)
        }
        // Fall back to the single cover image when the news item has no gallery
        if(imagesList.size<=0) {
            // Throws if the item has no cover image either.
            imagesList.add(ImageItem(item?.image!!))
            Log.e("tag", item?.image!!)
        }
        mImagesAdsAdaptor.updateList(imagesList)
        // The dots are hidden for a single image. Because of the fallback the list is never empty
        // at this point, so a news item without a gallery always hides them.
        if (imagesList.size <= 1)
            requireView().findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator).visibility =
                View.GONE

    }

    /**
     * Only status 200 counts as success here, unlike addComment, which also accepts 201. The item
     * is assigned before setData and setupImagesAdaptor because both read it.
     */
    private fun loadNewsDetails(newsId: Int) {
        (activity as MainActivity).showMainProgress()
        viewModel.getNewsDetails(newsId).observe(viewLifecycleOwner, Observer {
            (activity as MainActivity).hideMainProgress()
            it?.let {
                if (it.statusCode == 200) {
                    item = it.data
                    setData()
                    setupImagesAdaptor()
                    bindComments(it.data.comments)
                } else {
                    Toast.makeText(activity, "Error: ${it.statusCode}", Toast.LENGTH_LONG)
                        .show()
                }
            } ?: run {
                Toast.makeText(activity, getString(R.string.server_error), Toast.LENGTH_LONG)
                    .show()
            }
        })
    }

    /**
     * An empty list only changes the label text to the no-comments string and leaves the adaptor
     * as it is. A non-empty list updates the adaptor and leaves the label unchanged.
     */
    private fun bindComments(comments: List<Comment>) {
        if (comments.isEmpty()) {
            requireView().findViewById<TextView>(R.id.text_reviews_label).text =
                getString(R.string.no_comments)
        } else {
            commentsAdaptor.updateList(comments)
        }


    }
}
