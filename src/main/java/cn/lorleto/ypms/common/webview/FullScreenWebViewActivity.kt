/*
 * Hosts a full-screen WebView whose pages call native features through the bridge object
 * registered as appObject and get their answers back as JavaScript calls. Each bridge method
 * parses its JSON argument into a bean, records the page's callback name, and queues a Message on
 * mHandler. The handler then does the native work and replies through callJsFunction. Callback
 * names live in the shared mJsCallBackFunName slot. Some actions also store them in
 * mJsCallBackFunMap under their action code, which the handler reads first and then removes. File
 * requests take two routes: the WebView's own file-chooser callbacks, answered in
 * onActivityResult, and page-driven uploadSource requests, which pick or shoot files, fetch an
 * upload token and post the files to the upload server.
 */
package cn.lorleto.ypms.common.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.core.content.FileProvider

import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseVBActivity
import cn.lorleto.ypms.common.RxSchedulers
import cn.lorleto.ypms.common.network.ApiSubscriber
import cn.lorleto.ypms.common.network.MultipartRequestParam
import cn.lorleto.ypms.common.network.ResponseFunc
import cn.lorleto.ypms.common.network.ServerSetting
import cn.lorleto.ypms.common.network.UfsTokenAuthInterceptor
import cn.lorleto.ypms.common.rxpermissions.PermissionManager
import cn.lorleto.ypms.common.util.Base64
import cn.lorleto.ypms.common.util.CommonUtils
import cn.lorleto.ypms.common.util.DateFormatUtils
import cn.lorleto.ypms.common.util.DynamicPermissionUtils
import cn.lorleto.ypms.common.util.FilePathUtils
import cn.lorleto.ypms.common.util.FileUtils
import cn.lorleto.ypms.common.util.GifSizeFilter
import cn.lorleto.ypms.common.util.JsonUtil
import cn.lorleto.ypms.common.util.LanguageUtils
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.common.util.SDCardUtils
import cn.lorleto.ypms.common.util.ScreenUtil
import cn.lorleto.ypms.common.util.ShareUtil
import cn.lorleto.ypms.common.util.StatusBarUtils
import cn.lorleto.ypms.common.util.ToastUtils
import cn.lorleto.ypms.common.widge.CommSingleBtnDialog
import cn.lorleto.ypms.common.widge.CommonDialog
import cn.lorleto.ypms.data.EomsInfo
import cn.lorleto.ypms.data.JsCallBackCommonBean
import cn.lorleto.ypms.data.JsCallBackLanguageBean
import cn.lorleto.ypms.data.JsCallBackLanguageParam
import cn.lorleto.ypms.data.JsCallBackLogoutBean
import cn.lorleto.ypms.data.JsCallBackOcrIdCardBean
import cn.lorleto.ypms.data.JsCallBackOpenWebViewBean
import cn.lorleto.ypms.data.JsCallBackOpenWebViewParam
import cn.lorleto.ypms.data.JsCallBackPictureTypeBean
import cn.lorleto.ypms.data.JsCallBackSaveBean
import cn.lorleto.ypms.data.JsCallBackSaveParam
import cn.lorleto.ypms.data.JsCallBackScanCodeBean
import cn.lorleto.ypms.data.JsCallBackScreenOrientationBean
import cn.lorleto.ypms.data.JsCallBackStatusBarColorBean
import cn.lorleto.ypms.data.JsCallBackStatusBarStyleBean
import cn.lorleto.ypms.data.NativeCallJsAppVersionBean
import cn.lorleto.ypms.data.NativeCallJsJumpPageBean
import cn.lorleto.ypms.data.NativeCallJsLoginInfoBean
import cn.lorleto.ypms.data.NativeCallJsScanCode
import cn.lorleto.ypms.data.NativeCallJsStatusBarBean
import cn.lorleto.ypms.data.NativeCallJsUploadSource
import cn.lorleto.ypms.data.OcrResultInfo
import cn.lorleto.ypms.data.QrCodeInfo
import cn.lorleto.ypms.data.UploadInfo
import cn.lorleto.ypms.data.api.EomsAPi
import cn.lorleto.ypms.data.api.UfsApi
import cn.lorleto.ypms.data.api.UfsApiService
import cn.lorleto.ypms.databinding.ActivityFullscreenWebviewBinding
import cn.lorleto.ypms.login.LoginActivity
import cn.lorleto.ypms.main.ChosePicDialogDismissListener
import cn.lorleto.ypms.main.ChosePictureDialog
import cn.lorleto.ypms.main.DownloadFileListener
import cn.lorleto.ypms.main.GetPictureByTypePermissionListener
import cn.lorleto.ypms.main.IDCardCameraActivity
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.main.MainViewModel
import cn.lorleto.ypms.main.ScanQrCodeActivity
import cn.lorleto.ypms.main.ShareListener
import cn.lorleto.ypms.main.UploadFileResultSubscriber
import cn.lorleto.ypms.main.UploadFileSubscriber
import cn.lorleto.ypms.main.WebViewHost
import cn.lorleto.ypms.main.jsapi.JsCallNativeAPI
import cn.lorleto.ypms.main.jsapi.OnInterceptJSListener
import cn.lorleto.ypms.manager.UserManager
import cn.lorleto.ypms.manager.helper.WxHelper

import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import io.reactivex.Flowable

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Protocol

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Implements OnInterceptJSListener so the JsCallNativeAPI bridge can call into it, and WebViewHost
 * for the helper objects built with this Activity: the picture dialog listener, the permission,
 * download and share listeners, and the upload subscribers.
 */
class FullScreenWebViewActivity : BaseVBActivity<ActivityFullscreenWebviewBinding, MainViewModel>(), OnInterceptJSListener, WebViewHost {

    companion object {
        /**
         * Intent extra holding the page address; start() writes it and initView() reads it.
         */
        private const val KEY_URL = "url"

        const val TYPE_UMENG_JUMP_OTHER = 0
        const val TYPE_UMENG_JUMP_APP = 1
        const val TYPE_UMENG_JUMP_WEB = 2

        //from
        private const val KEY_IS_FROM_UMENG = "is_from_umeng"

        private const val KEY_UMENG_PAGE_TYPE = "umeng_page_type"
        private const val KEY_UMENG_PAGE_PATH = "umeng_page_path"

        /**
         * Same value as the platform's mixed-content compatibility mode, in which an HTTPS page
         * may still load some insecure content.
         */
        private const val MIXED_CONTENT_COMPATIBILITY_MODE = 2

        //Html页面例子
        private const val URL_PAGE_HOME = "https://h5app.example/home"
        private const val URL_PAGE_BACKLOG = "https://h5app.example/backlog"
        private const val URL_PAGE_CLEAN = "https://h5app.example/toclean"
        private const val URL_PAGE_ROUNDS = "https://h5app.example/rounds"

        //相机
        const val PHOTO_REQUEST_CAMERA = 0

        // 本地相册
        const val PHOTO_REQUEST_GALLERY = 1

        //文件
        const val FILE_SELECTOR_CODE = 2


        /*****************JS 调用 Native JS配置********************/
        private const val KEY_CHOSE_LOCAL_CAMERA = 10
        /**
         * These KEY_CHOSE_LOCAL_* values are the only sources chosePictureWitch acts on; any other
         * value starts nothing.
         */
        private const val KEY_CHOSE_LOCAL_GALLERY = 11
        private const val KEY_CHOSE_LOCAL_MUTI_GALLERY = 12

        //相机
        private const val PHOTO_REQUEST_LOCAL_CAMERA = 20

        // 本地相册
        private const val PHOTO_REQUEST_LOCAL_GALLERY = 21
        /**
         * Codes 20–22 route the camera, single-image and multi-image results of page-requested
         * uploads. PHOTO_REQUEST_CAMERA and PHOTO_REQUEST_GALLERY answer the WebView file chooser,
         * and FILE_SELECTOR_CODE returns a document for a page upload.
         */
        private const val PHOTO_REQUEST_LOCAL_MUTI_GALLERY = 22

        //选择类型
        private const val TYPE_CAMERA = 1
        /**
         * Upload kinds a page sends as params.type in uploadSource: 1 camera, 2 one image, 3 any
         * file (the default when type is absent). uploadSource switches 2 to 4 when more than one
         * image is allowed.
         */
        private const val TYPE_SELECT_IMAGE = 2
        private const val TYPE_SELECT_FILE = 3
        private const val TYPE_SELECT_MUTI_IMAGE = 4


        //照片存放路径
        private const val IMAGE_TEMP_PATH_NAME = "Temp"

        //照片名称
        private const val IMAGE_TEMP_FILE_NAME = "tempImage.jpg"


        //照片存放路径
        const val IMAGE_PROOF_PATH_NAME = "Proof"

        //照片名称
        const val IMAGE_PROOF_FILE_NAME = "proofImage.jpg"


        /**
         * Connect timeout of the upload client built in obtainService; the read and write timeouts
         * use half of it, 7500 ms.
         */
        private const val DEFAULT_TIMEOUT_MS = 15000

        //同步相关
        private const val MSG_NOT_ADD_FUN_MAP = -1

        /**
         * Values for Message.what: 1 marks actions a page asked for, 2 marks calls the native side
         * starts. arg1 then holds one of the action codes below, and arg2 or obj carries the
         * argument. MSG_NOT_ADD_FUN_MAP (-1) is never sent; passed as a key, it means "record the
         * callback only in the shared slot".
         */
        private const val MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION = 1
        private const val MSG_WEBVIEW_NATIVE_CALL_JS_FUNCTION = 2

        /**
         * Action codes used as arg1. They double as keys in mJsCallBackFunMap, so each action can
         * hold its own callback name.
         */
        private const val MSG_GET_STATUS_BAR_INFO = 100
        private const val MSG_GET_OPEN_WEBVIEW = 101
        private const val MSG_SET_STATUS_BAR_STYLE = 102
        private const val MSG_GET_LOGIN_TOKEN = 103
        private const val MSG_GET_APP_VERSION = 104
        private const val MSG_LOGOUT_APP = 105
        private const val MSG_SET_SCREEN_ORIENTATION = 106
        private const val MSG_GET_LOCAL_PICTURE = 107
        private const val MSG_STAR_SCAN_QR_CODE = 108
        private const val MSG_GET_CTRIP_COOKIE = 109
        private const val MSG_OPEN_BROWSER = 110
        private const val MSG_JUMP_PAGE = 111
        private const val MSG_OPEN_WEB_WITH_APP = 112
        private const val MSG_SET_LANGUAGE = 113
        private const val MSG_SAVE_H5_DATA = 114
        private const val MSG_GET_H5_DATA = 115
        private const val MSG_DELETE_H5_DATA = 116
        private const val MSG_STAR_OCR_ID_CARD = 118
        private const val MSG_SET_STATUS_BAR_COLOR = 119
        private const val MSG_GET_LANGUAGE = 120

        /**
         * Page-side function that receives jump requests. MSG_JUMP_PAGE falls back to it when no
         * name is mapped.
         */
        private val NAME_NATIVE_CALL_JS_JUMP_PAGE = "YGJInstance.jump"

        //上传 token 请求的密钥前缀
        private const val PPMS_KEY = "YOUR_EOMS_TOKEN_KEY"


        /**
         * A null context is ignored. The URL travels as the KEY_URL extra and is loaded by
         * initView of the new instance.
         */
        fun start(context: Context?, url: String) {
            if (context == null) return
            val intent = Intent(context, FullScreenWebViewActivity::class.java)
            intent.putExtra(KEY_URL, url)
            context.startActivity(intent)
        }

    }

    private var mWebUrl: String? = null

    /**
     * Created once in initWebView and configured there. onDestroy detaches and destroys it, and
     * every later use goes through safe calls.
     */
    private var mWebView: WebView? = null
    /**
     * Pending answer for the single-Uri openFileChooser path. Only one is held at a time: a new
     * chooser request first answers the old one with null.
     */
    private var mUpLoadFile: ValueCallback<Uri>? = null
    /**
     * Pending answer for onShowFileChooser. The handleReceive methods and the cancel branch of
     * onActivityResult answer it with Uris or null and then set it to null.
     */
    override var mUpLoadFileArray: ValueCallback<Array<Uri>>? = null
    private var mIsGoBack = false
    private var mResumeTime: Long = 0L

    /**
     * Camera plus media permissions. From API 33 (TIRAMISU) the per-media READ_MEDIA_* permissions
     * apply; before that the broad storage pair applies.
     */
    private val CAMERA_AND_STORAGE_PERMISSION = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VIDEO
    )
    else arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * The same split without camera, used only by getFileWithPermission for the document picker.
     */
    private val STORAGE_PERMISSION = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VIDEO
    )
    else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Upper bound for a multi-image pick, set by uploadSource. A missing value or one of 0 or less
     * becomes 1.
     */
    private var mCanSelectMaxCount: Int = 1

    //默认250M
    private var mCanSelectMaxSize: Int = 250
    /**
     * Shared callback slot. Every bridge call that records a callback overwrites it, so when two
     * calls arrive before the handler runs, the later name wins unless the action also stored its
     * name in mJsCallBackFunMap.
     */
    override var mJsCallBackFunName: String = ""

    /**
     * Per-action callback names keyed by action code. Bridge methods write entries and the handler
     * reads and removes them. Example: getUserLoginToken with callback a, then getAppVersion with
     * b, both before the handler runs. The slot holds b, but the map holds 103→a and 104→b, so
     * each reply reaches its own function.
     */
    private val mJsCallBackFunMap = ConcurrentHashMap<Int, String>()

    //是否已经收到了登出消息
    private var mHadReceiveLogoutEvent = false

    //选择的图片数
    private var mHadSelectImageCount: Int = 0
    override fun fullScreen(): Boolean {
        return false
    }


    /**
     * Loads the URL passed by start(). The status bar starts in dark mode, which a page can change
     * through setStatusBarStyle.
     */
    override fun initView() {
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        mWebUrl = intent.getStringExtra(KEY_URL)
        initWebView(mWebUrl)
    }

    /**
     * Builds the WebView on the first call only, with the application context rather than the
     * Activity. It adds the view to layoutWebviewRoot and sets it up before any load. A null or
     * empty URL leaves the view blank.
     */
    private fun initWebView(url: String?) {
        if (mWebView == null) {
            mWebView = WebView(application)
            mBinding?.layoutWebviewRoot?.addView(mWebView)
            //初始化 webView 配置
            initWebViewSettings()
        }
        LogUtils.log("debug", "initWebView() url is = $url")

        if (!url.isNullOrEmpty()) {
            mWebView?.loadUrl(url)
        }
    }

    /**
     * Runs before initWebView's first loadUrl, so the clients and the appObject bridge are
     * attached before the first page starts.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebViewSettings() {
        mWebView?.view?.isClickable = true
        val webSetting = mWebView?.settings
        // Scripts must be enabled, or pages could neither call appObject nor receive the calls
        // built by callJsFunction.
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
        webSetting?.setAppCacheMaxSize(Long.MAX_VALUE)
        webSetting?.pluginState = WebSettings.PluginState.ON_DEMAND
        webSetting?.cacheMode = WebSettings.LOAD_DEFAULT
        // textZoom 100 keeps page text at the page's own size, whatever the system font scale.
        webSetting?.textZoom = 100
        webSetting?.blockNetworkImage = false
        webSetting?.setMixedContentMode(MIXED_CONTENT_COMPATIBILITY_MODE)
        // Appends the " wywk/" marker to the user agent the view already reports, so pages and
        // servers can recognise requests from this app.
        val userAgent = webSetting?.userAgentString + " wywk/"
        webSetting?.userAgentString = userAgent

        initWebViewClient()
        initWebChromeClient()
        initJavaScriptInterface()
    }

    private fun initWebViewClient() {
        mWebView?.setWebViewClient(FullScreenWebViewClient())
    }

    private fun initWebChromeClient() {
        mWebView?.setWebChromeClient(object : WebChromeClient() {
            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(view, url, message, result)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String) {
                super.onReceivedTitle(view, title)
            }

            // Answers any still-pending array callback with null before taking the new one,
            // because the WebView waits for every chooser to be answered. Returning true tells the
            // view the app will deliver the result. After the permission request,
            // ChosePictureDialog is shown, and the pick comes back through onActivityResult.
            override fun onShowFileChooser(
                view: WebView?,
                valueCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                if (mUpLoadFileArray != null) {
                    mUpLoadFileArray?.onReceiveValue(null)
                }
                mUpLoadFileArray = valueCallback
                getPictureWithPermission()
                return true
            }

            // Older single-Uri chooser entry point. It follows the same replace-then-request
            // pattern, using mUpLoadFile.
            override fun openFileChooser(valueCallback: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                if (mUpLoadFile != null) {
                    mUpLoadFile?.onReceiveValue(null)
                }
                mUpLoadFile = valueCallback
                getPictureWithPermission()
            }
        })
    }

    /**
     * Puts the WebView's back/forward state into the Activity bundle so onRestoreInstanceState can
     * bring it back after the Activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mWebView?.saveState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mWebView?.restoreState(savedInstanceState)
    }


    /**
     * Registers the bridge under the name appObject. Page scripts reach every bridge method
     * through that object, and the bridge calls back into this Activity as its
     * OnInterceptJSListener.
     */
    private fun initJavaScriptInterface() {
        val jsCallNativeAPI = JsCallNativeAPI(this)
        mWebView?.addJavascriptInterface(jsCallNativeAPI, "appObject")
    }

    /**
     * Back steps through the page history first and leaves the Activity only when there is no
     * earlier page.
     */
    override fun onBackPressed() {
        if (mWebView != null && mWebView!!.canGoBack()) {
            mWebView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Detaches the WebView from its parent, stops loading and turns scripts off before destroy.
     * Any Throwable from destroy is swallowed so onDestroy still completes.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mWebView != null) {
            val parent = mWebView?.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(mWebView)
            }
            mWebView?.stopLoading()
            mWebView?.settings?.javaScriptEnabled = false
            mWebView?.clearHistory()
            mWebView?.clearView()
            mWebView?.removeAllViews()
            try {
                mWebView?.destroy()
            } catch (ex: Throwable) {
            }
        }
    }


    /**
     * Routes results by request code. Results other than RESULT_OK are not processed, except that
     * a cancel answers the pending array chooser with null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            val uri = if (data == null) null else data.data

            when (requestCode) {
                // The scanner returns the callback name it was launched with. Restoring it here
                // sends the reply to that function even if other page calls changed
                // mJsCallBackFunName in the meantime. A missing scan result is sent as an empty
                // string inside the JSON.
                ScanQrCodeActivity.REQUEST_CODE_SCAN_QR_CODE -> {
                    data?.let {
                        val initFunction = it.getStringExtra(ScanQrCodeActivity.KEY_CALL_BACK_FUNCTION_NAME)
                        val scanResult = it.getStringExtra(ScanQrCodeActivity.KEY_SCAN_QR_CODE_RESULT) ?: ""

                        val storeInfo = it.getParcelableExtra<QrCodeInfo>(ScanQrCodeActivity.KEY_SCAN_STORE_INFO)
                        LogUtils.log(
                            "debug",
                            "onActivityResult scan result callBackFunctionName is :$initFunction value is:$scanResult store info is:${storeInfo?.codeValue}"
                        )
                        mJsCallBackFunName = initFunction ?: ""
                        val callBackFunParam = NativeCallJsScanCode(scanResult)
                        val param = JsonUtil.toJson(callBackFunParam)
                        callJsFunction(mJsCallBackFunName, param)
                    }
                }

                IDCardCameraActivity.REQUEST_CODE_OCR_ID_CARD_CODE -> {
                    data?.let {
                        val initFunction = it.getStringExtra(IDCardCameraActivity.KEY_CALL_BACK_OCR_FUNCTION_NAME)

                        // From API 33 the typed getParcelableExtra overload is used; older
                        // versions use the untyped one. As with scanning, the callback name comes
                        // back with the result.
                        val ocrResultInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            it.getParcelableExtra(IDCardCameraActivity.KEY_OCR_ID_CARD_RESULT, OcrResultInfo::class.java)
                        } else
                            it.getParcelableExtra<OcrResultInfo>(IDCardCameraActivity.KEY_OCR_ID_CARD_RESULT)
                        mJsCallBackFunName = initFunction ?: ""
                        val params = JsonUtil.toJson(ocrResultInfo)
                        callJsFunction(mJsCallBackFunName, params)
                    }
                }

                // Camera result for the WebView chooser. The photo is read from the Proof path,
                // built as the directory string plus IMAGE_PROOF_FILE_NAME, and handed to the
                // pending callback.
                PHOTO_REQUEST_CAMERA -> {
                    val cameraFile = File(
                        FileUtils.getAppExternalFilesDir(this, IMAGE_PROOF_PATH_NAME) +
                                IMAGE_PROOF_FILE_NAME
                    )
                    handleReceiveCameraFile(cameraFile)
                }

                PHOTO_REQUEST_GALLERY -> {
                    handleReceiveSelectFile(uri)
                }


                // Camera shot for a page upload, read from the Temp path that chosePictureWitch
                // gave the camera as EXTRA_OUTPUT. The directory string is joined straight to the
                // file name, so both places must build the path the same way.
                PHOTO_REQUEST_LOCAL_CAMERA -> {
                    val cameraFilePath = FileUtils.getAppExternalFilesDir(this, IMAGE_TEMP_PATH_NAME) +
                            IMAGE_TEMP_FILE_NAME
                    val tempFile = File(cameraFilePath)
                    uploadLocalCameraFile(tempFile)
                }

                PHOTO_REQUEST_LOCAL_GALLERY -> {
                    uploadLocalSelectImage(uri)
                }

                // Sets the expected count and clears old results before any upload starts, so
                // updateUploadFileInfo sends one reply when every readable image is uploaded.
                // Example: 3 chosen, 1 unreadable → the count drops to 2, and the callback fires
                // after the second upload.
                PHOTO_REQUEST_LOCAL_MUTI_GALLERY -> {
                    val selectImageList = Matisse.obtainResult(data)

                    mHadSelectImageCount = selectImageList.size
                    clearUploadFileInfo()
                    for (localSelectImage in selectImageList) {
                        if (!uploadLocalSelectImageResult(localSelectImage)) {
                            // An image that can't be read is not waited for.
                            mHadSelectImageCount--
                        }
                    }
                }

                // A document picked for a page upload goes through the size check in
                // uploadLocalSelectFile.
                FILE_SELECTOR_CODE -> {
                    uploadLocalSelectFile(uri)
                }
            }
        } else if (Activity.RESULT_CANCELED == resultCode) { //不是OK时传递Uri为null控制mUpLoadFileArray是否为null，mUpLoadFileArray 不为null为允许上传
            try {
                if (mUpLoadFileArray != null) {
                    mUpLoadFileArray?.onReceiveValue(null)
                }
                mUpLoadFileArray = null
            } catch (e: Exception) {
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to DynamicPermissionUtils, which requestPermissions used to start
        // the request and which holds the listener for it.
        DynamicPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBack() {
        finish()
    }

    override fun closeWebView() {
        finish()
    }

    /**
     * Parses the JSON into JsCallBackOpenWebViewBean and queues only its params. An empty string
     * or missing params queues null, and the handler then opens nothing.
     */
    override fun openWebView(param: String) {
        val jsCallBackWebViewBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackOpenWebViewBean>() {}.type
            JsonUtil.fromJson<JsCallBackOpenWebViewBean>(param, type)
        } else {
            null
        }
        val webViewParam = jsCallBackWebViewBean?.params
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_OPEN_WEBVIEW
        message.obj = webViewParam
        mHandler.sendMessage(message)
    }

    /**
     * Parsed the same way as openWebView, but the handler hands the URL to whichever app handles
     * ACTION_VIEW instead of opening it in this app.
     */
    override fun openSystemBrowser(param: String) {
        val jsCallBackWebViewBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackOpenWebViewBean>() {}.type
            JsonUtil.fromJson<JsCallBackOpenWebViewBean>(param, type)
        } else {
            null
        }

        val webViewParam = jsCallBackWebViewBean?.params
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_OPEN_BROWSER
        message.obj = webViewParam
        mHandler.sendMessage(message)
    }

    /**
     * The callback is kept only in the shared slot (MSG_NOT_ADD_FUN_MAP). The handler replies with
     * the status bar height in dp, as a string field.
     */
    override fun getStatusBarInfo(param: String) {
        updateCallJSCommonFunctionName(MSG_NOT_ADD_FUN_MAP, param)
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_STATUS_BAR_INFO
        mHandler.sendMessage(message)
    }

    /**
     * heightLight 0 selects light status bar mode. Any other value, or a missing one (default 1),
     * selects dark mode.
     */
    override fun setStatusBarStyle(param: String) {
        val jsCallBackStatusBarBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackStatusBarStyleBean>() {}.type
            JsonUtil.fromJson<JsCallBackStatusBarStyleBean>(param, type)
        } else {
            null
        }
        val style = jsCallBackStatusBarBean?.params?.heightLight ?: 1
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_SET_STATUS_BAR_STYLE
        message.arg2 = style
        mHandler.sendMessage(message)
    }

    /**
     * The colour string travels unparsed in obj and is parsed in the handler. White (#ffffff) is
     * used when the page sends no colour.
     */
    override fun setStatusBarColor(param: String) {
        val jsCallBackStatusBarBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackStatusBarColorBean>() {}.type
            JsonUtil.fromJson<JsCallBackStatusBarColorBean>(param, type)
        } else {
            null
        }
        val statusBarColor = jsCallBackStatusBarBean?.params?.color ?: "#ffffff"
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_SET_STATUS_BAR_COLOR
        message.obj = statusBarColor
        mHandler.sendMessage(message)
    }

    /**
     * Stores the callback both in the slot and under MSG_SET_SCREEN_ORIENTATION. landscape 0 or
     * absent frees the orientation; any other value forces landscape.
     */
    override fun setScreenOrientation(param: String) {
        updateCallJSOrientationFunctionName(MSG_SET_SCREEN_ORIENTATION, param)
        val jsCallBackScreenOrientationBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackScreenOrientationBean>() {}.type
            JsonUtil.fromJson<JsCallBackScreenOrientationBean>(param, type)
        } else {
            null
        }
        val isLandscape = jsCallBackScreenOrientationBean?.params?.landscape ?: 0
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_SET_SCREEN_ORIENTATION
        message.arg2 = isLandscape
        mHandler.sendMessage(message)
    }


    /**
     * Keyed under MSG_GET_LOGIN_TOKEN, so the token reply goes to this call's function even if
     * another call changes the shared slot first.
     */
    override fun getUserLoginToken(param: String) {
        updateCallJSCommonFunctionName(MSG_GET_LOGIN_TOKEN, param)
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_LOGIN_TOKEN
        mHandler.sendMessage(message)
    }

    /**
     * Keyed under MSG_GET_APP_VERSION. The reply carries the app version name, the device model
     * and the system version.
     */
    override fun getAppVersion(param: String) {
        updateCallJSCommonFunctionName(MSG_GET_APP_VERSION, param)
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_APP_VERSION
        mHandler.sendMessage(message)
    }

    /**
     * A status of 0 or none logs out at once. Any other value is treated as an abnormal logout
     * that first shows a blocking dialog.
     */
    override fun logoutApp(param: String) {
        val jsCallBackLogoutBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackLogoutBean>() {}.type
            JsonUtil.fromJson<JsCallBackLogoutBean>(param, type)
        } else {
            null
        }

        val status = jsCallBackLogoutBean?.params?.status ?: 0
        LogUtils.log("debug", "callBack function logoutApp param = $param status is:$status")

        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_LOGOUT_APP
        message.arg2 = status
        mHandler.sendMessage(message)
    }

    /**
     * Sets the pick limits and callback for the next page upload, then queues the type. Example:
     * {type:2, maxCount:3, maxSize:0} becomes type 4 with at most 3 items and a 250 MB limit.
     * maxSize is in megabytes and is checked only for documents.
     */
    override fun uploadSource(param: String) {
        val jsCallBackPictureTypeBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackPictureTypeBean>() {}.type
            JsonUtil.fromJson<JsCallBackPictureTypeBean>(param, type)
        } else {
            null
        }
        var type = jsCallBackPictureTypeBean?.params?.type ?: TYPE_SELECT_FILE
        mCanSelectMaxCount = jsCallBackPictureTypeBean?.params?.maxCount?.let {
            if (it <= 0) {
                1
            } else {
                it
            }
        } ?: 1

        mCanSelectMaxSize = jsCallBackPictureTypeBean?.params?.maxSize?.let {
            if (it <= 0) {
                250
            } else {
                it
            }
        } ?: 250
        if (type == TYPE_SELECT_IMAGE && mCanSelectMaxCount > 1) type = TYPE_SELECT_MUTI_IMAGE
        val callBackFunName = jsCallBackPictureTypeBean?.callback ?: ""
        mJsCallBackFunName = callBackFunName

        LogUtils.log(
            "debug",
            "callBack function name is: $callBackFunName uploadSource param = $param type is:$type mCanSelectMaxCount is :$mCanSelectMaxCount mCanSelectMaxSize is：$mCanSelectMaxSize"
        )

        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_LOCAL_PICTURE
        message.arg2 = type
        mHandler.sendMessage(message)
    }

    /**
     * scanType passes through arg2 to ScanQrCodeActivity. The shared slot's name is launched with
     * the scanner, so onActivityResult can restore it.
     */
    override fun startScanQRCode(param: String) {
        LogUtils.log("debug", "startScanQRCode param = $param")
        val jsCallBackScanQRCodeBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackScanCodeBean>() {}.type
            JsonUtil.fromJson<JsCallBackScanCodeBean>(param, type)
        } else {
            null
        }

        val scanType = jsCallBackScanQRCodeBean?.params?.scanType ?: 0
        val callBackFunName = jsCallBackScanQRCodeBean?.callback ?: ""
        updateCallJsFunctionMapName(MSG_NOT_ADD_FUN_MAP, callBackFunName)
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_STAR_SCAN_QR_CODE
        message.arg2 = scanType
        mHandler.sendMessage(message)
    }

    /**
     * The salt is stored with UserManager.updateWydjSalt before the OCR screen opens; a missing
     * salt stores an empty string. The callback name goes along with the launch, as with scanning.
     */
    override fun startOcrIdCard(param: String) {
        LogUtils.log("debug", "startOcrIdCard param = $param")
        val jsCallBackStartOcrIdCardBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackOcrIdCardBean>() {}.type
            JsonUtil.fromJson<JsCallBackOcrIdCardBean>(param, type)
        } else {
            null
        }
        val callBackFunName = jsCallBackStartOcrIdCardBean?.callback ?: ""
        updateCallJsFunctionMapName(MSG_NOT_ADD_FUN_MAP, callBackFunName)

        val salt = jsCallBackStartOcrIdCardBean?.params?.salt ?: ""
        UserManager.instance.updateWydjSalt(salt)

        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_STAR_OCR_ID_CARD
        mHandler.sendMessage(message)

    }

    /**
     * The callback is kept only in the shared slot. The reply passes UserManager's stored cookie
     * string as the argument, or an empty string when the current page is not on one of the app's
     * hosts.
     */
    override fun getCtripCookie(param: String) {
        LogUtils.log("debug", "getCtripCookie param = $param")
        updateCallJSCommonFunctionName(MSG_NOT_ADD_FUN_MAP, param)

        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_CTRIP_COOKIE
        mHandler.sendMessage(message)
    }

    /**
     * Host callback for a finished save. Images are also passed to FileUtils.addToGallery; every
     * type gets a toast.
     */
    override fun saveFileSuccess(type: String, filePath: String) {
        LogUtils.log("debug", "save $type File to $filePath Success")
        if (JsCallNativeAPI.TYPE_SAVE_IMAGE == type) {
            FileUtils.addToGallery(this@FullScreenWebViewActivity, File(filePath))
            ToastUtils.show(this@FullScreenWebViewActivity, getString(R.string.tip_download_gallery))
        } else {
            ToastUtils.show(this@FullScreenWebViewActivity, getString(R.string.tip_download_file))
        }
    }

    /**
     * Saves into the public Downloads directory under the given name. DownloadFileListener gets
     * the type, the name and this Activity as host.
     */
    override fun downloadFile(type: String, name: String, url: String) {
        LogUtils.log("debug", "start download File type is:$type name is:$name url is:$url")
        FileUtils.downloadAndSaveFile(this, url, Environment.DIRECTORY_DOWNLOADS, name, DownloadFileListener(type, name, this))
    }

    /**
     * Sharing runs only when WxHelper reports its app installed; otherwise only a toast shows.
     * Only TYPE_SHARE_IMAGE and TYPE_SHARE_URL are handled; any other type does nothing.
     */
    override fun share(type: String, path: String) {
        LogUtils.log("debug", "download $type File to $path Success")
        val wxHelper = WxHelper()
        wxHelper.init()
        if (wxHelper.isWXAppInstalled(this@FullScreenWebViewActivity)) {
            if (JsCallNativeAPI.TYPE_SHARE_IMAGE == type) {
                ShareUtil.shareFile(
                    this@FullScreenWebViewActivity,
                    1,
                    File(path),
                    "分享",
                    "分享",
                    null,
                    ShareListener()
                ).share()
            } else if (JsCallNativeAPI.TYPE_SHARE_URL == type) {
                ShareUtil.shareImage(
                    this@FullScreenWebViewActivity,
                    1,
                    path,
                    "分享",
                    "分享",
                    path,
                    null
                ).share()
            }
        } else {
            ToastUtils.showWithBackground(this@FullScreenWebViewActivity, getString(R.string.tip_no_wechat_app), true, true)
        }
    }

    /**
     * The raw tag is queued. The handler applies a formatted form and saves the raw one, so
     * getNativeLanguage later returns exactly what the page set.
     */
    override fun setNativeLanguage(param: String) {
        val jsCallBackLanguageBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackLanguageBean>() {}.type
            JsonUtil.fromJson<JsCallBackLanguageBean>(param, type)
        } else {
            null
        }

        val language = jsCallBackLanguageBean?.params?.language ?: ""
        LogUtils.log("debug", "callBack function setNativeLanguage param = $param language is:$language")

        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_SET_LANGUAGE
        message.obj = language
        mHandler.sendMessage(message)
    }

    override fun nativeModalClose(param: String) {
    }

    override fun getDingTalkQRAuthCode(param: String) {
    }

    /**
     * Keyed under MSG_GET_LANGUAGE. The reply falls back to the system language when no tag has
     * been saved.
     */
    override fun getNativeLanguage(param: String) {
        updateCallJSCommonFunctionName(MSG_GET_LANGUAGE, param)
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_LANGUAGE
        mHandler.sendMessage(message)
    }

    /**
     * Reads the value stored under params.key. The callback goes only to the shared slot, so the
     * handler's map lookup misses and the slot's name is used.
     */
    override fun getH5Data(param: String) {
        LogUtils.log("debug", "getH5Data param = $param")
        val jsCallBackGetBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackSaveBean>() {}.type
            JsonUtil.fromJson<JsCallBackSaveBean>(param, type)
        } else {
            null
        }

        val callBackFunName = jsCallBackGetBean?.callback ?: ""
        updateCallJsFunctionMapName(MSG_NOT_ADD_FUN_MAP, callBackFunName)
        val key = jsCallBackGetBean?.params?.key ?: ""

        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_H5_DATA
        message.obj = key
        mHandler.sendMessage(message)
    }

    /**
     * Queues the whole params object, key and value. A missing object or an empty key answers "0"
     * without saving; otherwise the answer is "1".
     */
    override fun saveH5Data(param: String) {
        LogUtils.log("debug", "saveH5Data param = $param")
        val jsCallBackSaveBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackSaveBean>() {}.type
            JsonUtil.fromJson<JsCallBackSaveBean>(param, type)
        } else {
            null
        }

        val callBackFunName = jsCallBackSaveBean?.callback ?: ""
        updateCallJsFunctionMapName(MSG_NOT_ADD_FUN_MAP, callBackFunName)

        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_SAVE_H5_DATA
        message.obj = jsCallBackSaveBean?.params
        mHandler.sendMessage(message)
    }

    /**
     * An empty key answers "0" without deleting anything; otherwise the entry is removed and the
     * answer is "1".
     */
    override fun deleteH5Data(param: String) {
        LogUtils.log("debug", "deleteH5Data param = $param")
        val jsCallBackDeleteBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackSaveBean>() {}.type
            JsonUtil.fromJson<JsCallBackSaveBean>(param, type)
        } else {
            null
        }

        val callBackFunName = jsCallBackDeleteBean?.callback ?: ""
        updateCallJsFunctionMapName(MSG_NOT_ADD_FUN_MAP, callBackFunName)

        val key = jsCallBackDeleteBean?.params?.key ?: ""

        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_DELETE_H5_DATA
        message.obj = key
        mHandler.sendMessage(message)
    }

    /** The token and cookies go only to the app's own H5 pages, not to a page that a link led to. */
    private fun isAppPage() = Uri.parse(mWebView?.url ?: "").host in
            setOf(Uri.parse(URL_PAGE_HOME).host, Uri.parse(MainActivity.URL_PAGE_HOME).host)

    /**
     * Every request here uses request code 1. The listener passed in is what receives the granted
     * or denied outcome.
     */
    private fun requestPermissions(permissions: Array<String>, listener: DynamicPermissionUtils.OnPermissionListener) {
        DynamicPermissionUtils.requestPermissions(this, permissions, 1, listener)
    }

    /**
     * Records a name that arrives already parsed. With MSG_NOT_ADD_FUN_MAP only the shared slot
     * changes; any other key also sets the map entry. A null name is stored as empty, and
     * callJsFunction skips the reply for an empty name.
     */
    private fun updateCallJsFunctionMapName(functionKey: Int, callback: String?) {
        mJsCallBackFunName = callback ?: ""
        if (functionKey != MSG_NOT_ADD_FUN_MAP) {
            mJsCallBackFunMap[functionKey] = callback ?: ""
        }
        LogUtils.log("debug", "callBackFun Key is:$functionKey Name is: $mJsCallBackFunName")
    }

    /**
     * Parses the common callback bean from raw JSON, then records the name as
     * updateCallJsFunctionMapName does. An empty param stores an empty name.
     */
    private fun updateCallJSCommonFunctionName(functionKey: Int, param: String) {
        val jsCallBackCommonBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackCommonBean>() {}.type
            JsonUtil.fromJson<JsCallBackCommonBean>(param, type)
        } else {
            null
        }

        mJsCallBackFunName = jsCallBackCommonBean?.callback ?: ""
        if (functionKey != MSG_NOT_ADD_FUN_MAP) {
            mJsCallBackFunMap[functionKey] = jsCallBackCommonBean?.callback ?: ""
        }
        LogUtils.log("debug", "callBackFun Key is:$functionKey Name is: $mJsCallBackFunName")
    }

    /**
     * Same as the common variant, but it parses the orientation bean and always writes the map
     * entry.
     */
    private fun updateCallJSOrientationFunctionName(functionKey: Int, param: String) {
        val jsCallBackScreenOrientationBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackScreenOrientationBean>() {}.type
            JsonUtil.fromJson<JsCallBackScreenOrientationBean>(param, type)
        } else {
            null
        }
        mJsCallBackFunName = jsCallBackScreenOrientationBean?.callback ?: ""
        mJsCallBackFunMap[functionKey] = jsCallBackScreenOrientationBean?.callback ?: ""
        LogUtils.log("debug", "callBackFunName is: $mJsCallBackFunName")
    }

    /**
     * 利用webView调用js方法
     */
    override fun callJsFunction(functionName: String, param: String?) {
        // Builds JS_FUNCTION_START, the name, "(", an optional single-quoted escaped argument and
        // ")". Example: name cb with param {"a":1} produces cb('…') after the prefix, while a null
        // or empty param produces cb(). An empty name sends nothing at all.
        if (functionName.isNotEmpty()) {
            val sb = StringBuilder()
            sb.append(JsCallNativeAPI.JS_FUNCTION_START)
            sb.append(functionName)
            sb.append("(")
            if (null != param && param.isNotEmpty()) {
                sb.append("'")
                //转义后再放入JS单引号字符串
                sb.append(JsCallNativeAPI.escapeJsString(param))
                sb.append("'")
            }
            sb.append(")")
            LogUtils.log("debug", "call Js Function is: $functionName")
            // WebView calls belong on the thread that owns the view. Callers here reach this
            // method from mHandler or from Activity callbacks such as onActivityResult.
            mWebView?.loadUrl(sb.toString())
        }
    }

    /**
     * Always asks the view model to log out first. A normal logout clears web storage, opens
     * LoginActivity and finishes at once. An abnormal one shows a dialog that can't be cancelled
     * and does the same when its button is pressed. mHadReceiveLogoutEvent keeps a second abnormal
     * request from stacking another dialog.
     */
    private fun logout(isException: Boolean) {
        startLogout()

        if (isException) {
            if (!mHadReceiveLogoutEvent) {
                CommSingleBtnDialog().title(getString(R.string.logout_exception_dialog_title))
                    .content(getString(R.string.logout_exception_dialog_content))
                    .negativeButton(getString(R.string.logout_exception_dialog_btn)) {
                        clearWebViewCache()
                        LoginActivity.start(this)
                        finish()
                    }
                    .apply {
                        backKeyDismiss(false)
                        setCancelable(false)
                    }.show(supportFragmentManager)
                mHadReceiveLogoutEvent = true
            }
        } else {
            clearWebViewCache()
            LoginActivity.start(this)
            finish()
        }
    }

    /**
     * The callback name is read when permission is granted, so the scanner gets whatever the
     * shared slot holds at that moment.
     */
    private fun startScanQrCode(type: Int) {
        requestPermissions(CAMERA_AND_STORAGE_PERMISSION, object : DynamicPermissionUtils.OnPermissionListener {
            override fun onPermissionGranted() {
                ScanQrCodeActivity.start(this@FullScreenWebViewActivity, mJsCallBackFunName, type)
            }

            override fun onPermissionDenied() {
                onRequestCameraOrStoragePermissionFailed()
            }
        })
    }

    /**
     * Same permission pattern as scanning; the OCR screen receives the shared slot's name at grant
     * time.
     */
    private fun startOcrIdCard() {
        requestPermissions(CAMERA_AND_STORAGE_PERMISSION, object : DynamicPermissionUtils.OnPermissionListener {
            override fun onPermissionGranted() {
                IDCardCameraActivity.start(this@FullScreenWebViewActivity, mJsCallBackFunName)
            }

            override fun onPermissionDenied() {
                onRequestCameraOrStoragePermissionFailed()
            }
        })
    }

    private fun clearWebViewCache() {
        WebStorage.getInstance().deleteAllData() //只能清除H5 localStorage、sessionStorage、indexDB
    }

    private fun startLogout() {
        LogUtils.log("debug", "MainActivity startLogout")
        mVM?.logout()
    }

    private fun isLandscapeScreen(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }


    /**
     * Opens the system content picker, limited through EXTRA_MIME_TYPES to video, audio and PDF.
     * The pick returns under FILE_SELECTOR_CODE.
     */
    @SuppressLint("IntentReset")
    private fun openFileSelector() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        val mimeType = arrayOf("video/*", "audio/*", "application/pdf")
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "video/*|audio/*|application/pdf"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType)
        startActivityForResult(intent, FILE_SELECTOR_CODE)
    }

    private fun handleReceiveSelectFile(result: Uri?) {
        if (mUpLoadFile != null) {
            if (result == null) {
                mUpLoadFile?.onReceiveValue(null)
                mUpLoadFile = null
                return
            }
            val uploadFilePath = FileUtils.getPath(this@FullScreenWebViewActivity, result)
            if (TextUtils.isEmpty(uploadFilePath)) {
                mUpLoadFile?.onReceiveValue(null)
                mUpLoadFile = null
                return
            }
            val uploadUri = Uri.fromFile(File(uploadFilePath))
            if (isSmallFile(File(uploadFilePath))) {
                mUpLoadFile?.onReceiveValue(uploadUri)
            } else {
                mUpLoadFile?.onReceiveValue(null)
                ToastUtils.show(
                    this@FullScreenWebViewActivity, getString(R.string.tip_default_upload_file_limit)
                )
            }
            mUpLoadFile = null
        }
        if (mUpLoadFileArray != null) {
            if (result == null) {
                mUpLoadFileArray?.onReceiveValue(null)
                mUpLoadFileArray = null
                return
            }
            val uploadFilePath = FileUtils.getPath(this@FullScreenWebViewActivity, result)
            if (TextUtils.isEmpty(uploadFilePath)) {
                mUpLoadFileArray?.onReceiveValue(null)
                mUpLoadFileArray = null
                return
            }
            if (isSmallFile(File(uploadFilePath))) {
                mUpLoadFileArray?.onReceiveValue(arrayOf(result))
            } else {
                mUpLoadFileArray?.onReceiveValue(null)
                ToastUtils.show(
                    this@FullScreenWebViewActivity, getString(R.string.tip_default_upload_file_limit)
                )
            }
            mUpLoadFileArray = null
        }
    }

    /**
     * Same rules for the chooser's camera photo, except that both callbacks receive a FileProvider
     * content Uri for the file.
     */
    private fun handleReceiveCameraFile(cameraFile: File) {
        if (mUpLoadFile != null) {
            if (TextUtils.isEmpty(cameraFile.path)) {
                mUpLoadFile?.onReceiveValue(null)
                mUpLoadFile = null
                return
            }
            val uploadUri = getCameraUri(this@FullScreenWebViewActivity, cameraFile)
            if (isSmallFile(File(cameraFile.path))) {
                mUpLoadFile?.onReceiveValue(uploadUri)
            } else {
                mUpLoadFile?.onReceiveValue(null)
                ToastUtils.show(
                    this@FullScreenWebViewActivity, getString(R.string.tip_default_upload_file_limit)
                )
            }

            mUpLoadFile = null
        }

        if (mUpLoadFileArray != null) {
            if (TextUtils.isEmpty(cameraFile.path)) {
                if (mUpLoadFileArray != null) {
                    mUpLoadFileArray?.onReceiveValue(null)
                }
                mUpLoadFileArray = null
                return
            }

            val uploadUri = getCameraUri(this@FullScreenWebViewActivity, cameraFile)
            if (isSmallFile(File(cameraFile.path))) {
                mUpLoadFileArray?.onReceiveValue(arrayOf(uploadUri))
            } else {
                mUpLoadFileArray?.onReceiveValue(null)
                ToastUtils.show(
                    this@FullScreenWebViewActivity, getString(R.string.tip_default_upload_file_limit)
                )
            }
            mUpLoadFileArray = null
        }
    }

    /**
     * A file passes only if it is below 5 × 1024 × 1024 = 5,242,880 bytes. File.length() returns 0
     * for a file that does not exist, so such a file passes this check.
     */
    private fun isSmallFile(file: File): Boolean {
        return file.length() < 5 * 1024 * 1024
    }

    /**
     * Used by the WebView chooser. Once camera and media permission are granted,
     * ChosePictureDialog lets the user pick a source; a denial runs the settings-hint logic
     * instead.
     */
    private fun getPictureWithPermission() {
        requestPermissions(CAMERA_AND_STORAGE_PERMISSION, object : DynamicPermissionUtils.OnPermissionListener {
            override fun onPermissionGranted() {
                ChosePictureDialog.newInstance(ChosePicDialogDismissListener(this@FullScreenWebViewActivity))
                    .show(supportFragmentManager)
            }

            override fun onPermissionDenied() {
                onRequestCameraOrStoragePermissionFailed()
            }
        })
    }

    /**
     * Used for page uploads of camera and image types. GetPictureByTypePermissionListener is given
     * the type along with this Activity.
     */
    private fun getPictureByTypeWithPermission(type: Int) {
        requestPermissions(CAMERA_AND_STORAGE_PERMISSION, GetPictureByTypePermissionListener(type, this))
    }

    /**
     * Document uploads need only the media permissions, not camera.
     */
    private fun getFileWithPermission() {
        requestPermissions(STORAGE_PERMISSION, object : DynamicPermissionUtils.OnPermissionListener {
            override fun onPermissionGranted() {
                openFileSelector()
            }

            override fun onPermissionDenied() {
                onRequestStoragePermissionFailed()
            }
        })

    }

    /**
     * The authority must match the FileProvider declared for the app, or getUriForFile throws
     * IllegalArgumentException.
     */
    private fun getCameraUri(context: Context, tmpFile: File): Uri {
        return FileProvider.getUriForFile(context, "cn.lorleto.ypms.fileprovider", tmpFile)
    }

    /**
     * Starts the picker for the chosen source. Results return to onActivityResult under the
     * PHOTO_REQUEST_LOCAL_* codes.
     */
    override fun chosePictureWitch(which: Int) {
        when (which) {
            KEY_CHOSE_LOCAL_CAMERA -> {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                //判断是否有SD卡
                if (SDCardUtils.hasSdCard()) {
                    // The camera writes the full picture to the Temp file through this content
                    // Uri. Without it the Temp file may not exist, and uploadLocalCameraFile then
                    // drops the result.
                    intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        getCameraUri(
                            this@FullScreenWebViewActivity, File(
                                FileUtils.getAppExternalFilesDir(
                                    this@FullScreenWebViewActivity, IMAGE_TEMP_PATH_NAME
                                ) + IMAGE_TEMP_FILE_NAME
                            )
                        )
                    )
                }
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
                startActivityForResult(intent, PHOTO_REQUEST_LOCAL_CAMERA)
            }

            KEY_CHOSE_LOCAL_GALLERY -> {
                // API 33 and later use the system photo picker; older versions use the generic
                // content picker. If no app handles the intent, only a log line is written.
                val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Intent(MediaStore.ACTION_PICK_IMAGES)
                } else {
                    Intent(Intent.ACTION_GET_CONTENT)
                }
                intent.type = "image/*"
                if (intent.resolveActivity(packageManager) != null) {
                    startActivityForResult(intent, PHOTO_REQUEST_LOCAL_GALLERY)
                } else {
                    LogUtils.log("debug", "no activity handle intent,$intent")
                }
            }

            KEY_CHOSE_LOCAL_MUTI_GALLERY -> {
                // Multi-select of any media type, limited to mCanSelectMaxCount items, numbered in
                // pick order, with preview turned off.
                Matisse.from(this@FullScreenWebViewActivity)
                    .choose(MimeType.ofAll())
                    .countable(true)
                    .maxSelectable(mCanSelectMaxCount)
                    .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
                    .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(GlideEngine())
                    .showPreview(false)
                    .forResult(PHOTO_REQUEST_LOCAL_MUTI_GALLERY)
            }
        }
    }

    /**
     * Resolves the Uri to a path and drops it without a message when it is null, can't be resolved
     * or does not exist. Files at or above mCanSelectMaxSize megabytes are rejected with a toast
     * that states the limit.
     */
    private fun uploadLocalSelectFile(result: Uri?) {
        if (result == null) return
        LogUtils.log("debug", "----------------------> uploadLocalSelectFile uri path is: ${result.path}")
        val filePath = FilePathUtils.getFileAbsolutePath(this@FullScreenWebViewActivity, result)
        if (filePath.isNullOrEmpty()) return
        val file = File(filePath)
        if (!file.exists()) return
        LogUtils.log("debug", "----------------------> uploadLocalSelectFile file name is:${file.name} path is:${file.path} size is:${file.freeSpace}")
        if (isSelectLargeFile(file,mCanSelectMaxSize)) {
            ToastUtils.show(this@FullScreenWebViewActivity, getString(R.string.tip_upload_file_limit,mCanSelectMaxSize))
            return
        }
        uploadFile(file)
    }

    /**
     * Single gallery image: the same path checks, then a normal upload with needMarker false.
     */
    private fun uploadLocalSelectImage(result: Uri?) {
        if (result == null) return
        val filePath = FileUtils.getPath(this@FullScreenWebViewActivity, result)
        if (filePath.isNullOrEmpty()) return
        val file = File(filePath)
        if (!file.exists()) return
        uploadFile(file)
    }

    /**
     * Multi-select variant. It returns whether an upload was started, so the caller can lower the
     * expected count, and it uploads through uploadFileResult.
     */
    private fun uploadLocalSelectImageResult(result: Uri?): Boolean {
        if (result == null) return false
        val filePath = FileUtils.getPath(this@FullScreenWebViewActivity, result)
        if (filePath.isNullOrEmpty()) return false
        val file = File(filePath)
        if (!file.exists()) return false
        uploadFileResult(file)
        return true
    }

    /**
     * Camera uploads pass needMarker = true; a missing file is ignored.
     */
    private fun uploadLocalCameraFile(cameraFile: File) {
        if (!cameraFile.exists()) return
        uploadFile(cameraFile, true)
    }

    /**
     * Works in two steps. First it fetches an upload token with a sign of Base64(PPMS_KEY +
     * current millis). Then it stores the token in UserManager and uploads through UfsApi, with a
     * loading dialog. proofTime is taken when this method is called, not when the upload ends, and
     * goes with needMarker to UploadFileSubscriber. A null token response stops the chain.
     */
    private fun uploadFile(selectFile: File, needMarker: Boolean = false) {
        val timeStamp = System.currentTimeMillis().toString()
        val proofTime = DateFormatUtils.formatDateToSeparatorYMDHMSEn(System.currentTimeMillis())

        // The timestamp makes the sign differ from one request to the next.
        val rawSign = PPMS_KEY + timeStamp
        val sign = Base64.encode(rawSign.toByteArray())

        register(
            EomsAPi.getEomsUploadToken(sign)
                .subscribeWith(object : ApiSubscriber<EomsInfo>(true) {
                    override fun onSuccess(t: EomsInfo?) {
                        if (t == null) return
                        LogUtils.log("debug", "----------------------> uploadFile eoms token received")
                        UserManager.instance.updateUploadToken(t.token)
                        register(
                            UfsApi.uploadUfsSelectPic(selectFile)
                                .compose(RxSchedulers.rxLoadingDialog(this@FullScreenWebViewActivity))
                                .subscribeWith(
                                    UploadFileSubscriber(
                                        needMarker,
                                        proofTime,
                                        this@FullScreenWebViewActivity
                                    )
                                )
                        )
                    }

                    override fun onFailure(e: Throwable) {
                    }
                })
        )

    }

    /**
     * Same token request as uploadFile. Here the token is passed straight to this Activity's
     * uploadUfsSelectPic instead of being stored, and results go to UploadFileResultSubscriber.
     */
    private fun uploadFileResult(selectFile: File) {
        val timeStamp = System.currentTimeMillis().toString()

        val rawSign = PPMS_KEY + timeStamp
        val sign = Base64.encode(rawSign.toByteArray())

        register(
            EomsAPi.getEomsUploadToken(sign)
                .subscribeWith(object : ApiSubscriber<EomsInfo>(true) {
                    override fun onSuccess(t: EomsInfo?) {
                        if (t == null) return
                        LogUtils.log("debug", "----------------------> uploadFileResult eoms token received")
                        register(
                            uploadUfsSelectPic(t.token, selectFile)
                                .compose(RxSchedulers.rxLoadingDialog(this@FullScreenWebViewActivity))
                                .subscribeWith(
                                    UploadFileResultSubscriber(
                                        this@FullScreenWebViewActivity
                                    )
                                )
                        )
                    }

                    override fun onFailure(e: Throwable) {
                    }
                })
        )
    }


    /**
     * Posts the file as multipart with a source field of ypms-h5. ResponseFunc unwraps the
     * response, and RxSchedulers.ioToMain switches threads.
     */
    fun uploadUfsSelectPic(token: String, proofFile: File): Flowable<UploadInfo> {
        return obtainService(token, UfsApiService::class.java).uploadUfsSelectPic(
            MultipartRequestParam.paramBuilder(proofFile)
                .putParam("source", "ypms-h5")
                .build()
                .getMultipartBody()
        )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Builds a Retrofit client for the upload server: 15 s connect, 7.5 s read and write, HTTP/1.1
     * only, and UfsTokenAuthInterceptor carrying the given token. The base URL passes through
     * ServerSetting.baseUrl.
     */
    private fun <T> obtainService(token: String, service: Class<T>): T {
        val client = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout((DEFAULT_TIMEOUT_MS / 2).toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout((DEFAULT_TIMEOUT_MS / 2).toLong(), TimeUnit.MILLISECONDS)
            .addInterceptor(UfsTokenAuthInterceptor(token))
            .protocols(listOf(Protocol.HTTP_1_1))
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(ServerSetting.baseUrl("https://upload.example/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        val services = ConcurrentHashMap<String, Any>()
        if (services.containsKey(service.name)) {
            return services[service.name] as T
        }
        val apiService = retrofit.create(service)
        services[service.name] = apiService!!
        return apiService
    }


    /**
     * Called before a multi-select batch so results from an earlier batch are not counted toward
     * the new one.
     */
    private fun clearUploadFileInfo() {
        mUploadFileList.clear()
    }

    /**
     * 选择图片上传成功返回图片
     */
    private val mUploadFileList: CopyOnWriteArrayList<UploadInfo> = CopyOnWriteArrayList()

    /**
     * Collects each upload result. Once the list size reaches mHadSelectImageCount, it sends every
     * item as one JSON array of url/name objects to the shared callback. Because the test is >=,
     * any result after that point sends the whole list again.
     */
    override fun updateUploadFileInfo(uploadInfo: UploadInfo) {
        mUploadFileList.add(uploadInfo)
        if (mUploadFileList.size >= mHadSelectImageCount) {
            val listParams = ArrayList<NativeCallJsUploadSource>()
            for (item in mUploadFileList) {
                LogUtils.log("debug", "updateUploadFileInfo image file name is:${item.name} url is:${item.url}")
                val nativeCallJsUploadSource = NativeCallJsUploadSource(item.url, item.name)
                listParams.add(nativeCallJsUploadSource)
            }
            //以JSON数组返回给web端
            val functionParam = JsonUtil.toArrayJson(listParams)
            LogUtils.log("debug", "updateUploadFileInfo image functionParam:$functionParam")
            callJsFunction(mJsCallBackFunName, functionParam)
        }
    }

    /**
     * Turns a standard Base64 string into the URL-safe alphabet without padding: + becomes -, /
     * becomes _, and trailing = signs are removed. Example: "ab+c/d==" becomes "ab-c_d".
     */
    override fun formatWaterMarkerText(originText: String): String {
        var text = originText.replace('+', '-').replace('/', '_')
        while (text.endsWith("=")) {
            text = text.removeSuffix("=")
        }
        return text
    }

    /**
     * Registers NAME_NATIVE_CALL_JS_JUMP_PAGE as the MSG_JUMP_PAGE callback by feeding a common
     * bean's JSON through updateCallJSCommonFunctionName, which also sets the shared slot. An
     * empty path does nothing.
     */
    private fun jumpAppPage(pagePath: String) {
        if (pagePath.isNotEmpty()) {
            updateCallJSCommonFunctionName(
                MSG_JUMP_PAGE, JsonUtil.toJson(
                    JsCallBackCommonBean(
                        "",
                        NAME_NATIVE_CALL_JS_JUMP_PAGE
                    )
                )
            )
            val message = Message()
            message.what = MSG_WEBVIEW_NATIVE_CALL_JS_FUNCTION
            message.arg1 = MSG_JUMP_PAGE
            message.obj = pagePath
            mHandler.sendMessage(message)
        }
    }

    /**
     * Queues a native-started open with navbar "1". An empty URL does nothing.
     */
    private fun openWebViewWithApp(url: String) {
        if (url.isNotEmpty()) {
            val param = JsCallBackOpenWebViewParam(url = url, navbar = "1")
            val message = Message()
            message.what = MSG_WEBVIEW_NATIVE_CALL_JS_FUNCTION
            message.arg1 = MSG_OPEN_WEB_WITH_APP
            message.obj = param
            mHandler.sendMessage(message)
        }
    }



    /**
     * The limit is in megabytes. 1024L makes the product a Long, so a limit such as 4096
     * (4,294,967,296 bytes) does not overflow Int. Example: 250 gives 262,144,000 bytes, and a
     * file of exactly that size counts as large.
     */
    private fun isSelectLargeFile(file: File,fileSize: Int = 250): Boolean {
        return file.length() >= fileSize * 1024L * 1024
    }

    /**
     * After a denial, a false rationale answer is treated as "can no longer ask", and a dialog
     * offers the app settings. Camera is checked first, then the storage pair before API 33 or the
     * three media permissions from API 33 on. When every rationale answer is true, no dialog
     * shows.
     */
    override fun onRequestCameraOrStoragePermissionFailed() {
        if (!PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            showCommonDialog("", getString(R.string.dialog_content_camera_permission), getString(R.string.cancel), null, getString(R.string.dialog_setting_btn), {
                CommonUtils.jumpToAppSetting(this@FullScreenWebViewActivity)
            })
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && (!PermissionManager.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) || !PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
            ) {
                showCommonDialog("", getString(R.string.dialog_content_external_storage_permission), getString(R.string.cancel), null, getString(R.string.dialog_setting_btn), {
                    CommonUtils.jumpToAppSetting(this@FullScreenWebViewActivity)
                })
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (!PermissionManager.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.READ_MEDIA_IMAGES
                ) || !PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_AUDIO) || !PermissionManager.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.READ_MEDIA_VIDEO
                ))
            ) {
                showCommonDialog("", getString(R.string.dialog_content_external_storage_permission), getString(R.string.cancel), null, getString(R.string.dialog_setting_btn), {
                    CommonUtils.jumpToAppSetting(this@FullScreenWebViewActivity)
                })
            }
        }
    }

    /**
     * Storage-only variant with the same API split and no camera check.
     */
    private fun onRequestStoragePermissionFailed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && (!PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !PermissionManager.shouldShowRequestPermissionRationale(
                this, Manifest.permission.READ_EXTERNAL_STORAGE
            ))
        ) {
            showCommonDialog(
                "",
                getString(R.string.dialog_content_external_storage_permission),
                getString(R.string.cancel),
                null,
                getString(R.string.dialog_setting_btn),
                {
                    CommonUtils.jumpToAppSetting(this@FullScreenWebViewActivity)
                })
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (!PermissionManager.shouldShowRequestPermissionRationale(
                this, Manifest.permission.READ_MEDIA_IMAGES
            ) || !PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_AUDIO) || !PermissionManager.shouldShowRequestPermissionRationale(
                this, Manifest.permission.READ_MEDIA_VIDEO
            ))
        ) {
            showCommonDialog("", getString(R.string.dialog_content_external_storage_permission), getString(R.string.cancel), null, getString(R.string.dialog_setting_btn), {
                CommonUtils.jumpToAppSetting(this@FullScreenWebViewActivity)
            })
        }
    }

    /**
     * Shows the dialog first, then applies the back-key and cancel behaviour. isBackKeyDismiss
     * false makes the dialog impossible to dismiss without a button.
     */
    private fun showCommonDialog(
        title: String,
        content: String,
        negativeText: String,
        negativeClick: View.OnClickListener? = null,
        positiveText: String,
        positiveClick: View.OnClickListener? = null,
        isBackKeyDismiss: Boolean = true
    ) {
        CommonDialog().title(title)
            .content(content)
            .negativeButton(negativeText, negativeClick)
            .positiveButton(positiveText, positiveClick).apply {
                show(supportFragmentManager)
                backKeyDismiss(isBackKeyDismiss)
                setCancelable(isBackKeyDismiss)
            }
    }

    /**
     * 线程之间交换数据
     */
    private var mHandler: Handler = object : Handler(requireNotNull(Looper.myLooper())) {
        // The handler is bound at construction to the looper of the constructing thread
        // (requireNotNull throws if there is none), so queued actions run there in send order.
        // Dispatch goes first on what (page request or native-started call), then on arg1.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION -> {
                    when (msg.arg1) {
                        MSG_GET_STATUS_BAR_INFO -> {
                            // The height is read in pixels, converted to dp by ScreenUtil and sent
                            // as a string field.
                            val statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(this@FullScreenWebViewActivity)
                            val statusBarHeightValue = ScreenUtil.px2dp(statusBarHeight)
                            val statusBarBean = NativeCallJsStatusBarBean(statusBarHeight = statusBarHeightValue.toString())
                            val param = JsonUtil.toJson(statusBarBean)
                            callJsFunction(mJsCallBackFunName, param)
                        }

                        MSG_GET_OPEN_WEBVIEW -> {
                            // Without params (empty or incomplete page call) there is nothing to open.
                            val jsCallBackOpenWebViewParam = msg.obj as? JsCallBackOpenWebViewParam ?: return
                            LogUtils.log(
                                "debug",
                                "MSG_GET_OPEN_WEBVIEW open webview url is: ${jsCallBackOpenWebViewParam.url} navbar is: ${jsCallBackOpenWebViewParam.navbar}"
                            )
                            // navbar "1" opens WebViewActivity. Any other value, null included,
                            // opens another full-screen instance.
                            if (jsCallBackOpenWebViewParam.navbar == "1") {
                                WebViewActivity.start(this@FullScreenWebViewActivity, jsCallBackOpenWebViewParam.url)
                            } else {
                                FullScreenWebViewActivity.start(this@FullScreenWebViewActivity, jsCallBackOpenWebViewParam.url)
                            }
                        }

                        MSG_SET_STATUS_BAR_STYLE -> {
                            if (msg.arg2 == 0) {
                                QMUIStatusBarHelper.setStatusBarLightMode(this@FullScreenWebViewActivity)
                            } else
                                QMUIStatusBarHelper.setStatusBarDarkMode(this@FullScreenWebViewActivity)
                        }

                        MSG_GET_LOGIN_TOKEN -> {
                            // The token is sent only while the current page's host matches one of
                            // the app's own page hosts; otherwise an empty token goes out. The
                            // mapped name wins over the shared slot and is then removed, so a
                            // stale name is not reused.
                            val nativeCallJsLoginInfoBean = NativeCallJsLoginInfoBean(if (isAppPage()) UserManager.instance.accessToken else "")
                            val param = JsonUtil.toJson(nativeCallJsLoginInfoBean)
                            val callBackFunctionName = mJsCallBackFunMap[MSG_GET_LOGIN_TOKEN] ?: mJsCallBackFunName
                            LogUtils.log("debug", "MSG_GET_LOGIN_TOKEN callBackFunName is: $callBackFunctionName")
                            mJsCallBackFunMap.remove(MSG_GET_LOGIN_TOKEN)
                            callJsFunction(callBackFunctionName, param)
                        }

                        MSG_GET_APP_VERSION -> {
                            val nativeCallJsAppVersionBean = NativeCallJsAppVersionBean(
                                version = CommonUtils.getVersionName(this@FullScreenWebViewActivity),
                                phoneModel = CommonUtils.getMobileName(),
                                phoneVersion = CommonUtils.getSystemVersion()
                            )

                            val param = JsonUtil.toJson(nativeCallJsAppVersionBean)
                            val callBackFunctionName = mJsCallBackFunMap[MSG_GET_APP_VERSION] ?: mJsCallBackFunName
                            LogUtils.log("debug", "MSG_GET_APP_VERSION callBackFunName is: $callBackFunctionName and param is:$param")
                            mJsCallBackFunMap.remove(MSG_GET_APP_VERSION)

                            callJsFunction(callBackFunctionName, param)
                        }

                        MSG_LOGOUT_APP -> {
                            if (msg.arg2 == 0) logout(false)
                            else
                                logout(true)
                        }

                        MSG_SET_SCREEN_ORIENTATION -> {
                            val isLandscape = msg.arg2
                            LogUtils.log("debug", "MSG_SET_SCREEN_ORIENTATION style is: $isLandscape")
                            // Replies with no argument before changing orientation, since the
                            // orientation change may recreate the Activity.
                            callJsFunction(mJsCallBackFunName, "")
                            requestedOrientation = if (isLandscape == 0) {
                                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED //正常方向
                            } else {
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE //切换 横屏
                            }
                        }

                        MSG_GET_LOCAL_PICTURE -> {
                            val type = msg.arg2
                            LogUtils.log("debug", "MSG_GET_LOCAL_PICTURE type is:$type")
                            when (type) {
                                // Types 1, 2 and 4 go through camera and media permission, and
                                // type 3 needs media only. Any other type is ignored.
                                TYPE_CAMERA, TYPE_SELECT_IMAGE, TYPE_SELECT_MUTI_IMAGE -> {
                                    getPictureByTypeWithPermission(type)
                                }

                                TYPE_SELECT_FILE -> {
                                    getFileWithPermission()
                                }
                            }
                        }

                        MSG_STAR_SCAN_QR_CODE -> {
                            val scanType = msg.arg2
                            LogUtils.log("debug", "MSG_STAR_SCAN_QR_CODE scan type is: $scanType")
                            startScanQrCode(scanType)
                        }

                        MSG_GET_CTRIP_COOKIE -> {
                            // Same host check as the token: pages on other hosts get an empty
                            // string.
                            val cookie = if (isAppPage()) UserManager.instance.getTripCookie() else ""
                            LogUtils.log("debug", "MSG_GET_CTRIP_COOKIE get cookie")

                            callJsFunction(mJsCallBackFunName, cookie)
                        }

                        MSG_OPEN_BROWSER -> {
                            val jsCallBackOpenWebViewParam = msg.obj as? JsCallBackOpenWebViewParam ?: return
                            LogUtils.log("debug", "MSG_OPEN_BROWSER open webview url is: ${jsCallBackOpenWebViewParam.url}")
                            // Opens the URL in whichever app handles ACTION_VIEW. With none
                            // installed, the failure is only logged.
                            val browserUri = Uri.parse(jsCallBackOpenWebViewParam.url)
                            val intent = Intent(Intent.ACTION_VIEW, browserUri)
                            try {
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                LogUtils.log("debug", "MSG_OPEN_BROWSER no app opens: ${jsCallBackOpenWebViewParam.url}")
                            }
                        }

                        MSG_SET_STATUS_BAR_COLOR -> {
                            val statusColor = msg.obj as String
                            LogUtils.log("debug", "MSG_SET_STATUS_BAR_COLOR set status bar color is: $statusColor")
                            // A colour parseColor can't read (e.g. "#fff") leaves the bar as it is.
                            val color = try { Color.parseColor(statusColor) } catch (e: IllegalArgumentException) { return }
                            StatusBarUtils.setStatusBarIntColor(this@FullScreenWebViewActivity, color)
                        }

                        MSG_SET_LANGUAGE -> {
                            // Passes the formatted tag to updateLangOnly and saves the raw tag
                            // with saveLangTag.
                            val originalLanguage = msg.obj as String
                            val currentAppLang = LanguageUtils.getLangTag(this@FullScreenWebViewActivity)
                            LogUtils.log(
                                "debug",
                                "mHandler handleMessage MSG_SET_LANGUAGE app language is:$currentAppLang and set language is:$originalLanguage"
                            )
                            val formatLanguage = LanguageUtils.formatSystemLanguage(originalLanguage)
                            LogUtils.log(
                                "debug",
                                "mHandler handleMessage set format language is:$formatLanguage"
                            )
                            LanguageUtils.updateLangOnly(this@FullScreenWebViewActivity, formatLanguage)
                            LanguageUtils.saveLangTag(this@FullScreenWebViewActivity, originalLanguage)
                        }

                        MSG_GET_LANGUAGE -> {
                            // Uses the saved tag first and the system language when none is saved,
                            // and answers with a JSON language object.
                            val language = LanguageUtils.getLangTag(this@FullScreenWebViewActivity).ifEmpty { LanguageUtils.getSysLanguage() }
                            val callBackFunctionName = mJsCallBackFunMap[MSG_GET_LANGUAGE] ?: mJsCallBackFunName
                            mJsCallBackFunMap.remove(MSG_GET_LANGUAGE)
                            callJsFunction(callBackFunctionName, JsonUtil.toJson(JsCallBackLanguageParam(language)))
                        }

                        MSG_SAVE_H5_DATA -> {
                            // Without params the page is told that nothing was saved.
                            val jsCallBackSaveParams = msg.obj as? JsCallBackSaveParam
                            LogUtils.log(
                                "debug",
                                "mHandler handleMessage MSG_SAVE_H5_DATA param key is:${jsCallBackSaveParams?.key} value is:${jsCallBackSaveParams?.value}"
                            )
                            // Replies are the plain strings "1" and "0", not JSON.
                            val isSuccess = if (jsCallBackSaveParams != null && jsCallBackSaveParams.key.isNotEmpty()) {
                                UserManager.instance.saveWebViewInfo(jsCallBackSaveParams.key, jsCallBackSaveParams.value)
                                "1"
                            } else {
                                "0"
                            }
                            val callBackFunctionName = mJsCallBackFunMap[MSG_SAVE_H5_DATA] ?: mJsCallBackFunName

                            mJsCallBackFunMap.remove(MSG_SAVE_H5_DATA)
                            callJsFunction(callBackFunctionName, isSuccess)
                        }

                        MSG_GET_H5_DATA -> {
                            val key = msg.obj as String
                            LogUtils.log("debug", "mHandler handleMessage MSG_GET_H5_DATA param is:$key")
                            // An empty key is still looked up. If the stored value is null or
                            // empty, callJsFunction calls the function with no argument.
                            val value = UserManager.instance.getWebViewInfo(key)
                            val callBackFunctionName = mJsCallBackFunMap[MSG_GET_H5_DATA] ?: mJsCallBackFunName

                            mJsCallBackFunMap.remove(MSG_GET_H5_DATA)
                            callJsFunction(callBackFunctionName, value)
                        }

                        MSG_DELETE_H5_DATA -> {
                            val key = msg.obj as String
                            LogUtils.log("debug", "mHandler handleMessage MSG_DELETE_H5_DATA param is:$key")
                            val isSuccess = if (key.isNotEmpty()) {
                                UserManager.instance.deleteWebViewInfo(key)
                                "1"
                            } else {
                                "0"
                            }

                            val callBackFunctionName = mJsCallBackFunMap[MSG_DELETE_H5_DATA] ?: mJsCallBackFunName

                            mJsCallBackFunMap.remove(MSG_DELETE_H5_DATA)
                            callJsFunction(callBackFunctionName, isSuccess)
                        }

                        MSG_STAR_OCR_ID_CARD -> {
                            startOcrIdCard()
                        }
                    }
                }

                // Native-started calls. Their payloads come only from jumpAppPage and
                // openWebViewWithApp, so obj always has the cast types.
                MSG_WEBVIEW_NATIVE_CALL_JS_FUNCTION -> {
                    when (msg.arg1) {
                        MSG_JUMP_PAGE -> {
                            val pagePath = msg.obj as String
                            val openAppPage = NativeCallJsJumpPageBean(pagePath)
                            val param = JsonUtil.toJson(openAppPage)
                            // Falls back to NAME_NATIVE_CALL_JS_JUMP_PAGE rather than the shared
                            // slot, so a jump still reaches the page's jump function when the map
                            // entry is gone.
                            val callBackFunctionName = mJsCallBackFunMap[MSG_JUMP_PAGE] ?: NAME_NATIVE_CALL_JS_JUMP_PAGE
                            LogUtils.log("debug", "MSG_JUMP_PAGE callBackFunName is: $callBackFunctionName and param is:$param")
                            mJsCallBackFunMap.remove(MSG_JUMP_PAGE)
                            callJsFunction(callBackFunctionName, param)
                        }

                        MSG_OPEN_WEB_WITH_APP -> {
                            val jsCallBackOpenWebViewParam = msg.obj as JsCallBackOpenWebViewParam
                            val url = jsCallBackOpenWebViewParam.url
                            val navbar = jsCallBackOpenWebViewParam.navbar
                            LogUtils.log("debug", "MSG_OPEN_WEB_WITH_APP open webview url is: $url navbar is: $navbar")
                            // This is the opposite test from MSG_GET_OPEN_WEBVIEW: here only "0"
                            // opens full screen, and any other value opens WebViewActivity.
                            if (navbar == "0") {
                                start(this@FullScreenWebViewActivity, jsCallBackOpenWebViewParam.url)
                            } else WebViewActivity.start(this@FullScreenWebViewActivity, jsCallBackOpenWebViewParam.url)
                        }
                    }
                }
            }
            // Calls Handler's default handleMessage after dispatch; the default does nothing with
            // these messages.
            super.handleMessage(msg)
        }
    }
}
