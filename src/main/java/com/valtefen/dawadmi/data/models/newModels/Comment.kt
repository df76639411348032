/*
 * One comment as Gson binds it: id is 0 and rate is null when their keys are absent.
 */
package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

data class Comment(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("comment")
    val comment: String? = null,
    @SerializedName("rate")
    val rate: Int? = null
)
