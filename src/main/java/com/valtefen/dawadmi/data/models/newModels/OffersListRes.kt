/*
 * Offers list response holding the offers and their category tabs, each empty when its key is
 * absent.
 */
package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

data class OffersListRes(
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("status_code")
    val statusCode: Int = 0
) {
    data class Data(
        @SerializedName("offers")
        val offers: List<OfferItem> = listOf(),
        @SerializedName("categories")
        val categories: List<Category> = listOf()
    )
}
