/*
 * Gson model for the home reply: a status code wrapping one nested Data object that groups the
 * home-screen sections.
 */
package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

data class HomeDataRes(
    @SerializedName("data")
    val `data`: Data? = Data(),
    @SerializedName("status_code")
    val statusCode: Int = 0
) {
    /**
     * Only categories defaults to an empty list; every other list stays null when its key is
     * missing.
     */
    data class Data(
        @SerializedName("categories")
        val categories: List<Category> = listOf(),
        @SerializedName("places")
        val places: List<Place>?=null,
        @SerializedName("news")
        val news: List<NewsItem>?=null,
        @SerializedName("stories")
        val stories: List<List<Story>>?=null,


        @SerializedName("services")
        val services: List<Service>?=null,
        @SerializedName("advertisements")
        val advertisements: ArrayList<Advertisement>?=null,
        @SerializedName("offers")
        val offers: List<OfferItem>?=null,
        @SerializedName("hijri_date")
        var hijri_date: String="",
    @SerializedName("streaming_link")
    var streaming_link: String=""
    )
}
