/*
 * Builds one OkHttp client, and one Retrofit on top of it, in the constructor; instance hands out
 * one shared HttpService through the lazily built Holder. The client sends each call through
 * AuthInterceptor, uses HTTP/1.1 only, and allows 60 s each for connect, read and write. Retrofit
 * parses bodies with Gson and returns RxJava 2 types.
 */
package cn.lorleto.ypms.common.network

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Protocol

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Network client of the PMS server.
 */
class HttpService {

    private val okHttpClient: OkHttpClient

    val retrofit: Retrofit

    init {
        this.okHttpClient = OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS)
                .addInterceptor(AuthInterceptor())
                .protocols(listOf<Protocol>(Protocol.HTTP_1_1))
                .build()
        // The base URL is the ServerSetting property when it is set, otherwise the host written
        // here.
        this.retrofit = Retrofit.Builder()
                .baseUrl(ServerSetting.baseUrl("https://api.example/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    private object Holder {
        val INSTANCE = HttpService()
    }

    companion object {
        private const val DEFAULT_TIMEOUT_MS = 60000

        val instance: HttpService by lazy { Holder.INSTANCE }
    }

}
