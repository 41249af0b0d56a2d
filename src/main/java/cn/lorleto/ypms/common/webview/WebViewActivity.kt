/*
 * start puts the URL into the intent. initView builds the WebView in code, adds it to the layout
 * root, turns on JavaScript and DOM storage, and loads the URL when there is one. The chrome
 * client copies each page title into the toolbar, and one back callback walks the WebView history.
 * onDestroy detaches, stops and destroys the view, then drops the reference.
 */
package cn.lorleto.ypms.common.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback

import cn.lorleto.ypms.base.BaseEmptyViewModel
import cn.lorleto.ypms.base.BaseVBActivity
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.databinding.ActivityWebViewBinding

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * Shows a page in an X5 WebView under a toolbar with a back arrow and the page title.
 * Back goes back in the WebView history, and finishes once there is none.
 */
class WebViewActivity : BaseVBActivity<ActivityWebViewBinding, BaseEmptyViewModel>() {

    companion object {
        private const val KEY_URL = "url"

        fun start(context: Context?, url: String) {
            // A null context starts nothing.
            context ?: return
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(KEY_URL, url)
            context.startActivity(intent)
        }
    }

    private var mWebView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        initToolbar("", true)
        // The WebView is created in code, so onDestroy has to take it out of its parent itself
        // before destroying it.
        mWebView = WebView(this)
        mBinding?.layoutWebviewRoot?.addView(mWebView)
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.domStorageEnabled = true
        mWebView?.setWebViewClient(FullScreenWebViewClient())
        mWebView?.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A null title clears the toolbar title.
                updateToolbarTitle(title ?: "")
            }
        })
        // The toolbar arrow and the back key both reach the dispatcher, so one callback serves both.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (mWebView?.canGoBack() == true) {
                    mWebView?.goBack()
                } else {
                    finish()
                }
            }
        })
        val url = intent.getStringExtra(KEY_URL)
        LogUtils.log("debug", "WebViewActivity load url is: $url")
        // With a null or empty URL the page stays blank and the toolbar title stays empty.
        if (!url.isNullOrEmpty()) {
            mWebView?.loadUrl(url)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mWebView?.let { webView ->
            (webView.parent as ViewGroup?)?.removeView(webView)
            webView.stopLoading()
            webView.destroy()
        }
        mWebView = null
    }
}
