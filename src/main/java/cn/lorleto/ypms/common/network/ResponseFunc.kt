package cn.lorleto.ypms.common.network

import io.reactivex.functions.Function

/**
 * Unwraps the payload of a successful answer. Any other answer, and a successful one without a
 * payload (RxJava cannot emit null), is thrown as ApiException(code, msg); ApiSubscriber turns
 * the success case back into onSuccess(null).
 */
class ResponseFunc<T : Any> : Function<ResponseResult<T>, T> {

    override fun apply(result: ResponseResult<T>): T {
        val data = result.data
        if ((result.code == ApiException.SUCCESS || result.code == ApiException.NEW_SUCCESS) && data != null) {
            return data
        }
        throw ApiException(result.code, result.msg)
    }
}
