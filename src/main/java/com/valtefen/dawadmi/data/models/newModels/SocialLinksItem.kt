package com.valtefen.dawadmi.data.models.newModels

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SocialLinksItem(
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("link")
    val link: String = ""
) : Parcelable {

    /**
     * Place also calls this to write its social links inline into its own parcel, so field order
     * must stay in step with createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(link)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SocialLinksItem> {
        override fun createFromParcel(parcel: Parcel): SocialLinksItem = SocialLinksItem(
            parcel.readString(),
            parcel.readString() ?: ""
        )

        override fun newArray(size: Int): Array<SocialLinksItem?> = arrayOfNulls(size)
    }
}
