/*
 * Receives progress callbacks from the Umeng share SDK and only logs each one under the debug tag;
 * no state changes and the platform is ignored.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.common.util.LogUtils

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareListener : UMShareListener {

    override fun onStart(platform: SHARE_MEDIA?) {
        LogUtils.log("debug", "onStart")
    }

    override fun onResult(platform: SHARE_MEDIA?) {
        LogUtils.log("debug", "onResult")
    }

    override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
        // A null throwable leaves the message reading onErrornull.
        LogUtils.log("debug", "onError" + throwable?.toString())
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        LogUtils.log("debug", "onCancel")
    }


}
