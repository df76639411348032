/*
 * Gson shape of the about-page response, nested as data.about.
 */
package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing key keeps its default, while an explicit JSON null
 * still sets null.
 */
data class AboutRes(
    @SerializedName("data")
    val `data`: Data? = Data(),
    @SerializedName("status_code")
    val statusCode: Int = 0
) {
    data class Data(
        @SerializedName("about")
        val about: About? = About()
    )

    data class About(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("image")
        val image: String? = null
    )
}
