package cn.lorleto.ypms.common.util

object Base64 {

    /**
     * Standard alphabet with padding and no line breaks.
     */
    fun encode(data: ByteArray): String = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP)
}
