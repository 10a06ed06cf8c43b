/*
 * Shows a full-screen dialog whose WebView loads the "action_url" argument after its cache,
 * history and cookies are cleared. AuthRedirectClient watches each navigation. When a URL starts
 * with the "redirect_uri" argument and contains "code=", it dismisses the dialog and hands the
 * extracted code to FwSDK.onAuthCodeReceived. Any dismissal, by that path or the back view,
 * notifies the listener set through setListener once. The client also shows the progress bar when
 * a page starts and hides it when the page commits or finishes.
 */
package com.velsalin.fireworklibrary.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.fragment.app.DialogFragment

import com.dh.android.R
import com.velsalin.fireworklibrary.FwSDK

class WebAuthDialogFragment : DialogFragment() {

    private var progressBar : ProgressBar? = null
    private var rootView : View? = null
    /**
     * Set by setListener and dropped after the first dismissal or when the fragment is destroyed.
     */
    private var listener : DismissListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fw_activity_web_client, container, false)
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen translucent theme with no title bar, so the dialog covers the whole window.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onDestroy() {
        listener = null
        super.onDestroy()
    }

    /**
     * Called when the dialog is dismissed. Notifies the listener once
     * and then drops it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed()
        listener = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments become empty strings. An empty endpoint loads nothing, and an empty
        // redirectUri keeps the default user agent and makes AuthRedirectClient never match.
        val endpoint = arguments?.getString("action_url") ?: ""
        val redirectUri = arguments?.getString("redirect_uri") ?: ""

        progressBar = view.findViewById(R.id.loading)
        val webView = view.findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The client gets the progress bar found just above, so it must be looked up before this
        // line.
        webView.webViewClient = AuthRedirectClient(this, progressBar, redirectUri)

        // Redirect flows are loaded with a regular mobile browser user agent.
        if (redirectUri.isNotEmpty()){
            val userAgent = "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.105 Mobile Safari/537.36"
            webView.settings.userAgentString = userAgent
        }

        if(endpoint.isNotEmpty()) {
            // Every load starts without the cache, history or cookies of an earlier session.
            webView.clearCache(true)
            webView.clearHistory()
            clearCookies(context)

            webView.loadUrl(endpoint)
        }

        // Back only dismisses, which runs onDismiss and so notifies the listener.
        rootView?.findViewById<View>(R.id.back)?.setOnClickListener {
            onBackClicked(this, it)
        }
    }

    private fun onBackClicked(fragment: WebAuthDialogFragment, view: View) {
        fragment.dismiss()
    }

    /**
     * Removes all WebView cookies.
     */
    fun clearCookies(context: Context?) {
        // On API 22 and up, cookies are removed asynchronously with no callback, then flushed.
        // Older versions use CookieSyncManager, and do nothing when context is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else if (context != null){
            val cookieSyncManager: CookieSyncManager = CookieSyncManager.createInstance(context)
            cookieSyncManager.startSync()
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncManager.stopSync()
            cookieSyncManager.sync()
        }
    }

    fun setListener(listener: DismissListener){
        this.listener = listener
    }

    /**
     * Takes the dialog it will dismiss, the bar it toggles, and the prefix that marks the
     * redirect.
     */
    class AuthRedirectClient(private val fragment : DialogFragment, private var progressBar: ProgressBar?, private val redirectUri: String?) : WebViewClient() {
        /**
         * Hides the bar as soon as new content is drawn, which can be before onPageFinished.
         */
        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)
            progressBar?.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar?.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar?.visibility = View.GONE
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?) : Boolean {
            // The match is by prefix: any URL beginning with redirectUri, whatever query follows,
            // goes on to the code check.
            if(!redirectUri.isNullOrEmpty() && url!!.startsWith(redirectUri)) {
                // A redirect URL without "code=" leaves the dialog open and reports nothing.
                if(url.contains("code=")) {
                    // The value of the first "code=" up to the next parameter, so
                    // "...cb?code=abc&state=x" yields "abc".
                    val code = url.substringAfter("code=").substringBefore("&")
                    fragment.dismiss()
                    FwSDK.onAuthCodeReceived(code)
                }
            }

            // Returns false in every case, so the WebView still loads each URL itself, the
            // redirect included.
            return false
        }

        /**
         * Returns the dialog this client dismisses on a redirect.
         */
        fun getFragment() : DialogFragment {
            return fragment
        }

    }

    /**
     * Called from onDismiss at most once for each listener set.
     */
    interface DismissListener {
        fun onDismissed()
    }
}
