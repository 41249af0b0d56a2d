/*
 * Holds the signed-in user's credentials and related values as one lazily created, process-wide
 * instance, backed by GeneralSP for values that must outlive the process. The access token and
 * login type are kept in memory and fall back to stored values when unset. The upload token and
 * wydjSalt live only in memory. Mobile number, trip cookie and web view entries go straight to
 * GeneralSP on every call.
 */
package cn.lorleto.ypms.manager

import android.text.TextUtils
import cn.lorleto.ypms.common.sp.GeneralSP

class UserManager private constructor() {
    /**
     * 用户登录凭证，内存中为空时从本地缓存读取
     */
    var accessToken = ""
        get() = if (TextUtils.isEmpty(field)) {
                // The stored value is returned without being written back into the field, so each
                // read while the field is empty goes to GeneralSP again.
                GeneralSP.instance.getLoginToken()
            } else field
        private set

    var uploadToken = ""
        private set

    var wydjSalt = ""
        private set

    fun updateAccessToken(token: String) {
        this.accessToken = token
        GeneralSP.instance.saveLoginToken(token)
    }


    fun updateWydjSalt(wydjSalt: String) {
        this.wydjSalt = wydjSalt
    }

    fun updateUploadToken(token: String) {
        this.uploadToken = token
    }

    private var loginType: String? = null

    fun setLoginType(loginType: String) {
        this.loginType = loginType
        GeneralSP.instance.saveLoginType(loginType)
    }

    fun getLoginType(): String? {
        if (loginType == null) {
            // The stored value is cached after the first read; if storage also yields null, the
            // next call tries storage again.
            loginType = GeneralSP.instance.getLoginType()
        }
        return loginType
    }


    fun saveLoginMobile(mobile: String?) {
        GeneralSP.instance.saveLoginMobile(mobile)
    }

    fun getLoginMobile(): String {
        return GeneralSP.instance.getLoginMobile()
    }


    fun saveTripCookie(cookie: String) {
        GeneralSP.instance.saveCtripCookie(cookie)
    }

    fun getTripCookie(): String {
        return GeneralSP.instance.getCtripCookie()
    }

    fun saveWebViewInfo(key: String, value: String) {
        // The whole stored map is read, changed and saved back, so a key that is already present
        // is overwritten.
        val webViewMap = GeneralSP.instance.getWebViewInfo()
        webViewMap[key] = value
        GeneralSP.instance.saveWebViewInfo(webViewMap)
    }

    fun getWebViewInfo(key: String): String {
        val info = GeneralSP.instance.getWebViewInfo()[key]
        return info ?: ""
    }

    fun deleteWebViewInfo(key: String) {
        val webViewMap = GeneralSP.instance.getWebViewInfo()
        webViewMap.remove(key)
        GeneralSP.instance.saveWebViewInfo(webViewMap)
    }

    companion object {
        val instance by lazy { UserManager() }
    }

}
