/*
 * Sets the activity window's status bar colour, either from a colour resource or from a ready ARGB
 * int. The resource form resolves the colour with ContextCompat and then calls the int form.
 */
package cn.lorleto.ypms.common.util

import android.app.Activity
import android.view.WindowManager

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object StatusBarUtils {

    fun setStatusBarColor(activity: Activity, @ColorRes colorRes: Int) {
        setStatusBarIntColor(activity, ContextCompat.getColor(activity, colorRes))
    }

    /**
     * Both flag changes stay on the window after the call; nothing here restores them.
     */
    fun setStatusBarIntColor(activity: Activity, @ColorInt color: Int) {
        val window = activity.window
        // The status bar colour only shows when the window draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }
}
