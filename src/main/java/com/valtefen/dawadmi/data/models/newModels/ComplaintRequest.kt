package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

/**
 * Body of the contact-us request, sent as JSON.
 */
data class ComplaintRequest(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("phone")
    val phone: String = "",
    @SerializedName("message")
    val message: String = ""
)
