/*
 * Creates and caches download service proxies, each built from a Retrofit whose base URL is cut
 * out of a full file URL. The cache key is the service class name alone, so the url matters only
 * on the first call for a given class.
 */
package cn.lorleto.ypms.common.network

import java.util.concurrent.ConcurrentHashMap

/**
 * 获取业务层service
 * 每个业务域维护一个service
 */
class DownloadApiServiceManager {

    /**
     * Map<ServiceName, Service>
     */
    private val mServiceMap = ConcurrentHashMap<String, Any>()

    /**
     *
     * @param url 根路径url
     * @param service 请求服务类
     * @param <T> 返回类型
     * @return RxRetrofitService
     */
    fun <T : Any> obtainService(url: String, service: Class<T>): T {
        if (mServiceMap.containsKey(service.name)) {
            return mServiceMap[service.name] as T
        } else {
            val retrofitService = DownloadHttpService.instance.getRetrofit(getBasUrl(url)).create(service)
            mServiceMap[service.name] = retrofitService
            return retrofitService
        }
    }

    private fun getBasUrl(url: String): String {
        var basUrl = ""
        var head = url.indexOf("://")
        var url = url
        if (head != -1) {
            head += "://".length
            basUrl = url.substring(0, head)
            url = url.substring(head)
        }
        var tail = url.indexOf("/")
        if (tail != -1) {
            url = url.substring(0, tail + 1)
        }
        return basUrl + url
    }

    companion object {
        val instance: DownloadApiServiceManager by lazy { Holder.INSTANCE }
    }

    private object Holder {
        val INSTANCE = DownloadApiServiceManager()
    }
}
