package com.valtefen.dawadmi

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.PicassoProvider
import com.valtefen.dawadmi.data.remoteGateway.RetrofitClient
import com.valtefen.dawadmi.utils.LocaleHelper
import com.valtefen.dawadmi.views.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.ServerSocket

/** The backend stand-in, started once on 127.0.0.1; the app's setting points RetrofitClient at it. */
object TestBackend {
    val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty(RetrofitClient.BASE_URL_PROPERTY, it.baseUrl()) }
    }
}

/**
 * The backend, plus what Android does at each app start and Robolectric leaves to the test: it creates the
 * content provider that the manifest declares for Picasso.
 */
fun backend(): BackendServer {
    Robolectric.setupContentProvider(PicassoProvider::class.java, "com.valtefen.dawadmi.com.squareup.picasso")
    return TestBackend.server
}

/** Runs [block] while the app's requests go to a port where nothing listens, as when the network is down. */
fun offline(block: () -> Unit) {
    val client = RetrofitClient::class.java.getDeclaredField("apiService").apply { isAccessible = true }
    val closedPort = ServerSocket(0).use { it.localPort }
    System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:$closedPort/api/")
    client.set(null, null)
    try {
        block()
    } finally {
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, TestBackend.server.baseUrl())
        client.set(null, null)
    }
}

/** Runs the main looper until [condition] holds, while the app's io threads talk to the backend. */
fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $timeoutMs ms")
        Thread.sleep(20)
    }
}

/** MainActivity as the app opens it after the first run (language chosen), on the home screen. */
fun launchMain(): ActivityController<MainActivity> {
    backend()
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    LocaleHelper.setFirstRuntobeFalse(app)
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}

val MainActivity.nav get() = Navigation.findNavController(this, R.id.nav_host_fragment_main)

/** The fragment the nav host shows now. */
fun MainActivity.currentFragment(): Fragment =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment_main)!!.childFragmentManager.primaryNavigationFragment!!

/** Lays out the list and taps its row at [pos] once the list has more than [pos] rows. */
fun RecyclerView.tapRow(pos: Int) {
    waitUntil { (adapter?.itemCount ?: 0) > pos }
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts of the tabs, in order. */
fun TabLayout.names() = (0 until tabCount).map { getTabAt(it)!!.text.toString() }
