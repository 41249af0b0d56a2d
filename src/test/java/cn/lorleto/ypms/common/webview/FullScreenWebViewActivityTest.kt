package cn.lorleto.ypms.common.webview

import android.content.Intent
import android.os.Build
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.lastJs
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.main.fromPage
import cn.lorleto.ypms.main.storeRealToken
import cn.lorleto.ypms.systemWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FullScreenWebViewActivityTest {

    /** Opened from the home page as the page does (openNewWebView without a navbar). */
    private fun launch(url: String): FullScreenWebViewActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fromPage(main) { openNewWebView("""{"params":{"url":"$url","navbar":"0"}}""") }
        val intent: Intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(FullScreenWebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun hostsTheSameBridgeAndClosesFromThePage() {
        storeRealToken(freshInstall())
        val page = launch("https://h5.example/rounds")
        assertEquals("https://h5.example/rounds", shadowOf(systemWebView(page)).lastLoadedUrl)

        fromPage(page) { nativeSetData("""{"params":{"key":"step","value":"it's 2"},"callback":"saved"}""") }
        assertEquals("javascript:saved('1')", lastJs(page))
        fromPage(page) { nativeGetData("""{"params":{"key":"step"},"callback":"got"}""") }
        assertEquals("javascript:got('it\\'s 2')", lastJs(page))

        fromPage(page) { getAppVersion("""{"callback":"ver"}""") }
        val version = page.packageManager.getPackageInfo(page.packageName, 0).versionName
        assertEquals("javascript:ver('{\"version\":\"$version\",\"phoneModel\":\"${Build.BRAND} ${Build.MODEL}\"," +
                "\"phoneVersion\":\"${Build.VERSION.RELEASE}\"}')", lastJs(page))

        fromPage(page) { nativeClose("{}") }
        assertTrue(page.isFinishing)
        val second = launch("https://h5.example/b")
        fromPage(second) { nativeBack("{}") }
        assertTrue(second.isFinishing)
    }
}
