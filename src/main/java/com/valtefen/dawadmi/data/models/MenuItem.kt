package com.valtefen.dawadmi.data.models

import android.graphics.drawable.Drawable

/**
 * One row of the side menu: its icon and its label.
 */
data class MenuItem(
    val image: Drawable? = null,
    val title: String = ""
)
