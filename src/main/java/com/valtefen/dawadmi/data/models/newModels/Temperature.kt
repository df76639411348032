/*
 * Holds the current, maximum and minimum temperature from temp, temp_max and temp_min, each
 * defaulting to 0.0.
 */
package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

data class Temperature(
    @SerializedName("temp") val temp: Double = 0.0,
    @SerializedName("temp_max") val tempMax: Double = 0.0,
    @SerializedName("temp_min") val tempMin: Double = 0.0
)
