/*
 * Keeps navigation inside the X5 WebView: each link the page follows is loaded into the same view
 * and reported as handled. Both error callbacks write the failure to the debug log, then pass it
 * on to the default handling.
 */
package cn.lorleto.ypms.common.webview

import cn.lorleto.ypms.common.util.LogUtils

import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * WebViewClient of FullScreenWebViewActivity and WebViewActivity: every link loads in the same
 * WebView, errors are logged.
 */
class FullScreenWebViewClient : WebViewClient() {

    /**
     * Returning true tells the WebView the app has taken the URL; the loadUrl call below is what
     * actually loads it, so without it links would go nowhere.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        LogUtils.log("debug", "FullScreenWebViewClient load url is: $url")
        view.loadUrl(url)
        return true
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        LogUtils.log("debug", "FullScreenWebViewClient onReceivedError() description is:$description failingUrl:$failingUrl")
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    /**
     * The request form of the error callback logs the HTTP method, the error code and its
     * description.
     */
    override fun onReceivedError(view: WebView, webResourceRequest: WebResourceRequest, webResourceError: WebResourceError) {
        LogUtils.log("debug", "FullScreenWebViewClient onReceivedError() request is: ${webResourceRequest.method} webResourceError is:${webResourceError.errorCode} des is:${webResourceError.description}")
        super.onReceivedError(view, webResourceRequest, webResourceError)
    }
}
