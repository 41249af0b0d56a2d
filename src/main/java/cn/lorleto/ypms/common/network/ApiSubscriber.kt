/*
 * Base subscriber for API calls that passes every value to onSuccess and turns each error into an
 * optional toast followed by onFailure. onError tests the throwable's type in order: an
 * ApiException with a success code counts as an empty success, login-failure codes skip the toast,
 * other ApiExceptions show the server message, and parse, unknown-host, timeout and connect errors
 * show localized strings. Toasts and strings need AppModule.context to be set.
 */
package cn.lorleto.ypms.common.network

import android.content.Context
import android.net.ParseException

import cn.lorleto.ypms.AppModule
import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.util.NetworkUtils
import cn.lorleto.ypms.common.util.ResourceUtils
import cn.lorleto.ypms.common.util.ToastUtils

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException

import io.reactivex.subscribers.DisposableSubscriber

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONException

abstract class ApiSubscriber<T>
/**
 * JvmOverloads lets Java callers omit the flag. Passing false suppresses every toast but still
 * calls onFailure.
 */
@JvmOverloads constructor(
        /**
         * 是否需要显示错误信息，默认需要显示
         */
        private var mNeedShowToast: Boolean = true) : DisposableSubscriber<T>() {

    final override fun onNext(t: T) {
        onSuccess(t)
    }

    final override fun onError(throwable: Throwable) { //对于onError的统一处理
        throwable.printStackTrace()

        // An ApiException carrying code 0 or 200 arrives as an error, so onSuccess is called with
        // null instead of a value.
        if (throwable is ApiException) { //拦截ApiException成功数据
            //后台code成功只有两个值，0或200，其他值均为后台抛出的异常
            if (throwable.isSuccess) {
                onSuccess(null)
                return
            }

            if (throwable.isAccountLoginFailed) {  //账号未注册这种情况不需要错误信息提示
                // Exceptions thrown by a subclass's onFailure are caught and printed so they never
                // escape onError.
                try {
                    onFailure(throwable)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return
            }
            showToast(throwable.msg)
        } else if (throwable is JsonParseException || throwable is JSONException
                || throwable is ParseException || throwable is MalformedJsonException) {
            showToast(ResourceUtils.getString(AppModule.context!!,
                    R.string.network_error_parse))
        } else if (throwable is UnknownHostException) {
            showToast(ResourceUtils.getString(AppModule.context!!,
                    R.string.network_error_server_connect_failed))
        } else if (throwable is SocketTimeoutException) {
            showToast(ResourceUtils.getString(AppModule.context!!,
                    R.string.network_error_timeout))
        } else if (throwable is ConnectException) {
            // A refused connection while the device is online is reported as a server failure;
            // offline, the no-network text is shown.
            if (NetworkUtils.isNetworkConnected(AppModule.context!!)) {
                showToast(ResourceUtils.getString(AppModule.context!!,
                        R.string.network_error_server_connect_failed))
            } else {
                showToast(ResourceUtils.getString(AppModule.context!!,
                        R.string.network_error_no_network))
            }
        } else {
            showToast(ResourceUtils.getString(AppModule.context!!, R.string.network_error_server))
        }
        try {
            onFailure(throwable)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onComplete() {

    }

    protected open fun onSuccess(t: T?) {

    }

    protected open fun onFailure(e: Throwable) {

    }

    private fun showToast(message: String?) {
        if (mNeedShowToast) {
            ToastUtils.showWithBackground(AppModule.context!!, message)
        }
    }
}
