/*
 * Robolectric tests for the news list, a news item with its image gallery, and comments on an
 * item. start() launches MainActivity and sets the shared activity and home fields, so every test
 * calls it first. openNews navigates straight to a news id and waits for the item to load.
 * comment() fills and sends the comment dialog, and comments() reads news 2's comment texts from
 * the backend. A btn_done_ view in the latest dialog is taken as the sign that a comment was
 * accepted.
 */
package com.valtefen.dawadmi.browse

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.backend
import com.valtefen.dawadmi.currentFragment
import com.valtefen.dawadmi.launchMain
import com.valtefen.dawadmi.names
import com.valtefen.dawadmi.nav
import com.valtefen.dawadmi.offline
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.views.home.HomeFragment
import com.valtefen.dawadmi.views.home.HomeFragmentDirections
import com.valtefen.dawadmi.views.news.ImagesAdaptor
import com.valtefen.dawadmi.views.news.NewsDetailsFragment
import com.valtefen.dawadmi.views.news.NewsFragment
import com.valtefen.dawadmi.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 14, 15 and 16: the news list, a news item with its gallery, and commenting on it. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    /**
     * Set only by start(). Reading either field before it runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity
    private lateinit var home: HomeFragment

    private fun start() {
        activity = launchMain().get()
        // waitFor's type argument is inferred as HomeFragment from the field's type.
        home = activity.waitFor()
    }

    @Test
    fun newsListTabsSearchAndNextPage() {
        start()
        // tapLater waits past the double-tap window that opening home has just started.
        home.requireView().findViewById<View>(R.id.text_view_all_news_home).tapLater()
        val f = activity.waitFor<NewsFragment>()
        fun titles() = f.mNewsAdaptor.list.map { it.title }
        waitUntil { titles().size == 10 }
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv_news)
        assertTrue("New road opens" in rv.texts())
        val tabs = f.requireView().findViewById<TabLayout>(R.id.tabs_news)
        // A tab chosen while the next page is on its way lists only its own news.
        rv.scrollToEnd()
        // pageNo is already 2 right after the scroll, before page two arrives. The tab is
        // therefore chosen while that request is still pending.
        assertEquals(2, f.pageNo)
        tabs.getTabAt(2)!!.select()
        waitUntil { titles() == listOf("Local club wins cup") }
        // 300 ms lets a late page-two reply arrive, and the list must still hold only the tab's
        // one item.
        settle(300)
        assertEquals(listOf("Local club wins cup"), titles())
        tabs.getTabAt(0)!!.select()
        waitUntil { titles().size == 10 }
        // All news chosen again after another tab pages on to its last item.
        rv.scrollToEnd()
        // 14 is page one's 10 plus the 4 on page two.
        waitUntil { titles().size == 14 }
        tabs.getTabAt(2)!!.select()
        waitUntil { titles() == listOf("Local club wins cup") }
        // Opens a row, goes back, and waits for the same fragment to show page one's 10 rows
        // again.
        fun openAndBack(list: RecyclerView, title: String) {
            list.tapRow(title)
            activity.waitFor<NewsDetailsFragment>()
            activity.onBackPressed()
            waitUntil { activity.currentFragment() === f && titles().size == 10 }
        }

        // Back from an item of a category shows every category tab again and all news, paged as all news.
        openAndBack(rv, "Local club wins cup")
        val again = f.requireView().findViewById<TabLayout>(R.id.tabs_news)
        assertEquals(View.VISIBLE, again.visibility)
        // The tab strip comes back with all four category tabs.
        assertEquals(listOf("All", "Local", "Sports", "Culture"), again.names())
        val rvAgain = f.requireView().findViewById<RecyclerView>(R.id.rv_news)
        rvAgain.scrollToEnd()
        waitUntil { titles().size == 14 }
        // Paging after back follows all news, and its last item is "City brief 1".
        assertEquals("City brief 1", titles().last())

        // Back from an item lists the first page again.
        rvAgain.scrollToPosition(0)
        // Scrolling to the top first keeps the "New road opens" row attached for tapRow.
        openAndBack(rvAgain, "New road opens")
        // The padded query still finds only the heritage item, so the spaces do not block the
        // match.
        f.requireView().findViewById<EditText>(R.id.et_search).search(" heritage ")
        waitUntil { titles() == listOf("Heritage festival") }
        assertEquals("Heritage festival", f.requireView().findViewById<RecyclerView>(R.id.rv_news).texts().first())
    }

    @Test
    fun newsDetailsAndFullScreenGallery() {
        start()
        val row = home.requireView().findViewById<RecyclerView>(R.id.rv_news_home)
        // Called for its layout pass, so that child 0 exists before it is tapped.
        row.texts()
        row.getChildAt(0).tapLater()
        val f = activity.waitFor<NewsDetailsFragment>()
        waitUntil { f.item != null }
        val v = f.requireView()
        assertEquals(listOf("New road opens", "2025-05-20", "Traffic eases downtown", "The new ring road opened today."),
            listOf(R.id.text_title_news_details, R.id.text_date, R.id.text_sub_title, R.id.text_desc)
                .map { v.findViewById<TextView>(it).text.toString() })
        assertTrue(v.findViewById<RecyclerView>(R.id.rv_reviews).texts().containsAll(listOf("Khalid", "Great news")))

        val pager = v.findViewById<ViewPager2>(R.id.vp_images_details)
        // Only the part after the last '/' is compared, so the host and folders of the image URLs
        // do not matter.
        assertEquals(listOf("n1a.png", "n1b.png"), (pager.adapter as ImagesAdaptor).list.map { it.image!!.substringAfterLast('/') })
        // A click on the shown image opens a full-screen dialog with both images. A click there
        // closes it.
        pager.shownPage().performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val full = dialog.findViewById<ViewPager2>(R.id.vp_full_screen_images)
        assertEquals(2, full.adapter!!.itemCount)
        full.shownPage().performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun newsThatFailedToLoadShowsTheErrorAndStillTakesAComment() {
        start()
        // Navigating and loading inside offline makes the item's load fail with the server-error
        // toast.
        offline {
            activity.nav.navigate(HomeFragmentDirections.actionHomeFragmentDestToNewsDetailsFragment(2))
            activity.waitFor<NewsDetailsFragment>()
            waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.server_error) }
        }
        val f = activity.currentFragment() as NewsDetailsFragment
        f.requireView().findViewById<View>(R.id.image_share).performClick()
        // With no item loaded, share starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        val text = "Read offline ${System.nanoTime()}"
        // The comment is sent after offline ends, and it must still reach news 2.
        comment(f, "Fan", text)
        waitUntil { ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_done_) != null }
        assertTrue(text in comments())
    }

    private fun openNews(id: Int): NewsDetailsFragment {
        activity.nav.navigate(HomeFragmentDirections.actionHomeFragmentDestToNewsDetailsFragment(id))
        val f = activity.waitFor<NewsDetailsFragment>()
        waitUntil { f.item != null }
        return f
    }

    private fun comment(f: NewsDetailsFragment, name: String, text: String) {
        f.requireView().findViewById<View>(R.id.text_add_comment).performClick()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.et_write_name).setText(name)
        d.findViewById<EditText>(R.id.et_write_review).setText(text)
        d.findViewById<View>(R.id.btn_add_review).performClick()
    }

    /**
     * News 2 is the item every comment test writes to.
     */
    private fun comments() = backend().news(2)["comments"].asJsonArray.map { it.asJsonObject["comment"].asString }

    @Test
    fun commentAppearsAndEmptyNameIsRefused() {
        start()
        val text = "Well played ${System.nanoTime()}"
        comment(openNews(2), "Fan", text)
        waitUntil { ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_done_) != null }
        assertTrue(text in comments())
        activity.onBackPressed()
        // Reopening the item reloads it, so the new comment must come from the server.
        val again = openNews(2)
        assertTrue(again.requireView().findViewById<RecyclerView>(R.id.rv_reviews).texts().contains(text))

        val refused = "Nameless ${System.nanoTime()}"
        comment(again, "", refused)
        // 1500 ms gives a refused comment time to fail. The latest dialog must still not be the
        // success dialog.
        settle(1500)
        assertNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_done_))
        assertFalse(refused in comments())
    }
}
