/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the listener
 * that ShareAction tells how a share went.
 */
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

interface UMShareListener {
    fun onStart(platform: SHARE_MEDIA?)

    fun onResult(platform: SHARE_MEDIA?)

    fun onError(platform: SHARE_MEDIA?, throwable: Throwable?)

    fun onCancel(platform: SHARE_MEDIA?)
}
