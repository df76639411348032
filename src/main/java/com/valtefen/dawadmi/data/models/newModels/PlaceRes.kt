/*
 * Response wrapper in which Gson maps "data" to a Place and "status_code" to an Int, defaulting to
 * an empty Place and 0.
 */
package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

data class PlaceRes(
    @SerializedName("data")
    val `data`: Place = Place(),
    @SerializedName("status_code")
    val statusCode: Int = 0
)
