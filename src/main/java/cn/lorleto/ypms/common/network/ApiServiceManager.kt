/*
 * Hands out one Retrofit service proxy per interface, built from the shared HttpService Retrofit
 * and then cached in a concurrent map through the lazy singleton.
 */
package cn.lorleto.ypms.common.network

import java.util.concurrent.ConcurrentHashMap

/**
 * 获取业务层service
 * 每个业务域维护一个service
 */
class ApiServiceManager {
    private val mServiceMap = ConcurrentHashMap<String, Any>()

    fun <T : Any> obtainService(service: Class<T>): T {

        var retrofitService: T? = null

        // The key is the interface's full class name, so each later call for the same class
        // returns the proxy made the first time.
        if (mServiceMap.containsKey(service.name)) {
            retrofitService = mServiceMap[service.name] as T?
        } else {
            retrofitService = HttpService.instance.retrofit.create(service)
            mServiceMap[service.name] = retrofitService!!
        }
        return retrofitService as T
    }

    private object Holder {
        val INSTANCE = ApiServiceManager()
    }

    companion object {
        val instance: ApiServiceManager by lazy { Holder.INSTANCE }
    }
}
