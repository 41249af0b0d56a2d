/*
 * Holds a file's base64 content, type, name and image URL as strings.
 */
package cn.lorleto.ypms.data

data class JsCallBackFileParam(val base64: String, val type: String, val name: String, val imgUrl: String)
