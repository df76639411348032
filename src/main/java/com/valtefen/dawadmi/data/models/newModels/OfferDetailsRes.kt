/*
 * Response for one offer, where data falls back to a blank OfferItem when absent.
 */
package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

data class OfferDetailsRes(
    @SerializedName("data")
    val `data`: OfferItem = OfferItem(),
    @SerializedName("status_code")
    val statusCode: Int = 0
)
