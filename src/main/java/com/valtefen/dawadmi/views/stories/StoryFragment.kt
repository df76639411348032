/*
 * Shows stories full-screen in a dialog, pairing a ViewPager2 of pages with a segmented progress
 * bar that has one segment per story. The bar drives the pager: when it moves to a new segment,
 * onPage moves the pager to the matching page, and when every segment has finished the dialog
 * closes. Swiping works the other way, setting the bar's position from the selected page. A long
 * press on a page pauses the bar.
 */
package com.valtefen.dawadmi.views.stories

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Story
import pt.tornelas.segmentedprogressbar.SegmentedProgressBar
import pt.tornelas.segmentedprogressbar.SegmentedProgressBarListener

class StoryFragment : DialogFragment() {
    private val args: StoryFragmentArgs by navArgs()


    lateinit var mAdapter: StoriesDetailsVPAdaptor
    var stories: List<Story> = listOf()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The transparent window background keeps the default dialog background from showing
        // around the layout.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return requireActivity().layoutInflater.inflate(R.layout.fragment_story, container)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The stories arrive as a navigation-argument array and are copied into a list here. The
        // adapter and the bar's segment count are then built from this list.
        stories = args.stories.toList()

        // The setup needs the view, which already exists here because onActivityCreated runs after
        // onCreateView has returned it.
        setupStoriesDetailsVPAdaptor()

        view!!.findViewById<ImageView>(R.id.image_close).setOnClickListener {
            dismiss()
        }
    }


    fun setupStoriesDetailsVPAdaptor() {

        // Long-pressing a story pauses the progress bar
        mAdapter = StoriesDetailsVPAdaptor { v ->
            view!!.findViewById<SegmentedProgressBar>(R.id.spb).pause()
        }

        view!!.findViewById<ViewPager2>(R.id.vp_stories).apply {
            adapter = mAdapter
        }

        mAdapter.updateList(stories)

        view!!.findViewById<SegmentedProgressBar>(R.id.spb).apply {
            // The segment count equals the number of stories, so segment index and page index stay
            // one-to-one.
            setSegmentCount(stories.size)
        }

        view!!.findViewById<ViewPager2>(R.id.vp_stories).registerOnPageChangeCallback(
            object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    view!!.findViewById<SegmentedProgressBar>(R.id.spb).setPosition(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }
            })


        view!!.findViewById<SegmentedProgressBar>(R.id.spb).start()
        view!!.findViewById<SegmentedProgressBar>(R.id.spb).setListener(object :
            SegmentedProgressBarListener {
            override fun onFinished() {
                dismiss()
            }

            override fun onPage(oldPageIndex: Int, newPageIndex: Int) {
                try {
                    // The pager is moved only when the old index is not stories.size. For example,
                    // with 3 stories an old index of 3 is skipped. Any failure while moving the
                    // pager is logged and ignored so the bar keeps running.
                    if (oldPageIndex != stories.size) {
                        view!!.findViewById<ViewPager2>(R.id.vp_stories)
                            .setCurrentItem(newPageIndex)

                    }

                } catch (e: Exception) {
                    Log.e("TAG", "onPage: $e")

                }

            }
        })
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing the listener means the bar can no longer call onFinished, and so dismiss, on
        // this closed dialog.
        view!!.findViewById<SegmentedProgressBar>(R.id.spb).setListener(null)

    }

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }
}
