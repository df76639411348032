/*
 * Gson model for login reply data: tokens, token type, expiry and basic profile fields, each
 * nullable and null when its key is missing.
 */
package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

data class LoginData(
    @SerializedName("access_token")
    val accessToken: String?=null,
    @SerializedName("image")
    val image: String?=null,
    @SerializedName("refresh_token")
    val refreshToken: String?=null,
    @SerializedName("phone")
    val phone: String?=null,
    @SerializedName("name")
    val name: String?=null,
    @SerializedName("id")
    val id: Int?=null,
    @SerializedName("token_type")
    val tokenType: String?=null,
    @SerializedName("expires_in")
    val expiresIn: Int?=null,
)
