package cn.lorleto.ypms.common.util

import android.content.res.Resources

object ScreenUtil {

    /**
     * The screen width in pixels.
     */
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    /**
     * Pixels to dp, rounded.
     */
    fun px2dp(pxValue: Int): Int = (pxValue / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
