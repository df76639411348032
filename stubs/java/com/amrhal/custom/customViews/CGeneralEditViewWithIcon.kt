// Stand-in for com.amrhal.custom.customViews.CGeneralEditViewWithIcon (the author's own views
// library, which is not served to this build). Written from its caller, AddPlaceFragment:
// setText(String), getText(): String, and its place in an Array<IViews> checked by validations().
// An icon and a text input side by side; a field left empty is refused.
package com.amrhal.custom.customViews

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.amrhal.mystorematgary.views.customViews.IViews

class CGeneralEditViewWithIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IViews {

    private val editText: EditText = buildIconEditRow(this, attrs, InputType.TYPE_CLASS_TEXT)

    fun setText(text: String) {
        editText.setText(text)
    }

    fun getText(): String = editText.text.toString()

    override fun validate(): Boolean {
        if (getText().isBlank()) {
            editText.error = FieldMessages.required(context)
            return false
        }
        editText.error = null
        return true
    }
}
