package com.valtefen.dawadmi.views

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valtefen.dawadmi.BaseActivity
import com.valtefen.dawadmi.R

/**
 * Shows the page whose URL comes in the String extra "WebActivity", e.g. the terms page from the
 * assets or the privacy link. Links opened on the page stay in this WebView, and back goes back
 * through its history before closing the screen.
 */
class WebActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        webView = findViewById(R.id.web_view)
        webView.webViewClient = WebViewClient()
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val EXTRA_URL = "WebActivity"
    }
}
