/*
 * Kinds of tap the media list reports: play a video or open an image.
 */
package com.valtefen.dawadmi.views.details

enum class Action {
    OPEN_VIDEO,OPEN_IMAGE
}
