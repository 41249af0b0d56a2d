package cn.lorleto.ypms.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.ViewGroup
import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseVBActivity
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.common.util.JsonUtil
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.data.AccountType
import cn.lorleto.ypms.data.JsCallBackDingTalkBean
import cn.lorleto.ypms.data.LoginType
import cn.lorleto.ypms.databinding.ActivityLoginByDingTalkScanCodeBinding
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.main.jsapi.JsCallNativeAPI
import cn.lorleto.ypms.main.jsapi.OnInterceptJSListener
import com.google.gson.reflect.TypeToken
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * DingTalk QR-code login: DingTalk's QR login page is shown in a WebView. Once the user scans and
 * confirms, the auth code arrives through getDingTalkQRAuthCode (or DingTalk's redirect), and the login runs
 * with loginType DingTalkScanCode and the account type this screen was started with.
 */
class LoginByDingTalkScanCodeActivity :
    BaseVBActivity<ActivityLoginByDingTalkScanCodeBinding, LoginViewModel>(), OnInterceptJSListener {

    private var mWebView: WebView? = null
    private var accountType = AccountType.Employer.type

    companion object {
        private const val DING_TALK_APP_ID = "YOUR_DINGTALK_APP_ID"
        private const val DING_TALK_REDIRECT_URI = "https://api.example/v2/login"
        private const val DING_TALK_QR_LOGIN_URL = "https://login.dingtalk.com/oauth2/auth"

        fun start(context: Context?, accountType: Int) {
            context ?: return
            val intent = Intent(context, LoginByDingTalkScanCodeActivity::class.java)
            intent.putExtra(LoginActivity.KEY_ACCOUNT_TYPE, accountType)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        initToolbar(getString(R.string.login_by_ding_talk_scan_code), true)

        accountType = intent?.getIntExtra(LoginActivity.KEY_ACCOUNT_TYPE, AccountType.Employer.type)
            ?: AccountType.Employer.type
        LogUtils.log("debug", "account type is:$accountType")

        mBinding?.tvLoginByDingTalk?.setOnClickListener { finish() }

        mWebView = WebView(applicationContext)
        mBinding?.layoutWebviewQrCode?.addView(mWebView)
        initWebViewSettings()

        val qrLoginUrl = Uri.parse(DING_TALK_QR_LOGIN_URL).buildUpon()
            .appendQueryParameter("redirect_uri", DING_TALK_REDIRECT_URI)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("client_id", DING_TALK_APP_ID)
            .appendQueryParameter("scope", "openid")
            .appendQueryParameter("state", "test")
            .appendQueryParameter("prompt", "consent")
            .build().toString()
        LogUtils.log("debug", "ding ding qr login url is:$qrLoginUrl")
        mWebView?.loadUrl(qrLoginUrl)
    }

    override fun initObserve() {
        mVM?.loginLiveData?.observe(this) {
            if (it.isNotEmpty()) {
                updateDeviceToke()
                MainActivity.startAndClearTop(this)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mWebView != null) {
            if (mWebView?.parent != null) {
                (mWebView!!.parent as ViewGroup).removeView(mWebView)
            }
            mWebView?.stopLoading()
            mWebView?.settings?.javaScriptEnabled = false
            mWebView?.clearHistory()
            mWebView?.removeAllViews()
            try {
                mWebView?.destroy()
            } catch (ex: Throwable) {
            }
        }
    }

    private fun initWebViewSettings() {
        mWebView?.view?.isClickable = true
        val webSetting = mWebView?.settings
        webSetting?.javaScriptEnabled = true
        webSetting?.javaScriptCanOpenWindowsAutomatically = true
        webSetting?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting?.useWideViewPort = true
        webSetting?.loadWithOverviewMode = true
        webSetting?.domStorageEnabled = true
        webSetting?.cacheMode = WebSettings.LOAD_DEFAULT
        webSetting?.textZoom = 100
        webSetting?.blockNetworkImage = false
        mWebView?.webViewClient = object : WebViewClient() {
            // DingTalk's page hands the auth code to the redirect URI; the app takes it from there.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url == null || !url.startsWith(DING_TALK_REDIRECT_URI)) return false
                val uri = Uri.parse(url)
                val authCode = uri.getQueryParameter("authCode") ?: uri.getQueryParameter("code")
                if (!authCode.isNullOrEmpty()) {
                    mVM?.loginV2(this@LoginByDingTalkScanCodeActivity, accountType, LoginType.DingTalkScanCode.type, "", authCode)
                }
                return true
            }
        }
        mWebView?.webChromeClient = object : WebChromeClient() {}
        // Page scripts reach this activity's callbacks under the name "appObject".
        mWebView?.addJavascriptInterface(JsCallNativeAPI(this), "appObject")
    }

    private fun updateDeviceToke() {
        val deviceToken = GeneralSP.instance.getDeviceToken()
        if (!TextUtils.isEmpty(deviceToken)) {
            mVM?.updateDeviceToken(deviceToken, true)
        }
    }

    override fun getDingTalkQRAuthCode(param: String) {
        val bean: JsCallBackDingTalkBean? = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackDingTalkBean>() {}.type
            JsonUtil.fromJson(param, type)
        } else {
            null
        }
        val authCode = bean?.params?.authCode ?: ""
        LogUtils.log("debug", "ding ding qr auth code is empty:" + authCode.isEmpty())
        if (authCode.isEmpty()) {
            return
        }
        // The bridge calls in on its own thread; the login runs on the main thread.
        runOnUiThread {
            mVM?.loginV2(this, accountType, LoginType.DingTalkScanCode.type, "", authCode)
        }
    }

    // The other bridge callbacks have nothing to do on this screen.
    override fun onBack() {
    }

    override fun closeWebView() {
    }

    override fun getStatusBarInfo(param: String) {
    }

    override fun setStatusBarStyle(param: String) {
    }

    override fun setStatusBarColor(param: String) {
    }

    override fun setScreenOrientation(param: String) {
    }

    override fun getUserLoginToken(param: String) {
    }

    override fun getAppVersion(param: String) {
    }

    override fun getH5Data(param: String) {
    }

    override fun saveH5Data(param: String) {
    }

    override fun deleteH5Data(param: String) {
    }

    override fun share(type: String, file: String) {
    }

    override fun downloadFile(type: String, name: String, path: String) {
    }

    override fun saveFileSuccess(type: String, path: String) {
    }

    override fun logoutApp(param: String) {
    }

    override fun startScanQRCode(param: String) {
    }

    override fun startOcrIdCard(param: String) {
    }

    override fun openWebView(param: String) {
    }

    override fun openSystemBrowser(url: String) {
    }

    override fun uploadSource(param: String) {
    }

    override fun getCtripCookie(param: String) {
    }

    override fun nativeModalClose(param: String) {
    }

    override fun setNativeLanguage(param: String) {
    }

    override fun getNativeLanguage(param: String) {
    }
}
