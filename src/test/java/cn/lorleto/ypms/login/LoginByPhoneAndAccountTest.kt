/*
 * Covers the SMS-code, phone-password and account-password login screens, plus refused logins.
 * Each screen is opened with an account_type extra, filled in through its EditTexts and submitted
 * with btn_login. assertLoggedIn and lastLoginBody then check the saved token, the device bind and
 * the posted JSON. The SMS test also drives the area chooser dialog and the resend countdown, and
 * uses the code the stub recorded for the number.
 */
package cn.lorleto.ypms.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.idleUntil
import cn.lorleto.ypms.manager.UserManager
import cn.lorleto.ypms.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.math.BigInteger
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class LoginByPhoneAndAccountTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = freshInstall()
    }

    /**
     * The screen is built straight from an intent rather than through LoginActivity, so
     * account_type must be supplied here.
     */
    private fun <T : Activity> open(screen: Class<T>, accountType: Int): T =
        Robolectric.buildActivity(screen, Intent().putExtra("account_type", accountType)).setup().get()

    private fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun verificationCodeLoginWithAreaChooserAndCountdown() {
        GeneralSP.instance.saveDeviceToken("device-sms")
        val screen = open(LoginByVerificationCodeActivity::class.java, 1)
        // The default area code arrives asynchronously, so nothing is typed until (+86) is shown.
        idleUntil { screen.text(R.id.tv_area_code) == "(+86)" }

        screen.click(R.id.layout_area_info)
        idleUntil { screen.supportFragmentManager.findFragmentByTag("ChoseAreaDialog")?.view != null }
        val list = screen.supportFragmentManager.findFragmentByTag("ChoseAreaDialog")!!.requireView()
            .findViewById<RecyclerView>(R.id.rv_area)
        // The list is measured and laid out by hand so that view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals(5, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("(+852)", screen.text(R.id.tv_area_code))
        assertEquals("中国香港", screen.text(R.id.tv_area_name))

        screen.type(R.id.edt_phone, "61234567")
        screen.click(R.id.btn_get_code)
        val getCode = screen.findViewById<Button>(R.id.btn_get_code)
        assertFalse(getCode.isEnabled)
        idleUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.verification_code_send) }
        // The code is read back from the stub under the area code and the number joined by a
        // hyphen.
        val smsCode = server.lastSmsCode("852-61234567")!!
        // Takes the first run of digits in the button text, e.g. 59 from a countdown label.
        // Returns null while the label has no digits.
        fun secondsLeft() = Regex("\\d+").find(getCode.text)?.value?.toLong()
        idleUntil { secondsLeft() != null }
        val first = secondsLeft()!!
        assertEquals(screen.getString(R.string.format_get_code, first), getCode.text.toString())
        // Waits up to 3000 ms for the number to drop, showing that the countdown ticks while the
        // button stays disabled.
        idleUntil(3_000) { secondsLeft()!! < first }
        assertFalse(getCode.isEnabled)

        screen.type(R.id.edt_verification, smsCode)
        screen.click(R.id.btn_login)
        assertLoggedIn(screen, server, "device-sms")
        // The posted username is +852 and the number joined by a hyphen, while getLoginMobile
        // keeps only the bare number.
        assertEquals("+852-61234567", lastLoginBody(server).get("username").asString)
        assertEquals(2, lastLoginBody(server).get("loginType").asInt)
        assertEquals("61234567", UserManager.instance.getLoginMobile())
    }

    @Test
    fun getCodeForAnEmptyNumberIsRefusedAndTheButtonComesBack() {
        val screen = open(LoginByVerificationCodeActivity::class.java, 1)
        idleUntil { screen.text(R.id.tv_area_code) == "(+86)" }
        screen.click(R.id.btn_get_code)
        // After the refusal toast, the button is enabled again with its original label instead of
        // a countdown.
        idleUntil { ShadowToast.getTextOfLatestToast() == "The mobile number is not registered" }
        val getCode = screen.findViewById<Button>(R.id.btn_get_code)
        idleUntil { getCode.isEnabled }
        assertEquals(screen.getString(R.string.get_verification_code), getCode.text.toString())
    }

    @Test
    fun phonePasswordLoginSendsTheMd5OfThePassword() {
        GeneralSP.instance.saveDeviceToken("device-phone")
        val screen = open(LoginByPhonePasswordActivity::class.java, 2)
        idleUntil { screen.text(R.id.tv_area_code) == "(+86)" }
        screen.type(R.id.edt_phone, "13900000000")
        screen.type(R.id.edt_password, "Admin123")
        screen.click(R.id.btn_login)
        assertLoggedIn(screen, server, "device-phone")
        val body = lastLoginBody(server)
        // code carries the MD5 hex of the password. It is lowercased before comparing, because its
        // case is not fixed by the test.
        assertEquals(md5("Admin123"), body.get("code").asString.lowercase())
        assertEquals("+86-13900000000", body.get("username").asString)
        assertEquals(3, body.get("loginType").asInt)
        assertEquals(2, body.get("accountType").asInt)
    }

    @Test
    fun accountPasswordLogin() {
        GeneralSP.instance.saveDeviceToken("device-account")
        val screen = open(LoginByAccountPwdActivity::class.java, 1)
        screen.type(R.id.edt_account, "zhangsan")
        screen.type(R.id.edt_password, "Zs123456")
        screen.click(R.id.btn_login)
        assertLoggedIn(screen, server, "device-account")
        assertEquals(4, lastLoginBody(server).get("loginType").asInt)
    }

    @Test
    fun refusedLoginsStayOnTheScreenWithTheServersMessageOrTipLoginFailed() {
        val screen = open(LoginByAccountPwdActivity::class.java, 1)
        screen.type(R.id.edt_account, "zhangsan")
        screen.type(R.id.edt_password, "wrong")
        screen.click(R.id.btn_login)
        // A wrong password shows the server's message. assertRefused resets the toasts so the next
        // check cannot match this one.
        assertRefused(screen, "Wrong account or password")

        // A disabled account (32004) gets the app's own tip rather than the server's message.
        screen.type(R.id.edt_account, "lisi")
        screen.type(R.id.edt_password, "Ls123456")
        screen.click(R.id.btn_login)
        assertRefused(screen, screen.getString(R.string.tip_login_failed))
    }

    /**
     * Zero-padded to 32 hex digits, so a digest that starts with zero bytes still has full length.
     */
    private fun md5(text: String) =
        "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))
}
