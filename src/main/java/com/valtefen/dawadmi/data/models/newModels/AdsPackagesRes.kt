package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

/**
 * data defaults to an ArrayList because the packages screen casts it to one.
 */
data class AdsPackagesRes(
    @SerializedName("data")
    val data: List<AdvPackage> = ArrayList(),
    @SerializedName("status_code")
    val statusCode: Int = 0
)
