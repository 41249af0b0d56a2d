package cn.lorleto.ypms.common.network

/**
 * The one setting that points every server base URL at one host: the system property
 * "ypms.server.url" (e.g. http://127.0.0.1:8080/), set for local runs and tests. Without it each
 * service keeps the host written in its code.
 */
object ServerSetting {
    const val PROPERTY = "ypms.server.url"

    fun baseUrl(default: String): String {
        val url = System.getProperty(PROPERTY)
        return if (url.isNullOrEmpty()) default else url
    }
}
