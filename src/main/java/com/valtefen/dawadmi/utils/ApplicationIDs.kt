/*
 * Holds one application package name as a compile-time constant.
 */
package com.valtefen.dawadmi.utils

object ApplicationIDs {
    const val MAGMAA = "com.valtefen.magmaa"
}
