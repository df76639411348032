// Stand-in for com.amrhal.mystorematgary.views.customViews.IViews, an interface of the author's own
// views library, which is not served to this build. Written from its callers: AddPlaceFragment
// keeps its form fields in an Array<IViews> and hands it to validations(), which asks each one
// to validate itself.
package com.amrhal.mystorematgary.views.customViews

interface IViews {
    /** Checks the field; when it fails, shows why on the view and returns false. */
    fun validate(): Boolean
}
