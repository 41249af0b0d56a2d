package cn.lorleto.ypms.common.util

import android.content.Context
import android.graphics.BitmapFactory

import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter

/**
 * Refuses GIFs narrower than minWidth, lower than minHeight or larger than maxSize bytes. A size
 * or dimension that cannot be read is not judged.
 */
class GifSizeFilter(private val mMinWidth: Int, private val mMinHeight: Int, private val mMaxSize: Int) : Filter() {

    override fun constraintTypes(): Set<MimeType> = setOf(MimeType.GIF)

    override fun filter(context: Context, item: Item): String? {
        if (!needFiltering(item)) {
            return null
        }
        if (item.size > mMaxSize) {
            return "gif is larger than $mMaxSize bytes"
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        context.contentResolver.openInputStream(item.uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        if (options.outWidth > 0 && options.outHeight > 0 && (options.outWidth < mMinWidth || options.outHeight < mMinHeight)) {
            return "gif is smaller than ${mMinWidth}x$mMinHeight"
        }
        return null
    }
}
