/*
 * Checks which toast ApiSubscriber shows for each way a call can end. An error envelope from the
 * server toasts the server's message, and transport or parse failures each toast their own string
 * resource. The first test goes through PmsApi against the stub server. The second builds its own
 * Retrofit chain on a local JDK HttpServer whose reply is switched by mode, then uses a closed
 * port and a disconnected network. toastOf compares the toast count before and after, so it
 * reports only a toast posted by that call.
 */
package cn.lorleto.ypms.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.RxSchedulers
import cn.lorleto.ypms.data.api.PmsApi
import cn.lorleto.ypms.data.api.PmsApiService
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.manager.UserManager
import cn.lorleto.ypms.stubserver.StubServer
import com.sun.net.httpserver.HttpServer
import io.reactivex.Flowable
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class ApiSubscriberTest {
    private lateinit var server: StubServer
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The server is kept for isTokenValid, which checks what the server did with an issued
        // token.
        server = freshInstall()
    }

    /** Runs [call] to its end with an ApiProbe; returns the probe and the toast the call showed (null for none). */
    private fun <T : Any> toastOf(call: Flowable<T>, showToast: Boolean = true): Pair<ApiProbe<T>, String?> {
        val before = ShadowToast.shownToastCount()
        val probe = call.await(showToast)
        // For example, a count of 3 before and 4 after gives the latest toast's text, while 3 and
        // 3 gives null.
        return probe to (if (ShadowToast.shownToastCount() > before) ShadowToast.getTextOfLatestToast() else null)
    }

    @Test
    fun envelopeErrorToastsTheServerMessageAndSuccessWithoutDataReachesOnSuccess() {
        // Before any login the stub server refuses logoutApp with its own code and the message
        // "Not logged in". That message is toasted and onFailure gets an ApiException.
        val (refused, toast) = toastOf(PmsApi.logoutApp())
        assertEquals("Not logged in", toast)
        assertEquals(StubServer.UNAUTHORIZED, (refused.failure as ApiException).code)

        // With showToast false the call fails the same way but posts no toast.
        val (quiet, noToast) = toastOf(PmsApi.logoutApp(), showToast = false)
        assertTrue(quiet.failure is ApiException)
        assertNull(noToast)

        val token = loginZhangsan()
        UserManager.instance.updateAccessToken(token)
        val (loggedOut, none) = toastOf(PmsApi.logoutApp())
        // A code 200 envelope whose data is null must reach onSuccess with a null value, not
        // onFailure.
        assertTrue("code 200 with data null is a success", loggedOut.done && loggedOut.failure == null)
        assertNull(loggedOut.value)
        assertNull(none)
        assertFalse(server.isTokenValid(token))
    }

    @Test
    fun transportFailuresShowTheirOwnToasts() {
        // The handler reads mode on a server thread for each request, so the AtomicReference makes
        // the test thread's set visible there.
        val mode = AtomicReference("")
        // In hang mode the latch holds the handler until finally counts it down or 10 s pass, so
        // the 500 ms read timeout fires first.
        val release = CountDownLatch(1)
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val threads = Executors.newCachedThreadPool()
        // A cached pool runs each exchange on its own thread, so a hung handler holds only its own
        // thread.
        http.executor = threads
        http.createContext("/") { ex ->
            ex.requestBody.readBytes()
            when (mode.get()) {
                "html" -> "<html><body>502 Bad Gateway</body></html>".toByteArray().let {
                    // An HTML body sent with status 200 cannot be read as a JSON envelope, so it
                    // leads to the parse-error toast.
                    ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.write(it)
                }
                "500" -> """{"code":500,"msg":"boom","data":null}""".toByteArray().let {
                    // A 500 status with a valid envelope must give the generic server-error
                    // string, not the message "boom".
                    ex.sendResponseHeaders(500, it.size.toLong()); ex.responseBody.write(it)
                }
                "hang" -> release.await(10, TimeUnit.SECONDS)
            }
            ex.close()
        }
        http.start()
        val client = OkHttpClient.Builder().readTimeout(500, TimeUnit.MILLISECONDS).build()
        // A new Retrofit is built for each base URL, because the app's singletons keep the stub
        // server's URL. It uses the Gson and RxJava2 factories, ResponseFunc and ioToMain, as the
        // app's chain does.
        fun regions(url: String) = Retrofit.Builder().baseUrl(url).client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
            .create(PmsApiService::class.java).getAreaInfo()
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
        val live = "http://127.0.0.1:${http.address.port}/"
        // ServerSocket(0) binds a free port and use closes it again, leaving a port that most
        // likely refuses connections.
        val closed = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        try {
            mode.set("html")
            assertEquals(app.getString(R.string.network_error_parse), toastOf(regions(live)).second)
            mode.set("500")
            assertEquals(app.getString(R.string.network_error_server), toastOf(regions(live)).second)
            mode.set("hang")
            assertEquals(app.getString(R.string.network_error_timeout), toastOf(regions(live)).second)

            assertEquals(app.getString(R.string.network_error_server_connect_failed), toastOf(regions(closed)).second)

            val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With the active network set to disconnected, the same closed URL must give the
            // no-network message instead of connect-failed.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
            assertEquals(app.getString(R.string.network_error_no_network), toastOf(regions(closed)).second)
        } finally {
            // Counting down first lets a hung handler return before stop(0) and shutdownNow end
            // the server and its threads.
            release.countDown()
            http.stop(0)
            threads.shutdownNow()
        }
    }
}
