/*
 * Carries the single required newsId argument for the news details screen and converts it to and
 * from a Bundle or a SavedStateHandle under the key "news_id". The to-methods write that key. The
 * from-methods read it back and throw IllegalArgumentException when it is absent, so navigation
 * must always supply it.
 */
package com.valtefen.dawadmi.views.news

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class NewsDetailsFragmentArgs(
  val newsId: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("news_id", this.newsId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("news_id", this.newsId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NewsDetailsFragmentArgs {
      bundle.setClassLoader(NewsDetailsFragmentArgs::class.java.getClassLoader())
      val __newsId : Int
      if (bundle.containsKey("news_id")) {
        __newsId = bundle.getInt("news_id")
      } else {
        throw IllegalArgumentException("Required argument \"news_id\" is missing and does not have an android:defaultValue")
      }
      return NewsDetailsFragmentArgs(__newsId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NewsDetailsFragmentArgs {
      val __newsId : Int?
      if (savedStateHandle.contains("news_id")) {
        __newsId = savedStateHandle["news_id"]
        // A key that is present but holds null is rejected too, because newsId is a non-null Int.
        if (__newsId == null) {
          throw IllegalArgumentException("Argument \"news_id\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"news_id\" is missing and does not have an android:defaultValue")
      }
      return NewsDetailsFragmentArgs(__newsId)
    }
  }
}
