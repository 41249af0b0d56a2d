/*
 * Login screen that lists the sign-in methods reported by the view model, splits them into
 * employer and system groups, and sends each button to its own login screen or to a DingTalk
 * authorisation. Every button is gated on the agreement checkbox. The DingTalk path stores the
 * chosen account type in a field because the authorisation code arrives later through
 * onLoginSuccess, which passes both to loginV2. A non-empty result on loginLiveData sends the
 * device token, fetches the NFC flag, opens MainActivity and finishes this screen. A WebView kept
 * hidden until the settings link is tapped hosts a page whose script bridge can change the app
 * language through a delayed message to mHandler and can hide the page again.
 */
package cn.lorleto.ypms.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseVBActivity
import cn.lorleto.ypms.common.componet.flycotablayout.listener.CustomTabEntity
import cn.lorleto.ypms.common.componet.flycotablayout.listener.OnTabSelectListener
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.common.util.JsonUtil
import cn.lorleto.ypms.common.util.LanguageUtils
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.common.util.ResourceUtils
import cn.lorleto.ypms.common.util.ToastUtils
import cn.lorleto.ypms.common.webview.WebViewActivity
import cn.lorleto.ypms.data.AccountType
import cn.lorleto.ypms.data.JsCallBackLanguageBean
import cn.lorleto.ypms.data.LoginType
import cn.lorleto.ypms.data.LoginTypeInfo
import cn.lorleto.ypms.data.api.PmsApi
import cn.lorleto.ypms.data.event.DDLoginEvent
import cn.lorleto.ypms.databinding.ActivityLoginBinding
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.main.jsapi.JsCallNativeAPI
import cn.lorleto.ypms.main.jsapi.OnInterceptJSListener

import com.android.dingtalk.openauth.AuthLoginParam
import com.android.dingtalk.openauth.DDAuthApiFactory
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import com.google.gson.reflect.TypeToken
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import io.reactivex.subscribers.DisposableSubscriber

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every view access goes through the nullable mBinding and every request through the nullable mVM
 * with safe calls, so each of those lines does nothing when the property is null.
 */
class LoginActivity : BaseVBActivity<ActivityLoginBinding, LoginViewModel>() {
    /**
     * Stays null when creation in initView throws; isDDAppInstalled == true is then false, so both
     * DingTalk buttons fall through to the no-app toast.
     */
    private var iddShareApi: IDDShareApi? = null
    private var mWebView: WebView? = null
    /**
     * Assigned in initView before any click can happen, and reloaded into the WebView on every tap
     * of the settings link.
     */
    private var mWebUrl: String? = null
    /**
     * Written by the DingTalk button handlers and read back in onLoginSuccess, because the
     * authorisation result arrives asynchronously and carries no account type of its own; defaults
     * to the employer type.
     */
    private var accountType: Int = AccountType.Employer.type

    companion object {
        /**
         * A null context makes this a no-op instead of a crash.
         */
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            val starter = Intent(context, LoginActivity::class.java)
            context.startActivity(starter)
        }

        /**
         * Same as start, but FLAG_ACTIVITY_NEW_TASK lets Android start the activity from a context
         * that is not itself an activity.
         */
        fun startFromUmeng(context: Context?) {
            if (context == null) {
                return
            }
            val starter = Intent(context, LoginActivity::class.java)
            starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(starter)
        }

        /**
         * Metadata code matched in the configLiveData observer to fill tvLoginLog.
         */
        private const val KEY_APP_SIMPLE_NAME = "APP_SIMPLE_NAME"
        private const val SETTING_URL = "https://web.example/intl/setting"
        const val KEY_ACCOUNT_TYPE = "account_type"
        /**
         * Tab indices follow the order of tabList in updateLoginLayout: the employer title is
         * added first, so it sits at index 0.
         */
        private const val TAB_TYPE_EMPLOYER = 0
        private const val TAB_TYPE_SYSTEM = 1
        /**
         * Holds the same value as Android's WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE.
         */
        private const val MIXED_CONTENT_COMPATIBILITY_MODE = 2
        /**
         * The two message codes are checked together: what must be
         * MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION and arg1 must be MSG_SET_LANGUAGE before mHandler
         * acts.
         */
        private const val MSG_SET_LANGUAGE = 100
        private const val MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION = 1
    }

    /**
     * Bound to the looper of the thread that builds the activity, so setNativeLanguage, called
     * from the script bridge, gets its language change run there through sendMessageDelayed.
     */
    private var mHandler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION && msg.arg1 == MSG_SET_LANGUAGE) {
                // obj is always a String here because setNativeLanguage is the only sender and it
                // stores the parsed language, or "" when nothing was parsed.
                val language: String =  msg.obj as String

                val formatLanguage = LanguageUtils.formatSystemLanguage(language)
                LogUtils.log("debug","mHandler handleMessage MSG_SET_LANGUAGE language is:"+language +" and format language is:"+formatLanguage)
                // The formatted tag changes the running app language, but the raw tag is what gets
                // saved; initView formats the saved tag again on the next start, so both paths
                // pass the same value to updateLangOnly.
                LanguageUtils.updateLangOnly(applicationContext, formatLanguage)
                LanguageUtils.saveLangTag(this@LoginActivity, language)
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Wires the buttons, builds the agreement text and the settings WebView, then asks the view
     * model for login types and default area info.
     */
    override fun initView() {
        LogUtils.log("debug", "iddShareApi ALI_APP_ID is :YOUR_DINGTALK_APP_ID")
        LogUtils.log("debug", "EOMS Api is :https://api.example/")

        // A failure here is only logged; the screen keeps working, and the DingTalk buttons then
        // behave as if the app were missing.
        try {
            iddShareApi = DDShareApiFactory.createDDShareApi(
                this, "YOUR_DINGTALK_APP_ID", true
            )
        } catch (ex: Exception) {
            LogUtils.log("debug", "e===========> $ex")
        }

        mBinding?.layoutBuildVersion?.visibility = View.GONE

        // 启动时应用已保存的语言设置
        val systemLanguage = LanguageUtils.getSysLanguage()
        val appLanguage = LanguageUtils.getLangTag(this)
        Log.d("debug","system language is:"+systemLanguage+" and app language is:"+appLanguage)
        // A saved tag overrides the system language. An empty tag leaves the current language
        // untouched.
        if(appLanguage!!.isNotEmpty()) {
            val formatLanguage = LanguageUtils.formatSystemLanguage(appLanguage)
            LogUtils.log("debug","set app format language:"+formatLanguage)
            LanguageUtils.updateLangOnly(this, formatLanguage)
        }

        // The settings page is loaded on demand: the container becomes visible and the URL is
        // loaded again on each tap.
        mBinding?.tvLoginSettings?.setOnClickListener {
            LogUtils.log("debug", "start loading setting url is:$mWebUrl")
            mBinding?.layoutWebviewSetting?.visibility = View.VISIBLE
            mWebView?.loadUrl(mWebUrl)
        }

        // Each group has five buttons, one per login type, and each passes its group's account
        // type to a shared handler: employer here, system from layoutSystemLoginDingTalk on.
        mBinding?.layoutEmployLoginDingTalk?.setOnClickListener {
            loginByDingTalk(AccountType.Employer.type)
        }

        mBinding?.layoutEmployLoginDingTalkScanCode?.setOnClickListener {
            loginByDingTalkScanCode(AccountType.Employer.type)
        }

        mBinding?.layoutEmployLoginMobile?.setOnClickListener {
            loginByVerifyCode(AccountType.Employer.type)
        }

        mBinding?.layoutEmployLoginMobilePassword?.setOnClickListener {
            loginByPhonePassword(AccountType.Employer.type)
        }

        mBinding?.layoutEmployLoginAccountPassword?.setOnClickListener {
            loginByAccountPassword(AccountType.Employer.type)
        }

        mBinding?.layoutSystemLoginDingTalk?.setOnClickListener {
            loginByDingTalk(AccountType.System.type)
        }

        mBinding?.layoutSystemLoginDingTalkScanCode?.setOnClickListener {
            loginByDingTalkScanCode(AccountType.System.type)
        }

        mBinding?.layoutSystemLoginMobile?.setOnClickListener {
            loginByVerifyCode(AccountType.System.type)
        }

        mBinding?.layoutSystemLoginMobilePassword?.setOnClickListener {
            loginByPhonePassword(AccountType.System.type)
        }

        mBinding?.layoutSystemLoginAccountPassword?.setOnClickListener {
            loginByAccountPassword(AccountType.System.type)
        }

        // LinkMovementMethod is what delivers taps to the ClickableSpans set by generateSp; the
        // transparent highlight stops the pressed link from being painted with the default
        // highlight colour.
        mBinding?.tvAgreement?.isClickable = true
        mBinding?.tvAgreement?.highlightColor = Color.TRANSPARENT
        mBinding?.tvAgreement?.movementMethod = LinkMovementMethod.getInstance()

        mBinding?.tvAgreement?.text = generateSp(
            getString(R.string.tip_login_agreement),
            getString(R.string.yonghufuwuxieyi),
            getString(R.string.yonghuyinsixieyi),
            ResourceUtils.getColor(this, R.color.blueText),
            ResourceUtils.getColor(this, R.color.colorTransparent)
        )

        // The WebView is created with the application context and added to layoutWebviewSetting
        // before it is configured; initWebViewSettings does nothing while mWebView is null.
        mWebUrl = SETTING_URL
        mWebView = WebView(applicationContext)
        mBinding?.layoutWebviewSetting?.addView(mWebView)
        initWebViewSettings()

        // Results come back through the LiveData observed in initObserve, not as return values.
        mVM?.getLoginTypeInfo()

        mVM?.getDefaultAreaInfo()
    }

    /**
     * All three observers use this activity as lifecycle owner, so updates arrive only while it is
     * started.
     */
    override fun initObserve() {
        mVM?.loginTypeLiveData?.observe(this) {
            // A null or empty list shows the empty-state layout instead of the type layout.
            if (!it.isNullOrEmpty()) {
                mBinding?.layoutEmptyLogin?.visibility = View.GONE
                mBinding?.layoutLoginTypeInfo?.visibility = View.VISIBLE
                // An entry that matches neither isEmployType nor isSystemType is dropped from both
                // lists.
                val employList =
                    it.asSequence().filter { info -> info.isEmployType() }.toList()
                val systemList =
                    it.asSequence().filter { info -> info.isSystemType() }.toList()
                updateLoginLayout(employList, systemList)
            } else {
                mBinding?.layoutEmptyLogin?.visibility = View.VISIBLE
                mBinding?.layoutLoginTypeInfo?.visibility = View.GONE
            }
        }

        // Any non-empty value counts as a successful login. The NFC request is registered just
        // before finish, and MainActivity is opened before this screen closes.
        mVM?.loginLiveData?.observe(this) {
            if (it.isNotEmpty()) {
                updateDeviceToke()
                getEnableNfc()

                MainActivity.start(this)
                finish()
            }
        }

        // Only the KEY_APP_SIMPLE_NAME code is acted on; other codes are ignored, and if the code
        // appears more than once, the last one wins. A null or empty value clears the text.
        mVM?.configLiveData?.observe(this) {
            if (it.isNullOrEmpty()) {
                return@observe
            }
            for (config in it) {
                when (config.metadataCode) {
                    KEY_APP_SIMPLE_NAME -> {
                        if (config.metadataValue.isNullOrEmpty()) {
                            mBinding?.tvLoginLog?.text = ""
                        } else {
                            mBinding?.tvLoginLog?.text = config.metadataValue
                        }
                    }
                }
            }
        }
    }

    /**
     * Repeats the two requests made at the end of initView.
     */
    override fun initData() {
        mVM?.getLoginTypeInfo()

        mVM?.getDefaultAreaInfo()
    }

    override fun fullScreen(): Boolean {
        return true
    }

    /**
     * Pending handler messages are dropped first, so a language change posted with its 500 ms
     * delay does not run after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        if (mWebView != null) {
            // The WebView is detached from its parent before being stopped and destroyed, and
            // JavaScript is turned off so the page can no longer call the bridge.
            if (mWebView?.parent != null) {
                (mWebView!!.parent as ViewGroup).removeView(mWebView)
            }
            mWebView?.stopLoading()
            mWebView?.settings?.javaScriptEnabled = false
            mWebView?.clearHistory()
            mWebView?.clearView()
            mWebView?.removeAllViews()
            // Any Throwable from destroy is swallowed so that teardown cannot crash the activity.
            try {
                mWebView?.destroy()
            } catch (ex: Throwable) {
            }
        }
    }

    /**
     * Enables JavaScript, storage, zoom support and caching, then installs the clients and the
     * script bridge, in that order.
     */
    private fun initWebViewSettings() {
        if (mWebView != null) {
            mWebView?.view?.isClickable = true
            val webSetting = mWebView?.settings
            webSetting?.javaScriptEnabled = true
            webSetting?.javaScriptCanOpenWindowsAutomatically = true
            webSetting?.allowFileAccess = true
            webSetting?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            webSetting?.setSupportZoom(true)
            webSetting?.builtInZoomControls = false
            webSetting?.useWideViewPort = true
            webSetting?.setSupportMultipleWindows(true)
            webSetting?.loadWithOverviewMode = true
            webSetting?.setAppCacheEnabled(true)
            webSetting?.domStorageEnabled = true
            webSetting?.setGeolocationEnabled(true)
            // Long.MAX_VALUE gives the application cache no practical size cap.
            webSetting?.setAppCacheMaxSize(Long.MAX_VALUE)
            webSetting?.pluginState = WebSettings.PluginState.ON_DEMAND
            webSetting?.cacheMode = WebSettings.LOAD_DEFAULT
            // 100 keeps the page text at its own size instead of following the system font scale.
            webSetting?.textZoom = 100
            webSetting?.blockNetworkImage = false
            webSetting?.mixedContentMode = MIXED_CONTENT_COMPATIBILITY_MODE
            initWebViewClient()
            initWebChromeClient()
            initJavaScriptInterface()
        }
    }

    private fun initWebViewClient() {
        // An empty subclass keeps the default callbacks while a client is still attached, so
        // navigations from the settings page stay inside this WebView.
        mWebView?.webViewClient = object : WebViewClient() {}
    }

    private fun initWebChromeClient() {
        mWebView?.webChromeClient = object : WebChromeClient() {}
    }

    private fun initJavaScriptInterface() {
        // The listener's methods are what the page reaches through the bridge name set below.
        val jsCallNativeInterface = JsCallNativeAPI(object : OnInterceptJSListener {
            override fun getH5Data(param: String) {

            }

            override fun getAppVersion(param: String) {

            }

            override fun logoutApp(param: String) {

            }

            override fun closeWebView() {
            }

            override fun share(type: String, path: String) {
            }

            override fun saveH5Data(param: String) {

            }

            override fun deleteH5Data(param: String) {

            }

            override fun downloadFile(type: String, name: String, url: String) {
            }

            override fun uploadSource(param: String) {
            }

            override fun getUserLoginToken(param: String) {
            }

            override fun startOcrIdCard(param: String) {
            }

            override fun getNativeLanguage(param: String) {
            }

            override fun setStatusBarColor(param: String) {
            }

            override fun getCtripCookie(param: String) {
            }

            override fun setNativeLanguage(param: String) {
                // 设置国际页面语言
                val callBack: JsCallBackLanguageBean? = if (!TextUtils.isEmpty(param)) {
                    // Gson needs the TypeToken to get the full target type. An empty param skips
                    // parsing, and callBack is then null.
                    val type = object : TypeToken<JsCallBackLanguageBean>() {}.type
                    JsonUtil.fromJson(param, type!!)
                } else {
                    null
                }
                // A missing bean, params object or language field gives "". For example, a param
                // whose params.language is "en" yields "en".
                val language = callBack?.params?.language ?: ""
                LogUtils.log("debug",
                    "callBack function " + "logoutApp param = " + param + " language is:" + language)

                // The language change is posted with a 500 ms delay to mHandler rather than
                // applied in this callback. onDestroy cancels it if the screen closes first.
                val language_msg = android.os.Message()
                language_msg.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
                language_msg.arg1 = MSG_SET_LANGUAGE
                language_msg.obj = language
                mHandler.sendMessageDelayed(language_msg, 500)

            }

            override fun saveFileSuccess(type: String, path: String) {

            }

            override fun getStatusBarInfo(param: String) {
            }

            override fun getDingTalkQRAuthCode(param: String) {
            }

            override fun setStatusBarStyle(param: String) {
            }

            override fun onBack() {

            }

            override fun startScanQRCode(param: String) {
            }

            override fun setScreenOrientation(param: String) {
            }

            override fun openSystemBrowser(param: String) {
            }

            override fun openWebView(param: String) {
            }

            // Only hides the container; the page stays loaded until the next tap on the settings
            // link loads mWebUrl again.
            override fun nativeModalClose(param: String) {
                // 关闭H5页面
                // The bridge calls in on its own thread; views change on the main thread.
                runOnUiThread { mBinding?.layoutWebviewSetting?.visibility = View.GONE }
            }

        })
        // Page scripts reach jsCallNativeInterface under the name appObject.
        mWebView?.addJavascriptInterface(jsCallNativeInterface, "appObject")
    }

    /**
     * Builds the agreement text with every occurrence of each highlight string made clickable and
     * recoloured; the first string opens the service agreement page and the second the privacy
     * policy page.
     */
    private fun generateSp(
        content: String,
        highlightStr: String,
        highlightStr2: String,
        highlightTextNormalColor: Int,
        highlightBgNormalColor: Int
    ): SpannableString {
        val sp = SpannableString(content)
        // searchIndex resumes each search just past the previous match. For example, in "ab ab"
        // with highlightStr "ab", the spans cover [0,2) and [3,5), and the next search from 5
        // finds nothing.
        var searchIndex = 0
        while (true) {
            val hightLightIndex = content.indexOf(highlightStr, searchIndex)
            if (hightLightIndex <= -1) {
                break
            }
            searchIndex = hightLightIndex + highlightStr.length
            // updateDrawState replaces the default link style: custom text and background colour,
            // no underline.
            sp.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewActivity.start(this@LoginActivity, "https://static.vendor.example/pms-h5/test/service_agreement.html")
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = highlightTextNormalColor
                        ds.bgColor = highlightBgNormalColor
                        ds.isUnderlineText = false
                    }
                },
                hightLightIndex,
                searchIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Reset so the second string is searched from the start of content; the two loops are
        // independent, so overlapping matches each get a span.
        searchIndex = 0
        while (true) {
            val hightLightIndex2 = content.indexOf(highlightStr2, searchIndex)
            if (hightLightIndex2 <= -1) {
                break
            }
            searchIndex = hightLightIndex2 + highlightStr2.length
            sp.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewActivity.start(this@LoginActivity, "https://static.example/h5/private_policy.html")
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = highlightTextNormalColor
                        ds.bgColor = highlightBgNormalColor
                        ds.isUnderlineText = false
                    }
                },
                hightLightIndex2,
                searchIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return sp
    }

    /**
     * Shows the tab bar only when both groups have methods. With a single group, its buttons are
     * shown and the tab bar is made INVISIBLE, so it keeps its space. With neither, the
     * empty-state layout is shown.
     */
    private fun updateLoginLayout(employList: List<LoginTypeInfo>?, systemList: List<LoginTypeInfo>?) {
        updateEmployerLoginTypeButton(employList)
        updateSystemLoginTypeButton(systemList)

        // Both button groups were already filled in above, so the branches below only choose which
        // group is visible.
        if (!(employList.isNullOrEmpty()) && !(systemList.isNullOrEmpty())) {
            mBinding?.tabLoginType?.visibility = View.VISIBLE
            val employTitle = getString(R.string.login_type_employ)
            val systemTitle = getString(R.string.login_type_system)
            val tabList = arrayListOf(employTitle, systemTitle)
            val myTabEntities: ArrayList<CustomTabEntity> = ArrayList()
            for (title in tabList) {
                myTabEntities.add(object : CustomTabEntity {
                    override fun getTabTitle(): String = title

                    override fun getTabSelectedIcon(): Int = 0

                    override fun getTabUnselectedIcon(): Int = 0
                })
            }
            // Tab entries have titles only; the icon methods return 0.
            mBinding?.tabLoginType?.setTabData(myTabEntities)
            // Position 0 shows the employer buttons; any other position shows the system buttons.
            mBinding?.tabLoginType?.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    if (position == TAB_TYPE_EMPLOYER) {
                        mBinding?.layoutEmployBtn?.visibility = View.VISIBLE
                        mBinding?.layoutSystemBtn?.visibility = View.GONE
                    } else {
                        mBinding?.layoutEmployBtn?.visibility = View.GONE
                        mBinding?.layoutSystemBtn?.visibility = View.VISIBLE
                    }
                }

                override fun onTabReselect(position: Int) {

                }
            })
            // Sets the starting tab and matches the visible group to it directly, without relying
            // on onTabSelect.
            mBinding?.tabLoginType?.currentTab = TAB_TYPE_EMPLOYER
            mBinding?.layoutEmployBtn?.visibility = View.VISIBLE
            mBinding?.layoutSystemBtn?.visibility = View.GONE
        } else if (!(employList.isNullOrEmpty()) && (systemList.isNullOrEmpty())) {
            // INVISIBLE rather than GONE, so the layout around the tab bar does not shift.
            mBinding?.tabLoginType?.visibility = View.INVISIBLE
            mBinding?.layoutEmployBtn?.visibility = View.VISIBLE
            mBinding?.layoutSystemBtn?.visibility = View.GONE
        } else if ((employList.isNullOrEmpty()) && !(systemList.isNullOrEmpty())) {
            mBinding?.tabLoginType?.visibility = View.INVISIBLE
            mBinding?.layoutEmployBtn?.visibility = View.GONE
            mBinding?.layoutSystemBtn?.visibility = View.VISIBLE
        } else {
            // Reached when both lists are null or empty, matching the empty-list branch of the
            // loginTypeLiveData observer.
            mBinding?.layoutEmptyLogin?.visibility = View.VISIBLE
            mBinding?.layoutLoginTypeInfo?.visibility = View.GONE
        }
    }

    /**
     * Hides all five employer buttons, then shows one per login type in the list, so a type
     * missing from the list stays hidden. Duplicates only set the same flag twice, and types not
     * listed in the when are ignored.
     */
    private fun updateEmployerLoginTypeButton(employList: List<LoginTypeInfo>?) {
        mBinding?.layoutEmployLoginDingTalk?.visibility = View.GONE
        mBinding?.layoutEmployLoginDingTalkScanCode?.visibility = View.GONE
        mBinding?.layoutEmployLoginMobile?.visibility = View.GONE
        mBinding?.layoutEmployLoginMobilePassword?.visibility = View.GONE
        mBinding?.layoutEmployLoginAccountPassword?.visibility = View.GONE

        // The buttons stay hidden and nothing is highlighted.
        if (employList.isNullOrEmpty()) {
            return
        }

        var dingTalk = false
        var dingTalkScanCode = false
        var sms = false
        var phonePassword = false
        var account = false
        for (info in employList) {
            when (info.getLoginTypeInfo()) {
                LoginType.DingTalk -> {
                    dingTalk = true
                    mBinding?.layoutEmployLoginDingTalk?.visibility = View.VISIBLE
                }

                LoginType.DingTalkScanCode -> {
                    dingTalkScanCode = true
                    mBinding?.layoutEmployLoginDingTalkScanCode?.visibility = View.VISIBLE
                }

                LoginType.PhoneSms -> {
                    sms = true
                    mBinding?.layoutEmployLoginMobile?.visibility = View.VISIBLE
                }

                LoginType.PhonePassword -> {
                    phonePassword = true
                    mBinding?.layoutEmployLoginMobilePassword?.visibility = View.VISIBLE
                }

                LoginType.AccountPassword -> {
                    account = true
                    mBinding?.layoutEmployLoginAccountPassword?.visibility = View.VISIBLE
                }

                else -> {}
            }
        }

        // 按固定优先级高亮第一个可用的登录方式按钮
        if (dingTalk) {
            // Only the first flag in the order DingTalk, DingTalk scan code, SMS, phone password,
            // account is highlighted. For example, a list holding PhoneSms and AccountPassword
            // shows both buttons and gives only the SMS one the blue style.
            updateFirstLoginTypeButton(
                mBinding?.layoutEmployLoginDingTalk,
                mBinding?.ivEmployLoginDingTalk,
                mBinding?.tvEmployLoginDingTalk,
                R.mipmap.icon_dingtalk_white
            )
        } else if (dingTalkScanCode) {
            updateFirstLoginTypeButton(
                mBinding?.layoutEmployLoginDingTalkScanCode,
                mBinding?.ivEmployLoginDingTalkScanCode,
                mBinding?.tvEmployLoginDingTalkScanCode,
                R.mipmap.icon_dingtalk_white
            )
        } else if (sms) {
            updateFirstLoginTypeButton(
                mBinding?.layoutEmployLoginMobile,
                mBinding?.ivEmployLoginMobile,
                mBinding?.tvEmployLoginMobile,
                R.mipmap.icon_mobile_white
            )
        } else if (phonePassword) {
            updateFirstLoginTypeButton(
                mBinding?.layoutEmployLoginMobilePassword,
                mBinding?.ivEmployLoginMobilePassword,
                mBinding?.tvEmployLoginMobilePassword,
                R.mipmap.icon_mobile_white
            )
        } else if (account) {
            updateFirstLoginTypeButton(
                mBinding?.layoutEmployLoginAccountPassword,
                mBinding?.ivEmployLoginAccountPassword,
                mBinding?.tvEmployLoginAccountPassword,
                R.mipmap.icon_account_white
            )
        }
    }

    /**
     * Same steps as the employer version, applied to the system button set.
     */
    private fun updateSystemLoginTypeButton(systemList: List<LoginTypeInfo>?) {
        mBinding?.layoutSystemLoginDingTalk?.visibility = View.GONE
        mBinding?.layoutSystemLoginDingTalkScanCode?.visibility = View.GONE
        mBinding?.layoutSystemLoginMobile?.visibility = View.GONE
        mBinding?.layoutSystemLoginMobilePassword?.visibility = View.GONE
        mBinding?.layoutSystemLoginAccountPassword?.visibility = View.GONE

        if (systemList.isNullOrEmpty()) {
            return
        }

        var dingTalk = false
        var dingTalkScanCode = false
        var sms = false
        var phonePassword = false
        var account = false
        for (info in systemList) {
            when (info.getLoginTypeInfo()) {
                LoginType.DingTalk -> {
                    dingTalk = true
                    mBinding?.layoutSystemLoginDingTalk?.visibility = View.VISIBLE
                }

                LoginType.DingTalkScanCode -> {
                    dingTalkScanCode = true
                    mBinding?.layoutSystemLoginDingTalkScanCode?.visibility = View.VISIBLE
                }

                LoginType.PhoneSms -> {
                    sms = true
                    mBinding?.layoutSystemLoginMobile?.visibility = View.VISIBLE
                }

                LoginType.PhonePassword -> {
                    phonePassword = true
                    mBinding?.layoutSystemLoginMobilePassword?.visibility = View.VISIBLE
                }

                LoginType.AccountPassword -> {
                    account = true
                    mBinding?.layoutSystemLoginAccountPassword?.visibility = View.VISIBLE
                }

                else -> {}
            }
        }

        // 按固定优先级高亮第一个可用的登录方式按钮
        if (dingTalk) {
            updateFirstLoginTypeButton(
                mBinding?.layoutSystemLoginDingTalk,
                mBinding?.ivSystemLoginDingTalk,
                mBinding?.tvSystemLoginDingTalk,
                R.mipmap.icon_dingtalk_white
            )
        } else if (dingTalkScanCode) {
            updateFirstLoginTypeButton(
                mBinding?.layoutSystemLoginDingTalkScanCode,
                mBinding?.ivSystemLoginDingTalkScanCode,
                mBinding?.tvSystemLoginDingTalkScanCode,
                R.mipmap.icon_dingtalk_white
            )
        } else if (sms) {
            updateFirstLoginTypeButton(
                mBinding?.layoutSystemLoginMobile,
                mBinding?.ivSystemLoginMobile,
                mBinding?.tvSystemLoginMobile,
                R.mipmap.icon_mobile_white
            )
        } else if (phonePassword) {
            updateFirstLoginTypeButton(
                mBinding?.layoutSystemLoginMobilePassword,
                mBinding?.ivSystemLoginMobilePassword,
                mBinding?.tvSystemLoginMobilePassword,
                R.mipmap.icon_mobile_white
            )
        } else if (account) {
            updateFirstLoginTypeButton(
                mBinding?.layoutSystemLoginAccountPassword,
                mBinding?.ivSystemLoginAccountPassword,
                mBinding?.tvSystemLoginAccountPassword,
                R.mipmap.icon_account_white
            )
        }
    }

    /**
     * Gives one button the primary style: a blue background, a white icon from resId and white
     * text. Nothing here restores the default style on other buttons.
     */
    private fun updateFirstLoginTypeButton(
        layout: RelativeLayout?, image: ImageView?, text: TextView?, resId: Int
    ) {
        layout?.setBackgroundResource(R.drawable.bg_btn_blue)
        image?.setImageResource(resId)
        text?.setTextColor(getColor(R.color.white))
    }

    /**
     * All five handlers first require the agreement checkbox to be checked; otherwise they only
     * show a toast.
     */
    private fun loginByDingTalk(accountType: Int) {
        if (mBinding?.cbAgreement?.isChecked == true) {
            // Stored before the install check, so the field keeps this choice even when the app is
            // missing and no authorisation starts.
            this.accountType = accountType
            // A null iddShareApi counts as not installed.
            if (iddShareApi?.isDDAppInstalled == true) {
                sendDingTalkLoginAuth()
            } else {
                ToastUtils.showWithBackground(this, getString(R.string.tip_no_dingding_app))
            }
        } else {
            ToastUtils.showWithBackground(this, getString(R.string.tip_check_agreement))
        }
    }

    /**
     * The account type goes straight to the scan-code screen, and it is also kept in the field.
     */
    private fun loginByDingTalkScanCode(accountType: Int) {
        if (mBinding?.cbAgreement?.isChecked == true) {
            this.accountType = accountType
            if (iddShareApi?.isDDAppInstalled == true) {
                LoginByDingTalkScanCodeActivity.start(this, accountType)
            } else {
                ToastUtils.showWithBackground(this, getString(R.string.tip_no_dingding_app))
            }
        } else {
            ToastUtils.showWithBackground(this, getString(R.string.tip_check_agreement))
        }
    }

    /**
     * The password and code handlers do not touch the accountType field; each screen gets the type
     * as an argument.
     */
    private fun loginByVerifyCode(accountType: Int) {
        if (mBinding?.cbAgreement?.isChecked == true) {
            LoginByVerificationCodeActivity.start(this, accountType)
        } else {
            ToastUtils.showWithBackground(this, getString(R.string.tip_check_agreement))
        }
    }

    private fun loginByPhonePassword(accountType: Int) {
        if (mBinding?.cbAgreement?.isChecked == true) {
            LoginByPhonePasswordActivity.start(this, accountType)
        } else {
            ToastUtils.showWithBackground(this, getString(R.string.tip_check_agreement))
        }
    }

    private fun loginByAccountPassword(accountType: Int) {
        if (mBinding?.cbAgreement?.isChecked == true) {
            LoginByAccountPwdActivity.start(this, accountType)
        } else {
            ToastUtils.showWithBackground(this, getString(R.string.tip_check_agreement))
        }
    }

    /**
     * Builds the DingTalk authorisation request, asking for a code response with the given app id,
     * redirect URI, scope, nonce, state and consent prompt, then starts authLogin.
     */
    private fun sendDingTalkLoginAuth() {
        val builder = AuthLoginParam.AuthLoginParamBuilder.newBuilder()
        LogUtils.log("debug","ding ding auth redirectUrl is:https://api.example/v2/login")
        builder.appId("YOUR_DINGTALK_APP_ID")
            .redirectUri("https://api.example/v2/login")
            .responseType("code").scope("openid%20corpid").nonce("nonce").state("test")
            .prompt("consent")
        // The resulting code is consumed in onLoginSuccess from a DDLoginEvent, not returned here.
        val authApi = DDAuthApiFactory.createDDAuthApi(this, builder.build())
        authApi.authLogin()
    }

    /**
     * Sends the stored device token to the server only when it is non-empty; an empty token sends
     * nothing.
     */
    private fun updateDeviceToke() {
        val token = GeneralSP.instance.getDeviceToken()
        if (!TextUtils.isEmpty(token)) {
            mVM?.updateDeviceToken(token, true)
        }
    }

    /**
     * Runs on the main thread and turns the DingTalk code into a loginV2 call, using the account
     * type stored by the last DingTalk button press. Its result reaches loginLiveData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: DDLoginEvent) {
        LogUtils.log("debug", "ding ding auth success")
        // The empty string fills the slot that the code-based login does not use, and event.code
        // carries the authorisation code.
        mVM?.loginV2(this, accountType, LoginType.DingTalk.type, "", event.code)
    }

    override fun needEventBus() = true

    /**
     * The subscription is handed to register, which ties it to this activity's subscription
     * handling.
     */
    private fun getEnableNfc() {
        register(
            PmsApi.getNfcEnable().subscribeWith(object : DisposableSubscriber<Any?>() {
                override fun onNext(response: Any?) {
                    // Only a Boolean true saves true; any other value, including null or a
                    // non-Boolean, saves false.
                    GeneralSP.instance.saveEnableNfc(response == true)
                }

                // Errors are ignored, so the previously saved NFC flag stays as it was.
                override fun onError(throwable: Throwable) {
                }

                override fun onComplete() {
                }
            })
        )
    }
}
