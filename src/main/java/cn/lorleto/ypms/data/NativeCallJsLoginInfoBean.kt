package cn.lorleto.ypms.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 设置H5需要的token
 */
@Parcelize
data class NativeCallJsLoginInfoBean(
    val token: String,
) : Parcelable
