package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

/**
 * price is text as the server formats it, shown as is.
 */
data class AdvPackage(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("brief")
    val brief: String? = null,
    @SerializedName("price")
    val price: String? = null,
    @SerializedName("image")
    val image: String? = null
)
