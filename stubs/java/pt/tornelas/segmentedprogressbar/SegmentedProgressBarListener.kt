// Stand-in for pt.tornelas.segmentedprogressbar.SegmentedProgressBarListener (the
// SegmentedProgressBar library is not served to this build). Written from its caller,
// StoryFragment, which implements both members.
package pt.tornelas.segmentedprogressbar

interface SegmentedProgressBarListener {
    /** The bar moved on by itself from segment [oldPageIndex] to segment [newPageIndex]. */
    fun onPage(oldPageIndex: Int, newPageIndex: Int)

    /** The last segment has filled. */
    fun onFinished()
}
