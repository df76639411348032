package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

/**
 * comments defaults to an empty list, so an article without the key still binds an empty list.
 */
data class NewsItem(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("subtitle")
    val subtitle: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("images")
    val images: List<ImageItem>? = null,
    @SerializedName("comments")
    val comments: List<Comment> = listOf()
)
