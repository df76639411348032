package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

/**
 * image is a var because CategoriesAdaptor2 swaps an empty path for a placeholder before loading.
 */
data class Category(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("image")
    var image: String? = null,
    @SerializedName("has_children")
    val has_children: Boolean = false
)
