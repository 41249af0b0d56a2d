/*
 * Groups a file param object with a callback string, and is not Parcelable.
 */
package cn.lorleto.ypms.data

data class JsCallBackFileBean(val params: JsCallBackFileParam, val callback: String)
