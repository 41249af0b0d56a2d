/*
 * Called with the result of a camera or storage permission request. When granted, it maps the
 * picture type to a chooser code and asks the host to open that chooser; when denied, it calls the
 * host's failure handler.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.common.util.DynamicPermissionUtils

class GetPictureByTypePermissionListener(private val type: Int, private val activity: WebViewHost):
    DynamicPermissionUtils.OnPermissionListener{


    override fun onPermissionGranted() {

        // picture type 1 -> 10, 4 -> 12, anything else -> 11
        var witch = 11
        when (type) {
            1 -> witch = 10
            4 -> witch = 12
        }

        activity.chosePictureWitch(witch)
    }

    override fun onPermissionDenied() {
        activity.onRequestCameraOrStoragePermissionFailed()
    }
}
