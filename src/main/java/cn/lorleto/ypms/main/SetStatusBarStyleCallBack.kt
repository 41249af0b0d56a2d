/*
 * Gson TypeToken subclass whose type resolves to JsCallBackStatusBarStyleBean for deserialization.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.data.JsCallBackStatusBarStyleBean

import com.google.gson.reflect.TypeToken

class SetStatusBarStyleCallBack : TypeToken<JsCallBackStatusBarStyleBean>()
