/*
 * Receives calls from a WebView page's JavaScript through @JavascriptInterface methods, logs each
 * raw argument, and hands it to the OnInterceptJSListener given at construction. Most methods
 * forward the string unchanged, while share and save parse it as JSON into JsCallBackFileBean and
 * act on it here first. Base64 image data is decoded into a file in the public Downloads
 * directory, and the listener then gets that file's path. A save with no base64 but a URL is
 * passed to the listener as a download instead. Every write goes through resolveInDownloads and
 * then saveFileToPath, and a failure at either step returns before the listener is called.
 */
package cn.lorleto.ypms.main.jsapi

import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.webkit.JavascriptInterface
import cn.lorleto.ypms.common.util.JsonUtil
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.data.JsCallBackFileBean
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream

/**
 * 此类中的方法全是js在调用本地时的接口
 */
class JsCallNativeAPI(listener: OnInterceptJSListener) {

    companion object {
        internal const val JS_FUNCTION_START = "javascript:"
        internal const val JS_FUNCTION_PAGE_REFRESH = "newToDoList"
        /**
         * The type shareFile assumes when the JSON gives none, and the only share type that causes
         * a base64 write.
         */
        internal const val TYPE_SHARE_IMAGE = "base64"
        internal const val TYPE_SHARE_URL = "url"
        /**
         * The type saveFile assumes when the JSON omits one; it is passed on unchanged to
         * downloadFile or saveFileSuccess.
         */
        internal const val TYPE_SAVE_IMAGE = "image"

        /**
         * [param] escaped for a single-quoted JS string in a javascript: URL. "%" is sent as "%25"
         * because the WebView percent-decodes a javascript: URL before running it.
         */
        internal fun escapeJsString(param: String): String = param.replace("\\", "\\\\").replace("'", "\\'")
            .replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25")
    }
    /**
     * Every bridge method ends in a call on this listener, made on the thread the WebView uses for
     * JavaScript interface calls.
     */
    private var onInterceptJSListener = listener

    //返回上一个页面
    @JavascriptInterface
    fun nativeBack(param: String) {
        LogUtils.log("debug", "nativeBack param = $param")
        // The argument is only logged, because onBack takes none; nativeClose below works the same
        // way.
        onInterceptJSListener.onBack()
    }

    @JavascriptInterface
    fun nativeClose(param: String) {
        LogUtils.log("debug", "nativeClose  param = $param")
        onInterceptJSListener.closeWebView()
    }

    @JavascriptInterface
    fun getStatusBarInfo(param: String) {
        LogUtils.log("debug", "getStatusBarInfo param = $param")
        onInterceptJSListener.getStatusBarInfo(param)
    }

    @JavascriptInterface
    fun setStatusBarStyle(param: String) {
        LogUtils.log("debug", "setStatusBarStyle param = $param")
        onInterceptJSListener.setStatusBarStyle(param)
    }

    @JavascriptInterface
    fun setStatusBarColor(param: String) {
        LogUtils.log("debug", "setStatusBarColor param = $param")
        onInterceptJSListener.setStatusBarColor(param)
    }

    @JavascriptInterface
    fun setScreenOrientation(param: String) {
        LogUtils.log("debug", "setScreenOrientation param = $param")
        onInterceptJSListener.setScreenOrientation(param)
    }

    @JavascriptInterface
    fun getUserLoginToken(param: String) {
        LogUtils.log("debug", "getUserLoginInfo param = $param")
        onInterceptJSListener.getUserLoginToken(param)
    }

    @JavascriptInterface
    fun getAppVersion(param: String) {
        LogUtils.log("debug", "getAppVersion param = $param")
        onInterceptJSListener.getAppVersion(param)
    }

    @JavascriptInterface
    fun logoutApp(param: String) {
        LogUtils.log("debug", "logOutApp param = $param")
        onInterceptJSListener.logoutApp(param)
    }

    @JavascriptInterface
    fun startScanQRCode(param: String) {
        LogUtils.log("debug", "startScanQRCode param = $param")
        onInterceptJSListener.startScanQRCode(param)
    }

    @JavascriptInterface
    fun startOcrIdCard(param: String) {
        LogUtils.log("debug", "startOcrIdCard param = $param")
        onInterceptJSListener.startOcrIdCard(param)
    }

    @JavascriptInterface
    fun openNewWebView(param: String) {
        LogUtils.log("debug", "openNewWebView param = $param")
        onInterceptJSListener.openWebView(param)
    }

    @JavascriptInterface
    fun openSystemBrowser(param: String) {
        LogUtils.log("debug", "openSystemBrowser param = $param")
        onInterceptJSListener.openSystemBrowser(param)
    }

    @JavascriptInterface
    fun uploadSource(param: String) {
        LogUtils.log("debug", "uploadSource param = $param")
        onInterceptJSListener.uploadSource(param)
    }

    @JavascriptInterface
    fun getCookies(param: String) {
        LogUtils.log("debug", "getCookies param = $param")
        // The JavaScript name and the listener name differ; the raw string is forwarded as is.
        onInterceptJSListener.getCtripCookie(param)
    }

    @JavascriptInterface
    fun nativeSaveFileData(param: String) {
        LogUtils.log("debug", "nativeSaveFileData param = $param")
        // This method is not forwarded directly: saveFile decides between writing base64 data and
        // asking for a download.
        saveFile(param)
    }

    @JavascriptInterface
    fun nativeShareByType(param: String) {
        LogUtils.log("debug", "share param = $param")
        shareFile(param)
    }


    @JavascriptInterface
    fun nativeModalClose(param: String) {
        LogUtils.log("debug", "nativeModalClose param = $param")
        onInterceptJSListener.nativeModalClose(param)
    }

    @JavascriptInterface
    fun setNativeLanguage(param: String) {
        LogUtils.log("debug", "setNativeLanguage param = $param")
        onInterceptJSListener.setNativeLanguage(param)
    }

    @JavascriptInterface
    fun getNativeLanguage(param: String) {
        LogUtils.log("debug", "getNativeLanguage param = $param")
        onInterceptJSListener.getNativeLanguage(param)
    }

    @JavascriptInterface
    fun getDingTalkQRAuthCode(param: String) {
        LogUtils.log("debug", "getDingTalkQRAuthCode param = $param")
        onInterceptJSListener.getDingTalkQRAuthCode(param)
    }

    /**
     * These three keep page data natively: the host saves, reads or deletes the key and replies.
     */
    @JavascriptInterface
    fun nativeSetData(param: String) {
        LogUtils.log("debug", "nativeSetData param = $param")
        onInterceptJSListener.saveH5Data(param)
    }

    @JavascriptInterface
    fun nativeGetData(param: String) {
        LogUtils.log("debug", "nativeGetData param = $param")
        onInterceptJSListener.getH5Data(param)
    }

    @JavascriptInterface
    fun nativeClearData(param: String) {
        LogUtils.log("debug", "nativeClearData param = $param")
        onInterceptJSListener.deleteH5Data(param)
    }

    //获取H5传递的分享参数
    private fun shareFile(param: String) {
        // An empty argument gives a null bean, so every field below falls to its default and
        // nothing is shared.
        val fileShareBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackFileBean>() {}.type
            JsonUtil.fromJson<JsCallBackFileBean>(param, type)
        } else {
            null
        }

        // imgUrl is used only by the url branch, where it is passed straight to share.
        val imgUrl = fileShareBean?.params?.imgUrl ?: ""
        val fileName = fileShareBean?.params?.name ?: ""
        val type = fileShareBean?.params?.type ?: TYPE_SHARE_IMAGE
        // A type other than base64 or url is ignored. For example,
        // {"params":{"type":"url","imgUrl":"u"}} leads to share("url", "u").
        if (type == TYPE_SHARE_IMAGE) {
            val base64 = fileShareBean?.params?.base64
            if (!base64.isNullOrEmpty()) {
                // Because of the check above, the type passed here is always "base64", so share
                // receives that type with a local file path.
                shareFileAndProcess(base64, type, fileName)
            }
        } else if(type == TYPE_SHARE_URL){
            onInterceptJSListener.share(TYPE_SHARE_URL,imgUrl)
        }
    }


    //获取H5传递的保存文件参数
    private fun saveFile(param: String) {
        val saveFileBean = if (!TextUtils.isEmpty(param)) {
            val type = object : TypeToken<JsCallBackFileBean>() {}.type
            JsonUtil.fromJson<JsCallBackFileBean>(param, type)
        } else {
            null
        }

        val base64 = saveFileBean?.params?.base64
        val imgUrl = saveFileBean?.params?.imgUrl ?: ""
        val fileName = saveFileBean?.params?.name ?: ""
        val type = saveFileBean?.params?.type ?: TYPE_SAVE_IMAGE
        // base64 wins when both it and imgUrl are present; with neither, nothing happens. For
        // example, {"params":{"imgUrl":"u","name":"a.png"}} leads to downloadFile("image",
        // "a.png", "u").
        if (!base64.isNullOrEmpty()) {
            saveToFileAndProcess(base64, type, fileName)
        } else if (imgUrl.isNotEmpty()) {
            onInterceptJSListener.downloadFile(type, fileName, imgUrl)
        }
    }

    private fun shareFileAndProcess(base64: String?, type: String, name: String?) {
        // A name that resolves outside Downloads stops here without writing anything.
        val file = resolveInDownloads(name) ?: return
        // The write comes first so the file exists before its path is handed out; a failed write
        // shares nothing.
        if (!saveFileToPath(base64, file)) return
        onInterceptJSListener.share(type, file.absolutePath)
    }

    private fun saveToFileAndProcess(base64: String?, type: String, name: String?) {
        val file = resolveInDownloads(name) ?: return
        // The type passed to saveFileSuccess is the JSON's type, or "image" by default.
        if (!saveFileToPath(base64, file)) return
        onInterceptJSListener.saveFileSuccess(type, file.absolutePath)
    }

    private fun resolveInDownloads(name: String?): File? {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Callers pass "" rather than null, so an empty name yields the Downloads directory
        // itself, which the check below refuses.
        val file = File("$dir/$name")
        return try {
            // Canonical paths resolve ".." and symbolic links, so a name like "../x" resolves
            // outside Downloads and returns null.
            val base = dir.canonicalPath
            val target = file.canonicalPath
            // Downloads itself is no file to write (an empty name), so it is refused too.
            if (target.startsWith(base + File.separator)) file else null
        } catch (e: Exception) {
            // Any failure while resolving the paths is treated like an escaping path, and no file
            // is returned.
            e.printStackTrace()
            null
        }
    }

    /** Returns whether the decoded bytes were written. */
    private fun saveFileToPath(base64: String?, file: File): Boolean {
        return try {
            // Callers only pass a non-empty base64, so !! holds. Only a leading PNG data-URI
            // header is stripped.
            val bytes = Base64.decode(base64!!.replaceFirst("data:image/png;base64,".toRegex(), ""), Base64.DEFAULT)
            // false truncates an existing file of the same name, so a repeated save replaces it
            // rather than appending.
            FileOutputStream(file, false).use { outputStream ->
                outputStream.write(bytes)
                outputStream.flush()
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    }
}
