package cn.lorleto.ypms

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import cn.lorleto.ypms.common.network.ServerSetting
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.main.jsapi.JsCallNativeAPI
import cn.lorleto.ypms.manager.UserManager
import cn.lorleto.ypms.stubserver.StubServer
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in server, one per Robolectric sandbox: the app's Retrofit singletons live as long as
 * the sandbox and keep the first base URL they read from ServerSetting.
 */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start().also { System.setProperty(ServerSetting.PROPERTY, it.url) }
    }
}

/** Fresh install: no consent, no token, no stored page data. Call in @Before. */
fun freshInstall(): StubServer {
    val server = TestServer.server
    GeneralSP.instance.clear()
    UserManager.instance.updateAccessToken("")
    return server
}

/** Runs the main looper until [condition] holds, while network calls finish on their own threads. */
fun idleUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** Lets pending network calls and main-thread work run for a while (for checks that something does NOT happen). */
fun idleFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The platform WebView inside the X5 WebView that [activity] shows (X5 falls back to it under Robolectric). */
fun systemWebView(activity: Activity): android.webkit.WebView =
    findWebView(activity.window.decorView) ?: error("no WebView on ${activity.javaClass.simpleName}")

private fun findWebView(v: View): android.webkit.WebView? {
    if (v is android.webkit.WebView) return v
    if (v is ViewGroup) for (i in 0 until v.childCount) findWebView(v.getChildAt(i))?.let { return it }
    return null
}

/** The bridge the page reaches as window.appObject. */
fun bridge(activity: Activity): JsCallNativeAPI =
    shadowOf(systemWebView(activity)).getJavascriptInterface("appObject") as JsCallNativeAPI

/** The last "javascript:" URL the app ran in the page. */
fun lastJs(activity: Activity): String? = shadowOf(systemWebView(activity)).lastLoadedUrl
