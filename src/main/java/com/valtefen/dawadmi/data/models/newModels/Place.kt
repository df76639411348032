/*
 * Holds one place record that Gson fills from JSON keys given by SerializedName, and that can
 * travel through an Android Parcel. writeToParcel writes every field in one fixed order, and
 * CREATOR.createFromParcel reads them back in exactly that order. Reviews are written as a count
 * followed by each entry. The nullable image and social-link lists and the optional distance first
 * write a 1/0 presence flag. Nested items are written and read through their own writeToParcel and
 * createFromParcel calls.
 */
package com.valtefen.dawadmi.data.models.newModels

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every JSON-mapped field has a default, so a missing key leaves an empty string, 0 or an empty
 * list. distanceToLocation is mutable and carries no SerializedName key.
 */
data class Place(
    @SerializedName("address")
    val address: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("image")
    val image: String = "",
    @SerializedName("latitude")
    val latitude: String = "",
    @SerializedName("longitude")
    val longitude: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("phone")
    val phone: String = "",
    @SerializedName("rate")
    val rate: Int = 0,
    @SerializedName("rate_count")
    val rateCount: Int = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("work_times")
    val workTimes: String = "",
    @SerializedName("reviews")
    val reviews: List<Review> = listOf(),
    @SerializedName("images")
    val images: ArrayList<ImageItem>? = ArrayList(),
    @SerializedName("new_social_links")
    val socialLinksList: ArrayList<SocialLinksItem>? = null,
    @SerializedName("price")
    val price: String = "",
    var distanceToLocation: Double? = null
) : Parcelable {

    /**
     * createFromParcel depends on this exact write order; moving any write shifts every later read
     * onto the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(description)
        parcel.writeInt(id)
        parcel.writeString(image)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeInt(rate)
        parcel.writeInt(rateCount)
        parcel.writeInt(status)
        parcel.writeString(workTimes)
        // The count tells the reader how many Review entries follow; an empty list writes only 0.
        parcel.writeInt(reviews.size)
        reviews.forEach { it.writeToParcel(parcel, flags) }
        // The flag keeps null apart from empty: null writes just 0, while an empty list writes 1
        // and then a size of 0.
        parcel.writeInt(if (images != null) 1 else 0)
        images?.let {
            parcel.writeInt(it.size)
            it.forEach { item -> item.writeToParcel(parcel, flags) }
        }
        parcel.writeInt(if (socialLinksList != null) 1 else 0)
        socialLinksList?.let {
            parcel.writeInt(it.size)
            it.forEach { item -> item.writeToParcel(parcel, flags) }
        }
        parcel.writeString(price)
        // A distance of 2.5 writes 1 and then 2.5, while null writes only 0, so the reader knows
        // whether a double follows.
        parcel.writeInt(if (distanceToLocation != null) 1 else 0)
        distanceToLocation?.let { parcel.writeDouble(it) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Place> {
        /**
         * Strings are read with !!, which matches the write side, where every string field is
         * non-null; a parcel written in any other layout would throw here.
         */
        override fun createFromParcel(parcel: Parcel): Place = Place(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            ArrayList<Review>().apply {
                // Reads the count first, then calls Review's reader that many times, rebuilding
                // the list as an ArrayList.
                repeat(parcel.readInt()) {
                    add(Review.createFromParcel(parcel))
                }
            },
            if (parcel.readInt() != 0) {
                ArrayList<ImageItem>().apply {
                    repeat(parcel.readInt()) {
                        add(ImageItem.createFromParcel(parcel))
                    }
                }
            } else null,
            if (parcel.readInt() != 0) {
                ArrayList<SocialLinksItem>().apply {
                    repeat(parcel.readInt()) {
                        add(SocialLinksItem.createFromParcel(parcel))
                    }
                }
            } else null,
            parcel.readString()!!,
            if (parcel.readInt() != 0) parcel.readDouble() else null
        )

        /**
         * Creator hook required by Parcelable for building arrays of places.
         */
        override fun newArray(size: Int): Array<Place?> = arrayOfNulls(size)
    }
}
