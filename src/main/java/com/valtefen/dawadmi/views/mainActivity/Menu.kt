/*
 * Builds the main menu as a list of MenuItem entries, each pairing a drawable with a localized
 * label. The seven integer constants give the position of each entry in the returned list, and
 * they are also the indices MenuList inserts at. Adding, removing or reordering an entry therefore
 * means changing the constants and the insert calls together.
 */
package com.valtefen.dawadmi.views.mainActivity

import android.content.Context
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.MenuItem

object Menu {

    /**
     * These positions must run from 0 upward with no gaps, because MenuList inserts each entry at
     * its constant and ArrayList only accepts an index up to the current size.
     */
    val  HOME = 0
    val  CATEGORY = 1
    val  SEARCH = 2
    val  OFFERS = 3
    val  NEWS = 4
    val  CITY =5
    val  WEBSITE = 6






    /**
     * Each call builds a fresh list and resolves drawables and strings from the given context, so
     * the labels follow that context's resources.
     */
    fun MenuList(context: Context): MutableList<MenuItem> {

        val list = ArrayList<MenuItem>()

        // add(index, item) inserts rather than appends, and each call works only because its index
        // equals the list's size at that moment: HOME at 0 into an empty list, then CATEGORY at 1
        // into a list of size 1, and so on. Skipping a constant makes the next insert throw
        // IndexOutOfBoundsException, and reordering the calls moves entries to positions that no
        // longer match their constants.
        list.add(
            HOME, MenuItem(
                context.getDrawable(R.drawable.ic_home_menu), context.getString(R.string.home)
            )
        )
        list.add(
            CATEGORY, MenuItem(
                context.getDrawable(R.drawable.ic_category_menu),
                context.getString(R.string.categories)
            )
        )
        list.add(
            SEARCH, MenuItem(
                context.getDrawable(R.drawable.ic_search_menu),
                context.getString(R.string.search)
            )
        )
        list.add(
            OFFERS, MenuItem(
                context.getDrawable(R.drawable.ic_offers_menu), context.getString(R.string.offers)
            )
        )
        list.add(
            NEWS, MenuItem(
                context.getDrawable(R.drawable.ic_news_menu),
                context.getString(R.string.news)
            )
        )
        list.add(
            CITY, MenuItem(
                context.getDrawable(R.drawable.ic_city_menu),
                context.getString(R.string.shaqraa_city)
            )
        )

        list.add(
            WEBSITE, MenuItem(
                context.getDrawable(R.drawable.ic_link),
                context.getString(R.string.shaqraa_website)
            )
        )



        // The returned list holds seven entries, and entry N sits at the constant whose value is
        // N.
        return list
    }
}
