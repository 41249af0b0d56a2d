/*
 * Gson TypeToken subclass whose type resolves to JsCallBackSaveBean when parsing.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.data.JsCallBackSaveBean

import com.google.gson.reflect.TypeToken

class SaveH5DataCallBack : TypeToken<JsCallBackSaveBean>()
