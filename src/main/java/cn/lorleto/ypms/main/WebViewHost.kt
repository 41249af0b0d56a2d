package cn.lorleto.ypms.main

import android.net.Uri

import cn.lorleto.ypms.data.UploadInfo

import com.tencent.smtt.sdk.ValueCallback

/**
 * What the picture/upload helpers (ChosePicDialogDismissListener, GetPictureByTypePermissionListener,
 * UploadFileSubscriber, UploadFileResultSubscriber) call on the screen hosting the H5 bridge, so they
 * serve both MainActivity and FullScreenWebViewActivity.
 */
interface WebViewHost {
    var mUpLoadFileArray: ValueCallback<Array<Uri>>?
    var mJsCallBackFunName: String
    fun chosePictureWitch(which: Int)
    fun onRequestCameraOrStoragePermissionFailed()
    fun callJsFunction(functionName: String, param: String? = "")
    fun updateUploadFileInfo(uploadInfo: UploadInfo)
    fun formatWaterMarkerText(originText: String): String
}
