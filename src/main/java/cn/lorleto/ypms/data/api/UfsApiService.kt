/*
 * Declares the Retrofit endpoint that posts a prebuilt multipart body to the upload path and
 * returns it wrapped in ResponseResult.
 */
package cn.lorleto.ypms.data.api

import cn.lorleto.ypms.common.network.ResponseResult
import cn.lorleto.ypms.data.UploadInfo
import io.reactivex.Flowable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.POST

interface UfsApiService {

    /**
     * 图片上传
     */
    @POST("/web/file/v1/upload2AliOss")
    fun uploadUfsSelectPic(@Body body: MultipartBody): Flowable<ResponseResult<UploadInfo>>
}
