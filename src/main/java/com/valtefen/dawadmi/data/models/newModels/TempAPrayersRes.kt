/*
 * Maps the temperature-prayers response: a status code plus a Data block with a prayer list and a
 * Temperature, each defaulting to empty or zero.
 */
package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

data class TempAPrayersRes(
    @SerializedName("data") val data: Data= Data(),
    @SerializedName("status_code") val statusCode: Int= 0
) {
    data class Data(
        @SerializedName("prayers") val prayers: List<Prayer> = listOf(),
        @SerializedName("temperature") val temperature: Temperature = Temperature()
    )
}
