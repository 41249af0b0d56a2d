/*
 * Gson TypeToken subclass fixing its type to JsCallBackCommonBean for parsing.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.data.JsCallBackCommonBean

import com.google.gson.reflect.TypeToken

class UpdateCallJSCommonFunctionNameCallBack : TypeToken<JsCallBackCommonBean>()
