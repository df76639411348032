package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

/**
 * data.message is the confirmation text the server sends on success.
 */
data class ComplaintRes(
    @SerializedName("status_code")
    val statusCode: Int = 0,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("data")
    val `data`: Data = Data()
) {
    data class Data(
        @SerializedName("message")
        val message: String? = null
    )
}
