/*
 * Wraps a server response code and message in an exception, so that code can be tested for success
 * or for one of the account login failures.
 */
package cn.lorleto.ypms.common.network

class ApiException // 报错误码和错误信息
    (var code: Int?, var msg: String?) : Exception(msg) {

    // Either success code counts, e.g. code 200 gives true; a null code matches nothing and gives
    // false.
    val isSuccess: Boolean
        get() = code == SUCCESS || code == NEW_SUCCESS

    val isAccountLoginFailed: Boolean
        get() = code == ACCOUNT_NO_REGISTER || code == ACCOUNT_NO_AUTH ||
                code == ACCOUNT_DING_EXCEPTION

    companion object {
        const val SUCCESS = 0
        const val NEW_SUCCESS = 200
        /**
         * account status code
         */
        const val WRONG_PHONE_NO = 32003
        const val ACCOUNT_NO_REGISTER = 32004
        const val ACCOUNT_NO_AUTH = 32007
        const val ACCOUNT_DING_EXCEPTION = 32008
    }

}
