/*
 * Runs the login screen's network requests and hands their results to the UI. Each public method
 * starts one PmsApi request, subscribes an ApiSubscriber to it, and passes the returned
 * subscription to register. Results reach the screen only through the SingleLiveData fields: a
 * success sets the value, and a failure sets null or false or fires call(). The four login methods
 * share one flow. They ignore an empty token, store a valid token in UserManager before publishing
 * it, and show the success toast 200 ms later. On an ApiException they show an icon toast for an
 * account failure and the server message for any other error.
 */
package cn.lorleto.ypms.login

import android.app.Application
import android.content.Context
import android.text.TextUtils
import cn.lorleto.ypms.AppModule
import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.RxSchedulers
import cn.lorleto.ypms.common.consts.Constants
import cn.lorleto.ypms.common.network.ApiException
import cn.lorleto.ypms.common.network.ApiSubscriber
import cn.lorleto.ypms.common.util.CommonUtils
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.common.util.ResourceUtils
import cn.lorleto.ypms.common.util.ToastUtils
import cn.lorleto.ypms.common.viewmodel.RxViewModel
import cn.lorleto.ypms.common.viewmodel.SingleLiveData
import cn.lorleto.ypms.data.AreaInfo
import cn.lorleto.ypms.data.ConfigInfo
import cn.lorleto.ypms.data.LanguageInfo
import cn.lorleto.ypms.data.LoginTypeInfo
import cn.lorleto.ypms.data.api.PmsApi
import cn.lorleto.ypms.manager.UserManager

class LoginViewModel(application: Application) : RxViewModel(application) {

    /**
     * Null means either the request failed or the response had no body, so observers cannot tell
     * these two cases apart.
     */
    val loginTypeLiveData = SingleLiveData<List<LoginTypeInfo>?>()

    /**
     * True once the SMS code is sent, and false after any failure, including errors that show no
     * toast.
     */
    val verificationCodeLiveData = SingleLiveData<Boolean>()

    /**
     * Receives the token from both login and loginV2. A failure fires call() without setting a
     * token, and an empty token leaves this unchanged.
     */
    val loginLiveData = SingleLiveData<String>()

    /**
     * Same contract as loginLiveData, but only loginBySms writes to it.
     */
    val smsLoginLiveData = SingleLiveData<String>()

    /**
     * Same contract as loginLiveData, but only loginByDing writes to it.
     */
    val dingLoginLiveData = SingleLiveData<String>()

    /**
     * Set to null unless the response carries a defaultAreaCode.
     */
    val defaultAreaLiveData = SingleLiveData<LanguageInfo?>()

    /**
     * Filled from the same getDefaultAreaInfo response as defaultAreaLiveData.
     */
    val configLiveData = SingleLiveData<List<ConfigInfo>?>()

    /**
     * Changes only when a non-null list arrives, because a failure does not touch it.
     */
    val areaInfoLiveData = SingleLiveData<List<AreaInfo>>()

    //获取登录类型
    fun getLoginTypeInfo() {
        // Both callbacks write to loginTypeLiveData, so an observer gets an answer whether the
        // request succeeds or fails.
        PmsApi.getLoginTypeInfo().subscribeWith(object : ApiSubscriber<List<LoginTypeInfo>>(false) {
            override fun onSuccess(t: List<LoginTypeInfo>?) {
                loginTypeLiveData.value = t
            }

            override fun onFailure(e: Throwable) {
                loginTypeLiveData.value = null
            }
        }).also { register(it) }
    }

    /**
     * An empty mobile returns before any request is made, so verificationCodeLiveData is not
     * updated at all.
     */
    fun getVerificationCode(context: Context, mobile: String) {
        if (TextUtils.isEmpty(mobile)) return
        PmsApi.getVerificationCode(mobile).subscribeWith(object : ApiSubscriber<Int>() {
            override fun onSuccess(t: Int?) {
                LogUtils.log("debug", "send sms success")
                // Uses AppModule.context instead of the context argument, and the !! throws if
                // that context is still null.
                ToastUtils.showWithBackground(
                    AppModule.context!!,
                    R.string.verification_code_send
                )
                // The response value sets the resend countdown, so 60 is stored as 60L. A null
                // response keeps the previous duration.
                t?.let {
                    Constants.GET_VERIFICATION_CODE_DURATION = it.toLong()
                }
                verificationCodeLiveData.value = true
            }

            override fun onFailure(e: Throwable) {
                // Both branches show e.msg. An error that is not an ApiException shows no toast
                // but still reports false.
                if (e is ApiException) {
                    when {
                        e.isAccountLoginFailed -> {
                            LogUtils.log("debug", "send sms failed")
                            ToastUtils.showWithBackground(context, e.msg)
                        }
                        else -> {
                            LogUtils.log("debug", "send sms failed")
                            ToastUtils.showWithBackground(context, e.msg)
                        }
                    }
                }
                verificationCodeLiveData.value = false
            }

        }).also { register(it) }
    }


    /**
     * Calls PmsApi.loginV2, and a loading dialog tied to the context wraps the request.
     */
    fun login(context: Context, accountType: Int, loginType: Int, username: String, code: String) {
        PmsApi.loginV2(accountType, loginType, username, code)
            .compose(RxSchedulers.rxLoadingDialog(context))
            .subscribeWith(object : ApiSubscriber<String>(false) {
                override fun onSuccess(t: String?) {
                    // An empty or null token returns early, so observers of loginLiveData see
                    // neither a success nor a failure.
                    if (t.isNullOrEmpty()) return
                    LogUtils.log("debug", "login success")
                    // Only the toast waits 200 ms. The token is stored and published immediately
                    // after this line.
                    CommonUtils.getCommonDelayTime(200L).subscribe {
                        ToastUtils.showWithBackgroundAndIcon(
                            context,
                            R.mipmap.icon_login_success,
                            ResourceUtils.getString(context, R.string.tip_login_success)
                        )
                    }
                    // The token is stored before loginLiveData fires, so observers that read
                    // UserManager find it already set.
                    UserManager.instance.updateAccessToken(t)

                    loginLiveData.value = t
                }

                override fun onFailure(e: Throwable) {
                    // An account failure gets the generic failure icon and text. Any other
                    // ApiException shows the server's own message. Errors that are not
                    // ApiExceptions get no toast.
                    if (e is ApiException) {
                        when {
                            e.isAccountLoginFailed -> {
                                LogUtils.log("debug", "login account failed")
                                ToastUtils.showWithBackgroundAndIcon(
                                    context,
                                    R.mipmap.icon_login_error,
                                    ResourceUtils.getString(context, R.string.tip_login_failed)
                                )
                            }
                            else -> {
                                LogUtils.log("debug", "login account failed")
                                ToastUtils.showWithBackground(context, e.msg)
                            }
                        }
                    }
                    // This runs after every failure, whether or not a toast was shown.
                    loginLiveData.call()
                }

            }).also { register(it) }
    }

    /**
     * Same flow as login, but it calls PmsApi.loginV3.
     */
    fun loginV2(context: Context, accountType: Int, loginType: Int, username: String, code: String) {
        PmsApi.loginV3(accountType, loginType, username, code)
            .compose(RxSchedulers.rxLoadingDialog(context))
            .subscribeWith(object : ApiSubscriber<String>(false) {
                override fun onSuccess(t: String?) {
                    if (t.isNullOrEmpty()) return
                    LogUtils.log("debug", "login success")
                    CommonUtils.getCommonDelayTime(200L).subscribe {
                        ToastUtils.showWithBackgroundAndIcon(
                            context,
                            R.mipmap.icon_login_success,
                            ResourceUtils.getString(context, R.string.tip_login_success)
                        )
                    }
                    UserManager.instance.updateAccessToken(t)

                    loginLiveData.value = t
                }

                override fun onFailure(e: Throwable) {
                    if (e is ApiException) {
                        when {
                            e.isAccountLoginFailed -> {
                                LogUtils.log("debug", "login account failed")
                                ToastUtils.showWithBackgroundAndIcon(
                                    context,
                                    R.mipmap.icon_login_error,
                                    ResourceUtils.getString(context, R.string.tip_login_failed)
                                )
                            }
                            else -> {
                                LogUtils.log("debug", "login account failed")
                                ToastUtils.showWithBackground(context, e.msg)
                            }
                        }
                    }
                    loginLiveData.call()
                }

            }).also { register(it) }
    }

    fun loginBySms(context: Context, mobile: String, verification: String) {
        // Both the mobile and the verification code must be non-empty, or no request is sent.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(verification)) return

        PmsApi.loginBySms(mobile, verification)
            .compose(RxSchedulers.rxLoadingDialog(context))
            .subscribeWith(object : ApiSubscriber<String>(false) {
                override fun onSuccess(t: String?) {
                    if (t.isNullOrEmpty()) return
                    LogUtils.log("debug", "sms success")
                    CommonUtils.getCommonDelayTime(200L).subscribe {
                        ToastUtils.showWithBackgroundAndIcon(
                            context,
                            R.mipmap.icon_login_success,
                            ResourceUtils.getString(context, R.string.tip_login_success)
                        )
                    }
                    UserManager.instance.updateAccessToken(t)
                    // The token is stored in UserManager one line earlier, as in the other login
                    // methods.
                    smsLoginLiveData.value = t
                }

                override fun onFailure(e: Throwable) {
                    if (e is ApiException) {
                        when {
                            e.isAccountLoginFailed -> {
                                LogUtils.log("debug", "sms account failed")
                                ToastUtils.showWithBackgroundAndIcon(
                                    context,
                                    R.mipmap.icon_login_error,
                                    ResourceUtils.getString(context, R.string.tip_login_failed)
                                )
                            }
                            else -> {
                                LogUtils.log("debug", "sms failed")
                                ToastUtils.showWithBackground(context, e.msg)
                            }
                        }

                    }
                    smsLoginLiveData.call()
                }

            }).also { register(it) }
    }

    /**
     * This request has no loading dialog, unlike the other login methods.
     */
    fun loginByDing(context: Context, code: String) {
        PmsApi.loginByDing(code)
            .subscribeWith(object : ApiSubscriber<String>(false) {
                override fun onSuccess(t: String?) {
                    // This log runs before the empty-token check, so it also appears when the
                    // token is empty.
                    LogUtils.log("debug", "ding ding login ---->")
                    if (t.isNullOrEmpty()) return
                    CommonUtils.getCommonDelayTime(200L).subscribe {
                        ToastUtils.showWithBackgroundAndIcon(
                            context,
                            R.mipmap.icon_login_success,
                            ResourceUtils.getString(context, R.string.tip_login_success)
                        )
                    }
                    UserManager.instance.updateAccessToken(t)
                    dingLoginLiveData.value = t
                }

                override fun onFailure(e: Throwable) {
                    // Logs every failure, including errors that are not ApiExceptions.
                    LogUtils.log("debug", "ding ding failed ----> ${e.message}")
                    if (e is ApiException) {
                        when {
                            e.isAccountLoginFailed -> {
                                LogUtils.log("debug", "ding ding login failed")
                                ToastUtils.showWithBackgroundAndIcon(
                                    context,
                                    R.mipmap.icon_login_error,
                                    ResourceUtils.getString(context, R.string.tip_login_failed)
                                )
                            }
                            else -> {
                                ToastUtils.showWithBackground(context, e.msg)
                            }
                        }
                    }
                    dingLoginLiveData.call()
                }

            }).also { register(it) }
    }

    /**
     * One response fills both defaultAreaLiveData and configLiveData.
     */
    fun getDefaultAreaInfo() {
        PmsApi.getDefaultAreaInfo().subscribeWith(object : ApiSubscriber<LanguageInfo>(false) {
            override fun onSuccess(t: LanguageInfo?) {
                // For example, a response with a configList but no defaultAreaCode sets the area
                // to null and still delivers the config list.
                if (t?.defaultAreaCode != null) {
                    defaultAreaLiveData.value = t
                } else {
                    defaultAreaLiveData.value = null
                }
                configLiveData.value = t?.configList
            }

            // Clears both fields, so observers of either one learn that the request failed.
            override fun onFailure(e: Throwable) {
                defaultAreaLiveData.value = null
                configLiveData.value = null
            }
        }).also { register(it) }
    }

    fun getAreaInfo() {
        PmsApi.getAreaInfo().subscribeWith(object : ApiSubscriber<List<AreaInfo>>(false) {
            override fun onSuccess(t: List<AreaInfo>?) {
                // A null body is ignored, which leaves the last list in place.
                if (t != null) {
                    areaInfoLiveData.value = t
                }
            }

        }).also { register(it) }
    }

    fun updateDeviceToken(deviceToken: String?, bind: Boolean) {
        // The server result is ignored. The deviceToken, even when null, and the bind flag are
        // passed to the API unchanged.
        PmsApi.updateDeviceToken(deviceToken, bind).subscribeWith(object : ApiSubscriber<Any>(false) {
            override fun onSuccess(t: Any?) {
            }
        }).also { register(it) }
    }

}
