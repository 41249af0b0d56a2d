/*
 * Uploads one image file to the upload endpoint as a multipart body with an added "source"
 * parameter. The wrapped response is then mapped through ResponseFunc, and the ioToMain scheduler
 * transformer is applied before the Flowable is returned.
 */
package cn.lorleto.ypms.data.api

import cn.lorleto.ypms.common.RxSchedulers
import cn.lorleto.ypms.common.network.MultipartRequestParam
import cn.lorleto.ypms.common.network.ResponseFunc
import cn.lorleto.ypms.common.network.UfsApiServiceManager
import cn.lorleto.ypms.data.UploadInfo
import io.reactivex.Flowable
import java.io.File

object UfsApi {

    fun uploadUfsSelectPic(proofFile: File): Flowable<UploadInfo> {
        return UfsApiServiceManager.instance.obtainService(UfsApiService::class.java)
                .uploadUfsSelectPic(MultipartRequestParam.paramBuilder(proofFile)
                    .putParam("source", "ypms-h5")
                    .build().getMultipartBody()).map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

}
