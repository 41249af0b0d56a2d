/*
 * Drives FullScreenWebViewActivity through the bridge calls a page makes, after opening it the way
 * the home page does. Each call goes through fromPage, and its JavaScript callback is read back
 * with lastJs, so the assertions compare the exact javascript: URL evaluated. A second page on
 * another site is opened at the end to check that the token is withheld.
 */
package cn.lorleto.ypms.common.webview

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Environment
import cn.lorleto.ypms.R
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.idleUntil
import cn.lorleto.ypms.lastJs
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.main.fromPage
import cn.lorleto.ypms.main.storeRealToken
import cn.lorleto.ypms.main.uploadToServer
import cn.lorleto.ypms.systemWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FullScreenWebViewActivityTest {

    /** Opened from the home page as the page does (openNewWebView without a navbar). */
    private fun launch(url: String): FullScreenWebViewActivity {
        // The intent that MainActivity's bridge starts is reused unchanged, so url and navbar
        // reach the activity exactly as the home page packed them.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fromPage(main) { openNewWebView("""{"params":{"url":"$url","navbar":"0"}}""") }
        val intent: Intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(FullScreenWebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun hostsTheSameBridgeAndClosesFromThePage() {
        val server = freshInstall()
        val token = storeRealToken(server)
        val page = launch("https://h5.example/rounds")
        assertEquals("https://h5.example/rounds", shadowOf(systemWebView(page)).lastLoadedUrl)
        fromPage(page) { getUserLoginToken("""{"callback":"cb"}""") }
        assertEquals("javascript:cb('{\"token\":\"$token\"}')", lastJs(page))

        // The apostrophe shows that callback arguments are escaped: it comes back as \' inside the
        // single-quoted JS string.
        fromPage(page) { nativeSetData("""{"params":{"key":"step","value":"it's 2"},"callback":"saved"}""") }
        assertEquals("javascript:saved('1')", lastJs(page))
        fromPage(page) { nativeGetData("""{"params":{"key":"step"},"callback":"got"}""") }
        assertEquals("javascript:got('it\\'s 2')", lastJs(page))
        // Without params the save reports '0', where the save above reported '1'.
        fromPage(page) { nativeSetData("""{"callback":"saved"}""") }
        assertEquals("javascript:saved('0')", lastJs(page))
        // Neither an empty argument nor an object without params may start an activity.
        fromPage(page) { openNewWebView("") }
        fromPage(page) { openSystemBrowser("{}") }
        assertNull("nothing to open without params", shadowOf(page).nextStartedActivity)

        fromPage(page) { getAppVersion("""{"callback":"ver"}""") }
        val version = page.packageManager.getPackageInfo(page.packageName, 0).versionName
        assertEquals("javascript:ver('{\"version\":\"$version\",\"phoneModel\":\"${Build.BRAND} ${Build.MODEL}\"," +
                "\"phoneVersion\":\"${Build.VERSION.RELEASE}\"}')", lastJs(page))

        fromPage(page) { setStatusBarColor("""{"params":{"color":"#123456"}}""") }
        assertEquals(Color.parseColor("#123456"), page.window.statusBarColor)
        // A three-digit colour is not applied, so the status bar keeps #123456.
        fromPage(page) { setStatusBarColor("""{"params":{"color":"#fff"}}""") }
        assertEquals(Color.parseColor("#123456"), page.window.statusBarColor)
        fromPage(page) { setNativeLanguage("""{"params":{"language":"en"}}""") }
        fromPage(page) { getNativeLanguage("""{"callback":"lang"}""") }
        assertEquals("javascript:lang('{\"language\":\"en\"}')", lastJs(page))

        // The file is put on the stub server first. The test then waits for the download tip toast
        // before reading the file back from the public Downloads folder.
        val url = uploadToServer(server, token, "plan.pdf", "PLAN".toByteArray())
        fromPage(page) { nativeSaveFileData("""{"params":{"type":"file","name":"plan.pdf","imgUrl":"$url"}}""") }
        idleUntil { ShadowToast.getTextOfLatestToast() == page.getString(R.string.tip_download_file) }
        assertEquals("PLAN", File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "plan.pdf").readText())

        fromPage(page) { nativeClose("{}") }
        assertTrue(page.isFinishing)
        val second = launch("https://example.org/b")
        fromPage(second) { getUserLoginToken("""{"callback":"cb"}""") }
        assertEquals("a page of another site gets no token", "javascript:cb('{\"token\":\"\"}')", lastJs(second))
        // nativeBack finishes this page just as nativeClose finished the first one.
        fromPage(second) { nativeBack("{}") }
        assertTrue(second.isFinishing)
    }
}
