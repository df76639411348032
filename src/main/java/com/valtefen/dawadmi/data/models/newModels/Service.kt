package com.valtefen.dawadmi.data.models.newModels

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Travels as the navigation argument "service", so it is Parcelable. images is an ArrayList
 * because the details screen appends the main image to it.
 */
data class Service(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("latitude")
    val latitude: String? = null,
    @SerializedName("longitude")
    val longitude: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("work_times")
    val workTimes: String? = null,
    @SerializedName("images")
    val images: ArrayList<ImageItem>? = ArrayList()
) : Parcelable {

    /**
     * Field order here must match the argument order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeString(image)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(description)
        parcel.writeString(phone)
        parcel.writeString(workTimes)
        // A 1/0 flag comes before the list so null and empty stay distinct, as in Place.
        parcel.writeInt(if (images != null) 1 else 0)
        images?.let {
            parcel.writeInt(it.size)
            it.forEach { item -> item.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Service> {
        override fun createFromParcel(parcel: Parcel): Service = Service(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) {
                ArrayList<ImageItem>().apply {
                    repeat(parcel.readInt()) {
                        add(ImageItem.createFromParcel(parcel))
                    }
                }
            } else null
        )

        override fun newArray(size: Int): Array<Service?> = arrayOfNulls(size)
    }
}
