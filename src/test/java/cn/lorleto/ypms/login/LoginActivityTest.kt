/*
 * Exercises LoginActivity against the stub server. It covers the login types and tenant name
 * fetched at start, the account-type tabs that swap the button groups, and the agreement checkbox
 * that must be ticked before a login screen opens. It also covers the links in the agreement text,
 * the settings overlay whose WebView bridge sets the language and closes it, and an auth callback
 * arriving through DDAuthActivity. The success path is checked with assertLoggedIn and the posted
 * JSON with lastLoginBody.
 */
package cn.lorleto.ypms.login

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import cn.lorleto.ypms.R
import cn.lorleto.ypms.bridge
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.common.webview.WebViewActivity
import cn.lorleto.ypms.ddauth.DDAuthActivity
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.idleFor
import cn.lorleto.ypms.idleUntil
import cn.lorleto.ypms.stubserver.StubServer
import cn.lorleto.ypms.systemWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Replaced in setUp before every test. Tests read its recorded requests and set its switches.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = freshInstall()
    }

    private fun LoginActivity.view(id: Int): View = findViewById(id)

    @Test
    fun loginTypesAndTenantFromServerTabsSwitchButtonsAndAgreementIsRequired() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Both come from the server asynchronously, so the test idles until the title text and the
        // visible tabs are in place.
        idleUntil {
            (login.view(R.id.tv_login_log) as TextView).text.toString() == "YPMS Demo" &&
                login.view(R.id.tab_login_type).visibility == View.VISIBLE
        }
        // The server opens all five login types for both account types: tabs, Employer first.
        assertEquals(View.VISIBLE, login.view(R.id.tab_login_type).visibility)
        assertEquals(View.VISIBLE, login.view(R.id.layout_employ_btn).visibility)
        assertEquals(View.GONE, login.view(R.id.layout_system_btn).visibility)
        for (id in listOf(R.id.layout_employ_login_ding_talk, R.id.layout_employ_login_ding_talk_scan_code,
                R.id.layout_employ_login_mobile, R.id.layout_employ_login_mobile_password, R.id.layout_employ_login_account_password)) {
            assertEquals(View.VISIBLE, login.view(id).visibility)
        }

        // The tab layout's first child holds the tab views. Index 1 is the second tab, which swaps
        // the employer buttons for the system ones.
        val tabs = (login.view(R.id.tab_login_type) as ViewGroup).getChildAt(0) as ViewGroup
        tabs.getChildAt(1).performClick()
        assertEquals(View.GONE, login.view(R.id.layout_employ_btn).visibility)
        assertEquals(View.VISIBLE, login.view(R.id.layout_system_btn).visibility)

        // The agreement is still unticked, so the click only shows the tip and starts nothing.
        login.view(R.id.layout_system_login_account_password).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == login.getString(R.string.tip_check_agreement) }
        assertNull(shadowOf(login).nextStartedActivity)

        (login.view(R.id.cb_agreement) as CheckBox).performClick()
        login.view(R.id.layout_system_login_account_password).performClick()
        val started = shadowOf(login).nextStartedActivity
        assertEquals(LoginByAccountPwdActivity::class.java.name, started.component?.className)
        // The system tab passes account type 2 in the account_type extra.
        assertEquals(2, started.getIntExtra("account_type", 0))

        // Each link of the agreement line opens its page.
        val agreement = login.view(R.id.tv_agreement) as TextView
        // Each link is a ClickableSpan found by the words it covers, so span order does not
        // matter. single fails if no span or two spans cover the same words.
        val text = agreement.text as Spanned
        for ((word, url) in listOf(R.string.yonghufuwuxieyi to "https://static.vendor.example/pms-h5/test/service_agreement.html",
                R.string.yonghuyinsixieyi to "https://static.example/h5/private_policy.html")) {
            text.getSpans(0, text.length, ClickableSpan::class.java)
                .single { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() == login.getString(word) }
                .onClick(agreement)
            val page = shadowOf(login).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, page.component?.className)
            assertEquals(url, page.getStringExtra("url"))
        }
    }

    @Test
    fun settingsPageShowsInAWebViewWhosePageSetsTheLanguageAndClosesIt() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Settings is a layout inside LoginActivity, not a separate activity, so its visibility is
        // what opens and closes it.
        val settings = login.view(R.id.layout_webview_setting)
        login.view(R.id.tv_login_settings).performClick()
        assertEquals(View.VISIBLE, settings.visibility)
        assertEquals("https://web.example/intl/setting", shadowOf(systemWebView(login)).lastLoadedUrl)

        // Bridge methods are called on a JavaBridge-named thread, like a real page's. The 600 ms
        // of main-looper time runs before the saved language is checked.
        onBridgeThread { bridge(login).setNativeLanguage("""{"params":{"language":"en-US"},"callback":"cb"}""") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("en-US", GeneralSP.instance.getLanguageType())

        onBridgeThread { bridge(login).nativeModalClose("""{"params":{},"callback":"cb"}""") }
        idleUntil { settings.visibility == View.GONE }
    }

    @Test
    fun dingTalkAuthCodeComesBackThroughDDAuthActivityAndLogsInWithLoginType1() {
        GeneralSP.instance.saveDeviceToken("device-dingtalk")
        // With the server's NFC switch on, a successful login must end with NFC enabled locally,
        // which is the last check.
        server.nfcSwitch = true
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idleUntil { login.view(R.id.layout_login_type_info).visibility == View.VISIBLE }

        // A cancelled sign-in returns without a code: no login.
        val loginsBefore = server.requests("/v3/login").size
        val cancelled = Robolectric.buildActivity(DDAuthActivity::class.java,
            Intent().putExtra("error", "cancel").putExtra("state", "test")).setup().get()
        assertTrue(cancelled.isFinishing)
        idleFor(300)
        assertEquals(loginsBefore, server.requests("/v3/login").size)

        val code = server.issueDingTalkAuthCode("86-13800000000")
        val callback = Robolectric.buildActivity(DDAuthActivity::class.java,
            Intent().putExtra("authCode", code).putExtra("state", "test")).setup().get()
        assertTrue(callback.isFinishing)
        assertLoggedIn(login, server, "device-dingtalk")
        val body = lastLoginBody(server)
        // This flow posts loginType 1. In the other tests the QR page posts 5, and the SMS,
        // phone-password and account-password screens post 2, 3 and 4.
        assertEquals(1, body.get("loginType").asInt)
        assertEquals(1, body.get("accountType").asInt)
        assertEquals(code, body.get("code").asString)
        idleUntil { GeneralSP.instance.getEnableNfc() }
    }
}
