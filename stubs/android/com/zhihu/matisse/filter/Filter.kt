/*
 * Stand-in for Matisse (com.zhihu.matisse), which no registry serves: the base of a filter that
 * refuses picked items, applied by Matisse.obtainResult.
 */
package com.zhihu.matisse.filter

import android.content.Context
import android.net.Uri

import com.zhihu.matisse.MimeType

abstract class Filter {

    /**
     * A picked item: its Uri, its mime type (null when unknown) and its size in bytes (-1 when
     * unknown).
     */
    class Item(val uri: Uri, val mimeType: String?, val size: Long)

    /** The mime types this filter judges; items of other types always pass. */
    protected abstract fun constraintTypes(): Set<MimeType>

    /** Returns why the item is refused, or null when it passes. */
    abstract fun filter(context: Context, item: Item): String?

    protected fun needFiltering(item: Item): Boolean =
        constraintTypes().any { it.mimeTypeName == item.mimeType }
}
