/*
 * Lists the two supported app languages with their codes and display names.
 */
package com.valtefen.dawadmi.utils

enum class Languages(var code:String,var originalName:String){

    ENGLISH("en","English"),
    ARABIC("ar","عربي")
}
