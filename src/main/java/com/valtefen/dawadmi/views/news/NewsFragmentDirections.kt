/*
 * Builds the navigation action from the news list to a news item's details, carrying the item's id
 * in the arguments Bundle under "news_id".
 */
package com.valtefen.dawadmi.views.news

import android.os.Bundle
import androidx.navigation.NavDirections
import com.valtefen.dawadmi.R

class NewsFragmentDirections private constructor() {
    /**
     * As a data class, two actions with the same id are equal.
     */
    private data class ActionNewsFragmentToNewsDetailsFragment(val newsId: Int) : NavDirections {
        override fun getActionId(): Int = R.id.action_newsFragment_to_newsDetailsFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("news_id", this.newsId)
            return result
        }
    }

    companion object {
        fun actionNewsFragmentToNewsDetailsFragment(newsId: Int): NavDirections =
                ActionNewsFragmentToNewsDetailsFragment(newsId)
    }
}
