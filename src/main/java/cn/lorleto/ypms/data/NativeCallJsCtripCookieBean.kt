/*
 * Holds one cookie's fields as a plain data class, with defaults for everything but name and
 * value.
 */
package cn.lorleto.ypms.data

/**
 * expirationDate defaults to null, path to "/", and domain to ".ctrip.com"; all three flags
 * default to false.
 */
data class NativeCallJsCtripCookieBean(
    val name: String,
    val value: String,
    val expirationDate: Long? = null,
    val path: String = "/",
    val source: Boolean = false,
    val httpOnly: Boolean = false,
    val session: Boolean = false,
    val domain: String = ".ctrip.com"
)
