/*
 * Caches one service proxy per interface like ApiServiceManager, but creates them from
 * EomsHttpService's Retrofit. They therefore share its base URL, timeouts and AuthInterceptor.
 */
package cn.lorleto.ypms.common.network

import java.util.concurrent.ConcurrentHashMap

class EomsApiServiceManager {

    private val mServiceMap = ConcurrentHashMap<String, Any>()

    fun <T : Any> obtainService(service: Class<T>): T {

        var retrofitService: T? = null

        // The key is the interface's full class name, so the proxy is created once per class.
        if (mServiceMap.containsKey(service.name)) {
            retrofitService = mServiceMap[service.name] as T?
        } else {
            retrofitService = EomsHttpService.instance.retrofit.create(service)
            mServiceMap[service.name] = retrofitService!!
        }
        return retrofitService as T
    }

    private object Holder {
        val INSTANCE = EomsApiServiceManager()
    }

    companion object {
        val instance: EomsApiServiceManager by lazy { Holder.INSTANCE }
    }
}
