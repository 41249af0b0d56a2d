package cn.lorleto.ypms.data.api

import cn.lorleto.ypms.common.network.ResponseResult
import cn.lorleto.ypms.data.EomsInfo
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Eoms服务器相关后台接口
 */
interface EomsApiService {
    /**
     * 获取上传图片的token
     */
    @GET("/file/token")
    fun getEomsUploadToken(
        @Query("sign") sign: String
    ): Flowable<ResponseResult<EomsInfo>>
}
