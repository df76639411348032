/*
 * Callback contract with one hook, called when a web view is triggered.
 */
package com.valtefen.dawadmi.views

interface ExitActivityListener {
    fun onWebViewTriggered()
}
