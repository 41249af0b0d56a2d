/*
 * Gson TypeToken subclass fixing its type to JsCallBackOpenWebViewBean for parsing.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.data.JsCallBackOpenWebViewBean

import com.google.gson.reflect.TypeToken

class OpenSystemBrowserCallBack : TypeToken<JsCallBackOpenWebViewBean>()
