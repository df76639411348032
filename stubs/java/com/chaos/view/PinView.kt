// Stand-in for com.chaos.view.PinView (the PinView library is not served to this build).
// Written from its callers, SignUpOTPFragment and DeleteAccountOTPFragment: they read `text` and
// call setText(""), and DeleteAccountOTPFragment expects a 4-digit code. So this is a plain
// numeric EditText limited to 4 characters.
package com.chaos.view

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText

class PinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(ITEM_COUNT))
        gravity = Gravity.CENTER
        maxLines = 1
    }

    companion object {
        /** Number of digits in a code. */
        const val ITEM_COUNT = 4
    }
}
