/*
 * Carries a required array of Story objects as navigation arguments and converts it to and from a
 * Bundle or a SavedStateHandle, both under the key "stories". The instance methods write the
 * array. The companion's factories read it back, cast each element to Story, and throw
 * IllegalArgumentException when the key is absent or holds null.
 */
package com.valtefen.dawadmi.views.stories

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.valtefen.dawadmi.data.models.newModels.Story

data class StoryFragmentArgs(
    val stories: Array<Story>
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putParcelableArray("stories", this.stories)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("stories", this.stories)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StoryFragmentArgs {
            // Gives the Bundle the app's class loader so it can unparcel Story instances.
            bundle.setClassLoader(StoryFragmentArgs::class.java.classLoader)
            val __stories : Array<Story>?
            if (bundle.containsKey("stories")) {
                // The array comes back typed as Parcelable, so each element is cast and a new
                // Array<Story> is built; a non-Story element throws ClassCastException.
                __stories = bundle.getParcelableArray("stories")
                        ?.map{ it as Story}?.toTypedArray()
                if (__stories == null) {
                    throw IllegalArgumentException("Argument \"stories\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"stories\" is missing and does not have an android:defaultValue")
            }
            return StoryFragmentArgs(__stories)
        }
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): StoryFragmentArgs {
            val __stories : Array<Story>?
            if (savedStateHandle.contains("stories")) {
                // Read as Array<Parcelable>, then cast element by element, as fromBundle does.
                val parcelables = savedStateHandle.get<Array<Parcelable>>("stories")
                __stories = parcelables
                        ?.map{ it as Story}?.toTypedArray()
                if (__stories == null) {
                    throw IllegalArgumentException("Argument \"stories\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"stories\" is missing and does not have an android:defaultValue")
            }
            return StoryFragmentArgs(__stories)
        }
    }
}
