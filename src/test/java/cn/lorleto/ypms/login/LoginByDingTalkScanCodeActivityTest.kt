/*
 * Checks the QR sign-in screen. Its WebView loads an external authorization page that asks for a
 * code response. A code arriving on the redirect URI is intercepted, and for an abnormal account
 * it is refused. A code delivered through the getDingTalkQRAuthCode bridge method logs in with
 * loginType 5.
 */
package cn.lorleto.ypms.login

import android.content.Intent
import android.net.Uri
import cn.lorleto.ypms.R
import cn.lorleto.ypms.bridge
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.stubserver.StubServer
import cn.lorleto.ypms.systemWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginByDingTalkScanCodeActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = freshInstall()
    }

    @Test
    fun qrPageHandsTheAuthCodeAndTheAppLogsInWithLoginType5() {
        GeneralSP.instance.saveDeviceToken("device-qr")
        val screen = Robolectric.buildActivity(LoginByDingTalkScanCodeActivity::class.java,
            Intent().putExtra(LoginActivity.KEY_ACCOUNT_TYPE, 1)).setup().get()
        // The loaded URL is parsed for its query. The redirect_uri taken from it is what the
        // client below must recognise.
        val page = Uri.parse(shadowOf(systemWebView(screen)).lastLoadedUrl)
        assertEquals("login.dingtalk.com", page.host)
        assertEquals("code", page.getQueryParameter("response_type"))

        // DingTalk's page sends the code to the redirect URI; an account the server reports abnormal
        // (32008) is refused with the app's tip.
        val abnormal = server.issueDingTalkAuthCode("86-13800000003")
        val redirect = page.getQueryParameter("redirect_uri") + "?authCode=$abnormal&state=test"
        val web = systemWebView(screen)
        // A true return means the client handled the redirect itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect))
        assertRefused(screen, screen.getString(R.string.tip_login_failed))

        val code = server.issueDingTalkAuthCode("86-13800000000")
        // The second route: the bridge method, called off the main thread as a page would call it.
        onBridgeThread { bridge(screen).getDingTalkQRAuthCode("""{"params":{"authCode":"$code"},"callback":"cb"}""") }
        assertLoggedIn(screen, server, "device-qr")
        val body = lastLoginBody(server)
        assertEquals(5, body.get("loginType").asInt)
        assertEquals(1, body.get("accountType").asInt)
        assertEquals(code, body.get("code").asString)
    }
}
