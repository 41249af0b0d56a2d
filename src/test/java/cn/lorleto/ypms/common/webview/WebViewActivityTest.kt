/*
 * Checks WebViewActivity as opened from the home page's bridge with navbar 1. It loads the given
 * url, puts the page title in its title bar, and handles a back press by stepping back in web
 * history before it finishes.
 */
package cn.lorleto.ypms.common.webview

import android.content.Intent
import android.widget.TextView
import cn.lorleto.ypms.R
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.main.fromPage
import cn.lorleto.ypms.main.storeRealToken
import cn.lorleto.ypms.systemWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Test
    fun showsThePageTitleAndGoesBackInHistoryBeforeClosing() {
        storeRealToken(freshInstall())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fromPage(main) { openNewWebView("""{"params":{"url":"https://h5.example/a","navbar":"1"}}""") }
        val intent: Intent = shadowOf(main).nextStartedActivity
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = shadowOf(systemWebView(activity))
        assertEquals("https://h5.example/a", web.lastLoadedUrl)

        // Calls the chrome client the way the WebView would once the page's title is known.
        web.webChromeClient.onReceivedTitle(systemWebView(activity), "Repairs")
        assertEquals("Repairs", activity.findViewById<TextView>(R.id.txv_title).text.toString())

        // The page followed a link: a is now behind b in the history.
        web.pushEntryToHistory("https://h5.example/a")
        web.pushEntryToHistory("https://h5.example/b")
        // With two history entries, the first back press goes back once and keeps the activity
        // open. With one entry left, the second back press finishes it.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
