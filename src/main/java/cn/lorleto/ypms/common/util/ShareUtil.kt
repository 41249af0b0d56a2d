/*
 * Builds a Umeng ShareAction for a file or an image URL, with a subject, text, thumbnail and
 * callback, and returns it; no share is started here. Both methods choose their target through
 * getPlatform.
 */
package cn.lorleto.ypms.common.util

import android.app.Activity
import android.graphics.Bitmap

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import java.io.File

object ShareUtil {

    /**
     * Platform 1 is WeChat; any other number has no platform, and the share reports an error.
     */
    private fun getPlatform(platform: Int): SHARE_MEDIA? = when (platform) {
        // WeChat is the only mapped platform, so any other number passes null to setPlatform.
        1 -> SHARE_MEDIA.WEIXIN
        else -> null
    }

    /**
     * The thumbnail is a bitmap here and a URL in shareImage; a null thumb or listener is handed
     * to ShareAction as it is.
     */
    fun shareFile(activity: Activity, platform: Int, file: File, title: String, desc: String, thumb: Bitmap?,
                  listener: UMShareListener?): ShareAction =
        ShareAction(activity)
            .setPlatform(getPlatform(platform))
            .withFile(file)
            .withSubject(title)
            .withText(desc)
            .withThumb(thumb)
            .setCallback(listener)

    fun shareImage(activity: Activity, platform: Int, url: String, title: String, desc: String, thumbUrl: String?,
                   listener: UMShareListener?): ShareAction =
        ShareAction(activity)
            .setPlatform(getPlatform(platform))
            .withImageUrl(url)
            .withSubject(title)
            .withText(desc)
            .withThumbUrl(thumbUrl)
            .setCallback(listener)
}
