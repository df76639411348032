/*
 * Formats values for display: it re-renders day-month-year date strings according to the app
 * language, turns HTML into styled text, and hides a TextView when it has no real data.
 */
package com.valtefen.dawadmi.utils

import android.annotation.SuppressLint
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.valtefen.dawadmi.App
import java.text.SimpleDateFormat
import java.util.Locale

object Utils {
    @SuppressLint("SimpleDateFormat")
    fun formatDate(date: String?): String {
        // Any null or unparseable date, or any formatting error, yields an empty string.
        return try {
            val formatter = SimpleDateFormat("dd-MM-yyyy")
            val parsedDate = formatter.parse(date)
            // Arabic output uses an unpadded day and Arabic-Indic digits via the nu-arab
            // extension. Other languages use the device default locale.
            if (LocaleHelper.getAppLanguage(App.getAppContext()) == "ar") {
                SimpleDateFormat(
                    "d MMMM yyyy",
                    Locale.forLanguageTag("ar-SA-nu-arab")
                ).format(parsedDate!!)
            } else {
                SimpleDateFormat("dd MMMM yyyy").format(parsedDate!!)
            }
        } catch (ignored: Throwable) {
            ""
        }
    }

    @SuppressWarnings("deprecation")
    fun convertHtmlToText(desc: String?): Spanned? {
        // The flagged overload needs API 24, so older devices use the deprecated single-argument
        // form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(desc, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(desc)
        }
    }
}

fun TextView.showOnlyWithData(data: String?) {
    // "-" and "." are treated as placeholders and hide the view like empty text.
    if (data.isNullOrEmpty() || data == "-" || data == ".") {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        text = data
    }
}
