/*
 * Shows one web page with a title bar and a back button. onCreate reads the extras, makes the back
 * button finish, enables JavaScript and installs a client that hides the loading bar. It then
 * loads the link, or closes when none was given. onBackPressed walks the page history before
 * leaving.
 */
package com.welnonex

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.soldaria.R

/**
 * In-app browser: opens the page given in extra "link" with the toolbar title from extra "title".
 * Links inside the page stay in this view; the back key goes back in the page history first.
 */
class WebViewActivity : AppCompatActivity() {

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // A missing extra becomes "", which the check at the end of onCreate treats as no link.
        val link = intent.getStringExtra("link") ?: ""
        findViewById<TextView>(R.id.webViewTitle).text = intent.getStringExtra("title") ?: ""
        findViewById<ImageView>(R.id.webViewBack).setOnClickListener { finish() }
        val loading = findViewById<ProgressBar>(R.id.webViewLoading)
        webView = findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // Fires for each finished page, but nothing shows the bar again, so it stays
                    // hidden after the first load.
                    loading.visibility = View.GONE
                }
            }
        }
        if (link.isEmpty()) finish() else webView?.loadUrl(link)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView?.canGoBack() == true) webView?.goBack() else super.onBackPressed()
    }
}
