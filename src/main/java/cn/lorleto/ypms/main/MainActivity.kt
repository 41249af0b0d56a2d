/*
 * Hosts the app's H5 pages in one WebView and acts as the native side of the page bridge. The
 * overridden bridge methods parse the page's JSON argument, record which JS callback should be
 * answered, and post a Message to mHandler. handleMessage then does the native work on the
 * handler's looper and answers through callJsFunction, which loads a script call into the WebView.
 * Callback names are kept in two places: mJsCallBackFunName, a single shared slot that each call
 * overwrites, and mJsCallBackFunMap, which holds one entry per command and which the handler reads
 * and then removes. Picture, file, scan and ID-card flows leave through permission requests and
 * startActivityForResult and return in onActivityResult. There, results either answer the WebView
 * file chooser callbacks or go through a token request and an upload whose result is reported to
 * the page. The activity also reacts to push and logout events, to push extras in onNewIntent, and
 * to NFC tags read while it is resumed.
 */
package cn.lorleto.ypms.main

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.nfc.tech.MifareUltralight
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.nfc.tech.NfcA
import android.nfc.tech.NfcB
import android.nfc.tech.NfcBarcode
import android.nfc.tech.NfcF
import android.nfc.tech.NfcV
import android.os.Build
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
import cn.lorleto.ypms.common.sp.GeneralSP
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
import cn.lorleto.ypms.common.util.NfcUtils
import cn.lorleto.ypms.common.util.SDCardUtils
import cn.lorleto.ypms.common.util.ScreenUtil
import cn.lorleto.ypms.common.util.ShareUtil
import cn.lorleto.ypms.common.util.StatusBarUtils
import cn.lorleto.ypms.common.util.ToastUtils
import cn.lorleto.ypms.common.webview.FullScreenWebViewActivity
import cn.lorleto.ypms.common.webview.WebViewActivity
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
import cn.lorleto.ypms.data.event.LogoutEvent
import cn.lorleto.ypms.data.event.UmengPushEvent
import cn.lorleto.ypms.databinding.ActivityMainBinding
import cn.lorleto.ypms.login.LoginActivity
import cn.lorleto.ypms.main.jsapi.JsCallNativeAPI
import cn.lorleto.ypms.main.jsapi.OnInterceptJSListener
import cn.lorleto.ypms.manager.UserManager
import cn.lorleto.ypms.manager.helper.WxHelper

import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import io.reactivex.Flowable

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Protocol

import org.greenrobot.eventbus.Subscribe

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Most override members are the native side of the page bridge. Others, such as chosePictureWitch,
 * updateUploadFileInfo and formatWaterMarkerText, are entry points for the dialog, listener and
 * subscriber objects that this class passes itself to.
 */
class MainActivity : BaseVBActivity<ActivityMainBinding, MainViewModel>(), OnInterceptJSListener, WebViewHost {

    companion object {
        /**
         * The first page initView loads, and the host that isAppPage compares against. Any page
         * served from this host receives the token and cookie answers.
         */
        internal const val URL_PAGE_HOME = "https://h5.example/home"

        //待办
        private const val URL_PAGE_BACKLOG = "https://h5.example/backlog"

        //卫生
        private const val URL_PAGE_CLEAN = "https://h5.example/toclean"

        //巡检
        private const val URL_PAGE_ROUNDS = "https://h5.example/rounds"

        val URL_PAGE_CTRIP_HOME = "https://my.ctrip.com/myinfo/home"
        val URL_PAGE_CTRIP_LOGIN = "https://passport.ctrip.com/user/login"

        /**
         * The results for these two request codes go to the WebView file chooser callbacks
         * (handleReceiveCameraFile and handleReceiveSelectFile), not to the upload path that the
         * PHOTO_REQUEST_LOCAL_* codes use.
         */
        const val PHOTO_REQUEST_CAMERA = 0 // 拍照
        const val PHOTO_REQUEST_GALLERY = 1 // 从相册中选择
        /**
         * chosePictureWitch hands the camera this file through FileProvider, and onActivityResult
         * reads the same path back for PHOTO_REQUEST_LOCAL_CAMERA. The directory string from
         * getAppExternalFilesDir is joined to the name by plain concatenation.
         */
        private const val IMAGE_TEMP_FILE_NAME = "tempImage.jpg"
        private const val IMAGE_TEMP_PATH_NAME = "Temp"
        /**
         * onActivityResult reads this file from the Proof directory when PHOTO_REQUEST_CAMERA
         * returns, again joining directory and name by string concatenation.
         */
        const val IMAGE_PROOF_FILE_NAME = "proofImage.jpg"
        const val IMAGE_PROOF_PATH_NAME = "Proof"
        /**
         * The connect timeout in obtainService is 15000 ms, and the read and write timeouts are
         * half of it: 15000 / 2 = 7500 ms each.
         */
        private const val DEFAULT_TIMEOUT_MS = 15 * 1000
        private const val DOWNLOAD_FILE_PATH_NAME = "Download"

        /**
         * The page function called for MSG_JUMP_PAGE when mJsCallBackFunMap holds no name for that
         * command.
         */
        private val NAME_NATIVE_CALL_JS_JUMP_PAGE = "YGJInstance.jump"//原生调用H5的方法名称

        /**
         * A key of -1 tells the update*FunctionName helpers to set only the shared
         * mJsCallBackFunName and to leave mJsCallBackFunMap untouched. It cannot clash with a
         * command, because all commands are positive.
         */
        private const val MSG_NOT_ADD_FUN_MAP = -1

        //WEBView发送消息的handler
        private const val MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION = 0x01//js 调用 Native消息统一用这个类型
        /**
         * Every message uses one of these two values as what, and carries its command in arg1.
         * This split decides which of the two inner when blocks in handleMessage handles the
         * command.
         */
        private const val MSG_WEBVIEW_NATIVE_CALL_JS_FUNCTION = 0x02//native 调用 js 消息统一用这个类型
        /**
         * The command codes from 0x64 to 0x78 go in Message.arg1. The ones that answer through
         * mJsCallBackFunMap also serve as its keys.
         */
        private const val MSG_GET_STATUS_BAR_INFO = 0x64//获取状态栏信息
        private const val MSG_GET_OPEN_WEBVIEW = 0x65//打开 webView
        private const val MSG_SET_STATUS_BAR_STYLE = 0x66//设置状态栏文字颜色
        private const val MSG_GET_LOGIN_TOKEN = 0x67//获取登录token
        private const val MSG_GET_APP_VERSION = 0x68//获取app的版本号
        private const val MSG_LOGOUT_APP = 0x69//登出App
        private const val MSG_SET_SCREEN_ORIENTATION = 0x6A//设置屏幕方向
        private const val MSG_GET_LOCAL_PICTURE = 0x6B//拍照或者相册获取图片
        private const val MSG_STAR_SCAN_QR_CODE = 0x6C//启动二维码扫描
        private const val MSG_GET_CTRIP_COOKIE = 0x6D//获取携程Cookie
        private const val MSG_OPEN_BROWSER = 0x6E//调用系统浏览器
        private const val MSG_JUMP_PAGE = 0x6F//跳转页面
        private const val MSG_OPEN_WEB_WITH_APP = 0x70//应用内WebView打开页面

        /**
         * Commands 0x71 to 0x74 answer the page through the per-command map entry when one exists.
         * Otherwise they fall back to the shared callback name.
         */
        private const val MSG_SET_LANGUAGE = 0x71//设置语言
        private const val MSG_SAVE_H5_DATA = 0x72//存储数据
        private const val MSG_GET_H5_DATA = 0x73//获取数据
        private const val MSG_DELETE_H5_DATA = 0x74//删除数据
        private const val MSG_CALL_H5_REFRESH = 0x75//刷新待办

        private const val MSG_STAR_OCR_ID_CARD = 0x76//启动身份证相机

        private const val MSG_SET_STATUS_BAR_COLOR = 0x77//设置状态栏颜色

        private const val MSG_GET_LANGUAGE = 0x78//获取语言

        //WebView中选择文件
        private const val KEY_CHOSE_LOCAL_CAMERA = 10//打开相机
        /**
         * The values 10 to 12 arrive in chosePictureWitch and select between the camera, a
         * single-image picker and the Matisse multi-picker.
         */
        private const val KEY_CHOSE_LOCAL_GALLERY = 11//打开图库

        /**
         * When this picker is used, its result is uploaded one image at a time, and the page is
         * answered once updateUploadFileInfo has collected the expected count.
         */
        private const val KEY_CHOSE_LOCAL_MUTI_GALLERY = 12//选择多图

        /**
         * These are the intent extra keys that startForUmeng writes and onNewIntent reads.
         * initView does not read them.
         */
        private const val KEY_UMENG_PAGE_TYPE = "umeng_page_type"
        private const val KEY_UMENG_PAGE_PATH = "umeng_page_path"
        private const val KEY_IS_FROM_UMENG = "is_from_umeng"

        /**
         * Assigned to WebSettings.mixedContentMode in initWebViewSettings.
         */
        private const val MIXED_CONTENT_COMPATIBILITY_MODE = 2//混合模式  https/http
        /**
         * These request codes route the camera, single-image and multi-image results in
         * onActivityResult to the upload functions rather than to the WebView chooser callbacks.
         */
        private const val PHOTO_REQUEST_LOCAL_CAMERA = 20
        private const val PHOTO_REQUEST_LOCAL_GALLERY = 21
        private const val PHOTO_REQUEST_LOCAL_MUTI_GALLERY = 22//选择多图

        /**
         * These values come from params.type in uploadSource. A value of 3 opens the file
         * selector, values 1, 2 and 4 open the picture flow, and any other value is ignored by the
         * handler.
         */
        private const val TYPE_CAMERA = 1//This is Camera
        private const val TYPE_SELECT_IMAGE = 2//This is select image
        private const val TYPE_SELECT_FILE = 3//This is select file
        private const val TYPE_SELECT_MUTI_IMAGE = 4//This is muti select image

        /**
         * The file selector's request code. Its value 2 differs from 0, 1 and 20 to 22, so
         * onActivityResult can tell the results apart.
         */
        const val FILE_SELECTOR_CODE = 2

        /**
         * onNewIntent switches on these page types. A value of 0 does nothing, 1 asks the page to
         * route to a path, and 2 opens the URL in a separate WebView activity.
         */
        const val TYPE_UMENG_JUMP_OTHER = 0
        const val TYPE_UMENG_JUMP_APP = 1  //跳转 H5 应用内指定页面
        const val TYPE_UMENG_JUMP_WEB = 2 //WebView 打开指定 H5 页面

        /**
         * Starts the activity with no extra flags. A null context makes the call a no-op.
         */
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * CLEAR_TOP removes any activities above an existing MainActivity in its task. NEW_TASK
         * lets the call come from a non-activity context.
         */
        fun startAndClearTop(context: Context?) {
            context ?: return
            val intent = Intent(context, MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * The extras written here are acted on only in onNewIntent, that is, when the intent
         * reaches an existing instance. A fresh instance loads URL_PAGE_HOME and never reads them.
         */
        fun startForUmeng(context: Context?, pageType: Int, pagePath: String?) {
            context ?: return
            val intent = Intent(context, MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(KEY_IS_FROM_UMENG, true)
            intent.putExtra(KEY_UMENG_PAGE_TYPE, pageType)
            intent.putExtra(KEY_UMENG_PAGE_PATH, pagePath)
            context.startActivity(intent)
        }
    }

    /**
     * On API 33 and later, the three READ_MEDIA_* permissions replace the old storage pair. The
     * permission-failed dialogs check the same set by version.
     */
    private val CAMERA_AND_STORAGE_PERMISSION: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
    } else {
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    /**
     * Used only when the page asks to choose a file, so the camera is not requested in that case.
     */
    private val STORAGE_PERMISSION: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
    } else {
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    /**
     * onBackPressed sets this flag and mResumeTime together. shouldOverrideUrlLoading reads both
     * and clears the flag when it turns a navigation into an extra goBack.
     */
    private var mIsGoBack = false
    private var mResumeTime = 0L

    /**
     * Set by uploadSource to the page's maxCount, or to 1 when maxCount is missing or not
     * positive. It caps the Matisse selection and decides whether a single-image request becomes
     * multi-image.
     */
    private var mCanSelectMaxCount = 1
    /**
     * uploadSource resets this value on every call. uploadLocalSelectFile compares the chosen file
     * against it through isSelectLargeFile.
     */
    private var mCanSelectMaxSize = 250//默认单位兆
    /**
     * Set to URL_PAGE_HOME in initView. shouldOverrideUrlLoading never turns a navigation to this
     * exact URL into a back step.
     */
    private var mWebUrl: String? = null
    private var mWebView: WebView? = null

    /**
     * Both fields stay null unless the NFC setting is on when initView runs. enableNfc and
     * disableNfc do nothing while mNfcAdapter is null.
     */
    private var mNfcAdapter: NfcAdapter? = null
    private var mPIntent: PendingIntent? = null

    /**
     * H5 回调方法名称
     */
    override var mJsCallBackFunName: String = ""
    /**
     * Maps a command code to the callback name its request carried. This lets requests of
     * different kinds wait at the same time without overwriting each other's callback. The handler
     * removes an entry once it has answered.
     */
    private val mJsCallBackFunMap = ConcurrentHashMap<Int, String>()
    /**
     * Collects the results of a multi-image upload until their number reaches
     * mHadSelectImageCount. A copy-on-write list is used because results are added from subscriber
     * callbacks.
     */
    private val mUploadFileList = CopyOnWriteArrayList<UploadInfo>()
    /**
     * The number of upload results to wait for. onActivityResult sets it to the number of images
     * selected and subtracts one for each image it cannot read.
     */
    private var mHadSelectImageCount = 0
    /**
     * Once set, later exception logouts still call startLogout but do not open another dialog.
     * Nothing in this class resets the flag.
     */
    private var mHadReceiveLogoutEvent = false
    /**
     * The handler is created during field initialisation, so it is bound to the looper of the
     * thread that constructs the activity. Bridge calls post here so that view and WebView work
     * runs on that looper.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            // Commands with no matching branch fall through to super.handleMessage. The early
            // returns inside some branches skip that call.
            when (msg.what) {
                //js 调用 Native 的消息
                MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION -> {
                    when (msg.arg1) {
                        MSG_GET_STATUS_BAR_INFO -> {
                            // The status bar height is converted from px to dp and sent as a
                            // string. For example, 72 px on a screen with density 3 gives "24".
                            val status = ScreenUtil.px2dp(QMUIStatusBarHelper.getStatusbarHeight(this@MainActivity))
                            val statusBar = NativeCallJsStatusBarBean(status.toString())
                            val status2Json = JsonUtil.toJson(statusBar)
                            callJsFunction(mJsCallBackFunName, status2Json)
                        }

                        // This command is posted by openWebView, which passes the parsed params
                        // object, or null, as obj.
                        MSG_GET_OPEN_WEBVIEW -> {
                            // Without params (empty or incomplete page call) there is nothing to open.
                            val param = msg.obj as? JsCallBackOpenWebViewParam ?: return
                            LogUtils.log("debug", "MSG_GET_OPEN_WEBVIEW open webview url is: " + param.url + " navbar is: " + param.navbar)
                            // Only navbar "1" opens the titled WebViewActivity; any other value,
                            // including empty, goes full screen. MSG_OPEN_WEB_WITH_APP uses the
                            // opposite default.
                            if (param.navbar == "1") {//是否显示title 0 或者 空字符创 不显示，1显示
                                WebViewActivity.start(this@MainActivity, param.url)
                            } else {
                                FullScreenWebViewActivity.start(this@MainActivity, param.url)
                            }
                        }

                        MSG_SET_STATUS_BAR_STYLE -> {
                            // arg2 is params.heightLight from setStatusBarStyle, which defaults to
                            // 1. A missing value therefore selects setStatusBarDarkMode.
                            if (msg.arg2 == 0) {
                                QMUIStatusBarHelper.setStatusBarLightMode(this@MainActivity)
                            } else {
                                QMUIStatusBarHelper.setStatusBarDarkMode(this@MainActivity)
                            }
                        }

                        MSG_GET_LOGIN_TOKEN -> {
                            // A page on a different host than URL_PAGE_HOME still gets a reply,
                            // but the bean carries an empty token.
                            val accessToken = if (isAppPage()) UserManager.instance.accessToken else ""
                            val loginInfo = NativeCallJsLoginInfoBean(accessToken)
                            val loginInfo2Json = JsonUtil.toJson(loginInfo)
                            // The map entry is set by getUserLoginToken. Removing it after reading
                            // means the next request of the same kind starts clean.
                            val callBackFunName = mJsCallBackFunMap[MSG_GET_LOGIN_TOKEN]
                                ?: mJsCallBackFunName
                            LogUtils.log("debug", "MSG_GET_LOGIN_TOKEN callBackFunName is: $callBackFunName")
                            mJsCallBackFunMap.remove(MSG_GET_LOGIN_TOKEN)
                            callJsFunction(callBackFunName, loginInfo2Json)
                        }

                        MSG_GET_APP_VERSION -> {
                            // Reports the version name, the device name and the OS version in one
                            // JSON object.
                            val appVersion = NativeCallJsAppVersionBean(CommonUtils.getVersionName(this@MainActivity),
                                CommonUtils.getMobileName(), CommonUtils.getSystemVersion())
                            val appVersion2Json = JsonUtil.toJson(appVersion)
                            val callBackFunName = mJsCallBackFunMap[MSG_GET_APP_VERSION]
                                ?: mJsCallBackFunName
                            LogUtils.log("debug", "MSG_GET_APP_VERSION callBackFunName is: $callBackFunName and param is:$appVersion2Json")
                            mJsCallBackFunMap.remove(MSG_GET_APP_VERSION)
                            callJsFunction(callBackFunName, appVersion2Json)
                        }

                        MSG_LOGOUT_APP -> {
                            // arg2 is params.status from logoutApp, which defaults to 0. Zero logs
                            // out at once; any other value shows the one-time exception dialog
                            // first.
                            if (msg.arg2 == 0) {
                                logout(false)
                            } else {
                                logout(true)
                            }
                        }

                        MSG_SET_SCREEN_ORIENTATION -> {
                            val style = msg.arg2
                            LogUtils.log("debug", "MSG_SET_SCREEN_ORIENTATION style is: $style")
                            // The page is answered before the orientation changes, with an empty
                            // parameter, so the call is name() with no arguments. Style 0 unlocks
                            // the orientation; any other value forces landscape.
                            callJsFunction(mJsCallBackFunName, "")
                            requestedOrientation = if (style == 0) {
                                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            } else {
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            }
                        }

                        MSG_GET_LOCAL_PICTURE -> {
                            val type = msg.arg2
                            LogUtils.log("debug", "MSG_GET_LOCAL_PICTURE type is:$type")
                            // arg2 has already been changed by uploadSource from 2 to 4 when more
                            // than one image is allowed.
                            if (type == TYPE_SELECT_FILE) {//选择文件
                                getFileWithPermission()
                            } else if (type == TYPE_CAMERA || type == TYPE_SELECT_IMAGE || type == TYPE_SELECT_MUTI_IMAGE) {
                                getPictureByTypeWithPermission(type)
                            }
                        }

                        MSG_STAR_SCAN_QR_CODE -> {
                            val type = msg.arg2
                            LogUtils.log("debug", "MSG_STAR_SCAN_QR_CODE scan type is: $type")
                            // mJsCallBackFunName was set by startScanQRCode just before posting.
                            // startScanQrCode passes it to the scan activity.
                            startScanQrCode(type)
                        }

                        MSG_GET_CTRIP_COOKIE -> {
                            // The same host check as for the token applies here. An empty cookie
                            // produces a callback call with no argument.
                            val cookie = if (isAppPage()) UserManager.instance.getTripCookie() else ""
                            LogUtils.log("debug", "MSG_GET_CTRIP_COOKIE")
                            callJsFunction(mJsCallBackFunName, cookie)
                        }

                        MSG_OPEN_BROWSER -> {
                            // If no activity can handle ACTION_VIEW for the URL, the failure is
                            // logged and nothing else happens.
                            val param = msg.obj as? JsCallBackOpenWebViewParam ?: return
                            val url = param.url
                            LogUtils.log("debug", "MSG_OPEN_BROWSER open webview url is: $url")
                            val uri = Uri.parse(url)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            try {
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                LogUtils.log("debug", "MSG_OPEN_BROWSER no app opens: $url")
                            }
                        }

                        MSG_SET_LANGUAGE -> {
                            // Posted by setNativeLanguage with params.language, or "" when
                            // missing.
                            val language = msg.obj as String
                            LogUtils.log("debug", "mHandler handleMessage MSG_SET_LANGUAGE app language is:${LanguageUtils.getLangTag(this@MainActivity)} and set language is:$language")
                            // The resources are updated with the formatted form, but the raw tag
                            // from the page is what gets saved. MSG_GET_LANGUAGE therefore returns
                            // exactly what the page sent.
                            val formatLanguage = LanguageUtils.formatSystemLanguage(language)
                            LogUtils.log("debug", "mHandler handleMessage set format language is:$formatLanguage")
                            LanguageUtils.updateLangOnly(this@MainActivity, formatLanguage)
                            LanguageUtils.saveLangTag(this@MainActivity, language)
                        }

                        MSG_GET_LANGUAGE -> {
                            // If no tag has been saved, the system language is reported instead.
                            val language = LanguageUtils.getLangTag(this@MainActivity).ifEmpty { LanguageUtils.getSysLanguage() }
                            val callBackFunName = mJsCallBackFunMap[MSG_GET_LANGUAGE]
                                ?: mJsCallBackFunName
                            mJsCallBackFunMap.remove(MSG_GET_LANGUAGE)
                            callJsFunction(callBackFunName, JsonUtil.toJson(JsCallBackLanguageParam(language)))
                        }

                        MSG_SAVE_H5_DATA -> {
                            var success = 0
                            // Without params the page is told that nothing was saved.
                            val param = msg.obj as? JsCallBackSaveParam
                            LogUtils.log("debug", "mHandler handleMessage MSG_SAVE_H5_DATA param key is:" + param?.key + " value is:" + param?.value)
                            // A save counts only when a params object exists and its key is
                            // non-empty. The page receives "1" for success and "0" otherwise.
                            if (param != null && param.key.isNotEmpty()) {
                                success = 1
                                UserManager.instance.saveWebViewInfo(param.key, param.value)
                            }
                            val callBackFunName = mJsCallBackFunMap[MSG_SAVE_H5_DATA]
                                ?: mJsCallBackFunName
                            mJsCallBackFunMap.remove(MSG_SAVE_H5_DATA)
                            callJsFunction(callBackFunName, success.toString())
                        }

                        MSG_GET_H5_DATA -> {
                            // The key is "" when the page sent no params. The looked-up value goes
                            // straight to callJsFunction, which makes a no-argument call if the
                            // value is null or empty.
                            val key = msg.obj as String
                            LogUtils.log("debug", "mHandler handleMessage MSG_GET_H5_DATA param is:$key")
                            val value = UserManager.instance.getWebViewInfo(key)
                            val callBackFunName = mJsCallBackFunMap[MSG_GET_H5_DATA]
                                ?: mJsCallBackFunName
                            mJsCallBackFunMap.remove(MSG_GET_H5_DATA)
                            callJsFunction(callBackFunName, value)
                        }

                        MSG_DELETE_H5_DATA -> {
                            var success = 0
                            val key = msg.obj as String
                            LogUtils.log("debug", "mHandler handleMessage MSG_DELETE_H5_DATA param is:$key")
                            // An empty key deletes nothing and answers "0".
                            if (key.isNotEmpty()) {
                                success = 1
                                UserManager.instance.deleteWebViewInfo(key)
                            }
                            val callBackFunName = mJsCallBackFunMap[MSG_DELETE_H5_DATA]
                                ?: mJsCallBackFunName
                            mJsCallBackFunMap.remove(MSG_DELETE_H5_DATA)
                            callJsFunction(callBackFunName, success.toString())
                        }

                        MSG_STAR_OCR_ID_CARD -> {
                            // Before posting this command, startOcrIdCard stored the callback name
                            // and the salt.
                            startOcrIdCard()
                        }

                        MSG_SET_STATUS_BAR_COLOR -> {
                            // Posted by setStatusBarColor, which defaults to "#ffffff".
                            val statusBarColor = msg.obj as String
                            LogUtils.log("debug", "MSG_SET_STATUS_BAR_COLOR set status bar color is: $statusBarColor")
                            // A colour parseColor can't read (e.g. "#fff") leaves the bar as it is.
                            val color = try { Color.parseColor(statusBarColor) } catch (e: IllegalArgumentException) { return }
                            StatusBarUtils.setStatusBarIntColor(this@MainActivity, color)
                        }
                    }
                }

                MSG_WEBVIEW_NATIVE_CALL_JS_FUNCTION -> {
                    when (msg.arg1) {
                        MSG_JUMP_PAGE -> {
                            // Posted by jumpAppPage only for a non-empty path. The page receives
                            // the path wrapped in a JSON object.
                            val path = msg.obj as String
                            val jumpPage = NativeCallJsJumpPageBean(path)
                            val jumpPage2Json = JsonUtil.toJson(jumpPage)
                            // jumpAppPage stores its own entry for this key before posting, so
                            // that entry, not the shared name, normally decides which function is
                            // called.
                            val callBackFunName = mJsCallBackFunMap[MSG_JUMP_PAGE]
                                ?: NAME_NATIVE_CALL_JS_JUMP_PAGE
                            LogUtils.log("debug", "MSG_JUMP_PAGE callBackFunName is: $callBackFunName and param is:$jumpPage2Json")
                            mJsCallBackFunMap.remove(MSG_JUMP_PAGE)
                            callJsFunction(callBackFunName, jumpPage2Json)
                        }

                        MSG_OPEN_WEB_WITH_APP -> {
                            // Posted by openWebViewWithApp, which always sets navbar to "1".
                            val param = msg.obj as JsCallBackOpenWebViewParam
                            val url = param.url
                            val navbar = param.navbar
                            LogUtils.log("debug", "MSG_OPEN_WEB_WITH_APP open webview url is: $url navbar is: $navbar")
                            // Only navbar "0" goes full screen; "1", empty or any other value
                            // opens the titled WebViewActivity.
                            if (navbar == "0") {//是否显示title 0 或者 空字符创 不显示，1显示
                                FullScreenWebViewActivity.start(this@MainActivity, param.url)
                            } else {
                                WebViewActivity.start(this@MainActivity, param.url)
                            }
                        }

                        MSG_CALL_H5_REFRESH -> {
                            // updateH5Page created this entry with an empty name. It is dropped
                            // here because the refresh call uses the fixed function name.
                            mJsCallBackFunMap.remove(MSG_CALL_H5_REFRESH)
                            callJsFunction(JsCallNativeAPI.JS_FUNCTION_PAGE_REFRESH)
                        }
                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    override fun needEventBus(): Boolean = true

    /**
     * A logout event from elsewhere in the app goes through the same logout path as the page's
     * logoutApp.
     */
    @Subscribe
    fun onLogout(logoutEvent: LogoutEvent) {
        logout(logoutEvent.isException)
    }

    /**
     * A received push makes the page refresh after a one-second delay; see updateH5Page.
     */
    @Subscribe
    fun onReceivePush(umengPushEvent: UmengPushEvent) {
        updateH5Page()
    }

    /**
     * The order of steps matters. NFC is set up before onResume calls enableNfc. The WebView is
     * created with the application context, added to the layout and configured, including the
     * bridge object, before the first URL is loaded.
     */
    override fun initView() {
        initNfc()
        StatusBarUtils.setStatusBarColor(this, R.color.white)
        mWebUrl = URL_PAGE_HOME
        mWebView = WebView(application)
        mBinding?.layoutWebviewRoot?.addView(mWebView)
        initWebViewSettings()
        LogUtils.log("debug", "web load url is: $mWebUrl packageName is:$packageName")
        mWebView?.loadUrl(mWebUrl)
    }

    /**
     * NFC foreground dispatch may only be active while the activity is resumed, so it is switched
     * on here and off in onPause.
     */
    override fun onResume() {
        super.onResume()
        enableNfc()
    }

    override fun onPause() {
        super.onPause()
        disableNfc()
    }

    /**
     * A push intent is handled without replacing the activity's intent. Any other new intent
     * replaces it and is checked for an NFC tag, which arrives here because initNfc's
     * PendingIntent targets this activity with SINGLE_TOP.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtils.log("debug", "onNewIntent web load url is: $mWebUrl")
        if (intent.getBooleanExtra(KEY_IS_FROM_UMENG, false)) {
            val pageType = intent.getIntExtra(KEY_UMENG_PAGE_TYPE, 0)
            val path = intent.getStringExtra(KEY_UMENG_PAGE_PATH)
            LogUtils.log("debug", "start from Umeng page type is:$pageType and page path is: $path")
            when (pageType) {
                TYPE_UMENG_JUMP_OTHER -> {
                }

                TYPE_UMENG_JUMP_APP -> {
                    jumpAppPage(path)
                }

                TYPE_UMENG_JUMP_WEB -> {
                    openWebViewWithApp(path)
                }
            }
        } else {
            setIntent(intent)
            processNfcIntent(intent)
        }
    }

    /**
     * Runs once from initView. The clients and the JavaScript interface are attached at the end,
     * still before loadUrl.
     */
    private fun initWebViewSettings() {
        val view = mWebView?.view
        view?.isClickable = true
        val settings = mWebView?.settings
        settings?.javaScriptEnabled = true
        //支持通过JS打开新窗口
        settings?.javaScriptCanOpenWindowsAutomatically = true
        //设置可以访问文件
        settings?.allowFileAccess = true
        //设置布局算法
        settings?.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        //设置支持缩放
        settings?.setSupportZoom(true)
        settings?.builtInZoomControls = false
        settings?.useWideViewPort = true
        settings?.setSupportMultipleWindows(true)
        settings?.loadWithOverviewMode = true

        settings?.setAppCacheEnabled(true)
        settings?.domStorageEnabled = true
        settings?.setGeolocationEnabled(true)
        settings?.setAppCacheMaxSize(Long.MAX_VALUE)
        settings?.pluginState = WebSettings.PluginState.ON_DEMAND
        settings?.cacheMode = WebSettings.LOAD_DEFAULT
        // With a fixed text zoom of 100, the system font-size setting does not rescale the pages.
        settings?.textZoom = 100//防止系统字体大小设置失效问题
        settings?.blockNetworkImage = false//解决图片不显示

        settings?.mixedContentMode = MIXED_CONTENT_COMPATIBILITY_MODE

        // Pages see the library's default user agent followed by " wywk/".
        val userAgent = settings?.userAgentString
        val newUserAgent = "$userAgent wywk/"
        settings?.userAgentString = newUserAgent

        initWebViewClient()
        initWebChromeClient()
        initJavaScriptInterface()
    }

    /**
     * WebView 切入页面
     * 返回操作后短时间内发生的跳转直接回退，其他url使用webView.loadUrl()来加载
     */
    private fun initWebViewClient() {
        // Every navigation is handled in this WebView and never handed to another app, because
        // both branches return true.
        mWebView?.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // After back is pressed, a navigation to a URL other than mWebUrl within 600 ms is
                // taken as a redirect bouncing back, and the WebView steps back once more. For
                // example, back at t=1000 ms and a redirect at t=1400 ms gives 400 < 600, so
                // goBack runs again. At t=1700 ms the difference is 700, and the URL loads
                // normally.
                if (!TextUtils.isEmpty(url) && !mWebUrl.equals(url, false) && mIsGoBack && (System.currentTimeMillis() - mResumeTime < 600L)) {
                    LogUtils.log("debug", "webViewClient is go back is:$mIsGoBack url is: $url")
                    mIsGoBack = false
                    if (mWebView != null && mWebView!!.canGoBack()) {
                        mWebView?.goBack()
                    } else {
                        // With no history left, the bounced redirect closes the activity.
                        finish()
                    }
                    return true
                } else {
                    LogUtils.log("debug", "webViewClient is go back is:$mIsGoBack url is: $url ----------------------")
                    view.loadUrl(url)
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                LogUtils.log("debug", "webViewClient onReceivedError() 111111------- description is:$description failingUrl:$failingUrl")
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedError(view: WebView, webResourceRequest: WebResourceRequest, webResourceError: WebResourceError) {
                LogUtils.log("debug", "webViewClient onReceivedError() 222222 request is: ${webResourceRequest.method} webResourceError is:${webResourceError.errorCode} des is:${webResourceError.description}")
                super.onReceivedError(view, webResourceRequest, webResourceError)
            }
        })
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

            // The pending callback, if any, is answered with null before being replaced, so the
            // page's earlier chooser is completed. Returning true means the result will come later
            // through mUpLoadFileArray.
            override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: FileChooserParams?): Boolean {
                if (mUpLoadFileArray != null) {
                    mUpLoadFileArray?.onReceiveValue(null)
                }
                mUpLoadFileArray = filePathCallback
                getPictureWithPermission()
                return true
            }

            // The single-Uri callback path. It is answered by handleReceiveSelectFile and
            // handleReceiveCameraFile just like the array callback.
            override fun openFileChooser(uploadFile: ValueCallback<Uri>?, acceptType: String?, captureType: String?) {
                if (mUpLoadFile != null) {
                    mUpLoadFile?.onReceiveValue(null)
                }
                mUpLoadFile = uploadFile
                getPictureWithPermission()
            }

        })
    }

    /**
     * 方便H5直接调取安卓方法
     * webView.addJavascriptInterface(object,"appObject") 第一个参数传由@JavascriptInterface注解的对象
     * 该对象不能被混淆
     * JS 方法调用 window.appObject.getAppVersion()
     */
    private fun initJavaScriptInterface() {
        // The page reaches the bridge methods through window.appObject. JsCallNativeAPI receives
        // this activity and forwards calls to it.
        mWebView?.addJavascriptInterface(JsCallNativeAPI(this), "appObject")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onBackPressed() {
        mWebView?.let { webView ->
            if (webView.canGoBack()) {
                val url = webView.url
                LogUtils.log("debug", "webview url is:$url")
                // On these two pages, back sends the task to the background even when the WebView
                // has history.
                if (url == URL_PAGE_BACKLOG || url == URL_PAGE_CLEAN) {
                    moveTaskToBack(true)
                } else {
                    if (url == URL_PAGE_ROUNDS) {
                        LogUtils.log("debug", "scrren is change:${isLandscapeScreen()}")
                        if (isLandscapeScreen()) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        }
                        // Recording the time here starts the 600 ms window in which
                        // shouldOverrideUrlLoading treats a new navigation as a redirect and goes
                        // back again.
                        mIsGoBack = true
                        mResumeTime = System.currentTimeMillis()
                        webView.goBack()
                        return
                    }
                    mIsGoBack = true
                    mResumeTime = System.currentTimeMillis()
                    webView.goBack()
                    return
                }
            } else {
                moveTaskToBack(true)
            }
        } ?: moveTaskToBack(true)
        // No super.onBackPressed() here: it would finish the home just moved to the background.
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing queued messages keeps delayed bridge work, such as the one-second refresh, from
        // reaching the WebView after it has been destroyed.
        mHandler.removeCallbacksAndMessages(null)
        mWebView?.let { webView ->
            (webView.parent as ViewGroup?)?.removeView(webView)
            webView.stopLoading()
            webView.settings?.javaScriptEnabled = false
            webView.clearHistory(); // 清空浏览历史内容
            webView.clearView(); // 清空webView页面内容(html标签)
            webView.removeAllViews(); // 清空webView中的所有子View
            try { // 最后，安全的结束该webview
                webView.destroy();
            } catch (e: Throwable) {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK and RESULT_CANCELED are handled. Any other result code is ignored.
        when (resultCode) {
            RESULT_OK -> {
                if (requestCode == ScanQrCodeActivity.REQUEST_CODE_SCAN_QR_CODE) {//二维码扫码之后的回调
                    if (data != null) {
                        val callBackFunctionName = data.getStringExtra(ScanQrCodeActivity.KEY_CALL_BACK_FUNCTION_NAME)
                        val value = data.getStringExtra(ScanQrCodeActivity.KEY_SCAN_QR_CODE_RESULT) ?: ""
                        val storeInfo = data.getParcelableExtra<QrCodeInfo>(ScanQrCodeActivity.KEY_SCAN_STORE_INFO)
                        LogUtils.log("debug", "onActivityResult scan handle result callBackFunctionName is :$callBackFunctionName value is:$value store info is:${storeInfo?.codeValue}")
                        // The scan activity returns the callback name it was started with, which
                        // restores the right target even if other bridge calls changed the shared
                        // name while the scan was open.
                        mJsCallBackFunName = callBackFunctionName ?: ""
                        val bean = NativeCallJsScanCode(value)
                        val paramStr = JsonUtil.toJson(bean)
                        callJsFunction(mJsCallBackFunName, paramStr)
                    }
                } else if (requestCode == IDCardCameraActivity.REQUEST_CODE_OCR_ID_CARD_CODE) {//身份证扫描后的回调
                    if (data != null) {
                        val callBackFunctionName = data.getStringExtra(IDCardCameraActivity.KEY_CALL_BACK_OCR_FUNCTION_NAME)
                        // API 33 added the typed getParcelableExtra, and the older form is
                        // deprecated there, so the call is chosen by version.
                        val ocrResultInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            data.getParcelableExtra(IDCardCameraActivity.KEY_OCR_ID_CARD_RESULT, OcrResultInfo::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            data.getParcelableExtra<OcrResultInfo>(IDCardCameraActivity.KEY_OCR_ID_CARD_RESULT)
                        }
                        LogUtils.log("debug", "onActivityResult ocr handle result callBackFunctionName is :$callBackFunctionName ocrResultInfo value is:$ocrResultInfo")
                        mJsCallBackFunName = callBackFunctionName ?: ""
                        // The OCR bean, which may be null, is serialised as JSON and passed back
                        // to the page.
                        val ocrResultStr = JsonUtil.toJson(ocrResultInfo)
                        callJsFunction(mJsCallBackFunName, ocrResultStr)
                    }
                } else if (requestCode == PHOTO_REQUEST_CAMERA) {//拍照后的返回值
                    val filePath: String = FileUtils.getAppExternalFilesDir(this, IMAGE_PROOF_PATH_NAME)
                    val originFile = File(filePath + IMAGE_PROOF_FILE_NAME)
                    handleReceiveCameraFile(originFile)
                } else if (requestCode == PHOTO_REQUEST_GALLERY) {//从相册中选择返回值
                    val uri = data?.data
                    handleReceiveSelectFile(uri)
                } else if (requestCode == PHOTO_REQUEST_LOCAL_CAMERA) {//拍照后的返回值
                    val tempFilePath: String = FileUtils.getAppExternalFilesDir(this, IMAGE_TEMP_PATH_NAME)
                    val tempFile = File(tempFilePath + IMAGE_TEMP_FILE_NAME)
                    uploadLocalCameraFile(tempFile)
                } else if (requestCode == PHOTO_REQUEST_LOCAL_GALLERY) {
                    val uri = data?.data
                    uploadLocalSelectImage(uri)
                } else if (requestCode == PHOTO_REQUEST_LOCAL_MUTI_GALLERY) {//选择多张照片
                    val selectImageList = Matisse.obtainResult(data)
                    // Expected count = images chosen minus images that cannot be read. For
                    // example, with 3 chosen and 1 unreadable, the page is called once the second
                    // upload result arrives. clearUploadFileInfo runs before any upload starts, so
                    // no earlier results are counted.
                    mHadSelectImageCount = selectImageList.size
                    clearUploadFileInfo()
                    for (localSelectImage in selectImageList) {
                        val isSuccess = uploadLocalSelectImageResult(localSelectImage)
                        if (!isSuccess) {
                            // An image that can't be read is not waited for.
                            mHadSelectImageCount--
                        }
                    }
                } else if (requestCode == FILE_SELECTOR_CODE) {//选择文件
                    val uri = data?.data
                    uploadLocalSelectFile(uri)
                }
            }

            RESULT_CANCELED -> {
                try {
                    // Only the array callback is answered on cancel. This lets the page's file
                    // input open again.
                    mUpLoadFileArray?.onReceiveValue(null)
                    mUpLoadFileArray = null
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Every permission result is passed to DynamicPermissionUtils, which holds the listener given
     * to requestPermissions.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        DynamicPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 以下为H5调用的原生接口
     */
    override fun onBack() {
        moveTaskToBack(true)
    }

    /**
     * An empty argument posts a message with null obj, which the handler returns on. The same
     * pattern is used in openSystemBrowser.
     */
    override fun openWebView(param: String) {
        val webViewParam = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackOpenWebViewBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackOpenWebViewBean>(param, type)
        } else {
            null
        }?.params
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_OPEN_WEBVIEW
        message.obj = webViewParam
        mHandler.sendMessage(message)
    }

    override fun openSystemBrowser(param: String) {
        val webViewParam = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackOpenWebViewBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackOpenWebViewBean>(param, type)
        } else {
            null
        }?.params
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_OPEN_BROWSER
        message.obj = webViewParam
        mHandler.sendMessage(message)
    }

    /**
     * The shared name is set and the map is left untouched, so this request is answered through
     * mJsCallBackFunName.
     */
    override fun getStatusBarInfo(param: String) {
        updateCallJSCommonFunctionName(MSG_NOT_ADD_FUN_MAP, param)
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_STATUS_BAR_INFO
        mHandler.sendMessage(message)
    }

    override fun setStatusBarStyle(param: String) {
        val bean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackStatusBarStyleBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackStatusBarStyleBean>(param, type)
        } else {
            null
        }
        // When the page sends no value, 1 is used, which the handler maps to dark mode.
        val style = bean?.params?.heightLight ?: 1
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_SET_STATUS_BAR_STYLE
        message.arg2 = style
        mHandler.sendMessage(message)
    }

    override fun setStatusBarColor(param: String) {
        val bean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackStatusBarColorBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackStatusBarColorBean>(param, type)
        } else {
            null
        }
        val color = bean?.params?.color ?: "#ffffff"
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_SET_STATUS_BAR_COLOR
        message.obj = color
        mHandler.sendMessage(message)
    }

    override fun setScreenOrientation(param: String) {
        // The callback name is recorded before the orientation params are parsed. Both steps read
        // the same JSON.
        updateCallJSOrientationFunctionName(MSG_SET_SCREEN_ORIENTATION, param)
        val bean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackScreenOrientationBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackScreenOrientationBean>(param, type)
        } else {
            null
        }
        // A missing landscape value gives 0, which leaves the orientation unspecified.
        val style = bean?.params?.landscape ?: 0
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_SET_SCREEN_ORIENTATION
        message.arg2 = style
        mHandler.sendMessage(message)
    }

    override fun getUserLoginToken(param: String) {
        // The map entry keeps this request's callback name even if another bridge call changes the
        // shared name before the handler runs.
        updateCallJSCommonFunctionName(MSG_GET_LOGIN_TOKEN, param)
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_LOGIN_TOKEN
        mHandler.sendMessage(message)
    }


    override fun getAppVersion(param: String) {
        updateCallJSCommonFunctionName(MSG_GET_APP_VERSION, param)
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_APP_VERSION
        mHandler.sendMessage(message)
    }

    override fun logoutApp(param: String) {
        val bean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackLogoutBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackLogoutBean>(param, type)
        } else {
            null
        }
        // A missing status means a normal logout without the dialog.
        val status = bean?.params?.status ?: 0
        LogUtils.log("debug", "callBack function logoutApp param = $param status is:$status")
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_LOGOUT_APP
        message.arg2 = status
        mHandler.sendMessage(message)
    }

    /**
     * Stores the limits and the callback before posting, because chosePictureWitch,
     * onActivityResult and updateUploadFileInfo read them later.
     */
    override fun uploadSource(param: String) {
        val bean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackPictureTypeBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackPictureTypeBean>(param, type)
        } else {
            null
        }
        // With no type, the file selector is used. For example, {"type":2,"maxCount":3} gives a
        // max count of 3 and changes the type to 4, the multi-image picker.
        var type = bean?.params?.type ?: TYPE_SELECT_FILE
        val maxCount = bean?.params?.maxCount
        mCanSelectMaxCount = if (maxCount != null && maxCount > 0) {
            maxCount
        } else {
            1
        }
        val maxSize = bean?.params?.maxSize
        // A missing or non-positive maxSize resets the limit to 250 MB.
        mCanSelectMaxSize = if (maxSize != null && maxSize > 0) {
            maxSize
        } else {
            250
        }
        if (type == TYPE_SELECT_IMAGE && mCanSelectMaxCount > 1) {
            type = TYPE_SELECT_MUTI_IMAGE
        }
        mJsCallBackFunName = bean?.callback ?: ""
        LogUtils.log("debug", "callBack function name is: $mJsCallBackFunName uploadSource param = $param type is:$type mCanSelectMaxCount is :$mCanSelectMaxCount mCanSelectMaxSize is：$mCanSelectMaxSize")
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_LOCAL_PICTURE
        message.arg2 = type
        mHandler.sendMessage(message)
    }

    override fun startScanQRCode(param: String) {
        LogUtils.log("debug", "startScanQRCode param = $param")
        val bean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackScanCodeBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackScanCodeBean>(param, type)
        } else {
            null
        }
        // Only the shared name is set. The scan activity carries it and returns it in its result.
        val callBackFunName = bean?.callback ?: ""
        updateCallJsFunctionMapName(MSG_NOT_ADD_FUN_MAP, callBackFunName)
        val scanType = bean?.params?.scanType ?: 0
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_STAR_SCAN_QR_CODE
        message.arg2 = scanType
        mHandler.sendMessage(message)
    }

    override fun startOcrIdCard(param: String) {
        LogUtils.log("debug", "startOcrIdCard param = $param")
        val bean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackOcrIdCardBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackOcrIdCardBean>(param, type)
        } else {
            null
        }
        val callBackFunName = bean?.callback ?: ""
        updateCallJsFunctionMapName(MSG_NOT_ADD_FUN_MAP, callBackFunName)
        // The salt is stored in UserManager before the camera starts; a missing salt stores "".
        val salt = bean?.params?.salt ?: ""
        UserManager.instance.updateWydjSalt(salt)
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_STAR_OCR_ID_CARD
        mHandler.sendMessage(message)
    }


    override fun getCtripCookie(param: String) {
        LogUtils.log("debug", "getCtripCookie param = $param")
        updateCallJSCommonFunctionName(MSG_NOT_ADD_FUN_MAP, param)
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_CTRIP_COOKIE
        mHandler.sendMessage(message)
    }

    /**
     * Image downloads are also added to the gallery; other types only show a toast.
     */
    override fun saveFileSuccess(type: String, filePath: String) {
        LogUtils.log("debug", "save $type File to $filePath Success")
        if (JsCallNativeAPI.TYPE_SAVE_IMAGE == type) {
            FileUtils.addToGallery(this, File(filePath))
            ToastUtils.show(this, getString(R.string.tip_download_gallery))
        } else {
            ToastUtils.show(this, getString(R.string.tip_download_file))
        }
    }

    override fun downloadFile(type: String, name: String, url: String) {
        LogUtils.log("debug", "start download File type is:$type name is:$name url is:$url")
        // The file is saved under the Download directory name. DownloadFileListener receives the
        // type and name for its callbacks.
        FileUtils.downloadAndSaveFile(this, url, DOWNLOAD_FILE_PATH_NAME, name, DownloadFileListener(type, name, this))
    }

    /**
     * Nothing is shared when the WX app is missing. Types other than the image and URL constants
     * are ignored.
     */
    override fun share(type: String, path: String) {
        LogUtils.log("debug", "share $type File to $path Success")
        val wxHelper = WxHelper()
        wxHelper.init()
        if (!wxHelper.isWXAppInstalled(this)) {
            ToastUtils.showWithBackground(this, getString(R.string.tip_no_wechat_app), true, true)
        } else {
            if (JsCallNativeAPI.TYPE_SHARE_IMAGE == type) {
                ShareUtil.shareFile(this, 1, File(path), "分享", "分享",
                    null, ShareListener()).share()
            } else if (JsCallNativeAPI.TYPE_SHARE_URL == type) {
                ShareUtil.shareImage(this, 1, path, "分享",
                    "分享", path, null).share()
            }
        }
    }

    override fun setNativeLanguage(param: String) {
        val bean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackLanguageBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackLanguageBean>(param, type)
        } else {
            null
        }
        val language = bean?.params?.language ?: ""
        LogUtils.log("debug", "setNativeLanguage function logoutApp param = $param language is:$language")
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_SET_LANGUAGE
        message.obj = language
        mHandler.sendMessage(message)
    }

    /**
     * The map entry lets MSG_GET_LANGUAGE answer the right function even if another request
     * changes the shared name first.
     */
    override fun getNativeLanguage(param: String) {
        updateCallJSCommonFunctionName(MSG_GET_LANGUAGE, param)
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_LANGUAGE
        mHandler.sendMessage(message)
    }

    override fun saveH5Data(param: String) {
        LogUtils.log("debug", "saveH5Data param = $param")
        val bean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackSaveBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackSaveBean>(param, type)
        } else {
            null
        }
        val callBackFunName = bean?.callback ?: ""
        // The callback is stored under MSG_SAVE_H5_DATA, and the handler answers through it with
        // "1" or "0".
        updateCallJsFunctionMapName(MSG_SAVE_H5_DATA, callBackFunName)
        val params = bean?.params
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_SAVE_H5_DATA
        message.obj = params
        mHandler.sendMessage(message)
    }

    override fun getH5Data(param: String) {
        LogUtils.log("debug", "getH5Data param = $param")
        val bean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackSaveBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackSaveBean>(param, type)
        } else {
            null
        }
        val callBackFunName = bean?.callback ?: ""
        updateCallJsFunctionMapName(MSG_GET_H5_DATA, callBackFunName)
        // A missing key becomes "" and is still looked up.
        val key = bean?.params?.key ?: ""
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_GET_H5_DATA
        message.obj = key
        mHandler.sendMessage(message)
    }

    override fun deleteH5Data(param: String) {
        LogUtils.log("debug", "deleteH5Data param = $param")
        val bean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackSaveBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackSaveBean>(param, type)
        } else {
            null
        }
        val callBackFunName = bean?.callback ?: ""
        updateCallJsFunctionMapName(MSG_DELETE_H5_DATA, callBackFunName)
        // A missing key becomes "", which the handler treats as a failed delete.
        val key = bean?.params?.key ?: ""
        val message = Message()
        message.what = MSG_WEBVIEW_JS_CALL_NATIVE_FUNCTION
        message.arg1 = MSG_DELETE_H5_DATA
        message.obj = key
        mHandler.sendMessage(message)
    }

    override fun nativeModalClose(param: String) {

    }

    override fun closeWebView() {

    }

    override fun getDingTalkQRAuthCode(param: String) {

    }

    /** The token and cookies go only to the app's own H5 pages, not to a page that a link led to. */
    private fun isAppPage() = Uri.parse(mWebView?.url ?: "").host == Uri.parse(URL_PAGE_HOME).host

    /**
     * Every request uses request code 1. DynamicPermissionUtils tells the listener whether the
     * permissions were granted or denied.
     */
    private fun requestPermissions(permissions: Array<String>, listener: DynamicPermissionUtils.OnPermissionListener) {
        DynamicPermissionUtils.requestPermissions(this, permissions, 1, listener)
    }

    /**
     * 更新调用JS方法的回调function名称，js调用原生的时候，传递的参数中包含了JS回调的function
     */
    private fun updateCallJsFunctionMapName(functionKey: Int, callback: String?) {
        // The shared name is always replaced, so a later bridge call can redirect an earlier
        // request that relies on the shared slot rather than a map entry.
        mJsCallBackFunName = callback ?: ""
        if (functionKey != MSG_NOT_ADD_FUN_MAP) {
            mJsCallBackFunMap[functionKey] = callback ?: ""
        }
        LogUtils.log("debug", "callBackFun Key is:$functionKey Name is: $mJsCallBackFunName")
    }

    /**
     * Used by commands whose JSON has only a callback field. An empty param sets the shared name,
     * and the map entry if a key is given, to "".
     */
    private fun updateCallJSCommonFunctionName(functionKey: Int, param: String) {
        val bean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackCommonBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackCommonBean>(param, type)
        } else {
            null
        }
        mJsCallBackFunName = bean?.callback ?: ""
        if (functionKey != MSG_NOT_ADD_FUN_MAP) {
            mJsCallBackFunMap[functionKey] = bean?.callback ?: ""
        }
        LogUtils.log("debug", "callBackFun Key is:$functionKey Name is: $mJsCallBackFunName")
    }

    /**
     * Unlike the common variant, this one always writes the map entry. The orientation branch of
     * the handler reads the shared name, though.
     */
    private fun updateCallJSOrientationFunctionName(functionKey: Int, param: String) {
        val bean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackScreenOrientationBean>() {
            }.type
            JsonUtil.fromJson<JsCallBackScreenOrientationBean>(param, type)
        } else {
            null
        }
        mJsCallBackFunName = bean?.callback ?: ""
        mJsCallBackFunMap[functionKey] = bean?.callback ?: ""
        LogUtils.log("debug", "callBackFunName is: $mJsCallBackFunName")
    }

    /**
     * 原生调用H5中JavaScript函数，
     * 比如旋屏的话，我们需要知道是否成功了，就可以调用JavaScript中的回调函数；
     * 此外还有基础信息获取类的功能也需要我们函数回调。
     */
    override fun callJsFunction(functionName: String, param: String?) {
        // An empty function name sends nothing. A null or empty param produces name() with no
        // argument. For example, the name "cb" with the param {"a":1} loads JS_FUNCTION_START +
        // cb('…'), with the JSON escaped inside the quotes.
        if (functionName.isNotEmpty()) {
            val builder = StringBuilder()
            builder.append(JsCallNativeAPI.JS_FUNCTION_START)
            builder.append(functionName)
            builder.append("(")
            if (!param.isNullOrEmpty()) {
                // Escaped for the JS single-quoted string
                builder.append("'").append(JsCallNativeAPI.escapeJsString(param)).append("'")
            }
            builder.append(")")
            LogUtils.log("debug", "call Js Function is: $functionName")
            mWebView?.loadUrl(builder.toString())
        }
    }

    /**
     * startLogout runs in both cases. An exception logout waits for the user to press the dialog
     * button, which can neither be cancelled nor dismissed with the back key, before the storage
     * is cleared and login starts.
     */
    private fun logout(isException: Boolean) {
        startLogout()
        if (isException) {
            if (!mHadReceiveLogoutEvent) {
                mHadReceiveLogoutEvent = true
                val dialog = CommSingleBtnDialog()
                        .title(getString(R.string.logout_exception_dialog_title))
                        .content(getString(R.string.logout_exception_dialog_content))
                        .negativeButton(getString(R.string.logout_exception_dialog_btn)) {
                            clearWebViewCache()
                            LoginActivity.start(this)
                            finish()
                        }
                dialog.backKeyDismiss(false)
                dialog.isCancelable = false
                dialog.show(supportFragmentManager)
            }
        } else {
            clearWebViewCache()
            LoginActivity.start(this)
            finish()
        }
    }

    private fun clearWebViewCache() {
        // Clears the WebView's web storage, so the next login starts without data saved by the
        // pages.
        WebStorage.getInstance().deleteAllData()
    }

    /**
     * The scan activity receives the current shared callback name and the scan type. If permission
     * is denied, the settings dialog may be shown.
     */
    private fun startScanQrCode(type: Int) {
        requestPermissions(CAMERA_AND_STORAGE_PERMISSION, object : DynamicPermissionUtils.OnPermissionListener {
            override fun onPermissionGranted() {
                ScanQrCodeActivity.start(this@MainActivity, mJsCallBackFunName, type)
            }

            override fun onPermissionDenied() {
                onRequestCameraOrStoragePermissionFailed()
            }
        })
    }

    /**
     * Like the scan flow, the current shared callback name goes to the ID-card activity and is
     * returned in its result.
     */
    private fun startOcrIdCard() {
        requestPermissions(CAMERA_AND_STORAGE_PERMISSION, object : DynamicPermissionUtils.OnPermissionListener {
            override fun onPermissionGranted() {
                IDCardCameraActivity.start(this@MainActivity, mJsCallBackFunName)
            }

            override fun onPermissionDenied() {
                onRequestCameraOrStoragePermissionFailed()
            }
        })
    }

    private fun startLogout() {
        LogUtils.log("debug", "MainActivity startLogout")
        mVM?.logout()
    }

    private fun isLandscapeScreen(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Held between onShowFileChooser or openFileChooser and the matching activity result. It is
     * set back to null once answered.
     */
    private var mUpLoadFile: ValueCallback<Uri>? = null

    /**
     * Each chooser callback is answered once and then set to null, either by the handleReceive*
     * functions or by the cancel branch of onActivityResult.
     */
    override var mUpLoadFileArray: ValueCallback<Array<Uri>>? = null

    /**
     * WebView选取文件
     */
    private fun openFileSelector() {
        // The chooser offers video, audio and PDF files. The result comes back with
        // FILE_SELECTOR_CODE and goes to uploadLocalSelectFile.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        val mimeType = arrayOf("video/*", "audio/*", "application/pdf")
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("video/*|audio/*|application/pdf")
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
            val uriPath = FileUtils.getPath(this, result)
            if (TextUtils.isEmpty(uriPath)) {
                mUpLoadFile?.onReceiveValue(null)
                mUpLoadFile = null
                return
            }

            val uploadUri = Uri.fromFile(File(uriPath))
            if (isSmallFile(File(uriPath))) {
                mUpLoadFile?.onReceiveValue(uploadUri)
            } else {
                mUpLoadFile?.onReceiveValue(null)
                ToastUtils.show(this, getString(R.string.tip_default_upload_file_limit))
            }
            mUpLoadFile = null
        }

        if (mUpLoadFileArray != null) {
            if (result == null) {
                mUpLoadFileArray?.onReceiveValue(null)
                mUpLoadFileArray = null
                return
            }
            val uriPath = FileUtils.getPath(this, result)
            if (TextUtils.isEmpty(uriPath)) {
                mUpLoadFileArray?.onReceiveValue(null)
                mUpLoadFileArray = null
                return
            }
            if (isSmallFile(File(uriPath))) {
                mUpLoadFileArray?.onReceiveValue(arrayOf(result))
            } else {
                mUpLoadFileArray?.onReceiveValue(null)
                ToastUtils.show(this, getString(R.string.tip_default_upload_file_limit))
            }
            mUpLoadFileArray = null
        }
    }

    /**
     * 处理拍照返回的文件，通过 FileProvider 的 Uri 回传给 WebView
     */
    private fun handleReceiveCameraFile(cameraFile: File) {
        // The camera file is passed to the WebView as a FileProvider Uri. Files of 5 MB or more
        // are refused with a toast, and the callback receives null.
        if (mUpLoadFile != null) {
            if (TextUtils.isEmpty(cameraFile.path)) {
                mUpLoadFile?.onReceiveValue(null)
                mUpLoadFile = null
                return
            }
            val uploadUri = getCameraUri(this, cameraFile)

            if (isSmallFile(cameraFile)) {
                mUpLoadFile?.onReceiveValue(uploadUri)
            } else {
                mUpLoadFile?.onReceiveValue(null)
                ToastUtils.show(this, getString(R.string.tip_default_upload_file_limit))
            }
            mUpLoadFile = null
        }

        if (mUpLoadFileArray != null) {
            if (TextUtils.isEmpty(cameraFile.path)) {
                mUpLoadFileArray?.onReceiveValue(null)
                mUpLoadFileArray = null
                return
            }
            val uploadUri = getCameraUri(this, cameraFile)

            if (isSmallFile(cameraFile)) {
                mUpLoadFileArray?.onReceiveValue(arrayOf(uploadUri))
            } else {
                mUpLoadFileArray?.onReceiveValue(null)
                ToastUtils.show(this, getString(R.string.tip_default_upload_file_limit))
            }
            mUpLoadFileArray = null
        }
    }

    private fun isSmallFile(file: File): Boolean {
        // The limit is 5 × 1024 × 1024 = 5,242,880 bytes. A file of exactly that size is not
        // small.
        return file.length() < 5 * 1024 * 1024 //最大5M
    }

    /**
     * 获取选择照片并上传的功能，这里做一下选择权限的统一
     */
    private fun getPictureWithPermission() {
        // After permission is granted, the choice dialog reports its result through
        // ChosePicDialogDismissListener, which holds this activity.
        requestPermissions(CAMERA_AND_STORAGE_PERMISSION, object : DynamicPermissionUtils.OnPermissionListener {
            override fun onPermissionGranted() {
                ChosePictureDialog
                        .newInstance(ChosePicDialogDismissListener(this@MainActivity))
                        .show(supportFragmentManager)
            }

            override fun onPermissionDenied() {
                onRequestCameraOrStoragePermissionFailed()
            }
        })
    }

    /**
     * GetPictureByTypePermissionListener receives the type and this activity.
     */
    private fun getPictureByTypeWithPermission(type: Int) {
        requestPermissions(CAMERA_AND_STORAGE_PERMISSION, GetPictureByTypePermissionListener(type, this))
    }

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
     * 通过 FileProvider 获取文件的 Uri
     *
     * @param context
     * @param tmpFile
     */
    private fun getCameraUri(context: Context, tmpFile: File): Uri {
        // FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside the
        // paths configured for this authority, and the authority must match the provider declared
        // for the app.
        return FileProvider.getUriForFile(context, "cn.lorleto.ypms.fileprovider", tmpFile)
    }

    override fun chosePictureWitch(which: Int) {
        when (which) {
            // Without an SD card, no EXTRA_OUTPUT is set. The result branch still reads the temp
            // path, and uploadLocalCameraFile skips the upload if that file does not exist.
            KEY_CHOSE_LOCAL_CAMERA -> {
                val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (SDCardUtils.hasSdCard()) {
                    val tempFilePath: String = FileUtils.getAppExternalFilesDir(this, IMAGE_TEMP_PATH_NAME)
                    val tempFile = File(tempFilePath + IMAGE_TEMP_FILE_NAME)
                    val imageUri: Uri = getCameraUri(this, tempFile)
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                }
                openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0) //设置质量
                startActivityForResult(openCameraIntent, PHOTO_REQUEST_LOCAL_CAMERA)
            }

            KEY_CHOSE_LOCAL_GALLERY -> {
                // API 33 and later use the system photo picker, older versions use
                // ACTION_GET_CONTENT. The intent is started only if some activity can handle it.
                val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Intent(MediaStore.ACTION_PICK_IMAGES)
                } else {
                    Intent(Intent.ACTION_GET_CONTENT)
                }
                intent.type = "image/*"
                if (intent.resolveActivity(this.packageManager) != null) {
                    startActivityForResult(intent, PHOTO_REQUEST_LOCAL_GALLERY)
                } else {
                    LogUtils.log("debug", "no activity handle intent,$intent")
                }
            }

            KEY_CHOSE_LOCAL_MUTI_GALLERY -> {
                // Up to mCanSelectMaxCount items can be chosen. The result returns with
                // PHOTO_REQUEST_LOCAL_MUTI_GALLERY and is uploaded image by image.
                Matisse.from(this@MainActivity)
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
     * 当相机或者存储权限被拒绝之后，系统不再弹出权限界面，这根据实际情况，设置弹窗友好提示，将用户启至设置界面
     */
    override fun onRequestCameraOrStoragePermissionFailed() {
        // A false rationale for CAMERA after a denial means the system will not ask again, so only
        // the settings dialog can help. Because this is an else-if chain, at most one dialog is
        // shown per denial.
        if (!PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            showCommonDialog("", getString(R.string.dialog_content_camera_permission),
                    getString(R.string.cancel), null, getString(R.string.dialog_setting_btn), {
                CommonUtils.jumpToAppSetting(this)
            }, isBackKeyDismiss = true)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // The dialog appears if either storage permission can no longer be requested.
            if (!PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    !PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showCommonDialog("", getString(R.string.dialog_content_external_storage_permission),
                        getString(R.string.cancel), null, getString(R.string.dialog_setting_btn), {
                    CommonUtils.jumpToAppSetting(this)
                }, isBackKeyDismiss = true)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES) ||
                    !PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_AUDIO)
                    || !PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_VIDEO)) {
                showCommonDialog("", getString(R.string.dialog_content_external_storage_permission),
                        getString(R.string.cancel), null, getString(R.string.dialog_setting_btn), {
                    CommonUtils.jumpToAppSetting(this)
                }, isBackKeyDismiss = true)
            }
        }
    }

    /**
     * The two version checks exclude each other, so at most one dialog is shown. On API 33 and
     * later, any of the three media permissions without rationale triggers it.
     */
    private fun onRequestStoragePermissionFailed() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    !PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showCommonDialog("", getString(R.string.dialog_content_external_storage_permission),
                        getString(R.string.cancel), null, getString(R.string.dialog_setting_btn), {
                    CommonUtils.jumpToAppSetting(this)
                }, isBackKeyDismiss = true)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES) ||
                    !PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_AUDIO)
                    || !PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_VIDEO)) {
                showCommonDialog("", getString(R.string.dialog_content_external_storage_permission),
                        getString(R.string.cancel), null, getString(R.string.dialog_setting_btn), {
                    CommonUtils.jumpToAppSetting(this)
                }, isBackKeyDismiss = true)
            }
        }
    }

    /**
     * @param isBackKeyDismiss 是否支持返回键消除dialog默认为true
     */
    private fun showCommonDialog(title: String, content: String, negativeText: String, negativeClick: View.OnClickListener? = null,
                                 positiveText: String, positiveClick: View.OnClickListener? = null, isBackKeyDismiss: Boolean = true) {
        // The back-key and cancelable settings are applied to the dialog after show is called.
        val dialog = CommonDialog()
                .title(title)
                .content(content)
                .negativeButton(negativeText, negativeClick)
                .positiveButton(positiveText, positiveClick)
        dialog.show(supportFragmentManager)
        dialog.backKeyDismiss(isBackKeyDismiss)
        dialog.isCancelable = isBackKeyDismiss
    }

    /**
     * A Uri that cannot be resolved to an existing file is silently ignored. A file at or above
     * the page's size limit is refused with a toast naming the limit in MB.
     */
    private fun uploadLocalSelectFile(result: Uri?) {
        if (result != null) {
            LogUtils.log("debug", "----------------------> uploadLocalSelectFile uri path is: ${result.path}")
            val fileAbsolutePath = FilePathUtils.getFileAbsolutePath(this@MainActivity, result)
            if (!fileAbsolutePath.isNullOrEmpty()) {
                val selectFile = File(fileAbsolutePath)
                if (selectFile.exists()) {
                    LogUtils.log("debug", "----------------------> uploadLocalSelectFile file name is:${selectFile.name} path is:${selectFile.path} size is:${selectFile.freeSpace}")
                    val isLarge = isSelectLargeFile(selectFile, mCanSelectMaxSize)
                    if (!isLarge) {
                        uploadFile(selectFile)
                    } else {
                        ToastUtils.show(this@MainActivity, getString(R.string.tip_upload_file_limit, mCanSelectMaxSize))
                    }
                }
            }
        }
    }

    /**
     * The single-image path has no size check. The upload goes through uploadFile without a
     * marker.
     */
    private fun uploadLocalSelectImage(result: Uri?) {
        if (result != null) {
            val path = FileUtils.getPath(this@MainActivity, result)
            if (!path.isNullOrEmpty()) {
                val selectFile = File(path)
                if (selectFile.exists()) {
                    uploadFile(selectFile)
                }
            }
        }
    }

    /**
     * Returns false for a null Uri, an unresolved path or a missing file, so onActivityResult can
     * lower the expected count.
     */
    private fun uploadLocalSelectImageResult(result: Uri?): Boolean {
        if (result != null) {
            val path = FileUtils.getPath(this@MainActivity, result)
            if (!path.isNullOrEmpty()) {
                val selectFile = File(path)
                if (selectFile.exists()) {
                    uploadFileResult(selectFile)
                    return true
                }
            }
        }
        return false
    }

    private fun uploadLocalCameraFile(cameraFile: File) {
        if (cameraFile.exists()) {
            // Only camera uploads set needMarker, which is passed on to UploadFileSubscriber.
            uploadFile(selectFile = cameraFile, needMarker = true)
        }
    }

    private fun uploadFile(selectFile: File, needMarker: Boolean = false) {
        // The date is taken before the token request starts. The sign is the app's Base64 encoding
        // of a fixed prefix followed by the millisecond timestamp.
        val timeStamp = System.currentTimeMillis().toString()
        val date = DateFormatUtils.formatDateToSeparatorYMDHMSEn(System.currentTimeMillis())
        val rawSign = "<UPLOAD_TOKEN_SALT>$timeStamp"
        val sign = Base64.encode(rawSign.toByteArray())
        register(EomsAPi.getEomsUploadToken(sign).subscribeWith(object : ApiSubscriber<EomsInfo>(true) {
            override fun onSuccess(t: EomsInfo?) {
                t ?: return
                LogUtils.log("debug", "----------------------> uploadFile get eoms token success")
                // The token is stored in UserManager before UfsApi.uploadUfsSelectPic is called. A
                // failed token request does nothing, so the page gets no answer.
                UserManager.instance.updateUploadToken(t.token)
                register(UfsApi.uploadUfsSelectPic(selectFile)
                        .compose(RxSchedulers.rxLoadingDialog(this@MainActivity))
                        .subscribeWith(UploadFileSubscriber(needMarker, date, this@MainActivity)))
            }

            override fun onFailure(e: Throwable) {

            }
        }))
    }

    /**
     * Unlike uploadFile, this path passes the token straight to uploadUfsSelectPic and stores
     * nothing. Each result goes to UploadFileResultSubscriber.
     */
    private fun uploadFileResult(selectFile: File) {
        val timeStamp = System.currentTimeMillis().toString()
        val rawSign = "<UPLOAD_TOKEN_SALT>$timeStamp"
        val sign = Base64.encode(rawSign.toByteArray())
        register(EomsAPi.getEomsUploadToken(sign).subscribeWith(object : ApiSubscriber<EomsInfo>(true) {
            override fun onSuccess(t: EomsInfo?) {
                t ?: return
                LogUtils.log("debug", "----------------------> uploadFileResult get eoms token success")
                register(uploadUfsSelectPic(t.token, selectFile)
                        .compose(RxSchedulers.rxLoadingDialog(this@MainActivity))
                        .subscribeWith(UploadFileResultSubscriber(this@MainActivity)))
            }

            override fun onFailure(e: Throwable) {

            }
        }))
    }

    /**
     * The multipart body carries the file plus a "source" field. ResponseFunc maps the response,
     * and the chain is moved onto the main thread.
     */
    fun uploadUfsSelectPic(token: String, proofFile: File): Flowable<UploadInfo> {
        return obtainService(token, UfsApiService::class.java)
                .uploadUfsSelectPic(MultipartRequestParam.paramBuilder(proofFile)
                        .putParam("source", "ypms-h5")
                        .build()
                        .getMultipartBody())
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> obtainService(token: String, service: Class<T>): T {
        // The token is handed to UfsTokenAuthInterceptor, and the connection is restricted to
        // HTTP/1.1.
        val httpClient = OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout((DEFAULT_TIMEOUT_MS / 2).toLong(), TimeUnit.MILLISECONDS)
                .writeTimeout((DEFAULT_TIMEOUT_MS / 2).toLong(), TimeUnit.MILLISECONDS)
                .addInterceptor(UfsTokenAuthInterceptor(token))
                .protocols(listOf(Protocol.HTTP_1_1))
                .build()
        val retrofit = Retrofit.Builder()
                .baseUrl(ServerSetting.baseUrl("https://files.example/"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        val serviceMap = ConcurrentHashMap<String, Any>()
        if (serviceMap.containsKey(service.name)) {
            return serviceMap[service.name] as T
        }
        val apiService = retrofit.create(service)
        serviceMap[service.name] = apiService as Any
        return apiService
    }

    private fun clearUploadFileInfo() {
        mUploadFileList.clear()
    }

    /**
     * The page is answered only when the list reaches the expected count. For example, with 2
     * expected, the first result is stored and the second triggers one callback with both entries
     * as a JSON array.
     */
    override fun updateUploadFileInfo(uploadInfo: UploadInfo) {
        mUploadFileList.add(uploadInfo)
        if (mUploadFileList.size >= mHadSelectImageCount) {
            val uploadList = mutableListOf<NativeCallJsUploadSource>()
            for (fileInfo in mUploadFileList) {
                LogUtils.log("debug", "updateUploadFileInfo image file name is:${fileInfo.name} url is:${fileInfo.url}")
                uploadList.add(NativeCallJsUploadSource(fileInfo.url, fileInfo.name))
            }
            val functionParam = JsonUtil.toArrayJson(uploadList)
            LogUtils.log("debug", "updateUploadFileInfo image functionParam:$functionParam")
            callJsFunction(mJsCallBackFunName, functionParam)
        }
    }

    //转换为URL安全的 base64 编码，并去掉末尾的 =
    override fun formatWaterMarkerText(originText: String): String {
        // For example, "ab+/cd==" becomes "ab-_cd": '+' turns into '-', '/' turns into '_', and
        // the trailing '=' characters are removed.
        var temp = originText.replace('+', '-').replace('/', '_')
        while (temp.endsWith("=")) {
            temp = temp.removeSuffix("=")
        }
        return temp
    }

    //跳转APP页面 此路径为app内 H5 配置的路由路径
    private fun jumpAppPage(pagePath: String?) {
        if (!pagePath.isNullOrEmpty()) {
            // Besides storing the map entry for MSG_JUMP_PAGE, this also replaces the shared
            // callback name.
            updateCallJSCommonFunctionName(MSG_JUMP_PAGE, JsonUtil.toJson(JsCallBackCommonBean("", NAME_NATIVE_CALL_JS_JUMP_PAGE)))
            val message = Message()
            message.what = MSG_WEBVIEW_NATIVE_CALL_JS_FUNCTION
            message.arg1 = MSG_JUMP_PAGE
            message.obj = pagePath
            mHandler.sendMessage(message)
        }
    }

    //由WebView打开指定链接
    private fun openWebViewWithApp(url: String?) {
        // Null or empty URLs are ignored; otherwise the URL opens with navbar "1", which means the
        // titled WebViewActivity.
        if (!url.isNullOrEmpty()) {
            val param = JsCallBackOpenWebViewParam(url, "1")
            val message = Message()
            message.what = MSG_WEBVIEW_NATIVE_CALL_JS_FUNCTION
            message.arg1 = MSG_OPEN_WEB_WITH_APP
            message.obj = param
            mHandler.sendMessage(message)
        }
    }

    private fun updateH5Page() {
        // An empty param sets the shared callback name to "". The refresh itself is posted with a
        // one-second delay.
        updateCallJSCommonFunctionName(MSG_CALL_H5_REFRESH, "")
        val message = Message()
        message.what = MSG_WEBVIEW_NATIVE_CALL_JS_FUNCTION
        message.arg1 = MSG_CALL_H5_REFRESH
        mHandler.sendMessageDelayed(message, 1000L)
    }

    private fun isSelectLargeFile(file: File, fileSize: Int = 250): Boolean {
        // The 1024L keeps the product in Long. For example, 3000 MB gives 3,145,728,000 bytes,
        // which would overflow Int. The default of 250 gives 262,144,000 bytes.
        return file.length() >= fileSize * 1024L * 1024 //默认最大250M
    }

    private fun hadEnableNfc(): Boolean {
        // Read on every use, so turning the setting off stops tag handling at once. Turning it on
        // later has no effect until initView sets mNfcAdapter.
        return GeneralSP.instance.getEnableNfc()
    }

    /**
     * 初始化Nfc设备
     */
    private fun initNfc() {
        if (hadEnableNfc()) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this)
            if (mNfcAdapter == null) {
                LogUtils.debug("debug", "device not support nfc")
            } else {
                // SINGLE_TOP delivers a tag intent to this running instance through onNewIntent
                // instead of creating a new activity.
                val intent = Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                //FLAG_MUTABLE 意味着 Intent 可以修改。这是必需的，因为 NFC Adapter 需要在事件发生时向 Intent 添加数据。
                mPIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE)
            }
        }
    }

    /**
     * [设置Nfc中断]
     */
    private fun enableNfc() {
        if (hadEnableNfc() && mNfcAdapter != null) {
            // The three filters, together with a tech list that names every listed tag technology,
            // let this activity take tags while it is in the foreground.
            val intentFilter = arrayOf(
                    IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                    IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                    IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            )
            // 设置过滤技术
            val techList = arrayOf(arrayOf(Ndef::class.java.name,
                    NfcA::class.java.name,
                    NfcB::class.java.name,
                    NfcF::class.java.name,
                    NfcV::class.java.name,
                    NdefFormatable::class.java.name,
                    MifareClassic::class.java.name,
                    MifareUltralight::class.java.name,
                    NfcBarcode::class.java.name)
            )
            LogUtils.log("debug", "开始捕获NFC数据")
            mNfcAdapter?.enableForegroundDispatch(this, mPIntent, intentFilter, techList)
        }
    }

    /**
     * [Nfc中断]
     */
    private fun disableNfc() {
        if (hadEnableNfc() && mNfcAdapter != null) {
            mNfcAdapter?.disableForegroundDispatch(this)
        }
    }


    private fun processNfcIntent(intent: Intent) {
        if (hadEnableNfc()) {
            LogUtils.log("debug", "processNfcIntent intent is:${intent.action}")
            // TECH_DISCOVERED intents are received but not read. A tag whose read result is empty
            // shows no dialog.
            if (NfcAdapter.ACTION_NDEF_DISCOVERED == intent.action || NfcAdapter.ACTION_TAG_DISCOVERED == intent.action) {
                // 获取到tag对象
                val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
                val result = NfcUtils.readNdefTag(tag)
                if (result.isNotEmpty()) {
                    // The negative button, labelled "copy", copies the text. The positive button,
                    // labelled "close", has no click handler and only closes the dialog.
                    showCommonDialog("NFC 识别", result, "复制", { copyNfcContent(result) }, "关闭")
                }
            }
        }
    }

    private fun copyNfcContent(code: String) {
        val cmb: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text goes to the clipboard as plain text with no label.
        cmb.setPrimaryClip(ClipData.newPlainText(null, code))
        ToastUtils.show(this@MainActivity, "复制成功")
    }

}
