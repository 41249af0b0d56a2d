/*
 * Turns a finished upload into a one-item JSON array of url and name. It hands that array to the
 * page's JavaScript function named by the host's mJsCallBackFunName. When needMarker is set, the
 * url gains an image-processing query that overlays watermark images and text built from
 * formatDateString. Otherwise the plain url is sent. A null result sends nothing, and a failure is
 * only logged.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.common.network.ApiSubscriber
import cn.lorleto.ypms.common.util.Base64
import cn.lorleto.ypms.common.util.JsonUtil
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.data.NativeCallJsUploadSource
import cn.lorleto.ypms.data.UploadInfo

class UploadFileSubscriber(private val needMarker: Boolean, private val formatDateString: String, private val activity: WebViewHost):
    ApiSubscriber<UploadInfo>(true) {

    override fun onSuccess(t: UploadInfo?) {
        if (t != null) {

            val fileArrayList = ArrayList<NativeCallJsUploadSource>()

            if (needMarker) {  //图片需要添加日期水印
                // formatDateString is turned into UTF-8 bytes and Base64-encoded before the host
                // reformats it, so the text can travel inside a URL parameter.
                val markerText = Base64.encode(formatDateString.toByteArray())
                val formatMarkText = activity.formatWaterMarkerText(markerText)
                // The processing is appended as a query on t.url. Only the text value,
                // formatMarkText, changes from call to call; the image parameters and layout
                // values are fixed.
                val markerUrl = "${t.url}?x-oss-process=image/watermark,image_dXBsb2FkL3Byb2QvYWxseS1iYXNlLXNlcnZpY2UvMjAyMy0wOS0xMi9vQklYR1VaWmNRWlhQOHUzemZULnBuZz94LW9zcy1wcm9jZXNzPWltYWdlL3Jlc2l6ZSxwXzEwMAo/watermark,image_dXBsb2FkL2Rldi9hbGx5LWJhc2Utc2VydmljZS8yMDIzLTA0LTEzL1Nibjg0NlN3T056RjkwdWlqaTEucG5nP3gtb3NzLXByb2Nlc3M9aW1hZ2UvcmVzaXplLHBfNTAK,text_${formatMarkText},type_ZmFuZ3poZW5na2FpdGk,size_26,color_000000,t_100,g_se,x_26,y_23,interval_10,align_1"
                LogUtils.log("debug",
                    "----------------------> uploadFile to:" + t.url + " name is:${t.name} success and marker image name is:" +
                            "dXBsb2FkL3Byb2QvYWxseS1iYXNlLXNlcnZpY2UvMjAyMy0wOS0xMi9vQklYR1VaWmNRWlhQOHUzemZULnBuZz94LW9zcy1wcm9jZXNzPWltYWdlL3Jlc2l6ZSxwXzEwMAo" +
                            " marker text format date is:${formatDateString} markerText " +
                            "is:${markerText} formatMarkText is:${formatMarkText}")
                LogUtils.log("debug",
                    "----------------------> uploadFile uploadUfsSelectPic success markerUrl is:" + markerUrl)

                // The list always holds exactly one entry, but it is still serialized as an array,
                // so both branches give the page the same shape.
                fileArrayList.add( NativeCallJsUploadSource( url = markerUrl, name = t.name ) )
                val fileListStr = JsonUtil.toArrayJson(fileArrayList)
                activity.callJsFunction(activity.mJsCallBackFunName, fileListStr)

            }else {

                LogUtils.log("debug", "----------------------> uploadFile to:" + t.url + " success"
                )

                fileArrayList.add( NativeCallJsUploadSource( url = t.url, name = t.name ) )
                val fileListStr = JsonUtil.toArrayJson(fileArrayList)
                activity.callJsFunction(activity.mJsCallBackFunName, fileListStr)
            }

        }
    }

    override fun onFailure(e: Throwable) {
        LogUtils.log("debug", "----------------------> uploadFile onFailure is:" + e)
    }
}
