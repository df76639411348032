/*
 * Holds shared language codes, two numeric codes and a video link key.
 */
package com.valtefen.dawadmi.views.home

object Constants {
    val ENGLISH_LANGUAGE_CODE = "en"
    val ARABIC_LANGUAGE_CODE = "ar"

    val WHOLE_PRODUCT=105
    val REQUEST_OFFER=106

    @JvmField
    var VIDEO_Link_KEY = "video_link"
}
