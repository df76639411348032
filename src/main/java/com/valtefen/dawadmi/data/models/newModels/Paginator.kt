package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

/**
 * pages is the number of the last page.
 */
data class Paginator(
    @SerializedName("current_page")
    val currentPage: Int = 0,
    @SerializedName("pages")
    val pages: Int = 0
)
