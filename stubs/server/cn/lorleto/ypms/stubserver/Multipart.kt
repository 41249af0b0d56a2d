// Part of the stand-in for the app's backend servers (PMS API, EOMS, UFS), which can't be had:
// a small multipart/form-data parser for the upload and ID-card endpoints of StubServer.
package cn.lorleto.ypms.stubserver

/** One part of a multipart/form-data body. */
class MultipartPart(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

object Multipart {

    /** Splits [body] on the boundary named in [contentType]; throws IllegalArgumentException when it is no multipart body. */
    fun parse(contentType: String?, body: ByteArray): List<MultipartPart> {
        val boundary = contentType?.split(';')?.map { it.trim() }
            ?.firstOrNull { it.startsWith("boundary=", ignoreCase = true) }
            ?.substringAfter('=')?.trim('"')
        require(!boundary.isNullOrEmpty() && contentType.trim().startsWith("multipart/", ignoreCase = true)) {
            "not a multipart body"
        }
        val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
        val nextDelimiter = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
        val parts = ArrayList<MultipartPart>()
        var pos = indexOf(body, delimiter, 0)
        require(pos >= 0) { "boundary not found" }
        pos += delimiter.size
        while (true) {
            // "--" after a delimiter closes the body; otherwise a line break starts the next part
            if (pos + 1 < body.size && body[pos] == '-'.code.toByte() && body[pos + 1] == '-'.code.toByte()) break
            if (pos + 1 < body.size && body[pos] == '\r'.code.toByte() && body[pos + 1] == '\n'.code.toByte()) pos += 2
            val end = indexOf(body, nextDelimiter, pos)
            require(end >= 0) { "unterminated part" }
            parts.add(parsePart(body.copyOfRange(pos, end)))
            pos = end + nextDelimiter.size
        }
        return parts
    }

    private fun parsePart(part: ByteArray): MultipartPart {
        val headerEnd = if (part.size >= 2 && part[0] == '\r'.code.toByte() && part[1] == '\n'.code.toByte()) 0
        else indexOf(part, "\r\n\r\n".toByteArray(Charsets.ISO_8859_1), 0)
        require(headerEnd >= 0) { "part without header end" }
        val headers = String(part, 0, headerEnd, Charsets.UTF_8).split("\r\n").filter { it.contains(':') }
            .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val bodyStart = if (headerEnd == 0) 2 else headerEnd + 4
        val disposition = headers["content-disposition"].orEmpty()
        val params = Regex("""(\w+)\s*=\s*(?:"((?:[^"\\]|\\.)*)"|([^;]*))""").findAll(disposition)
            .associate { it.groupValues[1].lowercase() to (it.groups[2]?.value ?: it.groupValues[3].trim()) }
        return MultipartPart(
            params["name"].orEmpty(), params["filename"], headers["content-type"],
            part.copyOfRange(bodyStart, part.size)
        )
    }

    private fun indexOf(haystack: ByteArray, needle: ByteArray, from: Int): Int {
        outer@ for (i in from..haystack.size - needle.size) {
            for (j in needle.indices) if (haystack[i + j] != needle[j]) continue@outer
            return i
        }
        return -1
    }
}
