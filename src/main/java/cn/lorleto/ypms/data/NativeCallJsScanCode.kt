package cn.lorleto.ypms.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 返回扫描获取token
 */
@Parcelize
data class NativeCallJsScanCode(val sign: String) : Parcelable
