package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

/**
 * data is an ArrayList because the search adaptor appends it as one.
 */
data class SearchDataRes(
    @SerializedName("data")
    val data: ArrayList<Place>? = ArrayList(),
    @SerializedName("paginator")
    val paginator: Paginator = Paginator(),
    @SerializedName("status_code")
    val statusCode: Int = 0
)
