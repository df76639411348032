package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable: a refusal carries only status_code and message.
 */
data class LoginRes(
    @SerializedName("status_code")
    val statusCode: Int? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("data")
    val `data`: LoginData? = null
)
