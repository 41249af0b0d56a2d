/*
 * Adds identification and signature headers to each request passing through the OkHttp client it
 * is registered on. For each request it reads the body as UTF-8 text and adds token, X-Version and
 * X-Platform headers. It then builds a signature from those header values, the body and a fixed
 * salt, and sends it as X-Sign. The token is read from UserManager on every call, while the
 * version name is read once from AppModule.context when the interceptor is created.
 */
package cn.lorleto.ypms.common.network

import android.text.TextUtils
import cn.lorleto.ypms.AppModule
import cn.lorleto.ypms.common.util.CommonUtils
import cn.lorleto.ypms.common.util.JsonUtil
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.manager.UserManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset

class UfsAuthInterceptor : Interceptor {

    private val UTF8 = Charset.forName("UTF-8")
    private var mVersionName = ""

    init {
        mVersionName = CommonUtils.getVersionName(AppModule.context)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        var bodyContent = ""
        val requestBody = request.body
        if (requestBody != null) {
            // The body is copied into a memory buffer only to get its text for the signature. The
            // forwarded request still carries the original body object, so that body gets written
            // a second time when sent.
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            bodyContent = buffer.clone().readString(UTF8)
        }

        val uploadToken = UserManager.instance.uploadToken
        val headerParams = LinkedHashMap<String, String>()

        val newReq = request.newBuilder()
        // The token header is always added, even when empty, but it joins the signed header string
        // only when it is non-empty.
        newReq.addHeader("token", uploadToken)
        if (!TextUtils.isEmpty(uploadToken)) {
            headerParams.put("token", uploadToken)
        }
        newReq.addHeader("X-Version", mVersionName)
        headerParams.put("X-Version", mVersionName)
        newReq.addHeader("X-Platform", "android")
        headerParams.put("X-Platform", "android")


        // Joins the pairs in insertion order as key=value&. With token abc and version 1.2 this
        // gives token=abc&X-Version=1.2&X-Platform=android& before the trim.
        var params = ""
        headerParams.forEach {
            params += it.key
            params += "="
            params += it.value
            params += "&"
        }
        // Drops the trailing &. The string is never empty here, because X-Version and X-Platform
        // are always put.
        params = params.substring(0, params.length - 1)

        // LinkedHashMap fixes the key order as header, body, salt, and the JSON text, and so the
        // signature, depend on that order. An empty body leaves the body key out entirely.
        val signList = LinkedHashMap<String, String>()
        signList.put("header", params)
        if (!TextUtils.isEmpty(bodyContent)) signList.put("body", bodyContent)
        signList.put("salt", "<SIGN_SALT>")
        val signStr = JsonUtil.toJson(signList)
        // The MD5 digest of that JSON text is sent as X-Sign.
        val sign = MD5.getMD5(signStr)
        newReq.addHeader("X-Sign", sign)

        return chain.proceed(newReq.build())
    }

    @Throws(EOFException::class)
    private fun printLog(request: Request, response: Response) {
        var requestBody: String? = null
        var requestUrl: String? = null
        var responseBody: String? = null
        if (request.body != null) {
            val buffer = Buffer()
            try {
                request.body?.writeTo(buffer)
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            requestUrl = request.url.toString()
            requestBody = buffer.clone().readString(UTF8)
        }

        val resBody = response.body
        if (resBody != null) {
            val source = resBody.source()
            try {
                source.request(Long.MAX_VALUE) // Buffer the entire body.
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            responseBody = source.buffer().clone().readString(UTF8)

        }
        LogUtils.debug("Log_Http","url : " + requestUrl + "\n" +
                "header : " + JsonUtil.toJson(request.headers) + "\n" +
                "requestBody : " + requestBody + "\n" +
                "response : " + responseBody)
    }
}
