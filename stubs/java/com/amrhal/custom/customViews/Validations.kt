// Stand-in for the top-level validations() of com.amrhal.custom.customViews (the author's own
// views library, which is not served to this build). Written from its caller, AddPlaceFragment:
// `if (validations(editViews))` with editViews an Array<IViews>.
package com.amrhal.custom.customViews

import com.amrhal.mystorematgary.views.customViews.IViews

/**
 * True only when every view passes. Every view is checked, so each failing one shows its error.
 */
fun validations(views: Array<out IViews>): Boolean {
    var allValid = true
    for (view in views) {
        if (!view.validate()) allValid = false
    }
    return allValid
}
