package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

/**
 * data defaults to an ArrayList because the categories screen casts it to one.
 */
data class CategoriesRes(
    @SerializedName("data")
    val data: List<Category> = ArrayList(),
    @SerializedName("paginator")
    val paginator: Paginator = Paginator(),
    @SerializedName("status_code")
    val statusCode: Int = 0
)
