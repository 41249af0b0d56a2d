/*
 * Wraps each PmsApiService endpoint in a Flowable that the app can subscribe to. Every function
 * takes the same path. It obtains the service from ApiServiceManager.instance and calls the
 * endpoint with query values, a RequestBody built by RequestParam.paramBuilder, or a multipart
 * body built from a file. It then maps the ResponseResult through ResponseFunc to the payload type
 * and composes the stream with RxSchedulers.ioToMain(). Each payload type, such as String for the
 * login calls or Int for the verification code, is the type argument of the matching
 * ResponseResult.
 */
package cn.lorleto.ypms.data.api

import cn.lorleto.ypms.common.RxSchedulers
import cn.lorleto.ypms.common.network.ApiServiceManager
import cn.lorleto.ypms.common.network.MultipartRequestParam
import cn.lorleto.ypms.common.network.RequestParam
import cn.lorleto.ypms.common.network.ResponseFunc
import cn.lorleto.ypms.data.AreaInfo
import cn.lorleto.ypms.data.LanguageInfo
import cn.lorleto.ypms.data.LoginTypeInfo
import cn.lorleto.ypms.data.OcrResultInfo
import cn.lorleto.ypms.data.QrCodeInfo
import io.reactivex.Flowable
import java.io.File

/**
 * Keeps no state of its own. Each call asks ApiServiceManager.instance for the service again, so
 * the functions can be called in any order. loginV2 and loginV3 build identical bodies from the
 * same four fields and differ only in the endpoint path. updateDeviceToken sends its possibly null
 * deviceToken under the key deviceId, not deviceToken, together with the bind flag.
 */
object PmsApi {

    //获取验证码
    fun getVerificationCode(mobile: String): Flowable<Int> =
        ApiServiceManager.instance.obtainService(PmsApiService::class.java)
            .getVerificationCode(mobile)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

    //账号密码登录
    fun loginV2(accountType: Int, loginType: Int, username: String, code: String): Flowable<String> =
        ApiServiceManager.instance.obtainService(PmsApiService::class.java)
            .loginV2(
                RequestParam.paramBuilder().putParam("accountType", accountType)
                    .putParam("loginType", loginType).putParam("username", username)
                    .putParam("code", code).build().getRequestBody()
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

    //账号密码登录V3
    fun loginV3(accountType: Int, loginType: Int, username: String, code: String): Flowable<String> =
        ApiServiceManager.instance.obtainService(PmsApiService::class.java)
            .loginV3(
                RequestParam.paramBuilder().putParam("accountType", accountType)
                    .putParam("loginType", loginType).putParam("username", username)
                    .putParam("code", code).build().getRequestBody()
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

    //验证码登录
    fun loginBySms(mobile: String, verificationCode: String): Flowable<String> =
        ApiServiceManager.instance.obtainService(PmsApiService::class.java)
            .loginBySms(
                RequestParam.paramBuilder()
                    .putParam("mobile", mobile)
                    .putParam("smsCode", verificationCode).build()
                    .getRequestBody()
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

    //钉钉扫码登录
    fun loginByDing(code: String): Flowable<String> =
        ApiServiceManager.instance.obtainService(PmsApiService::class.java)
            .loginByDing(code)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

    //获取登录方式类别
    fun getLoginTypeInfo(): Flowable<List<LoginTypeInfo>> =
        ApiServiceManager.instance.obtainService(PmsApiService::class.java)
            .getLoginTypeInfo()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

    //获取默认语言
    fun getDefaultAreaInfo(): Flowable<LanguageInfo> =
        ApiServiceManager.instance.obtainService(PmsApiService::class.java)
            .getDefaultAreaInfo()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

    //获取区域列表
    fun getAreaInfo(): Flowable<List<AreaInfo>> =
        ApiServiceManager.instance.obtainService(PmsApiService::class.java)
            .getAreaInfo()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

    /**
     * 退出App
     */
    fun logoutApp(): Flowable<Any> =
        ApiServiceManager.instance
            .obtainService(PmsApiService::class.java)
            .logoutApp()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

    /**
     * 设备信息上传
     * @param deviceToken  设备token，推送消息使用
     * @param bind 是否绑定设备
     */
    fun updateDeviceToken(deviceToken: String?, bind: Boolean): Flowable<Any> =
        ApiServiceManager.instance
            .obtainService(PmsApiService::class.java)
            .updateDeviceToken(
                RequestParam.paramBuilder()
                    .putParam("deviceId", deviceToken)
                    .putParam("bind", bind)
                    .build()
                    .getRequestBody()
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

    /**
     * Sends the scanned value as the sign query parameter and emits the QrCodeInfo payload. In
     * identifyIdCard, proofFile is uploaded through getJpegMultipartBody with side converted to
     * the string "true" or "false", and side defaults to true. getNfcEnable takes no arguments and
     * emits the Boolean switch value.
     */
    fun getScanCodeStoreInfo(codeValue: String): Flowable<QrCodeInfo> =
        ApiServiceManager.instance
            .obtainService(PmsApiService::class.java).getScanCodeStoreInfo(codeValue)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

    /**
     * @param proofFile 用户选择的文件
     * @param side 身份证正面还是反面
     * @return 身份证的信息
     */
    fun identifyIdCard(proofFile: File, side: Boolean = true): Flowable<OcrResultInfo> =
        ApiServiceManager.instance.obtainService(PmsApiService::class.java)
            .identifyIdCard(
                MultipartRequestParam.paramBuilder(proofFile).putParam("side", side.toString()).build().getJpegMultipartBody()
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    /**
     * 判断底层机子是否含有NFC功能  （后台开关是否开放）
     */
    fun getNfcEnable() : Flowable<Boolean> =
        ApiServiceManager.instance.obtainService(PmsApiService::class.java)
            .getNfcEnable()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

}
