/*
 * Stand-in for Matisse (com.zhihu.matisse), which no registry serves: instead of its own gallery it
 * opens the system picker (ACTION_GET_CONTENT) and reads the picked Uris back from the result.
 */
package com.zhihu.matisse

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

import com.zhihu.matisse.filter.Filter

import java.io.File

class Matisse private constructor(internal val activity: Activity) {

    fun choose(mimeTypes: Set<MimeType>): SelectionCreator = SelectionCreator(this, mimeTypes)

    companion object {
        // The spec of the last forResult, which obtainResult applies to the picker's answer.
        internal var sContext: Context? = null
        internal var sMaxSelectable = 1
        internal var sFilters: List<Filter> = emptyList()

        @JvmStatic
        fun from(activity: Activity): Matisse = Matisse(activity)

        /**
         * The picked Uris (several from clipData, one from data), without those an added Filter
         * refuses, capped at the chosen maxSelectable.
         */
        @JvmStatic
        fun obtainResult(data: Intent?): List<Uri> {
            val uris = ArrayList<Uri>()
            val clipData = data?.clipData
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    clipData.getItemAt(i).uri?.let { uris.add(it) }
                }
            } else {
                data?.data?.let { uris.add(it) }
            }
            val context = sContext
            val kept = if (context == null) uris else uris.filter { uri ->
                val item = Filter.Item(uri, getMimeType(context, uri), getSize(context, uri))
                sFilters.all { filter ->
                    // A filter that cannot read the item lets it through.
                    try {
                        filter.filter(context, item) == null
                    } catch (e: Exception) {
                        true
                    }
                }
            }
            return kept.take(sMaxSelectable)
        }

        private fun getMimeType(context: Context, uri: Uri): String? {
            if (ContentResolver.SCHEME_FILE == uri.scheme) {
                val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            }
            return try {
                context.contentResolver.getType(uri)
            } catch (e: Exception) {
                null
            }
        }

        // The size in bytes, or -1 when unknown.
        private fun getSize(context: Context, uri: Uri): Long {
            if (ContentResolver.SCHEME_FILE == uri.scheme) {
                return uri.path?.let { File(it).length() } ?: -1L
            }
            return try {
                context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else -1L
                } ?: -1L
            } catch (e: Exception) {
                -1L
            }
        }
    }
}
