/*
 * Tests the privacy-consent flow on the launch screen. SplashActivity shows a GrantBaseDialog on
 * start. Confirming stores consent, starts push registration and moves on to LoginActivity, or to
 * MainActivity when an access token is stored. Cancelling closes the screen without consent, so
 * the next launch asks again. The policy link in the dialog text opens WebViewActivity.
 */
package cn.lorleto.ypms.splash

import android.text.Spanned
import android.widget.TextView
import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.common.webview.WebViewActivity
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.idleUntil
import cn.lorleto.ypms.login.LoginActivity
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.manager.UserManager
import cn.lorleto.ypms.stubserver.StubServer
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.umeng.message.PushAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = freshInstall()
    }

    /**
     * Reads the latest dialog Robolectric recorded, so it must be called after the splash is
     * built. The cast fails the test if that dialog is of another type.
     */
    private fun consentDialog() = ShadowDialog.getLatestDialog() as GrantBaseDialog

    @Test
    fun firstLaunchAgreeSavesConsentStoresNfcSwitchAndOpensLogin() {
        server.nfcSwitch = true
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = consentDialog()
        assertTrue(dialog.isShowing)
        // The NFC switch is fetched from the server and stored while the consent dialog is still
        // open.
        idleUntil { GeneralSP.instance.getEnableNfc() }
        // Cleared after launch and before the confirm click, so a non-null callback at the check
        // below comes from that click.
        val push = PushAgent.getInstance(splash).apply { registerCallback = null }

        dialog.findViewById<TextView>(R.id.btn_confirm).performClick()

        assertTrue(GeneralSP.instance.getHasAgreePrivacyAgreement())
        assertNotNull("push registration started", push.registerCallback)
        assertFalse(dialog.isShowing)
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun storedTokenOpensMainAndDeclineClosesWithoutConsent() {
        // A token stored before launch makes confirm open MainActivity instead of LoginActivity.
        UserManager.instance.updateAccessToken("stored-token")
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        consentDialog().findViewById<TextView>(R.id.btn_cancel).performClick()
        assertTrue(first.isFinishing)
        assertFalse(GeneralSP.instance.getHasAgreePrivacyAgreement())
        // A decline starts no screen at all.
        assertEquals(null, shadowOf(first).nextStartedActivity)

        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue("asked again on the next launch", consentDialog().isShowing)
        consentDialog().findViewById<TextView>(R.id.btn_confirm).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component?.className)
    }

    @Test
    fun policyLinkOpensTheWebView() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val content = consentDialog().findViewById<TextView>(R.id.tv_notice_content)
        val text = content.text as Spanned
        // Exactly one touchable span must exist, and the text it covers must equal the policy
        // string resource.
        val link = text.getSpans(0, text.length, QMUITouchableSpan::class.java).single()
        assertEquals(splash.getString(R.string.text_permission_yonghuyinsixieyi),
            text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
        // The span's onClick is called directly instead of simulating a touch.
        link.onClick(content)
        val started = shadowOf(splash).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
    }
}
