package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

/**
 * Coordinates arrive as strings and are parsed by the screens that show the map.
 */
data class OfferItem(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("latitude")
    val latitude: String? = null,
    @SerializedName("longitude")
    val longitude: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("work_times")
    val workTimes: String? = null,
    @SerializedName("images")
    val images: List<ImageItem>? = null
)
