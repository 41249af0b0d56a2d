/*
 * Handles the picture-chooser dialog closing: on an abnormal close, the host's pending upload
 * callback receives null and is cleared.
 */
package cn.lorleto.ypms.main

class ChosePicDialogDismissListener(private val activity: WebViewHost):OnChosePicDialogNormalDismiss{
    override fun onDismiss(isNormal: Boolean) {
        if (!isNormal) {
            try {
                activity.mUpLoadFileArray?.onReceiveValue(null)
                activity.mUpLoadFileArray = null

            }catch (e:Exception) {
            }
        }
    }
}
