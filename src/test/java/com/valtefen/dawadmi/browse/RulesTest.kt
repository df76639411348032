/*
 * Checks three shared helpers under Robolectric: the end-of-list paging listener, Parcel round
 * trips of Place and Story, and parsing an error body out of a failed HTTP call. The paging tests
 * drive one Paged list, whose layout manager reports whatever counts the last scroll call set, and
 * read its running fire count. The parcel test writes values, rewinds, and reads them back through
 * parcelled.
 */
package com.valtefen.dawadmi.browse

import android.os.Parcel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.data.models.newModels.DefaultRes
import com.valtefen.dawadmi.data.models.newModels.ImageItem
import com.valtefen.dawadmi.data.models.newModels.Place
import com.valtefen.dawadmi.data.models.newModels.Review
import com.valtefen.dawadmi.data.models.newModels.SocialLinksItem
import com.valtefen.dawadmi.data.models.newModels.Story
import com.valtefen.dawadmi.utils.addOnScrolledToEnd
import com.valtefen.dawadmi.utils.handleErrorBody
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/** The rules the lists and screens rest on: paging threshold, parcelling, error bodies. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /** A list whose layout reports the given numbers; [scroll] sends one scroll-state change. */
    private class Paged {
        /**
         * The layout manager below reads these fields on every call, so each scroll sees the
         * numbers set just before it.
         */
        var count = 0; var visible = 0; var first = -1; var fired = 0
        private val rv = RecyclerView(RuntimeEnvironment.getApplication()).also { rv ->
            rv.layoutManager = object : LinearLayoutManager(rv.context) {
                override fun getItemCount() = count
                override fun getChildCount() = visible
                override fun findFirstVisibleItemPosition() = first
            }
            // The listener only bumps fired, so scroll returns a running total over the object's
            // life, not a per-call flag.
            rv.addOnScrolledToEnd { fired++ }
        }

        fun scroll(count: Int, visible: Int, first: Int): Int {
            this.count = count; this.visible = visible; this.first = first
            // The smooth scroll starts a settle and stopScroll ends it, giving the one
            // scroll-state change the class comment names.
            rv.smoothScrollBy(0, 10)
            rv.stopScroll()
            return fired
        }
    }

    @Test
    fun pagingFiresWithinFiveRowsOfTheEnd() {
        val p = Paged()
        // An empty list with no visible row must not fire, even though -1 + 0 is already past 0 −
        // 5.
        assertEquals(0, p.scroll(0, 0, -1))
        // Here 24 + 10 = 34 is under 40 − 5 = 35, so nothing fires; at 25 the sum reaches 35 and
        // the count becomes one.
        assertEquals(0, p.scroll(40, 10, 24))
        assertEquals(1, p.scroll(40, 10, 25))
    }

    @Test
    fun pagingWaitsUntilTheListGrows() {
        val p = Paged()
        // At 30 + 10 = 40, past 35, the first scroll fires; later scrolls with the same 40 rows
        // leave it at one.
        assertEquals(1, p.scroll(40, 10, 30))
        assertEquals(1, p.scroll(40, 10, 30))
        assertEquals(1, p.scroll(40, 10, 38))
        // Once the list grows to 50 the mark moves to 45: 34 + 10 = 44 stays quiet and 35 + 10
        // fires a second time.
        assertEquals(1, p.scroll(50, 10, 34))
        assertEquals(2, p.scroll(50, 10, 35))
    }

    /**
     * The trailing 77 must be the next int after read, so a reader that takes too few or too many
     * bytes fails here.
     */
    private fun <T> parcelled(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        parcel.writeInt(77)
        parcel.setDataPosition(0)
        return read(parcel).also { assertEquals(77, parcel.readInt()); parcel.recycle() }
    }

    @Test
    fun placeAndStoryKeepEveryFieldThroughAParcel() {
        val full = Place("Addr", "Desc", 7, "img", "24.5", "44.3", "Name", "+966", 4, 2, 1, "9-5",
            listOf(Review("Nice", 1, "Sara", 5), Review("Ok", 2, "Omar", 3)), arrayListOf(ImageItem("a.png"), ImageItem(null)),
            arrayListOf(SocialLinksItem("tw.png", "https://twitter.com/x")), "40 SAR", 1.5)
        // An images list passed explicitly as null must come back null.
        val bare = Place(id = 8, name = "Bare", images = null)
        // Both places share one parcel back to back, so a field the first one misreads would also
        // shift the second.
        assertEquals(listOf(full, bare), parcelled({ full.writeToParcel(it, 0); bare.writeToParcel(it, 0) },
            { listOf(Place.createFromParcel(it), Place.createFromParcel(it)) }))
        // A default-built Place, by contrast, comes back with an empty images list.
        assertEquals(arrayListOf<ImageItem>(), parcelled({ Place().writeToParcel(it, 0) }, { Place.createFromParcel(it) }).images)

        // The second story leaves every field but the last null, so nulls must survive the trip.
        val stories = listOf(Story("Opening night", 1, "st1.png", "Festival"), Story(null, null, null, "Park"))
        assertEquals(stories, parcelled({ p -> stories.forEach { it.writeToParcel(p, 0) } },
            { p -> stories.map { Story.createFromParcel(p) } }))
    }

    /**
     * Wraps a 422 response whose body has the given media type in the exception retrofit raises
     * for failed calls.
     */
    private fun httpError(type: String, body: String) =
        HttpException(Response.error<Any>(422, ResponseBody.create(MediaType.parse(type), body)))

    @Test
    fun errorBodyIsParsedOnlyFromAJsonHttpError() {
        val json = httpError("application/json", """{"status_code":422,"message":"The name field is required"}""")
        // The JSON body's message and status_code land in DefaultRes.
        assertEquals(DefaultRes("The name field is required", 422), handleErrorBody(json, DefaultRes::class.java))
        // A failure that is not an HTTP error has no body, so the result is null.
        assertNull(handleErrorBody(IOException("connection reset"), DefaultRes::class.java))
        // An HTTP error whose body is not JSON also yields null.
        assertNull(handleErrorBody(httpError("text/html", "<html>Bad gateway</html>"), DefaultRes::class.java))
    }
}
