/*
 * Runs a payment from a URL passed in the launching intent, then hands off to
 * PaymentProcessingActivity with the receipt id and a wait duration. onCreate picks one of three
 * routes: a upi: URI goes through an app chooser, a paytm.me link opens the installed Paytm app,
 * and anything else loads in the WebView. Results from the external apps come back through
 * onActivityResult. Inside the WebView, PaymentWebViewClient watches page loads and
 * PaymentJsInterface reads the invoice page text to spot a payment. Every route into
 * openProcessingScreen also finishes this activity.
 */
package com.quaribex.video.livechat.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import app.util.PackageChecker
import app.utility.ToastUtil
import com.quaribex.video.livechat.R
import extensions.setGone
import extensions.setVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebViewActivity : Activity() {

    /**
     * These request codes let onActivityResult tell the UPI chooser result apart from the Paytm
     * result; any other code is treated as a failure.
     */
    private val upiRequestCode = 1239
    private val paytmRequestCode = 1240
    private val appResolver by lazy {
        PackageChecker(packageManager)
    }

    private var receiptId: String? = null
    private val webView by lazy { findViewById<WebView>(R.id.webView) }
    private val progressBar by lazy { findViewById<android.view.View>(R.id.progress_bar) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the UPI result checks resultCode, and a success passes 30. A Paytm return ignores
        // its result code and always passes 180 as the wait duration.
        when (requestCode) {
            upiRequestCode -> if (resultCode == RESULT_OK) {
                openProcessingScreen(30)
            } else {
                ToastUtil.showToast(getString(R.string.transaction_failed))
                finish()
            }
            paytmRequestCode -> openProcessingScreen(180)
            else -> {
                ToastUtil.showToast(getString(R.string.transaction_failed))
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Back moves through the WebView history while there is a current URL; otherwise the
        // activity closes normally.
        if (webView!!.canGoBack() && !TextUtils.isEmpty(webView?.url)) {
            webView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_layout)

        val webUrl = intent.extras?.getString("WEB_URL")
        // Without a URL there is nothing to load, so the activity closes before any WebView setup.
        if (webUrl.isNullOrEmpty()) {
            finish()
            return
        }

        receiptId = intent.extras?.getString("receiptId")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }
        webView?.webViewClient = PaymentWebViewClient()
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        webView.settings.setLoadWithOverviewMode(true)
        webView.settings.setUseWideViewPort(true)
        // This bridge name must match the javascript: call in onPageFinished, which invokes
        // window.RAZORPAY_CALLBACK.processContent.
        webView.addJavascriptInterface(PaymentJsInterface(), "RAZORPAY_CALLBACK")

        val uri = Uri.parse(webUrl)
        if (uri.scheme == "upi") {
            if (appResolver.isUpiAppAvailable()) {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivityForResult(
                    Intent.createChooser(intent, getString(R.string.pay_using)),
                    upiRequestCode
                )
            } else {
                ToastUtil.showToast(getString(R.string.no_upi_app))
                finish()
            }
        } else if (webUrl.contains("paytm.me") && appResolver.isPaytmInstalled()) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivityForResult(intent, paytmRequestCode)
        } else {
            webView.loadUrl(webUrl)
        }
    }

    private fun confirmationUrl(): String {
        return "https://payments.example/payment_confirm"
    }

    /**
     * A null URL gives null == true, which is false, so null never counts as an invoice page.
     */
    private fun isInvoicePage(url: String?): Boolean {
        return url?.startsWith("https://razorpay.com/payment-link/inv_") == true
    }

    /**
     * Finishing here removes this payment screen from the back stack once processing starts.
     */
    private fun openProcessingScreen(waitDuration: Int) {
        val intent = Intent(this, PaymentProcessingActivity::class.java)
        intent.putExtra("receiptId", receiptId)
        intent.putExtra("waitDuration", waitDuration)
        startActivity(intent)
        finish()
    }

    inner class PaymentJsInterface {
        @JavascriptInterface
        fun processContent(htmlBody: String) {
            // Any occurrence of the substring PAID anywhere in the body text triggers the check.
            if (htmlBody.contains("PAID")) {
                // Bridge calls arrive off the main thread, so the work moves to Main, where the
                // WebView URL can be read. The URL is checked again in case the page has changed,
                // and the screen switches after a one-second delay.
                CoroutineScope(Dispatchers.Main).launch {
                    if (!isInvoicePage(webView?.url)) return@launch
                    delay(1000L)
                    openProcessingScreen(30)
                }
            }
        }
    }

    private inner class PaymentWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            if (isInvoicePage(url)) {
                // Hand the page text to the JS bridge so a paid invoice can be detected
                webView.loadUrl("javascript:window.RAZORPAY_CALLBACK.processContent(document.getElementsByTagName('body')[0].innerText);")
            }
            super.onPageFinished(view, url)
            progressBar.setGone()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Starting to load the confirmation URL counts as success, before that page renders.
            if (url != null && url.startsWith(confirmationUrl())) {
                openProcessingScreen(30)
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // The progress bar is shown on each intercepted navigation and hidden again in
            // onPageFinished.
            progressBar.setVisible()
            val url = request?.url
            if (url != null) {
                // http and https links stay in the WebView by returning false; any other scheme is
                // handed to an external app.
                if (URLUtil.isNetworkUrl(url.toString())) {
                    return false
                }
                if (Intent(Intent.ACTION_VIEW, url).resolveActivity(packageManager) != null) {
                    startActivity(Intent(Intent.ACTION_VIEW, url))
                } else {
                    Toast.makeText(this@WebViewActivity, "Error", Toast.LENGTH_SHORT).show()
                }
            }
            // Returning true stops the WebView from loading the URL itself, even when no app
            // handled it or the URL was null.
            return true
        }
    }
}
