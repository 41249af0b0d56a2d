package cn.lorleto.ypms.common.network

import android.os.Looper
import cn.lorleto.ypms.common.util.Base64
import cn.lorleto.ypms.data.api.PmsApi
import cn.lorleto.ypms.idleUntil
import io.reactivex.Flowable
import org.robolectric.Shadows.shadowOf

/** An ApiSubscriber as the screens write them, recording what reached onSuccess / onFailure. */
class ApiProbe<T>(showToast: Boolean = true) : ApiSubscriber<T>(showToast) {
    @Volatile var done = false
    var value: T? = null
    var failure: Throwable? = null

    override fun onSuccess(t: T?) { value = t; done = true }
    override fun onFailure(e: Throwable) { failure = e; done = true }
}

/** Subscribes as the app does and runs the main looper until the call ended and its toast (if any) was posted. */
fun <T : Any> Flowable<T>.await(showToast: Boolean = true): ApiProbe<T> {
    val probe = subscribeWith(ApiProbe<T>(showToast))
    idleUntil { probe.done }
    shadowOf(Looper.getMainLooper()).idle()
    return probe
}

/** Logs in zhangsan (account password) through the app's API; returns the token the server issued. */
fun loginZhangsan(): String =
    PmsApi.loginV2(1, 4, "zhangsan", MD5.getMD5("Zs123456")).await().value ?: error("login refused")

/** The EOMS sign the app builds: Base64 of a key followed by the time in millis. */
fun eomsSign(): String = Base64.encode("ypms-key${System.currentTimeMillis()}".toByteArray())
