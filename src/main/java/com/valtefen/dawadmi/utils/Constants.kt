/*
 * Collects string keys as compile-time constants: two HTTP request header names and four query
 * parameter names for shared links.
 */
package com.valtefen.dawadmi.utils

object Constants {
     const val TOKEN_HEADER = "Authorization"
     const val LANGUAGE_HEADER = "X-localization"
     const val SHARING_DYNAMIC_LINK_PLACE_ID = "place_id"
     const val SHARING_DYNAMIC_LINK_SERVICE_ID = "service_id"
     const val SHARING_DYNAMIC_LINK_NEWS_ID = "news_id"
     const val SHARING_DYNAMIC_LINK_OFFER_ID = "offer_id"
 }
