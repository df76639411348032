/*
 * A single review, mapped from JSON by Gson and Parcelable so that Place can nest it in its own
 * parcel. writeToParcel writes comment, id, name and rate in that order, and CREATOR reads them
 * back in the same order. Place calls these methods directly once per entry in its reviews list.
 */
package com.valtefen.dawadmi.data.models.newModels

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Review(
    @SerializedName("comment")
    val comment: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("rate")
    val rate: Int = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(comment)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(rate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Review> {
        /**
         * Reads fields in write order; !! holds because comment and name are non-null Strings when
         * written.
         */
        override fun createFromParcel(parcel: Parcel): Review = Review(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<Review?> = arrayOfNulls(size)
    }
}
