package cn.lorleto.ypms.common.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns

import java.io.File
import java.io.FileOutputStream

object FilePathUtils {

    /**
     * A file: Uri gives its path. A content: Uri gives the file in its DATA column when that file
     * can be read; otherwise its content is copied into the cache directory under its display
     * name and the copy's path is returned. Null when nothing can be read.
     */
    fun getFileAbsolutePath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) {
            return null
        }
        val dataPath = queryString(context, uri, MediaStore.MediaColumns.DATA)
        if (!dataPath.isNullOrEmpty() && File(dataPath).canRead()) {
            return dataPath
        }
        return copyToCache(context, uri)
    }

    private fun queryString(context: Context, uri: Uri, column: String): String? = try {
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(column)
            if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
        }
    } catch (e: Exception) {
        null
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        // Only the last segment of the name is kept, so the copy stays in the cache directory.
        val displayName = queryString(context, uri, OpenableColumns.DISPLAY_NAME) ?: uri.lastPathSegment
        val fileName = displayName?.let { File(it).name }?.takeIf { it.isNotEmpty() }
            ?: "file_${System.currentTimeMillis()}"
        val file = File(context.cacheDir, fileName)
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { FileOutputStream(file).use { output -> it.copyTo(output) } }
            file.absolutePath
        } catch (e: Exception) {
            LogUtils.log("debug", "copy $uri to cache failed: $e")
            file.delete()
            null
        }
    }
}
