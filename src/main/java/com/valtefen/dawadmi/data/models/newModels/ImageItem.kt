/*
 * Holds one image string that Gson reads from JSON and that is written to and rebuilt from a
 * Parcel by hand, so writeToParcel and createFromParcel must keep the same field order.
 */
package com.valtefen.dawadmi.data.models.newModels

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ImageItem(
    @SerializedName("image")
    val image: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static creator field that Android needs to unparcel
     * this class.
     */
    companion object CREATOR : Parcelable.Creator<ImageItem> {
        override fun createFromParcel(parcel: Parcel): ImageItem {
            return ImageItem(parcel.readString())
        }

        override fun newArray(size: Int): Array<ImageItem?> {
            return arrayOfNulls(size)
        }
    }
}
