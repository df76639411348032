// Stand-in for com.amrhal.custom.customViews.CChooseTextView (the author's own views library,
// which is not served to this build). Written from its caller, AddPlaceFragment: setText(String)
// and a click listener that opens the map picker. A tappable TextView; a layout's android:hint
// shows until a choice is set.
package com.amrhal.custom.customViews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CChooseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        isClickable = true
        isFocusable = true
    }
}
