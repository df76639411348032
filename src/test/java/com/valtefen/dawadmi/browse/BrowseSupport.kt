package com.valtefen.dawadmi.browse

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.currentFragment
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.waitUntil
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Texts of every TextView shown under this view, after a layout pass. */
fun View.texts(): List<String> {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    return shownTexts()
}

private fun View.shownTexts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).shownTexts() }
    else -> emptyList()
}

/** Taps the row of this list that shows [text]. */
fun RecyclerView.tapRow(text: String) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    val row = (0 until childCount).map { getChildAt(it) }.firstOrNull { text in it.shownTexts() }
        ?: throw AssertionError("no row \"$text\" in ${texts()}")
    row.performClick()
}

/** Taps after the screens' 1000 ms double-tap window has passed. */
fun View.tapLater() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    performClick()
}

/** Scrolls the list to its last row and lets the scroll listeners see it. */
fun RecyclerView.scrollToEnd() {
    scrollToPosition(adapter!!.itemCount - 1)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    smoothScrollBy(0, 1)
    stopScroll()
}

/** Types [text] and presses the keyboard's search key. */
fun EditText.search(text: String) {
    setText(text)
    onEditorAction(EditorInfo.IME_ACTION_SEARCH)
}

/** Waits until the nav host shows a fragment of type [T] whose view exists. */
inline fun <reified T> MainActivity.waitFor(): T {
    waitUntil { currentFragment().let { it is T && it.view != null } }
    return currentFragment() as T
}

/** Lets the app and the backend run for [ms] of real time. */
fun settle(ms: Long) {
    val end = System.currentTimeMillis() + ms
    waitUntil { System.currentTimeMillis() > end }
}

/** The shown page of a ViewPager2: the first child of its inner list. */
fun androidx.viewpager2.widget.ViewPager2.shownPage(): View {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    return (getChildAt(0) as RecyclerView).getChildAt(0)
}
