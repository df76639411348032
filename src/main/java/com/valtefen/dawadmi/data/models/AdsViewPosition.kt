package com.valtefen.dawadmi.data.models

/**
 * The values of Advertisement.position: the home slot an ad is shown in.
 */
object AdsViewPosition {
    const val UNDER_SERVICES = "under_services"
    const val UNDER_OFFERS = "under_offers"
    const val UNDER_PLACES = "under_places"
    const val UNDER_NEWS = "under_news"
}
