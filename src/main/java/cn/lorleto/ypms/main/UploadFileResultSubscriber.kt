/*
 * Handles an upload's server reply by passing a non-null UploadInfo to the host's
 * updateUploadFileInfo. A null result is dropped, and a failure is only logged.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.common.network.ApiSubscriber
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.data.UploadInfo

class UploadFileResultSubscriber(private val activity: WebViewHost):ApiSubscriber<UploadInfo>(true) {

    override fun onSuccess(t: UploadInfo?) {
        if (t != null) {
            LogUtils.log("debug","----------------------> uploadFileResult to:" + t.url + " success" )
            activity.updateUploadFileInfo(t)
        }
    }

    override fun onFailure(e: Throwable) {
        LogUtils.log("debug","----------------------> uploadFileResult onFailure is:" + e)
    }
}
