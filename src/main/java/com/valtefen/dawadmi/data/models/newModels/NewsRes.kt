/*
 * One page of the news list and the category tabs beside it, with a paginator giving the current
 * and last page numbers.
 */
package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

data class NewsRes(
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("paginator")
    val paginator: Paginator = Paginator(),
    @SerializedName("status_code")
    val statusCode: Int = 0
) {
    /**
     * Both lists default to empty when their keys are absent.
     */
    data class Data(
        @SerializedName("news")
        val news: ArrayList<NewsItem> = ArrayList(),
        @SerializedName("categories")
        val categories: List<Category> = listOf()
    )
}
