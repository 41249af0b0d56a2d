package cn.lorleto.ypms.common.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

/**
 * 图片添加文字水印工具类
 *
 */
object BitmapRemarkUtils {
    fun Bitmap.addTextWatermark(content: String?, textSize: Int, color: Int, recycle: Boolean): Bitmap ?{
        // A null content returns null and leaves the source unrecycled.
        if (content == null) return null
        // Draws on a mutable copy, so the source can be recycled below without affecting the
        // result.
        val ret = copy(this.config, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val canvas = Canvas(ret)
        paint.color = color
        paint.textSize = textSize.toFloat()
        val bounds = Rect()
        paint.getTextBounds(content, 0, content.length, bounds)
        // Example: width 1000 and text width 200 give x = 780; y is the text baseline, 20px above
        // the bottom.
        canvas.drawText(content, width - bounds.width() - 20f, height - 20f, paint) //在右下角
        if (recycle && !isRecycled) recycle()
        return ret
    }
}
