/*
 * Hands out Retrofit service implementations from one process-wide manager. Each one is cached
 * under the fully qualified name of its interface.
 */
package cn.lorleto.ypms.common.network

import java.util.concurrent.ConcurrentHashMap

/**
 *按接口类缓存Retrofit创建的服务实例
 */

class UfsApiServiceManager {
    companion object {
        val instance: UfsApiServiceManager by lazy { Holder.service }
    }

    private object Holder {
        val service = UfsApiServiceManager()
    }

    private val mServiceMap = ConcurrentHashMap<String, Any>()

    /**
     * The first request for an interface builds it from UfsHttpService's Retrofit and stores it.
     * Later requests return the stored object cast to T.
     */
    fun <T> obtainService(service: Class<T>): T {
        return if (mServiceMap.containsKey(service.name)) {
            mServiceMap[service.name] as T
        } else {
            val serviceApi = UfsHttpService.instance.retrofit.create(service)
            mServiceMap.put(service.name, serviceApi as Any)
            serviceApi
        }
    }
}
