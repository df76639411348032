// Stand-in for com.amrhal.custom.customViews.CEditPhoneViewWithIcon (the author's own views
// library, which is not served to this build). Written from its callers: SignUpFragment
// (setMaxLength(11), validate(), getText()) and AddPlaceFragment (setText(String), getText(), its
// place in an Array<IViews> checked by validations()).
// An icon and a phone input. validate() refuses an empty field and, once setMaxLength(n) has been
// called, a number that does not have exactly n characters.
package com.amrhal.custom.customViews

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.amrhal.mystorematgary.views.customViews.IViews

class CEditPhoneViewWithIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IViews {

    private val editText: EditText = buildIconEditRow(this, attrs, InputType.TYPE_CLASS_PHONE)

    /** 0 while no length is set. */
    private var maxLength = 0

    fun setText(text: String) {
        editText.setText(text)
    }

    fun getText(): String = editText.text.toString().trim()

    fun setMaxLength(maxLength: Int) {
        this.maxLength = maxLength
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    override fun validate(): Boolean {
        val phone = getText()
        val error = when {
            phone.isEmpty() -> FieldMessages.required(context)
            maxLength > 0 && phone.length != maxLength -> FieldMessages.phoneLength(context, maxLength)
            else -> null
        }
        editText.error = error
        return error == null
    }
}
