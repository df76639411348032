/*
 * Holds one story's brief, id, image and title as read from JSON by Gson, and lets Android pass it
 * between components as a Parcelable. The secondary constructor reads the fields back in exactly
 * the order writeToParcel writes them: brief, id flag and value, image, title. The CREATOR
 * companion hands that constructor to the framework when a story is unparcelled.
 */
package com.valtefen.dawadmi.data.models.newModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Story(
    @SerializedName("brief") val brief: String?  = null,
    @SerializedName("id") val id: Int?  = null,
    @SerializedName("image") val image: String?  = null,
    @SerializedName("title") val title: String?  = null
): Parcelable {
    /**
     * A flag of 0 gives a null id without a second read, while any other flag triggers another
     * readInt for the value, so every read here must stay in the order of the writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brief)
        // Nullable id is written as a presence flag, followed by the value when present
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(image)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<Story> {
        override fun createFromParcel(parcel: Parcel): Story {
            return Story(parcel)
        }

        override fun newArray(size: Int): Array<Story?> {
            return arrayOfNulls(size)
        }
    }
}
