/*
 * Marks an ad package as either selected or not selected.
 */
package com.valtefen.dawadmi.views.addAds

 enum class Selection {
     NOTSELECTED,SELECTED
 }
