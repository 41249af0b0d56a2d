/*
 * Gson TypeToken subclass fixing its type to JsCallBackStatusBarColorBean for parsing.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.data.JsCallBackStatusBarColorBean

import com.google.gson.reflect.TypeToken

class SetStatusBarColorCallBack : TypeToken<JsCallBackStatusBarColorBean>()
