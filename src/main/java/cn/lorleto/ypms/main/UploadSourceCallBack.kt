/*
 * Gson TypeToken subclass fixing its type to JsCallBackPictureTypeBean for parsing.
 */
package cn.lorleto.ypms.main

import cn.lorleto.ypms.data.JsCallBackPictureTypeBean

import com.google.gson.reflect.TypeToken

class UploadSourceCallBack : TypeToken<JsCallBackPictureTypeBean>()
