// Part of the stand-in for com.amrhal.custom.customViews (the author's own views library, which is
// not served to this build): what CGeneralEditViewWithIcon and CEditPhoneViewWithIcon share.
// The views take no custom attributes; they read the platform ones a layout may give them
// (android:hint, android:src for the icon, android:inputType) and build their children in code.
package com.amrhal.custom.customViews

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText

/**
 * Fills [row] with an icon and an EditText and returns the EditText. [defaultInputType] applies
 * when the layout gives no android:inputType.
 */
internal fun buildIconEditRow(row: LinearLayout, attrs: AttributeSet?, defaultInputType: Int): EditText {
    val context = row.context
    row.orientation = LinearLayout.HORIZONTAL
    row.gravity = Gravity.CENTER_VERTICAL

    val iconSize = dp(context, 24)
    val icon = ImageView(context)
    icon.layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
        marginEnd = dp(context, 8)
    }
    val editText = AppCompatEditText(context)
    editText.layoutParams = LinearLayout.LayoutParams(
        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
    )
    editText.inputType = defaultInputType

    if (attrs != null) {
        readAttr(context, attrs, android.R.attr.src) { a ->
            val drawable = a.getDrawable(0)
            if (drawable != null) icon.setImageDrawable(drawable)
        }
        readAttr(context, attrs, android.R.attr.hint) { a ->
            val hint = a.getText(0)
            if (hint != null) editText.hint = hint
        }
        readAttr(context, attrs, android.R.attr.inputType) { a ->
            if (a.hasValue(0)) editText.inputType = a.getInt(0, defaultInputType)
        }
    }
    icon.visibility = if (icon.drawable == null) View.GONE else View.VISIBLE

    row.addView(icon)
    row.addView(editText)
    return editText
}

private inline fun readAttr(
    context: Context,
    attrs: AttributeSet,
    attr: Int,
    read: (android.content.res.TypedArray) -> Unit
) {
    val a = context.obtainStyledAttributes(attrs, intArrayOf(attr))
    try {
        read(a)
    } finally {
        a.recycle()
    }
}

private fun dp(context: Context, value: Int): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics
    ).toInt()

/** Why a field was refused, in the app's language (Arabic or English). */
internal object FieldMessages {
    private fun isArabic(context: Context): Boolean =
        context.resources.configuration.locales[0].language == "ar"

    fun required(context: Context): String =
        if (isArabic(context)) "هذا الحقل مطلوب" else "This field is required"

    fun phoneLength(context: Context, length: Int): String =
        if (isArabic(context)) "رقم الجوال يجب أن يكون $length أرقام"
        else "The phone number must have $length digits"
}
