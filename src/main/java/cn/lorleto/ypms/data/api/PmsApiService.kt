/*
 * Declares the Retrofit endpoints that PmsApi calls. Each returns a Flowable of ResponseResult
 * wrapping its payload type, which PmsApi unwraps. Every path begins with a slash, so Retrofit
 * resolves it against the host of the base URL and drops any path segment the base URL carries.
 */
package cn.lorleto.ypms.data.api

import cn.lorleto.ypms.common.network.ResponseResult
import cn.lorleto.ypms.data.AreaInfo
import cn.lorleto.ypms.data.LanguageInfo
import cn.lorleto.ypms.data.LoginTypeInfo
import cn.lorleto.ypms.data.OcrResultInfo
import cn.lorleto.ypms.data.QrCodeInfo
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The endpoints either use GET with query parameters or send a prebuilt RequestBody by POST or
 * PUT. identifyIdCard alone takes a MultipartBody, so the caller assembles its parts.
 */
interface PmsApiService {

    /**
     * 获取验证码
     */
    @GET("/login/sms/send")
    fun getVerificationCode(
        @Query("mobile") mobile: String
    ): Flowable<ResponseResult<Int>>

    /**
     * 账号密码登录
     */
    @POST("/v2/login")
    fun loginV2(
        @Body body: RequestBody
    ): Flowable<ResponseResult<String>>

    /**
     * 账号密码登录V3
     */
    @POST("/v3/login")
    fun loginV3(
        @Body body: RequestBody
    ): Flowable<ResponseResult<String>>

    /**
     * 通过手机验证登录
     */
    @POST("/login/sms")
    fun loginBySms(
        @Body body: RequestBody
    ): Flowable<ResponseResult<String>>

    /**
     * 钉钉扫码登录
     */
    @GET("/login/dingding")
    fun loginByDing(
        @Query("code") code: String
    ): Flowable<ResponseResult<String>>

    /**
     * 获取登入类型
     */
    @GET("/login/types")
    fun getLoginTypeInfo(): Flowable<ResponseResult<List<LoginTypeInfo>>>

    /**
     * 获取默认语言
     */
    @GET("/open/tenant/base")
    fun getDefaultAreaInfo(): Flowable<ResponseResult<LanguageInfo>>

    /**
     * 获取区域列表
     */
    @GET("/open/dict/regions")
    fun getAreaInfo(): Flowable<ResponseResult<List<AreaInfo>>>


    // 退出行为上报
    @GET("/logout")
    fun logoutApp(): Flowable<ResponseResult<Any>>

    /**
     * Takes a PUT body holding deviceId and bind, as built in PmsApi.updateDeviceToken. The Any
     * payload is not examined.
     */
    @PUT("/employee/ref/device")
    fun updateDeviceToken(
        @Body body: RequestBody
    ): Flowable<ResponseResult<Any>>

    /**
     * The scanned value is sent under the query name sign, not code.
     */
    @GET("/priceBrand/valid")
    fun getScanCodeStoreInfo(@Query("sign") sign: String): Flowable<ResponseResult<QrCodeInfo>>

    /**
     * 上传图片，进行身份证识别
     */
    @POST("/pos-web/cust/v1/identifyIdCard")
    fun identifyIdCard(
        @Body body: MultipartBody
    ): Flowable<ResponseResult<OcrResultInfo>>

    /**
     * 判断底层机子是否含有NFC功能  （后台开关是否开放）
     * true--开放
     * false--不开放
     */
    @GET("/service-call-svc/switch/nfc-switch")
    fun getNfcEnable(): Flowable<ResponseResult<Boolean>>

}
