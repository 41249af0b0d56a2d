package cn.lorleto.ypms.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 设置页面跳转需要的去向链接的bean
 */
@Parcelize
data class NativeCallJsJumpPageBean(val url: String):Parcelable
