/*
 * Gson TypeToken subclass fixing its type to JsCallBackLanguageBean for parsing.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.data.JsCallBackLanguageBean

import com.google.gson.reflect.TypeToken

class SetNativeLanguageCallBack : TypeToken<JsCallBackLanguageBean>()
