package com.valtefen.dawadmi.start

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.views.WebActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, moving its clock on by [ms]. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** [intent] starts WebActivity, which loads [url]. */
fun assertOpensWebPage(intent: Intent, url: String) {
    assertEquals(WebActivity::class.java.name, intent.component?.className)
    val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
    assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
}

/** Taps the bottom navigation item with menu id [id]. */
fun MainActivity.tapTab(id: Int) {
    val items = navView.getChildAt(0) as ViewGroup
    items.getChildAt((0 until navView.menu.size()).first { navView.menu.getItem(it).itemId == id }).performClick()
    idle()
}
