/*
 * OkHttp interceptor that adds authorization, version, platform and language headers to each
 * request and signs it. The same headers are kept in insertion order and joined into a key=value&
 * string. That string, the request body text and a fixed salt go into a map whose JSON is hashed
 * with MD5 to form X-Sign. After the call proceeds, the request and response are logged with the
 * credential headers removed.
 */
package cn.lorleto.ypms.common.network

import android.text.TextUtils

import cn.lorleto.ypms.AppModule
import cn.lorleto.ypms.common.util.CommonUtils
import cn.lorleto.ypms.common.util.JsonUtil
import cn.lorleto.ypms.common.util.LanguageUtils
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.manager.UserManager

import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

class AuthInterceptor : Interceptor {

    private val UTF8 = Charset.forName("UTF-8")

    /**
     * Read once when the interceptor is built, so every request through this instance carries the
     * same X-Version.
     */
    private var versionName: String = ""

    init {
        versionName = CommonUtils.getVersionName(AppModule.context)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val requestBody = request.body
        var requestBodyStr = ""
        if (requestBody != null) {
            // The body is written into a buffer and read as UTF-8 text so that it can be part of
            // the signed data.
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            val cloneBuffer = buffer.clone()
            requestBodyStr = cloneBuffer.readString(UTF8)
        }

        val fdAccessToken = UserManager.instance.accessToken
        val salt = UserManager.instance.wydjSalt


        val builder = request.newBuilder()

        // Mirrors the headers that are signed. Its insertion order fixes the order of the joined
        // string, so reordering the adds changes X-Sign.
        val headerMap = LinkedHashMap<String, String>()

        // 添加access_token 至header
        builder.addHeader("Authorization", fdAccessToken)
        if (!TextUtils.isEmpty(fdAccessToken)) {
            headerMap["Authorization"] = fdAccessToken
        }

        if (!TextUtils.isEmpty(salt)) {
            builder.addHeader("salt", salt)
            headerMap["salt"] = salt
        }

        builder.addHeader("X-Version", versionName)
        headerMap["X-Version"] = versionName
        builder.addHeader("X-Platform", "android")
        headerMap["X-Platform"] = "android"


        //添加语言参数
        builder.addHeader("i18n-chain", "wy")
        headerMap["i18n-chain"] = "wy"
        // An empty stored language tag falls back to the system language.
        var language: String = LanguageUtils.getLangTag(AppModule.context)
        if (language.isEmpty()) {
            language = LanguageUtils.getSysLanguage()
        }
        builder.addHeader("i18n-language", language)
        headerMap["i18n-language"] = language

        var headerStr = ""
        for (entry in headerMap.entries) {
            headerStr += entry.key + "=" + entry.value + "&"
        }
        // Drops the trailing &; for example, X-Version=2.1 and X-Platform=android join to
        // X-Version=2.1&X-Platform=android. The map always holds at least four entries, so the
        // string is never empty here.
        headerStr = headerStr.substring(0, headerStr.length - 1)

        val rawDataMap = LinkedHashMap<String, String>()
        rawDataMap["header"] = headerStr
        // An absent or empty body leaves the body key out of the signed map instead of signing an
        // empty string.
        if (!TextUtils.isEmpty(requestBodyStr)) {
            rawDataMap["body"] = requestBodyStr
        }
        rawDataMap["salt"] = "SIGN_SALT_PLACEHOLDER"

        val sign = MD5.getMD5(JsonUtil.toJson(rawDataMap))

        builder.addHeader("X-Sign", sign)

        val newRequest = builder.build()
        val response = chain.proceed(newRequest)
        printLog(newRequest, response)
        return response
    }

    @Throws(EOFException::class)
    private fun printLog(request: Request, response: Response) {
        val requestBody = request.body
        var responseBody: String? = null
        var requestUrl: String? = null
        var requestBodyStr: String? = null


        if (requestBody != null) {
            val buffer = Buffer()
            try {
                requestBody.writeTo(buffer)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            requestUrl = request.url.toString()

            val cloneBuffer = buffer.clone()
            requestBodyStr = cloneBuffer.readString(UTF8)
        } else if ("GET" == request.method) {
            requestUrl = request.url.toString()
        }


        val responseBodyObj = response.body
        if (responseBodyObj != null) {
            val source = responseBodyObj.source()
            try {
                // Buffers the whole response. Reading from a clone of that buffer leaves the body
                // unread for the caller.
                source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val responseBuffer = source.buffer().clone()
            responseBody = responseBuffer.readString(UTF8)
        }

        // keep credentials out of the log
        val logHeaders = request.headers.newBuilder()
                .removeAll("Authorization")
                .removeAll("salt")
                .build()

        LogUtils.debug("Log_Http", "url : " + requestUrl + "\n" + "header : " + JsonUtil.toJson(logHeaders) + "\n" + "requestBody : " + requestBodyStr + "\n" + "response : " + responseBody)
    }

}
