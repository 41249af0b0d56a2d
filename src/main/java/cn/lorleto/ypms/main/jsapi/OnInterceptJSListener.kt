/*
 * Declares the host callbacks behind the JavaScript bridge. Most receive the page's raw argument
 * string unchanged. share, downloadFile and saveFileSuccess are instead called by JsCallNativeAPI
 * after it has parsed the JSON and done its own file handling.
 */
package cn.lorleto.ypms.main.jsapi

interface OnInterceptJSListener {
    fun onBack()
    fun closeWebView()
    fun getStatusBarInfo(param: String)
    fun setStatusBarStyle(param: String)
    fun setStatusBarColor(param: String)
    fun setScreenOrientation(param: String)
    fun getUserLoginToken(param: String)
    fun getAppVersion(param: String)
    fun getH5Data(param: String)
    fun saveH5Data(param: String)
    fun deleteH5Data(param: String)
    /**
     * file is a local file path when type is "base64", or the page's imgUrl when type is "url".
     */
    fun share(type: String, file: String)
    fun downloadFile(type: String, name: String, path: String)
    fun saveFileSuccess(type: String, path: String)
    fun logoutApp(param: String)
    fun startScanQRCode(param: String)
    fun startOcrIdCard(param: String)
    fun openWebView(param: String)
    fun openSystemBrowser(url: String)
    fun uploadSource(param: String)
    fun getCtripCookie(param: String)
    fun nativeModalClose(param: String)
    fun setNativeLanguage(param: String)
    fun getNativeLanguage(param: String)
    fun getDingTalkQRAuthCode(param: String)
}
