/*
 * Response for a single article, where data falls back to a blank NewsItem.
 */
package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

data class NewsDetailsRes(
    @SerializedName("data")
    val `data`: NewsItem = NewsItem(),
    @SerializedName("status_code")
    val statusCode: Int = 0
)
