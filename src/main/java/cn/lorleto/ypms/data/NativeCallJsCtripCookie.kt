/*
 * Holds a mutable list of cookie beans in one data class, compared by its contents.
 */
package cn.lorleto.ypms.data

data class NativeCallJsCtripCookie(
    val cookies: MutableList<NativeCallJsCtripCookieBean>
)
