/*
 * Tests MainActivity's JavaScript bridge against a StubServer created by freshInstall. Each test
 * stores a real login token, builds MainActivity and calls JsCallNativeAPI methods through
 * fromPage. fromPage runs the call on its own JavaBridge thread, then drains the main looper so
 * posted work is done before assertions. Results are read from the last javascript: URL the
 * WebView loaded (lastJs), and from started intents, window state, files, toasts and the requests
 * the server recorded. storeRealToken and uploadToServer talk to the server over a plain
 * OkHttpClient, outside the app's own network stack.
 */
package cn.lorleto.ypms.main

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.Button
import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.network.MD5
import cn.lorleto.ypms.common.util.LanguageUtils
import cn.lorleto.ypms.common.webview.FullScreenWebViewActivity
import cn.lorleto.ypms.common.webview.WebViewActivity
import cn.lorleto.ypms.common.widge.CommSingleBtnDialog
import cn.lorleto.ypms.data.api.PmsApi
import cn.lorleto.ypms.bridge
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.idleUntil
import cn.lorleto.ypms.lastJs
import cn.lorleto.ypms.login.LoginActivity
import cn.lorleto.ypms.main.jsapi.JsCallNativeAPI
import cn.lorleto.ypms.manager.UserManager
import cn.lorleto.ypms.stubserver.StubServer
import cn.lorleto.ypms.systemWebView
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Logs zhangsan in on the stand-in server, as a login screen would, and stores the token in the app. */
internal fun storeRealToken(server: StubServer): String {
    // accountType 1 and loginType 4 are the values logInOnDevice passes to PmsApi.loginV3. The
    // code field is the MD5 of the password, not the password itself.
    val body = """{"accountType":1,"loginType":4,"username":"zhangsan","code":"${MD5.getMD5("Zs123456")}"}"""
    val request = Request.Builder().url(server.url + "v3/login").post(body.toRequestBody("application/json".toMediaType())).build()
    // The response's "data" field is the token as a plain string. use closes the response once the
    // body is parsed; a missing body or field throws here and fails setUp.
    val token = OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()) }
        .asJsonObject.get("data").asString
    // Stored in UserManager so that the app's own requests and getUserLoginToken return this
    // token.
    UserManager.instance.updateAccessToken(token)
    return token
}

/** Uploads a file to the stand-in server as the app's upload does; returns the URL the server serves it at. */
internal fun uploadToServer(server: StubServer, token: String, name: String, bytes: ByteArray): String {
    val http = OkHttpClient()
    // sign is Base64 of "salt" plus the current time in milliseconds. For example, at 1000 ms it
    // encodes "salt1000".
    val sign = java.util.Base64.getEncoder().encodeToString("salt${System.currentTimeMillis()}".toByteArray())
    // The upload takes two steps: fetch a file token with the login token as Authorization, then
    // send it as the "token" header of the multipart upload.
    val tokenRequest = Request.Builder().url(server.url + "file/token?sign=$sign").header("Authorization", token).build()
    val uploadToken = http.newCall(tokenRequest).execute().use { JsonParser.parseString(it.body!!.string()) }
        .asJsonObject.getAsJsonObject("data").get("token").asString
    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("file", name, bytes.toRequestBody("application/octet-stream".toMediaType())).build()
    val upload = Request.Builder().url(server.url + "web/file/v1/upload2AliOss").header("token", uploadToken).post(body).build()
    // The returned data.url is what tests pass as imgUrl, so the app later downloads the same
    // bytes from the server.
    return http.newCall(upload).execute().use { JsonParser.parseString(it.body!!.string()) }
        .asJsonObject.getAsJsonObject("data").get("url").asString
}

/** Calls the bridge as the page does: on a JavaBridge thread of its own, then runs what it posted to the main thread. */
internal fun fromPage(activity: Activity, call: JsCallNativeAPI.() -> Unit) {
    val api = bridge(activity)
    var failure: Throwable? = null
    // Anything the call throws is caught on the worker thread and rethrown below. A failing bridge
    // method therefore fails the test instead of dying unseen on another thread.
    val thread = Thread({ try { api.call() } catch (e: Throwable) { failure = e } }, "JavaBridge")
    thread.start()
    // Waits at most ten seconds; a call still running after that fails the check on the next line.
    thread.join(10_000)
    check(!thread.isAlive) { "the bridge call did not return" }
    failure?.let { throw it }
    // Bridge methods post their UI work to the main looper; idling runs that work so its effects
    // can be asserted.
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class MainBridgeTest {
    private lateinit var server: StubServer
    private lateinit var token: String
    /**
     * Kept so logout can pause, stop and destroy the activity after it finishes.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        server = freshInstall()
        // The token must be stored before MainActivity is built, since the home page reads it
        // through the bridge.
        token = storeRealToken(server)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
    }

    @Test
    fun homeLoadsWithTheBridgeAndAnswersPageInfo() {
        assertEquals("https://h5.example/home", shadowOf(systemWebView(main)).lastLoadedUrl)

        fromPage(main) { getUserLoginToken("""{"callback":"cb"}""") }
        // Callbacks receive a JSON object string wrapped in single quotes inside a javascript:
        // URL.
        assertEquals("javascript:cb('{\"token\":\"$token\"}')", lastJs(main))

        fromPage(main) { getAppVersion("""{"callback":"cb"}""") }
        val version = main.packageManager.getPackageInfo(main.packageName, 0).versionName
        assertEquals("javascript:cb('{\"version\":\"$version\",\"phoneModel\":\"${Build.BRAND} ${Build.MODEL}\"," +
                "\"phoneVersion\":\"${Build.VERSION.RELEASE}\"}')", lastJs(main))

        fromPage(main) { getStatusBarInfo("""{"callback":"cb"}""") }
        // The height must be a quoted positive integer with no leading zero.
        assertTrue(lastJs(main), lastJs(main)!!.matches(Regex("""javascript:cb\('\{"statusBarHeight":"[1-9]\d*"}'\)""")))

        UserManager.instance.saveTripCookie("sid=42")
        // Robolectric's WebView reports the last URL loaded, javascript: ones too; a device reports the page's.
        systemWebView(main).loadUrl("https://h5.example/home")
        fromPage(main) { getCookies("""{"callback":"cookies"}""") }
        assertEquals("javascript:cookies('sid=42')", lastJs(main))
        // A page that a link led to gets neither.
        systemWebView(main).loadUrl("https://example.org/x")
        fromPage(main) { getCookies("""{"callback":"cookies"}""") }
        assertEquals("javascript:cookies()", lastJs(main))
        systemWebView(main).loadUrl("https://example.org/x")
        fromPage(main) { getUserLoginToken("""{"callback":"cb"}""") }
        // On the other host the token is sent as an empty string, while getCookies above calls
        // back with no argument at all.
        assertEquals("javascript:cb('{\"token\":\"\"}')", lastJs(main))

        fromPage(main) { setStatusBarColor("""{"params":{"color":"#123456"}}""") }
        assertEquals(Color.parseColor("#123456"), main.window.statusBarColor)
        fromPage(main) { setStatusBarColor("""{"params":{"color":"#fff"}}""") }
        // Color.parseColor accepts only the six- and eight-digit forms, and the test expects the
        // three-digit "#fff" to change nothing.
        assertEquals("a colour it can't read leaves the bar", Color.parseColor("#123456"), main.window.statusBarColor)

        // heightLight 1 is expected to clear the light-status-bar flag and 0 to set it.
        fromPage(main) { setStatusBarStyle("""{"params":{"heightLight":1}}""") }
        assertFalse(lightStatusBar(main))
        fromPage(main) { setStatusBarStyle("""{"params":{"heightLight":0}}""") }
        assertTrue(lightStatusBar(main))

        fromPage(main) { setScreenOrientation("""{"params":{"landscape":1},"callback":"turned"}""") }
        // The callback is called with no argument once the orientation is set.
        assertEquals("javascript:turned()", lastJs(main))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.requestedOrientation)
        fromPage(main) { setScreenOrientation("""{"params":{"landscape":0},"callback":"turned"}""") }
        // landscape 0 gives UNSPECIFIED, not portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.requestedOrientation)
    }

    @Suppress("DEPRECATION")
    private fun lightStatusBar(activity: Activity) =
        activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0

    @Test
    fun pageOpensWebViewsAndBrowserAndGoesBack() {
        fromPage(main) { openNewWebView("""{"params":{"url":"https://h5.example/a","navbar":"1"}}""") }
        var started = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        assertEquals("https://h5.example/a", started.getStringExtra("url"))

        fromPage(main) { openNewWebView("""{"params":{"url":"https://h5.example/b","navbar":"0"}}""") }
        started = shadowOf(main).nextStartedActivity
        assertEquals(FullScreenWebViewActivity::class.java.name, started.component?.className)

        fromPage(main) { openSystemBrowser("""{"params":{"url":"https://example.org/x"}}""") }
        started = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/x", started.dataString)
        fromPage(main) { openNewWebView("") }
        fromPage(main) { openSystemBrowser("{}") }
        // nextStartedActivity pops the queue, so one null here shows that neither the empty string
        // nor the params-less "{}" started anything.
        assertNull("nothing to open without params", shadowOf(main).nextStartedActivity)

        fromPage(main) { nativeClose("{}") }
        assertFalse("the home page is never closed", main.isFinishing)
        fromPage(main) { nativeBack("{}") }
        assertTrue(shadowOf(main).isTaskMovedToBack)
        assertFalse(main.isFinishing)
    }

    @Suppress("DEPRECATION") // the system calls onBackPressed on a back key
    @Test
    fun backKeyGoesBackInThePageThenMovesTheAppBack() {
        val web = shadowOf(systemWebView(main))
        // Three history entries, so the first back press has a page to go back to.
        web.pushEntryToHistory("https://h5.example/home")
        web.pushEntryToHistory("https://h5.example/repairs")
        web.pushEntryToHistory("https://h5.example/repairs/7")
        main.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(shadowOf(main).isTaskMovedToBack)
        // A redirect right after the back step is answered by going back again, not loaded.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(systemWebView(main), "https://h5.example/redirect"))
        assertEquals(2, web.goBackInvocations)

        // This time the task moves to the back instead of the WebView going back further.
        main.onBackPressed()
        assertTrue(shadowOf(main).isTaskMovedToBack)
        assertFalse("the home stays alive in the background", main.isFinishing)
    }

    @Test
    fun logoutTellsTheServerClearsTheTokenAndOpensLogin() {
        // Status 0 logs out at once, with no dialog.
        fromPage(main) { logoutApp("""{"params":{"status":0}}""") }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(main.isFinishing)
        // Logging out of the server and clearing the stored token finish asynchronously, so the
        // activity is torn down first and the test then waits for both.
        controller.pause().stop().destroy()
        idleUntil { !server.isTokenValid(token) && UserManager.instance.accessToken.isEmpty() }
        // The server must have seen /logout carrying the old token as Authorization.
        assertTrue(server.requests("/logout").any { it.header("Authorization") == token })
    }

    @Test
    fun exceptionLogoutShowsTheDialogFirst() {
        // Status 1 shows a CommSingleBtnDialog and starts nothing until it is tapped.
        fromPage(main) { logoutApp("""{"params":{"status":1}}""") }
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<CommSingleBtnDialog>().single()
        assertFalse(main.isFinishing)
        assertNull(shadowOf(main).nextStartedActivity)
        // The server token is already invalid while the dialog is still showing.
        idleUntil { !server.isTokenValid(token) }

        dialog.requireDialog().findViewById<Button>(R.id.btn_negative).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun pageDataIsKeptNatively() {
        // The value holds an apostrophe and JSON text; a successful save calls back with '1'.
        fromPage(main) { nativeSetData("""{"params":{"key":"draft","value":"it's {\"a\":1}"},"callback":"saved"}""") }
        assertEquals("javascript:saved('1')", lastJs(main))
        // An empty key and missing params both report '0'.
        fromPage(main) { nativeSetData("""{"params":{"key":"","value":"x"},"callback":"saved"}""") }
        assertEquals("javascript:saved('0')", lastJs(main))
        fromPage(main) { nativeSetData("""{"callback":"saved"}""") }
        assertEquals("javascript:saved('0')", lastJs(main))
        fromPage(main) { nativeSetData("""{"params":{"key":"note","value":"Line 1\nis 100%"},"callback":"saved"}""") }
        fromPage(main) { nativeGetData("""{"params":{"key":"note"},"callback":"got"}""") }
        assertEquals("javascript:got('Line 1\\nis 100%25')", lastJs(main))

        // A second MainActivity reads the draft, so stored data outlives the activity that saved
        // it.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fromPage(again) { nativeGetData("""{"params":{"key":"draft"},"callback":"got"}""") }
        // The apostrophe is escaped as \' so it cannot close the single-quoted argument.
        assertEquals("javascript:got('it\\'s {\"a\":1}')", lastJs(again))

        fromPage(again) { nativeClearData("""{"params":{"key":"draft"},"callback":"cleared"}""") }
        assertEquals("javascript:cleared('1')", lastJs(again))
        fromPage(again) { nativeGetData("""{"params":{"key":"draft"},"callback":"got"}""") }
        // After clearing, the getter calls back with no argument.
        assertEquals("javascript:got()", lastJs(again))
    }

    @Test
    fun languageFromThePageChangesLocaleAndServerHeader() {
        fromPage(main) { getNativeLanguage("""{"callback":"lang"}""") }
        // Before any change, the reported language is LanguageUtils.getSysLanguage().
        assertEquals("javascript:lang('{\"language\":\"${LanguageUtils.getSysLanguage()}\"}')", lastJs(main))

        fromPage(main) { setNativeLanguage("""{"params":{"language":"en"}}""") }
        // "en" from the page becomes the en-US locale.
        assertEquals("en-US", main.resources.configuration.locales[0].toLanguageTag())
        fromPage(main) { getNativeLanguage("""{"callback":"lang"}""") }
        assertEquals("javascript:lang('{\"language\":\"en\"}')", lastJs(main))

        // Requests are counted first, so the wait below matches only the request this call makes.
        val before = server.requests("/login/types").size
        PmsApi.getLoginTypeInfo().subscribe({}, {})
        idleUntil { server.requests("/login/types").size > before }
        // The same language reaches the server as the i18n-language header.
        assertEquals("en", server.requests("/login/types").last().header("i18n-language"))
    }

    @Test
    fun savesBase64AndDownloadsByUrl() {
        val bytes = byteArrayOf(1, 2, 3, 4, 5)
        val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
        // The data: URL prefix is stripped. The decoded bytes land in the public Downloads folder,
        // are passed to the media scanner and trigger the gallery toast.
        fromPage(main) { nativeSaveFileData("""{"params":{"base64":"data:image/png;base64,$base64","type":"image","name":"a.png"}}""") }
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.png")
        assertArrayEquals(bytes, saved.readBytes())
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.absolutePath))
        assertEquals(main.getString(R.string.tip_download_gallery), ShadowToast.getTextOfLatestToast())

        val toasts = ShadowToast.shownToastCount()
        // A name containing ../, an empty name and invalid Base64 each save nothing and show no
        // toast. evil.png is looked for in the folder above Downloads.
        fromPage(main) { nativeSaveFileData("""{"params":{"base64":"$base64","type":"image","name":"../evil.png"}}""") }
        fromPage(main) { nativeSaveFileData("""{"params":{"base64":"$base64","type":"image","name":""}}""") }
        fromPage(main) { nativeSaveFileData("""{"params":{"base64":"not base64!","type":"image","name":"b.png"}}""") }
        assertFalse(File(saved.parentFile!!.parentFile, "evil.png").exists())
        assertEquals("nothing saved, nothing reported", toasts, ShadowToast.shownToastCount())

        val url = uploadToServer(server, token, "report.pdf", "PDF-BYTES".toByteArray())
        // Type "file" downloads from imgUrl asynchronously, so the test waits for the file toast
        // before reading r.pdf.
        fromPage(main) { nativeSaveFileData("""{"params":{"type":"file","name":"r.pdf","imgUrl":"$url"}}""") }
        idleUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.tip_download_file) }
        assertEquals("PDF-BYTES", File(saved.parentFile, "r.pdf").readText())
    }

    @Test
    fun shareNeedsWeChatThenHandsTheFileToIt() {
        val bytes = byteArrayOf(9, 8, 7)
        val share = """{"params":{"type":"base64","base64":"${Base64.encodeToString(bytes, Base64.NO_WRAP)}","name":"s.png"}}"""
        fromPage(main) { nativeShareByType(share) }
        // Without WeChat installed, the share only shows a toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.tip_no_wechat_app) }

        // Registering a package under WeChat's package name is enough for the app to see WeChat as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        fromPage(main) { nativeShareByType(share) }
        // A base64 share reaches WeChat as a WXFileObject holding the decoded bytes.
        val file = wxRequest().message.mediaObject as WXFileObject
        assertArrayEquals(bytes, file.fileData)

        val picture = byteArrayOf(0x50, 0x4e, 0x47)
        val url = uploadToServer(server, token, "p.png", picture)
        fromPage(main) { nativeShareByType("""{"params":{"type":"url","imgUrl":"$url"}}""") }
        // A url share is downloaded first and sent as a WXImageObject holding the picture's bytes.
        assertArrayEquals(picture, (wxRequest().message.mediaObject as WXImageObject).imageData)
    }

    /** The request the WeChat open SDK handed to WeChat (it starts WeChat's entry activity with the request's bundle). */
    private fun wxRequest(): SendMessageToWX.Req {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var sent: Intent? = null
        // nextStartedActivity removes each intent it returns, so polling waits for the share,
        // which can start only after a download finishes.
        idleUntil { sent = app.nextStartedActivity; sent != null }
        assertEquals("com.tencent.mm", sent!!.component?.packageName)
        return SendMessageToWX.Req(sent!!.extras)
    }
}
