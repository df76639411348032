/*
 * Gson model for one page of places, with its paginator and status code, all defaulting when
 * absent.
 */
package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

data class ListPlacesRes(
    @SerializedName("data")
    val data: List<Place> = listOf(),
    @SerializedName("paginator")
    val paginator: Paginator = Paginator(),
    @SerializedName("status_code")
    val statusCode: Int = 0
)
