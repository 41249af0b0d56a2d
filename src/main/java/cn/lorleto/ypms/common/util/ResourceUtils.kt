/*
 * Thin wrappers that read drawables, colors, strings, arrays and dimensions from a Context's
 * resources, using ContextCompat where it applies, and set a status bar color.
 */
package cn.lorleto.ypms.common.util

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object ResourceUtils {

    fun getDrawable(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)

    fun setStatusBarColor(color: Int, activity: FragmentActivity?) {
        // Does nothing when the activity or its window is null.
        activity?.window?.statusBarColor = color
    }

    fun getColor(context: Context, resId: Int) = ContextCompat.getColor(context, resId)

    /**
     * Throws NullPointerException when context is null.
     */
    fun getString(context: Context?, resId: Int): String =  context!!.getString(resId)

    fun getString(context: Context, resId: Int, vararg formatArgs: Any): String =  context.getString(resId, *formatArgs)

    fun getStringArray(context: Context, resId: Int): Array<String> = context.resources.getStringArray(resId)

    fun getIntArray(context: Context, resId: Int): IntArray = context.resources.getIntArray(resId)

    /**
     * Returns whole pixels, as getDimensionPixelSize rounds the scaled value.
     */
    fun getDimension(context: Context, id: Int): Int = context.resources.getDimensionPixelSize(id)

}
