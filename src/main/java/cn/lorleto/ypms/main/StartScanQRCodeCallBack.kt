/*
 * Gson TypeToken subclass whose type resolves to JsCallBackScanCodeBean for deserialization.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.data.JsCallBackScanCodeBean

import com.google.gson.reflect.TypeToken

class StartScanQRCodeCallBack : TypeToken<JsCallBackScanCodeBean>()
