package cn.lorleto.ypms.data.api

import cn.lorleto.ypms.common.RxSchedulers
import cn.lorleto.ypms.common.network.EomsApiServiceManager
import cn.lorleto.ypms.common.network.ResponseFunc
import cn.lorleto.ypms.data.EomsInfo
import io.reactivex.Flowable

/**
 * Eoms服务器相关接口调用库
 */
object EomsAPi {
    // 获取上传图片的token
    fun getEomsUploadToken(sign: String): Flowable<EomsInfo> =
        EomsApiServiceManager.instance.obtainService(EomsApiService::class.java)
            .getEomsUploadToken(sign)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
}
