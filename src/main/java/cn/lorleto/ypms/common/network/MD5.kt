package cn.lorleto.ypms.common.network

import java.security.MessageDigest

object MD5 {

    /**
     * The MD5 digest of the UTF-8 bytes of str, as 32 lowercase hex characters.
     */
    @JvmStatic
    fun getMD5(str: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
        val builder = StringBuilder()
        for (b in digest) {
            builder.append(String.format("%02x", b.toInt() and 0xff))
        }
        return builder.toString()
    }
}
