/*
 * Holds one OkHttp client limited to HTTP/1.1 with no interceptors. Each getRetrofit call builds a
 * new Retrofit for the given base URL with Gson conversion and RxJava 2 adapters. It stores that
 * Retrofit in the public retrofit field, replacing the previous one, so the field reflects only
 * the latest call.
 */
package cn.lorleto.ypms.common.network

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Protocol

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class DownloadHttpService private constructor() {
    /**
     * Timeouts derive from this value: 30000 ms to connect, and 30000 / 2 = 15000 ms each to read
     * and write.
     */
    private val DEFAULT_TIMEOUT_MS = 30000L
    private val okHttpClient: OkHttpClient
    var retrofit: Retrofit? = null

    init {
        this.okHttpClient = OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MS / 2, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_MS / 2, TimeUnit.MILLISECONDS)
                .protocols(listOf<Protocol>(Protocol.HTTP_1_1))
                .build()
    }

    fun getRetrofit(url: String): Retrofit {
        this.retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        return retrofit!!
    }

    private object Holder {
        val INSTANCE = DownloadHttpService()
    }

    companion object {
        val instance: DownloadHttpService by lazy { Holder.INSTANCE }
    }
}
