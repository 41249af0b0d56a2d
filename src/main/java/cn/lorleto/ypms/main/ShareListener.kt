package cn.lorleto.ypms.main

import cn.lorleto.ypms.common.util.LogUtils

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Every share stage is only logged, and no outcome is passed back to the caller or shown to the
 * user.
 */
class ShareListener : UMShareListener {

    override fun onStart(p0: SHARE_MEDIA?) {
        LogUtils.log("debug", "onStart")
    }

    override fun onResult(p0: SHARE_MEDIA?) {
        LogUtils.log("debug", "onResult")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        LogUtils.log("debug", "onError" + p1?.toString())
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        LogUtils.log("debug", "onCancel")
    }


}
