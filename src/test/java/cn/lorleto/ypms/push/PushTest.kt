/*
 * Tests how the app handles Umeng push. start() saves privacy consent as given and reruns
 * Application.onCreate. message() builds a UMessage with optional routing extras. arrive() feeds
 * it to the agent's message handler on a background thread. arriveAndTap() also finds the
 * notification that was posted for that message id and passes its intent to the SDK's click
 * receiver. started() drains the screens started since its previous call, so the tests call it
 * once after building MainActivity to clear those starts.
 */
package cn.lorleto.ypms.push

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.EditText
import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.common.webview.WebViewActivity
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.idleUntil
import cn.lorleto.ypms.lastJs
import cn.lorleto.ypms.login.LoginActivity
import cn.lorleto.ypms.login.LoginByAccountPwdActivity
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.splash.SplashActivity
import cn.lorleto.ypms.manager.UserManager
import cn.lorleto.ypms.stubserver.StubServer
import com.umeng.message.NotificationProxyBroadcastReceiver
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private lateinit var server: StubServer
    /**
     * A getter rather than a stored value, so it reads the application Robolectric set up for the
     * running test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val mainName = MainActivity::class.java.name

    @Before
    fun setUp() {
        server = freshInstall()
    }

    /** The next start of the app (Application.onCreate), with consent stored or not. */
    private fun start(consent: Boolean): PushAgent {
        // Consent is saved before onCreate runs, since the first test shows that push registration
        // depends on it.
        GeneralSP.instance.saveHasAgreePrivacyAgreement(consent)
        // The callback is cleared first, so a non-null value after onCreate proves that this start
        // registered.
        val agent = PushAgent.getInstance(app).apply { registerCallback = null }
        app.onCreate()
        return agent
    }

    /** A Umeng message as the push SDK receives it. */
    private fun message(id: String, extra: Map<String, String>?) = UMessage(JSONObject().apply {
        put("msg_id", id)
        put("display_type", "notification")
        put("body", JSONObject().put("title", "待办").put("text", "您有新的待办").put("after_open", "go_app"))
        // With null, the extra key is left out and the message has no routing fields.
        extra?.let { put("extra", JSONObject(it)) }
    })

    /** The SDK hands the message to the app's handler on its own thread and shows the notification. */
    private fun arrive(agent: PushAgent, msg: UMessage) = thread { agent.messageHandler.handleMessage(app, msg) }.join()

    /** The message arrives and the user taps its notification, which goes to the SDK's click receiver. */
    private fun arriveAndTap(agent: PushAgent, msg: UMessage) {
        arrive(agent, msg)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .map { shadowOf(it.contentIntent).savedIntent }.single { it.getStringExtra("MSG")!!.contains(msg.msg_id) }
        // The receiver is called directly with that saved intent, as the system would call it on a
        // tap.
        NotificationProxyBroadcastReceiver().onReceive(app, shown)
    }

    /** The screens started since the last call, by class name; a tap routes once, with no launcher screen on top. */
    private fun started(): Map<String, Intent> {
        // nextStartedActivity removes each intent and gives null when none is left; that null ends
        // the sequence, so each call sees only new starts.
        val intents = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        val names = intents.map { it.component!!.className }
        assertFalse(SplashActivity::class.java.name in names)
        assertEquals(names.distinct(), names)
        // Duplicates are already rejected above, so each class name maps to its only start.
        return intents.associateBy { it.component!!.className }
    }

    @Test
    fun pushStartsOnceConsentedAndTheDeviceTokenIsSentAfterLogin() {
        assertNull("no push before consent", start(consent = false).registerCallback)
        // Calling onSuccess reports a device token as the SDK would; the app must store it.
        start(consent = true).registerCallback.onSuccess("umeng-device-token-1")
        assertEquals("umeng-device-token-1", GeneralSP.instance.getDeviceToken())

        val login = Robolectric.buildActivity(LoginByAccountPwdActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edt_account).setText("zhangsan")
        login.findViewById<EditText>(R.id.edt_password).setText("Zs123456")
        login.findViewById<View>(R.id.btn_login).performClick()
        // The token arrived before login, yet the stub server must record it against the access
        // token the login produced.
        idleUntil { server.deviceIdOf(UserManager.instance.accessToken) == "umeng-device-token-1" }
    }

    @Test
    fun tapOpensTheH5PageTheWebPageTheAppOrLogin() {
        val agent = start(consent = true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        started()

        arriveAndTap(agent, message("m1", mapOf("schemeType" to "H5Page", "scheme" to "/todo/detail")))
        // With no access token stored, an H5Page tap opens LoginActivity.
        assertTrue("no token: login", LoginActivity::class.java.name in started())

        UserManager.instance.updateAccessToken("push-token")
        arriveAndTap(agent, message("m2", mapOf("schemeType" to "H5Page", "scheme" to "/todo/detail?id=7")))
        // The intent that the tap started is handed to the already running MainActivity.
        main.newIntent(started().getValue(mainName))
        // The scheme path, query string included, reaches the page as a YGJInstance.jump call with
        // the url in JSON.
        idleUntil { lastJs(main.get()) == """javascript:YGJInstance.jump('{"url":"/todo/detail?id=7"}')""" }

        arriveAndTap(agent, message("m3", mapOf("schemeType" to "webPage", "scheme" to "https://h5.example/notice/1")))
        main.newIntent(started().getValue(mainName))
        shadowOf(Looper.getMainLooper()).idle()
        // For a webPage scheme, MainActivity, after getting the intent, starts WebViewActivity
        // with the url as an extra.
        assertEquals("https://h5.example/notice/1", started()[WebViewActivity::class.java.name]?.getStringExtra("url"))

        arriveAndTap(agent, message("m4", null))
        assertTrue("a plain notification opens the app", mainName in started())
    }

    @Test
    fun refreshMessageRefreshesThePageAndSoundContentIsSpoken() {
        val agent = start(consent = true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        arrive(agent, message("m5", mapOf("action" to "refresh", "soundContent" to "您有一条新的待办")))
        // The main looper is advanced one second so that work posted with a delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("javascript:newToDoList()", lastJs(main.get()))

        // The speech engine reports it is ready.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The content must be spoken once the engine reports SUCCESS.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("您有一条新的待办", tts.lastSpokenText)
    }

    @Test
    fun vendorChannelClickIsRoutedFromMfrMessageActivity() {
        start(consent = true)
        UserManager.instance.updateAccessToken("push-token")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        started()
        // raw.toString() gives the message JSON in the form a vendor channel puts in the "body"
        // extra.
        val body = message("m6", mapOf("schemeType" to "webPage", "scheme" to "https://h5.example/notice/2")).raw.toString()
        val landing = Robolectric.buildActivity(MfrMessageActivity::class.java,
            Intent(app, MfrMessageActivity::class.java).putExtra("body", body)).setup().get()

        main.newIntent(started().getValue(mainName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://h5.example/notice/2", started()[WebViewActivity::class.java.name]?.getStringExtra("url"))
        // Besides routing the click, the landing screen finishes itself.
        assertTrue(landing.isFinishing)
    }
}
