/*
 * Gson TypeToken subclass, again resolving to JsCallBackScreenOrientationBean for deserialization.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.data.JsCallBackScreenOrientationBean

import com.google.gson.reflect.TypeToken

class UpdateCallJSOrientationFunctionNameCallBack : TypeToken<JsCallBackScreenOrientationBean>()
