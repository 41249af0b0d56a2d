/*
 * Stores the app's general settings in one preference file, with one save and get pair per key.
 * Getters fall back to false or an empty string when nothing is stored. The web view map is stored
 * as a JSON string and converted through JsonUtil in both directions. The single instance is
 * created lazily the first time instance is read.
 */
package cn.lorleto.ypms.common.sp

import android.text.TextUtils
import cn.lorleto.ypms.AppModule
import cn.lorleto.ypms.common.util.JsonUtil
import com.google.gson.reflect.TypeToken
import java.util.HashMap

/**
 * AppModule.context must be non-null when instance is first read, otherwise the !! throws and no
 * instance is created.
 */
class GeneralSP private constructor(): BaseSP(AppModule.context!!, "sp_wywk_ypms") {
    companion object {
        const val KEY_HAS_INIT_START = "app_had_init"
        const val KEY_HAS_AGREE_PRIVATE_AGREEMENT = "app_had_agree_privacy_agreement"
        const val KEY_LANGUAGE_TYPE = "language_type"
        const val KEY_DEVICE_TOKEN = "device_token"
        const val KEY_ENABLE_NFC = "enable_nfc"
        const val KEY_LOGIN_TYPE = "login_type"
        const val KEY_LOGIN_MOBILE = "login_mobile"
        const val KEY_LOGIN_TOKEN = "login_toke"
        const val KEY_CTRIP_COOKIE = "ctrip_cookie"
        const val KEY_H5_INFO = "h5_info"

        val instance : GeneralSP by lazy { Holder.instance }
    }

    private object Holder { val instance = GeneralSP() }

    fun saveHasInitStart(isInit: Boolean) {
        setValue(KEY_HAS_INIT_START,isInit)
    }
    fun getHasInitStart(): Boolean = getValue(KEY_HAS_INIT_START,false) ?: false


    fun saveHasAgreePrivacyAgreement(isAgree:Boolean) {
        setValue(KEY_HAS_AGREE_PRIVATE_AGREEMENT,isAgree)
    }
    fun getHasAgreePrivacyAgreement() : Boolean = getValue(KEY_HAS_AGREE_PRIVATE_AGREEMENT,false)?:false


    fun saveLanguageType(lang:String) {
        setValue(KEY_LANGUAGE_TYPE,lang)
    }
    fun getLanguageType() : String = getValue(KEY_LANGUAGE_TYPE, "") ?: ""

    fun saveDeviceToken(token:String) {
        setValue(KEY_DEVICE_TOKEN,token)
    }
    fun getDeviceToken() : String = getValue(KEY_DEVICE_TOKEN, "") ?: ""

    /**
     * A null loginType matches no branch in setValue, so nothing is written and the earlier value
     * stays.
     */
    fun saveLoginType(loginType:String?) {
        setValue(KEY_LOGIN_TYPE,loginType)
    }
    /**
     * When no type is stored this returns an empty string, not null, because the String default is
     * handed to getString.
     */
    fun getLoginType() : String? = getValue(KEY_LOGIN_TYPE, "")
    

    fun saveLoginMobile(mobile:String?){
        setValue(KEY_LOGIN_MOBILE,mobile)
    }
    fun getLoginMobile() : String {
        return getValue(KEY_LOGIN_MOBILE,"") ?: ""
    }

    fun saveLoginToken(token:String){
        setValue(KEY_LOGIN_TOKEN,token)
    }
    fun getLoginToken() : String {
        return getValue(KEY_LOGIN_TOKEN, "") ?: ""
    }

    fun saveCtripCookie(cookie:String) {
        setValue(KEY_CTRIP_COOKIE,cookie)
    }
    fun getCtripCookie() : String {
        return getValue(KEY_CTRIP_COOKIE, "") ?: ""
    }

    fun saveWebViewInfo(map:HashMap<String,String>) {
        val json: String = JsonUtil.toJson(map)
        setValue(KEY_H5_INFO,json)
    }

    /**
     * An absent or empty stored string skips parsing and returns a new empty map. Otherwise Gson
     * reads the string back through a TypeToken, so the generic HashMap<String, String> type is
     * kept despite erasure.
     */
    fun getWebViewInfo() : HashMap<String,String> {
        val json: String = getValue(KEY_H5_INFO, "") ?: ""
        val map: HashMap<String, String>? =
            if (!TextUtils.isEmpty(json)) {
                val type = object : TypeToken<HashMap<String, String>>() {}.type
                JsonUtil.fromJson(json, type)
            } else {
                null
            }
        return map ?: HashMap()
    }

    fun saveEnableNfc(enable:Boolean){
        setValue(KEY_ENABLE_NFC,enable)
    }

    fun getEnableNfc() : Boolean {
        return getValue(KEY_ENABLE_NFC, false) ?: false
    }
}
