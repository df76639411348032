package com.valtefen.dawadmi.utils

import android.view.View
import android.widget.TextView

/**
 * Hides the view for null, empty, "-" or "." values; otherwise it shows the view and sets the
 * text.
 */
fun TextView.showOnlyWithData(data: String?) {
    if (data.isNullOrEmpty() || data == "-" || data == ".") {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        text = data
    }
}
