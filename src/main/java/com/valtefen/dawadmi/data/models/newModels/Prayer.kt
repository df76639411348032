/*
 * Holds a prayer's name and time from JSON, both nullable; image is mutable and carries no
 * SerializedName key.
 */
package com.valtefen.dawadmi.data.models.newModels

import com.google.gson.annotations.SerializedName

data class Prayer(
    var image: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("time")
    val time: String? = null
)
