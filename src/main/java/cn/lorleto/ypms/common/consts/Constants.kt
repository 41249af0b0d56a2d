package cn.lorleto.ypms.common.consts

object Constants {
    /** -1 sends a BaseVBActivity back to MainActivity (protectApp); SplashActivity sets 0. */
    @JvmField
    var sAppState: Int = 0

    /** Seconds the "get code" countdown runs; the server's answer to the SMS request replaces it. */
    @JvmField
    var GET_VERIFICATION_CODE_DURATION: Long = 60
}
