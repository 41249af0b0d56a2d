/*
 * Holds one lazily created OkHttp client and the Retrofit instance built on it, both shared
 * through instance. Every call made through this Retrofit passes through UfsAuthInterceptor and so
 * gets the signing headers.
 */
package cn.lorleto.ypms.common.network

import okhttp3.OkHttpClient
import okhttp3.Protocol
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 *网络请求client
 */
class UfsHttpService {
    companion object {
        val instance: UfsHttpService by lazy { Holder.service }
        private const val DEFAULT_TIMEOUT_MS = 15000
    }

    private object Holder {
        val service = UfsHttpService()
    }

    /**
     * The connect timeout is 15000 ms, and read and write use half of it, 7500 ms. Only HTTP/1.1
     * is offered to servers.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(DEFAULT_TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS)
        .readTimeout((DEFAULT_TIMEOUT_MS / 2).toLong(), TimeUnit.MILLISECONDS)
        .writeTimeout((DEFAULT_TIMEOUT_MS / 2).toLong(), TimeUnit.MILLISECONDS)
        .addInterceptor(UfsAuthInterceptor())
        .protocols(listOf(Protocol.HTTP_1_1))
        .build()

    /**
     * Responses are parsed with Gson, and service methods may return RxJava 2 types.
     * UfsApiServiceManager creates its services from this instance.
     */
    val retrofit = Retrofit.Builder()
        .baseUrl(ServerSetting.baseUrl("https://api.example/"))
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}
