/*
 * Adds Android extension helpers: an endless-scroll trigger for RecyclerView, a yes/no bottom
 * sheet, and launchers for social, video, messaging and plain links. Most launchers first try a
 * native app or deep link and fall back to the plain URL or a toast. The scroll helper keeps its
 * paging state inside a single listener object, and an adapter observer resets that state. The
 * other helpers share no state.
 */
package com.valtefen.dawadmi.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Calls onScrolledToEnd once the last visible item is within VISIBLE_THRESHOLD items of the end.
 * It then waits until the adapter reports more items before it can call again.
 */
fun RecyclerView.addOnScrolledToEnd(onScrolledToEnd: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            // The layout manager must be a LinearLayoutManager, or this cast throws. The check
            // runs only when the scroll state changes, not for each scrolled pixel.
            val manager = layoutManager as LinearLayoutManager
            val visibleItemCount = manager.childCount
            val totalItemCount = manager.itemCount
            val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()

            // Loading starts true, so the first check only records the current item count as
            // previousTotal and does not page.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false
                    previousTotal = totalItemCount
                }
            }

            // Example: with 20 items, 8 visible and the first visible at position 8, 20 - 8 = 12
            // <= 8 + 5 = 13, so the next page is requested.
            if (!loading && totalItemCount - visibleItemCount
                <= firstVisibleItemPosition + VISIBLE_THRESHOLD
            ) {
                onScrolledToEnd()
                // This stays blocked until the item count exceeds previousTotal. A load that adds
                // no items stops further calls, until the list shrinks (emptied or replaced for
                // another tab or keyword), which pages it from its start again.
                loading = true
            }
        }

        private var previousTotal = 0
        private var loading = true
        private val VISIBLE_THRESHOLD = 5
        // Item count seen at the last onChanged call, used to detect the list shrinking.
        private var shownCount = 0

        // The adapter is read when the listener is created, so it must be set before this is
        // called. If it is null, no observer is registered and the reset below never happens.
        init {
            adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    // Only onChanged is handled, so item-range notifications do not update
                    // shownCount. A drop below the last count restarts paging from zero.
                    if (adapter!!.itemCount < shownCount) {
                        previousTotal = 0
                        loading = true
                    }
                    shownCount = adapter!!.itemCount
                }
            })
        }
    })
}

/************************** Bottom sheet ***************************/

fun Activity.setupYesOrNoBottomSheet(
        title: String,
        codeWhenYes: (view: View) -> Unit
) {
    // The sheet layout is inflated with no parent and handed to the dialog as its content.
    val view = layoutInflater.inflate(R.layout.bottom_sheet_y_n, null)

    val bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)

    view.findViewById<TextView>(R.id.text_title_y_n).text = title

    view.findViewById<TextView>(R.id.text_yes)
            .setOnClickListener {
                // The callback receives the sheet view and runs before the dialog is cancelled.
                codeWhenYes(view)
                bottomSheetDialog.cancel()
            }

    view.findViewById<TextView>(R.id.text_no)
            .setOnClickListener {
                bottomSheetDialog.cancel()
            }

    Log.e("tag", "setupBottomSheet: $codeWhenYes")
    bottomSheetDialog.setCancelable(true)
    bottomSheetDialog.setContentView(view)
    bottomSheetDialog.show()
}

fun Context.openFacebook(profileUrl: String) {
    try {
        val lastWord = profileUrl.split("facebook.com/")[1]
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/$lastWord")))

    } catch (e: Exception) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(profileUrl)))
    }
}

fun Context.openLink(link: String?) {
    try {
        // Any failure in parsing or starting the view intent shows a toast instead.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    } catch (ex: Exception) {
        Toast.makeText(this,getString(R.string.error_when_opening_the_link), Toast.LENGTH_SHORT).show()
    }
}

fun Context.watchYoutubeVideo(link: String) {
    if (link.isNotEmpty()) {
        // The id is everything after the first "v="; a link without one, such as a short share
        // link, is handed to the app as it is.
        val id = link.split("v=").toTypedArray().getOrNull(1)
        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse(if (id != null) "vnd.youtube:$id" else link))
        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        try {
            startActivity(appIntent)
        } catch (ex: ActivityNotFoundException) {
            startActivity(webIntent)
        }
    } else {
        // An empty link shows a toast and starts nothing.
        Toast.makeText(this, getString(R.string.notAvailable), Toast.LENGTH_LONG).show()
    }
}

fun Activity.openInstagram(profileUrl: String) {
    try {
        val lastWord = profileUrl.split("instagram.com/")[1]
        // The _u path is sent to the Instagram package. If that package cannot handle it, the
        // browser is tried, then a toast is shown.
        val instagramUri = Uri.parse("https://instagram.com/_u/$lastWord")
        val instagramIntent = Intent(Intent.ACTION_VIEW, instagramUri)
        instagramIntent.setPackage("com.instagram.android")
        startActivity(instagramIntent)

    } catch (e: ActivityNotFoundException) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(profileUrl)))
        } catch (e: Exception) {
            Toast.makeText(this, "No browser found error", Toast.LENGTH_SHORT).show()
        }
    }
}

fun Activity.openTwitterAccount(accountUrl: String) {
    var intent: Intent? = null
    try {
        val lastWord = accountUrl.split("twitter.com/")[1]

        // This throws when the Twitter package is not installed. The catch then switches to the
        // web URL, as it does when the URL lacks "twitter.com/".
        this.packageManager.getPackageInfo("com.twitter.android", 0)
        intent = Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=$lastWord"))

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    } catch (e: Exception) {
        intent = Intent(Intent.ACTION_VIEW, Uri.parse(accountUrl))
    }
    // Both branches assign intent, so it is non-null here.
    this.startActivity(intent)
}

fun Activity.openWhatsApp(originalNumber: String) {
    try {
        // Numbers with these prefixes get "002" prepended, for example "01012345678" becomes
        // "00201012345678". Other numbers pass through unchanged.
        val newNumber = if (originalNumber.startsWith("010")
            || originalNumber.startsWith("011")
            || originalNumber.startsWith("012")
            || originalNumber.startsWith("015")
        ) {
            "002$originalNumber"

        } else {
            originalNumber
        }

        val i = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$newNumber"))
        i.setPackage("com.whatsapp")
        startActivity(Intent.createChooser(i, ""))

    }catch (ex: Exception){
        Log.e("TAG", "ERROR_OPEN_MESSANGER $ex")
        Toast.makeText(this, this.getString(R.string.there_is_no_whats_app_on_the_phone),Toast.LENGTH_SHORT).show()
    }
}
