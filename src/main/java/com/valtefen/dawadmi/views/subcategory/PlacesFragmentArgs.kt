/*
 * Carries the two navigation arguments of the places screen, a category id and an item name, and
 * converts them to and from a Bundle or a SavedStateHandle. Both directions use the keys
 * "categoryId" and "item_name", so writing and reading only match while those strings agree. Each
 * reader throws IllegalArgumentException when a key is missing or the name is null.
 */
package com.valtefen.dawadmi.views.subcategory

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class PlacesFragmentArgs(
    val categoryId: Int,
    val itemName: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("categoryId", this.categoryId)
        result.putString("item_name", this.itemName)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("categoryId", this.categoryId)
        result.set("item_name", this.itemName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PlacesFragmentArgs {
            // Sets the class loader before any value is read from the bundle.
            bundle.classLoader = PlacesFragmentArgs::class.java.classLoader
            val __categoryId : Int
            // containsKey is checked first because getInt returns 0 for an absent key, which would
            // hide a missing id.
            if (bundle.containsKey("categoryId")) {
                __categoryId = bundle.getInt("categoryId")
            } else {
                throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
            }
            val __itemName : String?
            if (bundle.containsKey("item_name")) {
                __itemName = bundle.getString("item_name")
                // A key that is present but holds a null value is rejected, since itemName is
                // non-null.
                if (__itemName == null) {
                    throw IllegalArgumentException("Argument \"item_name\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"item_name\" is missing and does not have an android:defaultValue")
            }
            return PlacesFragmentArgs(__categoryId, __itemName)
        }

        /**
         * Makes the same checks as fromBundle, but reads the id as a nullable Int, so an explicit
         * null stored under "categoryId" is rejected as well.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PlacesFragmentArgs {
            val __categoryId : Int?
            if (savedStateHandle.contains("categoryId")) {
                __categoryId = savedStateHandle["categoryId"]
                if (__categoryId == null) {
                    throw IllegalArgumentException("Argument \"categoryId\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
            }
            val __itemName : String?
            if (savedStateHandle.contains("item_name")) {
                __itemName = savedStateHandle["item_name"]
                if (__itemName == null) {
                    throw IllegalArgumentException("Argument \"item_name\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"item_name\" is missing and does not have an android:defaultValue")
            }
            return PlacesFragmentArgs(__categoryId, __itemName)
        }
    }
}
