package cn.lorleto.ypms.login

import android.app.Activity
import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.idleUntil
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.stubserver.StubServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Calls into the bridge as the page does: from the WebView's own JavaBridge thread, not the main thread. */
fun onBridgeThread(call: () -> Unit) {
    var failure: Throwable? = null
    val thread = Thread({ try { call() } catch (e: Throwable) { failure = e } }, "JavaBridge")
    thread.start()
    thread.join(5_000)
    check(!thread.isAlive) { "the bridge call did not return" }
    failure?.let { throw it }
}

/** The body of the last login the app sent (POST /v3/login). */
fun lastLoginBody(server: StubServer): JsonObject =
    JsonParser.parseString(server.requests("/v3/login").last().body).asJsonObject

/** After any login: success toast, token saved and valid on the server, device token sent, MainActivity opened. */
fun assertLoggedIn(screen: Activity, server: StubServer, deviceToken: String) {
    // Shown at all, not last: a toast the push SDK posts from its own thread may come after it.
    idleUntil { ShadowToast.showedToast(screen.getString(R.string.tip_login_success)) }
    val token = GeneralSP.instance.getLoginToken()
    assertTrue("token saved and issued by the server", server.isTokenValid(token))
    idleUntil { server.deviceIdOf(token) == deviceToken }
    assertTrue("sent as a bind", JsonParser.parseString(server.requests("/employee/ref/device").last().body).asJsonObject["bind"].asBoolean)
    assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    assertTrue(screen.isFinishing)
}

/** A refused login: the toast, no token stored, still on the screen. */
fun assertRefused(screen: Activity, toast: String) {
    idleUntil { ShadowToast.showedToast(toast) }
    assertEquals("", GeneralSP.instance.getLoginToken())
    assertNull(shadowOf(screen).nextStartedActivity)
    assertFalse(screen.isFinishing)
    ShadowToast.reset()
}
