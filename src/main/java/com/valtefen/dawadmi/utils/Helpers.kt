package com.valtefen.dawadmi.utils

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.views.about.ImagesAdaptor
import retrofit2.HttpException

/**
 * Parses the body of an HTTP error as clazz, so observers can read the server's status_code and
 * message. Returns null for errors that are not HTTP errors, for an empty body and for a body that
 * is not JSON of that shape.
 */
fun <T> handleErrorBody(throwable: Throwable, clazz: Class<T>): T? {
    return try {
        val errorBody = (throwable as HttpException).response()?.errorBody()!!.string()
        Gson().fromJson(errorBody, clazz)
    } catch (e: Exception) {
        null
    }
}

/**
 * Returns a callback that, once registered on this pager, moves it one page on every intervalMs
 * milliseconds and back to the first page after the last. A swipe restarts the wait. The moves
 * stop once the pager is detached from its window.
 */
fun ViewPager2.autoScrollToTheEnd(intervalMs: Long): ViewPager2.OnPageChangeCallback {
    val pager = this
    val handler = Handler(Looper.getMainLooper())
    val moveToNextPage = object : Runnable {
        override fun run() {
            if (!pager.isAttachedToWindow) return
            val count = pager.adapter?.itemCount ?: 0
            if (count > 1) {
                // Selecting the page calls onPageSelected, which schedules the next move.
                pager.currentItem = if (pager.currentItem + 1 < count) pager.currentItem + 1 else 0
            } else {
                // Too few pages to move yet; look again after the same wait.
                handler.postDelayed(this, intervalMs)
            }
        }
    }
    return object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            handler.removeCallbacks(moveToNextPage)
            handler.postDelayed(moveToNextPage, intervalMs)
        }
    }
}

/**
 * Shows the images full screen in a dialog, one per page. Tapping an image or pressing back
 * closes it.
 */
fun openFullScreenImages(context: Context, images: List<String>) {
    val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    dialog.setContentView(R.layout.dialog_full_screen_images)
    val imagesAdaptor = ImagesAdaptor { dialog.dismiss() }
    dialog.findViewById<ViewPager2>(R.id.vp_full_screen_images).adapter = imagesAdaptor
    imagesAdaptor.updateList(images)
    dialog.setCancelable(true)
    dialog.show()
}
