/*
 * Gson TypeToken subclass fixing its type to JsCallBackOcrIdCardBean for parsing.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.data.JsCallBackOcrIdCardBean

import com.google.gson.reflect.TypeToken

class StartOcrIdCardCallBack : TypeToken<JsCallBackOcrIdCardBean>()
