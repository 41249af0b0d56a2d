/*
 * Stand-in for Matisse (com.zhihu.matisse), which no registry serves: the selection builder. The
 * system picker draws its own grid, thumbnails and preview, so the display options are accepted
 * and have no effect; the mime types, maxSelectable and the filters are used.
 */
package com.zhihu.matisse

import android.content.Intent

import com.zhihu.matisse.engine.ImageEngine
import com.zhihu.matisse.filter.Filter

class SelectionCreator internal constructor(private val matisse: Matisse, private val mimeTypes: Set<MimeType>) {
    private var maxSelectable = 1
    private val filters = ArrayList<Filter>()

    fun countable(countable: Boolean): SelectionCreator = this

    fun maxSelectable(maxSelectable: Int): SelectionCreator {
        this.maxSelectable = maxSelectable
        return this
    }

    fun addFilter(filter: Filter): SelectionCreator {
        filters.add(filter)
        return this
    }

    fun gridExpectedSize(size: Int): SelectionCreator = this

    fun restrictOrientation(orientation: Int): SelectionCreator = this

    fun thumbnailScale(scale: Float): SelectionCreator = this

    fun imageEngine(imageEngine: ImageEngine): SelectionCreator = this

    fun showPreview(showPreview: Boolean): SelectionCreator = this

    fun forResult(requestCode: Int) {
        Matisse.sContext = matisse.activity.applicationContext
        Matisse.sMaxSelectable = maxSelectable
        Matisse.sFilters = ArrayList(filters)

        val mimeTypeNames = mimeTypes.map { it.mimeTypeName }
        val topLevelTypes = mimeTypeNames.map { it.substringBefore('/') }.distinct()
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = if (topLevelTypes.size == 1) topLevelTypes[0] + "/*" else "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypeNames.toTypedArray())
        if (maxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        matisse.activity.startActivityForResult(intent, requestCode)
    }
}
