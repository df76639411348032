/*
 * Carries the categories screen's two navigation arguments and converts them to and from a Bundle
 * and a SavedStateHandle. The two readers treat a missing key the same way the constructor
 * defaults do, giving false and 0. The stored key names are the contract with whoever writes the
 * arguments. The subcategory id is stored under "subcategory_id", not under its property name.
 */
package com.valtefen.dawadmi.views.categories

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class CategoriesFragmentArgs(
    val isItSubCategory: Boolean = false,
    val subcategoryId: Int = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isItSubCategory", this.isItSubCategory)
        // The key is snake case, unlike the property name, and the self action in
        // CategoriesFragmentDirections writes this same string.
        result.putInt("subcategory_id", this.subcategoryId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["isItSubCategory"] = this.isItSubCategory
        result["subcategory_id"] = this.subcategoryId
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CategoriesFragmentArgs {
            // The bundle's class loader is set before any key is read, so unparceling uses the
            // loader that loaded this class.
            bundle.classLoader = CategoriesFragmentArgs::class.java.classLoader
            val hasSubCategoryFlag = bundle.containsKey("isItSubCategory")
            val isItSubCategory: Boolean
            if (hasSubCategoryFlag) {
                isItSubCategory = bundle.getBoolean("isItSubCategory")
            } else {
                isItSubCategory = false
            }

            val subcategoryId: Int
            if (bundle.containsKey("subcategory_id")) {
                subcategoryId = bundle.getInt("subcategory_id")
            } else {
                subcategoryId = 0
            }

            return CategoriesFragmentArgs(isItSubCategory, subcategoryId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CategoriesFragmentArgs {
            val isItSubCategory: Boolean
            val subcategoryId: Int
            // A key that is present but holds null throws, while a key that is absent falls back
            // to the default. For example, a handle whose "subcategory_id" entry is null fails,
            // but a handle with no such entry yields 0.
            if (savedStateHandle.contains("isItSubCategory")) {
                isItSubCategory = savedStateHandle.get<Boolean>("isItSubCategory")
                    ?: throw IllegalArgumentException("Argument \"isItSubCategory\" of type boolean does not support null values")
            } else {
                isItSubCategory = false
            }

            if (savedStateHandle.contains("subcategory_id")) {
                subcategoryId = savedStateHandle.get<Int>("subcategory_id")
                    ?: throw IllegalArgumentException("Argument \"subcategory_id\" of type integer does not support null values")
            } else {
                subcategoryId = 0
            }

            return CategoriesFragmentArgs(isItSubCategory, subcategoryId)
        }
    }
}
