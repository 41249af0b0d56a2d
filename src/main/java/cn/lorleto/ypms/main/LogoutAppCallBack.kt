/*
 * Gson TypeToken subclass whose type resolves to JsCallBackLogoutBean for deserialization.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.data.JsCallBackLogoutBean

import com.google.gson.reflect.TypeToken

class LogoutAppCallBack : TypeToken<JsCallBackLogoutBean>()
